/*
 * Describes a Venus crater layer read from table venus_craters in database 92, keyed by crater_id.
 * Two numeric search fields, diameter and mean elevation, are registered and indexed by field name
 * for lookup. The queries return all columns with the geometry column p, and the imagery methods
 * return empty results since the craters are points with no images.
 */
package edu.asu.msff.params;

import edu.asu.msff.DataField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class VenusCraterStampParams extends GenericStampParams implements StampParams {
		
	protected void init() {
		database=92;
		primaryKey="crater_id";
		table1="venus_craters";		
		jmarsFields="*";
		instrumentName="VENUS_CRATERS";
	}
		
	/**
	 * Field construction uses table1, which must already be set by init when this body runs.
	 */
	public VenusCraterStampParams(){
			
		// Required Fields
		fields.add(new DataField("Basic","Diameter (km)",table1,"diameter","diameter",true,true));
		fields.add(new DataField("Basic","Mean Elevaton",table1,"mean_elevation","meanElevation",true,true));
		
		for (DataField df: fields)
			fieldMap.put(df.getFieldName(),df);		
	}
	
	public String getSQL(){
		// crater_id is renamed to id so callers can read one id column, and where 1=1 lets
		// conditions be appended with "and" without a special first case.
		String query="select crater_id as id, p, "+jmarsFields+" from \""+table1+"\" where 1=1 ";
		return query;
	}
	public String getCountSQL(){
		String query="select count(*) from \""+table1+"\" where 1=1 ";
		return query;
	}
	public StampParams newInstance(boolean internal){return new VenusCraterStampParams();}


	@Override
	public String getPointsQuery(String filename, String imageType) {
		return "";
	}
	
	@Override
	public Long[] getImageSize(String id, String imageType, boolean internalUser) {
		return null;
	}
	
	@Override
	public String getImageFile(String filename, String imageType, double zoom, String startx, String starty, String width, String height, boolean internalUser) {
		return null;
	}
	
	@Override
	public List<String> getImageTypes(String imageId, String version) {
		List<String> imageTypes = new ArrayList<String>();
		return imageTypes;
	}

	@Override
	public String[] getBrowseURLs(String filename) {
		String[] httpPath = new String[0];
		return httpPath;
	}
	
	@Override
	public double getMaxResolution(String filename, String imageType) {
		return 0D;
	}
	
	public HashMap<String, String> getLayerParams(){
		HashMap<String, String> parameters = new LinkedHashMap<String, String>();
			
		// The tooltip column crater_name is returned by the select * but is not one of the
		// searchable fields.
		parameters.put("TOOLTIP_COLUMN", "crater_name");
		parameters.put("DISABLE_RENDER_OPTIONS","TRUE");
		
		return parameters;
	}	
}
