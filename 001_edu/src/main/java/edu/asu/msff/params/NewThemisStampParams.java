/*
 * Describes the THEMIS image catalogue to the stamp search service and answers per-image questions
 * about it. The static block loads the release-ID choices once when the class loads. The
 * constructor then builds the searchable DataField list and indexes it in fieldMap. setFilter
 * writes request values into those fields, and getSQL, getCountSQL and getOrderBy wrap the
 * parent's whereClause into the select, count and sort text. The remaining methods query the
 * schema picked in init for stage lists, sizes, file locations and projection settings, with
 * isProjected choosing between projected-product tables and framelet geometry.
 */
package edu.asu.msff.params;

import edu.asu.msff.DataField;
import edu.asu.msff.service.Database;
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
import java.util.LinkedHashMap;
import java.util.List;

public class NewThemisStampParams extends GenericStampParams implements StampParams {

	static {
		try {
			System.out.println("Hostname: " + InetAddress.getLocalHost().getHostName());
			if (!InetAddress.getLocalHost().getHostName().startsWith("buildhost")) {
				releases = initOptions("release_id", "thmpub.themis_details", new String[]{""});
				System.out.println("Initialized themis values");
			}
		} catch (Exception e) {
			System.out.println("Unable to intialize themis values");
		}

	}

