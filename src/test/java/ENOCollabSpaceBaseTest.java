/*
 * Tests ENOCollabSpaceBase_mxJPO against a data file that writeData creates once before all tests
 * and names in the system property cs.data, which the ENOCollabSpaceManagement stub reads on every
 * call. Each test packs its widget arguments with Host.pack, calls one program method for a user's
 * Context and checks the returned rows. column joins one key's values per row, so a whole result
 * can be compared in one assertion.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ENOCollabSpaceBaseTest
{
	/**
	 * alice is a member of eng and mkt, and bob of ops; only alice holds privileges in the data
	 * file.
	 */
	static final Context alice = new Context("alice"), bob = new Context("bob");

	@BeforeAll
	static void writeData() throws Exception {
		// t is 30 seconds before now, so contents stamped with t read as less than a minute old.
		long t = System.currentTimeMillis() / 1000 - 30;
		Path data = Files.createTempFile("cs", ".txt");
		// Records are space|id|title|description|url|owner|tags, member|space|user|security
		// context, and content|space|id|name|type|type name|description|modified
		// seconds|thumbnail; e3 is of type Issue, which the tests expect to be left out.
		Files.writeString(data, String.join("\n",
				"# test data",
				"space|eng|Engineering|Design|http://cs/eng|alice|cad",
				"space|mkt|Marketing|Launch|http://cs/mkt|bob|",
				"space|ops|Operations|Plant|http://cs/ops|bob|",
				"member|eng|alice|Leader.Co.eng",
				"member|mkt|alice|Viewer.Co.mkt",
				"member|ops|bob|Leader.Co.ops",
				"content|eng|e1|Wing|VPLMtyp/VPMReference|Product|Wing part|" + t + "|wing.png",
				"content|eng|e2|Spec|Document|Document|Spec doc|" + t + "|spec.png",
				"content|eng|e3|Bug|Issue|Issue|not shown|" + t + "|bug.png",
				"content|mkt|m1|Plan|Document|Document|Plan doc|" + t + "|plan.png",
				"content|ops|o1|Line|Document|Document|Line doc|" + t + "|line.png",
				"privilege|alice|create|upload",
				"member|time|carol|Leader.Co.time") + times(t + 30));
		// Must be set before any test runs, since every stub query looks up this property to find
		// the file.
		System.setProperty("cs.data", data.toString());
	}

	// Contents named by their age in seconds, one in each branch of the relative modified time.
	static String times(long now) {
		// Each age becomes a content whose name is the age and whose modified time is now minus
		// the age. For example, age 5400 is 1.5 hours and is expected as "about 2 hours ago", and
		// 179 is 2.98 minutes, expected as "3 minutes ago".
		String res = "";
		for (long age : new long[] { 30, 90, 179, 3000, 5400, 100000, 200000, 216000 })
			res += "\ncontent|time|t" + age + "|" + age + "|Document|Document||" + (now - age) + "|";
		return res;
	}

	/**
	 * A missing key appends "null", and every value is followed by ';', including the last.
	 */
	static String column(List<Map> rows, String key) {
		StringBuilder res = new StringBuilder();
		for (Map row : rows)
			res.append(row.get(key)).append(';');
		return res.toString();
	}

	@Test
	void myCollabSpacesUpToTheLimit() throws Exception {
		List<Map> rows = ENOCollabSpaceBase_mxJPO.getMyCollabSpaces(alice, Host.pack());
		assertEquals("Engineering;Marketing;", column(rows, "COLLAB_SPACE_NAME"));
		assertEquals("Leader.Co.eng;Viewer.Co.mkt;", column(rows, "COLLAB_SECURITYCXT"));
		assertEquals("alice;bob;", column(rows, "COLLAB_SPACE_OWNER"));
		assertEquals("Design", rows.get(0).get("COLLAB_SPACE_DESC"));
		assertEquals("http://cs/eng", rows.get(0).get("COLLAB_SPACE_URL"));
		assertEquals("cad", rows.get(0).get("COLLAB_SPACE_TAGS"));
		assertEquals("../csmCentral/images/defaultThumb.png", rows.get(0).get("COLLAB_SPACE_THUMB"));
		// With a limit of 1, only the first of alice's spaces, eng, is returned.
		assertEquals("Engineering;", column(ENOCollabSpaceBase_mxJPO.getMyCollabSpaces(alice, Host.pack("bps_objLimit=1")), "COLLAB_SPACE_NAME"));
	}

	@Test
	void contentOfOneCollabSpace() throws Exception {
		// The thumbnail URL is arg_uri followed by the record's thumbnail name, and CONTENT_IMAGE
		// is expected to hold the description.
		List<Map> rows = ENOCollabSpaceBase_mxJPO.getCollabSpaceContent(alice, Host.pack("SecurityContext=Leader.Co.eng", "bps_objLimit=5", "arg_uri=http://mcs/"));
		assertEquals("e1;e2;", column(rows, "physicalid"));
		assertEquals("Wing;Spec;", column(rows, "CONTENT_NAME"));
		assertEquals("VPLMtyp/VPMReference;Document;", column(rows, "type"));
		assertEquals("Product;Document;", column(rows, "CONTENT_TYPENAME"));
		assertEquals("Wing part;Spec doc;", column(rows, "CONTENT_IMAGE"));
		assertEquals("http://mcs/wing.png;http://mcs/spec.png;", column(rows, "CONTENT_THUMB_URL"));
		assertEquals("eng;eng;", column(rows, "CONTENT_COLLAB_SPACE"));
		assertEquals("Leader.Co.eng;Leader.Co.eng;", column(rows, "CONTENT_SECURITYCXT"));
		assertEquals("less than a minute ago", rows.get(0).get("CONTENT_MODIFIED"));
	}

	@Test
	void contentOfAllCollabSpacesWithoutSecurityContext() throws Exception {
		// With no SecurityContext, content comes from each of alice's spaces, and the expected
		// rows show that the limit of 1 keeps both e1 and e2.
		List<Map> rows = ENOCollabSpaceBase_mxJPO.getCollabSpaceContent(alice, Host.pack("bps_objLimit=1", "arg_uri=http://mcs/"));
		assertEquals("e1;e2;m1;", column(rows, "physicalid"));
		assertEquals("http://mcs/wing.png;http://mcs/spec.png;http://mcs/plan.png;", column(rows, "CONTENT_THUMB_URL"));
		assertEquals("Leader.Co.eng;Leader.Co.eng;Viewer.Co.mkt;", column(rows, "CONTENT_SECURITYCXT"));
		// With no limit given, getAllCollabSpaceContent is expected to produce the same rows as
		// the call above.
		assertEquals(rows.toString(), ENOCollabSpaceBase_mxJPO.getAllCollabSpaceContent(alice, Host.pack("arg_uri=http://mcs/")).toString());
	}

	@Test
	void commandsShowForAPrivilegedUserOnly() throws Exception {
		ENOCollabSpaceBase_mxJPO program = new ENOCollabSpaceBase_mxJPO(alice, Host.pack());
		assertTrue(program.isUploadFileCommandAvailable(alice, Host.pack()));
		assertTrue(program.isCreateCSCommandAvailable(alice, Host.pack()));
		assertFalse(program.isUploadFileCommandAvailable(bob, Host.pack()));
		assertFalse(program.isCreateCSCommandAvailable(bob, Host.pack()));
	}

	@Test
	void projectContentLimit() throws Exception {
		assertEquals("e1;", column(ENOCollabSpaceBase_mxJPO.getCollabSpaceContent(alice, Host.pack("SecurityContext=Leader.Co.eng", "bps_objLimit=1")), "physicalid"));
		// A limit of 0 yields no rows, while an omitted limit yields every matching row.
		assertEquals(0, ENOCollabSpaceBase_mxJPO.getCollabSpaceContent(alice, Host.pack("SecurityContext=Leader.Co.eng", "bps_objLimit=0")).size());
		assertEquals("e1;e2;", column(ENOCollabSpaceBase_mxJPO.getCollabSpaceContent(alice, Host.pack("SecurityContext=Leader.Co.eng")), "physicalid"));
		assertThrows(NumberFormatException.class, () -> ENOCollabSpaceBase_mxJPO.getCollabSpaceContent(alice, Host.pack("SecurityContext=Leader.Co.eng", "bps_objLimit=five")));
	}

	@Test
	void modifiedTimeRoundsToTheNearestUnit() throws Exception {
		// carol belongs only to the time space, and the limit of 9 is above its 8 contents, so
		// none are cut.
		List<Map> rows = ENOCollabSpaceBase_mxJPO.getCollabSpaceContent(new Context("carol"), Host.pack("SecurityContext=Leader.Co.time", "bps_objLimit=9"));
		assertEquals("30;90;179;3000;5400;100000;200000;216000;", column(rows, "CONTENT_NAME"));
		assertEquals("less than a minute ago;about a minute ago;3 minutes ago;about an hour ago;about 2 hours ago;yesterday;2 days ago;3 days ago;", column(rows, "CONTENT_MODIFIED"));
	}
}
