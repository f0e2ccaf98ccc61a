package edu.asu.msff.params;

import edu.asu.msff.service.Database;
import edu.asu.msff.util.ResultData;
import edu.asu.msff.util.ResultRow;
import edu.asu.msff.util.Util;

import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.LinkedHashMap;

/***************************************************************************************************************************************************************************************************
 * 
 * The base StampParams for the Jupiter moons. It is a subclass of the
 * GenericStampParams and reads from the galileo table.
 * 
 *
 *************************************************************************************************************************************************************************************************/
public abstract class JupiterStampParams extends GenericStampParams implements
		StampParams {

	/**
	 * Sets the database, key, table and fields shared by the Jupiter moons.
	 */
	@Override
	protected void init() {
		// getImageSize below uses the literal 13 instead of this field, so changing database here
		// does not affect it.
		this.database = 13;
		this.primaryKey = "product_id";
		this.table1 = "galileo";
		this.jmarsFields = "orbit_id, orbit_number, data_set_id, start_time, phase_angle, emission_angle, incidence_angle, off_nadir, solar_longitude, local_time, target_center_distance, slant_distance, pixel_resolution, sub_spacecraft_lat, sub_spacecraft_lon";
	}

	/*****************************************************************************************************************************************************
	 * This is the get points for the getFootprint method. It returns a String
	 * that is the query to the database for the pro lat/lon values.
	 * 
	 * @param filename
	 *            The image id.
	 * @return The query, in a String.
	 ****************************************************************************************************************************************************/
	@Override
	public String getPointsQuery(String filename, String imageType) {
		// The surrounding % wildcards match any product_id containing the filename. Longitudes are
		// returned as 360 minus the stored value.
		String query = "select  360 - sc_proj_lon_min, sc_proj_lat_max,360 - sc_proj_lon_max, sc_proj_lat_max, 360 - sc_proj_lon_min, sc_proj_lat_min, 360 - sc_proj_lon_max, sc_proj_lat_min from galileo where product_id like '%"
				+ filename.replace("'", "''") + "%'";
		return query;
	}
	

	/**
	 * This gets the original unaltered image without LOI settings
	 * @param filename The image id to use.
	 * @return The path of the image file.
	 */
	@Override
	public String getLocalImageFile(String filename, String imageType) {
		// This is an exact match that returns the stored image_path as is.
		String query = "select image_path from galileo where product_id='" + filename.replace("'", "''") + "'";
		ResultData data = Database.executeQuery(database, query);
		ResultRow row = data.getRow(0);
		String infile = row.getString(1);
		return infile;
	}


	/**
	 * This is a method to determine the MAX Resolution of an image.
	 * @param filename The image id to use.
	 * @return The MAX Resolution, in a double.
	 */
	@Override
	public double getMaxResolution(String filename, String imageType) {
		// The two points are both lower corners, so the distance spans the bottom edge.
		String query = "select 360-sc_proj_lon_min, sc_proj_lat_min, 360-sc_proj_lon_max, sc_proj_lat_min, samples from galileo where product_id ='"
				+ filename.replace("'", "''") + "'";
		ResultData data = Database.executeQuery(database, query);
		ResultRow row = data.getRow(0);
		System.out.println("query = " + query);
		Point2D pointA = new Point2D.Double(row.getDouble(3), row.getDouble(4));
		Point2D pointB = new Point2D.Double(row.getDouble(1), row.getDouble(2));
		// Max resolution is samples per unit of Util.distance. For example, 800 samples over a
		// distance of 4 gives 200. A zero distance gives an infinite or NaN result.
		double samples = row.getDouble("samples");
		double dist = Util.distance(pointA, pointB);
		double maxPPD = samples/dist;
		return maxPPD;
	}

	/**
	 * This method returns the size of the image.
	 * 
	 * @param id
	 *            The image id to use.
	 * @return An array of longs, being the size of the image.
	 */
	@Override
	public Long[] getImageSize(String id, String imageType, boolean internalUser) {
		String query = "select lines, samples from galileo where product_id='"
				+ id.replace("'", "''") + "'";
		// The literal 13 matches the database set in init.
		ResultData data = Database.executeQuery(13,
				query);
		ResultRow row = data.getRow(0);
		Long[] size = new Long[2];
		size[0] = new Long(row.getString("lines"));
		size[1] = new Long(row.getString("samples"));
		return size;

	}

	/**
	 * This method returns projection parameters. 
	 * @param imageId The image id to use.
	 * @return A HashMap of String of the projection parameters.
	 */
	@Override
	public HashMap<String, String> getProjectionParams(String imageId, String imageType) {
		HashMap<String, String> params = new LinkedHashMap<String, String>();
		// Only an ignore value is supplied here, with no projection details.
		params.put("ignore_value","0");
		return params;
	}

}
