/*
 * Describes HiRISE anaglyph products stored in the hirise_anaglyph table. init points the
 * inherited query settings at that table and selects all columns. Corner points, the local browse
 * file and the image size are each derived from one product_id, and getMaxResolution combines the
 * corners with the size.
 */
package edu.asu.msff.params;

import edu.asu.msff.service.Database;
import edu.asu.msff.service.PointFetcher;
import edu.asu.msff.util.ResultData;
import edu.asu.msff.util.ResultRow;
import edu.asu.msff.util.Util;

import java.awt.geom.Point2D;
import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class HiRiseAnaglyphStampParams extends GenericStampParams implements StampParams {

	public HiRiseAnaglyphStampParams() {
	}

	public StampParams newInstance(boolean internal) { return new HiRiseAnaglyphStampParams(); }

	protected void init() {
		database = 1;
		primaryKey = "product_id";
		table1 = "hirise_anaglyph";
		jmarsFields = "*";
		instrumentName = "HIRISE_ANAGLYPH";
	}

	/**
	 * Each longitude is returned as 360 minus the stored value, so a stored 10 comes back as 350;
	 * corners are listed in the order 4, 3, 1, 2.
	 */
	public String getPointsQuery(String filename, String imageType) {
		String query = "select 360-corner4_lon, corner4_lat,"
				+"360-corner3_lon, corner3_lat, 360-corner1_lon, corner1_lat, 360-corner2_lon, corner2_lat from hirise_anaglyph where product_id="+ literal(filename);
		return query;
	}

	public static String HIRISE_ROOT = "/mars/images/hirise/";

	/**
	 * Characters 4 to 7 of the id choose the orbit folder; for example "ABC_012345_6789" gives
	 * /mars/images/hirise/ORB_012300_012399/anaglyph/ABC_012345_6789_RED.browse.jp2. Any "COLOR"
	 * in the path becomes "RGB".
	 */
	public String getLocalImageFile(String filename, String imageType) {
	
		String infile = HIRISE_ROOT+"ORB_";
		
		infile+=filename.substring(4,8) +"00_"+filename.substring(4,8)+"99/anaglyph/"+filename+"_RED.browse.jp2";
		

		if(infile.contains("COLOR"))
			infile=infile.replace("COLOR", "RGB");
				
		File f = new File(infile);
		
		return f.getAbsolutePath();
	}

	/**
	 * Divides the sample count by the distance between the first two returned corners; 2000
	 * samples over a distance of 0.5 give 4000.
	 */
	public double getMaxResolution(String filename, String imageType) {
		Point2D.Double[] corners = PointFetcher.retrievePoints(this, "ANAGLYPH", filename, imageType, true);
		double samples = this.getImageSize(filename, imageType, false)[1].doubleValue();
		double dist = Util.distance(corners[0], corners[1]);
		return samples / dist;
	}

	/**
	 * Returns {lines, samples} for the product and rethrows any SQL failure as a RuntimeException.
	 */
	public Long[] getImageSize(String id, String imageType, boolean internalUser) {
		Long size[] = new Long[2];
		String width = "";
		String height = "";
		Connection c = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			String query = "select lines, samples from hirise_anaglyph where product_id=?";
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
		
		size[0] = new Long(height);
		size[1] = new Long(width);
		return size;
	}
	
	/**
	 * Always reports the single type ANAGLYPH, whatever id or version is passed.
	 */
	public List<String> getImageTypes(String imageId, String version) {
		ArrayList<String> types = new ArrayList<String>();
		types.add("ANAGLYPH");
		return types;
	}

	public String[] getBrowseURLs(String filename) {
		String[] httpPath = new String[1];
		httpPath[0] = this.planetViewURL + "anaglyph/" + filename;
		return httpPath;
	}
}
