/*
 * Configures stamp search and image access for Dawn framing camera Vesta products in the
 * "dawn_claudia" coordinate system. init names the three tables, the column lists and the join
 * filter used in metadata queries, and the constructor builds the search fields shown to users.
 * Each per-image method builds SQL limited to that coordinate system, runs it and reads the first
 * row. getImageFile chains getLocalImageFile and getMaxResolution to pick a TIFF and a scale
 * before calling GDALTranslate. getProjectionParams opens its own connection, reads projection
 * columns and value statistics, then adds numeric or ignore-value settings based on the image
 * type.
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

public class DawnClaudiaFCParams extends GenericStampParams implements
		StampParams {

	private static final String COORDINATE_SYSTEM = "dawn_claudia";
	/**
	 * Joins the camera and projected tables on coordinate_system and pins both to
	 * COORDINATE_SYSTEM; the trailing space lets callers append "and ..." directly, as
	 * getProjectionParams does.
	 */
	private static final String coordinate_filter = "dawn_fc_vesta_camera_cube_public"
			+ ".coordinate_system = " + "dawn_fc_vesta_prj_cube_public" + ".coordinate_system and "
			+ "dawn_fc_vesta_camera_cube_public" + ".coordinate_system = '" + COORDINATE_SYSTEM + "' ";

	@Override
	protected void init() {
		// This number is passed as the first argument of every Database.executeQuery call below,
		// so each of those queries goes to the same database.
		database = 10;
		primaryKey = "product_id";
		table1 = "dawn_fc_vesta_prj_cube_public";
		table2 = "dawn_fc_vesta_camera_cube_public";
		table3 = "dawn_fc_vesta_pds_geom_public";
		// non-advanced fields to get from the database in the metadata query
		jmarsFields = "lines, samples, instrument_id, "
				+ table1
				+ ".start_time, "
				+ table1
				+ ".stop_time, "
				+ "exposure_duration, "
				+ table1
				+ ".target_name, "
				+ table1
				+ ".orbit_number, file_name, dataset_id, observation_id, product_creation_time, product_version_id, release_id, filter_number, filter_name, "
				+ "projection_name, scale, "
				+ table1
				+ ".minimum_latitude, "
				+ table1
				+ ".maximum_latitude, "
				+ table1
				+ ".minimum_longitude, "
				+ table1
				+ ".maximum_longitude";
		jmarsFields2 = "minimum_resolution, maximum_resolution, minimum_phase, maximum_phase, minimum_emission, maximum_emission, minimum_incidence, maximum_incidence"
				+ ", local_time_minimum, local_time_maximum, "
				+ table2
				+ ".center_latitude, "
				+ table2
				+ ".center_longitude, "
				+ table2
				+ ".phase_angle, "
				+ table2
				+ ".emission_angle, "
				+ table2
				+ ".incidence_angle, "
				+ table2
				+ ".north_azimuth_angle, "
				+ table2
				+ ".off_nadir_angle, "
				+ table2
				+ ".solar_longitude, "
				+ table2
				+ ".local_time, doy, "
				+ table2
				+ ".target_center_distance, "
				+ table2
				+ ".slant_distance, "
				+ table2
				+ ".pixel_resolution, "
				+ table2
				+ ".sub_solar_azimuth, "
				+ table2
				+ ".sub_solar_ground_azimuth, "
				+ table2
				+ ".sub_solar_latitude, "
				+ table2
				+ ".sub_solar_longitude, "
				+ table2
				+ ".sub_spacecraft_azimuth, "
				+ table2
				+ ".sub_spacecraft_ground_azimuth, "
				+ table2
				+ ".sub_spacecraft_latitude, "
				+ table2
				+ ".sub_spacecraft_longitude, has_north_pole, has_south_pole, surface_area_km_sqrd, perc_global_coverage, asu_l1b_url";
		jmarsFields3 = "mission_phase_name, spacecraft_solar_distance";
		jmarsFields += ", projection_name";
		// Holds the same condition as coordinate_filter, built from table2 and table1 instead of
		// the literal table names.
		whereClause = table2 + ".coordinate_system = " + table1
				+ ".coordinate_system and " + table2
				+ ".coordinate_system = '" + COORDINATE_SYSTEM + "' ";
		instrumentName = "DAWN_CLAUDIA_FC";
	}

	/**
	 * Each DataField added here becomes a user filter; the string pairs such as "0"/"180" are the
	 * bounds given for that column, and null is passed where a list of choices is used instead.
	 */
	public DawnClaudiaFCParams() {
		fields.add(new DataField("Basic", "Year", "dawn_fc_vesta_camera_cube_public", "year", "year", true,
				"2011", "2020", null, false, false));
		fields.add(new DataField("Basic", "Day of Year", "dawn_fc_vesta_camera_cube_public", "doy", "doy",
				true, "0", "365", null, false, false));
		fields.add(new DataField("Basic", "Solar Longitude", "dawn_fc_vesta_camera_cube_public",
				"solar_longitude", "solarLon", true, "0", "360", null, false,
				false));
		fields.add(new DataField("Basic", "Surface Area (km sq)", "dawn_fc_vesta_camera_cube_public",
				"surface_area_km_sqrd", "surfaceArea", true, "0", "60000",
				null, false, false));
		fields.add(new DataField("Basic", "% Global Coverage", "dawn_fc_vesta_camera_cube_public",
				"perc_global_coverage", "percGlobalCoverage", true, "0", "100",
				null, false, false));
		// The mission phase names become the choice list for the range field below, with null
		// passed for the numeric bounds.
		String[] phases = { "", "VESTA SCIENCE APPROACH (VSA)",
				"VESTA SCIENCE SURVEY (VSS)",
				"VESTA TRANSFER TO HAMO (VTH)",
				"VESTA SCIENCE HAMO (VSH)",
				"VESTA TRANSFER TO LAMO (VTL)",
				"VESTA SCIENCE LAMO (VSL)",
				"VESTA SCIENCE HAMO 2 (VH2)",
				"VESTA TRANSFER TO CERES (VTC)"
		};
		DataField missionPhaseRange = new DataField("Basic",
				"Mission Phase Range", "dawn_fc_vesta_pds_geom_public", "image_time",
				"publicMissionPhases", true, null, null, phases, false, false);
		// Both defaults are set to the same phase, so the range starts and ends on that one phase
		// unless the user changes it.
		missionPhaseRange.setDefaultValue("VESTA SCIENCE LAMO (VSL)");
		missionPhaseRange.setDefaultValue2("VESTA SCIENCE LAMO (VSL)");
		fields.add(missionPhaseRange);

		fields.add(new DataField("Centroid Filter", "Pixel Resolution (m/pixel)",
				"dawn_fc_vesta_camera_cube_public", "pixel_resolution", "resolution", true, "0", "5000",
				null, false, false));
		fields.add(new DataField("Centroid Filter", "Phase Angle", "dawn_fc_vesta_camera_cube_public",
				"phase_angle", "phase", true, "0", "180", null, false, false));
		fields.add(new DataField("Centroid Filter", "Emission Angle", "dawn_fc_vesta_camera_cube_public",
				"emission_angle", "emission", true, "0", "90", null, false,
				false));
		fields.add(new DataField("Centroid Filter", "Incidence Angle", "dawn_fc_vesta_camera_cube_public",
				"incidence_angle", "incidence", true, "0", "180", null, false,
				false));
		fields.add(new DataField("Centroid Filter", "Local Time", "dawn_fc_vesta_camera_cube_public",
				"local_time", "localTime", true, "0", "24", null, false, false));
		fields.add(new DataField("Centroid Filter", "Off Nadir Angle", "dawn_fc_vesta_camera_cube_public",
				"off_nadir_angle", "offNadir", true, "0", "90", null, false,
				false));
		fields.add(new DataField("Centroid Filter", "Target Center Distance (km)",
				"dawn_fc_vesta_camera_cube_public", "target_center_distance", "targetDistance", true, "0",
				"1000000", null, false, false));
		fields.add(new DataField("Centroid Filter", "Slant Distance (km)", "dawn_fc_vesta_camera_cube_public",
				"slant_distance", "slantDistance", true, "0", "100000", null,
				false, false));

		// Advanced
		fields.add(new DataField("Advanced Min/Max Filter",
				"Min Pixel Resolution (m/pixel)", "dawn_fc_vesta_camera_cube_public", "minimum_resolution",
				"minRes", true, "0", "5000", null, false, false));
		fields.add(new DataField("Advanced Min/Max Filter",
				"Max Pixel Resolution (m/pixel)", "dawn_fc_vesta_camera_cube_public", "maximum_resolution",
				"maxRes", true, "0", "5000", null, false, false));
		fields.add(new DataField("Advanced Min/Max Filter", "Min Phase Angle", "dawn_fc_vesta_camera_cube_public",
				"minimum_phase", "minPhase", true, "0", "180", null, false,
				false));
		fields.add(new DataField("Advanced Min/Max Filter", "Max Phase Angle", "dawn_fc_vesta_camera_cube_public",
				"maximum_phase", "maxPhase", true, "0", "180", null, false,
				false));
		fields.add(new DataField("Advanced Min/Max Filter", "Min Emission Angle",
				"dawn_fc_vesta_camera_cube_public", "minimum_emission", "minEmission", true, "0", "90",
				null, false, false));
		fields.add(new DataField("Advanced Min/Max Filter", "Max Emission Angle",
				"dawn_fc_vesta_camera_cube_public", "maximum_emission", "maxEmission", true, "0", "90",
				null, false, false));
		fields.add(new DataField("Advanced Min/Max Filter", "Min Incidence Angle",
				"dawn_fc_vesta_camera_cube_public", "minimum_incidence", "minIncidence", true, "0", "180",
				null, false, false));
		fields.add(new DataField("Advanced Min/Max Filter", "Max Incidence Angle",
				"dawn_fc_vesta_camera_cube_public", "maximum_incidence", "maxIncidence", true, "0", "180",
				null, false, false));
		fields.add(new DataField("Advanced Min/Max Filter", "Min Local Time",
				"dawn_fc_vesta_camera_cube_public", "local_time_minimum", "minLocalTime", true, "0", "24",
				null, false, false));
		fields.add(new DataField("Advanced Min/Max Filter", "Max Local Time",
				"dawn_fc_vesta_camera_cube_public", "local_time_maximum", "maxLocalTime", true, "0", "24",
				null, false, false));

		// This runs after every add above, so all of those fields can be looked up by name; a
		// field added after this loop would be absent from fieldMap, and a repeated name keeps
		// only the last field.
		for (DataField df : fields) {
			fieldMap.put(df.getFieldName(), df);
		}
	}

	// Doubles single quotes so a value cannot end the SQL string literal
	private static String escapeQuotes(String value) {
		// For example, a'b becomes a''b, and null is passed through unchanged.
		return value == null ? null : value.replace("'", "''");
	}

	@Override
	public StampParams newInstance(boolean internal) {
		return new DawnClaudiaFCParams();
	}

	@Override
	public String getPointsQuery(String filename, String imageType) {
		// Only builds the SQL text and does not run it; LIKE '%name%' matches any product_id
		// containing the filename, so more than one product can match.
		String query = "select projection_name as map_projection_type, line_projection_offset, scale as map_resolution, "
				+ "sample_projection_offset, center_lat_of_projection as center_latitude, "
				+ "center_lon_of_projection as center_longitude, "
				+ table1
				+ ".pixel_resolution as map_scale, lines, samples, "
				+ table1
				+ ".minimum_latitude, "
				+ table1
				+ ".maximum_latitude, "
				+ table1
				+ ".minimum_longitude, "
				+ table1
				+ ".maximum_longitude, center_radius from "
				+ table1
				+ ", "
				+ table2
				+ " where " + " " + table1 + ".product_id = " + table2
				+ ".product_id and  " + table1 + ".product_id like '%"
				+ escapeQuotes(filename) + "%' and " + coordinate_filter;

		return query;
	}

	@Override
	public String getLocalImageFile(String filename, String imageType) {
		// The product_id match here is exact, unlike the LIKE match in getPointsQuery.
		String query = "select image_path from " + table2
				+ " where product_id='" + escapeQuotes(filename) + "' and " +
				table2 + ".coordinate_system = '" + COORDINATE_SYSTEM + "'";
		ResultData data = Database.executeQuery(database, query);
		// Only the first returned row is read.
		ResultRow row = data.getRow(0);
		String path = row.getString("image_path");
		// Return Numerical image
		if (imageType.endsWith("_NUM")) {
			// For example, "img.tif" becomes "img_fp.tif"; replace changes every ".tif" in the
			// path, not only the extension.
			path = path.replace(".tif", "_fp.tif");
		}
		return path;
	}

	@Override
	public Long[] getImageSize(String id, String imageType,
			boolean internalUser) {
		Long[] size = new Long[2];
		String query = "select lines, samples from " + table1
				+ " where product_id ='" + escapeQuotes(id) + "' and " 
				+ "coordinate_system = '"
				+ COORDINATE_SYSTEM + "'";
		System.out.println("query = " + query);
		ResultData data = Database.executeQuery(database, query);
		ResultRow row = data.getRow(0);
		// Index 0 holds lines and index 1 holds samples, each parsed from the string value of its
		// column.
		size[0] = new Long(row.getString("lines"));
		size[1] = new Long(row.getString("samples"));

		return size;
	}

	@Override
	public HashMap<String, String> getLayerParams() {
		// LinkedHashMap keeps the insertion order of the two entries while still matching the
		// declared HashMap return type.
		HashMap<String, String> parameters = new LinkedHashMap<String, String>();
		parameters.put("PLOT_UNITS", "Radiance (watts/(meter^2 * sr))");
		parameters.put("SERVER_PLOT_TYPE", "FC_NUM");
		return parameters;
	}

	@Override
	public List<String> getImageTypes(String imageId, String version)
			throws Exception {
		ArrayList<String> types = new ArrayList<String>();
		// With instrumentName set in init, this yields "DAWN_CLAUDIA_FC" and
		// "DAWN_CLAUDIA_FC_NUM"; the suffix is what getLocalImageFile and getProjectionParams
		// check to treat an image as numeric.
		types.add(instrumentName.toUpperCase());
		// Numeric variant of the image
		types.add(instrumentName.toUpperCase() + "_NUM");
		return types;
	}

	@Override
	public String getImageFile(String filename, String imageType, double zoom,
			String startx, String starty, String width, String height,
			boolean internalUser) {
		// The image type decides whether the plain or the "_fp" TIFF path is used.
		String image_name = getLocalImageFile(filename, imageType);
		// viewZoom * 100 / magnification
		double scale = (zoom * 100) / getMaxResolution(filename, imageType);
		// max(1, scale)
		if (scale < 1) {
			scale = 1;
		}
		File f = new File(image_name);
		// The scale is passed as text, for example 4.0 becomes "4.0".
		File file = GDALTranslate.translateTIFF(f.getAbsolutePath(), startx,
				starty, width, height, scale + "");
		return file.getAbsolutePath();
	}

	@Override
	public double getMaxResolution(String filename, String imageType) {
		// The scale column is aliased to map_resolution, and that alias is the key read from the
		// row below.
		String query = "select scale as map_resolution from " + table1
				+ " where product_id='" + escapeQuotes(filename) + "' and " +
				"coordinate_system = '" + COORDINATE_SYSTEM + "'";
		ResultData data = Database.executeQuery(database, query);
		ResultRow row = data.getRow(0);
		System.out.println("query = " + query);
		System.out.println("val = " + row.getString("map_resolution"));
		return Double.parseDouble(row.getString("map_resolution"));
	}

	@Override
	public HashMap<String, String> getProjectionParams(String imageId,
			String imageType) {
		HashMap<String, String> params = new LinkedHashMap<String, String>();
		
		// Declared outside the try so the finally block can close whichever of them were opened.
		Connection c = null;
		Statement stmt = null;
		ResultSet rs = null;
		try {
			// Uses its own JDBC connection rather than Database.executeQuery, so this method must
			// close it itself.
			c = Database.getDawnConnection();
			stmt = c.createStatement();

			String query = "select projection_name as map_projection_type, line_projection_offset, "
					+ "scale as map_resolution, sample_projection_offset, center_lat_of_projection as center_latitude, "
					+ "center_lon_of_projection as center_longitude, "
					+ table1
					+ ".pixel_resolution as map_scale, lines, samples, "
					+ table1
					+ ".minimum_latitude, "
					+ table1
					+ ".maximum_latitude, "
					+ table1
					+ ".minimum_longitude, "
					+ table1
					+ ".maximum_longitude, center_radius from "
					+ table1
					+ ", "
					+ table2
					+ " where  "
					+ table1
					+ ".product_id = "
					+ table2
					+ ".product_id and "
					+ coordinate_filter
					+ "and "
					+ table1
					+ ".product_id like '%"
					+ escapeQuotes(imageId)
					+ "%'";

			System.out.println("Query = " + query);
			rs = stmt.executeQuery(query);
			// Only the first matching row is copied, with one entry per column; the checks below
			// read map_projection_type, the alias set in the query.
			if (rs.next()) {
				ResultSetMetaData metadata = rs.getMetaData();
				for (int i = 1; i < metadata.getColumnCount() + 1; i++) {
					params.put(rs.getMetaData().getColumnName(i),
							rs.getString(i));
				}
			}
			// If no row matched, get returns null and this call throws; the catch then reports it
			// as an IllegalStateException for this imageId.
			if (params.get("map_projection_type").equalsIgnoreCase(
					"SimpleCylindrical")) {
				// Compared without regard to case, so "simplecylindrical" is also renamed to
				// "CYLINDRICAL".
				params.put("map_projection_type", "CYLINDRICAL");
			}
			if (params.get("map_projection_type").equalsIgnoreCase(
					"PolarStereographic")) {
				params.put("map_projection_type", "Polar_Stereo");
			}
			// Overwrite radius for Vesta
			params.put("radius", "229000");

			// Get min/max values
			query = "select minimum, maximum from "
					+ "dawn_fc_vesta_img_stats_public"
					+ " where unique_id='"
					+ escapeQuotes(imageId) + "_dc'";
			System.out.println("Query = " + query);
			rs = stmt.executeQuery(query);
			// With no statistics row, minValue and maxValue are left out of the map rather than
			// set to defaults.
			if (rs.next()) {
				params.put("minValue", rs.getString("minimum"));
				params.put("maxValue", rs.getString("maximum"));
			}

		} catch (Exception e) {
			e.printStackTrace();
			// The cause is kept, and the finally block below still closes the resources before the
			// exception leaves the method.
			throw new IllegalStateException("No projection parameters for " + imageId, e);
		} finally {
			// Resources close in the reverse order of opening; any failure while closing is only
			// printed, so it cannot replace the result or an exception already thrown.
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
		// Numeric images carry units and use -1 as the ignore value
		if (imageType.endsWith("NUM")) {
			// this is a numeric image
			params.put("numeric", "1");
			// These entries are added alongside the projection values read above, in the same map.
			params.put("units", "watts/(meter^2 * sr)");
			params.put("unit_desc", "Radiance");
			params.put("ignore_value", "-1");
		} else {
			// Non-numeric images get 0 as their ignore value and no units entries.
			params.put("ignore_value", "0");
		}

		return params;

	}

	public static void main(String args[]) {
		// Lets this class be run on its own, passing a fresh instance to validateSettings.
		validateSettings(new DawnClaudiaFCParams());
	}

}
