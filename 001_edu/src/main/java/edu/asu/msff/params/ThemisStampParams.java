/*
 * Defines the search filters and image-access helpers for one instrument's stamp catalogue, on top
 * of GenericStampParams. The constructor fills the inherited fields list with DataField filters
 * and indexes them by field name in fieldMap. setFilter then turns incoming name/value pairs into
 * values on those fields. getSQL, getCountSQL and getOrderBy return fixed base queries that join
 * the details table, chosen by the internal flag, with the webmap table. The image methods query
 * the database for each image id and type, choosing the team or public schema from a user flag.
 */
package edu.asu.msff.params;

import edu.asu.msff.DataField;
import edu.asu.msff.service.Database;
import edu.asu.msff.service.ImageSizeLookup;
import edu.asu.msff.util.FeaturesByVersion;
import edu.asu.msff.util.GDALTranslate;
import edu.asu.msff.util.ResultData;
import edu.asu.msff.util.ResultRow;

import java.io.File;
import java.io.PrintStream;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Instance state is the details-table name and column list, both fixed in the constructor from
 * internalUser, plus the fields and fieldMap it fills.
 */
public class ThemisStampParams extends GenericStampParams  implements StampParams {

	/**
	 * Stays null if the static block skips or fails the lookup; the constructor hands it to the
	 * Release ID field as that field's option list.
	 */
	static String[] releases;
	static {
		// Runs once, at class load. Hosts whose name starts with the given prefix skip the
		// database. Any exception, including from the host-name lookup, only prints a message and
		// leaves releases null.
		try {
			System.out.println("Hostname: " + InetAddress.getLocalHost().getHostName());
			if (!InetAddress.getLocalHost().getHostName().startsWith("devhost")) {
				// With a single-entry default, any successful query is kept. initOptions always
				// returns at least its leading blank, so its length never falls below 1.
				String[] releaseDefaults = {"" };
				releases = initOptions("release_id", "themis_details", releaseDefaults);
				System.out.println("Initialized themis values");
			}
		} catch (Exception e) {
			System.out.println("Unable to intialize themis values");
		}
	}

