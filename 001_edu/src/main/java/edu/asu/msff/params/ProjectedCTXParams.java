/*
 * Defines the searchable fields and SQL for projected CTX image stamps. Rows live in table ctx,
 * and per-image projection data lives in ctx_proj_details of database 1. The constructor builds
 * the field list and indexes it in fieldMap by field name. The lookup methods each run one query
 * keyed by product_id and read the first row: image path, map resolution, line and sample counts,
 * corner points, and projection parameters. main walks every ctx product_id and counts which image
 * files exist on disk.
 */
package edu.asu.msff.params;

import edu.asu.msff.DataField;
import edu.asu.msff.service.Database;
import edu.asu.msff.util.ResultData;
import edu.asu.msff.util.ResultRow;

import java.io.File;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.HashMap;

public class ProjectedCTXParams extends GenericStampParams implements StampParams {
    //Variables that may need tweaking:
    protected void init () {
        database = 1;
        primaryKey = "product_id";
        table1 = "ctx";
        // table3 is ctx_proj_details, the table that every lookup method below queries directly.
        table2 = "ctx_proj_footprints";
        table3 = "ctx_proj_details";
        // lines is written as ctx.lines because ctx_proj_details also has a lines column (see
        // getImageSize). Qualifying it keeps the name unambiguous whenever both tables appear in
        // one query.
        jmarsFields = "volume_id, file_specification_name, original_product_id," +
                      " image_time, instrument_id, instrument_mode_id, line_samples, ctx.lines," +
                      "spatial_summing, scaled_pixel_width, pixel_aspect_ratio, emission_angle," +
                      " incidence_angle, phase_angle, center_longitude, center_latitude," +
                      " upper_left_longitude, upper_left_latitude, upper_right_longitude," +
                      " upper_right_latitude, lower_left_longitude, lower_left_latitude," +
                      " lower_right_longitude, lower_right_latitude, mission_phase_name," +
                      " target_name, spacecraft_clock_start_count, focal_plane_temperature," +
                      " line_exposure_duration, offset_mode_id, sample_first_pixel," +
                      " scaled_image_width, scaled_image_height, spacecraft_altitude," +
                      " target_center_distance, slant_distance, usage_note, north_azimuth," +
                      " sub_solar_azimuth, sub_solar_longitude, sub_solar_latitude," +
                      " sub_spacecraft_longitude, sub_spacecraft_latitude, solar_distance," +
                      " solar_longitude, local_time, image_skew_angle, rationale_desc," +
                      " data_quality_desc, orbit_number, upper_left_latitude_ac," + 
                      " upper_right_latitude_ac, lower_left_latitude_ac, lower_right_latitude_ac," + 
                      " mars_year ";
        jmarsFields2 = "";
        jmarsFields3 = "projection";
        whereClause = "indentation=64";
        
        instrumentName = "PROJECTED_CTX";
    }
    
    public ProjectedCTXParams(String edition, boolean internalUser)
	{
		String[] phases = { "", "POSTMOI", "PSP", "TRANSITION" }; 	
		
		fields.add(new DataField("Advanced", "Mission Phase", "ctx", "mission_phase_name", "missionPhase", false, null, null, phases, false, true));
		DataField orbit = new DataField("Basic", "Orbit", "ctx", "orbit_number", "orbit", true, "0", "10000", null, false, true);
	
		// The edition is compared case-insensitively, so "MSIP" also moves Orbit into Advanced. A
		// null edition throws NullPointerException here.
		if (edition.equalsIgnoreCase("msip"))
			orbit.setCategory("Advanced");
		fields.add(orbit);
		fields.add(new DataField("Basic", "Mars Year", "ctx", "mars_year", "marsYear", true, "27", "50", null, false, true));
		fields.add(new DataField("Advanced", "Spatial Summing", "ctx", "spatial_summing", "spatialSumming", true, false)); 
		fields.add(new DataField("Advanced", "Scaled Pixel Width", "ctx", "scaled_pixel_width", "pixelWidth", true, "0", "80", null, false, true));
		fields.add(new DataField("Advanced", "Lines", "ctx", "lines", "lines", true, "0", "90112", null, false, true));
		fields.add(new DataField("Advanced", "Line Samples", "ctx", "line_samples", "samples", true, "1280", "5056", null, false, true));
		fields.add(new DataField("Advanced", "Solar Longitude", "ctx", "solar_longitude", "solarLongitude", true, "0", "360", null, false, true));
		fields.add(new DataField("Advanced", "Local Time", "ctx", "local_time", "localTime", true, "0", "24", null, false, true));
		fields.add(new DataField("Advanced", "Incidence Angle", "ctx", "incidence_angle", "incidenceAngle", true, "0", "180", null, false, true));
		fields.add(new DataField("Advanced", "Emission Angle", "ctx", "emission_angle", "emissionAngle", true, "0", "180", null, false, true));
		fields.add(new DataField("Advanced", "Phase Angle", "ctx", "phase_angle", "phaseAngle", true, "0", "180", null, false, true));
		fields.add(new DataField("Advanced", "Slant Distance", "ctx", "slant_distance", "slantDistance", true, "0", "5000", null, false, true));
		DataField desc = new DataField("Advanced", "Rationale Description", "ctx", "rationale_desc", "description", false, true);
		desc.setString(true);
		fields.add(desc);
		// Indexes every entry of fields by getFieldName. If two fields share a name, the later one
		// replaces the earlier in fieldMap.
		for (DataField df : fields)
			fieldMap.put(df.getFieldName(), df);			
	}
    
