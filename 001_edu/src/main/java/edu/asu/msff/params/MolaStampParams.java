/*
 * Defines the MOLA point layer. init names the mola table, the et primary key, the pt point column
 * and a spatial reference id, and the constructor registers the channel, orbit, topography, angle
 * and pulse filters, keyed by field name. getSQL wraps the inherited where clause in a full
 * select, and getLayerParams supplies the display options for the points. The image-related
 * overrides return null, an empty list or zero.
 */
package edu.asu.msff.params;

import edu.asu.msff.DataField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class MolaStampParams extends GenericStampParams implements StampParams {

	@Override
	protected void init() {
		database = 1;
		instrumentName = "MOLA";
        primaryKey = "et";
        polygonCol = "pt";
        table1 = "mola";
        srid = "949960";
		// getSQL splices jmarsFields into the select list word for word, so it must stay a valid
		// comma-separated list of mola columns.
		jmarsFields = "et, longitude, latitude, topography, mola_range, planet_radius, channel, attitude_flag, spacecraft_lon, spacecraft_lat, spacecraft_radius, off_nadir_angle, areodetic_lat, areoid_radius,shot, packet, orbit, sw_version, local_time, phase_angle, incidence_angle, emission_angle, range_correction, pulse_width_at_threshold, sigopt, laser_transmit_energy, received_pulse_energy,perc_refl_transmiss, background, threshold, pulse_width_counts, range_win_width, range_win_delay";
	}
	
	public MolaStampParams(){
		String[] channels = { "", "1", "2", "3", "4"};
		fields.add(new DataField("Basic", "Channel", "mola", "channel", 
				"channel", false, null,
				null, channels, false, true));
		
		fields.add(new DataField("Basic", "Orbit", "mola", "orbit", 
				"orbitNumber", true, "1578","20333", null, false, true));
		fields.add(new DataField("Basic", "Topography", "mola", "topography", 
				"topography", true, "-195250.65", "899040.5", null, false, true));

		String[] attitudes = {"", "0", "1", "2", "3", "4", "5", "6", "7"};
		fields.add(new DataField("Advanced", "Attitude Flag", "mola", "attitude_flag", 
				"attitude", false, null,
				null, attitudes, false, true));

		fields.add(new DataField("Advanced", "OFf Nadir Angle", "mola", "off_nadir_angle", 
				"offNadirAngle", true, "0", "180", null, false, true));
		fields.add(new DataField("Advanced", "Local Time", "mola", "local_time", 
				"localTime", true, "0","24", null, false, true));
		fields.add(new DataField("Advanced", "Incidence Angle", "mola", "incidence_angle",
                "incidenceAngle", true, "0","180", null, false, true));
		fields.add(new DataField("Advanced", "Emission Angle", "mola", "emission_angle",
                 "emissionAngle", true, "0","180", null, false, true));
		fields.add(new DataField("Advanced", "Phase Angle","mola", "phase_angle",
                 "phaseAngle", true, "0","180", null, false, true));
		fields.add(new DataField("Advanced", "Pulse Width", "mola", "pulse_width_at_threshold",
                 "pulseWidth", true, "0","1774.8", null, false, true));
        fields.add(new DataField("Advanced", "Received Optial Pulse Width", "mola", "sigopt",
                "ropw", true, "-3276.7","3275.8", null, false, true));
       fields.add(new DataField("Advanced", "Received Pulse Energy", "mola", "received_pulse_energy",
               "rpe", true, "4","4155", null, false, true));
        
       
       // Each field is indexed by getFieldName; if two fields shared a name, only the later one
       // would stay in the map.
       for (DataField df : fields)
           fieldMap.put(df.getFieldName(), df);
		
	}
	
	/**
	 * Produces select et as id, pt, the jmarsFields list, from mola, where whereClause. et
	 * therefore appears twice, once renamed to id. The inherited whereClause must already hold the
	 * conditions, because the text after where is taken from it as it stands.
	 */
	@Override
	public String getSQL(){
		String query = "select et as id, pt, "+jmarsFields+" from "+table1+" where "+whereClause;
		return (query);
	}
	
	/**
	 * Returns the fixed text INVALID on every call instead of picking an id.
	 */
	@Override
	public String getRandomId() {
		return ("INVALID");
	}

	/**
	 * The internal flag is ignored; the result is a new instance with the same field set.
	 */
	@Override
	public StampParams newInstance( boolean internal ) { return new MolaStampParams(); }
	
	@Override
	public String getPointsQuery(String filename, String imageType) {
		String query = "";
		return query;
	}

	/**
	 * Returns null for every input, as getLocalImageFile and getImageSize do; getImageTypes
	 * returns an empty list and getMaxResolution returns 0.
	 */
	@Override
	public String getImageFile(String filename, String imageType, double zoom,
			String startx, String starty, String width,
			String height, boolean internalUser) {
		return null;
	}

	@Override
	public String getLocalImageFile(String filename, String imageType) {
	    return null;
	}
	
	@Override
	public Long[] getImageSize( String id, String imageType, boolean internalUser ) {
		return null;
	}

	@Override
	public List<String> getImageTypes(String imageId, String version) {
		ArrayList<String> types = new ArrayList<>();

		return types;
	}
	
	@Override
	public double getMaxResolution(String filename, String imageType) {
		return 0;
	}
	

    /**
     * Set any extra parameters to be appended to the layer's request that
     * are specific to the MOLA layer
     * 
     * @return HashMap of parameters that will be used to create the request
     */
    @Override
    public HashMap<String, String> getLayerParams() {
        // The LinkedHashMap keeps the parameters in the order they are put below when the map is
        // iterated, even though the declared return type is HashMap.
        HashMap<String, String> parameters = new LinkedHashMap<String, String>();

        parameters.put("DISABLE_RENDER_OPTIONS", "TRUE");
        parameters.put("DISABLE_WEB_OPTIONS", "TRUE");
        parameters.put("POINT_SHAPES", "TRUE");
        parameters.put("TOOLTIP_COLUMN", "topography");
        parameters.put("TOOLTIP_UNITS", "m");
        parameters.put("SPOT_SIZE", "0.00254"); // point size of 2.54 millimeters

        return parameters;
    }
}
