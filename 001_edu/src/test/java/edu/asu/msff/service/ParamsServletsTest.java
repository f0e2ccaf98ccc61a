/*
 * Calls the servlets that describe instruments, their search fields, layer parameters and image
 * lookups, each over HTTP through StampServer the way a client calls them, against the sample
 * rows. Most replies are read as serialized Java objects and cast to the type the client expects.
 * The field and image-type lookups are also read as HTML or JSON text by passing format. A wrong
 * cast, or a reply that is not serialized, fails the test.
 */
package edu.asu.msff.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.asu.msff.DataField;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;

/** The servlets over the instrument params, called over HTTP as the client calls them (rows of src/test/sql). */
public class ParamsServletsTest {

	@Test
	public void instrumentFetcherListsThePlanetsInstruments() throws Exception {
		Map<?, ?> vesta = (Map<?, ?>) StampServer.object("/InstrumentFetcher?planet=vesta");
		// Keys are instrument names and each value is a String array of column names; for vesta,
		// FC has three.
		assertArrayEquals(new String[] {"product_id", "instrument", "start_time"}, (String[]) vesta.get("FC"));
	}

	@Test
	public void fieldFetcherWritesHtmlJsonAndJava() throws Exception {
		String html = StampServer.text("/FieldFetcher?instrument=ctx&format=html");
		// The HTML form lists each field as a table cell and quotes its allowed values. The page
		// is passed as the assertion message so that a failure shows it.
		assertTrue(html, html.contains("<td>Orbit</td>") && html.contains("\"POSTMOI\""));

		// In JSON each field is an object keyed by labels that contain spaces, such as field name
		// and column name.
		JSONArray json = new JSONArray(StampServer.text("/FieldFetcher?instrument=fc&format=json"));
		assertEquals("idList", json.getJSONObject(0).getString("field name"));
		assertEquals("product_id", json.getJSONObject(0).getString("column name"));

		// Without a format the reply is a serialized DataField array. Index 3 depends on the row
		// order of the goes fields.
		DataField[] fields = (DataField[]) StampServer.object("/FieldFetcher?instrument=goes");
		assertEquals("satellite", fields[3].getFieldName());
		assertTrue(fields[3].isMultiSelect());
	}

	@Test
	public void parameterFetcherGivesTheLayerParameters() throws Exception {
		Map<?, ?> hrsc = (Map<?, ?>) StampServer.object("/ParameterFetcher?instrument=hrsc");
		assertEquals("DT4", hrsc.get("SERVER_PLOT_TYPE"));
	}

	@Test
	public void browseLookupGivesTheBrowsePage() throws Exception {
		// BrowseLookup answers a String array of browse URLs, here a single one ending in the
		// instrument and id.
		String[] urls = (String[]) StampServer.object("/BrowseLookup?instrument=ctx&id=X1");
		assertEquals(1, urls.length);
		assertTrue(urls[0], urls[0].endsWith("ctx/X1"));
	}

	@Test
	public void imageTypeLookupListsTheImageTypes() throws Exception {
		// The serialized reply is a List, compared with equals against a one-element list.
		List<?> types = (List<?>) StampServer.object("/ImageTypeLookup?instrument=goes&id=X1");
		assertEquals(Arrays.asList("GOES"), types);
		String json = StampServer.text("/ImageTypeLookup?instrument=goes&id=X1&format=json");
		// In JSON the same list sits under the key image_types.
		assertTrue(json, json.contains("\"image_types\":[\"GOES\"]"));
	}

	@Test
	public void sourceLookupFindsTheCrismProductUrl() throws Exception {
		// Without imageType the lookup gives the product under the trdr path. DDR-IMG switches the
		// path segment to ddr for the same id.
		assertEquals("http://pds.example/crism/trdr/FRT00003E12_07_L.IMG", StampServer.object("/SourceLookup?instrument=crism&id=FRT00003E12_07_L"));
		assertEquals("http://pds.example/crism/ddr/FRT00003E12_07_L.IMG",
				StampServer.object("/SourceLookup?instrument=crism&id=FRT00003E12_07_L&imageType=DDR-IMG"));
	}
}
