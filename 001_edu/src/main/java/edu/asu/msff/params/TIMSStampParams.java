/*
 * Configures stamp parameters for the TIMS image table and answers per-image questions by querying
 * that table on pg_key through Database.executeQuery. setFilter sends incoming filter values into
 * the inherited fieldMap according to each filter's name. Other methods read corner coordinates,
 * pixel dimensions and the stored line/run/disk_path to locate a JP2 file. getImageFile calls
 * getMaxResolution to turn a requested pixels-per-degree into an integer percentage scale before
 * GDALTranslate crops the file.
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
import java.util.HashMap;
import java.util.LinkedHashMap;

public class TIMSStampParams extends GenericStampParams implements StampParams 
{
	
	@Override
	protected void init() 
	{
		// This index is passed to Database.executeQuery by every query in this class.
		database = 2;
		primaryKey = "pg_key";
		table1 = "tims";
		jmarsFields = "*";
		instrumentName = "TIMS";
	}

	// Escapes single quotes so the value can be embedded in a SQL string literal
	private static String escapeSql(String value)
	{
		return value == null ? null : value.replace("'", "''");
	}

	@Override
	public void setFilter(String name, String value) 
	{
		// Null or blank values return early and leave the matching field unchanged.
		if(value == null || value.trim().length() == 0) return;
		name = name.trim();
		value = value.trim();
		
		// A "min" or "max" prefix picks the bound on the field named by the rest of the name, so
		// "minsamples" sets the lower value of "samples".
		if(name.startsWith("min") && fieldMap.containsKey(name.substring(3))) 
		{
			fieldMap.get(name.substring(3)).setValue(value.trim());
		} 
		else if(name.startsWith("max") && fieldMap.containsKey(name.substring(3))) 
		{
			fieldMap.get(name.substring(3)).setMaxValue(value.trim());
		}
		else if(name.startsWith("pointingMode"))
		{
			DataField df = fieldMap.get(name);
			// A pointingMode of "ALL", in any case, leaves the field's value untouched.
			if(!value.equalsIgnoreCase("ALL"))
				df.setValue(value.trim());
		}
		else if(fieldMap.containsKey(name)) 
		{
			fieldMap.get(name).setValue(value.trim());
		}		
	}
	
	@Override
	public StampParams newInstance(boolean internal)
	{
		return new TIMSStampParams();
	}
	
	@Override
	public String getPointsQuery(String id, String imageType) 
	{
		// Each longitude is returned as 360 minus the stored value, with corners in lower-right,
		// lower-left, upper-right, upper-left order.
		String query = "select 360-lr_lon, lr_lat_ac, "
			+ "360-ll_lon, ll_lat_ac, 360-ur_lon, ur_lat_ac, "
			+ "360-ul_lon, ul_lat_ac  from tims where pg_key='" + escapeSql(id) + "'";
		return query;
	}
	@Override
	public Long[] getImageSize(String id, String imageType, boolean internalUser) {
		Long[] size = new Long[2];
		// size[0]=lines size[1]=samples
		String width = "";
		String height = "";
		String query = "select lines, samples from tims where pg_key='" + escapeSql(id) + "'";
		ResultData data = Database.executeQuery(database, query);
		ResultRow row = data.getRow(0);
		System.out.println("size query=" + query);
		// Columns are 1-based, so the first column, lines, becomes the height in size[0].
		height = row.getString(1);
		width = row.getString(2);
		size[0] = new Long(height);
		size[1] = new Long(width);
		return size;
	}

	@Override
	public String getImageFile(String id, String imageType, double ppd, String sample, String line, String samples, String lines, boolean internal) 
	{
		String disk_path = "";
		String srcline = "";
		String run = "";

		String query = "select line, run, disk_path from tims where pg_key='" + escapeSql(id) + "'";
		ResultData data = Database.executeQuery(database, query);

		ResultRow row = data.getRow(0);
		disk_path = row.getString("disk_path");
		srcline = row.getString("line");
		run = row.getString("run");

		// A crop happens only when all four window values are non-empty.
		if (sample != null && sample.length() != 0 && line != null && line.length()!=0 && lines != null
				&& lines.length() != 0 && samples != null && samples.length() != 0) 
		{
			String scale;
			// The scale is a percentage of full resolution, so ppd 64 against a maximum of 256
			// gives 25; results below 1 are raised to 1.
			int rounded = (int) (ppd * 100.0 / getMaxResolution(id, imageType));
			if (rounded < 1) 
			{
				rounded = 1;
			}
			scale = rounded + "";
			String infile = disk_path;
			infile += "/l" + srcline + "r" + run + "_dcs531.jp2";

			System.out.println("TIMS file: " + infile);
			File f = new File(infile);

			File file = GDALTranslate.translate(f.getAbsolutePath(), sample, line, samples, lines, scale);
			return file.getAbsolutePath();
		}

		// Without a full crop window, the untranslated JP2 path is returned.
		String loc = disk_path;
		loc += "/l" + srcline + "r" + run + "_dcs531.jp2";
		return loc;
	}

	@Override
	public double getMaxResolution(String id, String imageType) 
	{
		double maxPPD = 8192;
		String query = "select 360-ll_lon, ll_lat, 360-lr_lon, lr_lat, 360-ur_lon, ur_lat, 360-ul_lon, ul_lat, samples from tims where pg_key='" + escapeSql(id) + "'";
		ResultData data = Database.executeQuery(database, query);
		ResultRow row = data.getRow(0);
		System.out.println(query);
		// The lower-right and lower-left corners span the bottom edge, so 1000 samples over 2
		// degrees gives 500 samples per degree.
		Point2D pointA = new Point2D.Double(row.getDouble(3), row.getDouble(4));
		Point2D pointB = new Point2D.Double(row.getDouble(1), row.getDouble(2));
		double samples = row.getDouble("samples");
		double dist = Util.distance(pointA, pointB);
		// samples per degree
		maxPPD = samples / dist;
		return maxPPD;
	}
	@Override
	public HashMap<String, String> getProjectionParams(String imageId, String imageType) {
		// No projection parameters are supplied, so callers get an empty map.
		HashMap<String, String> params  = new LinkedHashMap<String, String>();
		return params;
	}
}
