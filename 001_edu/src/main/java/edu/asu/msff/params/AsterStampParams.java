/*
 * Serves ASTER image stamps keyed by hdf_root, with footprints in aster_100c_footprints and
 * details in aster_100c. Each id has several derived products told apart by the description
 * column, which serves as the image type. Lookups of corners, size, file name and resolution all
 * read the aster_100c_derived row matching both the id and the type. getImageFile chains
 * getMaxResolution, to get the scale, with getLocalImageFile, to get the JPEG 2000 path, and then
 * has GDAL crop the image to PNG. setFilter routes request parameters onto the DataFields that the
 * constructor indexed in fieldMap.
 */
package edu.asu.msff.params;

import edu.asu.msff.DataField;
import edu.asu.msff.service.Database;
import edu.asu.msff.util.GDALTranslate;
import edu.asu.msff.util.ResultData;
import edu.asu.msff.util.ResultRow;
import edu.asu.msff.util.Util;

import java.awt.geom.Point2D;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class AsterStampParams extends GenericStampParams implements StampParams {

	@Override
	protected void init() {
		database = 2;
		primaryKey = "hdf_root";
		table1 = aster_footprints;
		table2 = aster_details;
		jmarsFields = "*";
		jmarsFields2 = "";
		instrumentName = "ASTER";
	}

	private static String aster_footprints = "aster_100c_footprints";
	private static String aster_details = "aster_100c";

	public AsterStampParams() {
		super();

		fields.add(new DataField("Basic", "Orbit", aster_footprints, "orbit", "orbit", true, true));
		
		for (DataField df : fields) {
			fieldMap.put(df.getFieldName(), df);
		}
	}

	// doubles single quotes so a value can't break out of its SQL string literal
	private static String escapeQuotes(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	@Override
	public void setFilter(String name, String newValue) {
		// Null or blank values return early, so a field keeps whatever value it already had.
		if (newValue == null || newValue.trim().length() == 0) {
			return;
		}
		name = name.trim();
		newValue = newValue.trim();

		// A min or max prefix sets the lower or upper bound of the field named by the rest of the
		// name; for example, "maxOrbit" sets Orbit's max value. When the rest names no field, the
		// name falls through to the later branches.
		if (name.startsWith("min") && fieldMap.containsKey(name.substring(3))) {
			fieldMap.get(name.substring(3)).setValue(newValue.trim());
		} else if (name.startsWith("max") && fieldMap.containsKey(name.substring(3))) {
			fieldMap.get(name.substring(3)).setMaxValue(newValue.trim());
		} else if (name.startsWith("pointingMode")) {
			DataField df = fieldMap.get(name);
			// "ALL", in any letter case, leaves the pointing mode field unset, so it adds no
			// constraint.
			if (newValue.equalsIgnoreCase("ALL") == false) {
				df.setValue(newValue.trim());
			}
		} else if (fieldMap.containsKey(name)) {
			// A name that matches no branch and is not in fieldMap is ignored without error.
			fieldMap.get(name).setValue(newValue.trim());
		}
		
	}

	public StampParams newInstance(boolean internal) {
		return new AsterStampParams();
	}

	@Override
	public String getPointsQuery(String filename, String imageType) {
		// Corners come back in the order lower-right, lower-left, upper-right, upper-left, each
		// longitude given as 360 minus the stored value.
		String query = "select 360-lr_lon, lr_lat,"
				+" 360-ll_lon, ll_lat,"
				+" 360-ur_lon, ur_lat,"
				+" 360-ul_lon, ul_lat "
				+ " from aster_100c_derived where hdf_root='" + escapeQuotes(filename)+"'"+" and description='"+escapeQuotes(imageType)+"'";
		return query;
	}

	@Override
	public Long[] getImageSize(String id, String imageType, boolean internalUser) {
		Long[] size = new Long[2];
		String width = "";
		String height = "";
		// Both the id and the type must match because each hdf_root has one derived row per
		// description; the result is {lines, samples}, that is {height, width}.
		String query = "select lines, samples from aster_100c_derived where hdf_root='" + escapeQuotes(id)+"' and description='"+escapeQuotes(imageType)+"'";
		ResultData data = Database.executeQuery(database, query);
		ResultRow row = data.getRow(0);
		height = row.getString(1);
		width = row.getString(2);
		size[0] = new Long(height);
		size[1] = new Long(width);
		return size;
	}
	
	@Override
	public String getImageFile(String filename, String imageType, double zoom, String startx, String starty, 
			String width, String height, boolean internalUser) {
		// The scale is the zoom as a truncated percentage of this image's own maximum resolution,
		// with a floor of 1; with a maximum of 4000, zoom 1000 gives 25.
		int scale = (int) (zoom * 100 / getMaxResolution(filename, imageType));
		if (scale < 1) scale = 1;

		File f = new File(getLocalImageFile(filename, imageType));
		File file = GDALTranslate.translatePNG(f.getAbsolutePath(), startx, starty, width, height, "" + scale);
		return file.getAbsolutePath();
	}
	
	@Override
	public String getLocalImageFile(String filename, String imageType) {
		String image_name = "";
		String query = "select image from aster_100c_derived where hdf_root='" + escapeQuotes(filename)+"' and description='"+escapeQuotes(imageType)+"'";
		ResultData data = Database.executeQuery(database, query);
		ResultRow row = data.getRow(0);
		image_name = row.getString("image");
		// The path is built as the base directory, then the hdf_root, then "/full/", then the
		// image name with ".jp2" appended.
		String baseDir = "/mars/cesa/www/ASTER/";
		String infile = baseDir;
		infile += filename;
		infile += "/full/";
		infile += image_name;
		infile += ".jp2";
		// Normalizing collapses "." and ".." segments, so an id such as "../x" resolves outside
		// the base and is rejected instead of being read.
		Path base = Paths.get(baseDir).normalize();
		if (!Paths.get(infile).normalize().startsWith(base)) {
			throw new IllegalArgumentException("Invalid image path for " + filename);
		}
		return infile;
	}

	@Override
	public double getMaxResolution(String filename, String imageType) {
		double maxPPD = 8192;
		String query = "select 360-ll_lon, ll_lat," +
				" 360-lr_lon, lr_lat," +
				" 360-ur_lon, ur_lat," +
				" 360-ul_lon, ul_lat," +
				" samples" +
				" from aster_100c_derived where hdf_root='" + escapeQuotes(filename)+"' and description='"+escapeQuotes(imageType)+"'";
		ResultData data = Database.executeQuery(database, query);
		ResultRow row = data.getRow(0);
		// Columns 1-2 hold the lower-left corner and columns 3-4 the lower-right, so a is
		// lower-right and b is lower-left. Dividing samples by the length of that bottom edge
		// gives pixels per unit of distance; for example, 4000 samples over a distance of 0.5
		// gives 8000.
		Point2D a = new Point2D.Double(row.getDouble(3), row.getDouble(4));
		Point2D b = new Point2D.Double(row.getDouble(1), row.getDouble(2));
		double samples = row.getDouble("samples");
		double dist = Util.distance(a, b);
		maxPPD = samples/dist;
		return maxPPD;
	}
	
	public String[] getBrowseURLs(String filename) {
		String httpPath[] = new String[1];
		// The single URL is built from the id as given, without quote doubling.
		httpPath[0] = "http://browse.example/ASTER/" + filename + "/index.html";
		return httpPath;
	}
	
	public List<String> getImageTypes(String imageId, String version) throws Exception {
		String imageIds = "";
		// An input of "a,b" becomes "'a','b'": each quoted id is appended with a trailing comma,
		// and the last character is then cut off.
		if (imageId.contains(",")) {
			String ids[] = imageId.split(",");
			for (String id : ids) {
				imageIds += ("'" + escapeQuotes(id) + "',");
			}
			imageIds = imageIds.substring(0, imageIds.length()-1);
		} else {
			imageIds = "'" + escapeQuotes(imageId) + "'";
		}
		Connection c = null;
		Statement stmt = null;
		ResultSet rs = null;
		ArrayList<String> imageTypes = new ArrayList<String>();
		String query;
		try {
			c = Database.getConnection(database);
			stmt = c.createStatement();
			
			query = "select distinct(description) from aster_100c_derived where hdf_root in (" + imageIds + ")";
			System.out.println("Query = " + query);
			rs = stmt.executeQuery(query);
			while (rs.next()) {
				String type = rs.getString("description");
				imageTypes.add(type);
			}
			return imageTypes;
		} catch (Exception e1) {
			throw e1;
		} finally {
			Database.close(c, stmt, rs);
		}
	}

	public HashMap<String, String> getProjectionParams(String imageId, String imageType) {
		HashMap<String, String> params = new LinkedHashMap<String, String>();
		// The same fixed values are returned for every image id and type.
		params.put("clip_to_path", "true");
		params.put("ignore_value", "0");
		return params;
	}
}
