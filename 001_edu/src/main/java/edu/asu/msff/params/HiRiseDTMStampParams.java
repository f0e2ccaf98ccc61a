package edu.asu.msff.params;

import edu.asu.msff.service.Database;
import edu.asu.msff.util.FeaturesByVersion;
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

/**
 * The StampParams subclass for the HiRISE DTM instrument.
 */

public class HiRiseDTMStampParams extends GenericStampParams implements
		StampParams {
	/**
	 * {@inheritDoc}
	 * 
	 * @see edu.asu.msff.params.GenericStampParams#init()
	 */
	@Override
	protected void init() {
		// The where clause has no wildcard, so like matches only rows whose data_type is exactly
		// 'DTM'.
		this.database = 1;
		this.primaryKey = "product_id";
		this.table1 = "hirise_dtm";
		this.jmarsFields = "*";
		this.whereClause = "hirise_dtm.data_type like 'DTM'";
		this.instrumentName = "HIRISE_DTM";
	}

	/**
	 * This method returns a new instance of this class.
	 * 
	 * @param internal
	 *            Whether or not the user is internal.
	 * @return A new StampParams instance.
	 */
	@Override
	public StampParams newInstance(boolean internal) {
		return new HiRiseDTMStampParams();
	}

	@Override
	public String getPointsQuery(String filename, String imageType) {
		// substring(6) drops the first six characters of the id, and an id shorter than six throws
		// StringIndexOutOfBoundsException. The surrounding % wildcards match any product_id_trunc
		// that contains the rest.
		String query = "select line_last_pixel as lines, sample_last_pixel as samples, map_projection_type, line_projection_offset, map_resolution, sample_projection_offset, center_latitude, center_longitude, map_scale from hirise_dtm_derived where product_id_trunc like '%"
				+ filename.substring(6).replace("'", "''")
				+ "%' and image_type = '"
				+ imageType.replace("'", "''")
				+ "'";
		return query;
	}

	/**
	 * This method returns the size of the image.
	 * 
	 * @param filename
	 *            The image id to use.
	 * @param imageType
	 *            The image type.
	 * @return The Size of the image. It is an array of longs.
	 */
	@Override
	public Long[] getImageSize(String filename, String imageType,
			boolean internalUser) {
		Long[] size = new Long[2];
		String width = "";
		String height = "";
		String query = "";

		// Doubled quotes keep the values inside the SQL string literals. line_last_pixel is read
		// as height and sample_last_pixel as width.
		query = "select line_last_pixel, sample_last_pixel from hirise_dtm_derived where product_id_trunc like '%"
				+ filename.substring(6).replace("'", "''") + "%' and image_type='" + imageType.replace("'", "''")
				+ "'";
		System.out.println("query = " + query);
		ResultData data = Database.executeQuery(database, query);
		// Only the first matching row is used, even if the wildcards match several products.
		ResultRow row = data.getRow(0);
		height = row.getString(1);
		width = row.getString(2);
		// size[0] holds lines and size[1] holds samples. Non-numeric column text throws
		// NumberFormatException.
		size[0] = new Long(height);
		size[1] = new Long(width);
		return size;
	}

	public static String HIRISE_ROOT = "/mars/images/hirise/";

	/**
	 * This returns the image region as a TIFF, or as a PNG when the source
	 * is not a TIFF.
	 * 
	 * @param filename
	 *            The image id to use.
	 * @param imageType
	 *            The image type.
	 * @param zoomFactor
	 *            The factor to zoom by.
	 * @param startx
	 *            Starting x-coordinate.
	 * @param starty
	 *            Starting y-coordinate.
	 * @param width
	 *            The width of the image
	 * @param height
	 *            The height of the image
	 * @return The path of the GDALTranslate'd file.
	 */
	@Override
	public String getImageFile(String filename, String imageType,
			double zoomFactor, String startx, String starty, String width,
			String height, boolean internalUser) {
		// Scale is a percentage of full resolution. For example, zoom 4 with a map_resolution of
		// 256 gives 1.5625.
		double scale = zoomFactor * 100.0
				/ getMaxResolution(filename, imageType);
		// This floor keeps the shorter side at two pixels or more. A 512 by 256 region gives
		// 2/256*100 = 0.78125, and 256 * 0.78125 / 100 = 2. A zero width or height makes the floor
		// infinite.
		double minScale = (2.0 / Math.min(new Long(width).longValue(),
				new Long(height).longValue())) * 100.0;

		if (scale < minScale) {
			scale = minScale;
		}

		File f = null;

		File file = null;
		String path;
		// This lookup has no % wildcards, so the truncated id must match the whole column. An
		// underscore in the id still matches any single character.
		String query = "select path from hirise_dtm_derived where product_id_trunc like '"
				+ filename.substring(6).replace("'", "''") + "' and image_type='" + imageType.replace("'", "''") + "'";

		ResultData data = Database.executeQuery(database, query);
		ResultRow row = data.getRow(0);
		path = row.getString(1);
		f = new File(path);

		// if tiff return tiff, else translate and return png
		if (path.toLowerCase().endsWith(".tif")) {
			// The scale is passed in its double string form, such as "0.78125".
			file = GDALTranslate.translateTIFF(f.getAbsolutePath(), startx,
					starty, width, height, scale + "");
		} else {
			file = GDALTranslate.translatePNG(f.getAbsolutePath(), startx,
					starty, width, height, scale + "");
		}

		return file.getAbsolutePath();
	}

	/**
	 * This gets the original unaltered image without LOI settings
	 * 
	 * @param filename
	 *            The image id to use.
	 * @param imageType
	 *            The image type.
	 * @return The absolute path of the image file.
	 */
	@Override
	public String getLocalImageFile(String filename, String imageType) {
		File f = null;

		File file = null;
		String path;
		// This is the same exact lookup as getImageFile, but it returns the stored path
		// untranslated.
		String query = "select path from hirise_dtm_derived where product_id_trunc like '"
				+ filename.substring(6).replace("'", "''") + "' and image_type='" + imageType.replace("'", "''") + "'";

		ResultData data = Database.executeQuery(database, query);
		ResultRow row = data.getRow(0);
		path = row.getString(1);
		f = new File(path);

		return f.getAbsolutePath();

	}

	/**
	 * This method gets the maximum resolution.
	 * 
	 * @param filename
	 *            The image id to use.
	 * @param imageType
	 *            The image type.
	 * @return The maximum resolution, as a double.
	 */
	@Override
	public double getMaxResolution(String filename, String imageType) {
		// The query result below always replaces this default before return.
		double maxPPD = 16384;

		String query = "select map_resolution from hirise_dtm_derived where product_id_trunc like '%"
				+ filename.substring(6).replace("'", "''") + "%' and image_type='" + imageType.replace("'", "''")
				+ "'";
		ResultData data = Database.executeQuery(database, query);
		ResultRow row = data.getRow(0);
		// The int cast drops any fraction, so 1.7 becomes 1.0.
		maxPPD = (int)row.getDouble(1);
		return maxPPD;
	}

	/**
	 * This method returns the parameters for a layer.
	 * 
	 * @return A hash map of the parameters of the layer.
	 */
	@Override
	public HashMap<String, String> getLayerParams() {
		// LinkedHashMap keeps the two entries in insertion order.
		HashMap<String, String> parameters = new LinkedHashMap<String, String>();

		parameters.put("PLOT_UNITS", "Elevation (m)");
		parameters.put("SERVER_PLOT_TYPE", "DTM");

		return parameters;
	}

	/**
	 * This method will return the browse url for an image.
	 * 
	 * @param filename
	 *            The image id to use.
	 * @return The browse urls.
	 */
	@Override
	public String[] getBrowseURLs(String filename) {
		String[] httpPath = new String[1];
		// The browse URL uses the full filename, not the six-character-trimmed form used in the
		// queries.
		httpPath[0] = this.planetViewURL + "anaglyph/" + filename;
		return httpPath;
	}

	/**
	 * This method returns the image types of a specified image.
	 * 
	 * @param imageId
	 *            The image id, or a comma separated list of image ids.
	 * @return The images types in a list.
	 */
	@Override
	public List<String> getImageTypes(String imageId, String version)
			throws Exception {
		List<String> imageTypes = new ArrayList<String>();
		String imageIds = "";
		// Each listed id loses its first six characters. A space after a comma counts as one of
		// those six.
		if (imageId.contains(",")) {
			String[] ids = imageId.split(",");
			for (String id : ids) {
				imageIds += "'" + id.substring(6).replace("'", "''") + "',";
			}
		} else {
			// A single id gets its own parentheses. Inside "in (...)" that is a parenthesized
			// value.
			imageIds = "('" + imageId.substring(6).replace("'", "''") + "')" + ",";
		}
		// cut off extra comma
		imageIds = imageIds.substring(0, imageIds.length() - 1);

		ResultData data = Database
				.executeQuery(
						database,
						"select distinct(image_type) from hirise_dtm_derived where product_id_trunc in ("
								+ imageIds + ")");
		for (ResultRow row : data) {
			// Trimmed so padded column values still equal "DTM" in the check below.
			String type = row.getString(1).trim();
			// Versions without "Numeric Stamps" are never offered the DTM type.
			if (!FeaturesByVersion.isFeatureSupported("Numeric Stamps", version)) {
				if (type.equalsIgnoreCase("DTM")) {
					continue;
				}
			}
			imageTypes.add(type);

		}

		return imageTypes;
	}

	@Override
	public HashMap<String, String> getProjectionParams(String imageId,
			String imageType) {
		HashMap<String, String> params = new HashMap<String, String>();
		Connection c = null;
		Statement stmt = null;
		ResultSet rs = null;
		try {
			// This uses a raw connection so the driver's column names can become the map keys.
			c = Database.getPGConnection();
			stmt = c.createStatement();
			String query = "select map_projection_type, line_projection_offset, map_resolution, sample_projection_offset, center_latitude, center_longitude, map_scale from hirise_dtm_derived where product_id_trunc like '%"
					+ imageId.substring(6).replace("'", "''")
					+ "%' and image_type = '"
					+ imageType.replace("'", "''")
					+ "'";
			System.out.println("Query = " + query);

			rs = stmt.executeQuery(query);
			// Only the first row is read. If none match, the map gets only the fixed entries.
			if (rs.next()) {
				ResultSetMetaData metadata = rs.getMetaData();
				for (int i = 1; i < metadata.getColumnCount() + 1; i++) {
					params.put(rs.getMetaData().getColumnName(i),
							rs.getString(i));
				}
			}
			// This is added whether or not a row was found.
			params.put("radius", "3376200");

			c.close();

		}

		catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a missing connection, is rethrown with its cause after
			// printing.
			throw new IllegalStateException("No projection parameters for " + imageId, e);
		} finally {
			try {
				// close whatever was opened
				if (rs != null)
					rs.close();
				if (stmt != null)
					stmt.close();
				if (c != null)
					c.close();
			} catch (Exception e) {
				// Close failures are only printed, so they never replace the result or the
				// rethrown exception.
				e.printStackTrace();
			}
		}
		// Reached only when the query succeeded, because the catch always throws.
		params.put("clip_to_path", "true");
		// The match is case-insensitive, so "dtm" also gets the numeric settings.
		if (imageType.equalsIgnoreCase("DTM")) {
			params.put("numeric", "1");
			params.put("units", "meters");
			params.put("unit_desc", "Elevation");
		}
		
		return params;
	}

}