    // Doubles single quotes so a value can be placed inside a quoted SQL literal
    private static String quoteLiteral(String value) {
        // Example: O'Neil becomes O''Neil. A null input returns null, and string concatenation
        // then writes the text null into the query.
        return value == null ? null : value.replace("'", "''");
    }
    
    public String getOrderBy() {
		String query = "ORDER BY ctx.product_id ASC";
		return query;
	}
    
    public StampParams newInstance(boolean internal) {
        // This overload always passes edition "ctx", so Orbit stays in the Basic category.
        return new ProjectedCTXParams("ctx", internal);
    }
    
    public StampParams newInstance(String edition, boolean internal) {
        return new ProjectedCTXParams(edition, internal);
    }
    
    //Corner points (as 360-lon, lat) followed by the projection details of the image
    public String getPointsQuery(String filename, String imageType) {
        // The four pairs are (360-min_lon, max_lat), (360-max_lon, max_lat), (360-min_lon,
        // min_lat) and (360-max_lon, min_lat). For min_lon 10 and max_lon 20 the first and third
        // values are 350 and the second and fourth are 340. The like '%…%' match accepts any
        // product_id that contains filename, so several rows can match.
        String query = "select 360-min_lon, max_lat, 360-max_lon, max_lat, 360-min_lon, min_lat, 360-max_lon, min_lat, " +
                "projection as map_projection_type, line_projection_offset, map_resolution, " +
                "sample_projection_offset, center_lat as center_latitude, center_lon as center_longitude, " +
                "pixel_res as map_scale, lines, samples from ctx_proj_details where product_id like "
                 + "\'%" + quoteLiteral(filename) + "%\'";
        
        return query;
    }
    
    //Return the projected image location from ctx_proj_details, or its header location when HDR is requested
    public String getLocalImageFile(String filename, String imageType) {
        String query = "select disk_location from ctx_proj_details where product_id=\'" + quoteLiteral(filename) + "\'";
        // imageType must be non-null; "hdr" in any case selects hdr_location instead of
        // disk_location.
        if (imageType.equalsIgnoreCase("HDR")) //return header location if HDR is specified
            query = "select hdr_location from ctx_proj_details where product_id=\'" + quoteLiteral(filename) + "\'";
        ResultData data = Database.executeQuery(database, query);
		// Only the first returned row is used.
		ResultRow row = data.getRow(0);
		String infile = row.getString(1);
		
		File f;
		// getAbsolutePath resolves a relative stored path against the JVM's working directory. It
		// returns an already absolute path unchanged.
		f = new File(infile);
		System.out.println("path = " + f.getAbsolutePath());
        
        return f.getAbsolutePath();
    }
    
    //get the map_resolution from ctx_proj_details
    public double getMaxResolution(String filename, String imageType) {
        
        // Exact match on product_id, unlike the like match in getPointsQuery.
        String query = "select map_resolution from ctx_proj_details where product_id=\'" + quoteLiteral(filename) + "\'";
        ResultData data = Database.executeQuery(database, query);
        ResultRow row = data.getRow(0);
        System.out.println("query = " + query);
        System.out.println("val = " + row.getString("map_resolution"));
        // The column is read as text and parsed. Text that is not a decimal number makes
        // parseDouble throw NumberFormatException.
        return Double.parseDouble(row.getString("map_resolution"));
    }
    
