/*
 * Tests GenericStampParams through real subclasses against the test database: how the count and
 * select SQL are built, how each kind of filter becomes SQL, joins, field names, the default
 * location box and image-file paths. Most checks compare how many sample rows the built SQL finds.
 */
package edu.asu.msff.params;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.asu.msff.DataField;
import edu.asu.msff.service.Database;
import edu.asu.msff.service.Instrument;

/** The rules that the instruments' params rest on, through real params classes and the rows of src/test/sql. */
public class GenericStampParamsTest {

	/**
	 * Runs the count SQL, with the optional extra where clause, on the instrument's own database
	 * and reads column 1 of row 0.
	 */
	private static int count(GenericStampParams sp, String filter) {
		return Database.executeQuery(sp.database, sp.getCountSQL(filter)).getRow(0).getInt(1);
	}

	@org.junit.Test
	public void initRunsBeforeTheSubclassAndEveryInstanceHasTheIdAndLocationFields() {
		CallistoStampParams callisto = new CallistoStampParams();
		// the tables come from init(), the where clause from the subclass body that runs after it
		assertEquals("select count(galileo.product_id)  from galileo where target = 'CALLISTO'", callisto.getCountSQL());
		DataField[] fields = callisto.getFields();
		// The first three fields are expected to be the id list, mapped to the primary table's
		// product_id, then longitude and latitude.
		assertEquals("idList", fields[0].getFieldName());
		assertEquals("galileo", fields[0].getTableName());
		assertEquals("product_id", fields[0].getColumnName());
		assertEquals("longitude", fields[1].getFieldName());
		assertEquals("latitude", fields[2].getFieldName());
		assertEquals(1, count(callisto, null));
	}

	@org.junit.Test
	public void filtersBecomeSql() {
		CtxStampParams ctx = new CtxStampParams();
		assertEquals(2, count(ctx, null));
		ctx.setFilter("minorbit", "5");
		ctx.setFilter("maxorbit", "9");
		// Min and max filters become >= and <= on the column with the value quoted, appended with
		// AND in the order they were set; one of the two sample rows has an orbit from 5 to 9.
		assertTrue(ctx.getCountSQL(null), ctx.getCountSQL(null).endsWith(" AND ctx.orbit_number >= '5' AND ctx.orbit_number <= '9'"));
		assertEquals(1, count(ctx, null));

		ctx = new CtxStampParams();
		ctx.setFilter("description", "devil");
		assertEquals(1, count(ctx, null));
		ctx.setFilter("description", "no such text");
		assertEquals(0, count(ctx, null));

		ctx = new CtxStampParams();
		ctx.setFilter("idList", "X2, X1 ,");
		// The id list is split on commas, each id trimmed and empty ones dropped: "X2, X1 ," gives
		// ('X2','X1').
		assertEquals(" AND (ctx.product_id in ('X2','X1')) ", ctx.getIDfilter());
		assertEquals(2, count(ctx, null));

		GOESStampParams goes = new GOESStampParams();
		goes.setFilter("satellite", "GOES-16,GOES-17");
		assertTrue(goes.getCountSQL(null), goes.getCountSQL(null).endsWith(" AND goes.satellite in ('GOES-16','GOES-17')"));
		assertEquals(1, count(goes, null));
		// A value holding a quote must still give SQL that runs; it matches no row.
		goes.setFilter("satellite", "O'Brien");
		assertEquals(0, count(goes, null));

		// the THEMIS classes quote their date bounds themselves: the sample row is dated 2003-06-01
		for (String[] date : new String[][] { { "THEMIS", "creation_time" }, { "THEMIS_TI", "creation_time" }, { "NEW_THEMIS", "modification_date" } }) {
			GenericStampParams themis = (GenericStampParams) Instrument.valueOf(date[0]).params(false);
			themis.setFilter("min" + date[1], "2003-01-01");
			themis.setFilter("max" + date[1], "2003-12-31");
			assertTrue(themis.getCountSQL(null), themis.getCountSQL(null).contains(" >= '2003-01-01' AND "));
			assertEquals(date[0], 1, count(themis, null));
			// An upper bound of 2003-05-31 falls before the sample date, so no row remains;
			// date[0] names the instrument in the assertion message.
			themis.setFilter("max" + date[1], "2003-05-31");
			assertEquals(date[0], 0, count(themis, null));
		}
	}

