/*
 * Configures a wind data layer in database 1 that has no per-row id, filtering on location, solar
 * longitude, local time and wind speed. The constructor replaces any inherited fields with five
 * range fields and indexes them by field name. The queries use a constant in place of an id,
 * ordering and id filtering are empty, and the layer parameters ask for vector shapes with render
 * and web options disabled, since there is no imagery.
 */
package edu.asu.msff.params;

import edu.asu.msff.DataField;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class WindParams extends GenericStampParams implements StampParams {
	
	protected void init() {
		database=1;
		instrumentName="WIND";			
	}		
		
	public WindParams(){
			
		// Clearing first ensures only the five wind fields below are registered, whatever the
		// superclass added.
		fields.clear();
			
		// Basic fields
		// Longitude, Latitude
		// wind_speed (mag), local_time
		fields.add(new DataField("Basic","Longitude (East)","wind","p","longitude",true,"0","360",null,false,false));
		fields.add(new DataField("Basic","Latitude (North)","wind","p","latitude",true,"-90","90",null,false,false));
		
		fields.add(new DataField("Basic","Solar Longitude (Ls)","wind","solar_longitude","solarLongitude",true,"0","360",null,false,true));
		fields.add(new DataField("Basic","Local Time","wind","local_time","localTime",true,"0","24",null,false,true));
		fields.add(new DataField("Basic","Magnitude (m/s)","wind","wind_speed","windSpeed",true,"0","40",null,false,true));		
	
		
		for (DataField df: fields)
			fieldMap.put(df.getFieldName(),df);
	}
	
	public String getSQL(){
		// The constant 1 occupies the id position because the wind table has no identifier, so
		// every row reports the same id.
		String query="select 1, p, * from wind where 1=1 ";
		return query;
	}
	public String getCountSQL(){
		String query="select count(*) from wind where 1=1 ";
		return query;
	}
	public String getOrderBy(){
		String query="";
		return query;
	}
	
	public String getIDfilter(){
		String query="";
		return query;
	}
	
	// ID does not exist for this data set.
	public String getRandomId(){
		
		// A fixed placeholder stands in for an id, since no row can be picked by identifier.
		return "INVALID";	
	}
	
	@Override
	public StampParams newInstance(boolean internal){
		return new WindParams();
	}

	
	public String getPointsQuery(String filename, String imageType) {
		String query = "";
		return query;
	}
	
	public Long[] getImageSize(String id, String imageType, boolean internalUser) {
		return null;
	}
	
	public String getImageFile(String filename, String imageType, double zoom, String startx, String starty, String width, String height, boolean internalUser) {
		return null;
	}

	@Override
	public double getMaxResolution(String filename, String imageType){ return 0d; }
	
	public HashMap<String, String> getLayerParams(){
		HashMap<String, String> parameters = new LinkedHashMap<String, String>();
				
		// Vector shapes are turned on while render and web options are turned off for this layer.
		parameters.put("DISABLE_RENDER_OPTIONS", "TRUE");
		parameters.put("DISABLE_WEB_OPTIONS", "TRUE");
		parameters.put("VECTOR_SHAPES", "TRUE");
		
		return parameters;
	}
	
}
