// Stand-in for the host platform's API: a collab space's owner.
package com.dassault_systemes.ENOCsm;

public class ENOCSPerson
{
	private final String name;

	ENOCSPerson(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
