/*
 * Describes one kind of searchable image product to the rest of the program and serves that
 * product's files and metadata. The constructor builds the list of filter fields, and setFilter
 * turns incoming name/value pairs into values on those fields. getSQL, getCountSQL and getOrderBy
 * return fixed query text that joins themis_pgis_webmap to a details table. The internal flag
 * picks that details table: themis_details when set, themis_details_public when not. The remaining
 * methods each look up one image in themis_thermal_inertia to get its size, file path, browse
 * file, projection values or available image types. A static block fills the release options once,
 * before any instance exists.
 */
package edu.asu.msff.params;

import edu.asu.msff.DataField;
import edu.asu.msff.service.Database;
import edu.asu.msff.util.FeaturesByVersion;
import edu.asu.msff.util.GDALTranslate;
import edu.asu.msff.util.ResultData;
import edu.asu.msff.util.ResultRow;

import java.io.File;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Fills the fields inherited from GenericStampParams in two places. init sets the table and key
 * settings that getRandomId reads. The constructor builds the field list and its own table name,
 * which getSQL, getCountSQL and getOrderBy use.
 */
public class ThemisThermalInertiaStampParams extends GenericStampParams implements StampParams {
	
	/**
	 * Options for the Release ID field, shared by every instance. Stays null when the host name
	 * starts with "hostalpha" or when the host name lookup throws.
	 */
	static String[] releases;
static {
    // Getting the local host name can throw. The catch lets class loading finish anyway, leaving
    // releases unset.
    try {
    	System.out.println("Hostname: "+InetAddress.getLocalHost().getHostName());

        if (!InetAddress.getLocalHost().getHostName().startsWith("hostalpha")) {
        	// hostalpha skips the database lookup.
        	releases = initOptions("release_id", "themis_details", new String[]{""});
            System.out.println("Initialized themis values");
        } 
    } catch (Exception e) {
        System.out.println("Unable to intialize themis values");
    }
    // These run after the try/catch, so the roots are set even when the lookup fails. Their
    // declarations further down have no initializers, so nothing overwrites these values.
    THEMIS_PUBLIC_ROOT = "/mars/readonly/themis/pds/";
    THEMIS_TEAM_ROOT = "/mars/readonly/themis/data/mapping/";
}

/**
 * Returns the distinct values of column in table, sorted, with an empty string placed first. For
 * example, rows R1 and R2 give {"", "R1", "R2"}. Falls back to defaults when the query throws or
 * when the result is shorter than defaults. With the one-element default used above, any query
 * that succeeds passes this check, even one with zero rows.
 */
private static String[] initOptions(String column, String table, String[] defaults) {
	    String[] vals = null;
	    try {
	        ResultData data = Database.executeQuery(1, "select distinct(" + column + ") from " + table + " order by " + column);
	        ArrayList<String> dbVals = new ArrayList<String>();
	        for (ResultRow row : data) {
	        	String val = row.getString(1);
	        	dbVals.add(val);
	        }
	        // Slot 0 is kept for the empty choice, so every database value shifts up by one.
	        vals = new String[dbVals.size() + 1];
	        vals[0] = "";
	        for (int i = 1; i < vals.length; i++) {
	        	vals[i] = dbVals.get(i - 1);
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	        // eat the exception for now, we will revert to defaults below.
	    } finally {
	        // Runs whether or not the query threw. vals is still null only when an exception came
	        // before the array was built.
	        if (vals != null && vals.length >= defaults.length) {
	            System.out.println("THEMIS values populated from database for: " + column);
	        } else {
	            System.out.println("THEMIS: Using defaults for " + column);
	            vals = defaults;
	        }
	    }
	    return vals;
	}

	/**
	 * Sets the inherited settings. table1 follows the internal flag, and whereClause joins
	 * table1.file_id to themis_pgis_webmap.id. getRandomId puts these settings together. database
	 * 1 is the same index used by the other queries in this class.
	 */
	@Override
	protected void init(boolean internal) {
		database = 1;
    	primaryKey = "file_id";
    	
    	if (internal) {
    		table1 = "themis_details";
    	}else {
    		table1 = "themis_details_public";
    	}
    	
    	
    	table2 = "themis_pgis_webmap";
    	jmarsFields = "*";
    	jmarsFields2 = "";
    	whereClause = table1 + ".file_id = themis_pgis_webmap.id";
    	
    	instrumentName = "THEMIS_TI";
	}
	
	/**
	 * Name of the details table for this instance, chosen in the constructor. columns selects
	 * every column of that table for getSQL.
	 */
	String themis_details;
    String columns;

	/**
	 * Clears whatever the superclass left in fields, then adds each filter in display order,
	 * grouped by the category string in the first argument. An edition equal to "msip", in any
	 * case, changes three defaults: Image Type becomes VIS, Summing becomes 1 to 1, and Image
	 * Rating becomes 4 to 7.
	 */
	public ThemisThermalInertiaStampParams(String edition, boolean internalUser) {
		super(internalUser);

		fields.clear();
		internal = internalUser;
		if (internal) {
			themis_details = "themis_details";
		}else {
			themis_details = "themis_details_public";
		}
		columns = themis_details + ".*";

		DataField field = new DataField("Image Location", "Image ID(s)", themis_details, "file_id", "idList", false, true);
		field.setString(true);
		fields.add(field);

		String[] imageType = { "IR" };
		field = new DataField("Image Location", "Image Type", themis_details, "ir_image", "imageType", false, null, null, imageType, false, false);// True/false
		if (edition.equalsIgnoreCase("msip")) {
			field.setDefaultValue("VIS");
		}
		fields.add(field);

		// Longitude and latitude both read column p of themis_pgis_webmap, the same column getSQL
		// selects.
		field = new DataField("Image Location", "Longitude (East)", "themis_pgis_webmap", "p", "longitude", true, false);
		fields.add(field);
		field = new DataField("Image Location", "Latitude (North)", "themis_pgis_webmap", "p", "latitude", true, false);
		fields.add(field);

		field = new DataField("Viewing Conditions", "Local time (24.0 hr)", themis_details, "local_solar_time", "localTime", true, "0", "24", null, false, true);
		field.setSimplifiedExpertRange(true);
		fields.add(field);
		
		field = new DataField("Viewing Conditions", "Solar Longitude", themis_details, "solar_longitude", "solarLongitude", true, "0", "360", null, false, false);
		fields.add(field);

		field = new DataField("Viewing Conditions", "Orbit", themis_details, "orbit_number", "orbit", true, false);
		fields.add(field);

		field = new DataField("Viewing Conditions", "IR Surface Temperature (K)", themis_details, "surf_temp", "surfaceTemp", true, "0", "400", null, false, false);
		field.setSimplifiedExpertRange(true);
		fields.add(field);

		
		field = new DataField("Viewing Conditions", "Incidence Angle", themis_details, "incidence_angle", "incidenceAngle", true, "0", "180", null, false, false);
		field.setSimplifiedExpertRange(true);
		fields.add(field);
		field = new DataField("Viewing Conditions", "Emission Angle", themis_details, "emission_angle", "emissionAngle", true, "0", "90", null, false, false);
		field.setSimplifiedExpertRange(true);
		fields.add(field);
		field = new DataField("Viewing Conditions", "North Azimuth Angle", themis_details, "north_azimuth_angle", "northAzimuthAngle", true, "0", "360", null, false, false);
		fields.add(field);
		
		field = new DataField("Viewing Conditions", "Days Since Acquisition", themis_details, "start_time", "dateAcquired", true, "0", "3500", null, false, true);
		fields.add(field);
		
		// TI is the only stage offered. setFilter does not send TI to the stage column; it sets a
		// separate has_ti_product field instead.
		String[] stages = {"TI"};
		
		field = new DataField("Observation", "Processing Stage", themis_details, "stage", "stage", false, null, null, stages, false, true);
		field.setString(true);
		fields.add(field);
		field = new DataField("Observation", "Resolution (km)", themis_details, "line_res_km", "resolution", true, "0", "1.7", null, false, true);
		fields.add(field);
		field = new DataField("Observation", "Duration (sec)", themis_details, "image_duration", "duration", true, "0", "1076", null, false, true);
		fields.add(field);
		field = new DataField("Observation", "Lines", themis_details, "core_line", "coreLine", true, "11", "32272", null, false, true);
		fields.add(field);
		field = new DataField("Observation", "Samples", themis_details, "core_sample", "coreSample", true, "10", "1024", null, false, true);
		fields.add(field);


		String[] bands = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10" };
		field = new DataField("Observation", "Bands", themis_details, "band_", "bands", false, null, null, bands, true, true);
		fields.add(field);

		String[] summingValues = { "", "1", "2", "4", "8", "16", "32" };
		field = new DataField("Observation", "Summing", themis_details, "spatial_summing", "summing", true, null, null,summingValues, false, true);
		if (edition.equalsIgnoreCase("msip")) {
			field.setDefaultValue("1");
			field.setDefaultValue2("1");
		}
		fields.add(field);

		field = new DataField("Observation", "Roll Angle (degrees)", themis_details, "roll", "rollAngle", true, "-20", "20", null, false, true);
		fields.add(field);
		field = new DataField("Observation", "Yaw Angle (degrees)", themis_details, "yaw", "yawAngle", true, "0", "12", null, false, true);
		fields.add(field);

		String[] pointingValues = { "", "NADIR", "OFF-NADIR", "HGA_MITIGATION_R-10", "HGA_MITIGATION_R-20" };
		field = new DataField("Observation", "Pointing Mode", themis_details, "spacecraft_pointing_mode", "pointingMode", false, null, null, pointingValues, false, true);
		fields.add(field);

		field = new DataField("Observation", "Description", themis_details, "description", "description", false, true);
		field.setString(true);
		fields.add(field);

		field = new DataField("Observation", "Mars Year", themis_details, "mars_year", "marsYear", true, "25", "29", null, false, true);
		fields.add(field);
		
		field = new DataField("IR Derived Science", "MOLA Elevation (km)", themis_details, "mola", "molaElevation", true, "-7630", "21020", null, false, true);
		field.setSimplifiedExpertRange(true);
		fields.add(field);
		field = new DataField("IR Derived Science", "Water Ice Opacity", themis_details, "tau_ice", "iceOpacity", true, "-0.05", "2.125", null, false, true);
		field.setSimplifiedExpertRange(true);
		fields.add(field);
		field = new DataField("IR Derived Science", "Dust Opacity", themis_details, "tau_dust", "dustOpacity", true, "-0.05", "4.7", null, false, true);
		field.setSimplifiedExpertRange(true);
		fields.add(field);

		field = new DataField("IR Derived Science", "Maximum Thermal Inertia", themis_details, "ti_max", "thermalInertiaMax", true, "20", "2000", null, false, true);
		fields.add(field);
		field = new DataField("IR Derived Science", "Minimum Thermal Inertia", themis_details, "ti_min", "thermalInertiaMin", true, "20", "2000", null, false, true);
		fields.add(field);
		
		field = new DataField("Quality", "Percent Missing", themis_details, "perc_missing", "percentMissing", true, "0.01", "100", null, false, true);
		fields.add(field);
		
		String[] ratings = { "", "1", "2", "3", "4", "5", "6", "7" };
		field = new DataField("Quality", "Image Rating", themis_details, "image_rating", "imageRating", true, null, null, ratings, false, true);
		if (edition.equalsIgnoreCase("msip")) {
			field.setDefaultValue("4");
			field.setDefaultValue2("7");
		}
		fields.add(field);

		
		String[] flags = { "", "1", "0" };
		field = new DataField("Quality", "IR Calibration Flag", themis_details, "calibration", "calibration", false, null, null, flags, false, true);
		fields.add(field);

		// May receive null options when the static block skipped or failed the release lookup.
		field = new DataField("Publication", "Release ID", themis_details, "release_id", "release", false, null, null, releases, false, true);
		fields.add(field);

		field = new DataField("Publication", "Modification date", themis_details, "product_creation_time", "creation_time",true, true);
		fields.add(field);

		// Keys each field by getFieldName(), the name that setFilter looks up. Only fields added
		// before this loop are keyed here; setFilter adds the has_ti entry itself.
		for (DataField df : fields) {
			fieldMap.put(df.getFieldName(), df);
		}
	}
	
	/**
	 * Does nothing when the value is null or blank. A name made of min or max followed by a key in
	 * fieldMap sets that field's lower or upper bound. If the rest of the name is not a key, the
	 * name falls through to the later branches. Names that match no branch are ignored.
	 */
	@Override
	public void setFilter(String name, String newValue) {
    	if (newValue == null || newValue.trim().length() == 0) return;
    	
    	
    	name = name.trim();
    	newValue = newValue.trim();
    	
    	DataField df  = null;
    	
    	// The value is quoted before any branch runs, so mincreation_time and maxcreation_time
    	// also get quoted bounds. For example, abc becomes 'abc'.
    	if (name.contains("creation_time")) {
    		newValue = "'" + newValue + "'";
    	}
    	
    	if (name.startsWith("min") && fieldMap.containsKey(name.substring(3))) {
    		df = fieldMap.get(name.substring(3));
    		df.setValue(newValue.trim());
    	}
    	else if (name.startsWith("max") && fieldMap.containsKey(name.substring(3))) {
    		df = fieldMap.get(name.substring(3));
    		df.setMaxValue(newValue.trim());
    	}
    	else if (name.startsWith("imageType")) {
    		df = fieldMap.get(name);
    		if (newValue.equalsIgnoreCase("VIS")) {
    			df.setValue("f");
    		} else if (newValue.contains("IR")) {
    			df.setValue("t");
    		} else {
    			df.setValue(newValue.trim());
    		}
    	} 
    	else if (name.startsWith("stage")) {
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
    		} else if  (newValue.equalsIgnoreCase("RGB")) {
    			df.setValue("RGB");
    		}else if  (newValue.equalsIgnoreCase("ALB")) {
    			df.setValue("ALB");
    		}else if (newValue.equalsIgnoreCase("TI")) {
    			// TI leaves the stage field alone. It creates a has_ti field on has_ti_product the
    			// first time, adds it to both fields and fieldMap, and reuses it after that;
    			// either way its value becomes "true".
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
    	}
        else if (fieldMap.containsKey(name)) {
        	df = fieldMap.get(name);
            df.setValue(newValue.trim());
        }
    }
	
	/**
	 * Returns null straight away when database is 0. Otherwise it builds, for an internal user,
	 * "select themis_details.file_id from themis_details, themis_pgis_webmap where
	 * themis_details.file_id = themis_pgis_webmap.id order by random() limit 1". Any exception,
	 * including one from reading the first row, is printed and null is returned.
	 */
	@Override
	public String getRandomId() { // Get an individual anything so we don't care here
        String id = null;
        if (database==0) return null;
        try {
            String query = "select "+table1+"."+primaryKey+" from "+table1;
            if (table2 != null && table2.length()>0)
                query += ", "+table2;
            if (table3 != null && table3.length()>0)
            	query += ", "+table3;
            query += " where ";

            query += whereClause;
            query += " order by random() limit 1";
            System.out.println("query = "+query);
            ResultData data = Database.executeQuery(database, query);
            ResultRow row = data.getRow(0);
            return row.getString(primaryKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

	/**
	 * Uses the constructor's table name, not table1. The text carries no filter values and ends
	 * with a space, so more conditions can be appended.
	 */
	@Override
	public String getSQL() {
		System.out.println("Generating SQL for " + (internal == true ? "INTERNAL" : "EXTERNAL") + " user.");
		String query = "select id, p, " + columns + " from themis_pgis_webmap, " + themis_details + " where " + themis_details + ".file_id = themis_pgis_webmap.id ";
		return query;
	}

	@Override
	public String getCountSQL() {
		String query = "select count(id) from themis_pgis_webmap, " + themis_details + " where " + themis_details + ".file_id = themis_pgis_webmap.id ";
		return query;
	}

	/**
	 * Starts with a space so it can be appended directly after the query text.
	 */
	@Override
	public String getOrderBy() {
		String query = " ORDER BY " + themis_details + ".start_time_et ASC"; 
		return query;
	}

	/**
	 * The edition "themis" is not "msip", so this instance gets none of the msip defaults.
	 */
	@Override
	public StampParams newInstance(boolean internal) {
		return new ThemisThermalInertiaStampParams("themis", internal);
	}
	
	@Override
	public StampParams newInstance(String edition, boolean internal) {
		return new ThemisThermalInertiaStampParams(edition, internal);
	}
	
	// StampInterface methods
	
	public static String THEMIS_PUBLIC_ROOT;
	public static String THEMIS_TEAM_ROOT;
	
	/**
	 * Builds a query for the four bounding longitudes of one image. Single quotes are doubled, so
	 * O'X becomes O''X inside the literal. imageType does not affect the query.
	 */
	@Override	
	public String getPointsQuery(String filename, String imageType) {
	     String query = null;
		query = "select northern_longitude, southern_longitude, western_longitude, eastern_longitude from themis_thermal_inertia where image_id = '" + String.valueOf(filename).replace("'", "''") + "' ";					
        return query;
	}

	/**
	 * Returns {lines, samples} for the image. Both values stay -1 when there is no matching row or
	 * the lookup fails. The connection is closed in finally in every case.
	 */
	@Override
	public Long[] getImageSize(String imageId, String imageType, boolean internalUser) {
		Long[] size = new Long[2];
		size[0] = new Long(-1L);
		size[1] = new Long(-1L);

        Connection c = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {     
        	c = Database.getPGConnection();
            rs = null;
            String query = null;
            query = "select lines, samples from themis_thermal_inertia where image_id = ?";
            System.out.println(query);
            stmt = c.prepareStatement(query);
            stmt.setString(1, imageId);
            rs = stmt.executeQuery();    
            if (rs.next()) {
            	size[0] = rs.getLong(1);
            	size[1] = rs.getLong(2);
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            Database.close(c, stmt, rs);
        }		
		return size;
	}

	/**
	 * Looks up file_path and trims it. The public location is set to the same value, so
	 * internalUser picks the same path either way. scale is zoom * 100 divided by the maximum
	 * resolution, truncated and raised to at least 1. For example, an id not starting with V gives
	 * 512, so zoom 20 gives 2000/512 = 3.9, which becomes 3, and zoom 2 gives 0.39, which becomes
	 * 0 and is raised to 1.
	 */
	@Override
	public String getImageFile(String filename, String imageType, double zoom, String startx, String starty, String width, String height, boolean internalUser) {
		String teamLoc = "";
		String publicLoc = "";
		
        Connection c = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {     
        	c = Database.getPGConnection();
            rs = null;
            String query = null;
            query = "select file_path from themis_thermal_inertia where image_id = ?";
            System.out.println(query);
            stmt = c.prepareStatement(query);
            stmt.setString(1, filename);
            rs = stmt.executeQuery();        
            if (rs.next()) {
            	teamLoc = rs.getString("file_path");
            	if (teamLoc != null)	teamLoc = teamLoc.trim();
            	publicLoc = teamLoc;
            }
        } catch(Exception e) {
            e.printStackTrace();
            teamLoc = "";
        } finally {
            Database.close(c, stmt, rs);
        }
        
        String loc;
        if (internalUser)	loc = teamLoc;
        else				loc = publicLoc;
        
        File file;
        String fileName;
        int scale = (int)(zoom * 100 / getMaxResolution(filename, imageType));
        if (scale < 1)	scale = 1;
        
        // A PNG path with all four region values set is cropped through translatePNG. A .cub path
        // always goes through translateTIFF, whatever the region values are. Any other path,
        // including a PNG with missing region values, is returned unchanged.
        if (startx != null && startx.length() != 0 && starty != null && starty.length() != 0 && height != null && height.length() != 0 && width != null && width.length() != 0 && loc.endsWith("png")) {
        	// regional image
        	file = GDALTranslate.translatePNG(loc, startx, starty, width, height, scale+"");
        	fileName = file.getAbsolutePath();
        } else if (loc.endsWith("cub")) {
           	file = GDALTranslate.translateTIFF(loc, startx, starty, width, height, scale+"");
        	fileName = file.getAbsolutePath();
        } else {
        	System.out.println("loc = "+loc);
        	file = new File(loc);
        	if (!file.canRead())	file = null;
        	fileName = loc;
        }
        return fileName;
	}
	
	/**
	 * Turns the stored cube path into its browse PNG. For example, .../ticyl_100/projected/x.cub
	 * becomes .../ticyl_100/browse/projected/x.png. String.replace changes every occurrence, not
	 * only the last one. Returns an empty string when no row is found or the lookup fails.
	 */
	@Override
	public String getLocalImageFile(String filename, String imageType) {
		String loc = "";
		
        Connection c = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {     
        	c = Database.getPGConnection();
            rs = null;
            String query = null;
            query = "select file_path from themis_thermal_inertia where image_id = ?";
            System.out.println(query);
            stmt = c.prepareStatement(query);
            stmt.setString(1, filename);
            rs = stmt.executeQuery();        
            if (rs.next()) {
            	loc = rs.getString("file_path");
            	if (loc != null)	loc = loc.trim();
        		loc = loc.replace("/ticyl_100/projected", "/ticyl_100/browse/projected");
        		loc = loc.replace(".cub", ".png");
            	System.out.println("teamloc = "+loc);
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            Database.close(c, stmt, rs);
        }
        return loc;
	}
	
	/**
	 * Uses 2048 for ids that start with an uppercase V and 512 for all others. imageType plays no
	 * part. getImageFile divides by this value to get its scale.
	 */
	@Override
	public double getMaxResolution(String filename, String imageType) {
		double maxPPD = 2048.;
		if (filename.startsWith("V")) {
			maxPPD = 2048.;
		} else {
			maxPPD = 512.;
		}
		
		return maxPPD;
	}
	
	/**
	 * Holds one entry. LinkedHashMap keeps it in insertion order.
	 */
	@Override
	public HashMap<String, String> getLayerParams() {
		HashMap<String, String> parameters = new LinkedHashMap<String, String>();
		parameters.put("PLOT_UNITS", "Thermal Inertia (J/m^2/K/s^1/2");
		return parameters;
	}

	/**
	 * Returns exactly one browse address, chosen by the instance's internal flag. The address ends
	 * with ".html" and then "&TI".
	 */
	@Override
	public String[] getBrowseURLs(String filename) {
		String[] httpPath = new String[1];
		if (internal) {
			httpPath[0] = "https://images-internal.example/img/" + filename + ".html" + "&TI";
		} else {
			httpPath[0] = "http://images-public.example/img/" + filename + ".html" + "&TI";
		}
		return httpPath;
	}
	
	/**
	 * The local table name hides the field of the same name but follows the same internal rule.
	 * The result is ["TI_NUM"] only when at least one listed image has has_ti_product true and
	 * FeaturesByVersion supports "THEMIS TI Stamps" for version; otherwise it is empty. Exceptions
	 * are rethrown to the caller.
	 */
	@Override
	public List<String> getImageTypes(String imageId, String version) throws Exception {
		
		String themis_details = "themis_details";
		
		if (internal == false) {
			themis_details += "_public";
		}
		
		List<String> imageTypes = new ArrayList<String>();
		try {

			Connection c = null;
			PreparedStatement stmt = null;
			ResultSet rs = null;

			c = Database.getPGConnection();
			boolean includesTI = false;

			// Makes one placeholder per id: "a,b,c" gives "?,?,?" once the trailing comma is cut.
			// String.split drops trailing empty strings, so "a,b," gives two ids.
			if (imageId.contains(",")) { // multiple ids
				String[] ids = imageId.split(",");
				String imageIds = "";
				for (String id : ids) {
					imageIds += "?,";
				}
				imageIds = imageIds.substring(0, imageIds.length() - 1);
				String query = "select has_ti_product from " + themis_details + " where file_id in (" + imageIds + ")";
				System.out.println(query);
				stmt = c.prepareStatement(query);
				for (int i = 0; i < ids.length; i++) {
					stmt.setString(i + 1, ids[i]);
				}
				rs = stmt.executeQuery();
				// One true row among all the ids is enough to set includesTI.
				while (rs.next()) {
					boolean ti = rs.getBoolean("has_ti_product");
					if (ti)	includesTI = true;
				}

			} else {
				// just a single id
				String query = "select has_ti_product from " + themis_details + " where file_id=?";
				
				System.out.println("query = " + query);
				stmt = c.prepareStatement(query);
				stmt.setString(1, imageId);
				rs = stmt.executeQuery();
				if (rs.next()) {
					boolean ti = rs.getBoolean("has_ti_product");
					if (ti)		includesTI = true;
				}
			}

			if (includesTI && FeaturesByVersion.isFeatureSupported("THEMIS TI Stamps", version)) {
				imageTypes.add("TI_NUM");
			}
			Database.close(c, stmt, rs);
		} catch (Exception e) {
			throw e;
		}
		return imageTypes;
	}

	/**
	 * Puts three fixed entries for thermal inertia units into the map, then copies projection
	 * values from the first row found for the image. The LinkedHashMap is replaced by a plain
	 * HashMap, so callers get no key order.
	 */
	@Override
	public HashMap<String, String> getProjectionParams(String imageId, String imageType) {
		HashMap<String, String> params = new LinkedHashMap<String, String>();
		// Thermal Inertia 
		params = new HashMap<String, String>();
		params.put("numeric", "1");
		params.put("units", "J/m^2/K/s^1/2");
		params.put("unit_desc", "Thermal Inertia");
		 			
        String query = null;
		query = "select map_projection, latitude_type, longitude_system, center_longitude, map_scale, map_resolution, line_projection_offset, sample_projection_offset, radius_ab, radius_c, min_value, max_value, samples, lines from themis_thermal_inertia where image_id = '" + String.valueOf(imageId).replace("'", "''") + "'";
		ResultData dataset = Database.executeQuery(1, query);

		ResultRow row = dataset.getRow(0);
		String proj = row.getString("map_projection").trim();
		// SIMPLE_CYLINDRICAL is renamed CYLINDRICAL. Other projection names are passed through
		// trimmed.
		if (proj.equalsIgnoreCase("SIMPLE_CYLINDRICAL")) {
			proj = "CYLINDRICAL";
		}

		params.put("map_projection_type", proj);
		params.put("line_projection_offset", row.getString("line_projection_offset").trim());
		params.put("map_resolution", row.getString("map_resolution").trim());
		params.put("map_scale", row.getString("map_scale").trim());

		params.put("sample_projection_offset", row.getString("sample_projection_offset").trim());
		params.put("center_longitude", row.getString("center_longitude").trim());
		
		// Unlike the projection values above, min_value and max_value are stored without trimming.
		params.put("minValue", row.getString("min_value"));
		params.put("maxValue", row.getString("max_value"));
		
		return params;
	}

}
