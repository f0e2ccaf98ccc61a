/*
 * Describes LROC NAC mosaic products in database 3, keyed by product_id in lroc_nac_roi. Unlike
 * classes that register search fields, this one adds none, answers the points query with
 * projection columns rather than corners, and reports one fixed image type. Size, resolution and
 * disk path go through Database.executeQuery with escaped string literals. Browse URLs and
 * projection parameters instead open their own connection from Database.getMoonConnection, bind
 * values through prepared statements, and close the result set, statement and connection in
 * finally.
 */
package edu.asu.msff.params;

import edu.asu.msff.service.Database;
import edu.asu.msff.util.ResultData;
import edu.asu.msff.util.ResultRow;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LROCNacMosaicParams extends GenericStampParams implements StampParams {
	
	@Override
	protected void init() {
		this.database = 3;
		primaryKey = "product_id";
		table1 = "lroc_nac_roi";
		jmarsFields = "product_id, easternmost_longitude, line_samples, map_projection_rotation, " +
								 "map_projection_type, map_resolution, map_scale, maximum_latitude, " +
								 "minimum_latitude, projection_latitude_type, lines, westernmost_longitude";
		instrumentName = "LROC_NAC_MOSAIC";
	}
	
	/**
	 * Adds no DataFields, so fields and fieldMap keep whatever the superclass gives them.
	 */
	public LROCNacMosaicParams() {
	}
	
	// doubles single quotes so a value cannot end the SQL string literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	@Override
	public StampParams newInstance(boolean internal) {
		return new LROCNacMosaicParams();
	}
	
	@Override
	public String getPointsQuery(String filename, String imageType) {
		// Returns projection metadata rather than footprint corners. line_samples is aliased to
		// samples to match the name the other queries read.
		String query = "select lines, line_samples as samples, map_projection_type," +
				" line_projection_offset, map_resolution," +
				" sample_projection_offset, center_latitude, center_longitude, map_scale from lroc_nac_roi" +
				" where product_id ='"+escapeSql(filename)+"'";
		return query;
	}
	@Override
	public String getLocalImageFile(String filename, String imageType) {
		String query = "select disk_location from lroc_nac_roi where product_id='"+escapeSql(filename)+"'";
		ResultData data = Database.executeQuery(database, query);
		ResultRow row = data.getRow(0);
		// Column 1 is disk_location, the only column selected; the stored path is returned in
		// absolute form.
		String infile = row.getString(1);
		File f = new File(infile);
		return f.getAbsolutePath();
	}
	
	@Override
	public double getMaxResolution(String filename, String imageType) {
		String query = "select map_resolution from lroc_nac_roi where product_id='"+escapeSql(filename)+"'";
		ResultData data = Database.executeQuery(database, query);
		ResultRow row = data.getRow(0);
		// Both println calls write to standard output on every call. Double.parseDouble throws
		// NumberFormatException for non-numeric text and NullPointerException for a null value.
		System.out.println("query = " + query);
		System.out.println("val = " + row.getString("map_resolution"));
		return Double.parseDouble(row.getString("map_resolution"));
	}
	
	@Override
	public Long[] getImageSize(String id, String imageType, boolean internalUser) {
		// The alias lets getString("samples") find line_samples. size[0] holds lines and size[1]
		// samples, the same height-then-width order as L1AsterStampParams.
		String query = "select lines, line_samples as samples from lroc_nac_roi where product_id='"+escapeSql(id)+"'";
		ResultData data = Database.executeQuery(database, query);
		ResultRow row = data.getRow(0);
		Long[] size = new Long[2];
		size[0] = new Long(row.getString("lines"));
		size[1] = new Long(row.getString("samples"));
		return size;
	}
	
	@Override
	public List<String> getImageTypes(String imageId, String version) {
		// Both arguments are ignored; every product reports NAC_MOSAIC.
		ArrayList<String> types = new ArrayList<String>();
		types.add("NAC_MOSAIC");
		return types;
	}

	@Override
	public String[] getBrowseURLs(String filename) {
		String[] httpPath = new String[1];
		String url = "";
		Connection c = null;
		PreparedStatement s = null;
		ResultSet rs = null;
		
       // Only the first matching row is used. When no row matches or any step throws, url stays
       // empty and the returned array holds an empty string.
       try{
           c = Database.getMoonConnection();
           String query = "select lroc_url from lroc_nac_roi where product_id =?";
           System.out.println(query);
           s = c.prepareStatement(query);
           s.setString(1, filename);
           rs = s.executeQuery();
           if(rs.next())
        	   url = rs.getString(1);
       } catch (Exception e) {
    	   e.printStackTrace();
       } finally {
    	   // Resources close in reverse order of opening, and errors while closing are discarded.
    	   try { if (rs != null) rs.close();
    	   		if (s != null) s.close();
    	   		if (c != null) c.close(); } catch (Exception e) { }
       }
       httpPath[0] = url;
       return httpPath; 
	}
	
	@Override
	public HashMap<String, String> getProjectionParams(String imageId, String imageType) {
		HashMap<String, String> params = new HashMap<String, String>();
		Connection c = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		// selecting rs and all values in extra columns
		try {
			c = Database.getMoonConnection();
			// The pattern wraps imageId in %, so any product_id containing it matches, and % or _
			// inside imageId also act as wildcards. Only the first row is read.
			String query = "select map_projection_type, line_projection_offset," +
					" map_resolution, sample_projection_offset, center_latitude, center_longitude, map_scale from lroc_nac_roi " +
					"where product_id like ?";
			System.out.println("Query = " + query);
			stmt = c.prepareStatement(query);
			stmt.setString(1, "%" + imageId + "%");
			rs = stmt.executeQuery();
			
			if (rs.next()) {
				ResultSetMetaData metadata = rs.getMetaData();
				// Column names from the metadata become the map keys, for example
				// map_projection_type, so later lookups rely on those exact names.
				for (int i = 1; i < metadata.getColumnCount() + 1; i++) {
					params.put(rs.getMetaData().getColumnName(i),
							rs.getString(i));
				}
			}
			
			// If no row matched, projection is null and startsWith throws. The catch prints the
			// trace, and the method returns an empty map without radius.
			String projection = params.get("map_projection_type");
			
			// Types starting with POLAR get clip_to_path; every other type gets ignore_value 0
			// instead, never both.
			if(projection.startsWith("POLAR"))
				params.put("clip_to_path", "true");
			else
				params.put("ignore_value", "0");
			
			// The radius entry is added only when the query and projection check succeed.
			params.put("radius", "1737400");	
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (rs != null) rs.close();
				if (stmt != null) stmt.close();
				if (c != null) c.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return params;
	}
}
