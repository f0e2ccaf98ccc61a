/*
 * Configures stamp searches for SPL stamps held in database 11 and serves their images. init sets
 * the table and query settings, and the constructor replaces any inherited filters with longitude
 * and latitude filters on column p. getSQL and getCountSQL supply the base select and count
 * queries. getImageFile and getImageSize both look up image_location by image_id, and
 * getMaxResolution divides the file's sample count by the distance between two corner points.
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
import java.util.HashMap;
import java.util.LinkedHashMap;

public class SPLStampParams extends GenericStampParams implements StampParams {
	@Override
	protected void init() {
		database = 11;
		primaryKey = "image_id";
		table1 = "spl_stamps";
		// Selects every column of spl_stamps.
		jmarsFields = "*";
		instrumentName = "SPL";
	}
	
	public SPLStampParams() {
		// Empties the inherited list first, so only the two filters below are offered.
		this.fields.clear();
		
		// Both filters read the same column p, one for longitude and one for latitude.
		fields.add(new DataField("Basic", "Longitude (East)",  "spl_stamps", "p", "longitude", true, "0", "360", null, false, false));
		fields.add(new DataField("Basic", "Latitude (North)", "spl_stamps", "p", "latitude", true, "-90", "90", null, false, false));
		

		for (DataField df : this.fields) {
			this.fieldMap.put(df.getFieldName(), df);
		}
	}
	
	/**
	 * getSQL and getCountSQL put this name in double quotes, so it is used exactly as written.
	 */
	String tableName = "spl_stamps";
	 
	@Override
	public String getSQL() {
		// The where 1=1 lets further conditions be appended, each starting with and.
		String query= "select image_id as id, p, image_id, image_id as picno,"
					  + " lon0, lat0, lon1, lat1, lon2, lat2, lon3, lat3,"
					  + " mod_date from \""
					  + tableName
					  + "\" where 1=1 ";
	
		return query;
	}

	@Override
	public String getCountSQL() {
		String query= "select count(*) from \""
					  + tableName
					  + "\" where 1=1 ";
	
		return query;
	}

	@Override
	public String getOrderBy() {
		String query= "";
									    
		return query;
	}   
	
		/* (non-Javadoc)
	 * @see edu.asu.msff.params.GenericStampParams#newInstance(boolean)
	 */
	@Override
	public StampParams newInstance(boolean internal) {
		return new SPLStampParams();
	}
	
	/**
	 * Returns a query for the corner points of a stamp.
	 */
	@Override
	public String getPointsQuery(String filename, String imageType) {
		
		// Returns the four corner coordinates, lon0/lat0 through lon3/lat3, for an exact image_id
		// match.
		String query = "select lon0, lat0,lon1, lat1, lon2, lat2, lon3, lat3 from "
				+ "spl_stamps where image_id='" + escapeLiteral(filename) + "'";
		return query;
	}

	@Override
	public String getImageFile(String filename, String imageType, double zoom,
			String startx, String starty, String width, String height,
			boolean internalUser) {
	String image_name="";
		String query = "select image_location from spl_stamps where image_id='" + escapeLiteral(filename) + "'";
		ResultData data = Database.executeQuery(database, query);

		ResultRow row = data.getRow(0);
		image_name=row.getString("image_location"); 

		// The cast truncates: zoom 3 with a max resolution of 8 gives 37.5, which becomes 37. Zoom
		// 0.3 with a max of 40 gives 0.75, which truncates to 0 and is raised to 1.
		int scale = (int) (zoom * 100 / getMaxResolution(filename, imageType));
		if (scale < 1) {
			scale = 1;
		}
		File f = new File(image_name);

		File file = GDALTranslate.translatePNG(f.getAbsolutePath(), startx,
				starty, width, height, scale + "");

		return file.getAbsolutePath(); 
	}

	@Override
	public Long[] getImageSize(String filename, String imageType,
			boolean internalUser) {
		String query = "select image_location from spl_stamps where image_id='" + escapeLiteral(filename) + "'";
		System.out.println("query = " + query);
		ResultData data = Database.executeQuery(database, query);

		ResultRow row = data.getRow(0);
		String image_name=row.getString("image_location");
		
		return ImageSizeLookup.getSizeFromFile(image_name);
	}

	@Override
	public double getMaxResolution(String filename, String imageType) {
		double maxPPD=8192;
		
		String query =  "select lon1, lat1, lon2, lat2 from spl_stamps where image_id='" + escapeLiteral(filename) + "'";
		ResultData data = Database.executeQuery(database, query);

		ResultRow row = data.getRow(0);
		System.out.println(query);
		// pointA takes the row values at indexes 3 and 4 and pointB those at 1 and 2, following
		// the column order of the select above.
		Point2D pointA=new Point2D.Double(row.getDouble(3),row.getDouble(4));
		Point2D pointB=new Point2D.Double(row.getDouble(1),row.getDouble(2));
		// Calls getImageSize, which runs its own query, and takes element 1 of the returned array
		// as the sample count.
		double samples=(double)this.getImageSize(filename, imageType, true)[1];
		double dist=Util.distance(pointA, pointB);
		// Example: 4096 samples over a distance of 2 gives 2048, which replaces the starting value
		// of 8192.
		maxPPD=samples/dist;
		System.out.println("Max res: "+maxPPD);
		
		return maxPPD;
	}
	

	/**
	 * Returns the projection parameters, which here hold only the ignore value.
	 */
	@Override
	public HashMap<String, String> getProjectionParams(String imageId, String imageType) {
		HashMap<String, String> params = new LinkedHashMap<String, String>();
		
		params.put("ignore_value", "0");
		return params;
	}
	
	/**
	 * Return a URL to the PlanetView image.
	 */
	@Override
	public String[] getBrowseURLs(String filename) {
		String[] httpPath = new String[1];
		httpPath[0] = planetViewURL + "viking/" + filename;
		return httpPath;
	}

	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

}
