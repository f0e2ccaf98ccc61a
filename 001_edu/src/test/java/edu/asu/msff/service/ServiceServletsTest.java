/*
 * Exercises the servlets that read and write the stamp server's own tables: instruments, sign-in,
 * products, layers, offsets, preferences and custom stamps. Each call goes over HTTP through
 * StampServer. The static imports get, text and object decide whether the reply is used raw,
 * decoded as UTF-8 or deserialized. Update servlets are called with get and their reply is
 * ignored, so each effect is checked by a later fetch. A call without a password is expected to
 * change nothing.
 */
package edu.asu.msff.service;

import static edu.asu.msff.service.StampServer.get;
import static edu.asu.msff.service.StampServer.object;
import static edu.asu.msff.service.StampServer.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** The servlets over the stamp server's own tables, called over HTTP; the rows come from src/test/sql/service.sql. */
public class ServiceServletsTest {

	@Test
	@SuppressWarnings("unchecked")
	public void instrumentsFollowPlanetVersionAndInternalUser() throws Exception {
		// With version 1.31 a public user sees five THEMIS fields and the Projected_CTX
		// instrument, but not NEW_THEMIS. Without a version, Projected_CTX is absent.
		Map<String, String[]> instruments = (Map<String, String[]>) object("/InstrumentFetcher?planet=mars&version=1.31");
		assertEquals(5, instruments.get("THEMIS").length);
		assertFalse(instruments.containsKey("NEW_THEMIS"));
		assertTrue(instruments.containsKey("Projected_CTX"));
		assertFalse(((Map<String, String[]>) object("/InstrumentFetcher?planet=mars")).containsKey("Projected_CTX"));
		// A user who signs in with a password sees seven THEMIS fields and the NEW_THEMIS
		// instrument.
		instruments = (Map<String, String[]>) object("/InstrumentFetcher?planet=mars&user=ops_admin&password=secret");
		assertEquals(7, instruments.get("THEMIS").length);
		assertTrue(instruments.containsKey("NEW_THEMIS"));
		// an admin id signs in with its password like any other user
		assertFalse(((Map<String, String[]>) object("/InstrumentFetcher?planet=mars&user=ops_admin")).containsKey("NEW_THEMIS"));
	}

	@Test
	public void authenticateAsksTheSignInService() throws Exception {
		// the sign-in service names team users; a command that fails would make every user internal
		assertTrue(text("/Authenticate?user=team_user&password=secret").contains("team_user is a internal user"));
		// An empty password makes the same user public.
		assertTrue(text("/Authenticate?user=team_user&password=").contains("team_user is a public user"));
		// the user's name is shown as text; the users signed in of late only to a team user
		String page = text("/Authenticate?user=%3Ci%3Eplain%3C/i%3E&password=secret");
		assertTrue(page.contains("&lt;i&gt;plain&lt;/i&gt; is a public user"));
		// The list of recently signed-in users is not shown to a public user.
		assertFalse(page.contains("team_user was authenticated"));
		// After a signed-in call, the team user's page lists that user among those authenticated.
		assertTrue(text("/Authenticate?user=team_user&password=secret").contains("team_user was authenticated"));
	}

