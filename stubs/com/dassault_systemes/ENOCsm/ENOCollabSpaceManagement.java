// Stand-in for the host platform's API: answers from the data file that the system property cs.data names.
package com.dassault_systemes.ENOCsm;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

public class ENOCollabSpaceManagement
{
	private final Context context;

	public ENOCollabSpaceManagement(Context context) {
		this.context = context;
	}

	// The data file's records of one kind, read on each call: fields split by '|', '#' starts a comment.
	static List<String[]> records(String kind) throws Exception {
		List<String[]> res = new ArrayList<String[]>();
		for (String line : Files.readAllLines(Paths.get(System.getProperty("cs.data")))) {
			String[] fields = line.split("\\|", -1);
			if (!line.startsWith("#") && fields[0].equals(kind))
				res.add(fields);
		}
		return res;
	}

	static boolean hasPrivilege(String user, String privilege) throws Exception {
		for (String[] f : records("privilege"))
			if (f[1].equals(user) && Arrays.asList(f).subList(2, f.length).contains(privilege))
				return true;
		return false;
	}

	public String GetSecurityContextForProjectAndMember(String user, String space) throws Exception {
		for (String[] f : records("member"))
			if (f[1].equals(space) && f[2].equals(user))
				return f[3];
		return null;
	}

	public List ListCollabSpace() throws Exception {
		List<String> res = new ArrayList<String>();
		for (String[] f : records("member"))
			if (f[2].equals(context.getUser()))
				res.add(f[1]);
		return res;
	}

	public List ListCollabSpaceForWidget(short max) throws Exception {
		List mine = ListCollabSpace();
		List<ENOCollabSpace> res = new ArrayList<ENOCollabSpace>();
		for (String[] f : records("space"))
			if (mine.contains(f[1]) && (max <= 0 || res.size() < max))
				res.add(new ENOCollabSpace(f, GetSecurityContextForProjectAndMember(context.getUser(), f[1])));
		return res;
	}

	public ENOCSContentList getContentsFromQuery(Map query) throws Exception {
		List mine = ListCollabSpace();
		List<String> types = Arrays.asList(((String) query.get("FilterType")).split(","));
		int max = query.containsKey("ObjectLimit") ? Integer.parseInt((String) query.get("ObjectLimit")) : 0;
		Object uri = query.get("MCSForThumbnails");
		List<ENOCSContent> res = new ArrayList<ENOCSContent>();
		for (String[] f : records("content"))
			if (mine.contains(f[1]) && f[1].equals(query.get("Collabspace")) && types.contains(f[4]) && (max <= 0 || res.size() < max))
				res.add(new ENOCSContent(f, (uri instanceof String ? (String) uri : "") + f[8]));
		return new ENOCSContentList(res);
	}

	public boolean isUploadFileCommandAvailable() throws Exception {
		return hasPrivilege(context.getUser(), "upload");
	}
}
