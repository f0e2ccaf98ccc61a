/*
 * Checks that SpectraDataIndexFactoryJson turns the JSON index into rover, instrument, sol and
 * file lists in the order they appear. It also checks that getDataURL fills the URL template
 * chosen by type. The INDEX string is the shared fixture: two rovers, a sol with no files, and
 * three templates whose $NAME$ placeholders take the server, rover, instrument, sol and file id.
 */
package net.ralnono.mars.spectra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Test;

public class SpectraDataIndexTest {
	/**
	 * The URLs get their server from this string's "server" field, not from the factory's
	 * constructor argument.
	 */
	public static final String INDEX = "{\"server\": \"http://127.0.0.1:9/\", \"rovers\": ["
			+ "{\"rover_name\": \"Curiosity\", \"instruments\": ["
			+ "  {\"instrument_name\": \"APXS\", \"sols\": [{\"solday\": \"Sol0047\", \"files\": [{\"id\": \"apa_1rsp47_p1\"}, {\"id\": \"apa_2rsp47_p1\"}]},"
			+ "    {\"solday\": \"Sol0048\", \"files\": []}]},"
			+ "  {\"instrument_name\": \"LIBS\", \"sols\": [{\"solday\": \"Sol0019\", \"files\": [{\"id\": \"cl5_1rdr_f19\"}]}]}]},"
			+ "{\"rover_name\": \"Opportunity\", \"instruments\": ["
			+ "  {\"instrument_name\": \"APXS\", \"sols\": [{\"solday\": \"Sol0056\", \"files\": [{\"id\": \"opp_56rsp_p1\"}]}]}]}],"
			+ "\"urltmpl\": [{\"type\": \"spectra\", \"url\": \"$SERVER$$ROVER$/$INSTRUMENT$/$SOLDAY$/$ID$.csv\"},"
			+ "  {\"type\": \"concentration\", \"url\": \"$SERVER$$ID$.csv\"}, {\"type\": \"lbl\", \"url\": \"$SERVER$$ID$.lbl\"}]}";

	@Test
	public void theIndexListsRoversInstrumentsSolsAndFilesInOrder() throws Exception {
		SpectraDataIndex index = new SpectraDataIndexFactoryJson("http://unused/").load(INDEX);
		assertEquals(List.of("Curiosity", "Opportunity"), index.getRovers());
		assertEquals(List.of("APXS", "LIBS"), index.getRoverInstruments("Curiosity"));
		assertEquals(List.of("Sol0047", "Sol0048"), index.getRoverInstrumentSols("Curiosity", "APXS"));
		assertEquals(List.of("apa_1rsp47_p1", "apa_2rsp47_p1"), index.getSolFiles("Curiosity", "APXS", "Sol0047"));
		// A sol whose file list is empty gives null, not an empty list, just as an unknown rover
		// does next.
		assertNull(index.getSolFiles("Curiosity", "APXS", "Sol0048"));
		assertNull(index.getRoverInstruments("Spirit"));
	}

	@Test
	public void dataUrlsFillTheTemplatesAndConcentrationFilesHaveTheirOwnProductCode() throws Exception {
		SpectraDataIndex index = new SpectraDataIndexFactoryJson("http://unused/").load(INDEX);
		assertEquals("http://127.0.0.1:9/Curiosity/APXS/Sol0047/apa_1rsp47_p1.csv",
				index.getDataURL("Curiosity", "APXS", "Sol0047", "apa_1rsp47_p1", "spectra"));
		// A concentration file has its own id, derived from the spectrum file's id: for APXS "rsp"
		// becomes "rwp", and for LIBS below "rdr" becomes "moc". Its template uses only $SERVER$
		// and $ID$.
		assertEquals("http://127.0.0.1:9/apa_1rwp47_p1.csv",
				index.getDataURL("Curiosity", "APXS", "Sol0047", "apa_1rsp47_p1", "concentration"));
		assertEquals("http://127.0.0.1:9/cl5_1moc_f19.csv",
				index.getDataURL("Curiosity", "LIBS", "Sol0019", "cl5_1rdr_f19", "concentration"));
		assertEquals("http://127.0.0.1:9/cl5_1rdr_f19.lbl",
				index.getDataURL("Curiosity", "LIBS", "Sol0019", "cl5_1rdr_f19", "lbl"));
		// A type with no template gives null.
		assertNull(index.getDataURL("Curiosity", "LIBS", "Sol0019", "cl5_1rdr_f19", "image"));
	}
}
