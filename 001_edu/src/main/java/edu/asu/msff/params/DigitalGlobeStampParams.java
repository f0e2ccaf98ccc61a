/*
 * Describes a satellite image stamp table to the stamp service. It defines search fields with
 * preset choices and numeric ranges, the SQL that selects stamps and their corner points, and
 * image lookups that read the PNG size and file path for a scene id. The constructor registers
 * each search field in fields and in fieldMap by field name, and the queries use the table and key
 * settings assigned in init. getImageFile calls getMaxResolution, so one image request runs two
 * lookups on the same row. Each id is passed through quoteEscape before it goes into a quoted
 * literal.
 */
package edu.asu.msff.params;

import edu.asu.msff.DataField;
import edu.asu.msff.service.Database;
import edu.asu.msff.util.GDALTranslate;
import edu.asu.msff.util.ResultData;
import edu.asu.msff.util.ResultRow;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class DigitalGlobeStampParams extends GenericStampParams implements StampParams {

	@Override
	protected void init() {
		database=2;
		primaryKey="scene_id"; 
		polygonCol="p_ac"; 
		table1="digital_globe_stamps";
		jmarsFields = "*";
		instrumentName = "DIGITAL_GLOBE";
	}

	public DigitalGlobeStampParams() {
		String[] sensors = {"", "GE01","IK01","QB02","WV01","WV02"};
		fields.add(new DataField("Basic", "Sensor", table1, "sensor", "sensor", false, null, null, sensors, false, false));
		String[] scanDirections = {"", "Forward", "Reverse" };
		fields.add(new DataField("Basic", "Scan Direction", table1, "scan_dir", "scan_dir", false, null, null, scanDirections, false, false));
		String[] specTypes = {"", "Multispectral", "Panchromatic"};
		fields.add(new DataField("Basic", "Spec Type", table1, "spec_type", "spec_type", false, null, null, specTypes, false, false));
		fields.add(new DataField("Basic", "Bands", table1, "bands", "bands", true, "1", "8", null, false, false));

		fields.add(new DataField("Basic", "Acquisition Time", table1, "acq_time", "acq_time", true,null,null, null, false,false));
		fields.add(new DataField("Basic", "Exposure", table1, "exposure", "exposure", true,"0","0.005", null, false,false));
		fields.add(new DataField("Basic", "Off Nadir", table1, "off_nadir", "off_nadir", true,"-10", "50", null, false,false));
		fields.add(new DataField("Basic", "Reference Height", table1, "ref_height", "ref_height", true,"1200", "2600", null, false,false));
		fields.add(new DataField("Basic", "Line Rate", table1, "line_rate", "line_rate", true,"0","24000", null, false,false));
		fields.add(new DataField("Basic", "Mean GSD", table1, "meangsd", "meangsd", true, "0", "4.5", null, false,false));
		fields.add(new DataField("Basic", "Cloud Cover", table1, "cloudcover", "cloudcover", true, "0", "100", null, false,false));
		fields.add(new DataField("Basic", "Sun Elevation", table1, "sun_elev", "sun_elev",true, "0", "90", null, false,false));
		fields.add(new DataField("Basic", "Center Latitude", table1, "cent_lat_ac", "cent_lat_ac", true,"-90", "90", null, false, true));
		fields.add(new DataField("Basic", "Center Longitude", table1, "cent_long", "cent_long", true,"-180", "180", null, false, true));

		// This loop must come after every fields.add call, because a field added later would not
		// be in fieldMap for lookups by name.
		for (DataField df: fields) {
			fieldMap.put(df.getFieldName(), df);
		}
	}

	// Doubles single quotes so the value can be placed inside a quoted SQL literal
	private static String quoteEscape(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	@Override
	public StampParams newInstance(boolean internal) { return new DigitalGlobeStampParams(); }

	@Override
	public String getSQL() {        
		String query = "";
		// The key column is selected twice, once aliased as id, and p_ac is aliased as p, followed
		// by jmarsFields ("*", so all columns). whereClause is appended as it is, so it must hold
		// a non-empty condition or the query ends in a bare "where".
		query = "select " + table1 + "." +  primaryKey+ " as id, p_ac"+" as p, "+ table1 + "." +  primaryKey + ", "+ jmarsFields +  
		" from " + table1 + " where " + whereClause;
		return query;
	}
	@Override
	public String getPointsQuery(String filename, String imageType) {
		// Each corner longitude comes back as 360 minus the stored value, so 10 becomes 350. The
		// corners are in the order upper-left, upper-right, lower-left, lower-right, and each
		// latitude follows its longitude.
		String query = "select 360-ul_lon, ul_lat_ac,360-ur_lon, ur_lat_ac, 360-ll_lon, ll_lat_ac, 360-lr_lon, lr_lat_ac "
			+" from digital_globe_stamps where " + primaryKey + "='"+quoteEscape(filename)+"'";
		return query;
	}

	@Override
	public Long[] getImageSize(String id, String imageType, boolean internalUser) {		
		Long size[]=new Long[2];
		String width="", height="";

		String query = "select png_lines, png_samples from " + table1
		+ " where " + primaryKey+ "='" + quoteEscape(id) + "'";		
		// Only the first row is read, so the id must match a row. size[0] holds png_lines as the
		// height and size[1] holds png_samples as the width, read by column position.
		ResultData data=Database.executeQuery(database, query);					
		ResultRow row=data.getRow(0);								
		height=row.getString(1);								
		width=row.getString(2);
		size[0]=new Long(height);
		size[1]=new Long(width);

		return size;		
	}
	@Override
	public String getImageFile(String filename, String imageType, double zoom, String startx, String starty, String width, String height, boolean internalUser) {
		ResultData data;
		ResultRow row;		
		String query;		        
		String image_name="";
		// Find the image file path
		query = "select png_file_path from "+table1+" where "+primaryKey+"='"+quoteEscape(filename)+"'";
		data = Database.executeQuery(database, query);
		row = data.getRow(0);
		image_name = row.getString("png_file_path");	
		// Scale is a percentage of full resolution. Zoom 36 against 3600 pixels per degree gives
		// 1, and zoom 7200 gives 200. A value below 1, such as zoom 18 truncating to 0, is raised
		// to 1.
		int scale = (int) (zoom*100/getMaxResolution(filename, imageType));
		if (scale < 1)
			scale = 1;
		   
		String infile = image_name;	
		File f = new File(infile);
		// The window startx, starty, width, height and the scale percentage go to
		// GDALTranslate.translateTIFF together with the stored PNG path, and the absolute path of
		// the file it returns is the result.
		File file = GDALTranslate.translateTIFF(f.getAbsolutePath(), startx, starty, width, height, ""+scale);

		return file.getAbsolutePath();
	}
	@Override
	public double getMaxResolution(String filename, String imageType) {
		double maxPPD=3600;
		ResultData data;
		ResultRow row;		
		String query;		        
		
		query = "select png_lines, png_samples, ul_lat_ac, ll_lat_ac from digital_globe_stamps where "+primaryKey+"='"+quoteEscape(filename)+"'";			
		data = Database.executeQuery(database, query);
		
		row = data.getRow(0);
		double lines = row.getDouble("png_lines");
		double maxLat = row.getDouble("ul_lat_ac");
		double minLat = row.getDouble("ll_lat_ac");
		// Pixels per degree is the image lines divided by the latitude span. For example, 7200
		// lines across 10 to 12 degrees gives 3600, and abs keeps the result positive whichever
		// corner latitude is larger. The starting value of 3600 is always overwritten.
		maxPPD = Math.abs(lines/(maxLat-minLat));

		return maxPPD;
	}
	@Override
	public HashMap<String, String> getLayerParams() {
		// Returns an empty ordered map, so no extra layer options are set.
		HashMap<String, String> parameters = new LinkedHashMap<String, String>();
		return parameters;
	}
	@Override
	public HashMap<String, String> getProjectionParams(String imageId,
			String imageType) {
		HashMap<String, String> params = new LinkedHashMap<String, String>();
		// The only projection setting marks these images as unprojected.
		params.put("map_projection_type", "UNPROJECTED");
		return params;
	}
}
