/*
 * Sets up a stamp search over Phobos HRSC products in database 1, joining hrsc_phobos (table1)
 * with hrsc_phobos_fp (table2) on product_id. The constructor builds the searchable fields and
 * indexes them in fieldMap. Every per-product lookup selects by product_id, with single quotes
 * doubled. getPointsQuery returns join SQL for the caller to run. getImageSize, getLocalImageFile
 * and getMaxResolution run a query through Database.executeQuery and read its first row.
 * getImageTypes and getProjectionParams open their own connection from Database.getPGConnection
 * and close it in finally.
 */
package edu.asu.msff.params;

import edu.asu.msff.DataField;
import edu.asu.msff.service.Database;
import edu.asu.msff.util.ResultData;
import edu.asu.msff.util.ResultRow;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class PhobosHRSCStampParams extends GenericStampParams implements StampParams {
	
	@Override
	protected void init() {
		database = 1;
		primaryKey = "product_id";
		table1 = "hrsc_phobos";
		table2 = "hrsc_phobos_fp";
		jmarsFields = "*";
		jmarsFields2 = "";
		instrumentName = "PHOBOS_HRSC";
	}
	
	public PhobosHRSCStampParams() {
		

		String[] phases = new String[] { "", "MC_Phase_0", "MC_Phase_1", "MC_Phase_2", "MC_Phase_3", "MC_Phase_4", "MC_Phase_5", "MC_Phase_6",
				"ME_Phase_0", "ME_Phase_1", "ME_Phase_2", "ME_Phase_3", "ME_Phase_4", "ME_Phase_5", "ME_Phase_6", "ME_Phase_7", "ME_Phase_8",
				"ME_Phase_9", "ME_Phase_10", "ME_Phase_11", "ME_Phase_12", "ME_Phase_13", "ME_Phase_14", "ME_Phase_15",
				"MR_Phase_0", "MR_Phase_1", "MR_Phase_2", "MR_Phase_3", "MR_Phase_4", "MR_Phase_5", "MR_Phase_6", "MR_Phase_7", "MR_Phase_8",
				"NULL" };
		fields.add(new DataField("Advanced", "Mission Phase", "hrsc", "mission_phase_name", "missionPhase", false, null, null, phases, false, true));
		fields.add(new DataField("Basic", "Orbit", "hrsc", "orbit_number", "orbit", true, true));
		String types[] = new String[] { "ND3", "ND4", "SR3", "DT4" };
		fields.add(new DataField("Basic", "Image Types", "hrsc", "image_type", "imageType", false, null, null, types, true, true));
		fields.add(new DataField("Advanced", "Maximum Resolution", "hrsc", "maximum_resolution", "maxResolution", true, true));
		fields.add(new DataField("Advanced", "Map Scale", "hrsc", "map_scale", "mapScale", true, true));
		fields.add(new DataField("Advanced", "Lines", "hrsc", "image_lines", "lines", true, true));
		fields.add(new DataField("Advanced", "Line Samples", "hrsc", "line_samples", "samples", true, true));

		for (DataField df: fields)
			fieldMap.put(df.getFieldName(), df);

	}

	@Override
	public StampParams newInstance(boolean internal) {
		return new PhobosHRSCStampParams();
	}

	@Override
	public String getPointsQuery(String filename, String imageType) {
		// For example, filename "h1" yields "... from hrsc_phobos, hrsc_phobos_fp where
		// hrsc_phobos.product_id = hrsc_phobos_fp.product_id and hrsc_phobos.product_id ='h1'".
		String query = "select lines, line_samples, center_latitude, center_longitude, line_projection_offset, map_resolution, sample_projection_offset, map_projection_type, map_scale, p "
				+ " from " + table1 + ", " + table2 + " where " + table1+".product_id = "+table2+".product_id"
				+ " and "+table1+".product_id" +" ='"+filename.replace("'", "''") +"'";
		return query;
	}

	@Override
	public Long[] getImageSize(String id, String imageType, boolean internalUser) {
		Long[] size = new Long[2];
		String width = "";String height = "";
		// lines is column 1 and line_samples is column 2, so size[0] holds lines (height) and
		// size[1] holds samples (width). new Long throws NumberFormatException if either value is
		// not an integer string.
		String query = "select lines, line_samples from "+table1+" where product_id='"+id.replace("'", "''")+"'";
		ResultData data = Database.executeQuery(database, query);
		ResultRow row = data.getRow(0);
		height = row.getString(1);
		width = row.getString(2);
		size[0] = new Long(height);
		size[1] = new Long(width);
		return size;

	}


	public static String HRSC_ROOT = "/mars/images/hrsc/";

	@Override
	public String getLocalImageFile(String filename, String imageType) {
		String query = "select local_path from "+table1+" where product_id='"+filename.replace("'", "''")+"'";
		ResultData data = Database.executeQuery(database, query);
		ResultRow row = data.getRow(0);
		java.io.File f = new java.io.File(row.getString("local_path"));
		return f.getAbsolutePath();
	}

	@Override
	public double getMaxResolution(String filename, String imageType) {
		// The starting 1024 is replaced by map_resolution from the first row, so callers receive
		// that column's value.
		double maxPPD = 1024;
		
		String query = "select map_resolution from "+table1+" where product_id='"+filename.replace("'", "''")+"'";
		
		ResultData data = Database.executeQuery(database, query);
		ResultRow row = data.getRow(0);
		maxPPD = row.getDouble(1);
		
		return maxPPD;
	}
	
	@Override
	public HashMap<String, String> getLayerParams() {
		HashMap<String, String> parameters = new LinkedHashMap<String, String>();
		// SERVER_PLOT_TYPE names DT4, one of the image type choices set in the constructor.
		// LinkedHashMap keeps these two entries in the order they are put.
		parameters.put("PLOT_UNITS","Elevation (m)");
		parameters.put("SERVER_PLOT_TYPE","DT4");
		return parameters;
	}

	@Override
	public String[] getBrowseURLs(String filename) {
		String[] httpPath = new String[1];
		httpPath[0] = planetViewURL+"hrsc/"+filename;
		return httpPath;
	}

	@Override
	public List<String> getImageTypes(String imageId, String version) throws Exception {
		Connection c = null;
		Statement stmt = null;
		ResultSet rs = null;
		List<String> imageTypes = new ArrayList<String>();
		try{
			c = Database.getPGConnection();
			stmt = c.createStatement();
			// An id without a comma is matched with equals. Otherwise each comma-separated id is
			// quoted and the whole set is matched with IN.
			if(!imageId.contains(",")){
				String query = "select image_type from "+table1+" where product_id = '"+imageId.replace("'", "''")+"'";
				System.out.println("query = "+query);
				rs = stmt.executeQuery(query);
				// Each type is added once, in order of first appearance, because of the contains
				// check.
				while (rs.next()) {
					String imageType = rs.getString("image_type");
					if(!imageTypes.contains(imageType))
						imageTypes.add(imageType);
				}
			}
			else{
				// String.split drops trailing empty pieces, so "a,b," gives 'a','b'. A leading
				// comma still yields an empty id ''.
				String[] ids = imageId.split(",");
				String imageIds = "";
				for(String id: ids){
					imageIds += "'"+id.replace("'", "''")+"',";
				}
				// Removes the comma left after the last quoted id. For example, "'a','b'," becomes
				// "'a','b'".
				imageIds = imageIds.substring(0,imageIds.length()-1);
				String query = "select image_type from "+table1+" where product_id in ("+imageIds+")";
				System.out.println("query = "+query);
				rs = stmt.executeQuery(query);
				while (rs.next()) {
					String imageType = rs.getString("image_type");
					if(!imageTypes.contains(imageType))
						imageTypes.add(imageType);
				}
			}
			// The connection is closed here and again in finally. Closing a JDBC Connection that
			// is already closed has no effect.
			c.close();	
		} catch(Exception e){
			// Any failure is rethrown unchanged once finally has closed the result set, statement
			// and connection. Errors raised while closing are only printed.
			throw e;
		}finally{
			try{
				if(rs!=null)
					rs.close();
				if(stmt!=null)
					stmt.close();
				if(c!=null)
					c.close();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return imageTypes;
	}

	@Override
	public HashMap<String,String> getProjectionParams(String imageId, String imageType){
		HashMap<String, String> params = new HashMap<String, String>();
		Connection c = null;
		Statement stmt = null;
		ResultSet rs = null;
		try{
			c = Database.getPGConnection();
			stmt = c.createStatement();
			// Only the first row is used. Each column value is stored under its column name as
			// reported by the result set metadata.
			String query = "select map_projection_type, line_projection_offset, map_resolution, sample_projection_offset, center_latitude, center_longitude, map_scale from "+table1+" where product_id='"+imageId.replace("'", "''")+"'";
			System.out.println("Query = "+query);
			rs = stmt.executeQuery(query);
			if(rs.next()){
				ResultSetMetaData metadata = rs.getMetaData();
				for (int i = 1; i < metadata.getColumnCount() + 1; i++) {
					params.put(rs.getMetaData().getColumnName(i),rs.getString(i));
				}
			}
			// radius is set whenever the query finishes without an exception, even if the product
			// has no row. A failed query leaves out both radius and the column entries, because
			// the exception is printed, not thrown.
			params.put("radius", "11080");
			c.close();	
		} catch(Exception e){
			e.printStackTrace();
		}finally{
			try{
				if(rs!=null)
					rs.close();
				if(stmt!=null)
					stmt.close();
				if(c!=null)
					c.close();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		// The type checks are exclusive by value. SLOPE_NUM and ASPECT_NUM add a numeric flag,
		// units and a 0 to 30 or 0 to 360 range. TOPO_NUM adds units and a description but no
		// range. Any other type adds none of these.
		if(imageType.equalsIgnoreCase("SLOPE_NUM")){
			params.put("numeric", "1");
			params.put("units", "degrees");
			params.put("unit_desc", "Slope");
			params.put("minValue", "0");
			params.put("maxValue", "30");
		}
		if(imageType.equalsIgnoreCase("ASPECT_NUM")){
			params.put("numeric", "1");
			params.put("units", "degrees");
			params.put("unit_desc", "Aspect");
			params.put("minValue", "0");
			params.put("maxValue", "360");
		}
			
		if(imageType.equalsIgnoreCase("TOPO_NUM")){
			params.put("numeric", "1");
			params.put("units", "meters");
			params.put("unit_desc", "Elevation");
		}
		// clip_to_path is added for every image type, even when the database lookup failed.
		params.put("clip_to_path", "true");
		return params;
	}

	
}