	@Test
	public void productFinderListsProductVersions() throws Exception {
		// The product list is a list of rows, each holding name, URL, version and file extension.
		assertEquals(Arrays.asList(Arrays.asList("jmars", "http://127.0.0.1/jmars/jmars.jar", "5.1.2", ".jar")),
				object("/ProductFinder"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void layerParametersFollowBodyAndClientVersion() throws Exception {
		// Each layer is a List of mixed objects: the name at index 0, a String array at 6, seven
		// strings at 7 to 13 and a String array of URLs at 14. At 3.9.5 the client gets the two
		// layers whose version it meets.
		List<List<Object>> layers = (List<List<Object>>) object("/LayerParameterFetcher?body=Mars&jmars_version=3.9.5");
		assertEquals(Arrays.asList("THEMIS Day IR", "Graticule"), names(layers));
		List<Object> themis = layers.get(0);
		// Index 3 is a Boolean: false for this layer, true for the layer tagged 3.10.
		assertEquals(Arrays.asList("THEMIS Day IR", "Imagery", "Infrared", false, "map", "mars"), themis.subList(0, 6));
		assertArrayEquals(new String[] {"day", "ir"}, (String[]) themis.get(6));
		assertEquals(Arrays.asList("Christensen et al.", "THEMIS daytime infrared mosaic", "1", "Global", "all", "DN",
				",http://127.0.0.1/themis,"), themis.subList(7, 14));
		assertArrayEquals(new String[] {"http://127.0.0.1/maps"}, (String[]) themis.get(14));
		// the layer's version 3.10 compares by number: newer than 3.9.5, the same as 3.10.0
		layers = (List<List<Object>>) object("/LayerParameterFetcher?body=mars&jmars_version=3.10.0");
		assertEquals(Arrays.asList("THEMIS Day IR", "Future Layer", "Graticule"), names(layers));
		assertEquals(true, layers.get(1).get(3));
		// A layer with no entries gives an empty String array at index 6, not null.
		assertArrayEquals(new String[0], (String[]) layers.get(1).get(6));
		// The moon list has its own layer plus Graticule, and the two-part version 3.10 counts the
		// same as 3.10.0.
		assertEquals(Arrays.asList("LROC WAC", "Graticule"),
				names((List<List<Object>>) object("/LayerParameterFetcher?body=moon&jmars_version=3.10")));
		// without a body: Mars's; a Mac client gets 3D layers from 3.0.3 on, as a version number
		assertEquals(Arrays.asList("THEMIS Day IR", "Graticule"), names((List<List<Object>>) object("/LayerParameterFetcher?jmars_version=3.9.5")));
		// a client without a version: the layers that name none
		assertEquals(Arrays.asList("THEMIS Day IR", "Graticule"), names((List<List<Object>>) object("/LayerParameterFetcher?body=mars")));
		// Compared by number, 3.0.10 is at least 3.0.3 even though it sorts before it as text.
		// 3.0.2 is older, so it gets no layers.
		String mac = "/LayerParameterFetcher?body=mars&layerGroup=3d&os_name=Mac+OS+X&jmars_version=";
		assertEquals(Arrays.asList("THEMIS 3D"), names((List<List<Object>>) object(mac + "3.0.10")));
		assertEquals(Arrays.asList(), names((List<List<Object>>) object(mac + "3.0.2")));
	}

	/**
	 * Takes index 0, the layer name, from each row and keeps their order.
	 */
	private static List<Object> names(List<List<Object>> layers) {
		List<Object> names = new ArrayList<Object>();
		for (List<Object> layer : layers) {
			names.add(layer.get(0));
		}
		return names;
	}

	@Test
	public void layerInfoByKeyOtherNameOrId() throws Exception {
		// LayerInfoFetcher answers the key it was asked by, followed by these four values.
		List<String> info = Arrays.asList("Christensen et al.", "THEMIS daytime infrared mosaic", "DN", ",http://127.0.0.1/themis,");
		String byKey = "/LayerInfoFetcher?layerType=map&jmars_version=3.1&layerKey=";
		assertEquals(join("THEMIS Day IR", info), object(byKey + "THEMIS+Day+IR&body=mars"));
		// Day IR is another name for the same layer, and the reply starts with the name used.
		assertEquals(join("Day IR", info), object(byKey + "Day+IR&body=mars"));
		// A key that is valid for mars gives an empty list for moon.
		assertEquals(new ArrayList<String>(), object(byKey + "THEMIS+Day+IR&body=moon"));
		// When the lookup is by id, the key slot holds an empty string.
		assertEquals(join("", info), object("/LayerInfoFetcher?layerId=1&jmars_version=3.1"));
	}

	/**
	 * Builds an expected reply: the key in front of a copy of info, so the list shared by the test
	 * stays unchanged.
	 */
	private static List<String> join(String key, List<String> info) {
		List<String> all = new ArrayList<String>(info);
		all.add(0, key);
		return all;
	}

	@Test
	public void layerTimestampIsTheLatestOfTheBody() throws Exception {
		// Each body's timestamp is the latest among its layers, in the string form of a SQL
		// timestamp.
		assertEquals("2024-05-01 12:00:00.0", object("/LayerInfoTimestamp?body=mars"));
		assertEquals("2025-01-01 00:00:00.0", object("/LayerInfoTimestamp?body=moon"));
	}

	@Test
	public void offsetsFetchedAfterUpdateFallBackToTheGeneralOne() throws Exception {
		get("/OffsetUpdater?user=offset_user&password=secret&stamp=I01&xoffset=0.5&yoffset=-0.25");
		get("/OffsetUpdater?user=offset_user&password=secret&stamp=I02&xoffset=1&yoffset=1");
		get("/OffsetUpdater?user=offset_user&password=secret&stamp=I02&xoffset=2&yoffset=3&body=Mars&instrument=themis");
		get("/OffsetUpdater?user=offset_user&stamp=I01&xoffset=9&yoffset=9"); // not signed in: no change
		// The fetch spells body and instrument in a different case than the updates did, so both
		// must match regardless of case.
		String fetch = "/OffsetFetcher?user=offset_user&body=mars&instrument=THEMIS&stamp=";
		// I01 was set without body or instrument, which makes it the general offset, and it still
		// answers a themis fetch on mars.
		assertArrayEquals(new double[] {0.5, -0.25}, (double[]) object(fetch + "I01"), 0);
		// I02 has a general offset and one for mars and themis; the specific one, 2 and 3, wins.
		assertArrayEquals(new double[] {2, 3}, (double[]) object(fetch + "I02"), 0);
		// A stamp with no offset gives zeros, not null.
		assertArrayEquals(new double[] {0, 0}, (double[]) object(fetch + "I03"), 0);
	}

	@Test
	public void preferenceFetchedAfterUpdateIsTheLatest() throws Exception {
		String pref = "user=Pref_User&body=Mars&layerType=stamp&layerName=THEMIS&prefName=";
		get("/PreferenceUpdater?" + pref + "color&prefValue=Red&password=secret");
		get("/PreferenceUpdater?" + pref + "color&prefValue=Blue&password=secret");
		get("/PreferenceUpdater?" + pref + "color&prefValue=Green"); // not signed in: no change
		// The second signed-in update replaced Red, and the unsigned Green changed nothing.
		assertEquals("Blue", object("/PreferenceFetcher?" + pref + "color"));
		// A preference that was never set comes back as null.
		assertNull(object("/PreferenceFetcher?" + pref + "size"));
	}

	@Test
	public void customStampDeleterRemovesOnlyTheUsersStamp() throws Exception {
		// Custom stamp files are named by user and row id in this folder, and the test makes one
		// for each user.
		Path own = Paths.get("/mars/MS2/cs_data/stamp_user_a_1001.png");
		Path other = Paths.get("/mars/MS2/cs_data/stamp_user_b_1002.png");
		Files.write(own, new byte[] {1});
		Files.write(other, new byte[] {2});
		try {
			// Deleting another user's row 1002 fails, and so does a call without a password; in
			// both cases the file remains.
			assertEquals("A problem occured deleting custom stamps", object("/CustomStampDeleter?user=stamp_user_a&password=secret&id=1002"));
			assertEquals("A problem occured deleting custom stamps", object("/CustomStampDeleter?user=stamp_user_a&id=1001"));
			assertTrue(Files.exists(own));
			// The owner's signed-in call deletes the file and marks the row with status D instead
			// of removing it. The other user's row keeps a null status.
			assertEquals("OK: 1 records were deleted", object("/CustomStampDeleter?user=stamp_user_a&password=secret&id=1001"));
			assertFalse(Files.exists(own));
			assertTrue(Files.exists(other));
			assertEquals("D", Database.executeQuery(11, "select status from custom_stamps where row_id = 1001").getRow(0).getString("status"));
			assertNull(Database.executeQuery(11, "select status from custom_stamps where row_id = 1002").getRow(0).getString("status"));
		} finally {
			// Removes both files even when an assertion fails, so a later run does not find them.
			Files.deleteIfExists(own);
			Files.deleteIfExists(other);
		}
	}
}