	/**
	 * Returns the distinct values of one column, sorted, with an empty first entry for the "no
	 * choice" option. For example, database values A and B give {"", "A", "B"}. If the query
	 * throws, vals stays null and the caller's defaults are returned instead.
	 */
	private static String[] initOptions(String column, String table, String[] defaults) {
		String[] vals = null; 
		try {
			ResultData data = Database.executeQuery(1, "select distinct("+column+") from "+table+ " order by "+column);
			ArrayList<String> dbVals = new ArrayList<String>();
			for (ResultRow row : data) {
				dbVals.add(row.getString(1));
			}

			vals = new String[dbVals.size()+1];
			vals[0] = "";
			for (int i=1;i<vals.length;i++) {
				vals[i] = dbVals.get(i-1);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			// The length test keeps any successful result, even an empty table, when defaults has
			// one entry. In that case vals is {""}, which is not shorter than defaults.
			if (vals == null || vals.length < defaults.length) {
				System.out.println("NEW_THEMIS: Using defaults for "+column);
				vals = defaults;
			} else {
				System.out.println("NEW_THEMIS values populated from database for: "+column);			
			}
		}
		return vals;
	}

	/**
	 * Either thmteam or thmpub, as set by init. Every per-image query in this class prefixes its
	 * tables with it.
	 */
	String schema;
	/**
	 * Fully qualified details table, copied from table1 in the constructor and used by the field
	 * definitions and getImageTypes.
	 */
	String themis_details;
	/**
	 * Release-ID option list shared by all instances and passed to the Release ID field; null when
	 * the static block skipped the database.
	 */
	static String[] releases;

	/**
	 * Sets the parent's table and key settings; internal users are pointed at the team schema and
	 * everyone else at the public one. table1 built here is what the constructor copies into
	 * themis_details.
	 */
	protected void init(boolean internal) {
		database = 1;
		primaryKey = "file_id";
		polygonCol = "pgis_outline";
		if (internal) {
			System.out.println("Setting schema to 'thmteam'");
			schema = "thmteam";
		} else {
			System.out.println("Setting schema to 'thmpub'");
			schema = "thmpub";
		}
		this.table1 = schema+".themis_details";
		this.table2 = "";
		this.jmarsFields = "*";
		this.jmarsFields2 = "";
		this.instrumentName = "NEW_THEMIS";		
	}
	
	String columns;
	/**
	 * Builds the complete filter field list from scratch: fields is cleared first so nothing
	 * inherited from the parent remains. The "msip" edition only changes defaults: VIS image type,
	 * summing 1 to 1 and rating 4 to 7.
	 */
	public NewThemisStampParams(String edition, boolean internalUser) {
		super(internalUser);
		fields.clear();
		this.internal = internalUser; // used by getSQL() and getBrowseURLs()
		// Reads table1, so init must already have run by this point.
		themis_details = this.table1;
		columns = themis_details + ".*";

		// Image Location
		DataField fileid = new DataField("Image Location", "Image ID(s)", themis_details,
				"file_id", "idList", false, true);
		fileid.setString(true);
		fields.add(fileid);
		String[] imageTypes = { "", "VIS", "IR" };
		DataField detectorType = new DataField("Image Location", "Image Type", themis_details,
				"detector_id", "imageType", false, null,null, imageTypes, false, false);
		if (edition.equalsIgnoreCase("msip")) {
			detectorType.setDefaultValue("VIS");
		}
		fields.add(detectorType);
		fields.add(new DataField("Image Location", "Longitude (East)", themis_details,
				"p", "longitude", true, false));
		fields.add(new DataField("Image Location", "Latitude (North)", themis_details,
				"p", "latitude", true, false));
		DataField localTime = new DataField("Image Location", "Local time (24.0 hr)", themis_details,
				"local_solar_time", "localTime", true, "0", "24", null, false, true);
		fields.add(localTime);

		// Viewing Conditions
		DataField solarLong = new DataField("Viewing Conditions", "Solar Longitude", themis_details,
				"solar_longitude", "solarLongitude",true, "0", "360",null, false, false);
		fields.add(solarLong);
		fields.add(new DataField("Viewing Conditions", "Orbit", themis_details,"orbit", "orbit", true, false));
		DataField surfaceTemp = new DataField("Viewing Conditions", "IR Surface Temperature (K)", themis_details,
				"surf_temp", "surfaceTemp", true, "0", "400",null, false, false);
		surfaceTemp.setSimplifiedExpertRange(true);
		fields.add(surfaceTemp);
		fields.add(new DataField("Viewing Conditions", "Incidence Angle", themis_details,
				"incidence_angle", "incidenceAngle",true, "0", "180", null, false, false));
		fields.add(new DataField("Viewing Conditions", "Emission Angle", themis_details,
				"emission_angle", "emissionAngle",true, "0", "90",null, false, false));
		fields.add(new DataField("Viewing Conditions", "North Azimuth Angle", themis_details,
				"north_azimuth_angle", "northAzimuthAngle",true, "0", "360",null, false, false));
		DataField acquiredDays = new DataField("Viewing Conditions", "Days Since Acquisition", themis_details,
				"start_timestamp", "dateAcquired",true, "0", "3500",null, false, true);
		acquiredDays.setJMARSOnly(true);
		fields.add(acquiredDays);
		DataField timeAcquired = new DataField("Viewing Conditions", "Start Time", themis_details,
				"start_timestamp", "startTime",true, "", "",null, false, true);
		timeAcquired.setDateType(true);
		fields.add(timeAcquired);

		// Observation
		String[] stages = { "", "ABR", "BTR","BWS", "EDR", "RDR", "GEO","DCS", "D964", "D875", "D642", "PBT", "R2B", "RGB", "ALB", "TI" };
		DataField stage = new DataField("Observation",
				"Processing Stage", themis_details, "stagelist",
				"stagelist", false, null, null, stages, false, true);
		stage.setString(true); // Return value as string instead of number
		fields.add(stage);
		fields.add(new DataField("Observation", "Resolution (km)",
				themis_details, "line_res_km", "resolution", true, "0", "1.7",null, false, true));
		fields.add(new DataField("Observation", "Duration (sec)",
				themis_details, "image_duration", "duration", true, "0", "1076",null, false, true));
		// Allow multiple selection
		String[] bands = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10" };
		DataField selectedBands = new DataField("Observation", "Bands",
				themis_details, "band_", "bandlist", false,null, null, bands, true, true);
		fields.add(selectedBands);

		// Allow single selection
		String[] summings = { "", "1", "2", "4", "8", "16", "32" };
		DataField summing = new DataField("Observation","Summing", themis_details, "spatial_summing",
								"summing", true, null, null, summings, false, true);

		if (edition.equalsIgnoreCase("msip")) {
			summing.setDefaultValue("1");
			summing.setDefaultValue2("1");
		}
		fields.add(summing);

		fields.add(new DataField("Observation",
				"Roll Angle (degrees)", themis_details, "roll", "rollAngle",true, "-20", "20",null, false, true));
		fields.add(new DataField("Observation",
				"Yaw Angle (degrees)", themis_details, "yaw", "yawAngle",true, "0", "12", null, false, true));
		String pointingModes[] = {"","ALL_BUT_ODY_MANEUVER", "NADIR", "OFF-NADIR", "HGA_MITIGATION_R-10",
				"HGA_MITIGATION_R-15","HGA_MITIGATION_R-20","HGA_MITIGATION_R-25","HGA_MITIGATION_Y+12","HGA_MITIGATION_Y+5",
				"ODY_MANEUVER"
		};
		DataField pointing = new DataField("Observation", "Pointing Mode", themis_details,
				"spacecraft_pointing_mode", "pointingMode", false, null,null, pointingModes, false, true);
		// Set for every edition, unlike the msip-only defaults above.
		pointing.setDefaultValue("ALL_BUT_ODY_MANEUVER");
		fields.add(pointing);
		DataField desc = new DataField("Observation", "Description", themis_details,
				"description", "description", false, true);
		desc.setString(true);
		fields.add(desc);
		fields.add(new DataField("Observation", "Mars Year", themis_details,
				"mars_year", "marsYear", true, "25", "29", null, false, true));

		// IR Derived Science
		DataField molaElevation = new DataField("IR Derived Science", "MOLA Elevation (km)", themis_details,
					"mola","molaElevation", true, "-7630", "21020", null, false, true);
		molaElevation.setSimplifiedExpertRange(true);
		fields.add(molaElevation);

		DataField iceOpacity = new DataField("IR Derived Science", "Water Ice Opacity", themis_details,
					"tau_ice", "iceOpacity", true, "-0.05", "2.125", null, false, true);
		iceOpacity.setSimplifiedExpertRange(true);
		fields.add(iceOpacity);

		DataField dustOpacity = new DataField("IR Derived Science",	"Dust Opacity", themis_details,
					"tau_dust", "dustOpacity", true, "-0.05", "4.7",null, false, true);
		dustOpacity.setSimplifiedExpertRange(true);
		fields.add(dustOpacity);

		fields.add(new DataField("IR Derived Science", "Maximum Thermal Inertia", themis_details,
				"ti_max", "thermalInertiaMax", true, "20","2000", null, false, true));
		fields.add(new DataField("IR Derived Science", "Minimum Thermal Inertia", themis_details,
				"ti_min", "thermalInertiaMin", true, "20", "2000", null, false, true));

		// VIS Derived Science
		fields.add(new DataField("VIS Derived Science", "Albedo", themis_details,
				"alb_avg", "albedoAvg", true, "0", "1", null, false, true));
		fields.add(new DataField("VIS Derived Science", "TES Albedo", themis_details,
				"tes_alb_avg", "tesAlbedoAvg", true, "0", "1", null, false,true));

		// Quality
		fields.add(new DataField("Quality", "Percent Missing",
				themis_details, "perc_missing", "percentMissing", true, "0.01", "100",null, false, true));
		String[] imageRatings = { "", "1", "2", "3", "4", "5", "6", "7" };
		DataField imageRating = new DataField("Quality",
				"Image Rating", themis_details, "image_rating",
				"imageRating", true, null,null, imageRatings, false, true);

		if (edition.equalsIgnoreCase("msip")) {
			imageRating.setDefaultValue("4");
			imageRating.setDefaultValue2("7");
		}
		fields.add(imageRating);

		String[] calibrationValues = { "","1", "0" }; 
		fields.add(new DataField("Quality",	"IR Calibration Flag", themis_details, "calibration",
				"calibration", false, null, null, calibrationValues, false, true));

		// Publication
		fields.add(new DataField("Publication",	"Release ID", themis_details,
				"release_id", "release", false, null,null, releases, false, true));
		fields.add(new DataField("Publication", "Modification date", themis_details,
				"product_modification_date", "modification_date",true, true));

		
		// Index the fields by name for setFilter()
		for (DataField df : fields) {
			fieldMap.put(df.getFieldName(), df);
		}

		// Fallback for when init has not set schema, so the later queries never build a table name
		// without a schema.
		if (this.schema == null || this.schema.length() == 0) {
			this.schema = "thmpub";
		}
	}

	// common: look for the field name corresponding
	// to incoming field name in the DataFields
	// begin with substring min/max, look for the field name and set
	public void setFilter(String fieldn, String value) {
		if (value == null || value.trim().length() == 0) {
			return;
		}

		fieldn = fieldn.trim();
		value = value.trim();
		DataField theField = null;

		// A field name containing modification_date has its value quoted before use. For example,
		// "minmodification_date" with value X becomes a lower bound of 'X'.
		if(fieldn.contains("modification_date")) {
			value = "'"+value+"'";
		}
		// range bounds arrive as the field name prefixed with min/max
		if (fieldn.startsWith("min") && fieldMap.containsKey(fieldn.substring(3))) {
			theField = fieldMap.get(fieldn.substring(3));
			theField.setValue(value.trim());
		} else if (fieldn.startsWith("max") && fieldMap.containsKey(fieldn.substring(3))) {
			theField = fieldMap.get(fieldn.substring(3));
			theField.setMaxValue(value.trim());
		} else if (fieldn.startsWith("stagelist")) {
			theField = fieldMap.get(fieldn);
			if (value.equalsIgnoreCase("GEO")) {
				theField.setValue("LOC%|%SMP%|%SNU%|%POL");
			} else
				theField.setValue(value.toUpperCase());
		} else if (fieldMap.containsKey(fieldn)) {
			theField = fieldMap.get(fieldn);
			theField.setValue(value.trim());
		}

	}

	/**
	 * id and p are aliases for file_id and pgis_outline, followed by every details column. The
	 * condition comes from whereClause in the parent, which must already be built from the fields.
	 */
	public String getSQL() {
		System.out.println("Generating SQL for " + (this.internal ? "INTERNAL" : "EXTERNAL")
				+ " user.");
		String sql;
		sql = "select file_id as id, pgis_outline as p, " + columns + " from "
				+ table1 + " where " + this.whereClause;
		
		return sql;
	}

	/**
	 * Uses the same table and whereClause as getSQL, so both counts and rows follow the same
	 * filters.
	 */
	public String getCountSQL() {
		String sql;
		sql = "select count(file_id) from " + table1
				+ " where " + this.whereClause;
		return sql;
	}
	
	/**
	 * Returns only the ORDER BY part, with a leading space, so the caller can append it after
	 * getSQL's text.
	 */
	public String getOrderBy()
	{
		String sql;
		sql = " ORDER BY "+ table1 + ".start_time_et ASC";
		return sql;
	}

	/**
	 * Always uses the "themis" edition, so new instances never get the msip defaults.
	 */
	public StampParams newInstance(boolean internal) {
		StampParams sp = new NewThemisStampParams("themis", internal);
		return sp;
	}

	/**
	 * Projected products are read from projgeom joined to stage on both file and projection.
	 * Otherwise, outline points for band index 1 are read from frmgeom, excluding point_id 'CT',
	 * ordered by framelet and point, with longitude reported as 360 minus the stored value.
	 */
	public String getPointsQuery(String fileId, String imageType) {
		String query = "";
		if(isProjected(fileId, imageType)) {
			query = "select p.projection, ctr_lat, ctr_lon, scale, resolution, line_offset, sample_offset, samples, lines from "+schema+".projgeom p, "+schema+".stage s where "+
					"p.file_id = s.file_id and p.projection=s.projection "+
					"and p.file_id = "+literal(fileId)+" and stage = "+literal(imageType);
		} else {
			query = "select (360-lon) as lon,lat, framelet_id from "+schema+".frmgeom "+
					"where file_id = "+literal(fileId)+" and point_id != 'CT' and band_idx = 1"+
					" order by framelet_id, point_id" ;
		}

		return query;
	}

	/**
	 * Returns {lines, samples}, both -1 when no row matches or the query fails. Types beginning
	 * with TI read the thermal inertia table, keyed by image ID only, so only one parameter is
	 * bound.
	 */
	public Long[] getImageSize(String filename, String imageType, boolean internal) {
		Long[] size = new Long[2];
		size[0] = new Long(-1);
		size[1] = new Long(-1);
		String query = "";
		
		if(imageType.startsWith("TI")) {
			query = "select lines, samples from themis_thermal_inertia where image_id = ?";
		} else {
			query = "select samples, lines from "+schema+".stage s where "+
			"s.file_id = ? and stage = ?";
		}

		Connection c = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			c = Database.getPGConnection();
			stmt = c.prepareStatement(query);
			stmt.setString(1, filename);
			if(!imageType.startsWith("TI")) {
				stmt.setString(2, imageType);
			}
			rs = null;
			System.out.println(query);
			rs = stmt.executeQuery();
			if(rs.next()) {
				// Columns are read by name, so the differing select order of the two queries does
				// not matter.
				size[0] = rs.getLong("lines");
				size[1] = rs.getLong("samples");
			}

		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			// Closes the connection, statement and result set whether or not the query succeeded.
			Database.close(c, stmt, rs);
		}
		System.out.println("SIZE = "+size[0]+" : "+size[1]);
		return size;
	}
	public String getLocalImageFile(String filename, String imageType) {
		Connection c = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String loc = "";
		try {
			c = Database.getPGConnection();

			String query = "select file_id, stage, location from "+schema+".stage where file_id=? and stage=?";
			stmt = c.prepareStatement(query);
			stmt.setString(1, filename);
			stmt.setString(2, imageType);
			System.out.println("File loc query = "+query);
			rs = stmt.executeQuery();

			if(!rs.next()) {
				return "";
			}
			loc = rs.getString("location");
			if(loc.startsWith("file://")) {
				loc = loc.substring(7);
			}

			return loc;

		} catch(Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			Database.close(c, stmt, rs);
		}
	}
	/**
	 * The scale is 100 times zoom over the image's maximum resolution, with a floor of 1. Zoom 0
	 * gives 1, and zoom 32 on an unprojected V image gives 3200/2048 = 1.5625. The branches are
	 * tested in order. A PNG with all four window values is cropped through GDALTranslate. A .cub
	 * file is always translated to TIFF, even without a window. .IMG files, and any file when
	 * startx is null, return the stored path. Every other case goes to translatePNG.
	 */
	public String getImageFile(String filename, String imageType, double zoom, String startx, String starty, String width, String height, boolean internalUser) {
		String loc = getLocalImageFile(filename, imageType);
		double scale = (zoom*100)/getMaxResolution(filename, imageType);
		if(scale < 1) {
			scale = 1;
		}
		if(startx != null && startx.length() != 0 && starty != null && starty.length() != 0 && height != null && height.length() != 0 && width != null && width.length() != 0 && loc.endsWith("png")) {
			File file = GDALTranslate.translatePNG(loc, startx, starty, width, height, scale+"");
			loc = file.getAbsolutePath();
		} else if(loc.endsWith("cub")) {
			File file = GDALTranslate.translateTIFF(loc, startx, starty, width, height,  scale+"");
			loc = file.getAbsolutePath();			
		} else if(loc.endsWith("IMG")) {
			File file = new File(loc);
			if(!file.canRead()) {
				file = null;
			}
		} else if(startx == null) {
			File file = new File(loc);
			if(!file.canRead()) {
				file = null;
			}
		} else {
			File file = GDALTranslate.translatePNG(loc, startx, starty, width, height, scale+"");
			loc = file.getAbsolutePath();
		}
		return loc;
	}

