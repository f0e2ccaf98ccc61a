/*
 * Describes the MDIS footprint catalogue to the stamp search. init names the key column, the three
 * tables and the column lists to return. The constructor registers filters in three groups (Basic,
 * Centroid Filter and Advanced Min/Max Filter) and then indexes them by field name in fieldMap.
 * The other methods answer per-image questions by querying mdis_proj with a product id: projection
 * points, the stored image path, map scale, line and sample counts, and a map of projection
 * parameters. Each string-built query passes the id through escapeLiteral, while
 * getProjectionParams binds the id as a statement parameter instead.
 */
package edu.asu.msff.params;

import edu.asu.msff.DataField;
import edu.asu.msff.service.Database;
import edu.asu.msff.util.ResultData;
import edu.asu.msff.util.ResultRow;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * MDIS specific set of footprint search filters and per-mission related functionality
 * beyond what is included in MSFFLib. Here we include support for selecting from the
 * filters.
 */
public class MDISStampParams extends GenericStampParams implements StampParams
{
    /**
     * The three column lists are split by content. jmarsFields holds footprint geometry, viewing
     * angles and corner coordinates. jmarsFields2 holds observation metadata, with instrument_id
     * qualified by the mdis table name. jmarsFields3 holds projection exposure, orbit and scale
     * columns.
     */
    @Override
    protected void init()
    {
	database = 12;
	primaryKey = "product_id";
	table1 = "mdis_footprints";
	table2 = "mdis";
	table3 = "mdis_proj";
	jmarsFields = 
	    "start_time, center_latitude, center_longitude, phase_angle, " +
		"emission_angle, incidence_angle, minimum_emission, maximum_emission, " +
		"minimum_phase, maximum_phase, minimum_incidence, maximum_incidence, " +
		"minimum_resolution, maximum_resolution, local_time_minimum, " +
		"local_time_maximum, north_azimuth_angle, off_nadir_angle, solar_longitude, " +
		"local_time, target_center_distance, slant_distance, sub_spacecraft_latitude, " +
		"sub_spacecraft_longitude, surface_area_km_sqrd, perc_global_coverage, ul_latitude, ul_longitude, " +
		"ur_latitude, ur_longitude, lr_latitude, lr_longitude, ll_latitude, ll_longitude " 
		;
	
	jmarsFields2 = 
	    "observation_id, data_quality_id, sequence_name, mdis.instrument_id, " +
		"filter_number, spacecraft_solar_distance, solar_distance, pds_url, " +
		"mission_phase, year_doy";

	jmarsFields3 = "exposure_duration, exposure_type, orbit_number, pixel_resolution, " +
			"scale";
	
	instrumentName = "MDIS";
    }    


    //////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Per instrument settable parameters are declared here
    //
    //////////////////////////////////////////////////////////////////////////////////////////////

