// Stand-in for the host platform's API: a widget field holding an image value.
package com.dassault_systemes.enovia.bps.widget;

public class UIFieldValue
{
	private String imageValue;

	public void setImageValue(String imageValue) {
		this.imageValue = imageValue;
	}

	public String toString() {
		return imageValue;
	}
}
