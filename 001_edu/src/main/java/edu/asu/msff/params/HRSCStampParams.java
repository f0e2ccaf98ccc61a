/*
 * Describes HRSC image products for a stamp service, on top of the fields and helpers inherited
 * from GenericStampParams. The constructor registers the searchable fields, and init points the
 * queries at the hrsc and hrsc_pgis_webmap tables. The per-product methods look one product_id up
 * in hrsc through prepared statements to get its size, resolution, projection parameters and image
 * types. getLocalImageFile and main map an id to a file under HRSC_ROOT: main lists every DT4
 * product and counts which numeric TIFFs exist on disk. Each query method opens its own connection
 * and closes the result set, statement and connection in a finally block.
 */
package edu.asu.msff.params;

import edu.asu.msff.DataField;
import edu.asu.msff.service.Database;
import edu.asu.msff.util.FeaturesByVersion;
import edu.asu.msff.util.ResultData;
import edu.asu.msff.util.ResultRow;

import java.io.File;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;

public class HRSCStampParams extends GenericStampParams implements StampParams {

	/**
	 * Each DataField is appended to the inherited fields list and then indexed by getFieldName()
	 * in fieldMap, so the loop must run after every add.
	 */
	public HRSCStampParams() {
		// The list starts with an empty string and ends with the literal "NULL", and becomes the
		// set of allowed values for the Mission Phase field.
		String phases[] = {"", "MC_Phase_0", "MC_Phase_1", "MC_Phase_2", "MC_Phase_3", "MC_Phase_4", "MC_Phase_5", "MC_Phase_6", "ME_Phase_0", "ME_Phase_1", "ME_Phase_2", "ME_Phase_3", "ME_Phase_4", "ME_Phase_5", "ME_Phase_6", "ME_Phase_7", "ME_Phase_8", "ME_Phase_9", "ME_Phase_10", "ME_Phase_11", "ME_Phase_12", "ME_Phase_13", "ME_Phase_14", "ME_Phase_15", "MR_Phase_0", "MR_Phase_1", "MR_Phase_2", "MR_Phase_3", "MR_Phase_4", "MR_Phase_5", "MR_Phase_6", "MR_Phase_7", "MR_Phase_8", "NULL" };
		fields.add( new DataField("Advanced", "Mission Phase", "hrsc", "mission_phase_name", "missionPhase", false, null, null, phases, false, true) );
		fields.add( new DataField("Basic", "Orbit", "hrsc", "orbit_number", "orbit", true, true) );
		fields.add( new DataField("Basic", "Solar Longitude", "hrsc", "solar_longitude", "solarLongitude", true, true) );
		fields.add( new DataField("Basic", "Mars Year", "hrsc", "mars_year", "marsYear", true, true) );
		// Fixed choices offered for the Image Types field.
		String types[] = {"ND3", "ND4","SR3", "DT4"};

		fields.add( new DataField("Basic", "Image Types", "hrsc", "image_type", "imageType", false, null, null, types, true, true) );

		fields.add( new DataField("Advanced", "Maximum Resolution", "hrsc", "maximum_resolution" , "maxResolution", true, true) );
		fields.add( new DataField("Advanced", "Map Scale", "hrsc", "map_scale" , "mapScale", true, true) );

		fields.add( new DataField("Advanced", "Lines", "hrsc", "image_lines", "lines", true, true) );
		fields.add( new DataField("Advanced", "Line Samples", "hrsc", "line_samples", "samples", true, true) );

		for( DataField df: fields )
			fieldMap.put(df.getFieldName(), df);
	}

	public StampParams newInstance(boolean internal) { return new HRSCStampParams(); }