	/**
	 * Projected products use the resolution column of the first projgeom/stage row. Unprojected
	 * ones use 2048 for IDs starting with V and 512 for all others.
	 */
	public double getMaxResolution(String filename, String imageType) {
		double maxPPD = 16;
		if(isProjected(filename, imageType)) {
			String query = "select p.projection, ctr_lat, ctr_lon, scale, resolution, line_offset, sample_offset, samples, lines from "+schema+".projgeom p, "+schema+".stage s where "+
			"p.file_id = s.file_id and p.projection=s.projection "+
			"and p.file_id = ? and stage = ?";
			System.out.println("query = "+query);
			ResultData dataset = Database.executeQuery(1, query, filename, imageType);
			ResultRow row = dataset.getRow(0);
			System.out.println("resolution = "+row.getString("resolution"));
			return row.getDouble("resolution");

		} else {
			if(filename.startsWith("V")) {
				maxPPD = 2048;
			} else {
				maxPPD = 512;
			}
		}
		return maxPPD;
	}

	/**
	 * Standalone scan: for each listed stage it lists catalogue rows whose stage column contains
	 * that code followed by a comma. It resolves each row's file through getImageFile, with zoom 0
	 * and no window, and writes found and missing counts, with timings, to a text file.
	 */
	public static void main(String[] args) 
	{
		try {
			File outfile = new File("/u/scanuser/themis-scan.txt");
			PrintStream out = new PrintStream(outfile);
			boolean internal_user = true; 
			String[] imageTypes = {"ABR", "BTR","BWS","BWS2", "PBT", "GEO", "RDR", "EDR","D642", "D875", "D964", "DCS" };
			long[] foundCnt = new long[imageTypes.length];
			long[] missingCnt = new long[imageTypes.length];

			long originalStart = System.currentTimeMillis();
			String imageType = "BTR";
			// internal_user is fixed to true here, so the team table is always the one scanned.
			String table_name = (internal_user) ? "themis_details" : "themis_details_public";
			
			out.println("Starting scan for "+(internal_user ? "THEMIS TEAM" : "PUBLIC")+" data files....");
			NewThemisStampParams stamps = new NewThemisStampParams("themis", internal_user); 
			for (int i=0;i<imageTypes.length;i++) {
				imageType = imageTypes[i];

				long startTime = System.currentTimeMillis();
				
				out.println("Starting scan for "+imageType+" files:");
				// For each image get full path and check existence
				String sql = "select file_id, stage from "+table_name+" where stage like '%"+imageType+",%'"; 
				ResultData fields = Database.executeQuery(1, sql);
				for (ResultRow row : fields) {
					String fileid = row.getString(1);
					// With a null window, only .cub locations go through a translation step; other
					// locations come back as stored.
					String fileLoc = stamps.getImageFile(fileid, imageType, 0.0, null, null, null, null, internal_user);
					File f = new File(fileLoc);
					if (f.exists()) {
						foundCnt[i]++;
					} else {
						missingCnt[i]++;
						out.println("Missing "+imageType+" for "+fileid);
					}

				}
				long delta = System.currentTimeMillis() - startTime;
				out.println(imageType+" files found: "+foundCnt[i]);
				out.println(imageType+" files missing: "+missingCnt[i]);
				out.println("Time elapsed scanning for "+imageType+": "+ delta+ " ms");
			}
			
			out.println("Summary: ");
			int totalFound = 0;
			int totalMissing = 0;
			for (int i=0;i<imageTypes.length;i++) {
				out.println(imageTypes[i]+" found: "+foundCnt[i]);
				out.println(imageTypes[i]+" missing: "+missingCnt[i]);
				totalFound += foundCnt[i];
				totalMissing += missingCnt[i];
			}
			out.println("Total files found: "+totalFound);
			out.println("Total files missing: "+totalMissing);
			out.println("Total time spent scanning: "+(System.currentTimeMillis()-originalStart)+" ms");
			out.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	@Override
	public HashMap<String, String> getLayerParams() {
		// LinkedHashMap keeps insertion order, although here there is only one entry.
		HashMap<String, String> parameters = new LinkedHashMap<String, String>();
		parameters.put("PLOT_UNITS", "Temperature (K)");
		return parameters;
	}

		/**
		 * Returns one browse-page address, built from the filename plus ".html" on the team site
		 * for internal users and on the public site for everyone else.
		 */
		public String[] getBrowseURLs(String filename) {
			String[] httpPath = new String[1];
			if (this.internal){
				httpPath[0] = "https://team.themis.example/img/"+ filename + ".html";
			}
			else{
				httpPath[0] = "http://data.themis.example/img/"+ filename + ".html";
			}
			return httpPath;
		}
		
	public List<String> getImageTypes( String imageId, String version ) throws Exception {
		List<String> imageTypes = new ArrayList<String>();
		try {
			Connection c = Database.getPGConnection();
			PreparedStatement stmt = null;
			ResultSet rs = null;
			boolean includesTI = false;
			// In the multi-ID branch the I/V prefix tests below use the whole joined string, so
			// only the first ID's prefix counts.
			if(imageId.contains(",")) {
				String[] ids = imageId.split(",");
				String imageIds = "";
				for(String id : ids) {
					// Builds one placeholder per ID, then drops the final comma. For example,
					// "a,b" gives "?,?".
					imageIds += "?,";
				}
				imageIds = imageIds.substring(0, imageIds.length()-1);

				String query = "select stagelist from "+themis_details+" where file_id in ("+imageIds+")";
				System.out.println(query);
				stmt = c.prepareStatement(query);
				for(int i = 0; i < ids.length; i++) {
					stmt.setString(i + 1, ids[i]);
				}
				rs = stmt.executeQuery();
				while(rs.next()) {
					String stageStr = rs.getString(1);
					// Each stagelist is split on commas and compared exactly. The contains check
					// keeps a type from being added twice when several images share it.
					String[] stages = stageStr.split(",");
					for(String stage : stages) {
						if(!imageTypes.contains(stage)) {
							if(stage.equals("BTR")) {
								imageTypes.add("BTR");
							}
							if(stage.equals("ABR")) {
								imageTypes.add("ABR");
							}
							if(stage.equals("PBT")) {
								imageTypes.add("PBT");
							}
							if(stage.equals("D964")) {
								imageTypes.add("D964");
							}
							if(stage.equals("D875")) {
								imageTypes.add("D875");
							}
							if(stage.equals("D642")) {
								imageTypes.add("D642");
							}
							if(stage.equals("BSNU")) {
								imageTypes.add("BSNU");
							}
							if(stage.equals("BEQR")) {
								imageTypes.add("BEQR");
							}
							if(stage.equals("BPOL")) {
								imageTypes.add("BPOL");
							}
							if(stage.equals("BWS2")) {
								imageTypes.add("BWS2");
							}
							if(stage.equals("BWS") && imageId.startsWith("I")) {
								imageTypes.add("BWS");
							}
							if(stage.equals("BWS") && imageId.startsWith("V") && FeaturesByVersion.isFeatureSupported("THEMIS BWS", version)) {
								imageTypes.add("BWS");
							}
							if(stage.equals("RGB") && imageId.startsWith("V") && FeaturesByVersion.isFeatureSupported("THEMIS BWS", version)) {
								imageTypes.add("RGB");
							}
							if(stage.equals("R2B") && imageId.startsWith("V") && FeaturesByVersion.isFeatureSupported("THEMIS BWS", version)) {
								imageTypes.add("R2B");
							}
							if(stage.equals("ALB")) {
								imageTypes.add("ALB");
							}
						}
					}
				}
			} else {
				String query = "select stagelist from "+themis_details+" where file_id=?";

				System.out.println("query = "+query);
				System.out.println("version = "+version);

				stmt = c.prepareStatement(query);
				stmt.setString(1, imageId);
				rs = stmt.executeQuery();
				if(rs.next()) {
					String stages = rs.getString(1);
					if(stages.contains("BTR")) {
						imageTypes.add("BTR");
					}
					if(stages.contains("ABR")) {
						imageTypes.add("ABR");
					}
					if(stages.contains("PBT")) {
						imageTypes.add("PBT");
					}
					if(stages.contains("D964")) {
						imageTypes.add("D964");
					}
					if(stages.contains("D875")) {
						imageTypes.add("D875");
					}
					if(stages.contains("D642")) {
						imageTypes.add("D642");
					}
					if(stages.contains("BSNU")) {
						imageTypes.add("BSNU");
					}
					if(stages.contains("BEQR")) {
						imageTypes.add("BEQR");
					}
					if(stages.contains("BPOL")) {
						imageTypes.add("BPOL");
					}
					if(stages.contains("BWS2")) {
						imageTypes.add("BWS2");
					}
					if(stages.contains("BWS") && imageId.startsWith("I")) {
						imageTypes.add("BWS");
					}
					if(stages.contains("BWS") && imageId.startsWith("V") && FeaturesByVersion.isFeatureSupported("THEMIS BWS", version)) {
						imageTypes.add("BWS");
					}
					if(stages.contains("RGB") && imageId.startsWith("V") && FeaturesByVersion.isFeatureSupported("THEMIS BWS", version)) {
						imageTypes.add("RGB");
					}
					if(stages.contains("R2B") && imageId.startsWith("V") && FeaturesByVersion.isFeatureSupported("THEMIS BWS", version)) {
						imageTypes.add("R2B");
					}
					if(stages.contains("ALB")) {
						imageTypes.add("ALB");
					}
				}
			}
			// Closes the connection and statements only after both branches finish without
			// throwing; a caught exception is rethrown unchanged.
			Database.close(c, stmt, rs);
		} catch (Exception e) {
			throw e;
		}
		return imageTypes;
	}

	/**
	 * Builds the render settings for one image and stage. Projection values come from
	 * projgeom/stage when isProjected holds, summing comes from the details table for V images,
	 * and numeric unit fields are set for temperature, thermal inertia and albedo stages. Handling
	 * flags are set by the final else-if chain.
	 */
	public HashMap<String, String> getProjectionParams(String imageId, String imageType) {
		HashMap<String, String> params = new LinkedHashMap<String, String>();
		// Replaces the ordered map, so the returned map has no fixed key order.
		params = new HashMap<String, String>();
		if(isProjected(imageId, imageType)) {
			String query = "select p.projection, ctr_lat, ctr_lon, scale, resolution, line_offset, sample_offset, samples, lines, stage, product_creation_time, version_id, release_id, visis from "+schema+".projgeom p, "+schema+".stage s where "+
			"p.file_id = s.file_id and p.projection=s.projection "+
			"and p.file_id = ? and stage = ?";
			System.out.println("query = "+query);
			ResultData dataset = Database.executeQuery(1, query, imageId, imageType);
			// Only the first matching row is used.
			ResultRow row = dataset.getRow(0);

			String proj = row.getString("projection").trim();
			params.put("map_projection_type", proj);
			params.put("line_projection_offset", row.getDouble("line_offset")+"");
			params.put("map_resolution", row.getString("resolution").trim());
			params.put("map_scale", row.getString("scale").trim());
			params.put("sample_projection_offset", row.getDouble("sample_offset")+"");

			params.put("center_latitude", row.getString("ctr_lat"));

			params.put("center_longitude", row.getString("ctr_lon").trim());

			params.put("radius", "3396190000");
			params.put("ignore_value", "0");
			params.put("processing_stage", row.getString("stage"));
			params.put("processing_time", row.getString("product_creation_time"));
			params.put("processing_version", row.getString("version_id"));
			params.put("processing_release", row.getString("release_id"));
			params.put("processing_visis", row.getString("visis"));

			
		}
		if(imageId.startsWith("V")) {
			String query = "select spatial_summing from "+schema+".themis_details where file_id = ?";
			ResultData dataset = Database.executeQuery(1, query, imageId);
			ResultRow row = dataset.getRow(0);
			String summing = row.getString(1);
			params.put("summing", summing);
		}
		// BTR_NUM is already covered by the BTR prefix test; PBT gets the same temperature units.
		if(imageType.startsWith("BTR") || imageType.startsWith("BTR_NUM") || imageType.startsWith("PBT")) {
			params.put("numeric", "1");
			params.put("units", "K");
			params.put("unit_desc", "Temperature");
		}
		if(imageType.startsWith("TIN")) {
			params.put("numeric", "1");
			params.put("units", "J/m^2/K/s^1/2");
			params.put("unit_desc", "Thermal Inertia");
			String query = "select map_projection, latitude_type, longitude_system, center_longitude, map_scale, map_resolution, line_projection_offset, sample_projection_offset, radius_ab, radius_c, min_value, max_value, samples, lines " +
					"from themis_thermal_inertia where image_id = ?";
			ResultData dataset = Database.executeQuery(1, query, imageId);
			ResultRow row = dataset.getRow(0);

			
			String proj = row.getString("map_projection").trim();
			// Renames SIMPLE_CYLINDRICAL to CYLINDRICAL; other projection names are passed through
			// as stored.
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
		if(imageType.startsWith("ALB")) {
			params.put("numeric", "1");
			params.put("units", "");
			params.put("unit_desc", "Albedo");
		}
		// Only the first matching branch applies. For example, BTR_NUM takes the BTR branch, while
		// BWS depends on whether the ID starts with V or I. BWS2 fails the exact BWS tests and
		// reaches its own branch.
		if(imageType.startsWith("ALB")) {
			params.put("specialHandling", "1");
			params.put("pdsImage", "1");
		} else if(imageType.equals("BWS") && imageId.startsWith("V")) {
			// nothing
		} else if(imageType.equals("BWS") && imageId.startsWith("I")) {
			params.put("fullImageLocal", "1");
			params.put("specialHandling", "1");
			params.put("realFramePoints", "1");
		} else if(imageType.startsWith("BTR")){
			params.put("pdsImage", "1");
			params.put("realFramePoints", "1");
			params.put("specialHandling", "1");
		} else if(imageType.startsWith("R2B") || imageType.startsWith("RGB")) {
			// nothing
		} else if(imageType.startsWith("ABR")) {
			params.put("pdsImage", "1");
			params.put("realFramePoints", "1");
			params.put("specialHandling", "1");
		} else if(imageType.startsWith("D964") || imageType.startsWith("D875") || imageType.startsWith("D642")) {
			// nothing
		} else if(imageType.startsWith("PBT")) {
			params.put("pdsImage", "1");
			params.put("specialHandling", "1");
		} else if(imageType.startsWith("TIN")) {
			// nothing
		} else if(imageType.startsWith("BWS2")) {
			params.put("specialHandling", "1");
		} else if(imageType.startsWith("BEQR")) {
			params.put("specialHandling", "1");
		} else if(imageType.startsWith("BPOL")) {
			params.put("specialHandling", "1");
		} else if(imageType.startsWith("BSNU")) {
			params.put("specialHandling", "1");
		}

		return params;
	}	

	public boolean isProjected(String productId, String imageType) {
		if(imageType.equalsIgnoreCase("RGB") || imageType.equalsIgnoreCase("R2B") || imageType.startsWith("D")
				 || imageType.equalsIgnoreCase("PBT") || imageType.equalsIgnoreCase("ALB") || imageType.equalsIgnoreCase("BSNU") ||
				imageType.equalsIgnoreCase("BEQR") || imageType.equalsIgnoreCase("BPOL") || imageType.equalsIgnoreCase("BSNU") || imageType.equalsIgnoreCase("BWS2")
				|| (imageType.equalsIgnoreCase("BWS") && productId.startsWith("V"))) {
			return true;
		} 
		return false;
	}
}
