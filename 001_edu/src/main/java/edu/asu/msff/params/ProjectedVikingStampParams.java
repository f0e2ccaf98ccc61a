/*
 * Configures stamp searches for projected Viking images of Mars and serves their image data. init
 * fills the inherited table, column-list and filter settings, and the constructor registers the
 * searchable filter fields. The remaining methods build SQL against database 1 from those
 * settings. getImageFile chains getLocalImageFile and getMaxResolution to find the file and a
 * scale, then hands both to GDALTranslate to cut out a PNG region. getProjectionParams reads the
 * projection columns through a prepared statement and renames two projection names; the other
 * queries pass ids through escapeLiteral.
 */
package edu.asu.msff.params;

import edu.asu.msff.DataField;
import edu.asu.msff.service.Database;
import edu.asu.msff.util.GDALTranslate;
import edu.asu.msff.util.ResultData;
import edu.asu.msff.util.ResultRow;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class ProjectedVikingStampParams extends GenericStampParams implements StampParams {
	@Override
	protected void init() {
		// Chooses the connection that Database.executeQuery uses in every query here; getRandomId
		// treats 0 as no database and returns null.
		database = 1;
		primaryKey = "image_id";
		// getRandomId joins these three tables in this order on primaryKey.
		table1 = "viking_proj_footprints";
		table2 = "viking_proj";
		table3 = "viking_proj_details";
		// Qualified names such as viking_proj.target_name name the table whose copy of a column is
		// read.
		jmarsFields = "lines, samples, instrument_id, start_time, viking_proj.exposure_duration, "
				+"viking_proj.target_name, viking_proj.orbit_number, dataset_id, projection_name, scale, "
				+"viking_proj_details.minimum_latitude, viking_proj_details.maximum_latitude, "
				+"viking_proj_details.minimum_longitude, viking_proj_details.maximum_longitude";
		jmarsFields2 = "minimum_resolution, maximum_resolution, minimum_phase, maximum_phase, "
				+"minimum_emission, maximum_emission, minimum_incidence, maximum_incidence, "
				+"local_time_minimum, local_time_maximum, center_latitude, center_longitude, "
				+"phase_angle, emission_angle, incidence_angle, north_azimuth_angle, off_nadir_angle, "
				+"solar_longitude, local_time, target_center_distance, slant_distance, "
				+"viking_proj_details.pixel_resolution, sub_solar_azimuth, sub_solar_ground_azimuth, "
				+"sub_solar_latitude, sub_solar_longitude, sub_spacecraft_azimuth, "
				+"sub_spacecraft_ground_azimuth, sub_spacecraft_latitude, sub_spacecraft_longitude, "
				+"has_north_pole, has_south_pole, surface_area_km_sqrd, perc_global_coverage";
		jmarsFields3 = "";
		// Appended last in getRandomId's where clause after a trailing "and ", so it must be one
		// complete condition with no leading and.
		whereClause = "viking_proj.target_name = 'MARS' ";
		instrumentName = "PROJ_VIKING";
	}
	
	/**
	 * Retrieves a random image_id from the joined stamp tables.
	 */
	@Override
	public String getRandomId() {
		// Stays null if no database is set or if anything below throws.
		String id = null;
		if (database == 0) {
			return null;
		}
		// With the values from init the query reads: select viking_proj_footprints.image_id from
		// viking_proj_footprints, viking_proj, viking_proj_details where
		// viking_proj_footprints.image_id=viking_proj.image_id and
		// viking_proj.image_id=viking_proj_details.image_id and viking_proj.target_name = 'MARS'
		// order by random() limit 1.
		try {
			// Need to construct a random query, using the given parameters.
			String query = "select " + table1 + "." + primaryKey + " from " + table1;
			if (table2 != null && table2.length() > 0) {
				query += ", " + table2;
			}
			if (table3 != null && table3.length() > 0) {
				query +=", " + table3;
			}
			query += " where ";
			if (table2 != null && table2.length() > 0) {
				query += table1 + "." + primaryKey + "=" + table2 + "." + primaryKey + " and ";
			}
			if (table3 != null && table3.length() > 0) {
				// Links table3 to table2 rather than table1, so the three tables join in a chain
				// through primaryKey.
				query += table2 + "." + primaryKey + "=" + table3 + "." + primaryKey + " and ";
			}
			query += whereClause;
			query += " order by random() limit 1";

			System.out.println("query = " + query);
			ResultData data = Database.executeQuery(database, query);

			// Any exception from the query or the row lookup is caught below and printed, and the
			// method then returns null instead of throwing.
			ResultRow row = data.getRow(0);
			id = row.getString(primaryKey);

		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return id;
	}
	
	/**
	 * Every filter below names a column of viking_proj_footprints and falls in one of three groups
	 * given by the first argument: Basic, Centroid Filter or Advanced Min/Max Filter.
	 */
	public ProjectedVikingStampParams() {
		//Basic
		fields.add(new DataField("Basic", "Solar Longitude", 
				"viking_proj_footprints", "solar_longitude", 
				"solarLon", true, "0", "360", null, false, false));
		fields.add(new DataField("Basic","Surface Area (km sq)", 
				"viking_proj_footprints", "surface_area_km_sqrd", 
				"surfaceArea", true, "0", "60000", null, false, false));
		fields.add(new DataField("Basic","% Global Coverage", 
				"viking_proj_footprints", "perc_global_coverage", 
				"percGlobalCoverage", true, "0", "100", null, false, false));
		
		//Advanced Centroid
		fields.add(new DataField("Centroid Filter","Pixel Resolution (m/pixel)", 
				"viking_proj_footprints", "pixel_resolution", 
				"resolution", true, "0", "5000", null, false, false));
		fields.add(new DataField("Centroid Filter","Phase Angle", 
				"viking_proj_footprints", "phase_angle", 
				"phase", true, "0", "180", null, false, false));
		fields.add(new DataField("Centroid Filter","Emission Angle", 
				"viking_proj_footprints", "emission_angle", 
				"emission", true, "0", "90", null, false, false));
		fields.add(new DataField("Centroid Filter","Incidence Angle", 
				"viking_proj_footprints", "incidence_angle", 
				"incidence", true, "0", "180", null, false, false));
		fields.add(new DataField("Centroid Filter","Local Time", 
				"viking_proj_footprints", "local_time", 
				"localTime", true, "0", "24", null, false, false));
		fields.add(new DataField("Centroid Filter","Off Nadir Angle", 
				"viking_proj_footprints", "off_nadir_angle", 
				"offNadir", true, "0", "90", null, false, false));
		fields.add(new DataField("Centroid Filter","Target Center Distance (km)", 
				"viking_proj_footprints", "target_center_distance", 
				"targetDistance", true, "0", "1000000", null, false, false));
		fields.add(new DataField("Centroid Filter","Slant Distance (km)", 
				"viking_proj_footprints", "slant_distance", 
				"slantDistance", true, "0", "100000", null, false, false));
		
		//Advanced Min/Max
		fields.add(new DataField("Advanced Min/Max Filter", 
				"Min Pixel Resolution (m/pixel)",
				"viking_proj_footprints", "minimum_resolution", 
				"minRes", true, "0", "5000", null, false, false));
		fields.add(new DataField("Advanced Min/Max Filter", 
				"Max Pixel Resolution (m/pixel)",
				"viking_proj_footprints", "maximum_resolution", 
				"maxRes", true, "0", "5000", null, false, false));
		fields.add(new DataField("Advanced Min/Max Filter", "Min Phase Angle", 
				"viking_proj_footprints", "minimum_phase", 
				"minPhase", true, "0", "180", null, false, false));
		fields.add(new DataField("Advanced Min/Max Filter", "Max Phase Angle", 
				"viking_proj_footprints", "maximum_phase", 
				"maxPhase", true, "0", "180", null, false, false));
		fields.add(new DataField("Advanced Min/Max Filter", "Min Emission Angle", 
				"viking_proj_footprints", "minimum_emission", 
				"minEmission", true, "0", "90", null, false, false));
		fields.add(new DataField("Advanced Min/Max Filter", "Max Emission Angle", 
				"viking_proj_footprints", "maximum_emission", 
				"maxEmission", true, "0", "90", null, false, false));
		fields.add(new DataField("Advanced Min/Max Filter", "Min Incidence Angle", 
				"viking_proj_footprints", "minimum_incidence", 
				"minIncidence", true, "0", "180", null, false, false));
		fields.add(new DataField("Advanced Min/Max Filter", "Max Incidence Angle", 
				"viking_proj_footprints", "maximum_incidence", 
				"maxIncidence", true, "0", "180", null, false, false));
		fields.add(new DataField("Advanced Min/Max Filter", "Min Local Time", 
				"viking_proj_footprints", "local_time_minimum", 
				"minLocalTime", true, "0", "24", null, false, false));
		fields.add(new DataField("Advanced Min/Max Filter", "Max Local Time", 
				"viking_proj_footprints", "local_time_maximum", 
				"maxLocalTime", true, "0", "24", null, false, false));
		

		// Indexes the fields by getFieldName; if two fields shared a name, the later one would
		// replace the earlier in the map.
		for (DataField df : this.fields) {
			this.fieldMap.put(df.getFieldName(), df);
		}
	}
	
	/* (non-Javadoc)
	 * @see edu.asu.msff.params.GenericStampParams#newInstance(boolean)
	 */
	@Override
	public StampParams newInstance(boolean internal) {
		// Builds a fresh object on each call, so the internal flag changes nothing and each copy
		// starts from the constructor's field list.
		return new ProjectedVikingStampParams();
	}
	
	/**
	 * Returns a query to get the projection parameter for an image.
	 */
	@Override
	public String getPointsQuery(String filename, String imageType) {
		// Matches with like and surrounding % wildcards, so any image_id containing filename
		// matches; escapeLiteral only doubles single quotes, so % or _ inside filename still act
		// as wildcards. The aliases give the key names that getProjectionParams also returns.
		String query = "select projection_name as map_projection_type, line_projection_offset, "
			+"scale as map_resolution, sample_projection_offset, "
			+"center_lat_of_projection as center_latitude, center_lon_of_projection as center_longitude, "
			+"viking_proj_details, "
			+"viking_proj_details.pixel_resolution as map_scale, lines, samples, "
			+"viking_proj_details.minimum_latitude, viking_proj_details.maximum_latitude, "
			+"viking_proj_details.minimum_longitude, viking_proj_details.maximum_longitude, "
			+"center_radius from viking_proj_details, viking_proj_footprints where "
			+" viking_proj_details.image_id = viking_proj_footprints.image_id and "
			+" viking_proj_details.image_id like '%" + escapeLiteral(filename) + "%'";
		return query;
	}
	
	/**
	 * Returns the local file path of the image.
	 */
	@Override
	public String getLocalImageFile(String filename, String imageType) {
		// Exact match on image_id, unlike the substring match in getPointsQuery; only the first
		// row is read.
		String query = "select image_path from viking_proj_footprints where image_id='" + escapeLiteral(filename) + "'";
		ResultData data = Database.executeQuery(database, query);

		ResultRow row = data.getRow(0);
		return row.getString("image_path");  
	}
	
	@Override
	public Long[] getImageSize(String id, String imageType, boolean internalUser) {
		Long[] size = new Long[2];
		// lines and samples come back as strings and are parsed into Long; a value that is not a
		// number makes the Long constructor throw.
		String query = "select lines, samples from viking_proj_details where image_id ='" + escapeLiteral(id) + "'";
		System.out.println("query = " + query);
		ResultData data = Database.executeQuery(database, query);
		ResultRow row = data.getRow(0);
		size[0] = new Long(row.getString("lines"));
		size[1] = new Long(row.getString("samples"));
		return size;
	}
	
	/**
	 * Returns the path to a PNG rendering of the requested image region.
	 */
	@Override
	public String getImageFile(String filename, String imageType, double zoom, String startx, 
			String starty, String width, String height, boolean internalUser) {

		String image_name = this.getLocalImageFile(filename, imageType);
		
		// Example: zoom 2 with a stored scale of 50 gives 2 * 100 / 50 = 4; zoom 0.25 with the
		// same scale gives 0.5, which is raised to 1.
		double scale = zoom * 100 / getMaxResolution(filename, imageType);
		if (scale < 1.0) {
			scale = 1.0;
		}
		File f = new File(image_name);

		// scale is passed as the text of a double, such as 4.0.
		File file = GDALTranslate.translatePNG(f.getAbsolutePath(), startx,
				starty, width, height, scale + "");

		return file.getAbsolutePath();    
	}

	@Override
	public double getMaxResolution(String filename, String imageType) {
		// Reads the scale column of viking_proj_details; parseDouble throws if the value is not a
		// number.
		String query = "select scale as map_resolution from viking_proj_details where image_id='" + escapeLiteral(filename) + "'";
		ResultData data = Database.executeQuery(database, query);
		ResultRow row = data.getRow(0);
		System.out.println("query = " + query);
		System.out.println("val = " + row.getString("map_resolution"));
		return Double.parseDouble(row.getString("map_resolution"));
	}

	@Override
	public String[] getBrowseURLs(String filename) {
		String[] httpPath = new String[1];
		// Builds the single browse link from the inherited planetViewURL, then viking/, then the
		// filename.
		httpPath[0] = planetViewURL + "viking/" + filename;
		return httpPath;
	} 

	/**
	 * @returns HashMap containing the needed map projection parameters
	 */
	@Override
	public HashMap<String, String> getProjectionParams(String imageId, String imageType) {
		// LinkedHashMap keeps the keys in the query's column order.
		HashMap<String, String> params = new LinkedHashMap<String, String>();
		Connection c = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			c = Database.getPGConnection();
			String query = "select projection_name as map_projection_type, line_projection_offset, "
				+"scale as map_resolution, sample_projection_offset, "
				+"center_lat_of_projection as center_latitude, center_lon_of_projection as center_longitude, "
				+"viking_proj_details, "
				+"viking_proj_details.pixel_resolution as map_scale, lines, samples, "
				+"viking_proj_details.minimum_latitude, viking_proj_details.maximum_latitude, "
				+"viking_proj_details.minimum_longitude, viking_proj_details.maximum_longitude, "
				+"center_radius from viking_proj_details, viking_proj_footprints where "
				+" viking_proj_details.image_id = viking_proj_footprints.image_id and "
				+" viking_proj_details.image_id like ?";
			stmt = c.prepareStatement(query);
			// Wraps the id in % for the same substring match as getPointsQuery, with the driver
			// handling quoting instead of escapeLiteral.
			stmt.setString(1, "%" + imageId + "%");
			System.out.println("Query = " + query);
			rs = stmt.executeQuery();

			// Copies only the first matching row, keyed by column name, so aliases such as
			// map_projection_type and map_resolution become the keys.
			if (rs.next()) {
				ResultSetMetaData metadata = rs.getMetaData();
				for(int i = 1; i < metadata.getColumnCount() + 1; i++) {
					params.put(rs.getMetaData().getColumnName(i), rs.getString(i));
				}
			}
			// Renames SimpleCylindrical to CYLINDRICAL and PolarStereographic to Polar_Stereo,
			// ignoring case; other names pass through. If no row matched, get returns null, the
			// call throws, and the catch leaves the map without radius.
			if (params.get("map_projection_type").equalsIgnoreCase("SimpleCylindrical")) {
				params.put("map_projection_type", "CYLINDRICAL");
			}
			if (params.get("map_projection_type").equalsIgnoreCase("PolarStereographic")) {
				params.put("map_projection_type", "Polar_Stereo");
			}
			params.put("radius", "229000");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closes the result set, statement and connection in that order, each only if it was
			// opened.
			try {
				if (rs != null) {
					rs.close();
				} 
				if (stmt != null) {
					stmt.close();
				}
				if ( c != null) {
					c.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Sits outside the try, so ignore_value is present even when the query failed.
		params.put("ignore_value", "0");
		return params;
	}

	/**
	 * Doubles each single quote so the value can sit inside a quoted SQL literal; null is returned
	 * as null.
	 */
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
       
}
