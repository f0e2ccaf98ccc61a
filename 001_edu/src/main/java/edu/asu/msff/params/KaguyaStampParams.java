/*
 * Describes point shots from the kaguya_shots table in database 3, where each row is keyed by ti
 * and located by the pt column. The constructor registers a single Basic filter on elevation, and
 * getSQL lists the shots using the columns set in init. Every image method returns null, an empty
 * list, zero or an empty query, so these stamps have no image data. The layer parameters turn off
 * rendering and web options and have the client draw point shapes labelled with their elevation.
 */
package edu.asu.msff.params;

import edu.asu.msff.DataField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class KaguyaStampParams extends GenericStampParams implements
		StampParams {

	@Override
	protected void init() {
		this.database = 3;
		this.instrumentName = "KAGUYA";
		primaryKey = "ti";
		polygonCol = "pt";
		table1 = "kaguya_shots";
		srid = "30117";
		this.jmarsFields = "elevation, utc, longitude, latitude, lalt_range_data, range_data_correction";
	}

	public KaguyaStampParams() {
		fields.add(new DataField("Basic", "Elevation", "kaguya_shots",
				"elevation", "elevation", true, "-9.064", "10.752", null,
				false, true));

		// Indexes each field by its field name so name lookups reach the elevation filter added
		// above.
		for (DataField df : fields) {
			fieldMap.put(df.getFieldName(), df);
		}
	}

	@Override
	public String getSQL() {
		// whereClause is not set in init, so it comes from the parent class and is pasted right
		// after "where"; it must hold a condition or the statement is incomplete. With init's
		// values this gives "select ti as id, pt, elevation, utc, longitude, ... from kaguya_shots
		// where " followed by that clause.
		String query = "select ti as id, pt, " + jmarsFields + " from " + table1  + " where " + whereClause;
		return query;
	}
	
	@Override
	public String getRandomId() {
		// A fixed marker stands in for a row key, so no random shot is chosen.
		return "INVALID";
	}
	@Override
	public StampParams newInstance(boolean internal) {
		return new KaguyaStampParams();
	}

	@Override
	public String getPointsQuery(String filename, String imageType) {
			String query = "";
			return query;
	}

	@Override
	public String getImageFile(String filename, String imageType,
			double zoomFactor, String startx, String starty, String width,
			String height, boolean internalUser) {
		return null;
	}


	@Override
	public String getLocalImageFile(String filename, String imageType) {
		return null;
	}

	@Override
	public Long[] getImageSize(String id, String imageType, boolean internalUser) {
		return null;
	}

	@Override
	public List<String> getImageTypes(String imageId, String version) {
		ArrayList<String> types = new ArrayList<String>();
		return types;
	}

	@Override
	public double getMaxResolution(String file, String imageType) {
		return 0;
	}

	@Override
	public HashMap<String, String> getLayerParams() {
		HashMap<String, String> parameters = new LinkedHashMap<String, String>();
		// These flags switch off the client's render and web option controls for this layer.
		parameters.put("DISABLE_RENDER_OPTIONS", "TRUE");
		parameters.put("DISABLE_WEB_OPTIONS", "TRUE");
		parameters.put("POINT_SHAPES", "TRUE");
		// Tooltips show each point's elevation column, labelled in km by the next entry.
		parameters.put("TOOLTIP_COLUMN", "elevation");
		parameters.put("TOOLTIP_UNITS", "km");
		parameters.put("SPOT_SIZE", "0.0013186");
		
		return parameters;
	}
	
}
