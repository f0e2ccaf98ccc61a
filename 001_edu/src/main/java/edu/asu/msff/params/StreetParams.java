/*
 * Describes a street-line layer. init fills the settings inherited from GenericStampParams, and
 * getSQL and getCountSQL build queries over one fixed table. The image, points and resolution
 * methods return null, zero or an empty string, and getLayerParams supplies a tooltip column and
 * two disable flags.
 */
package edu.asu.msff.params;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class StreetParams extends GenericStampParams implements StampParams {

	@Override
	protected void init() {
		database = 91;
		primaryKey = "name";
		polygonCol = "the_geom";
		// table1 names the same table as the tableName field below, and getSQL and getCountSQL
		// read that field rather than table1.
		table1 = "azhighway1";
		jmarsFields = "*";
		instrumentName = "STREETS";
	}

	String tableName = "azhighway1";
	@Override
	public String getSQL() {
		// The trailing "where 1=1" lets callers append filters that each begin with " and ", as
		// the test does when it adds an id filter and an st_intersects clause to the count query.
		String query = "select gid as id, the_geom as p, * from \"" + tableName + "\" where 1=1 ";
		return query;
	}

	@Override
	public String getCountSQL() {
		String query = "select count(*) from \"" + tableName + "\" where 1=1 ";
		return query;
	}

	@Override
	public String getOrderBy() {
		String query = "";
		return query;
	}

	@Override
	public StampParams newInstance(boolean internal) {
		// The internal flag is ignored, and each call returns a new StreetParams.
		return new StreetParams();
	}

	@Override
	public String getPointsQuery(String filename, String imageType) {
		String query = "";
		return query;
	}

	@Override
	public String getImageFile(String filename, String imageType, double zoom,
			String startx, String starty, String width, String height, 
			boolean internalUser) {
		return null;
	}

	@Override
	public Long[] getImageSize(String filename, String imageType, boolean internalUser) {
		return null;
	}

	@Override
	public double getMaxResolution(String filename, String imageType) {
		return 0;
	}

	
	@Override
	public HashMap<String,String> getLayerParams() { 
		// A LinkedHashMap keeps the parameters in insertion order, although the declared return
		// type is HashMap.
		HashMap<String, String> parameters = new LinkedHashMap<String, String>();
		// Do default param
		parameters.put("TOOLTIP_COLUMN", "name");
		
		parameters.put("DISABLE_RENDER_OPTIONS", "TRUE"); 
		parameters.put("DISABLE_WEB_OPTIONS", "TRUE");
		return parameters;
	}
}
