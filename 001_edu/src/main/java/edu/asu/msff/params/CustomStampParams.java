/*
 * Serves stamps from a user's uploaded feature sets, which are kept in the custom_stamps table of
 * database 11. The user constructor fills the Stamp Set choices with that user's distinct active
 * sets, and getSQL and getCountSQL limit rows to that user's status 'A' entries. An image request
 * reads the stored image_location and derives the maximum resolution from the image's pixel size
 * and the spacing of three corner points. It then hands the requested window to
 * GDALTranslate.translatePNG at a percentage scale.
 */
package edu.asu.msff.params;

import edu.asu.msff.DataField;
import edu.asu.msff.service.Database;
import edu.asu.msff.service.ImageSizeLookup;
import edu.asu.msff.util.GDALTranslate;
import edu.asu.msff.util.ResultData;
import edu.asu.msff.util.ResultRow;
import edu.asu.msff.util.Util;

import java.awt.geom.Point2D;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Represents a StampParams for a custom JMARS featureset uploaded by a web
 * user.
 */
public class CustomStampParams extends GenericStampParams implements StampParams {
	@Override
	protected void init() {
		database = 11;
		primaryKey = "row_id";
		table1 = "custom_stamps";
		jmarsFields = "*";
		instrumentName = "CUSTOM";
	}
	/**
	 * Initialize CustomStampParams with no user and produce the typical fields.
	 */
	public CustomStampParams() {
		// Clearing first drops anything already in the list, so only these three fields are
		// offered.
		fields.clear();
		fields.add(new DataField("Basic", "Longitude (East)", "custom_stamps", "p", "longitude", true, "0", "360", null,  false, false));
		fields.add(new DataField("Basic", "Latitude (North)", "custom_stamps", "p", "latitude", true, "-90", "90", null,  false, false));
		// Without a user no set names are known, so the choice list is left null.
		fields.add(new DataField("Basic", "Stamp Set", "custom_stamps", "set", "set", false, null, null, null, false, false));
		for (DataField df : fields) {
			fieldMap.put(df.getFieldName(), df);
		}
	}

	/**
	 * Initialize CustomStampParams for a specific user and produce the typical
	 * fields.
	 * 
	 * @param user
	 *            user name to get the uploaded featuresets for.
	 */
	public CustomStampParams(String user) {
		fields.clear();
		fields.add(new DataField("Basic", "Longitude (East)", "custom_stamps", "p", "longitude", true, "0", "360", null,  false, false));
		fields.add(new DataField("Basic", "Latitude (North)", "custom_stamps", "p", "latitude", true, "-90", "90", null,  false, false));
		ArrayList<String> setList = new ArrayList<String>();
		// Only sets from this user's rows with status 'A' become choices, and distinct removes
		// duplicate set names.
		ResultData data = Database.executeQuery(11, "select distinct(set) from custom_stamps where user_name = '" + escapeLiteral(user) + "' and status='A'");
		for (ResultRow row : data) {
			setList.add(row.getString("set"));
		}
		String[] sets = new String[setList.size()];
		setList.toArray(sets);
		fields.add(new DataField("Basic", "Stamp Set", "custom_stamps", "set", "set", false, null, null, sets, false, false));
		for (DataField df : fields) {
			fieldMap.put(df.getFieldName(), df);
		}
	}

	/**
	 * Used by getSQL and getCountSQL, which wrap it in double quotes as a quoted identifier.
	 */
	String tableName = "custom_stamps";

	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Overrides default implementation. Needs to select data from the
	 * custom_stamps table with the proper corner coordinates.
	 */
	@Override
	public String getSQL(String user) {
		// Selects the id, point, name, set, modification date and four corner coordinates of one
		// user's active rows; the trailing space allows more conditions to be appended.
		String query = "select row_id as id, p, stamp_name, set, lon0, lat0, lon1, lat1, lon2, lat2, lon3, lat3, mod_date from \"" + tableName + "\" where user_name = '" + escapeLiteral(user) + "' and status='A' ";
		return query;
	}

	@Override
	public String getCountSQL(String user) {
		// Counts the same rows that getSQL selects, so both queries share the user and status
		// filter.
		String query = "select count(*) from \"" + tableName + "\" where user_name ='" + escapeLiteral(user) + "' and status='A' ";
		return query;
	}

	@Override
	public String getOrderBy() {
		// Returns an empty string, so no ordering clause is added to the query.
		String query = "";
		return query;
	}

