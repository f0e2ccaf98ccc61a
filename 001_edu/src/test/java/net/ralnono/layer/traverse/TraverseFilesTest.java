/*
 * Checks the traverse data readers on inline samples. One test loads a JSON location list both
 * from a string and from a UTF-8 byte stream. The other maps a sol and target in the spectra index
 * to a concentration file URL. That index comes from SpectraDataIndexTest.INDEX, and its data URLs
 * use the base the index names, not the one given to the factory.
 */
package net.ralnono.layer.traverse;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class TraverseFilesTest {
	@Test
	public void aLocationFileListsThePlacesInOrderWithTheirSols() throws Exception {
		String json = "{\"locations\": [{\"lon\": -5.5266, \"lat\": -1.9462, \"sol_start\": 0, \"sol_end\": 2},"
				+ " {\"lon\": -5.52, \"lat\": -1.95, \"sol_start\": 3, \"sol_end\": 7}]}";
		// Both load overloads must give the same parsed data, so the same checks run on each.
		for (TraverseData data : new TraverseData[] { new TraverseDataReader().load(json),
				new TraverseDataReader().load(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8))) }) {
			assertEquals(2, data.locations.size());
			TraverseData.Location second = data.locations.get(1);
			// sol_start and sol_end arrive as solStart and solEnd; a delta of 0 demands exact
			// doubles.
			assertEquals(-5.52, second.lon, 0);
			assertEquals(-1.95, second.lat, 0);
			assertEquals(3, second.solStart);
			assertEquals(7, second.solEnd);
		}
	}

	@Test
	public void merConcentrationFilesAreNamedBySol() throws Exception {
		SpectraDataIndex index = new SpectraDataIndexFactoryJson("http://unused/")
				.load(net.ralnono.mars.spectra.SpectraDataIndexTest.INDEX);
		// Opportunity's file is named by the sol number without leading zeros: 56 from Sol0056.
		assertEquals("http://127.0.0.1:9/APXS_EW_Solday_56.csv",
				index.getDataURL("Opportunity", "APXS", "Sol0056", "opp_56rsp_p1", "concentration"));
		// For Curiosity the file name comes from the product id with rsp changed to rwp, not from
		// the sol.
		assertEquals("http://127.0.0.1:9/apa_1rwp47_p1.csv",
				index.getDataURL("Curiosity", "APXS", "Sol0047", "apa_1rsp47_p1", "concentration"));
	}
}
