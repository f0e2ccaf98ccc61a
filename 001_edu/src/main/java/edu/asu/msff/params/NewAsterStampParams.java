/*
 * Describes ASTER stamps held in database 2. The orbit and cloud cover filters point at
 * aster_datapool_footprints, while image size, image name and resolution are read from
 * aster_100c_derived, matched on filename and on description, which takes the imageType argument.
 * getImageFile chains these lookups: it finds the image name, derives a scale from
 * getMaxResolution and has GDALTranslate cut a PNG from the matching JPEG 2000 file.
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

public class NewAsterStampParams extends GenericStampParams implements
		StampParams {

	
	@Override
	protected void init() {
		database=2;
		primaryKey = "filename";
		table1 = "aster_datapool_footprints";
		jmarsFields = "*";
		instrumentName = "NEW_ASTER";
	}
	
	/**
	 * The table name shared by both filter fields; it is the same name init puts in table1.
	 */
	private static String aster_footprints = "aster_datapool_footprints";
	
	public NewAsterStampParams() {
        fields.add(new DataField("Basic", "Orbit", aster_footprints, "orbit",
                "orbit", true, true));
        fields.add(new DataField("Basic", "Percent Cloud Cover", aster_footprints, "percent_cloud_cover",
                "cloudCover", true, true));
		for (DataField df : fields) {
			fieldMap.put(df.getFieldName(), df);
		}
	}

	// Escapes a value for use inside a single-quoted SQL string literal
	private static String escapeSql(String value) {
		// Doubles backslashes and then single quotes; a null is returned unchanged.
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "''");
	}

	@Override
	public StampParams newInstance( boolean internal ) {	return new NewAsterStampParams(); }

	/**
	 * Returns the corners in lower-right, lower-left, upper-right, upper-left order. Each
	 * longitude is 360 minus the stored value and is paired with its _ac latitude column.
	 */
	@Override
	public String getPointsQuery(String filename, String imageType) {
		String query = "select 360-lr_lon, lr_lat_ac, 360-ll_lon, " +
						"ll_lat_ac, 360-ur_lon, ur_lat_ac, 360-ul_lon, ul_lat_ac "+
						" from aster_datapool_footprints where filename='"+escapeSql(filename)+"'" +
	 					" and description='"+escapeSql(imageType)+"'";
		return query;
	}

	@Override
	public Long[] getImageSize( String id , String imageType, boolean internalUser )
	{
		Long[] size = new Long[2];

		String width = "";
		String height = "";
		String query = "select lines, samples from " +
							"aster_100c_derived where filename='"+escapeSql(id)+"'" +
										" and description='"+escapeSql(imageType)+"'";
		ResultData data = Database.executeQuery(database, query);
		ResultRow row = data.getRow(0);
		height = row.getString(1);
		width = row.getString(2);

		// size[0] holds lines as the height and size[1] holds samples as the width; a null or
		// non-numeric value makes new Long throw NumberFormatException.
		size[0] = new Long(height);
		size[1] = new Long(width);

		return size;
	}

	@Override
	public String getImageFile(String filename, String imageType, double zoom,
			String startx, String starty, String width,
			String height, boolean internalUser) {

		String image_name = "";
		String query = "select image from aster_100c_derived where " +
						"filename='"+escapeSql(filename)+"' and description='"+escapeSql(imageType)+"'";
		ResultData data = Database.executeQuery(database, query);
		ResultRow row = data.getRow(0);
		image_name = row.getString("image");

		// The scale is a truncated percentage of the maximum resolution, which a second query
		// works out, and it is never below 1. Example: zoom 64 with a maximum of 32 gives 200, and
		// zoom 0.1 with a maximum of 64 gives 0.156, which truncates to 0 and is raised to 1.
		int scale = (int) (zoom * 100.0 / getMaxResolution(filename, imageType));
		if (scale < 1) scale = 1;

		// The source file is /mars/cesa/www/ASTER/<filename>/full/<image>.jp2; the crop window and
		// scale go to translatePNG as strings.
		String infile = "/mars/cesa/www/ASTER/";
		infile = infile + filename;
		infile = infile +"/full/"+ image_name +".jp2";
		
		File f = new File(infile);
		File file = GDALTranslate.translatePNG(f.getAbsolutePath(), startx, starty, width, height, ""+scale);
        return file.getAbsolutePath();
	}

	@Override
	public double getMaxResolution(String filename, String imageType){
		double maxPPD = 8192.0;

		String query = "select 360-ll_lon, ll_lat, 360-lr_lon, lr_lat, 360-ur_lon, ur_lat, 360-ul_lon, ul_lat, samples " +
							"from aster_100c_derived where filename='"+escapeSql(filename)+"'" +
										" and description='"+escapeSql(imageType)+"'";
		
		ResultData data = Database.executeQuery(database, query);
		ResultRow row = data.getRow(0);
		// Columns are read by 1-based position: 1 and 2 give the lower-left corner and 3 and 4 the
		// lower-right, and the 8192 set above is always overwritten. Example: 4980 samples over a
		// distance of 0.5 gives 9960.
		Point2D lowerRight = new Point2D.Double(row.getDouble(3), row.getDouble(4));
		Point2D lowerLeft = new Point2D.Double(row.getDouble(1), row.getDouble(2));
		double samples = row.getDouble("samples");
		double dist = Util.distance(lowerRight, lowerLeft);

		// Estimate the max resolution as samples per unit distance along the bottom edge
		maxPPD = samples / dist;

		return maxPPD;
	}

}
