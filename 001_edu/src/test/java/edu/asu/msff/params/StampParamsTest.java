/*
 * Runs checks across every StampParams implementation returned by getAllStampTypes. They cover
 * filter setting and counting, the default lat/lon bounds, the id filter, instrument names and
 * live database access. Most tests build a fresh list so that filters set in one loop do not carry
 * into the next. testGetSQL opens a real connection, appends an id filter and a lon/lat
 * st_intersects clause from buildIntersectStrLonLat to the count query, and requires a
 * non-negative count.
 */
package edu.asu.msff.params;

import edu.asu.msff.DataField;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class StampParamsTest {

    /**
     * The fixture hooks are empty. Each test builds its own instances through getAllStampTypes
     * instead.
     */
    @BeforeClass
	public static void setUpBeforeClass() throws Exception {
	}

	@AfterClass
	public static void tearDownAfterClass() throws Exception {
	}

	@Before
	public void setUp() throws Exception {
	}

	@After
	public void tearDown() throws Exception {
	}

	/**
	 * Returns one instance of each parameter type. Types whose constructors take a source name and
	 * a boolean are added once for each combination used, such as msip or crism with false and
	 * with true. CustomStampParams is added both without and with a user name.
	 */
	public ArrayList<StampParams> getAllStampTypes() {
		String user = "dummy_user";
		ArrayList<StampParams> params = new ArrayList<StampParams>();	
		params.add(new AsterGTMStampParams());
		params.add(new AsterStampParams());
		params.add(new CallistoStampParams());
		params.add(new ColorHRSCStampParams());
		params.add(new CraterStampParams());
		
		CRISMStampParams tmp = new CRISMStampParams("msip", false);
		params.add(tmp);
		tmp = new CRISMStampParams("msip", true);
		params.add(tmp);
		tmp = new CRISMStampParams("crism", false);
		params.add(tmp);
		tmp = new CRISMStampParams("crism", true);
		params.add(tmp);
		
		NewCRISMStampParams tmp2 = new NewCRISMStampParams("msip", false);
		params.add(tmp2);
		tmp2 = new NewCRISMStampParams("msip", true);
		params.add(tmp2);
		tmp2 = new NewCRISMStampParams("crism", false);
		params.add(tmp2);
		tmp2 = new NewCRISMStampParams("crism", true);
		params.add(tmp2);
		
		params.add(new CtxStampParams());
		params.add(new CustomStampParams());
		params.add(new CustomStampParams(user));
		params.add(new DavinciStampParams());
		params.add(new DawnClaudiaFCParams());
		params.add(new DawnIAUFCParams());
		params.add(new DawnStampParams());
		params.add(new DawnVIRStampParams());
		params.add(new DigitalGlobeStampParams());
		params.add(new EuropaStampParams());
		params.add(new GanymedeStampParams());
		params.add(new GOESStampParams());
		params.add(new HiRiseAnaglyphStampParams());
		params.add(new HiRiseDTMStampParams());
		params.add(new HiRiseStampParams());
		params.add(new HRSCStampParams());
		params.add(new IOStampParams());
		params.add(new L1AsterStampParams());
		params.add(new LROCNacMosaicParams());
		
		LROCStampParams tmp3 = new LROCStampParams(false);
		params.add(tmp3);
		tmp3 = new LROCStampParams(true);
		params.add(tmp3);
		
		params.add(new MarciStampParams());
		params.add(new MDISStampParams());
		
		MocStampParams tmp4 = new MocStampParams("moc", false);
		params.add(tmp4);
		tmp4 = new MocStampParams("moc", true);
		params.add(tmp4);
		tmp4 = new MocStampParams("msip", false);
		params.add(tmp4);
		tmp4 = new MocStampParams("msip", true);
		params.add(tmp4);
		
		params.add(new NewAsterStampParams());
		
		NewThemisStampParams tmp5 = new NewThemisStampParams("themis", false);
		params.add(tmp5);
		tmp5 = new NewThemisStampParams("themis", true);
		params.add(tmp5);
		
		params.add(new TIMSStampParams());		
		params.add(new NumericHRSCStampParams());
		params.add(new OmegaStampParams());
		params.add(new PaperParams());
		params.add(new PoliticalParams());
		params.add(new PoliticalParams1());
		params.add(new PoliticalParams2());
		
		ProjectedCTXParams tmp6 = new ProjectedCTXParams("projected_ctx", false);
		params.add(tmp6);
		tmp6 = new ProjectedCTXParams("projected_ctx", true);
		params.add(tmp6);
		tmp6 = new ProjectedCTXParams("msip", false);
		params.add(tmp6);
		tmp6 = new ProjectedCTXParams("msip", true);
		params.add(tmp6);
		
		params.add(new ProjectedVikingStampParams());
		params.add(new SharadParams());
		params.add(new SPLStampParams());
		
		ThemisStampParams tmp7 = new ThemisStampParams("themis", false);
		params.add(tmp7);
		tmp7 = new ThemisStampParams("themis", true);
		params.add(tmp7);
		tmp7 = new ThemisStampParams("msip", false);
		params.add(tmp7);
		tmp7 = new ThemisStampParams("msip", true);
		params.add(tmp7);
		
		ThemisThermalInertiaStampParams tmp8 = new ThemisThermalInertiaStampParams("themis_ti", false);
		params.add(tmp8);
		tmp8 = new ThemisThermalInertiaStampParams("themis_ti", true);
		params.add(tmp8);
		tmp8 = new ThemisThermalInertiaStampParams("msip", false);
		params.add(tmp8);
		tmp8 = new ThemisThermalInertiaStampParams("msip", true);
		params.add(tmp8);
		
		params.add(new TIMSStampParams());
		params.add(new VikingStampParams());
		params.add(new WindParams());

		return params;

	}
	
	
	/**
	 * Sets a string filter value for all the filters available. 
	 * Useful for testing that all 'key' fields are correctly mapped.
	 * 
	 */
	@Test
	public void testSetFilter() {
		// Each DataField must start with a null value. Setting a filter by that field's name must
		// then give the same DataField object a value, so getFields has to return the objects that
		// setFilter writes into, not copies.
		ArrayList<StampParams> stampTypes = getAllStampTypes();
		for (StampParams stampType: stampTypes) {
			DataField dfs[] = stampType.getFields();
			for (DataField df: dfs) {
				assertNull(stampType + ":" + df.getFieldName() + ":" + df.getValue(), df.getValue());
				// All values are string fields. So set as string directly.
				stampType.setFilter(df.getFieldName(), "testValue");
				assertNotNull(stampType + ":" + df.getFieldName() + ":" + df.getValue(), df.getValue());
			}
		}
	}

	/**
	 * Check for each instrument type if it correctly returns the number of
	 * filters set.
	 */
	@Test
	public void testGetFilterFields() {
		// Each plain setFilter on a new field name must add exactly one entry to getFilterFields.
		// Example: after the third field is set, the length must be 3.
		ArrayList<StampParams> stampTypes = getAllStampTypes();
		for (StampParams stampType: stampTypes) {
			assertNotNull(stampType.getFilterFields());
			assertEquals(0, stampType.getFilterFields().length);
			DataField dfs[] = stampType.getFields();
			int filterCnt = 0;
			for (DataField df: dfs) {
				assertEquals(filterCnt, stampType.getFilterFields().length);
				// All values are string fields. So set as string directly. and check size is incremented.
				stampType.setFilter(df.getFieldName(), "testValue");
				String msg = "Test failed for: " + df.getFieldName() + " for " + stampType;
				assertEquals(msg, ++filterCnt, stampType.getFilterFields().length);
			}
		}

		// Again for min and maxes.
		stampTypes = getAllStampTypes();
		for (StampParams stampType: stampTypes) {
			DataField dfs[] = stampType.getFields();
			int filterCnt = 0;
			for (DataField df: dfs) {
				assertEquals(filterCnt, stampType.getFilterFields().length);
				// Setting the min form of a field adds one entry. Setting the max form of the same
				// field afterwards must not add another, so a min and max pair shares a single
				// filter entry.
				stampType.setFilter("min" + df.getFieldName() , "testValue");
				// Filter size should increase;
				assertEquals(++filterCnt, stampType.getFilterFields().length);
				
				stampType.setFilter("max" + df.getFieldName() , "testValue");
				// and now not!
				assertEquals(filterCnt, stampType.getFilterFields().length);
			}
		}
		
		// Again for maxes first, then mins; only range fields count the max.
		stampTypes = getAllStampTypes();
		for (StampParams stampType: stampTypes) {
			DataField dfs[] = stampType.getFields();
			int filterCnt = 0;
			for (DataField df: dfs) {
				assertEquals(filterCnt, stampType.getFilterFields().length);
				// When max is set first, a range field counts it at once. A non-range field does
				// not count a max alone and only grows when min is set. Example: for a non-range
				// field, max leaves the count at 0 and min raises it to 1.
				stampType.setFilter("max" + df.getFieldName() , "testValue");
				if (df.isRange()) { 
					// Size should increase
					assertEquals(++filterCnt, stampType.getFilterFields().length);
				} else { 
					// Size should remain unchanged
					assertEquals(filterCnt, stampType.getFilterFields().length);
				}
				stampType.setFilter("min" + df.getFieldName() , "testValue");
				if (df.isRange()) { 
					// Size should remain unchanged
					assertEquals(filterCnt, stampType.getFilterFields().length);
				} else { 
					// Size should increase now.
					assertEquals(++filterCnt, stampType.getFilterFields().length);
				}
			}
		}
	}


	public void testGetSQLString() {
		fail("Not yet implemented");
	}

	@Test
	public void testGetSQL() {
		ArrayList<StampParams> stampTypes = getAllStampTypes();
		for (StampParams stampType: stampTypes) {
			// DavinciStampParams and CustomStampParams are skipped, so neither is queried here.
			if (stampType instanceof DavinciStampParams ||
				stampType instanceof CustomStampParams) continue;
			String sql = stampType.getCountSQL();
			assertNotNull(sql);
			GenericStampParams gsp = (GenericStampParams) stampType;
			long startTime = System.currentTimeMillis();
			
			// Restrict the query with an idList and a longitude.
			String imageId = gsp.getRandomId();
			// The query is narrowed to one id and, except for GOES, a longitude, which keeps the
			// count query small.
			gsp.setFilter("idList", imageId);
			if (! (stampType instanceof GOESStampParams)) 
				gsp.setFilter("longitude", "10");
			String imageFilter = gsp.getIDfilter();
			assertNotNull(imageFilter);
			// WindParams may return an empty id filter, so only the other types must give a
			// non-empty one.
			if (! (stampType instanceof WindParams)) 
				assertTrue(stampType.getInstrument() + " returned an idFilter with zero length", imageFilter.length() > 0);
			
			Connection c = null;
			Statement s = null;
			ResultSet rs = null;
			
			String minLon, maxLon, minLat, maxLat, polygonCol, srid;
						
			minLon = gsp.getMinLonFilter();
			maxLon = gsp.getMaxLonFilter();
			minLat = gsp.getMinLatFilter();
			maxLat = gsp.getMaxLatFilter();
			polygonCol = gsp.getPolygonCol();
			srid = gsp.getSRID();
			
			// Find out if this is a longitude wrapped object?
			double lon1 = Double.parseDouble(minLon);
			double lon2 = Double.parseDouble(maxLon);
			
			StringBuffer locFilter = new StringBuffer(1000);
			
			buildIntersectStrLonLat(locFilter, lon1, lon2, minLat, maxLat, srid, polygonCol);
			
			try {
				// The count SQL ends in a where clause, and both appended filters start with " and
				// ", so plain concatenation yields a valid statement.
				String queryStr = sql + imageFilter + locFilter;
				System.out.println("queryStr = " + queryStr);
				c = gsp.getDatabaseConnection();
				s = c.createStatement();
				rs = s.executeQuery(queryStr);
				// A count query returns a single row, so the result of next is not checked before
				// reading column 1.
				rs.next();
				int cnt = rs.getInt(1);
				System.out.println(gsp.getInstrument() + " : " + cnt + " records : " + (System.currentTimeMillis() - startTime) + " ms");
				assertTrue(queryStr, cnt >= 0);
			} catch (Exception e) { 
				e.printStackTrace();
				fail("Error occurred: " + gsp);
			} finally {
				// Resources are closed in reverse order of opening. A failure while closing also
				// fails the test.
				try {
					if (rs != null) rs.close();
					if (s != null) s.close();
					if (c != null) c.close();
				} catch (Exception e) {
					e.printStackTrace();
					fail("Unable to close resources");	
				}
				
			}
		}
	}
	
	// Appends an st_intersects filter for the lon/lat box, handling boxes that wrap past 0/360.
	private static void buildIntersectStrLonLat(StringBuffer intersectStr, double lon1, double lon2, String minLat, 
			String maxLat, String srid, String polygonCol) {
		// Shortcut, if its a global request, skip the overlay creation.
		if (lon1 == 0 && lon2 == 360 && minLat.equals("-90") && maxLat.equals("90")) 
			return;

		// Example for the normal case, lon1=10 and lon2=20: the box 10..20 is tested along with
		// the same box shifted to 370..380. The two are joined by OR inside one pair of
		// parentheses that the second append closes.
		if (lon1 < lon2) { // normal query
			intersectStr.append(" and (st_intersects(st_geomfromtext('Polygon((" 
					+ lon1 + " " + minLat + "," +
					lon1 + " " + maxLat + "," +
					lon2 + " " + maxLat + "," +
					lon2 + " " + minLat + "," +
					lon1 + " " + minLat +	"))', " + srid +"), " +
					polygonCol +
			") "
			);

			// The +360 copy matches geometries whose longitudes are stored past 360.
			intersectStr.append(" OR st_intersects(st_geomfromtext('Polygon((" 
					+ (lon1 + 360) + " " + minLat + "," +
					(lon1 + 360) + " " + maxLat + "," +
					(lon2 + 360) + " " + maxLat + "," +
					(lon2 + 360) + " " + minLat + "," +
					(lon1 + 360) + " " + minLat +	"))', " + srid +"), "+
					polygonCol +
					") )"
					);

		} else {
			// case where is query spans the 0 deg prime meridian			
			// first part of the left side
			intersectStr.append(" and (st_intersects(st_geomfromtext('Polygon((" +
					0 + " " + minLat + "," +
					0 + " " + maxLat + "," +
					lon2 + " " + maxLat + "," +
					lon2 + " " + minLat + "," +
					0 + " " + minLat +	"))', " + srid +"), " +
					polygonCol + 
			") "
			);

			// first part of the right side
			intersectStr.append(" OR st_intersects(st_geomfromtext('Polygon((" + 
					lon1 + " " + minLat + "," +
					lon1 + " " + maxLat + "," +
					360 + " " + maxLat + "," +
					360 + " " + minLat + "," +
					lon1 + " " + minLat +	"))', " + srid +"), " +
					polygonCol + 
					") "
			);

			// second part of right side (handles wraparound).
			intersectStr.append(" OR st_intersects(st_geomfromtext('Polygon((" + 
					360 + " " + minLat + "," +
					360 + " " + maxLat + "," +
					(360+lon2) + " " + maxLat + "," +
					(360+lon2) + " " + minLat + "," +
					360 + " " + minLat +	"))', " + srid +"), " +
					polygonCol + 
					") "
			);

			// second part of left side (handles wraparound).
			intersectStr.append(" OR st_intersects(st_geomfromtext('Polygon((" + 
					(360 + lon1) + " " + minLat + "," +
					(360 + lon1) + " " + maxLat + "," +
					(360 + 360) + " " + maxLat + "," +
					(360 + 360) + " " + minLat + "," +
					(360 + lon1) + " " + minLat +	"))', " + srid +"), " +
					polygonCol + 
					")) "
			);
		}
	}
	
	public void testGetCountSQLString() {
		fail("Not yet implemented");
	}

	public void testGetCountSQL() {
		// Unlike testGetSQL, this runs each table's count query with no filters. It requires a
		// count above zero, so every queried table must hold at least one record.
		ArrayList<StampParams> stampTypes = getAllStampTypes();
		for (StampParams stampType: stampTypes) {
			// Only DavinciStampParams is skipped here. CustomStampParams is cast and queried too.
			if (stampType instanceof DavinciStampParams) continue;
			String sql = stampType.getCountSQL();
			assertNotNull(sql);
			GenericStampParams gsp = (GenericStampParams) stampType;
			long startTime = System.currentTimeMillis();
			
			Connection c = null;
			Statement s = null;
			ResultSet rs = null;
			try {
				c = gsp.getDatabaseConnection();
				s = c.createStatement();
				rs = s.executeQuery(sql);
				rs.next();
				int cnt = rs.getInt(1);
				System.out.println(gsp.getInstrument() + " : " + cnt + " records : " + (System.currentTimeMillis() - startTime) + " ms");
				// ensure that there is at least one record in the database.
				assertTrue(cnt > 0);
			} catch (Exception e) { 
				e.printStackTrace();
				fail("Error occurred: " + gsp);
			} finally {
				try {
					if (rs != null) rs.close();
					if (s != null) s.close();
					if (c != null) c.close();
				} catch (Exception e) {
					e.printStackTrace();
					fail("Unable to close resources");	
				}
				
			}
		}
	}

	public void testGetOrderBy() {
		fail("Not yet implemented");
	}

	/*
	 * Ensure that the getIDfilter() doesn't throw NPE and returns a
	 * non-null string.
	 */
	@Test
	public void testGetIDfilter() {
		// A fresh instance has no id filter set, so getIDfilter must return an empty string rather
		// than null or throwing.
		ArrayList<StampParams> stampTypes = getAllStampTypes();
		for (StampParams stampType: stampTypes) {
			// Ensure no exception thrown and null is not returned.
			assertNotNull(stampType.getIDfilter());
			assertTrue(stampType.getIDfilter().length() == 0);
		}
	}

	/*
	 * For each instrument type, try various combinations of the 4 min/max lat/lon
	 * values to ensure they are correctly handled.
	 */
	@Test
	public void testGetMinLatFilter() {
		// Defaults are the whole globe as strings: lat -90..90 and lon 0..360. Setting one bound
		// must leave the other three unchanged.
		ArrayList<StampParams> stampTypes = getAllStampTypes();
		for (StampParams stampType: stampTypes) {
			assertNotNull(stampType.getMinLatFilter());
			assertNotNull(stampType.getMaxLatFilter());
			assertNotNull(stampType.getMinLonFilter());
			assertNotNull(stampType.getMaxLonFilter());
			assertEquals("-90", stampType.getMinLatFilter());
			assertEquals("90", stampType.getMaxLatFilter());
			assertEquals("0", stampType.getMinLonFilter());
			assertEquals("360", stampType.getMaxLonFilter());

			stampType.setFilter("minlatitude", "5");
			// Latitudes come back exactly as given ("5"), while a set min longitude comes back
			// reformatted as a double ("8.0"). This shows the min longitude is stored numerically.
			assertEquals("5", stampType.getMinLatFilter());
			assertNotNull(stampType.getMaxLatFilter());
			assertEquals("90", stampType.getMaxLatFilter());
			
			stampType.setFilter("maxlatitude", "7");
			assertEquals("5", stampType.getMinLatFilter());
			assertEquals("7", stampType.getMaxLatFilter());
			assertEquals("0", stampType.getMinLonFilter());
			assertEquals("360", stampType.getMaxLonFilter());

			stampType.setFilter("minlongitude", "8");
			assertEquals("8.0", stampType.getMinLonFilter());
			assertNotNull(stampType.getMaxLonFilter());
			assertEquals("360", stampType.getMaxLonFilter());

			stampType.setFilter("maxlongitude", "127.5");
			assertEquals("8.0", stampType.getMinLonFilter());
			// The max longitude keeps the text given ("127.5"), while the min longitude above
			// keeps its reformatted "8.0".
			assertEquals("127.5", stampType.getMaxLonFilter());
		}
	}

	public void testNewInstanceBoolean() {
		fail("Not yet implemented");
	}

	public void testNewInstanceStringBoolean() {
		fail("Not yet implemented");
	}

	public void testGetPointsQuery() {
		fail("Not yet implemented");
	}

	public void testGetImageFileStringStringDoubleStringStringStringStringBoolean() {
		fail("Not yet implemented");
	}

	public void testGetImageFileStringStringDoubleStringStringStringStringBooleanString() {
		fail("Not yet implemented");
	}

	public void testGetMaxResolution() {
		fail("Not yet implemented");
	}

	public void testGetImageSize() {
		fail("Not yet implemented");
	}

	public void testGetImageTypes() {
		fail("Not yet implemented");
	}

	public void testGetLocalImageSize() {
		fail("Not yet implemented");
	}

	public void testGetLocalImageFile() {
		fail("Not yet implemented");
	}

	public void testGetLayerParams() {
		fail("Not yet implemented");
	}

	public void testGetBrowseURLs() {
		fail("Not yet implemented");
	}

	public void testGetProjectionParams() {
		fail("Not yet implemented");
	}

	@Test
	public void testGetInstrument() {
		// Each type must report a non-empty instrument name, which the other tests print in their
		// messages.
		ArrayList<StampParams> stampTypes = getAllStampTypes();
		for (StampParams stampType: stampTypes) {
			assertNotNull(stampType.getInstrument());
			assertTrue(stampType.getInstrument().length() > 0);
		}
	}

	@Test
	public void testGetDatabaseConnection() {
		ArrayList<StampParams> stampTypes = getAllStampTypes();
		// Every type except DavinciStampParams must open a connection without error. Each
		// connection is closed straight away, and any exception fails the test with the type's
		// name.
		for (StampParams stampType: stampTypes) {
			if (stampType instanceof DavinciStampParams) continue;
			try {
				Connection c = stampType.getDatabaseConnection();
				assertNotNull(c);
				c.close();
			} catch (Exception e) { 
				fail("Exception caught on stampType : " + stampType);
			}
		}
	}



}