	@Override
	public String getIDfilter() {
		String query = "";
		return query;
	}

	@Override
	public StampParams newInstance(boolean internal) {
		// Returns an instance without a user, so its set field carries no choices.
		return new CustomStampParams();
	}
	@Override
	public String getPointsQuery(String filename, String imageType) {
		String query = "select lon0, lat0,lon1, lat1, lon2, lat2, lon3, lat3 from custom_stamps where row_id='" + escapeLiteral(filename) + "'";
		return query;
	}
	@Override
	public String getImageFile(String filename, String imageType, double zoom, String startx, String starty, String width, String height, boolean internalUser) {
		String image_name = "";
		String query = "select image_location from custom_stamps where row_id='" + escapeLiteral(filename) + "'";
		ResultData data = Database.executeQuery(database, query);
		ResultRow row = data.getRow(0);		
		image_name = row.getString("image_location");
		// Unlike the CTX scale, this one is not truncated; it is only raised to 1 when smaller, so
		// zoom 40 on a 400 maximum gives 10.0 while zoom 2 gives 1.
		double scale = zoom * 100.0 / getMaxResolution(filename, imageType);
		if (scale < 1) {
			scale = 1;
		}
		File f = new File(image_name);
		// Each call runs three queries in total, because getMaxResolution repeats the row lookup
		// and also calls getImageSize.
		File file = GDALTranslate.translatePNG(f.getAbsolutePath(), startx, starty, width, height, scale+"");
		return file.getAbsolutePath();
	}
	/*
	 * Image type not preset, read the size from the uploaded image file.
	 */
	@Override
	public Long[] getImageSize(String filename, String imageType, boolean internalUser) {
		String query = "select image_location from custom_stamps where row_id='" + escapeLiteral(filename) + "'";
		System.out.println("query = " + query);
		ResultData data = Database.executeQuery(database, query);
		ResultRow row = data.getRow(0);	
		String image_name = row.getString("image_location");
		// The size is read from the stored image file itself, not from table columns.
		return ImageSizeLookup.getSizeFromFile(image_name);
	}
	
	/*
	 * Derives the resolution from the image size and the distances between
	 * the stamp's corner points.
	 */
	@Override
	public double getMaxResolution(String filename, String imageType) {
		double maxPPD = 8192d;
		String query = "select lon0, lat0, lon1, lat1, lon2, lat2 from custom_stamps where row_id='" + escapeLiteral(filename) + "'";
		ResultData data = Database.executeQuery(database, query);
		ResultRow row = data.getRow(0);	
		System.out.println(query);
		// Lines are measured between corners 2 and 1 and samples between corners 0 and 1, so
		// corner 3 is not used.
		Point2D linesa = new Point2D.Double(row.getDouble("lon2"), row.getDouble("lat2"));
		Point2D linesb = new Point2D.Double(row.getDouble("lon1"), row.getDouble("lat1"));
		Point2D samplesa = new Point2D.Double(row.getDouble("lon0"), row.getDouble("lat0"));
		Point2D samplesb = new Point2D.Double(row.getDouble("lon1"), row.getDouble("lat1"));
		Long[] imageSize = getImageSize(filename, imageType, true);
		double lines = imageSize[0];
		double samples = imageSize[1];
		double linesDistance = Util.distance(linesa, linesb);
		// For 1000 lines over a distance of 2 and 2000 samples over a distance of 5, the ratios
		// are 500 and 400, and the smaller one, 400, is returned; the initial 8192 is always
		// overwritten.
		double linesPPD = lines / linesDistance;
		double samplesDistance = Util.distance(samplesa, samplesb);
		double samplesPPD = samples / samplesDistance;
		maxPPD = Math.min(linesPPD, samplesPPD);
		System.out.println("Max res: " + maxPPD);
		return maxPPD;
	}
	@Override
	public HashMap<String, String> getProjectionParams(String imageId, String imageType) {
		// A LinkedHashMap keeps the parameters in insertion order for whoever iterates them.
		HashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("map_projection_type", "CYLINDRICAL");
		params.put("ignore_value", "0");
		return params;
	}
	@Override
	public HashMap<String, String> getLayerParams() {
		HashMap<String, String> parameters = new LinkedHashMap<String, String>();
		// The tooltip column names stamp_name, which getSQL selects for every row.
		parameters.put("TOOLTIP_COLUMN", "stamp_name");
		parameters.put("DISABLE_WEB_OPTIONS", "TRUE");
		return parameters;
	}
}
