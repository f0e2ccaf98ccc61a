/*
 * Subclass of PoliticalParams for the first-level subnational shapes in political_lev_1. It
 * redeclares init, both queries and the layer parameters with political_lev_1 columns. It inherits
 * getRandomId and idColumn unchanged.
 */
package edu.asu.msff.params;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * This class provides parameter info for Political instruments
 * 
 */
public class PoliticalParams1 extends PoliticalParams implements StampParams {

	@Override
	protected void init() {
		database = 2;
		primaryKey = "name_1";
		table1 = "political_lev_1";
		jmarsFields = "*";
		instrumentName = "SUBNATIONAL_1";

	}

	
	/**
	 * Hides PoliticalParams.tableName. getSQL and getCountSQL are redeclared below so that they
	 * read this value; any inherited method that used tableName would still see political_lev_0.
	 */
	String tableName = "political_lev_1";
	
	public String getSQL() {
		// Unlike the parent query, no column is aliased to name, so the region name comes back as
		// name_1. That is why TOOLTIP_COLUMN below is name_1.
		String query = "select gid as id, simplify(p, 0.01) as p, name_1, type_1, engtype_1, name_0, iso from \"" + tableName + "\" "
				+ "where 1=1 ";

		return query;
	}

	public String getCountSQL() {
		String query = "select count(*) from \"" + tableName + "\" where 1=1 ";
		return query;
	}

	public String getOrderBy() {
		String query = "";
		return query;
	}

	/**
	 * The internal flag is ignored; each call builds a fresh PoliticalParams1.
	 */
	public StampParams newInstance(boolean internal) {
		return new PoliticalParams1();
	}

	@Override
	public String getPointsQuery(String filename, String imageType) {
		String query = "";
		return query;
	}

	@Override
	public String getImageFile(String filename, String imageType,
			double zoom,
			String startx, String starty,
			String width, String height, boolean internalUser) {
		return null;
	}

	@Override
	public Long[] getImageSize(String filename, String imageType, boolean internalUser) {
		return null;
	}

	@Override
	public double getMaxResolution(String filename, String imageType) {
		return 0.0;
	}

	@Override
	public HashMap<String, String> getLayerParams() {
		HashMap<String, String> parameters = new LinkedHashMap<String, String>();
		parameters.put("TOOLTIP_COLUMN", "name_1");
		parameters.put("DISABLE_RENDER_OPTIONS", "TRUE");
		parameters.put("DISABLE_WEB_OPTIONS", "TRUE");
		
		return parameters; 
	}


}
