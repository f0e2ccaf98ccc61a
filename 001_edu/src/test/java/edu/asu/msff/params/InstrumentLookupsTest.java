/*
 * Covers every Instrument, in both the public and the internal params. For each, System.out and
 * System.err point at one buffer while a stamp id is picked and its lookups run, and the buffer is
 * then scanned with ERROR, so an SQL error that a lookup only logs still fails the test. The other
 * tests check particular rows' answers, and check that an id holding a quote goes through every
 * lookup without an SQL syntax error.
 */
package edu.asu.msff.params;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import edu.asu.msff.service.BrowseLookup;
import edu.asu.msff.service.Database;
import edu.asu.msff.service.Instrument;
import edu.asu.msff.service.PointFetcher;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Each instrument's lookups on the laid-out database (the schema and the rows of src/test/sql), as the servlets run
 * them for a stamp of its own: the search, browse, image types, and for each type the image path and size, projection
 * parameters and points. An SQL error that one of them logs, or a lookup that finds no row to answer from, fails.
 */
public class InstrumentLookupsTest {
	/**
	 * Matches one output line that names an exception or a missing relation; "." does not cross
	 * line ends, so each match stays within one line.
	 */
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
				// err is pointed at the new out, so both streams land in the same buffer.
				System.setErr(System.out);
				String id = sp.getRandomId();
				try {
					if ("INVALID".equals(id) && sp.table1.length() > 0) { // no random stamp: the first one
						id = Database.executeQuery(sp.database, "select " + sp.primaryKey + " from " + sp.table1).getRow(0).getString(1);
					}
					lookUp(instrument, sp, id, internal);
				} catch (Exception e) {
					// The trace is printed into the buffer, so its Exception line is caught by
					// ERROR below instead of ending the loop.
					e.printStackTrace();
				} finally {
					// Both streams are restored in finally, so a failing lookup cannot leave the
					// buffer in place for the next pass.
					System.setOut(out);
					System.setErr(err);
				}
				Matcher m = ERROR.matcher(log.toString());
				while (m.find()) {
					// Each entry names the instrument, whether the params are internal, the id and
					// the matched line, so the assertion below shows every failure at once.
					errors.add(instrument + (internal ? " (internal) " : " ") + id + ": " + m.group());
				}
			}
		}
		assertTrue(String.join("\n", errors), errors.isEmpty());
	}

	@Test
	public void lookupsReadTheirInstrumentsOwnRows() throws Exception {
		MarciStampParams marci = new MarciStampParams();
		assertEquals("/mars/images/marci/X1.jpg", marci.getLocalImageFile("X1", ""));
		assertArrayEquals(new Long[] {300L, 150L}, marci.getImageSize("X1", "", false));
		SPLStampParams spl = new SPLStampParams();
		assertEquals(1, Database.executeQuery(spl.database, spl.getSQL(" and image_id = 'X1'")).getRowCount());
		assertEquals(4, PointFetcher.retrievePoints(spl, "spl", "X1", "", false).length);
		assertArrayEquals(new Long[] {96L, 32L}, spl.getImageSize("X1", "", false));
		// the types of every product asked for
		assertEquals(Arrays.asList("HRSC", "TOPO", "SLOPE", "ASPECT"),
				new ColorHRSCStampParams().getImageTypes("H1022_0000_RGB,H1022_0000_DT4", "5.0"));
		// The ignore value depends on the image type: for the same stamp, FC_NUM gives -1 and FC
		// gives 0.
		assertEquals("-1", new DawnIAUFCParams().getProjectionParams("X2", "FC_NUM").get("ignore_value"));
		assertEquals("0", new DawnIAUFCParams().getProjectionParams("X2", "FC").get("ignore_value"));
		assertEquals("11080", new PhobosHRSCStampParams().getProjectionParams("X1", "HRSC").get("radius"));
		HashMap<String, String> bws2 = new NewThemisStampParams("themis", true).getProjectionParams("I00816001", "BWS2");
		assertEquals("1", bws2.get("specialHandling"));
		// The internal params' BWS2 type is expected to set the special-handling flag and carry no
		// fullImageLocal entry.
		assertNull(bws2.get("fullImageLocal"));
		try {
			// An id with no projection row is expected to throw IllegalStateException rather than
			// return empty params.
			new DawnPaulFCParams().getProjectionParams("X9", "FC");
			fail("no projection row for X9");
		} catch (IllegalStateException e) {
		}
	}

	@Test
	public void anIdWithAQuoteIsLookedUpAsAValue() throws Exception {
		// an id with a quote (as a user may type one) finds no stamp, and no lookup's SQL fails on it
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		PrintStream out = System.out, err = System.err;
		System.setOut(new PrintStream(log, true));
		System.setErr(System.out);
		try {
			for (Instrument instrument : new Instrument[] {Instrument.FC, Instrument.TIMS, Instrument.NEW_THEMIS}) {
				lookUpQuoted(instrument.params(true), instrument.name(), "surface_temperature", "RGB", "TIN");
			}
			lookUpQuoted(new NumericHRSCStampParams(), "hrsc_numeric", "HRSC");
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		// Only an SQL syntax error or an unterminated string in the output fails the test; lookups
		// that throw for want of a row are caught in lookUpQuoted.
		assertFalse(log.toString(), Pattern.compile("(?i)syntax error|unterminated").matcher(log.toString()).find());
	}

	private static void lookUpQuoted(StampParams sp, String instrument, String... types) {
		// The trailing quote would end a quoted SQL literal early if the id were pasted into a
		// query as it is.
		String id = "V1'";
		for (String type : types) {
			// Each type runs seven lookups, each on its own, so one that throws does not stop the
			// next; getImageTypes gets the quoted id first in a list with X1.
			for (Callable<?> lookup : Arrays.<Callable<?>>asList(() -> sp.getImageTypes(id + ",X1", "5.0"),
					() -> sp.getLocalImageFile(id, type), () -> sp.getImageFile(id, type, 1, "0", "0", "1", "1", true),
					() -> sp.getImageSize(id, type, true), () -> sp.getMaxResolution(id, type),
					() -> sp.getProjectionParams(id, type),
					() -> PointFetcher.retrievePoints(sp, instrument.toLowerCase(), id, type, true))) {
				try {
					lookup.call();
				} catch (Exception e) { // no row for the id
				}
			}
		}
	}

	/**
	 * Results are discarded; only the output the lookups log matters. Points are fetched only when
	 * the type has a non-empty points query.
	 */
	private static void lookUp(Instrument instrument, GenericStampParams sp, String id, boolean internal) throws Exception {
		// The id filter narrows the select and the count to this one stamp.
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
