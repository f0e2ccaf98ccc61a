/*
 * Supplies the search fields and image lookups for full-resolution HiRISE products. The
 * constructor builds a list of DataField search fields and indexes it by field name, while init
 * sets the table names, primary key and column list. The image methods look up a product in
 * hirise_primary_images by product_id and read the first returned row to get its TIFF path, pixel
 * size, map resolution or projection values. getImageFile combines that path and resolution with
 * the requested ppd and subimage size to pick a scale, then hands the crop to GDALTranslate and
 * returns the path of the file it produced. Every product id goes through escape before it is
 * placed inside an SQL string literal.
 */
package edu.asu.msff.params;

import edu.asu.msff.DataField;
import edu.asu.msff.service.Database;
import edu.asu.msff.util.GDALTranslate;
import edu.asu.msff.util.ResultData;
import edu.asu.msff.util.ResultRow;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class FullResHiRiseStampParams extends GenericStampParams
		implements StampParams {

	@Override
	protected void init() {
		this.database = 1;
		this.primaryKey = "product_id";
		this.table1 = "hirise";
		this.table2 = "hirise_pgis_webmap";
		this.jmarsFields =  "product_version_id, volume_id, file_name_specification, instrument_host_id, "
				+ "instrument_id, observation_id, observation_id, "
				+ "target_name, orbit_number, mission_phase_name, rationale_desc, "
				+ "observation_start_time, observation_start_count, start_time, spacecraft_clock_start_count, "
				+ "stop_time, spacecraft_clock_stop_count, image_lines, line_samples, "
				+ "emission_angle, incidence_angle, phase_angle, spacecraft_altitude, target_center_distance, slant_distance, "
				+ "north_azimuth, sub_solar_azimuth, sub_solar_latitude, sub_solar_longitude, sub_spacecraft_latitude, sub_spacecraft_longitude, "
				+ "solar_distance, solar_longitude, local_time, "
				+ "stereo_flag, minimum_latitude, maximum_latitude, minimum_longitude, maximum_longitude, map_scale, map_resolution, map_projection_type, "
				+ "channel, mars_year";
		this.jmarsFields2 = "";
		this.instrumentName = "HIRISE_FULL";
	}

	public FullResHiRiseStampParams(String edition, boolean internalUser) {
		super();
		
		String[] missionPhaseValues = {"Aerobraking", "Extended Science Phase", 
				"Primary Science Phase", "Transition"};
		fields.add(new DataField("Advanced", "Mission Phase", "hirise", "mission_phase_name", "missionPhase", false, null, null, missionPhaseValues, true, true));
		String[] channelValues = {"RED", "COLOR"};
		fields.add(new DataField("Advanced", "Channel", "hirise", "channel", "channel", false, null, null, channelValues, true, true));
		
		// Orbit starts in the Basic category and moves to Advanced only when the edition equals
		// msip, ignoring case; newInstance(boolean) passes hirise, so Orbit stays Basic there.
		DataField df = new DataField("Basic", "Orbit", "hirise", "orbit_number", "orbit", true, true);
		if ( edition.equalsIgnoreCase("msip") )
			df.setCategory("Advanced");
		fields.add(df);	
		
		fields.add(new DataField("Basic", "Mars Year", "hirise", "mars_year", "marsYear", true, "27", "50", null, false, true));
		fields.add(new DataField("Advanced", "Map Scale", "hirise", "map_scale", "mapScale", true, false));
		
		fields.add(new DataField("Advanced", "Lines", "hirise", "image_lines", "lines", true, true));
		fields.add(new DataField("Advanced", "Line Samples", "hirise", "line_samples", "samples", true, true));		

		fields.add(new DataField("Advanced", "Solar Longitude", "hirise", "solar_longitude", "solarLongitude", true, "0", "360", null, false, true));
		fields.add(new DataField("Advanced", "Local Time", "hirise", "local_time", "localTime", true, "0", "24", null, false, true));

		fields.add(new DataField("Advanced", "Incidence Angle", "hirise", "incidence_angle", "incidenceAngle", true, "0", "180", null, false, true));
		fields.add(new DataField("Advanced", "Emission Angle", "hirise", "emission_angle", "emissionAngle", true, "0", "180", null, false, true));
		fields.add(new DataField("Advanced", "Phase Angle", "hirise", "phase_angle", "phaseAngle", true, "0", "180", null, false, true));

		fields.add(new DataField("Advanced", "Slant Distance", "hirise", "slant_distance", "slantDistance", true, true));
		String[] stereoValues = {"", "NO", "YES"};
		fields.add(new DataField("Advanced", "Stereo Flag", "hirise", "stereo_flag", "stereo", false, null, null, stereoValues, false, true));
		
		df = new DataField("Advanced", "Rationale Description", "hirise", "rationale_desc", "description", false, true);
		df.setString(true);
		fields.add(df);

		// Indexes each DataField in fields by its field name, so it must run after the last
		// fields.add for every field to be found by name.
		for ( DataField field : fields ) {
			fieldMap.put(field.getFieldName(), field);
		}				
	}

	@Override
	public StampParams newInstance(boolean internalUser) {
		return new FullResHiRiseStampParams("hirise", internalUser);
	}

	@Override
	public StampParams newInstance(String edition, boolean internalUser) {
		return new FullResHiRiseStampParams(edition, internalUser);
	}

	  // Doubles single quotes so a value can be placed inside an SQL string literal
	  private static String escape(String value)
	  {
	    return value == null ? null : value.replace("'", "''");
	  }
	
	  @Override
	  public String getPointsQuery(String imageId, String layerType)
	  {
	    // The id is wrapped in % wildcards, so any product_id that contains it matches; the pixel
	    // columns are aliased to lines and samples.
	    String query = "select line_last_pixel as lines, sample_last_pixel as samples, map_projection_type, line_projection_offset, map_resolution, sample_projection_offset, center_latitude, center_longitude, map_scale from hirise_primary_images where product_id like '%" + escape(imageId) + "%'";
	    return query;
	  }
	  
	  @Override
	  public String getLocalImageFile(String imageId, String layerType)
	  {
	    // Without wildcards, LIKE must match the whole product_id, although an underscore in the
	    // id still matches any single character; only row 0 is read, and its column 1 is
	    // tiff_path.
	    String query = "select tiff_path from hirise_primary_images where product_id like '" + escape(imageId) + "'";
	    ResultData data = Database.executeQuery(this.database, query);
	    ResultRow row = data.getRow(0);
	    String path = row.getString(1);
	    return path;
	  }
	  
	  @Override
	  public String getImageFile(String filename, String layerType, double ppd, String offsetx, String offsety, String subimageX, String subimageY, boolean compressed)
	  {
	    File file = null;
	    
	    String query = "select tiff_path, map_resolution from hirise_primary_images where product_id like '" + escape(filename) + "'";
	    
	    ResultData data = Database.executeQuery(this.database, query);
	    ResultRow row = data.getRow(0);
	    String path = row.getString(1);
	    double fullRes = row.getDouble(2);
	    // The minimum scale comes from the smaller subimage side: for 256 by 512 it is
	    // 1.0/256*100*1.1, about 0.43. Both sizes must parse as longs, or a NumberFormatException
	    // is thrown.
	    double minScale = 1.0 / Math.min(Long.parseLong(subimageX), Long.parseLong(subimageY)) * 100.0 * 1.1;
	    
	    // The scale is the requested ppd relative to the stored map_resolution, times 100: ppd 4
	    // with map_resolution 256 gives 1.5625, which is above the 0.43 floor and is kept.
	    double scale = ppd * 100.0 / fullRes;
	    if (scale < minScale) {
	      scale = minScale;
	    }
	    File f = new File(path);
	    // Only a path ending in .tif, ignoring case, goes to translateTIFF; any other ending goes
	    // to translatePNG, and the scale is passed as its decimal string.
	    String ext = path.toLowerCase().endsWith(".tif") ? ".tif" : ".png";
	    if (ext.equals(".tif")) {
	      file = GDALTranslate.translateTIFF(f.getAbsolutePath(), offsetx, offsety, subimageX, subimageY, "" + scale);
	    } else {
	      file = GDALTranslate.translatePNG(f.getAbsolutePath(), offsetx, offsety, subimageX, subimageY, "" + scale);
	    }
	    return file.getAbsolutePath();
	  }
	  
	  @Override
	  public double getMaxResolution(String filename, String layerType)
	  {
	    int maxPPD = 16384;
	    String query = "select tiff_path, map_resolution from hirise_primary_images where product_id like '%" + escape(filename) + "%'";
	    
	    ResultData data = Database.executeQuery(this.database, query);
	    ResultRow row = data.getRow(0);
	    // Whenever the method returns, the starting 16384 has been replaced by the first row's
	    // map_resolution, with the int cast dropping any fraction, so 256.7 is returned as 256.0.
	    maxPPD = (int)row.getDouble(2);
	    return maxPPD;
	  }
	  
	  @Override
	  public Long[] getImageSize(String id, String imageType, boolean compressed)
	  {
	    Long[] size = new Long[2];
	    String width = "";
	    String height = "";
	    
	    String query = "select line_last_pixel, sample_last_pixel from hirise_primary_images where product_id like '%" + escape(id) + "%'";
	    System.out.println("query = " + query);
	    ResultData data = Database.executeQuery(this.database, query);
	    ResultRow row = data.getRow(0);
	    // Column 1, line_last_pixel, is the height and column 2, sample_last_pixel, is the width,
	    // so the array holds height then width; a non-numeric value makes new Long throw
	    // NumberFormatException.
	    height = row.getString(1);
	    width = row.getString(2);
	    
	    size[0] = new Long(height);
	    size[1] = new Long(width);
	    return size;
	  }
	  
	  @Override
	  public List<String> getImageTypes(String id, String version)
	  {
	    List<String> types = new ArrayList<>();
	    
	    String list = "'" + escape(id) + "'";
	    
	    // A comma-separated id becomes a quoted IN list: A,B gives 'A','B' once the trailing comma
	    // is cut. The parts are not trimmed, so a space after a comma stays inside the quotes.
	    if (id.contains(","))
	    {
	      String[] ids = id.split(",");
	      list = "";
	      for (int j = 0; j < ids.length; j++) { String s = ids[j];
	        list = list + "'" + escape(s) + "',";
	      }
	      list = list.substring(0, list.length() - 1);
	    }
	    String query = "select tiff_path from hirise_primary_images where tiff_image is true and product_id in (" + list + ")";
	    System.out.println("query = " + query);
	    
	    ResultData data = Database.executeQuery(this.database, query);
	    // One matching row with tiff_image true, for any of the ids, yields the single type
	    // HiRISE_FULL; otherwise the list is empty.
	    if (data.getRowCount() > 0) {
	      types.add("HiRISE_FULL");
	    }
	    return types;
	  }
	  
	  @Override
	  public HashMap<String, String> getLayerParams()
	  {
	    // LinkedHashMap keeps insertion order, so WEBBROWSE1_TEXT is iterated before
	    // WEBBROWSE2_TEXT.
	    HashMap<String, String> parameters = new LinkedHashMap<>();
	    parameters.put("WEBBROWSE1_TEXT", "Web browse MSFF data page for ");
	    parameters.put("WEBBROWSE2_TEXT", "Web browse HiRISE data page for ");
	    
	    return parameters;
	  }
	  
	  @Override
	  public String[] getBrowseURLs(String imageId)
	  {
	    String[] httpPath = new String[2];
	    httpPath[0] = (planetViewURL + "hirise/" + imageId);
	    
	    // Every _RED and _COLOR substring is removed for the second URL only, so PSP_001_RED
	    // becomes PSP_001, while the first URL keeps the full id.
	    imageId = imageId.replace("_RED", "");
	    imageId = imageId.replace("_COLOR", "");
	    httpPath[1] = ("http://hirise.lpl.arizona.edu/" + imageId);
	    
	    return httpPath;
	  }
	  
	  @Override
	  public HashMap<String, String> getProjectionParams(String imageId, String imageType)
	  {
	    HashMap<String, String> params = new HashMap<>();
	    Connection c = null;
	    Statement stmt = null;
	    ResultSet rs = null;
	    
	    try
	    {
	      c = Database.getPGConnection();
	      stmt = c.createStatement();
	      
	      String query = "select map_projection_type, line_projection_offset, map_resolution, sample_projection_offset, center_latitude, center_longitude, map_scale from hirise_primary_images where product_id like '%" + escape(imageId) + "%'";
	      System.out.println("Query = " + query);
	      
	      rs = stmt.executeQuery(query);
	      if (rs.next()) {
	        ResultSetMetaData metadata = rs.getMetaData();
	        // JDBC columns are 1-based, so i runs from 1 to the column count inclusive; each value
	        // of the first matching row is stored as a string under its column name.
	        for (int i = 1; i < metadata.getColumnCount() + 1; i++) {
	          params.put(rs.getMetaData().getColumnName(i), rs.getString(i));
	        }
	      }
	      // radius is added even when no row matched, but it is missing if an exception was thrown
	      // before this point.
	      params.put("radius", "3376200");
	      c.close();
	    } catch (Exception e) {
	      e.printStackTrace();
	    } finally {
	      try {
	        if (rs != null) { rs.close(); }
	        if (stmt != null) stmt.close();
	        if (c != null) { c.close();
	        }
	      } catch (Exception e) {
	        e.printStackTrace();
	      }
	    }
	    // This runs after the finally block, so clip_to_path is in every returned map, including
	    // after a caught exception.
	    params.put("clip_to_path", "true");
	    return params;
	  }
}