    public MDISStampParams()
    {
	// Year and Day of Year filter the mdis table. The string pair after the true flag fills the
	// same slot that the angle filters below fill with their limits, such as "0" and "180" for
	// phase.
	fields.add(new DataField("Basic", "Year", "mdis", "year", "year", true, "2011", "2020", null, false, false));
	fields.add(new DataField("Basic", "Day of Year", "mdis", "doy", "doy", true, "0", "365", null, false, false));
	// Orbit is read from the projection table while most filters use the footprint table, so each
	// DataField carries its own table name.
	fields.add(new DataField("Basic", "Orbit", "mdis_proj", 
					"orbit_number", "orbit", true, false));
	fields.add(new DataField("Basic", "Solar Longitude", "mdis_footprints", 
					"solar_longitude", "solarLon", true, "0", "360", null, false, false)); 
	fields.add(new DataField("Basic", "Surface Area (km sq)", "mdis_footprints", "surface_area_km_sqrd",
					"surfaceArea", true, false));
	// This field is built apart from the others so that setDefaultValue2 can give it "0.1" before
	// it is added to fields.
	DataField percGlobalCoverage = new DataField("Basic", "% Global Coverage", "mdis_footprints",
						     "perc_global_coverage", "percGlobalCoverage", true, false);
	percGlobalCoverage.setDefaultValue2("0.1");
	fields.add(percGlobalCoverage); 	
	
	// Centroid Filters
	fields.add(new DataField("Centroid Filter", "Pixel Resolution (m/pixel)", "mdis_proj", "pixel_resolution", "res", true, false));
	fields.add(new DataField("Centroid Filter", "Phase Angle", "mdis_footprints", "phase_angle", "phase", true, "0", "180", null, false, false));
	fields.add(new DataField("Centroid Filter", "Emission Angle", "mdis_footprints", "emission_angle", "emission", true, "0", "90", null, false, false));
	fields.add(new DataField("Centroid Filter", "Incidence Angle", "mdis_footprints", "incidence_angle", "incidence", true, "0", "180", null, false, false));
	fields.add(new DataField("Centroid Filter", "Local Time", "mdis_footprints", "local_time", "localTime", true, "0", "24", null, false, false));
	
	fields.add(new DataField("Centroid Filter", "Off Nadir Angle", "mdis_footprints", "off_nadir_angle", "offNadir", true, "0", "90", null, false, false));
	fields.add(new DataField("Centroid Filter", "Target Center Distance (km)", "mdis_footprints", "target_center_distance", "targetDistance", true, false));
	fields.add(new DataField("Centroid Filter", "Slant Distance (km)", "mdis_footprints", "slant_distance", "slantDistance", true, false));
	
	// Advanced Filters are stored as pairs of minFoo and maxFoo variables
	fields.add(new DataField("Advanced Min/Max Filter", "Min Pixel Resolution (m/pixel)", "mdis_footprints", "minimum_resolution", "minRes", true, false));
	fields.add(new DataField("Advanced Min/Max Filter", "Max Pixel Resolution (m/pixel)", "mdis_footprints", "maximum_resolution", "maxRes", true, false));
	fields.add(new DataField("Advanced Min/Max Filter", "Min Phase Angle", "mdis_footprints", "minimum_phase", "minPhase", true, "0", "180", null, false, false));
	fields.add(new DataField("Advanced Min/Max Filter", "Max Phase Angle", "mdis_footprints", "maximum_phase", "maxPhase", true, "0", "180", null, false, false));
	fields.add(new DataField("Advanced Min/Max Filter", "Min Emission Angle", "mdis_footprints", "minimum_emission", "minEmission", true, "0", "90", null, false, false));
	fields.add(new DataField("Advanced Min/Max Filter", "Max Emission Angle", "mdis_footprints", "maximum_emission", "maxEmission", true, "0", "90", null, false, false));
	fields.add(new DataField("Advanced Min/Max Filter", "Min Incidence Angle", "mdis_footprints", "minimum_incidence", "minIncidence", true, "0", "180", null, false, false));
	fields.add(new DataField("Advanced Min/Max Filter", "Max Incidence Angle", "mdis_footprints", "maximum_incidence", "maxIncidence", true, "0", "180", null, false, false));
	fields.add(new DataField("Advanced Min/Max Filter", "Min Local Time", "mdis_footprints", "local_time_minimum", "minLocalTime", true, "0", "24", null, false, false));
	fields.add(new DataField("Advanced Min/Max Filter", "Max Local Time", "mdis_footprints", "local_time_maximum", "maxLocalTime", true, "0", "24", null, false, false));
	
	// Setup the lookup table
	for (DataField df : fields)
	    fieldMap.put(df.getFieldName(), df);

    }
 
    /**
     * Each call builds a fresh MDISStampParams with its own filter list, so values set on one
     * instance do not carry over. The internal flag is not used.
     */
    @Override
    public StampParams newInstance(boolean internal)
    {
	return new MDISStampParams();
    }
    
    /**
     * The like pattern has % on both sides, so it matches any product_id that contains filename.
     * For example, a filename of EN1 would match both EN1000 and XEN1. imageType is not used.
     */
    @Override
    public String getPointsQuery(String filename, String imageType)
    {
	String query = "select " +
		  "projection_name as map_projection_type, " +
		  "line_projection_offset, " +
		  "scale as map_resolution, " +
		  "sample_projection_offset, " +
	          "center_lat_of_projection as center_latitude, " +
	          "center_lon_of_projection as center_longitude, " +
		  "pixel_resolution as map_scale, lines, samples, " +
		  "minimum_latitude, maximum_latitude, " +
		  "minimum_longitude, maximum_longitude " +
		  "from mdis_proj where product_id like '%" + escapeLiteral(filename) +"%'"	  
		  ;
	return query;
    }

    /**
     * Reads column 1, which is image_path, from the first row whose product_id equals filename
     * exactly. This differs from the substring match in getPointsQuery.
     */
    @Override
        public String getLocalImageFile(String filename, String imageType)
    {
	
	String query = "select image_path from mdis_proj where product_id='" + escapeLiteral(filename) +"'";
	ResultData data = Database.executeQuery(database, query);
	ResultRow row = data.getRow(0);
	String infile = row.getString(1);
	
	return infile;
    }
        
