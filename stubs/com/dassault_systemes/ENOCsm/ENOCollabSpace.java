// Stand-in for the host platform's API: one collab space record (space|name|title|description|url|owner|tags).
package com.dassault_systemes.ENOCsm;

public class ENOCollabSpace
{
	private final String[] f;
	private final String securityCtx;

	ENOCollabSpace(String[] fields, String securityCtx) {
		this.f = fields;
		this.securityCtx = securityCtx;
	}

	public String getTitle() { return f[2]; }
	public String getDesc() { return f[3]; }
	public String getUrl() { return f[4]; }
	public ENOCSPerson getOwner() { return new ENOCSPerson(f[5]); }
	public String getTags() { return f[6]; }
	public String getSecurityCtx() { return securityCtx; }
}
