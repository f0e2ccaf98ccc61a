/*
 * Supplies the LROC settings a stamp search needs: table and column names, filter fields, SQL for
 * stamp and count queries, and lookups for image size, corner points, resolution, image files and
 * browse links. A host-name check in both init and the constructor picks one of two setups: hosts
 * whose name starts with "stamphost" use database 20 and the observation tables, all others use
 * database 3 and the lroc tables. setFilter fills the DataField objects in fieldMap and may set
 * includesExperiment, which getSQL and getCountSQL read, so filters must be applied before the SQL
 * is built.
 */
package edu.asu.msff.params;

import edu.asu.msff.DataField;
import edu.asu.msff.service.Database;
import edu.asu.msff.service.ImageTypeLookup;
import edu.asu.msff.service.Instrument;
import edu.asu.msff.util.GDALTranslate;
import edu.asu.msff.util.ResultData;
import edu.asu.msff.util.ResultRow;
import edu.asu.msff.util.Util;

import java.awt.geom.Point2D;
import java.io.File;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class LROCStampParams extends GenericStampParams implements StampParams {

	/** Initialize the instrument-dependent parameters. */
	@Override
	protected void init(boolean internal) {
		//Setup vars based on LROC data source
		String hostname = "";
		// If the host name cannot be read, hostname stays empty, the startsWith test fails, and
		// the external settings are used.
		try {
			hostname = InetAddress.getLocalHost().getHostName();
		}
		catch (Exception e) {
			System.out.println("InstrumentFetcher error getting hostname!");
		}

		// The host name alone decides the branch, so whatever value was passed in as internal is
		// overwritten here.
		if (hostname.startsWith("stamphost")) {
			internal = true;
		}
		else {
			internal = false;
		}
	        
		if (internal) {
			// Database 20 is paired with the observation and shapemodel_footprint tables; the
			// queries in this class use column names that exist only in that setup.
			database = 20;
      			System.out.println("Using database: " + database);
			primaryKey = "observation_id";
			// The footprint column is cast to geometry so the polygon can be read as a geometry
			// value.
			polygonCol = "shapemodel_footprint.pgg_footprint::geometry";
			table1 = "observation";
			table2 = "shapemodel_footprint";
			//Get all lroc specific fields by default
			jmarsFields = "image_name, target_id, observation.original_product_id, orbit_number, compander_select, exposure_seconds, " +
					"start_time AT TIME ZONE 'UTC' as start_time, stop_time AT TIME ZONE 'UTC' as stop_time, slew_angle, incidence_angle, emission_angle, phase_angle, " +
					"resolution, spacecraft_altitude, data_quality_id, lines, line_samples, scaled_pixel_width, scaled_pixel_height, sub_solar_latitude, sub_solar_longitude";
			// The corner latitude and longitude columns are appended to the select list so every
			// stamp row carries its four corners; the trailing space after comment keeps the FROM
			// clause that getSQL appends separated from the column list.
			jmarsFields += ", upper_left_longitude, upper_left_latitude, upper_right_longitude, upper_right_latitude, lower_right_longitude, lower_right_latitude, " +
					"lower_left_longitude, lower_left_latitude, comment ";		
			// getSQL and getCountSQL append this condition last, so stamps without a footprint are
			// always excluded in the internal setup.
			whereClause = "shapemodel_footprint.pgg_footprint is not null";
		}
		else { 
			// The external setup selects every column with "*" and clears jmarsFields2, leaving
			// the query text to the GenericStampParams versions of getSQL and getCountSQL.
			database = 3;
			primaryKey = "product_id";
			table1 = "lroc";
			table2 = "lroc_footprints";
			jmarsFields = "*";
			jmarsFields2 = "";
		}
		instrumentName = "LROC";
	}

	/**
	 * Table name passed to most of the external-setup DataField entries; the Instrument field
	 * names "lroc" directly, which is the same table.
	 */
	private static String details = "lroc";

	/** Escapes single quotes so a value can be placed inside an SQL string literal. */
	private static String escapeSql(String value) {
		// Doubling each single quote keeps a value inside its SQL string literal; for example a'b
		// becomes a''b. A null value is returned as null.
		return value == null ? null : value.replace("'", "''");
	}


	/** Constructor. */
	public LROCStampParams(boolean internalUser) {
		// The superclass receives internalUser, but the field list below is chosen by the same
		// host-name test that init uses, not by this argument.
		super(internalUser);

		//Setup vars based on LROC data source
		String hostname = "";
		try {
			hostname = InetAddress.getLocalHost().getHostName();
		}
		catch (Exception e) {
			System.out.println("InstrumentFetcher error getting hostname!");
		}

		// This assigns the inherited internal field, which getSQL, setFilter and the image methods
		// read later.
		if (hostname.startsWith("stamphost")) {
			internal = true;
		}
		else {
			internal = false;
		}
		
		if (internal) {
	        //Basic
	      String[] imageType = {"NACR", "NACL", "WAC_MONO", "WAC_COLOR"};
        fields.add(new DataField("Basic", "Image Type", "observation", "observation_type_id", "imageType", false, null, null, imageType, true, false));
        	
	        fields.add(new DataField("Basic", "Orbit", "observation", 
	            "orbit_number", "orbit", true, true));

	        fields.add(new DataField("Basic", "Incidence Angle", "observation", 
	            "incidence_angle", "incidenceAngle", true, true));
	        
	    //Advanced 
	        fields.add(new DataField("Advanced", "Resolution", "observation", 
	            "resolution", "resolution", true, true));
	        
	        fields.add(new DataField("Advanced", "Scaled Pixel Width", "observation", "scaled_pixel_width", "scaledPixelWidth", true, true));
	        
	        fields.add(new DataField("Advanced", "Scaled Pixel Height", "observation", "scaled_pixel_height", "scaledPixelHeight", true, true));	        

	        // Built as a named variable so setAbsoluteVal can be set before the field is added to
	        // the list.
	        DataField slewAngle = new DataField("Basic", "Slew Angle", "observation", "slew_angle", "slewAngle", true, true);
	        slewAngle.setAbsoluteVal(true);
	        fields.add(slewAngle);

	        fields.add(new DataField("Advanced", "Emission Angle", "observation", 
	            "emission_angle", "emissionAngle", true, true));
	        
	        fields.add(new DataField("Advanced", "Phase Angle", "observation", 
	            "phase_angle", "phaseAngle", true, true));
	        
	      //Experiment ID
	        DataField expId = new DataField("Basic", "Experiment ID", "experiment_observation", 
                    "experiment_id", "experimentId", false, true);
                // The experiment_observation table named here is the one getSQL adds to FROM once
                // setFilter has seen an experimentId filter.
                expId.setList(true);
                fields.add(expId);

                // The table name "d" is the alias that getSQL gives to the newest
                // observation_comment row, so this field filters on that joined comment.
                DataField comment = new DataField("Basic", "Comment", "d", "comment", "comment", false, true);
	        comment.setString(true);
	        fields.add(comment);

	        fields.add(new DataField("Basic", "Data Quality ID", "observation", 
	            "data_quality_id", "dataQuality", true, true));
	        
	        DataField startTime = new DataField("Basic", "Start Time (UTC)", "observation", "start_time", "startTime", true, true);
	        // The date flag matches start_time, which jmarsFields selects converted to UTC.
	        startTime.setDateType(true);
	        fields.add(startTime);
	        
	        fields.add(new DataField("Advanced", "Sub Solar Latitude", "observation", 
	            "sub_solar_latitude", "subSolarLatitude", true, true));
                    
	        // The form with two extra string arguments passes "0" and "360" as bounds for the
	        // sub-solar longitude.
	        fields.add(new DataField("Advanced", "Sub Solar Longitude", "observation", "sub_solar_longitude", "subSolarLongitude", true, "0", "360", null, false, true));
			
		}
		else {
			String[] missionPhases = {"", "COMMISSIONING", "NOMINAL MISSION", "SCIENCE MISSION"};
			// The external field list draws mostly from the lroc table and uses the bounded
			// constructor for angles and longitudes.
			fields.add(new DataField("Basic", "Mission Phase", details, "mission_phase_name", "missionPhase", false, null, null, missionPhases, false, true));
			String[] instruments = {"NACL", "NACR", "WAC_MONO", "WAC_COLOR"};
			// These instrument names are matched against the image_category column, the same
			// column getImageTypes reads.
			fields.add(new DataField("Basic", "Instrument", "lroc", "image_category", 
					    "imageCategory", false, null, null, instruments, true, true));
	
			fields.add(new DataField("Basic", "Orbit", details, "orbit_number", "orbit", true, true));
	
			fields.add(new DataField("Advanced", "Slew Angle", details, 
					"slew_angle", "slewAngle", true, "-90", "90", null, false, true));
	
			// The data quality filter is given bounds "0" and "48".
			fields.add(new DataField("Advanced", "Data Quality", details, "data_quality_id", 
					"dataQuality", true, "0", "48", null, false, true));
	
			fields.add(new DataField("Advanced", "Resolution", details, "resolution", 
					"resolution", true, true));
			
			fields.add(new DataField("Advanced", "Emission Angle", details, 
					"emission_angle", "emissionAngle", true, "0", "90", null, false, true));
			
			fields.add(new DataField("Advanced", "Incidence Angle", details, 
					"incidence_angle", "incidenceAngle", true, "0", "180", null, false, true));
	
			fields.add(new DataField("Advanced", "Phase Angle", details, 
					"phase_angle", "phaseAngle", true, "0", "180", null, false, true));
			
			fields.add(new DataField("Advanced", "North Azimuth", details, 
					"north_azimuth", "northAzimuth", true, "0", "360", null, false, true));
			
			fields.add(new DataField("Advanced", "Sub Solar Latitude", details, 
					"sub_solar_latitude", "subSolarLatitude", true, true));
			
	                fields.add(new DataField("Advanced", "Sub Solar Longitude", details, 
					"sub_solar_longitude", "subSolarLongitude", true, "0", "360", null, false, true));
			
			fields.add(new DataField("Advanced", "Solar Longitude", details, 
					"solar_longitude", "solarLongitude", true, "0", "360", null, false, true));
			
			fields.add(new DataField("Advanced", "Spacecraft Altitude", details, 
					"spacecraft_altitude", "spacecraftAltitude", true, true));
		}

		// setFilter looks fields up by this name; if two fields shared a name, the one added later
		// would replace the earlier entry.
		for (DataField df: fields) {
			fieldMap.put(df.getFieldName(), df);
		}

	}	
	
	/** Returns the SQL string for the initial query. */
	@Override
	public String getSQL() {
		//Prepares and returns the initial query
		String query = "";
		if (internal) {
			// The id and p aliases expose the key and footprint polygon under fixed names
			// alongside the full column list in jmarsFields.
			query = "select " + table1 + "." + primaryKey + " as id, " + "shapemodel_footprint.pgg_footprint::geometry as p, " + table1 + "." + primaryKey + ", " + jmarsFields;
			if (includesExperiment) {
				// With an experiment filter, experiment_observation is added to FROM and is joined
				// to observation in the WHERE clause added below.
				query += "from " + experimentTable + ", " + table2 + ", " + table1;
			}
			else {
				query += " from " + table2 + ", " + table1;
			}
			// Subquery b finds the latest update_time per original_product_id, and d then joins
			// the comment rows written at that time. Both joins are left outer, so observations
			// without comments still appear, with null comment columns.
			query += " left outer join (select c.original_product_id, max(c.update_time) as update_time from observation_comment c group by c.original_product_id) b on observation.original_product_id = b.original_product_id left outer join observation_comment d on observation.original_product_id = d.original_product_id and b.update_time = d.update_time ";
			query += " where ";
			if (includesExperiment) {
				// This join condition is added only when experiment_observation is in FROM, so the
				// two includesExperiment checks must stay in step.
				query += "observation.observation_id = experiment_observation.observation_id and ";
			}
			// The footprint table is joined to observation on observation_id before whereClause,
			// which ends the query with the footprint null check.
			query += " shapemodel_footprint.observation_id = " + table1 + ".observation_id and ";
			query += whereClause;
			return query;
		}
		else {
			return super.getSQL();
		}		
	}

	/** Returns the SQL string for the count query. */
	@Override
	public String getCountSQL() {
		
		//Prepares and returns the initial query
		String query = "";
		if (internal) {
			// The FROM, joins and WHERE below repeat getSQL exactly so that the count covers the
			// same rows the stamp query returns.
			query = "select count(" + table1 + "." + primaryKey + ") ";
			if (includesExperiment) {
				query += "from " + experimentTable + ", " + table2 + ", " + table1;
			}
			else {
				query += " from " + table2 + ", " + table1;
			}
			// The comment joins are kept even though only a count is returned, because they affect
			// which rows are counted and the experiment join depends on the same FROM list.
			query += " left outer join (select c.original_product_id, max(c.update_time) as update_time from observation_comment c group by c.original_product_id) b on observation.original_product_id = b.original_product_id left outer join observation_comment d on observation.original_product_id = d.original_product_id and b.update_time = d.update_time ";
			query += " where ";
			if (includesExperiment) {
				query += "observation.observation_id = experiment_observation.observation_id and ";
			}
			query += " shapemodel_footprint.observation_id = " + table1 + ".observation_id and ";
			query += whereClause;
			return query;
		}
		else {
			return super.getCountSQL();
		}
	}

	@Override
	public StampParams newInstance(boolean internal) {
		// Each call returns a new object built by the constructor, so the host-name check and
		// field list are set up again for it.
		return new LROCStampParams(internal);
	}

	// lroc specific table setup
	boolean includesExperiment = false;
	String experimentTable = "experiment_observation";
	
	/** Sets the database filter to the specified field name and value. */
	@Override
	public void setFilter(String name, String newValue) {
		// A null or blank value leaves every field untouched, so an empty form entry never becomes
		// a filter.
		if (newValue == null || newValue.trim().length() == 0) {
            		return;
		}

		name = name.trim();
		newValue = newValue.trim();

		// The name is matched with contains rather than equals, so any name holding experimentId
		// takes this branch.
		if (internal && name.contains("experimentId")) {
			includesExperiment = true;
			DataField df = this.fieldMap.get("experimentId");
			if (df!= null){
				df.setValue(newValue.trim());
			}
			else{
				System.out.println("MISSING");
			}
		}
		else if (internal && name.contains("imageType")){
			DataField df = this.fieldMap.get("imageType");
			// Image type names are replaced by their numeric ids, so "NACR,WAC_MONO" becomes "1,3"
			// before it is stored in the imageType field.
			newValue = newValue.replace("NACR", "1");
			newValue = newValue.replace("NACL", "2");
			newValue = newValue.replace("WAC_MONO", "3");
			newValue = newValue.replace("WAC_COLOR", "4");
			df.setValue(newValue.trim());
		}
		else if (name.startsWith("min") && this.fieldMap.containsKey(name.substring(3))) {	
			this.fieldMap.get(name.substring(3)).setValue(newValue.trim());
		}
		else if (name.startsWith("max") && this.fieldMap.containsKey(name.substring(3))) {	
			this.fieldMap.get(name.substring(3)).setMaxValue(newValue.trim());
		}
		else if (this.fieldMap.containsKey(name)) {
			this.fieldMap.get(name).setValue(newValue.trim());
		}
	}

	/** Returns a database query used to get the lat/lon values for corner pixels. */
	@Override
	public String getPointsQuery(String filename, String imageType) {
		if (internal) {
			// Each longitude is subtracted from 360, so 10 becomes 350. Columns come back in the
			// order lower right, lower left, upper right, upper left, each as longitude then
			// latitude.
			String query = "select 360-lower_right_longitude, lower_right_latitude, 360-lower_left_longitude, lower_left_latitude, 360-upper_right_longitude, upper_right_latitude, 360-upper_left_longitude, upper_left_latitude  from observation where observation_id='" + escapeSql(filename) + "'";
			return query;
		}

		// The external setup reads the same columns from the lroc table, keyed by product_id
		// instead of observation_id.
		String query = "select 360-lower_right_longitude, lower_right_latitude, 360-lower_left_longitude, lower_left_latitude, 360-upper_right_longitude, upper_right_latitude, 360-upper_left_longitude, upper_left_latitude  from lroc where product_id='" + escapeSql(filename) + "'";
		return query;
	}

	/** Returns the image height and width. */
	@Override
	public Long[] getImageSize(String id, String imageType, boolean internalUser) {
		// The array holds height first and width second.
		Long[] size = new Long[2];
		String width = "";
		String height = "";
		
		if (internal) {
			// The subquery fetches the WAC frame count for the same observation, for use when
			// lines is missing or zero.
			String query = "select lines, line_samples, (select frames from view_wac_observation where view_wac_observation.observation_id='" + escapeSql(id) + "') as frames from observation where observation_id = '" + escapeSql(id) + "'";
			System.out.println("query = " + query);
			ResultData data = Database.executeQuery(database, query);
			ResultRow row = data.getRow(0);
			height = row.getString(1);
			width = row.getString(2);
			// An empty or zero line count is replaced by frames times 14; for example 20 frames
			// give a height of 280.
			if (height == null || height.length() == 0 || Integer.parseInt(height) == 0){
				int frames = row.getInt(3);	
				height = new Integer(frames*14).toString();
			}
		}
		else {
			String query = "select image_lines, line_samples, wac_number_of_frames from lroc where product_id='" + escapeSql(id) + "'";
			ResultData data = Database.executeQuery(database, query);
			ResultRow row = data.getRow(0);
			height = row.getString(1);
			width = row.getString(2);
			int frames = row.getInt(3);
			// Here the height is parsed without an empty check, and a zero count becomes frames
			// times 14 as above.
			if (Integer.parseInt(height) == 0) {
				height = new Integer(frames*14).toString();
			}
		}

		size[0] = new Long(height);
		size[1] = new Long(width);

		return size;
	}

	/** Extracts the requested subsection of the image into a file and returns its path. */
	@Override
	public String getImageFile(String filename, String imageType, double zoom, String startx, String starty, String width, String height, boolean internalUser)
	{
              	double x = Integer.parseInt(startx);
                double y = Integer.parseInt(starty);
                double w = Integer.parseInt(width);
                double h = Integer.parseInt(height);
		String dataset = "";
		String urlString = "";
		if (internal == true) {
			// The scale is the requested zoom times 100 divided by the image's native pixels per
			// degree. For example zoom 2 on a 400 ppd image gives 0.5, which is raised to 1.
			double scale = (zoom * 100) / getMaxResolution(filename, imageType);
			int datasetnum = 0;		
			if (scale < 1) {
				scale = 1;
			}
			// Both EDR and CDR pyramid TIFF products match, and the ORDER BY puts the newest
			// published, highest-version file first, which row 0 below takes.
			String query = "SELECT "
                         		+ "'/ser/estore/lroc/' || fc.file_path || '/' || fc.file_name, "
                        		+ "p.product_version_id, "
                       			+ "p.published "
                        		+ "FROM file_catalog AS fc "
                        		+ "JOIN product AS p ON p.file_catalog_id = fc.file_catalog_id "
                        		+ "JOIN product_type AS pt ON p.product_type_id = pt.product_type_id "
                        		+ "JOIN view_observation AS vo ON p.observation_id = vo.observation_id "
                        		+ "WHERE pt.name IN ('edr_ptif', 'cdr_ptif') "
                        		+ "AND vo.observation_id = '" + escapeSql(filename) +"'"
                        		+ " ORDER BY published DESC, product_version_id DESC";
			System.out.println("query = " + query);
			ResultData data = Database.executeQuery(database, query);
               		ResultRow row = data.getRow(0);
			dataset = row.getString(1);
			System.out.println("dataset = " + dataset);
			// The crop window is truncated to whole pixels and passed with the scale to
			// GDALTranslate, which writes the crop to a file whose path is returned.
			File file = GDALTranslate.translateTIFF(dataset, "" + (int) x, "" + (int) y, "" + (int) w, "" + (int) h, "" + scale, "1");
			return file.getAbsolutePath();
		}
		else {
			double res = getMaxResolution(filename, imageType);
			int datasetnum = 0;
		
			// Each halving of the resolution selects the next pyramid level and halves the crop
			// window to match. For res 1024 and zoom 100: 512, 256 and 128 exceed 100, 64 does
			// not, so datasetnum is 3 and x, y, w and h are divided by 8.
			while ( (res /= 2) > zoom) {
				datasetnum++;
				x /= 2;
				y /= 2;
				w /= 2;
				h /= 2;
			}
			
			// Levels above 7 are clamped to 7.
			if (datasetnum > 7) {
				datasetnum = 7;
			}

			String query = "select file_specification_name from lroc where product_id ='" + escapeSql(filename) + "'";
			ResultData data = Database.executeQuery(database, query);
			ResultRow row = data.getRow(0);
			dataset = row.getString(1);
			// The file path is split on "/"; its first two segments form the dataset, and the
			// first, second and fifth segments build the browse pyramid URL. With two or fewer
			// segments the URL stays empty.
			String[] parts = dataset.split("/");
			if (parts.length > 2){
				dataset = parts[0] + "/" + parts[1];
				urlString = "http://pds-archive.example/data/" + parts[0] + "/" + parts[1] + "/EXTRAS/BROWSE/" + parts[4] + "/" + filename + "_pyr.tif";
			}
			System.out.println("urlString = " + urlString);
			imageType= ImageTypeLookup.convertTextToType(Instrument.LROC, imageType);
			File file;
			// The converted type decides the last argument to translateLROC: 1 for WAC_MONO_BLIND
			// and 0 for every other type.
			if (imageType.equalsIgnoreCase("WAC_MONO_BLIND")) {
				file = GDALTranslate.translateLROC(urlString, "" + (int) x, "" + (int) y, "" + (int) w, "" + (int) h, "" + datasetnum, 1);
			}
			else {
				file = GDALTranslate.translateLROC(urlString, "" + (int) x, "" + (int) y, "" + (int) w, "" + (int) h, "" + datasetnum, 0);
       			}
                	return file.getAbsolutePath();
		}
	}
	
	/** Returns the URL of the browse pyramid TIFF for the image. */
	@Override
        public String getLocalImageFile(String filename, String imageType) {
                String dataset = "";
                String urlString = "";
                // This lookup always uses the lroc table by product_id, whichever setup this
                // object is in.
                String query = "select file_specification_name from lroc where product_id ='" + escapeSql(filename) + "'";
                ResultData data = Database.executeQuery(database, query);
                ResultRow row = data.getRow(0);
                dataset = row.getString(1);
                // The URL is built the same way as in the external branch of getImageFile; an
                // empty string is returned when the path has two or fewer segments.
                String[] parts = dataset.split("/");
		if (parts.length > 2){
                dataset = parts[0] + "/" + parts[1];
                        urlString = "http://pds-archive.example/data/" + parts[0] + "/" + parts[1] + "/EXTRAS/BROWSE/" + parts[4] + "/" + filename + "_pyr.tif";
                }
                System.out.println("urlString = " + urlString);
                imageType= ImageTypeLookup.convertTextToType(Instrument.LROC, imageType);
		return urlString;
	}
	
	/** Returns the highest possible zoom resolution in ppd. */
	@Override
	public double getMaxResolution(String filename, String imageType) {
		// The starting value is always overwritten by the computed one below.
		double maxPPD = 8192;
		String query;

		if (internal) {
			query = "select lower_left_longitude, lower_left_latitude, lower_right_longitude, lower_right_latitude, upper_right_longitude, upper_right_latitude, upper_left_longitude, upper_left_latitude, line_samples from observation where observation_id='" + escapeSql(filename) + "'";
		}
		else {
			query = "select lower_left_longitude, lower_left_latitude, lower_right_longitude, lower_right_latitude, upper_right_longitude, upper_right_latitude, upper_left_longitude, upper_left_latitude, line_samples from lroc where product_id='" + escapeSql(filename) + "'";
		}

		ResultData data = Database.executeQuery(database, query);		
		ResultRow row = data.getRow(0);
		System.out.println(query);
		// Point a is the lower right corner (columns 3 and 4) and point b the lower left (columns
		// 1 and 2), so the result is samples across the bottom edge divided by that edge's length
		// as returned by Util.distance.
		Point2D a = new Point2D.Double(row.getDouble(3), row.getDouble(4));
		Point2D b = new Point2D.Double(row.getDouble(1), row.getDouble(2));
		double samples = row.getDouble("line_samples");
		double dist = Util.distance(a,b);
		// For example 5064 samples across a bottom edge of length 0.5 give 10128 ppd.
		maxPPD = samples/dist;

		return maxPPD;
	}
	 
	/** Returns the link texts to be shown in the layer. */
	@Override
	public HashMap<String, String> getLayerParams() {
		// A LinkedHashMap keeps the link texts in the order they were inserted.
		HashMap<String, String> parameters = new LinkedHashMap<String, String>();
		
		if (internal) {
			parameters.put("WEBBROWSE1_TEXT", "Web browse LROC data page for ");
		}
		else {
			parameters.put("WEBBROWSE1_TEXT", "Web browse LROC data page for ");
			parameters.put("WEBBROWSE2_TEXT", "Web browse MSFF data page for ");
		}

		return parameters;
	}

	/** HTTP path to planetview detail page for the image. */
	String moonViewURL = "http://viewer.example/planetview/inst/";

	/** Returns the browse page URLs for the image. */
	@Override
	public String[] getBrowseURLs(String filename) {
		String[] httpPath = null;

		Connection c = null;
		Statement s = null;
		ResultSet rs = null;
			
		try {
                        if (internal) {
				// The internal setup returns a single link; it stays null if no product of type 1
				// exists for the observation.
				httpPath = new String[1];
				c = Database.getLROCConnection();
        	                s = c.createStatement();
				rs = s.executeQuery("select product_id from product where product_type_id=1 and observation_id='" + escapeSql(filename) + "'");
                                if (rs.next()) {
                                        httpPath[0] = "https://products.example/product/show?product_id=" + rs.getString("product_id");
                                }
			}
			else {
				String dataset = "";
				httpPath = new String[2];
				c = Database.getMoonConnection();
        	        	s = c.createStatement();  

				// The dataset is the part of file_specification_name before its first "/"; if no
				// row is found it stays empty and still goes into the first URL.
				String query = "select substring(file_specification_name, 1, position('/' in file_specification_name)-1) from lroc where product_id ='" + escapeSql(filename) + "'";
				System.out.println(query);
                               	rs = s.executeQuery(query);
                              	if (rs.next()) {
                                       	dataset = rs.getString(1);
                              	}
				// The external setup always returns two links: the LROC viewer page and the
				// planetview page built from moonViewURL.
				httpPath[0] = "http://browse.example/lroc/view_lroc/" + dataset + "/" + filename;
				httpPath[1] = moonViewURL + "lroc/" + filename;
			}
		}
		catch (Exception e) {
			// Errors are printed, not thrown, so callers may get an array with unset entries, or
			// null if the error came before the array was created.
			e.printStackTrace();
		}
		finally {
			// Each resource is closed in its own try so that a failed close does not stop the
			// others from closing.
			try {if (rs!= null) rs.close();} catch (Exception e) {}
			try {if(s!=null) s.close();} catch (Exception e) {}
			try {if(c!=null) c.close();} catch (Exception e) {}
		}

		return httpPath;
	}
	
	@Override
	public List<String> getImageTypes(String imageId, String version) throws Exception {
        	Connection c = null;
        	Statement stmt = null;
        	ResultSet rs = null;
        	ArrayList<String> imageTypes = new ArrayList<String>();                                                                                                                         
        	try {
            		c = Database.getConnection(database);
            		stmt = c.createStatement();
            		if (internal) {
				String imageIds = "";
				if (imageId.contains(",")) {
					String[] ids = imageId.split(",");
					for (String id : ids) {
						// Each id is quoted and followed by a comma, and the last comma is cut
						// off, so a,b becomes 'a','b'.
						imageIds += "'" + escapeSql(id) + "',";
					}
					imageIds = imageIds.substring(0, imageIds.length() - 1);	
				}
				else {
					imageIds = "'" + escapeSql(imageId) + "'";
				}
				String query = "SELECT "
                                	+ "pt.name, "
                                	+ "'/ser/estore/lroc/' || fc.file_path || '/' || fc.file_name as file_name, "
                                	+ "p.product_version_id, "
                       		        + "p.published "
                                	+ "FROM file_catalog AS fc "
                                	+ "JOIN product AS p ON p.file_catalog_id = fc.file_catalog_id "
                       		        + "JOIN product_type AS pt ON p.product_type_id = pt.product_type_id "
                                	+ "JOIN view_observation AS vo ON p.observation_id = vo.observation_id "
                                	+ "WHERE pt.name IN ('edr_ptif', 'cdr_ptif') "
                                	+ "AND vo.observation_id in (" + imageIds +") "
                                	+ "ORDER BY published DESC, product_version_id DESC";
				System.out.println("query = " + query);
                		rs = stmt.executeQuery(query);
				// In the internal setup the single type "LROC" is returned if any pyramid product
				// exists for the ids; otherwise the list is empty.
				if (rs.next()) {
					imageTypes.add("LROC");			
				}
		    	}
		    	else{
				if (imageId.contains(",")) {
					String[] ids = imageId.split(",");
					String imageIds = "";
					for (String id : ids) {
						imageIds += "'" + escapeSql(id) + "',";
					}
					imageIds = imageIds.substring(0, imageIds.length() - 1);
					String query = "select image_category from lroc where product_id in (" + imageIds + ")";
					System.out.println(query);
					rs = stmt.executeQuery(query);
					while (rs.next()) {
		          			String type = rs.getString(1);
                  				// NACR and NACL both map to the one NAC entry, and the contains
                  				// check keeps it from being added twice.
                  				if (type.equalsIgnoreCase("NACR")) {
                          				if (!imageTypes.contains(ImageTypeLookup.convertTypeToText(Instrument.LROC, "NAC"))) {
                                  				imageTypes.add(ImageTypeLookup.convertTypeToText(Instrument.LROC, "NAC"));
                          				}
                  				} 
                  				else if (type.equalsIgnoreCase("NACL")) {
                          				if (!imageTypes.contains(ImageTypeLookup.convertTypeToText(Instrument.LROC, "NAC"))) {
                                  				imageTypes.add(ImageTypeLookup.convertTypeToText(Instrument.LROC, "NAC"));
                          				}
                  				}
                  				else if (type.equalsIgnoreCase("WAC_MONO")) {
                          				// A WAC_MONO image offers both the WAC_MONO and
                          				// WAC_MONO_BLIND types; other categories such as WAC_COLOR
                          				// add nothing.
                          				if (!imageTypes.contains(ImageTypeLookup.convertTypeToText(Instrument.LROC, "WAC_MONO"))) {
                                  				imageTypes.add(ImageTypeLookup.convertTypeToText(Instrument.LROC, "WAC_MONO"));
                          				}  
      							if (!imageTypes.contains(ImageTypeLookup.convertTypeToText(Instrument.LROC, "WAC_MONO_BLIND"))) {
          							imageTypes.add(ImageTypeLookup.convertTypeToText(Instrument.LROC, "WAC_MONO_BLIND"));
                          				}  
                  				} 
					}
				}
			    	else {
				    	// With a single id only the first row is read, using the same category
				    	// mapping as the multi-id loop.
				    	rs = stmt.executeQuery("select image_category from lroc where product_id='" + escapeSql(imageId) + "'");
				    	if (rs.next()) {
                            			String type = rs.getString(1);
                            			if (type.equalsIgnoreCase("NACR")) {
					    		if (!imageTypes.contains(ImageTypeLookup.convertTypeToText(Instrument.LROC, "NAC"))) {
                                                	imageTypes.add(ImageTypeLookup.convertTypeToText(Instrument.LROC, "NAC"));
                                    		}
                            			} 
                            			else if (type.equalsIgnoreCase("NACL")) {
					    		if (!imageTypes.contains(ImageTypeLookup.convertTypeToText(Instrument.LROC, "NAC"))) {
                                                	imageTypes.add(ImageTypeLookup.convertTypeToText(Instrument.LROC, "NAC"));
                                    		}
                            			} 
                            			else if (type.equalsIgnoreCase("WAC_MONO")) {
                                			if (!imageTypes.contains(ImageTypeLookup.convertTypeToText(Instrument.LROC, "WAC_MONO"))) {
                                        			imageTypes.add(ImageTypeLookup.convertTypeToText(Instrument.LROC, "WAC_MONO"));
                                			}
                                			if (!imageTypes.contains(ImageTypeLookup.convertTypeToText(Instrument.LROC, "WAC_MONO_BLIND"))) {
                                        			imageTypes.add(ImageTypeLookup.convertTypeToText(Instrument.LROC, "WAC_MONO_BLIND"));
                                			}
						}
				    	}
				}
			}
	    	}
	    	catch (Exception e) {
	    		// Errors are rethrown to the caller after the finally block closes the connection,
	    		// statement and result set.
	    		throw e;
	    	}
	    	finally {
	    		Database.close(c, stmt, rs);
	    	}

		return imageTypes;
	}
}