	protected void init() {
		database = 1;
		primaryKey = "product_id";
		table1 = "hrsc";
		table2 = "hrsc_pgis_webmap";
		// The last column is qualified with the table1 name, so the select asks for hrsc.mod_date.
		jmarsFields = "pds_version_id, file_name, data_set_id, detector_id, event_type, " +
				"instrument_host_id, instrument_host_name, instrument_id," +
				"instrument_name, mission_name, mission_phase_name, processing_level_id, "+
				"product_creation_time, release_id, revision_id, spacecraft_clock_start_count,"+
				"spacecraft_clock_stop_count, start_time, stop_time, ascending_node_longitude, "+
				"maximum_resolution, orbit_number, orbital_eccentricity, "+
				"orbital_inclination,"+
				"orbital_semimajor_axis, periapsis_altitude, periapsis_argument_angle, "+
				"periapsis_time, spacecraft_orientation, spacecraft_pointing_mode, "+
				"right_ascension,declination, offset_angle, spacecraft_solar_distance, "+
				"target_name, detector_temperature, focal_plane_temperature, inst_cmprs_name, "+
				"inst_cmprs_ratio, inst_cmprs_quality,inst_cmprs_quantz_tbl_id, "+
				"instrument_temperature, lens_temperature, macropixel_size, missing_frames, "+
				"pixel_subsampling_flag, signal_chain_id,bandwidth, "+
				"center_filter_wavelength, radiance_offset, radiance_scaling_factor, "+
				"reflectance_scaling_factor, mex_reflectance_offset, lines,line_samples, " +
				"sample_type, sample_bits, bands, band_storage_type, "+
				"maximum, mean, minimum, standard_deviation, a_axis_radius, "+
				"b_axis_radius, c_axis_radius,center_latitude, center_longitude, "+
				"coordinate_system_name, coordinate_system_type, easternmost_longitude, "+
				"line_first_pixel, line_projection_offset,map_projection_rotation, "+
				"map_projection_type, map_scale, maximum_latitude, minimum_latitude, " +
				"positive_longitude_direction, sample_first_pixel,sample_last_pixel, "+
				"sample_projection_offset, westernmost_longitude, pds_url, fub_url, image_type, "+
				"image_type_desc, solar_longitude, mars_year, " + table1 + ".mod_date";
		jmarsFields2 = "volume, age";
		instrumentName = "HRSC";
	}

	/**
	 * Joins hrsc to hrsc_pgis_webmap on product_id and selects the row for one product; the id is
	 * embedded through the inherited literal() helper, and imageType does not affect the query.
	 */
	public String getPointsQuery(String filename, String imageType) {
		String query = "select lines, line_samples, center_latitude, " +
				"center_longitude, line_projection_offset, " +
				"map_resolution, sample_projection_offset, " +
				"map_projection_type, map_scale, p from hrsc, hrsc_pgis_webmap where hrsc.product_id = " +
				"hrsc_pgis_webmap.product_id and hrsc.product_id =" + literal(filename);
		return query;
	}

