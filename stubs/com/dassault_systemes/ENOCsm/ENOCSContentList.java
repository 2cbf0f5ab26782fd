// Stand-in for the host platform's API: what a content query returns.
package com.dassault_systemes.ENOCsm;

import java.util.List;

public class ENOCSContentList
{
	private final List<ENOCSContent> contentlist;

	ENOCSContentList(List<ENOCSContent> contentlist) {
		this.contentlist = contentlist;
	}

	public List<ENOCSContent> getContentlist() {
		return contentlist;
	}
}