    @Override
    public double getMaxResolution(String filename, String imageType)
    {
 	// scale is read under the alias map_resolution, and that alias is the name the row lookup and
 	// parseDouble use. A stored scale of 250.5 returns 250.5. The query and the value are also
 	// printed to standard output.
 	String query = "select scale as map_resolution from mdis_proj where product_id='" + escapeLiteral(filename) +"'";
	ResultData data = Database.executeQuery(database, query);
	ResultRow row = data.getRow(0);
	System.out.println("query = " + query);
	System.out.println("val = " + row.getString("map_resolution"));
	return Double.parseDouble(row.getString("map_resolution"));
    }
    
    /**
     * Returns a two-element array in the order {lines, samples}, with each element parsed from the
     * row's string value. imageType and internalUser do not change the query.
     */
    @Override
    public Long[] getImageSize(String id, String imageType, boolean internalUser) 
    {
 	String query = "select lines, samples from mdis_proj where product_id='" + escapeLiteral(id) +"'";
	ResultData data = Database.executeQuery(database, query);
	ResultRow row = data.getRow(0);
	Long size[] = new Long[2];
	size[0] = new Long(row.getString("lines"));
	size[1] = new Long(row.getString("samples"));
	return size;
    }
    
    /**
     * Builds an ordered map from the first matching mdis_proj row, then renames two projection
     * types and adds radius and ignore_value. Any failure surfaces as IllegalStateException
     * instead of a returned map.
     */
    @Override
    public HashMap<String, String> getProjectionParams(String imageId, String imageType) {
		HashMap<String, String> params = new LinkedHashMap<String, String>();
		
		Connection c = null;
	    PreparedStatement stmt = null;
	    ResultSet rs = null;
		
		try {
	      c = Database.getMercuryConnection();

	      String query = "select " +
			  "projection_name as map_projection_type, " +
			  "line_projection_offset, " +
			  "scale as map_resolution, " +
			  "sample_projection_offset, " +
		          "center_lat_of_projection as center_latitude, " +
		          "center_lon_of_projection as center_longitude, " +
			  "pixel_resolution as map_scale from mdis_proj where product_id like ?"   
			;
	      stmt = c.prepareStatement(query);
	      // The id is bound with % on both sides. As in getPointsQuery, any product_id that
	      // contains imageId matches.
	      stmt.setString(1, "%" + imageId + "%");
	      System.out.println("Query = " + query);
	      rs = stmt.executeQuery();
          // Only the first row is read. Its columns are stored under their result names, which are
          // the aliases, and they stay in select order because params is a LinkedHashMap.
          if (rs.next()) {
        	 
        	 ResultSetMetaData metadata = rs.getMetaData();
        	 
        	 for(int i = 1; i < metadata.getColumnCount()+1; i++) {
        		 
        		 params.put(rs.getMetaData().getColumnName(i), rs.getString(i));
        	 }
          }

          // The match ignores case. SimpleCylindrical becomes CYLINDRICAL and PolarStereographic
          // becomes Polar_Stereo, and any other stored name is kept as it is.
          if (params.get("map_projection_type").equalsIgnoreCase("SimpleCylindrical")) {
        	  params.put("map_projection_type", "CYLINDRICAL");
          }
          if (params.get("map_projection_type").equalsIgnoreCase("PolarStereographic")) {
        	  params.put("map_projection_type", "Polar_Stereo");
          }
          
          params.put("radius", "2440000");	// TODO: this should not be hard coded but pulled from the DB

	      c.close();
	    } catch (Exception e) {
	      e.printStackTrace();
	      // The stack trace is printed, then the error is rethrown as IllegalStateException naming
	      // imageId, with the original exception attached as the cause.
	      throw new IllegalStateException("No projection parameters for " + imageId, e);
	    } finally {
	      // Each close is skipped when its object was never created. A failure while closing is
	      // only printed and does not replace the result or an earlier exception.
	      try {
	    	  if(rs != null)
        		  rs.close();
	    	  if(stmt != null)
	    		  stmt.close();
	    	  if(c != null)
		         c.close();
	      } catch (Exception e) {
	        e.printStackTrace();
	      }
	    }	
	    // This line runs only when nothing was thrown above, so ignore_value "0" is added last,
	    // after radius.
	    params.put("ignore_value", "0");

	    return params;
    }

    /**
     * Doubles every single quote so the value can sit inside a quoted SQL literal. For example,
     * it's becomes it''s. A null value is returned as null.
     */
    private static String escapeLiteral(String value)
    {
	return value == null ? null : value.replace("'", "''");
    }
}