    //Lines and samples of the projected image from ctx_proj_details
    public Long[] getImageSize(String id, String imageType, boolean internalUser) {
        String query = "select lines, samples from ctx_proj_details where product_id=\'" + quoteLiteral(id) + "\'";
        ResultData data = Database.executeQuery(database, query);
        ResultRow row = data.getRow(0);
        
        // Index 0 holds lines and index 1 holds samples. new Long(String) accepts only integer
        // text, so a stored value such as "1024.0" throws NumberFormatException.
        Long[] size = new Long[2];
        size[0] = new Long(row.getString("lines"));
        size[1] = new Long(row.getString("samples"));
        
        return size;
    }
    
   
    /**
     * Command-line check: for each entry of imageTypes it asks getImageFile for every ctx
     * product_id's path, then tests that path with File.exists. It prints each miss, per-type
     * counts and times, and a final summary.
     */
    public static void main(String[] args) {
        //checks all CTX entries to see if all filetypes exist
        PrintStream out = System.out;
        boolean internal_user = false;
        
        String[] imageTypes = {"CTX"};
        // Counters are indexed in parallel with imageTypes, so entry i belongs to imageTypes[i].
        long[] foundCnt = new long[imageTypes.length];
        long[] missingCnt = new long[imageTypes.length];
        long originalStart = System.currentTimeMillis();
        String imageType = "";
        out.println("Starting scan for CTX data files....");
        ProjectedCTXParams stamps = new ProjectedCTXParams("ctx", false);
        for (int i = 0; i < imageTypes.length; i++) {
            imageType = imageTypes[i];
            long startTime = System.currentTimeMillis();
            out.println("Starting scan for " + imageType + " files:");

            String sql = "select product_id from ctx";
            ResultData data = Database.executeQuery (1, sql);
            for (ResultRow row : data) {
                String fileid = row.getString (1);

                // Zoom 0 and null offsets and sizes are passed because only the path is needed. If
                // this returns null, the File constructor throws NullPointerException and the scan
                // stops.
                String fileLoc = stamps.getImageFile(fileid, imageType, 0, null, null, null, null, internal_user);
                File f = new File(fileLoc);
                if (f.exists())
                    foundCnt[i]++;
                else {
                    missingCnt[i]++;
                    out.println("Missing " + imageType + " for " + fileid);
                }
            }
            long delta = System.currentTimeMillis() - startTime;
            out.println(imageType + " files found: " + foundCnt[i]);
            out.println(imageType + " files missing: " + missingCnt[i]);
            out.println("Time elapsed scanning for " + imageType + ": " + delta + " ms");
        }
        
        //Summarize everything
        out.println("Summary: ");
        int totalFound = 0, totalMissing = 0;
        for (int i = 0; i < imageTypes.length; i++) {
            out.println(imageTypes[i] + " found: " + foundCnt[i]);
            out.println(imageTypes[i] + " missing: " + missingCnt[i]);
            totalFound += foundCnt[i];
            totalMissing += missingCnt[i];
        }
        out.println("Total files found: " + totalFound);
        out.println("Total files missing: " + totalMissing);
        out.println("Total time spent scanning: " + (System.currentTimeMillis() - originalStart) + " ms");

        // out is System.out itself, so this closes standard output. It comes last, after all
        // printing.
        out.close();
    }
    
	@Override
	public String[] getBrowseURLs(String filename) {
		
		// Always a single URL: planetViewURL followed by "ctx/" and the filename as given. For
		// filename X the entry is planetViewURL + "ctx/X".
		String[] httpPath = new String[1];

		httpPath[0] = planetViewURL + "ctx/" + filename ;
		return httpPath;
	}
	
	
	//Get projection parameters and values for a given image
	@Override
	public HashMap<String, String> getProjectionParams(String imageId,
			String imageType) {
		
		HashMap<String, String> params = new HashMap<String, String>();
		
		Connection c = null; Statement stmt = null;
		
		ResultSet rs = null;

		try {
    		c = Database.getPGConnection();
    		stmt = c.createStatement();
    		
    		//Projection parameters come from the ctx_proj_details table
    		String query = "select projection as map_projection_type, line_projection_offset, map_resolution, " +
    				"sample_projection_offset, center_lat as center_latitude, center_lon as center_longitude, " +
    				"pixel_res as map_scale from ctx_proj_details where product_id like "
    				 + "\'%" + quoteLiteral(imageId) + "%\'";
    		    		
    		System.out.println("Query = " + query);
    		rs = stmt.executeQuery( query );
			
			// Only the first row is read, even though the like match can return several.
			if (rs.next()) {
				ResultSetMetaData metadata = rs.getMetaData();
						
					// JDBC columns are numbered from 1, hence the loop runs to getColumnCount()
					// inclusive. The code below depends on the key map_projection_type, which is
					// the alias used in the select.
					for (int i = 1; i < metadata.getColumnCount()+1; i++) {
						//put value in the parameter map under its column name
						params.put(rs.getMetaData().getColumnName(i), rs.getString(i));

					}
	    		} 
			
			//If projection is Polar Stereographic: "POLAR_STEREO". Else "CYLINDRICAL"
			String projection = params.get("map_projection_type");
			// If no row matched, projection is null and startsWith throws. The catch below prints
			// the trace, and radius is never added. A value starting with "Polar" (case-sensitive)
			// maps to POLAR_STEREO; every other value maps to CYLINDRICAL.
			if (projection.startsWith("Polar"))
				params.put("map_projection_type", "POLAR_STEREO");
			else 
				params.put("map_projection_type", "CYLINDRICAL");
			
			//Radius is in units of meters!
			params.put("radius", "3396190");
			

			
    	} catch (Exception e) {
    		e.printStackTrace();
    	} finally {
			// Each resource is closed only if it was created, since an earlier failure leaves the
			// later variables null.
			try {
				if (rs != null) rs.close();
				if (stmt != null) stmt.close();
				if (c != null) c.close();	
			} catch (Exception ei) {
				ei.printStackTrace();
			}
    	}

		
		// Runs after the try block whether or not the query succeeded, so clip_to_path is present
		// even when the other parameters are missing.
		params.put("clip_to_path", "true");
		return params;
	}
	
}