	/**
	 * Returns a sorted list of the distinct values of one column with a blank first entry, or the
	 * given defaults if the query fails or yields fewer entries than the defaults.
	 */
	private static String[] initOptions(String column, String table, String[] defaults) {
		String vals[] = null;
		try {
			// The column and table names are joined straight into the SQL, so only fixed names
			// belong here; the one caller passes constants.
			ResultData data = Database.executeQuery(1, "select distinct(" + column + ") from " + table + " order by " + column);
			ArrayList<String> dbVals = new ArrayList<String>();
			for (ResultRow row : data) {
				dbVals.add(row.getString(1));
			}
			// Slot 0 is left blank so the list opens with an empty choice, as the hand-written
			// option lists in the constructor do; rows "a","b" give ["", "a", "b"].
			vals = new String[dbVals.size() + 1];
			vals[0] = "";
			for (int i = 1; i < vals.length; i++) {
				vals[i] = dbVals.get(i-1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The finally block runs after the catch too. A failed query leaves vals null and so
			// falls back to the defaults; a successful one is kept whenever it has at least as
			// many entries as the defaults.
			if (vals == null || vals.length < defaults.length) {
				System.out.println("THEMIS: Using defaults for " + column);
				vals = defaults;
			} else {
				System.out.println("THEMIS values populated from database for: " + column);
			}
		}
		return vals;
	}

	/**
	 * Name of the details table, set from the user flag in the constructor; every DataField and
	 * the getSQL, getCountSQL and getOrderBy strings use it.
	 */
	String themis_details;
	
	String columns;

	/**
	 * Sets the inherited settings that getRandomId reads: database 1, file_id as key, table1
	 * chosen by the internal argument, the webmap table as table2, and the join between them as
	 * whereClause.
	 */
	@Override
	protected void init(boolean internal) {
		database = 1;
		primaryKey = "file_id";

		if (internal) {
			table1 = "themis_details";
		} else {
			table1 = "themis_details_public";
		}

		table2 = "themis_pgis_webmap";
		jmarsFields = "*";
		jmarsFields2 = "";
		whereClause = table1 + ".file_id = themis_pgis_webmap.id";

		instrumentName = "THEMIS";
		EXPLAIN_LIMIT = 2000000;
	}

	/**
	 * fields.clear() drops whatever the superclass set up, so only the filters added below exist.
	 * Their order of addition is the order of the list. The keys setFilter looks up, such as
	 * imageType and stage, match the fifth constructor argument of these fields.
	 */
	public ThemisStampParams(String instrumentName, boolean internalUser) {
		super(internalUser);
		
		fields.clear();
		internal = internalUser;
		if (internal) {
			themis_details = "themis_details";
		} else {
			themis_details = "themis_details_public";
		}
		columns = themis_details + ".*";

		DataField id = new DataField("Image Location", "Image ID(s)", themis_details, "file_id", "idList", false, true);
		id.setString(true);
		fields.add(id);

		// The blank first choice means no type filter. setFilter later maps VIS and IR to the
		// boolean values stored in ir_image.
		String imageTypeList[] = { "", "VIS", "IR" };
		DataField irField = new DataField("Image Location", "Image Type", themis_details, "ir_image", "imageType", false, null, null, imageTypeList, false, false);
		// The instrument name is compared case-insensitively, so "MSIP" also preselects VIS.
		// newInstance(boolean) passes "themis" and never gets these defaults.
		if (instrumentName.equalsIgnoreCase("msip")) {
			irField.setDefaultValue("VIS");
		}
		fields.add(irField);


		// Both coordinate filters read column p of the webmap table rather than the details table.
		fields.add(new DataField("Image Location", "Longitude (East)", "themis_pgis_webmap", "p", "longitude", true, false));
		fields.add(new DataField("Image Location", "Latitude (North)", "themis_pgis_webmap", "p", "latitude", true, false));

		DataField localTime = new DataField("Viewing Conditions", "Local time (24.0 hr)", themis_details, "local_solar_time", "localTime", true, "0", "24", null, false, true);
		localTime.setSimplifiedExpertRange(true);
		fields.add(localTime);
		
		DataField solarLongitude = new DataField("Viewing Conditions", "Solar Longitude", themis_details, "solar_longitude", "solarLongitude", true, "0", "360", null, false, false);
		fields.add(solarLongitude);
		fields.add(new DataField("Viewing Conditions", "Orbit", themis_details, "orbit_number", "orbit", true, false));

		DataField surfTemp = new DataField("Viewing Conditions", "IR Surface Temperature (K)", themis_details, "surf_temp", "surfaceTemp", true, "0", "400", null, false, false);
		surfTemp.setSimplifiedExpertRange(true);
		fields.add(surfTemp);

		DataField incidenceAngle = new DataField("Viewing Conditions", "Incidence Angle", themis_details, "incidence_angle", "incidenceAngle", true, "0", "180", null, false, false);
		incidenceAngle.setSimplifiedExpertRange(true);
		fields.add(incidenceAngle);

		DataField emissionAngle = new DataField("Viewing Conditions", "Emission Angle", themis_details, "emission_angle", "emissionAngle", true, "0", "90", null, false, false);
		emissionAngle.setSimplifiedExpertRange(true);
		fields.add(emissionAngle);


		DataField northAzimuthAngle = new DataField("Viewing Conditions", "North Azimuth Angle", themis_details, "north_azimuth_angle", "northAzimuthAngle", true, "0", "360", null, false, false);
		fields.add(northAzimuthAngle);

		DataField acquisition = new DataField("Viewing Conditions", "Days Since Acquisition", themis_details, "start_time", "dateAcquired", true, "0", "3500", null, false, true);
		fields.add(acquisition);

		// Codes picked here still pass through setFilter, which rewrites GEO and TI into other
		// filters.
		String stageList[] = { "","ABR", "BTR", "BWS", "EDR", "RDR", "GEO", "DCS", "D964", "D875", "D642", "PBT", "RGB", "ALB", "TI" };

		DataField stage = new DataField("Observation", "Processing Stage", themis_details, "stage", "stage", false, null, null, stageList, false, true);
		stage.setString(true);
		fields.add(stage);

		fields.add(new DataField("Observation", "Resolution (km)", themis_details, "line_res_km", "resolution", true, "0", "1.7", null, false, true));
		fields.add(new DataField("Observation", "Duration (sec)", themis_details, "image_duration", "duration", true, "0", "1076", null, false, true));
		fields.add(new DataField("Observation", "Lines", themis_details, "core_line", "coreLine", true, "11", "32272", null, false, true));
		fields.add(new DataField("Observation", "Samples", themis_details, "core_sample", "coreSample", true, "10", "1024", null, false, true));

		// Unlike the other option lists, this one has no blank entry.
		String bands[] = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10" };
		fields.add(new DataField("Observation", "Bands", themis_details, "band_", "bands", false, null, null, bands, true, true));

		String summingVals[] = { "", "1", "2", "4", "8", "16", "32" };
		// For msip both bounds default to 1, so only unsummed images match unless the request
		// overrides them.
		DataField summing = new DataField("Observation", "Summing", themis_details, "spatial_summing", "summing", true, null, null, summingVals, false, true);
		if (instrumentName.equalsIgnoreCase("msip")) {
			summing.setDefaultValue("1");
			summing.setDefaultValue2("1");
		}
		fields.add(summing);
		
		fields.add(new DataField("Observation", "Roll Angle (degrees)", themis_details, "roll", "rollAngle", true, "-20", "20", null, false, true));
		fields.add(new DataField("Observation", "Yaw Angle (degrees)", themis_details, "yaw", "yawAngle", true, "0", "12", null, false, true));

		String pointing[] = { "", "NADIR", "OFF-NADIR", "HGA_MITIGATION_R-10", "HGA_MITIGATION_R-20" };
		fields.add(new DataField("Observation", "Pointing Mode", themis_details, "spacecraft_pointing_mode", "pointingMode", false, null, null, pointing, false, true));
		
		DataField descriptionMulti = new DataField("Observation", "Description", themis_details, "description", "description", false, true);
		descriptionMulti.setString(true);
		fields.add(descriptionMulti);
		
		fields.add(new DataField("Observation", "Mars Year", themis_details, "mars_year", "marsYear", true, "25", "29", null, false, true));

		DataField molaElevation = new DataField("IR Derived Science", "MOLA Elevation (km)", themis_details, "mola", "molaElevation", true, "-7630", "21020", null, false, true);
		molaElevation.setSimplifiedExpertRange(true);
		fields.add(molaElevation);

		DataField iceOpacity = new DataField("IR Derived Science", "Water Ice Opacity", themis_details, "tau_ice", "iceOpacity", true, "-0.05", "2.125", null, false, true);
		iceOpacity.setSimplifiedExpertRange(true);
		fields.add(iceOpacity);

		DataField dustOpacity = new DataField("IR Derived Science", "Dust Opacity", themis_details, "tau_dust", "dustOpacity", true, "-0.05", "4.7", null, false, true);
		dustOpacity.setSimplifiedExpertRange(true);
		fields.add(dustOpacity);


		fields.add(new DataField("IR Derived Science", "Maximum Thermal Inertia", themis_details, "ti_max", "thermalInertiaMax", true, "20", "2000", null, false, true));
		fields.add(new DataField("IR Derived Science", "Minimum Thermal Inertia", themis_details, "ti_min", "thermalInertiaMin", true, "20", "2000", null, false, true));

		DataField percentage = new DataField("Quality", "Percent Missing",themis_details, "perc_missing", "percentMissing", true, "0.01", "100", null, false, true);
		fields.add(percentage);

		String rating[] = { "", "1", "2", "3", "4", "5", "6", "7" };
		// For msip the defaults give a rating range of 4 to 7.
		DataField imageRating = new DataField("Quality", "Image Rating", themis_details, "image_rating", "imageRating", true, null, null, rating, false, true);
		if (instrumentName.equalsIgnoreCase("msip")) {
			imageRating.setDefaultValue("4");
			imageRating.setDefaultValue2("7");
		}
		fields.add(imageRating);

		String calibration[] = { "", "1", "0" };
		fields.add(new DataField("Quality", "IR Calibration Flag", themis_details, "calibration", "calibration", false, null, null, calibration, false, true));

		// Uses the list loaded by the static block. If that load was skipped or failed, it is null
		// here.
		fields.add(new DataField("Publication", "Release ID", themis_details, "release_id", "release", false, null, null, releases, false, true));
		fields.add(new DataField("Publication", "Modification date", themis_details, "product_creation_time", "creation_time", true, true));
			
		// Built after every add so that each field above is reachable by name. The has_ti field
		// created later in setFilter is put into the map by hand.
		for (DataField df : fields) {
			fieldMap.put(df.getFieldName(), df);
		}
	}

	/**
	 * Null or blank values return early, so fields keep their defaults. Names and values are
	 * trimmed before matching.
	 */
	@Override
	public void setFilter(String name, String newValue) {
		if (newValue == null || newValue.trim().length() == 0) {
			return;
		}
		name = name.trim();
		newValue = newValue.trim();
		DataField df = null;
		// Any name containing creation_time gets its value single-quoted, so "x" becomes "'x'",
		// for both the min and the max form.
		if (name.contains("creation_time")) {
			newValue = "'" + newValue + "'";
		}
		// The min and max prefixes are checked first and only when the rest is a known field.
		// "minorbit" sets the lower bound of orbit and "maxorbit" its upper bound. An unknown rest
		// falls through to the branches below.
		if (name.startsWith("min") && fieldMap.containsKey(name.substring(3))) {
			df = fieldMap.get(name.substring(3));
			df.setValue(newValue.trim());
		} else if (name.startsWith("max") && fieldMap.containsKey(name.substring(3))) {
			df = fieldMap.get(name.substring(3));
			df.setMaxValue(newValue.trim());
		} else if (name.startsWith("imageType")) {
			df = fieldMap.get(name);
			if (newValue.equalsIgnoreCase("VIS")) {
				df.setValue("f");
			} else if (newValue.contains("IR")) {
				df.setValue("t");
			} else {
				df.setValue(newValue.trim());
			}
		} else if (name.startsWith("stage")) {
			df = fieldMap.get(name);
			if (newValue.equalsIgnoreCase("RDR")) {
				df.setValue("RDR");
			} else if (newValue.equalsIgnoreCase("GEO")) {
				df.setValue("LOC%|%SMP%|%SNU%|%POL");
			} else if (newValue.equalsIgnoreCase("DCS")) {
				df.setValue("DCS");
			} else if (newValue.equalsIgnoreCase("D964")) {
				df.setValue("D964");
			} else if (newValue.equalsIgnoreCase("D875")) {
				df.setValue("D875");
			} else if (newValue.equalsIgnoreCase("D642")) {
				df.setValue("D642");
			} else if (newValue.equalsIgnoreCase("PBT")) {
				df.setValue("PBT");
			} else if (newValue.equalsIgnoreCase("RGB")) {
				df.setValue("RGB");
			} else if (newValue.equalsIgnoreCase("ALB")) {
				df.setValue("ALB");
			} else if (newValue.equalsIgnoreCase("TI")) {
				// TI does not set the stage field. Instead it sets a has_ti field, created on
				// first use, added to fields and keyed "has_ti", and later calls reuse it.
				df = fieldMap.get("has_ti");
				if (df == null) {
					df = new DataField("Observation Parameters", "Has TI", themis_details, "has_ti_product", "ti_product", false, null, null, null, false, true);
					fields.add(df);
					fieldMap.put("has_ti", df);
				}
				df.setValue("true");
			} else {
				df.setValue(newValue.trim());
			}
		} else if (fieldMap.containsKey(name)) {
			df = fieldMap.get(name);
			df.setValue(newValue.trim());
		}
	}

	/**
	 * Returns null at once for database 0. Otherwise it picks one key at random from table1,
	 * joined with table2 and table3 when set. For an internal user the query is "select
	 * themis_details.file_id from themis_details, themis_pgis_webmap where themis_details.file_id
	 * = themis_pgis_webmap.id order by random() limit 1". Any exception is printed and null is
	 * returned.
	 */
	@Override
	public String getRandomId() {
		String id = null;
		if (database == 0) {
			return null;
		}
		try {
			String query = "select " + this.table1 + "." + primaryKey + " from " + this.table1;
			if (table2 != null && table2.length() > 0) {
				query += ", " + this.table2;
			}
			if (table3 != null && table3.length() > 0) {
				query += ", " + this.table3;
			}
			query += " where ";
			query += whereClause;

			query += " order by random() limit 1";
			System.out.println("query = " + query);

			ResultData data = Database.executeQuery(database, query);

			return (data.getRow(0).getString(primaryKey));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return id;
	}

	@Override
	public String getSQL() {
		System.out.println("Generating SQL for " + (internal ? "INTERNAL" : "EXTERNAL") + " user.");
		String query = "select id, p, " + columns + " from themis_pgis_webmap, " + themis_details +" where "
		+ themis_details + ".file_id = themis_pgis_webmap.id ";
		return query;
	}

	@Override
	public String getCountSQL() {
		String query = "select count(id) from themis_pgis_webmap, " + themis_details +" where "
		+ themis_details + ".file_id = themis_pgis_webmap.id ";
		return query;
	}
	
	@Override
	public String getOrderBy() {
		String query = " ORDER BY " + themis_details +".start_time_et ASC";
		return query;
	}

	@Override
	public StampParams newInstance(boolean internal) {
		return (new ThemisStampParams("themis", internal));
	}

	@Override
	public StampParams newInstance(String instrument, boolean internal) {
		return (new ThemisStampParams(instrument, internal));
	}

	@Override
	public String getPointsQuery(String imageId, String imageType) {
		String query;
		String quotedId = imageId.replace("'", "''");
		if (imageType.startsWith("TI")){
			query = "select northern_longitude, southern_longitude, western_longitude, eastern_longitude from themis_thermal_inertia where image_id = '" + quotedId + "' ";
		} else if (imageType.startsWith("D") || imageType.startsWith("P") || (imageId.startsWith("V") && imageType.startsWith("B")) || imageType.startsWith("R") || imageType.startsWith("ALB")) {
			query = "select (360-lon) as lon,lat, framelet_id from mapgeom where file_id = '"  + quotedId +"' and point_id != 'CT'" +
					" order by framelet_id, concat(point_id)";
		} else {
			query = "select (360-lon) as lon,lat, framelet_id from frmgeom where file_id = '"  + quotedId +"' and point_id != 'CT' and band_idx = 1" +
					" order by framelet_id, concat(point_id)";

		}
		return query;
	}

	@Override
	public Long[] getImageSize(String imageId, String imageType, boolean internalUser) {
		Long[] imageSize;
		if (imageType.startsWith("TI")) {
			imageSize = new Long[2];
			imageSize[0] = new Long(-1);
			imageSize[1] = new Long(-1);

			Connection c = null;
			PreparedStatement stmt = null;
			ResultSet rs = null;

			try {
				c = Database.getPGConnection();
				rs = null;
				String query = "select lines, samples from themis_thermal_inertia where image_id = ?";
				System.out.println(query);

				stmt = c.prepareStatement(query);
				stmt.setString(1, imageId);
				rs = stmt.executeQuery();
				if (rs.next()) {
					imageSize[0] = rs.getLong(1);
					imageSize[1] = rs.getLong(2);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Closes the connection, statement and result set whether or not the query
				// succeeded.
				Database.close(c, stmt, rs);
			}

		} else {
			String loc = getImageFile(imageId, imageType, 0, null, null, null, null, internalUser);
			imageSize = ImageSizeLookup.getSizeFromFile(loc);
		}
		
		return imageSize;
	}
	
	@Override
	public String getImageFile(String imageId, String imageType, double zoom, String startx, String starty, String width, String height, boolean internalUser) {
		String loc = "";
		if (imageType.equalsIgnoreCase("BTR_NUM")) {
			imageType = "BTR";
		}
		imageType = imageType.toUpperCase();
		if (imageType.startsWith("TI_NUM")) {
			Connection c = null;
			PreparedStatement stmt = null;
			ResultSet rs = null;
			try {
				c = Database.getPGConnection();
				rs = null;
				String query = "select file_path from themis_thermal_inertia where image_id = ?";
				stmt = c.prepareStatement(query);
				stmt.setString(1, imageId);
				rs = stmt.executeQuery();
				if (rs.next()) {
					loc = rs.getString("file_path");
					if (loc != null) {
						loc = loc.trim();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				loc = "";
			} finally {
				Database.close(c, stmt, rs);
			}
		} else {
			Connection c = null;
			PreparedStatement stmt = null;
			ResultSet rs = null;
			try {
				c = Database.getPGConnection();
				rs = null;
				String schema = "thmpub";
				if (internalUser) {
					schema = "thmteam";
				}
				String query = "select location from " + schema + ".stage where file_id = ? and stage=?";
				stmt = c.prepareStatement(query);
				stmt.setString(1, imageId);
				stmt.setString(2, imageType);
				rs = stmt.executeQuery();
				if (rs.next()) {
					loc = rs.getString("location");
					if (loc != null) {
						loc = loc.trim();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				loc = "";
			} finally {
				Database.close(c, stmt, rs);
			}
		}
		int scale = (int)((zoom * 100)/getMaxResolution(imageId, imageType));
		if (scale < 1) {
			scale = 1;
		}
		String fileName;
		// PNG files are cut only when all four window values are non-empty. Cube files always go
		// through translateTIFF, even with null window values. Any other path is returned
		// unchanged.
		if (startx != null && startx.length() != 0 && starty != null && starty.length() != 0 && height != null && height.length() != 0 && width != null && width.length() != 0 && loc.endsWith("png")){
			File file = GDALTranslate.translatePNG(loc, startx, starty, width, height, scale + "");
			fileName = file.getAbsolutePath();
		} else if (loc.endsWith("cub")){
			File file = GDALTranslate.translateTIFF(loc, startx, starty, width, height, scale + "");
			fileName = file.getAbsolutePath();
		} else {
			File file = new File(loc);
			if (!file.canRead()) {
				file = null;
			}
			fileName = loc;
		}
		return fileName;
	}
	
	@Override
	public String getLocalImageFile(String imageId, String imageType) {
		String loc = "";

		Connection c = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			c = Database.getPGConnection();
			rs = null;
			String schema = "thmpub";
			if (internal) {
				schema = "thmteam";
			}
			String query = "select location from " + schema + ".stage where file_id = ? and stage=?";
			System.out.println(query);

			stmt = c.prepareStatement(query);
			stmt.setString(1, imageId);
			stmt.setString(2, imageType);
			rs = stmt.executeQuery();
			if (rs.next()) {
				loc = rs.getString("location");
				if (loc != null) {
					loc = loc.trim();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			loc = "";
		} finally {
			Database.close(c, stmt, rs);
		}

		return loc;
	}

	
	@Override
	public double getMaxResolution(String imageId, String imageType) {
		double maxPPD = 2048.0;
		if (imageId.startsWith("V")) {
			maxPPD = 2048.0;
		} else {
			maxPPD = 512.0;
		}
		return maxPPD;
	}

	/**
	 * Standalone scan. For each stage code it lists the file ids whose stagelist contains the code
	 * followed by a comma, checks that each resolved file exists, and writes per-type and total
	 * counts and times to a report file.
	 */
	public static void main(String args[]) {
		try {
			File outfile = new File("/u/scanuser/themis-scan.txt");
			PrintStream out = new PrintStream(outfile);

			boolean internal_user = true;
			String[] imageTypes = { "ABR", "BTR", "BWS", "BWS2", "PBT", "GEO", "RDR", "EDR", "D642","D875", "D964", "DCS", "TI", "RGB", "ALB" };
			long[] foundCnt = new long[imageTypes.length];
			long[] missingCnt = new long[imageTypes.length];

			long originalStart = System.currentTimeMillis();
			String schema = internal_user ? "thmteam" : "thmpub";
			out.println("Starting scan for " +( internal_user ? "THEMIS TEAM" : "PUBLIC")+ " data files....");

			ThemisStampParams stamps = new ThemisStampParams("themis",internal_user);
			int i = 0;
			for (String imageType : imageTypes) {
				long startTime = System.currentTimeMillis();
				out.println("Starting scan for " + imageType + " files:");
				// The trailing comma in the pattern means BWS does not match BWS2. TI is resolved
				// through the stage table, because only TI_NUM-prefixed types go to the
				// thermal-inertia table.
				String query = "select file_id, stagelist from " + schema + ".themis_details where stagelist like '%" + imageType + ",%'";
				ResultData fields = Database.executeQuery(1, query);
				int cnt = 0;
				for (ResultRow row : fields) {
					String fileid = row.getString(1);
					String fileLoc = stamps.getImageFile(fileid, imageType, 0, null, null, null, null, internal_user);
					File f = new File(fileLoc);
					if (f.exists()) {
						foundCnt[i]++;
					} else {
						missingCnt[i]++;
						out.println("Missing " + imageType + " for " + fileid);
					}
					// cnt is compared before it is incremented, so progress prints at rows 1,
					// 1001, 2001 and so on, showing 1, 1001 and so on.
					if (cnt++ % 1000 == 0) {
						System.out.println("cnt = " + cnt);
					}
				}
				long delta = System.currentTimeMillis() - startTime;
				out.println(imageType + " files found: " + foundCnt[i]);
				out.println(imageType + " files missing: " + missingCnt[i]);
				out.println("Time elapsed scanning for " + imageType + ": " + delta + " ms");
				i++;
			}

			out.println("Summary: ");
			int totalFound = 0;
			int totalMissing = 0;
			// Adds the per-type arrays into the grand totals after all types have been scanned.
			for (int ii = 0; ii < imageTypes.length; ii++) {
				out.println(imageTypes[ii] + " found: " + foundCnt[ii]);
				out.println(imageTypes[ii] + " missing: " + missingCnt[ii]);
				totalFound += foundCnt[ii];
				totalMissing += missingCnt[ii];
			}
			out.println("Total files found: "+ totalFound);
			out.println("Total files missing: "+ totalMissing);
			out.println("Total time spent scanning: "+(System.currentTimeMillis() - originalStart) + " ms");

			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public HashMap<String, String> getLayerParams() {
		HashMap<String, String> parameters = new LinkedHashMap<String, String>();
		parameters.put("PLOT_UNITS", "Temperature (K)");
		return parameters;
	}
	
	@Override
	public String[] getBrowseURLs(String imageId) {
		String[] httpPath = new String[1];
		if (internal) {
			httpPath[0] = "https://themis-team.example/img/" + imageId
					+ ".html";
		} else {
			httpPath[0] = "http://themis-data.example/img/" + imageId
					+ ".html";
		}
		return httpPath;
	}
	
	@Override
	public List<String> getImageTypes(String imageId, String version) throws Exception {
		String themis_details = "themis_details";
		if(!this.internal) {
			themis_details += "_public";
		}
		HashSet<String> imageTypes = new HashSet<String>();
		try {
			Connection c = Database.getPGConnection();
			ResultSet rs = null;
			// one placeholder per comma-separated image id
			String imageIds = "?";
			String[] ids = { imageId };
			// For "a,b,c" the loop builds "?,?,?," and the trailing comma is then cut off, leaving
			// three placeholders bound in order below.
			if (imageId.contains(",")) {
				ids = imageId.split(",");
				imageIds = "";
				for (String id : ids) {
					imageIds += "?,";
				}
				imageIds = imageIds.substring(0, imageIds.length()-1);
			}
	
			String query = "select stage from "+themis_details+" where file_id in (" + imageIds + ")";
			System.out.println(query);
	
			PreparedStatement stmt = c.prepareStatement(query);
			for (int i = 0; i < ids.length; i++) {
				stmt.setString(i + 1, ids[i]);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				String stages = rs.getString(1);
				if (stages.contains("BTR")) {
					imageTypes.add("BTR");
					if (FeaturesByVersion.isFeatureSupported("Numeric Stamps", version)) {
						imageTypes.add("BTR_NUM");
					}
				}
				if (stages.contains("ABR")) {
					imageTypes.add("ABR");
				}
				if (stages.contains("PBT")) {
					imageTypes.add("PBT");
				}
				if (stages.contains("D964")) {
					imageTypes.add("D964");
				}
				if (stages.contains("D875")) {
					imageTypes.add("D875");
				}
				if (stages.contains("D642")) {
					imageTypes.add("D642");
				}
				if (stages.contains("BWS") && imageId.startsWith("I")) {
					imageTypes.add("BWS");
				}
				if (stages.contains("BWS") && imageId.startsWith("V") && FeaturesByVersion.isFeatureSupported("THEMIS BWS", version)) {
					imageTypes.add("BWS");
				}
				if (stages.contains("RGB") && imageId.startsWith("V") && FeaturesByVersion.isFeatureSupported("THEMIS BWS", version)) {
					imageTypes.add("RGB");
				}
				if(stages.contains("ALB")) {
					imageTypes.add("ALB");
				}
				if (stages.contains("TIN")  && FeaturesByVersion.isFeatureSupported("THEMIS TI Stamps", version)) {
					imageTypes.add("TI_NUM");
				}
			}
	
			Database.close(c, stmt, rs);
		} catch (Exception e) {
			throw e;
		}
		ArrayList<String> imageTypesArray = new ArrayList<String>();
		imageTypesArray.addAll(imageTypes);
		return imageTypesArray;
	}

	@Override
	public HashMap<String, String> getProjectionParams(String imageId,String imageType) {
		String schema = "thmpub";
		if(this.internal) {
			schema = "thmteam";
		}
		HashMap<String, String> params = new LinkedHashMap<String, String>();
		params = new HashMap<String, String>();
		// The id has its single quotes doubled because it is embedded directly in the queries
		// below.
		String quotedId = imageId.replace("'", "''");
	
		if(imageType.startsWith("D") || imageType.startsWith("PBT")) {
			params.put("ignore_value", "0");
		}
		// For V ids, BWS, RGB and ALB also treat 0 as the ignore value. The summing value comes
		// from the first row of the internal details table for that id.
		if(imageId.startsWith("V")) {
			if(imageType.equalsIgnoreCase("BWS") || imageType.equalsIgnoreCase("RGB") || imageType.equalsIgnoreCase("ALB"))  {
				params.put("ignore_value", "0");
			}
			String query = "select spatial_summing from themis_details where file_id = '" + quotedId + "'";
			ResultData dataset = Database.executeQuery(1, query);
			ResultRow row = dataset.getRow(0);
			String summing = row.getString(1);
			params.put("summing", summing);
		}
		// The BTR prefix already covers BTR_NUM, so both are numeric temperatures in kelvin, as is
		// PBT.
		if (imageType.startsWith("BTR") || imageType.startsWith("BTR_NUM") || imageType.startsWith("PBT")) {
			params.put("numeric", "1");
			params.put("units", "K");
			params.put("unit_desc", "Temperature");
		}
		// Projection settings come from the thermal-inertia row. SIMPLE_CYLINDRICAL is renamed
		// CYLINDRICAL and other projections pass through. String values are trimmed, except the
		// minimum and maximum values.
		if (imageType.startsWith("TI_NUM")) {
			params.put("numeric", "1");
			params.put("units", "J/m^2/K/s^1/2");
			params.put("unit_desc", "Thermal Inertia");
			String query = "select map_projection, latitude_type, longitude_system, center_longitude, map_scale, map_resolution, line_projection_offset, sample_projection_offset, radius_ab, radius_c, min_value, max_value, samples, lines from themis_thermal_inertia where image_id = '" + quotedId + "'";
			ResultData dataset = Database.executeQuery(1, query);
			ResultRow row = dataset.getRow(0);
			String proj = row.getString("map_projection").trim();
			if(proj.equalsIgnoreCase("SIMPLE_CYLINDRICAL")) {
				proj = "CYLINDRICAL";
			}
			params.put("map_projection_type", proj);
			params.put("line_projection_offset", row.getString("line_projection_offset").trim());
			params.put("map_resolution", row.getString("map_resolution").trim());
			params.put("map_scale", row.getString("map_scale").trim());
			params.put("sample_projection_offset", row.getString("sample_projection_offset").trim());
			params.put("center_longitude", row.getString("center_longitude").trim());
			params.put("minValue", row.getString("min_value"));
			params.put("maxValue", row.getString("max_value"));
		}
		if (imageType.startsWith("ALB")) {
			params.put("numeric", "1");
			params.put("units", "");
			params.put("unit_desc", "Albedo");
		}
		if (imageType.startsWith("ABR") || imageType.startsWith("BTR") || imageType.startsWith("PBT")) {
			params.put("pdsImage", "1");
			params.put("realFramePoints", "1");
		}
		if(imageType.startsWith("D")) {
			params.put("themisDCS", "1");
			params.put("realFramePoints", "1");
		}
		if(imageType.startsWith("BWS") && imageId.startsWith("I")) {
			params.put("realFramePoints", "1");
			params.put("fullImageLocal", "1");
		}
		if(imageType.startsWith("BWS") && imageId.startsWith("V")) {
			params.put("realFramePoints", "1");
			params.put("fullImageLocal", "1");
	
		}
		// Every type except the TI family is flagged for special handling.
		if(!imageType.startsWith("TI")) {
			params.put("specialHandling", "1");
		}
		return params;
	}

}
