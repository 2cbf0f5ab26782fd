// Stand-in for the host platform's API: privileges from the data file.
package com.dassault_systemes.ENOCsm;

import matrix.db.Context;

public class ENOCollabStorageManagement
{
	public ENOCollabStorageManagement(Context context) {
	}

	public boolean hasCreationPrivilege(String user) throws Exception {
		return ENOCollabSpaceManagement.hasPrivilege(user, "create");
	}
}