	@org.junit.Test
	public void aThirdTableJoinsTheSecondOnTheKey() {
		MDISStampParams mdis = new MDISStampParams();
		mdis.setFilter("idList", "X1,X2");
		// The select for both ids returns both rows through the join, and validateSettings reports
		// one record for the Dawn params.
		assertEquals(2, Database.executeQuery(mdis.database, mdis.getSQL(null)).getRowCount());
		assertEquals(1, GenericStampParams.validateSettings(new DawnClaudiaFCParams()).recordCnt);
	}

	@org.junit.Test
	public void eachFieldHasItsOwnNameAndIdFiltersRun() {
		java.util.Set<String> names = new java.util.HashSet<String>();
		for (DataField df : new FullResHiRiseStampParams("hirise", false).getFields()) {
			// Set.add returns false on a repeat, so a field name used twice fails with that name
			// as the message.
			assertTrue(df.getFieldName(), names.add(df.getFieldName()));
		}
		TESStampParams tes = new TESStampParams();
		for (DataField df : tes.getFields()) {
			if (df.getDisplayName().equals("Total Dust")) {
				// The filter key is "min" plus the field name found through its display name; the
				// expected SQL shows that this field is tot_dust.
				tes.setFilter("min" + df.getFieldName(), "1");
			}
		}
		assertTrue(tes.getCountSQL(null), tes.getCountSQL(null).endsWith(" AND tes_4_jmars.tot_dust >= '1'"));
		OTESStampParams otes = new OTESStampParams();
		otes.setFilter("idList", "1");
		assertEquals(1, count(otes, null));
		MocStampParams moc = new MocStampParams("moc", false);
		moc.setFilter("idList", "M0000001, M0301113");
		assertEquals(1, count(moc, null));
		// Phobos CTX's fields filter its own table
		PhobosCTXParams phobos = new PhobosCTXParams();
		phobos.setFilter("minorbit", "5");
		assertEquals(1, count(phobos, null));
	}

	@org.junit.Test
	public void theLocationBoxDefaultsToTheWholeBody() {
		CtxStampParams ctx = new CtxStampParams();
		assertEquals("-90 90 0 360", ctx.getMinLatFilter() + " " + ctx.getMaxLatFilter() + " " + ctx.getMinLonFilter() + " " + ctx.getMaxLonFilter());
		ctx.setFilter("minlongitude", "190");
		ctx.setFilter("maxlongitude", "215");
		ctx.setFilter("minlatitude", "35");
		ctx.setFilter("maxlatitude", "55");
		// The extra clause is a closed five-point polygon of longitude-latitude corners that
		// starts and ends at the min corner. It is in the params' SRID and is tested for
		// intersection with the polygon column; the box 190 to 215 by 35 to 55 holds one sample
		// stamp.
		String box = " and st_intersects(st_geomfromtext('Polygon((" + ctx.getMinLonFilter() + " " + ctx.getMinLatFilter() + ","
				+ ctx.getMaxLonFilter() + " " + ctx.getMinLatFilter() + "," + ctx.getMaxLonFilter() + " " + ctx.getMaxLatFilter() + ","
				+ ctx.getMinLonFilter() + " " + ctx.getMaxLatFilter() + "," + ctx.getMinLonFilter() + " " + ctx.getMinLatFilter()
				+ "))', " + ctx.getSRID() + "), " + ctx.getPolygonCol() + ")";
		assertEquals(1, count(ctx, box));
	}

	@org.junit.Test
	public void getImageFileCutsTheLocalImageAtTheAskedScale() {
		GOESStampParams goes = new GOESStampParams();
		// 1000 samples over 5 degrees: 200 pixels a degree at most
		assertEquals("/tmp/goes/X1.png", goes.getImageFile("X1", "GOES", 50, null, null, null, null, false));
		assertTrue(goes.getImageFile("X1", "GOES", 50, "0", "0", "10", "10", false).endsWith("X1.png:0:0:10:10:25.jpg"));
		assertTrue(goes.getImageFile("X1", "GOES", 1, "0", "0", "10", "10", false, null).endsWith("X1.png:0:0:10:10:1.jpg"));
	}
}
