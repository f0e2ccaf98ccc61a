/*
 * Supplies the search and image-access settings for one instrument's stamps. init assigns the
 * table names, column lists and join condition. getSQL, getCountSQL and getRandomId read those
 * fields and build SQL text by concatenation. The constructor registers the filter fields and
 * indexes them in fieldMap by field name. The image methods look up paths, sizes, scale, browse
 * links and projection values through prepared statements on a Dawn connection, and getImageFile
 * chains two of these lookups into a GDALTranslate call.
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

public class DawnVIRStampParams extends GenericStampParams implements StampParams{
   
	
	/**
	 * Sets the tables each query uses. The derived and ancillary tables are joined on primaryKey.
	 * The mission phase table is linked only through whereClause's time window, so a stamp pairs
	 * with each phase whose span strictly contains its start and stop times.
	 */
	protected void init() {
		database = 10;
		primaryKey = "product_id";
		table1 = "dawn_vir_prj_derived_vesta";
		table2 = "dawn_vir_prj_ancil_vesta";
		table3 = "dawn_mission_phase";
		// Columns that exist in more than one joined table, such as start_time and the latitude
		// bounds, carry their table name. Any unqualified name here must be unique across the
		// joined tables, or the query is ambiguous.
		jmarsFields = "lines, samples, instrument_id, dawn_vir_prj_derived_vesta.start_time, dawn_vir_prj_derived_vesta.stop_time, exposure_duration, target_name, orbit_number, file_name, dataset_id, observation_id, product_creation_time, product_version_id, release_id, filter_number, filter_name, projection_name, scale, dawn_vir_prj_derived_vesta.minimum_latitude, dawn_vir_prj_derived_vesta.maximum_latitude, dawn_vir_prj_derived_vesta.minimum_longitude, dawn_vir_prj_derived_vesta.maximum_longitude";
		jmarsFields2 = "minimum_resolution, maximum_resolution, minimum_phase, maximum_phase, minimum_emission, maximum_emission, minimum_incidence, maximum_incidence, local_time_minimum, local_time_maximum, center_latitude, center_longitude, phase_angle, emission_angle, incidence_angle, north_azimuth_angle, off_nadir_angle, solar_longitude, local_time, target_center_distance, slant_distance, dawn_vir_prj_ancil_vesta.pixel_resolution, sub_solar_azimuth, sub_solar_ground_azimuth, sub_solar_latitude, sub_solar_longitude, sub_spacecraft_azimuth, sub_spacecraft_ground_azimuth, sub_spacecraft_latitude, sub_spacecraft_longitude, has_north_pole, has_south_pole, surface_area_km_sqrd, perc_global_coverage";
		// The aliases expose the parent phase as mission_phase and the phase row's own name as
		// sub_mission_phase.
		jmarsFields3 = "parent_mission_phase as mission_phase, mission_phase as sub_mission_phase";
		whereClause = "( dawn_vir_prj_derived_vesta.start_time > dawn_mission_phase.start_time and dawn_vir_prj_derived_vesta.stop_time < dawn_mission_phase.end_time ) ";		
		instrumentName = "VIR";
	}
	/**
	 * Chooses one of three query shapes according to which optional table and column lists are
	 * set; with the values from init, the third branch runs. Every shape selects the key twice,
	 * once aliased as id, plus column p. The result has the form "select t1.product_id as id, p,
	 * t1.product_id, fields, fields2, fields3 from t1, t2, t3 where t1.product_id=t2.product_id
	 * and (time window)".
	 */
	public String getSQL() {
		String query = "";

		// With a single table there is no join condition, so whereClause alone filters the rows.
		if (table2 == null || jmarsFields2 == null) {
			query = "select " + table1 + "." + primaryKey + " as id, p, " + table1 + "." + primaryKey + ", " + jmarsFields + " from " + table1 + " where " + whereClause;
		} else {
			if (table3 == null || jmarsFields3 == null) {
				// *** handle all primary_key repeated fields
				query = "select " + table1 + "." + primaryKey + " as id, p, " + table1 + "." + primaryKey + ", " + jmarsFields ;
				if (jmarsFields2 != null && jmarsFields2.length() > 0)
					query += ", " + jmarsFields2;
				// whereClause is appended as raw text after "and", so it must be a complete
				// boolean expression.
				query += " from " + table1 + ", " + table2 + " where " + table1 + "." + primaryKey + "=" + table2 + "." + primaryKey + " and " + whereClause;
			} else {
				// *** handle all primary_key repeated fields
				query = "select " + table1 + "." + primaryKey + " as id, p, " + table1 + "." + primaryKey + ", " + jmarsFields ;
				if (jmarsFields2 != null && jmarsFields2.length() > 0)
					query += ", " + jmarsFields2;
				if (jmarsFields3 != null && jmarsFields3.length() > 0)
					query += ", " + jmarsFields3;
				// table3 gets no key equality; the time window in whereClause is its only link to
				// the other tables.
				query += " from " + table1 + ", " + table2 + ", " + table3 + " where " + table1 + "." + primaryKey + "=" + table2
						+ "." + primaryKey + " and " + whereClause;
			}
		}

		return query;
	}
	@Override
	public String getCountSQL() {

		String query = "";

		// *** handle all primary_key repeated fields
		query = "select count(" + table1 + "." + primaryKey + ") " + " from " + table1;

		if (table2 != null && table2.length() > 0)
			query += ", " + table2;
		if (table3 != null && table3.length() > 0)
			query += ", " + table3;

		// WHERE is always emitted, so whereClause must be non-empty for the statement to be
		// complete.
		query += " where ";

		if (table2 != null && table2.length() > 0)
			query += table1 + "." + primaryKey + "=" + table2 + "." + primaryKey + " and ";

		query += whereClause;

		return query;
	}
	/**
	 * Builds the same FROM and WHERE as getCountSQL and returns the primaryKey value of one
	 * randomly chosen row. A database number of 0 returns null without querying. Any exception
	 * from the query or from reading the row is printed, and null is returned.
	 */
	public String getRandomId() {

		String id = null;

		if (database == 0)
			return null;

		try {

			String query = "select " + table1 + "." + primaryKey + " from " + table1;

			if (table2 != null && table2.length() > 0)
				query += ", " + table2;
			if (table3 != null && table3.length() > 0)
				query += ", " + table3;

			query += " where ";

			if (table2 != null && table2.length() > 0)
				query += table1 + "." + primaryKey + "=" + table2 + "." + primaryKey + " and ";

			query += whereClause;

			// Ordering by random() shuffles the whole joined result, and limit 1 keeps only its
			// first row.
			query += " order by random() limit 1";

			System.out.println("query = " + query);

			ResultData data = Database.executeQuery(database, query);

			ResultRow row = data.getRow(0);
			id = row.getString(primaryKey);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return id;
	}
	
	/**
	 * Fills fields in the order of the add calls, then builds fieldMap from the finished list.
	 */
	public DawnVIRStampParams() {
		
		fields.add(new DataField("Basic", "Year", "dawn_vir_prj_ancil_vesta","year", "year", true, "2011", "2020", null, false, false));
		fields.add(new DataField("Basic", "Day of Year", "dawn_vir_prj_ancil_vesta", "doy", "doy", true, "0", "365", null, false, false));
		// Option list for the Mission Phase field, passed where the numeric fields pass null.
		String [] phases = {"", "Approach","Survey","Transfer to HAMO","HAMO-1","Transfer to LAMO","LAMO","Transfer to HAMO-2","HAMO-2","Transfer to Ceres", "Latest Images"};
		fields.add(new DataField("Basic", "Solar Longitude", "dawn_vir_prj_ancil_vesta", "solar_longitude", "solarLon",true, "0", "360", null, false, false));
		fields.add(new DataField("Basic", "Surface Area (km sq)", "dawn_vir_prj_ancil_vesta", "surface_area_km_sqrd", "surfaceArea",true, "0", "60000", null, false, false));
		fields.add(new DataField("Basic", "% Global Coverage", "dawn_vir_prj_ancil_vesta", "perc_global_coverage", "percGlobalCoverage",true, "0", "100", null, false, false));
		// The only field tied to dawn_mission_phase. It takes false and null bounds where the
		// numeric fields pass true and a min and max, and supplies the phases list instead.
		DataField missionPhase = new DataField("Basic","Mission Phase","dawn_mission_phase","dawnVIRMissionPhase","dawnVIRMissionPhase",false,null,null,phases, false, false);
		fields.add(missionPhase);
		fields.add(new DataField("Centroid Filter", "Pixel Resolution (m/pixel)", "dawn_vir_prj_ancil_vesta", "pixel_resolution", "resolution", true, "0", "5000", null, false, false));
		fields.add(new DataField("Centroid Filter", "Phase Angle", "dawn_vir_prj_ancil_vesta", "phase_angle", "phase", true, "0", "180", null, false, false));
		fields.add(new DataField("Centroid Filter", "Emission Angle", "dawn_vir_prj_ancil_vesta", "emission_angle", "emission", true, "0", "90", null, false, false));
		fields.add(new DataField("Centroid Filter", "Incidence Angle", "dawn_vir_prj_ancil_vesta", "incidence_angle", "incidence", true, "0", "180", null, false, false));
		fields.add(new DataField("Centroid Filter", "Local Time", "dawn_vir_prj_ancil_vesta", "local_time", "localTime", true, "0", "24", null, false, false));
		fields.add(new DataField("Centroid Filter", "Off Nadir Angle", "dawn_vir_prj_ancil_vesta", "off_nadir_angle", "offNadir", true, "0", "90", null, false, false));
		fields.add(new DataField("Centroid Filter", "Target Center Distance (km)", "dawn_vir_prj_ancil_vesta", "target_center_distance", "targetDistance", true, "0", "1000000", null, false, false));
		fields.add(new DataField("Centroid Filter", "Slant Distance (km)", "dawn_vir_prj_ancil_vesta", "slant_distance", "slantDistance", true, "0", "100000", null, false, false));
		fields.add(new DataField("Advanced Min/Max Filter", "Min Pixel Resolution (m/pixel)", "dawn_vir_prj_ancil_vesta", "minimum_resolution", "minRes", true, "0", "5000", null, false, false));
		fields.add(new DataField("Advanced Min/Max Filter", "Max Pixel Resolution (m/pixel)", "dawn_vir_prj_ancil_vesta", "maximum_resolution", "maxRes", true, "0", "5000", null, false, false));
		fields.add(new DataField("Advanced Min/Max Filter", "Min Phase Angle", "dawn_vir_prj_ancil_vesta", "minimum_phase", "minPhase", true, "0", "180", null, false, false));
		fields.add(new DataField("Advanced Min/Max Filter", "Max Phase Angle", "dawn_vir_prj_ancil_vesta", "maximum_phase", "maxPhase", true, "0", "180", null, false, false));
		fields.add(new DataField("Advanced Min/Max Filter", "Min Emission Angle", "dawn_vir_prj_ancil_vesta", "minimum_emission", "minEmission", true, "0", "90", null, false, false));
		fields.add(new DataField("Advanced Min/Max Filter", "Max Emission Angle", "dawn_vir_prj_ancil_vesta", "maximum_emission", "maxEmission", true, "0", "90", null, false, false));
		fields.add(new DataField("Advanced Min/Max Filter", "Min Incidence Angle", "dawn_vir_prj_ancil_vesta", "minimum_incidence", "minIncidence", true, "0", "180", null, false, false));
		fields.add(new DataField("Advanced Min/Max Filter", "Max Incidence Angle", "dawn_vir_prj_ancil_vesta", "maximum_incidence", "maxIncidence", true, "0", "180", null, false, false));
		fields.add(new DataField("Advanced Min/Max Filter", "Min Local Time", "dawn_vir_prj_ancil_vesta", "local_time_minimum", "minLocalTime", true, "0", "24", null, false, false));
		fields.add(new DataField("Advanced Min/Max Filter", "Max Local Time", "dawn_vir_prj_ancil_vesta", "local_time_maximum", "maxLocalTime", true, "0", "24", null, false, false));

		// Keyed by getFieldName, so if two fields share a name, the one added later replaces the
		// earlier entry.
		for (DataField df : fields) {
			fieldMap.put(df.getFieldName(), df);
		}
		
}
	
	/**
	 * Ignores internal and returns a new instance, whose constructor rebuilds its own field list.
	 */
	@Override
	public StampParams newInstance(boolean internal) {
		
		return new DawnVIRStampParams();
	}
	
	/**
	 * Selects the same projection columns as getProjectionParams, but inlines filename in a string
	 * literal and doubles its single quotes so the value stays inside the literal. The LIKE
	 * pattern matches any product_id that contains filename, so more than one row can match.
	 */
	@Override
	public String getPointsQuery(String filename, String imageType) {	
		
		String query = "select "  
		+ "projection_name as map_projection_type, "
		+ "line_projection_offset, "
		+ "scale as map_resolution, "
		+ "sample_projection_offset, "
		+ "center_lat_of_projection as center_latitude, "
		+ "center_lon_of_projection as center_longitude, "
		+ "dawn_vir_prj_derived_vesta, "
		+ "dawn_vir_prj_derived_vesta.pixel_resolution as map_scale, "
		+"lines, samples, dawn_vir_prj_derived_vesta.minimum_latitude, dawn_vir_prj_derived_vesta.maximum_latitude, dawn_vir_prj_derived_vesta.minimum_longitude, dawn_vir_prj_derived_vesta.maximum_longitude, "
		+"center_radius from "
		+"dawn_vir_prj_derived_vesta, dawn_vir_prj_ancil_vesta "
		+"where "
		+" dawn_vir_prj_derived_vesta.product_id = dawn_vir_prj_ancil_vesta.product_id and "
		+" dawn_vir_prj_derived_vesta.product_id like '%" 
		+ filename.replace("'", "''") + "%'";
		
		return query;
		
	}
	
	/**
	 * Requires an exact product_id match and returns null when no row is found.
	 */
	@Override
	public String getLocalImageFile(String filename, String imageType) {
		String query = "select image_path from dawn_vir_prj_ancil_vesta where product_id = ?";
		String[] row = lookupRow(query, filename, "image_path");
		return row == null ? null : row[0];
	}

	/**
	 * Runs a query with one string parameter and returns the named columns of the first row only,
	 * in the order given, or null when the result is empty. For example, columns "lines" and
	 * "samples" yield a two-element array of their text values. Any failure is rethrown as
	 * RuntimeException. The finally block closes the result set, statement and connection in that
	 * order and swallows close errors.
	 */
	private String[] lookupRow(String query, String id, String... columns) {
		Connection c = null;
		PreparedStatement s = null;
		ResultSet rs = null;
		try {
			c = Database.getDawnConnection();
			s = c.prepareStatement(query);
			s.setString(1, id);
			rs = s.executeQuery();
			if (!rs.next()) {
				return null;
			}
			// Values are read by column label, so the query must select or alias each requested
			// name; getMaxResolution relies on aliasing scale as map_resolution.
			String[] values = new String[columns.length];
			for (int i = 0; i < columns.length; i++) {
				values[i] = rs.getString(columns[i]);
			}
			return values;
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			try {
				if(rs != null)
					rs.close();
				if(s != null)
					s.close();
				if(c != null)
					c.close();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Returns {lines, samples}, each parsed from its text value into a Long. The query uses only
	 * id and an exact product_id match.
	 */
	@Override
	public Long[] getImageSize(String id, String imageType, boolean internalUser) {
		
		Long[] size = new Long[2];

		String query = "select lines, samples from dawn_vir_prj_derived_vesta where product_id = ?";

		System.out.println("query = " + query);
		
		String[] row = lookupRow(query, id, "lines", "samples");
		
		size[0] = new Long(row[0]);
		size[1] = new Long(row[1]);
		
		return size;
	
	}
	
	/**
	 * Computes scale as zoom*100 divided by the image's map resolution and raises it to at least
	 * 1. For example, zoom 0.5 at resolution 100 gives 0.5, which becomes 1; zoom 4 at resolution
	 * 200 gives 2. The window strings pass unchanged to GDALTranslate.translatePNG, and the path
	 * of the file it returns is the result.
	 */
	@Override
	public String getImageFile(String filename, String imageType, double zoom, String startx, String starty, String width, String height, boolean internalUser) {
		
		String image_name = getLocalImageFile(filename, imageType);

		double scale = zoom*100.0/getMaxResolution(filename, imageType);
		if (scale < 1) {
			scale = 1;
		}
		
		File file = GDALTranslate.translatePNG(new File(image_name).getAbsolutePath(), startx, starty, width, height, String.valueOf(scale));
		
		return file.getAbsolutePath();
	}
	
	/**
	 * Reads the scale column through its alias and parses the text as a double.
	 */
	@Override
	public double getMaxResolution(String filename, String imageType) {
		String query = "select scale as map_resolution from dawn_vir_prj_derived_vesta where product_id = ?";
		
		String[] row = lookupRow(query, filename, "map_resolution");
		String value = row == null ? null : row[0];
		System.out.println("query = " + query);
		System.out.println("val = " + value);
		return Double.parseDouble(value);
	}

	/**
	 * Always returns a one-element array. Its entry is the empty string when no row matches or
	 * when an exception occurs, which is printed.
	 */
	@Override
	public String[] getBrowseURLs(String filename) {
		
		String[] httpPath = new String[1];
		String url = "";
		
		Connection c = null;
		PreparedStatement s = null;
		ResultSet rs = null;
		
		try {
			c = Database.getDawnConnection();
		    String query = "select summary_page_url from dawn_vir_prj_ancil_vesta where product_id = ?";
			s = c.prepareStatement(query);
			s.setString(1, filename);
		    System.out.println(query);
		    rs = s.executeQuery();
		    
		    if (rs.next()) {
		    	url = rs.getString(1);
		    }
		    
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(rs != null)
					rs.close();
				if(s != null)
					s.close();
				if(c != null)
					c.close();
			} catch (Exception e) {				
			}
		}
		
		httpPath[0] = url;
		
		return httpPath;
	}
	
	/**
	 * A LinkedHashMap keeps the keys in the query's column order. The id is wrapped in %
	 * wildcards, so only the first row whose product_id contains it is read. Any exception is
	 * rethrown as IllegalStateException naming the id.
	 */
	@Override
	public HashMap<String, String> getProjectionParams(String imageId, String imageType) {
		
		HashMap<String, String> params = new LinkedHashMap<String, String>();
		
		Connection c = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		        
		try {
			c = Database.getDawnConnection();
		    String query =  		
		    		"select "+ 
		    		"projection_name as map_projection_type, "+
		    		"line_projection_offset, "+
		    		"scale as map_resolution, "+
		    		"sample_projection_offset, "+
		    		"center_lat_of_projection as center_latitude, "+
		    		"center_lon_of_projection as center_longitude, "+
		    		"dawn_vir_prj_derived_vesta, "+
		    		"dawn_vir_prj_derived_vesta.pixel_resolution as map_scale, "+
		    		"lines, samples, dawn_vir_prj_derived_vesta.minimum_latitude, dawn_vir_prj_derived_vesta.maximum_latitude, dawn_vir_prj_derived_vesta.minimum_longitude, dawn_vir_prj_derived_vesta.maximum_longitude, center_radius "+
		    		"from dawn_vir_prj_derived_vesta, dawn_vir_prj_ancil_vesta "+
		    		"where  "+
		    		"dawn_vir_prj_derived_vesta.product_id = dawn_vir_prj_ancil_vesta.product_id and  "+
		    		"dawn_vir_prj_derived_vesta.product_id like ?";
			stmt = c.prepareStatement(query);
			stmt.setString(1, "%" + imageId + "%");
		    System.out.println("Query = " + query);
		    rs = stmt.executeQuery();
		    
		    if (rs.next()) {
		    	ResultSetMetaData metadata = rs.getMetaData();
		        // JDBC column indexes start at 1, so the loop runs from 1 through the column
		        // count. Keys are the metadata column names, which include the aliases.
		        for (int i=1; i<metadata.getColumnCount()+1; i++) {
		        	params.put(rs.getMetaData().getColumnName(i), rs.getString(i));
		        }		        		        
		    }
		    
		    	// Map the cylindrical projection name to the one expected downstream
		    	if(params.get("map_projection_type").equalsIgnoreCase("SimpleCylindrical"))
					params.put("map_projection_type", "CYLINDRICAL");
				
			  // Map the polar stereographic projection name to the one expected downstream
				if(params.get("map_projection_type").equalsIgnoreCase("PolarStereographic"))
		    		params.put("map_projection_type", "Polar_Stereo");
				
				// Every image gets this fixed radius; it is added separately from the
				// center_radius column.
				params.put("radius", "229000");
		    
		} catch (Exception e) {
			e.printStackTrace();
			throw new IllegalStateException("No projection parameters for " + imageId, e);
		} finally {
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
		// Added only on the success path, after the resources are closed, because the catch block
		// rethrows.
		params.put("ignore_value", "0");
		return params;

	}

}
