/*
 * Describes the search filters, SQL and image lookups for Dawn framing-camera Ceres stamps. init()
 * fixes the database number, the three tables, the selected columns and a where clause that places
 * each product inside a mission-phase time window. getSQL, getCountSQL and getRandomId all build
 * their queries from those fields. The constructor builds the filter DataFields and indexes them
 * in fieldMap; the Mission Phase field gets its choices from mission_phases, which the static
 * block loads once. The image methods look up path, size, resolution and projection values by
 * product id, and getImageFile rescales the image through GDALTranslate.
 */
package edu.asu.msff.params;

import edu.asu.msff.DataField;
import edu.asu.msff.service.Database;
import edu.asu.msff.util.GDALTranslate;
import edu.asu.msff.util.ResultData;
import edu.asu.msff.util.ResultRow;

import java.io.File;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class CeresFCStampParams extends GenericStampParams implements StampParams {
   
	/**
	 * Runs once when the class loads and skips the database on hosts whose name starts with
	 * "yertle", leaving mission_phases null there. The catch only covers hostname lookup, because
	 * initOptions handles its own exceptions.
	 */
	static
	{
		try 
		{
			System.out.println("Hostname: " + InetAddress.getLocalHost().getHostName());
			
			if (InetAddress.getLocalHost().getHostName().startsWith("yertle") == false){
				mission_phases = initOptions("parent_mission_phase", "start_time", "dawn_mission_phase_ceres", new String[] {""});
				System.out.println("Initialized themis values");
			}
		}
		catch (Exception exp) 
		{
			System.out.println("Unable to intialize themis values");
		}
	}
	
	/**
	 * Declared after the static block with no initializer, so the value set there survives; adding
	 * "= null" here would reset it, since static initializers run in textual order.
	 */
	static String[] mission_phases;
	
	/**
	 * Returns one entry per distinct column value, ordered by the latest column2 value in each
	 * group, with an extra "" at index 0. For example, rows "A","B" give ["", "A", "B"]. It falls
	 * back to defaults when the query fails or the result is shorter than defaults. With a
	 * one-element defaults array, even an empty table yields [""] from the database branch.
	 */
	private static String[] initOptions(String column, String column2, String table, String[] defaults)
	{
		String[] vals = null;

		try 
		{
			String query = "select distinct(" + column + "), max(" + column2 + ") from " + table + " group by " + column + 
					       " order by max(" + column2 + ")";

			ResultData data = Database.executeQuery(10, query);

			ArrayList<String> dbVals = new ArrayList<String>();

			for (ResultRow row : data) 
			{
				dbVals.add(row.getString(1));
			}

			// The array is one longer than the row count because slot 0 is reserved for the empty
			// string.
			vals = new String[dbVals.size() + 1];
			vals[0] = "";
			
			for (int i=1; i < vals.length; i++) 
			{
				vals[i] = dbVals.get(i-1);		
			}
		} 
		catch (Exception exp) 
		{
			exp.printStackTrace();
		} 
		finally 
		{
			// This runs in finally, so a failed query, which leaves vals null, still returns
			// defaults rather than null.
			if (vals == null || vals.length < defaults.length) 
			{
				System.out.println("CeresFC: Using defaults for " + column);
				vals = defaults;
			} 
			else 
			{
				System.out.println("CeresFC values populated from database for: " + column);
			}
		}

		return vals;
	}

	// Doubles single quotes so a value can be placed inside a quoted SQL literal
	private static String escapeSql(String value)
	{
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * The start_time, stop_time and latitude/longitude bounds are table-qualified because the
	 * mission-phase table also has start_time, and pixel_resolution is qualified to its ancillary
	 * table. whereClause joins the phase table only by time: a product matches each phase row
	 * whose interval strictly contains its start and stop times.
	 */
	@Override
	protected void init ()
	{
		database = 10;
		primaryKey = "product_id";
		table1 = "dawn_fc_prj_derived_ceres";
		table2 = "dawn_fc_prj_ancil_ceres";
		table3= "dawn_mission_phase_ceres";
		jmarsFields = "lines, samples, instrument_id, dawn_fc_prj_derived_ceres.start_time, dawn_fc_prj_derived_ceres.stop_time, exposure_duration, target_name, orbit_number, file_name, dataset_id, observation_id, product_creation_time, product_version_id, release_id, filter_number, filter_name, projection_name, scale, dawn_fc_prj_derived_ceres.minimum_latitude, dawn_fc_prj_derived_ceres.maximum_latitude, dawn_fc_prj_derived_ceres.minimum_longitude, dawn_fc_prj_derived_ceres.maximum_longitude";
		jmarsFields2 = "minimum_resolution, maximum_resolution, minimum_phase, maximum_phase, minimum_emission, maximum_emission, minimum_incidence, maximum_incidence, local_time_minimum, local_time_maximum, center_latitude, center_longitude, phase_angle, emission_angle, incidence_angle, north_azimuth_angle, off_nadir_angle, solar_longitude, local_time, target_center_distance, slant_distance, dawn_fc_prj_ancil_ceres.pixel_resolution, sub_solar_azimuth, sub_solar_ground_azimuth, sub_solar_latitude, sub_solar_longitude, sub_spacecraft_azimuth, sub_spacecraft_ground_azimuth, sub_spacecraft_latitude, sub_spacecraft_longitude, has_north_pole, has_south_pole, surface_area_km_sqrd, perc_global_coverage";
		jmarsFields3= "doy, parent_mission_phase as mission_phase, mission_phase as sub_mission_phase, centroid_latitude, centroid_longitude ";
		whereClause = "( dawn_fc_prj_derived_ceres.start_time > dawn_mission_phase_ceres.start_time and dawn_fc_prj_derived_ceres.stop_time < dawn_mission_phase_ceres.end_time ) ";
		instrumentName = "CERES_FC";
	}
	
	/**
	 * Picks one of three shapes depending on which of table2 and table3 are configured; with this
	 * class's init all three are set, so the last branch runs. The primary key is selected twice,
	 * once aliased as id, along with column p.
	 */
	@Override
	public String getSQL() {
		String query = "";

		if (table2 == null || jmarsFields2 == null) 
		{
			query = "select " + table1 + "." + primaryKey + " as id, p, " + table1 + "." + primaryKey + ", "
					+ jmarsFields;

			query += " from " + table1 +   " where " + whereClause;
		} 
		else if(table3 == null || jmarsFields3 == null)
		{
			query = "select " + table1 + "." + primaryKey + " as id, p, " + table1 + "." + primaryKey + ", "
					+ jmarsFields;

			if (jmarsFields2 != null && jmarsFields2.length() > 0) 
			{
				query += ", " + jmarsFields2;
			}

			query += " from " + table1 + ", " + table2 + " where " + table1 + "." + primaryKey + "=" + table2 + "."
					+ primaryKey + " and " + whereClause;
		}
		else
		{
			query = "select " + table1 + "." + primaryKey + " as id, p, " + table1 + "." + primaryKey + ", "
					+ jmarsFields;

			if (jmarsFields2 != null && jmarsFields2.length() > 0) 
			{
				query += ", " + jmarsFields2;
			}
			if (jmarsFields3 != null && jmarsFields3.length() > 0) 
			{
				query += ", " + jmarsFields3;
			}

			// table3 is joined only through whereClause, not on the key.
			query += " from " + table1 + ", " + table2 + ", " + table3 + " where " + table1 + "." + primaryKey + "=" + table2 + "."
					+ primaryKey + " and " + whereClause;
		}

		return query;
	}
	
	@Override
	public String getCountSQL() {
		String query = "";

		query = "select count(" + table1 + "." + primaryKey + ") " + " from " + table1;

		if (table2 != null && table2.length() > 0) 
		{
			query += ", " + table2;
		}

		if (table3 != null && table3.length() > 0) 
		{
			query += ", " + table3;
		}

		query += " where ";

		if (table2 != null && table2.length() > 0) 
		{
			query += table1 + "." + primaryKey + "=" + table2 + "." + primaryKey + " and ";
		}

        query += whereClause;

		return query;
	}
	
	@Override
	public String getRandomId()
	{
		String id = null;

		if (database == 0) 
		{
			return null;
		}

		try 
		{
			String query = "select "+table1+"."+primaryKey+" from "+table1;
			
			if (table2!=null && table2.length() > 0) 
			{
				query += ", " + table2;
			}
                             
			if (table3!=null && table3.length() > 0) 
			{
				query += ", " + table3;
			}
			
			query += " where ";
	
			if (table2!=null && table2.length() > 0) 
			{
				query += table1+"."+primaryKey+"="+table2+"."+primaryKey+" and ";
			}
			query += whereClause;
			
			query += " order by random() limit 1";

			System.out.println("query = " + query);
			
			ResultData data = Database.executeQuery(database, query);
			
			ResultRow row = data.getRow(0);

			id = row.getString(primaryKey);
		} 
		catch (Exception exp) 
		{
			exp.printStackTrace();
		} 
		
		return id;
	}

	/**
	 * Reads table1 and primaryKey, so they must be set before this body runs. The field list is
	 * cleared and rebuilt from scratch each time.
	 */
	public CeresFCStampParams() 
	{
	
		fields.clear();
		
		 DataField cf = new DataField ("Basic", "Image ID(s)", table1, primaryKey, "idList", false, true);
		 cf.setString (true);
		fields.add(cf);
		 
		cf = new DataField ("Basic", "Image ID Range", table1, primaryKey, "productIdRange", true, "",
				"", null, false, false);
		 cf.setString(true);
		 fields.add(cf);
		
		
		fields.add(new DataField ("Basic", "Longitude (East)", table1, "p", "longitude", true, "0", "360",
				null, false, false));
		
		fields.add(new DataField ("Basic", "Latitude (North)", table1, "p", "latitude", true, "-90", "90",
				null, false, false));
		
		
		fields.add(new DataField ("Basic", "Year", "dawn_fc_prj_ancil_ceres", "year", "year", true, "2011", "2020",
				null, false, false));
		
		fields.add(new DataField ("Basic", "Day of Year", "dawn_fc_prj_ancil_ceres", "doy", "doy", true, "0", "365",
				null, false, false));
		
		fields.add(new DataField ("Basic", "Solar Longitude", "dawn_fc_prj_ancil_ceres", "solar_longitude", "solarLon", true, "0", "360",
				null, false, false));
		fields.add(new DataField ("Basic", "Surface Area (km sq)", "dawn_fc_prj_ancil_ceres", "surface_area_km_sqrd", "surfaceArea", true, "0", "60000",
				null, false, false));
		fields.add(new DataField ("Basic", "% Global Coverage", "dawn_fc_prj_ancil_ceres", "perc_global_coverage", "percGlobalCoverage", true, "0", "100",
				null, false, false));
		
		// The choice list is mission_phases, which is null when the static block skipped or failed
		// to load it.
		DataField mission = new DataField ("Basic", "Mission Phase", "dawn_mission_phase_ceres", "dawnMissionPhaseCeres", "dawnMissionPhaseCeres", false, null, null,
				mission_phases, false, false);
		mission.setDefaultValue("Survey Science Orbit");
		fields.add(mission);

		fields.add(new DataField ("Centroid Filter", "Pixel Resolution (m/pixel)", "dawn_fc_prj_ancil_ceres", "pixel_resolution", "resolution", true, "0", "5000", null, false, false));
		fields.add(new DataField ("Centroid Filter", "Phase Angle", "dawn_fc_prj_ancil_ceres", "phase_angle", "phase", true, "0", "180", null, false, false));
		fields.add(new DataField ("Centroid Filter", "Emission Angle", "dawn_fc_prj_ancil_ceres", "emission_angle", "emission", true, "0", "90", null, false, false));
		fields.add(new DataField ("Centroid Filter", "Incidence Angle", "dawn_fc_prj_ancil_ceres", "incidence_angle", "incidence", true, "0", "180", null, false, false));		
		fields.add(new DataField ("Centroid Filter", "Local Time", "dawn_fc_prj_ancil_ceres", "local_time", "localTime", true, "0", "24", null, false, false));
		fields.add(new DataField ("Centroid Filter", "Off Nadir Angle", "dawn_fc_prj_ancil_ceres", "off_nadir_angle", "offNadir", true, "0", "90", null, false, false));
		fields.add(new DataField ("Centroid Filter", "Target Center Distance (km)", "dawn_fc_prj_ancil_ceres", "target_center_distance", "targetDistance", true, "0", "1000000", null, false, false));
		fields.add(new DataField ("Centroid Filter", "Slant Distance (km)", "dawn_fc_prj_ancil_ceres", "slant_distance", "slantDistance", true, "0", "100000", null, false, false));		
		
		fields.add(new DataField ("Advanced Min/Max Filter", "Min Pixel Resolution (m/pixel)", "dawn_fc_prj_ancil_ceres", "minimum_resolution", "minRes", true, "0", "5000", null, false, false));		
		fields.add(new DataField ("Advanced Min/Max Filter", "Max Pixel Resolution (m/pixel)", "dawn_fc_prj_ancil_ceres", "maximum_resolution", "maxRes", true, "0", "5000", null, false, false));		
		
		fields.add(new DataField ("Advanced Min/Max Filter", "Min Phase Angle", "dawn_fc_prj_ancil_ceres", "minimum_phase", "minPhase", true, "0", "180", null, false, false));
		fields.add(new DataField ("Advanced Min/Max Filter", "Max Phase Angle", "dawn_fc_prj_ancil_ceres", "maximum_phase", "maxPhase", true, "0", "180", null, false, false));
		
		fields.add(new DataField ("Advanced Min/Max Filter", "Min Emission Angle", "dawn_fc_prj_ancil_ceres", "minimum_emission", "minEmission", true, "0", "90", null, false, false));
		fields.add(new DataField ("Advanced Min/Max Filter", "Max Emission Angle", "dawn_fc_prj_ancil_ceres", "maximum_emission", "maxEmission", true, "0", "90", null, false, false));
		
		fields.add(new DataField ("Advanced Min/Max Filter", "Min Incidence Angle", "dawn_fc_prj_ancil_ceres", "minimum_incidence", "minIncidence", true, "0", "180", null, false, false));
		fields.add(new DataField ("Advanced Min/Max Filter", "Max Incidence Angle", "dawn_fc_prj_ancil_ceres", "maximum_incidence", "maxIncidence", true, "0", "180", null, false, false));
				
		fields.add(new DataField ("Advanced Min/Max Filter", "Min Local Time", "dawn_fc_prj_ancil_ceres", "local_time_minimum", "minLocalTime", true, "0", "24", null, false, false));
		fields.add(new DataField ("Advanced Min/Max Filter", "Max Local Time", "dawn_fc_prj_ancil_ceres", "local_time_maximum", "maxLocalTime", true, "0", "24", null, false, false));


		
		// Indexes each field by getFieldName(); if two fields share a name, the later one replaces
		// the earlier one in the map but both stay in the list.
		for (DataField df:fields) 
		{
			fieldMap.put(df.getFieldName(), df);
		}
		
	}

	@Override
	public StampParams newInstance(boolean internal) {
		return new CeresFCStampParams();
	}

	@Override
	public String getPointsQuery(String filename, String imageType) {
		String query = "select projection_name as map_projection_type, line_projection_offset, scale as map_resolution, sample_projection_offset, center_lat_of_projection as center_latitude, center_lon_of_projection as center_longitude, dawn_fc_prj_derived_ceres, dawn_fc_prj_derived_ceres.pixel_resolution as map_scale, lines, samples, dawn_fc_prj_derived_ceres.minimum_latitude, dawn_fc_prj_derived_ceres.maximum_latitude, dawn_fc_prj_derived_ceres.minimum_longitude, dawn_fc_prj_derived_ceres.maximum_longitude, center_radius from dawn_fc_prj_derived_ceres, dawn_fc_prj_ancil_ceres where  dawn_fc_prj_derived_ceres.product_id = dawn_fc_prj_ancil_ceres.product_id and  dawn_fc_prj_derived_ceres.product_id like '%" + escapeSql(filename) + "%'";
		return query;
	}

	@Override
	public String getLocalImageFile(String filename, String imageType) 
	{
		String query = "select image_path from dawn_fc_prj_ancil_ceres where product_id='" + escapeSql(filename) + "'";

		ResultData data = Database.executeQuery(database, query);

		ResultRow row = data.getRow(0);

		String image_path = row.getString("image_path");
		
		if (imageType.endsWith("_NUM")){
			image_path = image_path.replace(".tif", "_fp.tif");
		}

		return image_path;
	}

	@Override
	public List<String> getImageTypes(String imageId, String version) throws Exception {
		ArrayList<String> types = new ArrayList<String>();
		types.add(instrumentName.toUpperCase());
		types.add(instrumentName.toUpperCase()+"_NUM");
		return types;
	}

	@Override
	public Long[] getImageSize(String id, String imageType,
			boolean internalUser) {
		Long[] size = new Long[2];

		String query = "select lines, samples from dawn_fc_prj_derived_ceres where product_id ='"+escapeSql(id)+"'";
		
		System.out.println("query = " + query);

		ResultData data;

		data = Database.executeQuery(database, query);

		ResultRow row = data.getRow(0);

		size[0] = new Long(row.getString("lines"));
		size[1] = new Long(row.getString("samples"));

		return size;
	}

	@Override
	public String getImageFile(String imageId, String imageType, double scale,
			String subx, String suby, String width, String height, boolean internalUser) {

		String image_name = null; 
		
		image_name = getLocalImageFile(imageId, imageType);
		

		// Sets the output size as a percentage of full size. For example, scale 50 with a stored
		// resolution of 200 gives 25. Anything under 1 is raised to 1, so scale 1 against 400
		// becomes 1 rather than 0.25.
		double pct = (scale * 100) / getMaxResolution(imageId,imageType);
		
		if (pct < 1) 
		{
			pct = 1d;
		}
			
		File f = new File(image_name);
		
		// pct is passed as text, for example "25.0".
		File file = GDALTranslate.translateTIFF(f.getAbsolutePath(), subx, suby, width, height, ""+pct);
		
		return file.getAbsolutePath();
	}

	@Override
	public double getMaxResolution(String imageId, String imageType) 
	{
		String query = "select scale as map_resolution from dawn_fc_prj_derived_ceres where product_id='" + escapeSql(imageId) + "'";

		ResultData results = Database.executeQuery(database, query);

		ResultRow row = results.getRow(0);

		System.out.println("query = " + query);
		System.out.println("val = " + row.getString("map_resolution"));

		return Double.parseDouble(row.getString("map_resolution")); 
	}
	
	@Override
	public HashMap<String, String> getProjectionParams(String imageId, String imageType) {
		HashMap<String,String> params = new LinkedHashMap<String,String>();

		String query = null;

		Connection c = null;
		Statement stmt = null;
		ResultSet rs = null;

		try 
		{
			c = Database.getDawnConnection();
			
			stmt = c.createStatement();
			
			query = "select projection_name as map_projection_type, line_projection_offset, scale as map_resolution, sample_projection_offset, center_lat_of_projection as center_latitude, center_lon_of_projection as center_longitude, dawn_fc_prj_derived_ceres, dawn_fc_prj_derived_ceres.pixel_resolution as map_scale, lines, samples, dawn_fc_prj_derived_ceres.minimum_latitude, dawn_fc_prj_derived_ceres.maximum_latitude, dawn_fc_prj_derived_ceres.minimum_longitude, dawn_fc_prj_derived_ceres.maximum_longitude, center_radius from dawn_fc_prj_derived_ceres, dawn_fc_prj_ancil_ceres where  dawn_fc_prj_derived_ceres.product_id = dawn_fc_prj_ancil_ceres.product_id and  dawn_fc_prj_derived_ceres.product_id like '%" + escapeSql(imageId) + "%'";
			
			System.out.println("Query = " + query);
			
			rs = stmt.executeQuery(query);
			
			if(rs.next())
			{
				ResultSetMetaData metadata = rs.getMetaData();
				
				// Copies every column of the first matching row into params under its column name.
				// Only that first row is used even when the LIKE pattern matches several products.
				for(int i = 1;i<metadata.getColumnCount() + 1;i++)
				{
					params.put(rs.getMetaData().getColumnName(i), rs.getString(i));
				}
			}

			// If no row matched, these gets return null and equalsIgnoreCase throws. That
			// exception is rethrown below as IllegalStateException.
			if(params.get("map_projection_type").equalsIgnoreCase("SimpleCylindrical"))
						params.put("map_projection_type", "CYLINDRICAL");
			if (params.get("map_projection_type").equalsIgnoreCase("PolarStereographic"))
						params.put("map_projection_type", "Polar_Stereo");
			// Compares longitude bounds as text, so only the exact strings "0" and "360" mark a
			// global image.
			if(params.get("minimum_longitude").equalsIgnoreCase("0") && params.get("maximum_longitude").equalsIgnoreCase("360"))
				params.put("globalImage", "true");	
			// Must read center_radius before the next executeQuery, because running a new query on
			// the same Statement closes this ResultSet.
			params.put("radius", rs.getString("center_radius"));

			
			// Image statistics are optional; when no row exists, minValue and maxValue are simply
			// left out.
			query = "select minimum, maximum from dawn_fc_vc_img_stats where product_id='" + escapeSql(imageId) + "'";
			
			System.out.println("Query = " + query);

			rs = stmt.executeQuery(query);
			
			if(rs.next())
			{
				params.put("minValue", rs.getString("minimum"));
				params.put("maxValue", rs.getString("maximum"));
				
				System.out.println("minValue = " + rs.getString("minimum"));
			}
		}
		catch(Exception exp) 
		{
			exp.printStackTrace();
			throw new IllegalStateException("No projection parameters for " + imageId, exp);
		}
		finally
		{
			try 
			{
				if (rs != null) 
				{
					rs.close();
				}
				
				if (stmt != null) 
				{
					stmt.close();
				}
				
				if (c != null) 
				{
					c.close();
				}
			}
			catch (Exception exp) 
			{
				exp.printStackTrace();
			}
		}
		
		// Added after the connection is closed, so they are applied whenever the lookup above
		// succeeded. The "NUM" suffix matches the second type from getImageTypes.
		if(imageType.endsWith("NUM")) 
		{
			params.put("numeric", "1");
			params.put("units", "watts/(meter^2 * sr)");	  	        			
			params.put("unit_desc","Radiance");	 
		}
		
		// Every successful result carries ignore_value "-1", whether or not the type is numeric.
		params.put("ignore_value", "-1");
		
		return params;
	}

	public static void main (String[] args) 
	{
		validateSettings(new CeresFCStampParams());
	}
}
