package edu.asu.msff.params;

import static org.junit.Assert.assertTrue;

import edu.asu.msff.service.BrowseLookup;
import edu.asu.msff.service.Database;
import edu.asu.msff.service.Instrument;
import edu.asu.msff.service.PointFetcher;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Each instrument's lookups on the laid-out database (the schema and the rows of src/test/sql), as the servlets run
 * them for a stamp of its own: the search, browse, image types, and for each type the image path and size, projection
 * parameters and points. An SQL error that one of them logs, or a lookup that finds no row to answer from, fails.
 */
public class InstrumentLookupsTest {
	private static final Pattern ERROR = Pattern.compile(".*(Exception|does not exist|doesn't exist).*");

	@Test
	public void everyInstrumentsLookupsRunOnTheSchema() {
		List<String> errors = new ArrayList<String>();
		PrintStream out = System.out, err = System.err;
		for (Instrument instrument : Instrument.values()) {
			for (boolean internal : new boolean[] {false, true}) {
				GenericStampParams sp = (GenericStampParams) instrument.params(internal);
				if (sp.database == 0) {
					continue;
				}
				ByteArrayOutputStream log = new ByteArrayOutputStream();
				System.setOut(new PrintStream(log, true));
				System.setErr(System.out);
				String id = sp.getRandomId();
				try {
					if ("INVALID".equals(id) && sp.table1.length() > 0) { // no random stamp: the first one
						id = Database.executeQuery(sp.database, "select " + sp.primaryKey + " from " + sp.table1).getRow(0).getString(1);
					}
					lookUp(instrument, sp, id, internal);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					System.setOut(out);
					System.setErr(err);
				}
				Matcher m = ERROR.matcher(log.toString());
				while (m.find()) {
					errors.add(instrument + (internal ? " (internal) " : " ") + id + ": " + m.group());
				}
			}
		}
		assertTrue(String.join("\n", errors), errors.isEmpty());
	}

	private static void lookUp(Instrument instrument, GenericStampParams sp, String id, boolean internal) throws Exception {
		sp.setFilter("idList", id);
		Database.executeQuery(sp.database, sp.getSQL(null));
		Database.executeQuery(sp.database, sp.getCountSQL(null));
		BrowseLookup.getURL(null, instrument.name(), id, internal);
		for (String type : sp.getImageTypes(id, "5.0")) {
			sp.getLocalImageFile(id, type);
			sp.getLocalImageSize(id, type, internal);
			sp.getImageSize(id, type, internal);
			sp.getProjectionParams(id, type);
			String points = sp.getPointsQuery(id, type);
			if (points != null && points.length() > 0) {
				PointFetcher.retrievePoints(sp, instrument.name().toLowerCase(), id, type, internal);
			}
		}
	}
}
