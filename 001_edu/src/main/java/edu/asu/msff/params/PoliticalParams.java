/*
 * Describes a layer of country shapes stored in table political_lev_0 of database 2. init sets the
 * table, key and layer name. getSQL and getCountSQL build unfiltered select and count queries over
 * tableName. getLayerParams names the tooltip column and turns off the render and web options. The
 * image, size, points and resolution methods return null, an empty string or zero.
 */
package edu.asu.msff.params;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * This class provides parameter info for Political instruments
 * 
 */
public class PoliticalParams extends GenericStampParams implements StampParams {

	protected String idColumn = "";

	protected void init() {
		database = 2;
		primaryKey = "name_iso";
		table1 = "political_lev_0";
		jmarsFields = "*";
		instrumentName = "NATIONAL";

	}

	/**
	 * Read by getSQL and getCountSQL. A subclass field with the same name hides this one rather
	 * than replacing it, so only methods declared in that subclass see the subclass value.
	 */
	String tableName = "political_lev_0";
	
	public String getSQL() {
		// Returns gid as id, the geometry p passed through simplify with 0.01, and name_iso
		// aliased to name. The trailing "where 1=1 " lets further conditions follow with "and".
		String query = "select gid as id, simplify(p, 0.01) as p, name_iso as name, unregion1 as UNregion1, unregion2 as UNregion2 from \"" + tableName + "\" "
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


	public String getRandomId() {
		return "MALAWI";
	} 

	public StampParams newInstance(boolean internal) {
		return new PoliticalParams();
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
		// The LinkedHashMap keeps the three entries in insertion order. TOOLTIP_COLUMN is "name",
		// which is the alias getSQL gives name_iso.
		HashMap<String, String> parameters = new LinkedHashMap<String, String>();
		parameters.put("TOOLTIP_COLUMN", "name");
		parameters.put("DISABLE_RENDER_OPTIONS", "TRUE");
		parameters.put("DISABLE_WEB_OPTIONS", "TRUE");
		
		return parameters; 
	}

}