	/**
	 * Returns {height, width} taken from the lines and line_samples columns; for example lines
	 * "6000" and line_samples "2500" give {6000, 2500}. imageType and internalUser are not used,
	 * and any SQL failure is rethrown wrapped in a RuntimeException.
	 */
	public Long[] getImageSize(String id, String imageType, boolean internalUser) {
		Long size[] = new Long[2];
		String width = "";
		String height = "";
		Connection c = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			String query = "select lines, line_samples from hrsc where product_id=?";

			c = Database.getPGConnection();
			stmt = c.prepareStatement(query);
			stmt.setString(1, id);
			rs = stmt.executeQuery();
			rs.next();
			height = rs.getString(1);
			width = rs.getString(2);
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (stmt != null) {
					stmt.close();
				}
				if (c != null) {
					c.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The strings are parsed only after the connection is closed; a NULL column yields a null
		// string, and new Long(null) throws NumberFormatException.
		size[0] = new Long(height);
		size[1] = new Long(width);
		return size;
	}
	
	/**
	 * Public, static and not final, so a change affects both getLocalImageFile and the path built
	 * in main.
	 */
	public static String HRSC_ROOT = "/mars/images/hrsc/";

	/**
	 * The volume folder is characters 1 to 4 of the id; for example "H1234_0000_DT4" gives
	 * /mars/images/hrsc/1234/full/h1234_0000_dt4.jp2. The id needs at least five characters, or
	 * substring throws.
	 */
	public String getLocalImageFile(String filename, String imageType) {
		String infile = "";
		String volume = filename.substring(1, 5);
		infile = HRSC_ROOT + volume + "/full/" + filename.toLowerCase() + ".jp2";
		// Type names are matched without regard to case, and any type not listed here, such as
		// "HRSC" or "TOPO", keeps the .jp2 path.
		if (imageType.equalsIgnoreCase("ASPECT")) {
			infile = HRSC_ROOT + volume + "/full/" + filename.toLowerCase() + "_aspect_byte.tif";
		} else if (imageType.equalsIgnoreCase("SLOPE")) {
			infile = HRSC_ROOT + volume + "/full/" + filename.toLowerCase() + "_slope_byte.tif";
		} else if (imageType.equalsIgnoreCase("ASPECT_NUM")) {
			infile = HRSC_ROOT + volume + "/full/" + filename.toLowerCase() + "_aspect.tif";
		} else if (imageType.equalsIgnoreCase("SLOPE_NUM")) {
			infile = HRSC_ROOT + volume + "/full/" + filename.toLowerCase() + "_slope.tif";
		} else if (imageType.equalsIgnoreCase("TOPO_NUM")) {
			infile = HRSC_ROOT + volume + "/full/" + filename.toLowerCase() + "_numeric.tif";
		}
		File f = new File(infile);
		return f.getAbsolutePath();
	}

	/**
	 * The initial 1024 only survives until the query runs: a successful read replaces it, and any
	 * error throws instead. JDBC getDouble returns 0 for a SQL NULL map_resolution.
	 */
	public double getMaxResolution(String filename, String imageType) {
		double maxPPD = 1024.0;
		Connection c = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			String query = "select map_resolution from hrsc where product_id=?";
			c = Database.getPGConnection();
			stmt = c.prepareStatement(query);
			stmt.setString(1, filename);
			rs = stmt.executeQuery();
			rs.next();
			maxPPD = (rs.getDouble(1));
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (stmt != null) {
					stmt.close();
				}
				if (c != null) {
					c.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return maxPPD;
	}

	public HashMap<String,String> getLayerParams() {
		// A LinkedHashMap keeps PLOT_UNITS ahead of SERVER_PLOT_TYPE when the entries are
		// iterated.
		HashMap<String,String> parameters = new LinkedHashMap<String,String>();
		parameters.put("PLOT_UNITS", "Elevation (m)");
		parameters.put("SERVER_PLOT_TYPE", "DT4");
		return parameters;
	}

	public String[] getBrowseURLs(String filename) {
		String[] httpPath = new String[1];
		httpPath[0] = planetViewURL + "hrsc/" + filename;
		return httpPath;
	}

	/**
	 * Accepts one id or a comma-separated list. Only SINUSOIDAL products contribute types. An id
	 * ending in DT4 adds the six topo, slope and aspect variants when the client version supports
	 * "Numeric Stamps"; every other matching product adds "HRSC". An unknown id gives an empty
	 * list.
	 */
	public List<String> getImageTypes(String imageId, String version) throws Exception {

		Connection c = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		List<String> imageTypes = new ArrayList <String>();

		try {
			c = Database.getPGConnection();

			rs = null;

			if (imageId.contains(",")) {
				String ids[] = imageId.split(",");
				// For "A,B,C" the loop builds "?,?,?,", and the substring below drops the trailing
				// comma.
				String placeholders = "";

				// one bind parameter per id
				for(String id: ids) {
					placeholders = placeholders + "?,";
				}

				placeholders = placeholders.substring(0, placeholders.length() -1);
				String query = "select product_id, map_projection_type from hrsc where product_id in (" + placeholders + ")";
				System.out.println("query = " + query);
				stmt = c.prepareStatement(query);
				// JDBC parameters are 1-based, so id i binds to position i + 1.
				for (int i = 0; i < ids.length; i++) {
					stmt.setString(i + 1, ids[i]);
				}
				rs = stmt.executeQuery();

				while (rs.next()) {
					String productId = rs.getString("product_id");
					String projection = rs.getString("map_projection_type");

					if (projection.equalsIgnoreCase("SINUSOIDAL")) {

						if (FeaturesByVersion.isFeatureSupported("Numeric Stamps", version) && productId.endsWith("DT4")) {
							imageTypes.add("TOPO");
							imageTypes.add("TOPO_NUM");
							imageTypes.add("SLOPE");
							imageTypes.add("SLOPE_NUM");
							imageTypes.add("ASPECT");
							imageTypes.add("ASPECT_NUM");
						} else {
							imageTypes.add("HRSC");
						}
						
					}
				}
				// The LinkedHashSet keeps the order in which each type first appears, so several
				// DT4 products still yield the six numeric types once each.
				imageTypes = new ArrayList<String>(new LinkedHashSet<String>(imageTypes)); // each type once

			} else {
				String query = "select product_id, map_projection_type from hrsc where product_id = ?";
				System.out.println("query = " + query);
				
				stmt = c.prepareStatement(query);
				stmt.setString(1, imageId);
				rs = stmt.executeQuery();

				if (rs.next()) {
					String productId = rs.getString("product_id");
					String projection = rs.getString("map_projection_type");

					if (projection.equalsIgnoreCase("SINUSOIDAL")) {

						if (FeaturesByVersion.isFeatureSupported("Numeric Stamps", version) && productId.endsWith("DT4")) {
							imageTypes.add("TOPO");
							imageTypes.add("TOPO_NUM");
							imageTypes.add("SLOPE");
							imageTypes.add("SLOPE_NUM");
							imageTypes.add("ASPECT");
							imageTypes.add("ASPECT_NUM");
						} else {
							imageTypes.add("HRSC");
						}
						
					}
				}
			}

			c.close();
		} catch (Exception e) {
			// Errors reach the caller unchanged, while the finally block still closes the
			// resources.
			throw e;
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}

				if (stmt != null) {
					stmt.close();
				}

				if (c != null) {
					c.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return imageTypes;
	}

	/**
	 * Returns the selected hrsc columns keyed by column name, plus radius, numeric display hints
	 * for the *_NUM types and clip_to_path. Errors are only printed: after a database failure the
	 * map holds just the imageType entries and clip_to_path, and an unknown id still gets radius.
	 */
	public HashMap<String,String> getProjectionParams(String imageId, String imageType) {

		HashMap<String, String> params = new HashMap<String, String>();

		Connection c = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;


		try {
			c = Database.getPGConnection();
			String query = "select map_projection_type, line_projection_offset, map_resolution, sample_projection_offset, center_latitude, center_longitude, map_scale from hrsc where product_id=?";
			System.out.println("Query = " + query);
			stmt = c.prepareStatement(query);
			stmt.setString(1, imageId);
			rs = stmt.executeQuery();
			if (rs.next()) {

				ResultSetMetaData metadata = rs.getMetaData();

				// Metadata columns are numbered from 1, so the loop runs to getColumnCount()
				// inclusive.
				for(int i = 1; i < metadata.getColumnCount() + 1; i++) {
					params.put(rs.getMetaData().getColumnName(i), rs.getString(i));					
				}
			} 
			// A fixed value is stored under "radius" whenever the query itself succeeded, with or
			// without a matching row.
			params.put("radius", "3396000");

			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}

				if (stmt != null) {
					stmt.close();
				}

				if (c != null) {
					c.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

        // SLOPE_NUM is given a 0–30 degree range and ASPECT_NUM 0–360, while TOPO_NUM gets units
        // but no minValue or maxValue.
        if (imageType.equalsIgnoreCase("SLOPE_NUM")) {
                params.put("numeric", "1");
                params.put("units", "degrees");
                params.put("unit_desc", "Slope");
                params.put("minValue", "0");
                params.put("maxValue", "30");
        }
        
        if (imageType.equalsIgnoreCase("ASPECT_NUM")) {
                params.put("numeric", "1");
                params.put("units", "degrees");
                params.put("unit_desc", "Aspect");
                params.put("minValue", "0");
                params.put("maxValue", "360");
        }
        
        if (imageType.equalsIgnoreCase("TOPO_NUM")) {
                params.put("numeric", "1");
                params.put("units", "meters");
                params.put("unit_desc", "Elevation");
        }

		// Added on every call, including after a database error.
		params.put("clip_to_path", "true");
		return params;
	}
	
	/**
	 * Command-line check that lists every DT4 product_id in database 1 and tests whether its
	 * _numeric.tif exists under HRSC_ROOT. It prints each missing id, counts found and missing
	 * files for each entry of imageTypes (here only "HRSC"), and ends with totals and elapsed
	 * times.
	 */
	public static void main(String[] args) {
		PrintStream out = System.out;

		boolean internal_user = false;
		String[] imageTypes = new String[] { "HRSC" };
		long foundCnt[] = new long[imageTypes.length];
		long missingCnt[] = new long[imageTypes.length];
		long startTime, delta, originalStart;
		String imageType = "";
		
		originalStart = System.currentTimeMillis();
		out.println("Starting scan for HRSC data files....");

		StampParams stamps = new HRSCStampParams();
		for(int i = 0; i < imageTypes.length; i ++) {
			imageType = imageTypes[i];

			startTime = System.currentTimeMillis();
			out.println("Starting scan for " + imageType + " files:");
			
			String sql = "select product_id from hrsc where image_type='DT4'";
			ResultData data = Database.executeQuery(1, sql);
			
			for( ResultRow row : data ) {
				String fileid = row.getString(1);
				stamps.getLocalImageFile(fileid, "hrsc");
				// Same path that getLocalImageFile builds for TOPO_NUM, for example
				// /mars/images/hrsc/1234/full/h1234_0000_dt4_numeric.tif.
				File f = new File(HRSC_ROOT + fileid.substring(1, 5) + "/full/" + fileid.toLowerCase() + "_numeric.tif");
				if (f.exists()) {
					foundCnt[i] ++;
				} else {
					missingCnt[i] ++;
					out.println("Missing " + imageType + " for " + fileid);
				}
			}

			delta = System.currentTimeMillis() - startTime;
			out.println(imageType + " files found: " + foundCnt[i]);
			out.println(imageType + " files missing: " + missingCnt[i]);
			out.println("Time elapsed scanning for " + imageType + ": " + delta + " ms");
		}
		

	    out.println("Summary: ");
	    int totalFound = 0;
	    int totalMissing = 0;
	    
	    for(int i = 0; i < imageTypes.length; i ++) {
			out.println(imageTypes[i] + " found: " + foundCnt[i]);
			out.println(imageTypes[i] + " missing: " + missingCnt[i]);
	    	totalFound += foundCnt[i];
	    	totalMissing += missingCnt[i];
	    }
	    
	    out.println("Total files found: " + totalFound);
	    out.println("Total files missing: " + totalMissing);
		out.println("Total time spent scanning: " + (System.currentTimeMillis() - originalStart) + " ms");
		// Closing out also closes System.out, so this has to be the last output.
		out.close();
	}
}
