// Stand-in for the host platform's API: one content record (content|space|id|name|type|type name|description|modified|thumbnail).
package com.dassault_systemes.ENOCsm;

public class ENOCSContent
{
	private final String[] f;
	private final String thumbURL;

	ENOCSContent(String[] fields, String thumbURL) {
		this.f = fields;
		this.thumbURL = thumbURL;
	}

	public String getId() { return f[2]; }
	public String getName() { return f[3]; }
	public String getType() { return f[4]; }
	public String getTypename() { return f[5]; }
	public String getDescription() { return f[6]; }
	public String getModified() { return f[7]; }
	public String getThumbURL() { return thumbURL; }
}
