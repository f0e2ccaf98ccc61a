/*
 * Sets up the OMEGA instrument's stamp search for the shared params framework. init points the
 * inherited settings at database 1, with tables omega_footprints and omega_details and primary key
 * product_id_trunc. The constructor builds the searchable DataField list and indexes it in
 * fieldMap by field name. Apart from newInstance, only getBrowseURLs returns a built value; the
 * image and points methods return empty, null or zero results.
 */
package edu.asu.msff.params;

import edu.asu.msff.DataField;

import java.util.ArrayList;
import java.util.List;

public class OmegaStampParams extends GenericStampParams implements StampParams {

	@Override
	protected void init() {
		database = 1;
		primaryKey = "product_id_trunc";
		table1 = "omega_footprints";
		table2 = "omega_details";
		jmarsFields = "*";
		jmarsFields2 = "*";
		instrumentName = "OMEGA";
	}

	/**
	 * These table names are passed to each DataField. They are static, so they are already set
	 * when the constructor runs, even though they are declared below init.
	 */
	private static String omega_footprints = "omega_footprints";
	private static String omega_details = "omega_details";

	public OmegaStampParams() {
		fields.add(new DataField("Basic", "Orbit", omega_footprints,
				"orbit_number", "orbit", true, true));
		String[] pointingModes = { "NADIR", "ACROSSTRACK", "ALONGTRACK",
				"UNK", "ALL" };
		DataField pointingMode = new DataField("Basic", "Pointing Mode",
				omega_footprints, "pointing_mode", "pointingMode", false, null,
				null, pointingModes, false, false);
		fields.add(pointingMode);
		fields.add(new DataField("Advanced", "Solar Longitude", omega_details,
				"solar_longitude", "solarLongitude", true, "0", "360", null,
				false, true));
		// Every Advanced field except Solar Longitude is given setSimplifiedExpertRange(true)
		// before it is added.
		DataField phaseAngle = new DataField("Advanced", "Phase Angle",
				omega_details, "phase_angle", "phaseAngle", true, "0", "180",
				null, false, true);
		phaseAngle.setSimplifiedExpertRange(true);
		fields.add(phaseAngle);
		DataField incidenceAngle = new DataField("Advanced", "Incidence Angle",
				omega_details, "incidence_angle", "incidenceAngle", true, "0",
				"180", null, false, true);
		incidenceAngle.setSimplifiedExpertRange(true);
		fields.add(incidenceAngle);
		DataField emissionAngle = new DataField("Advanced", "Emission Angle",
				omega_details, "emission_angle", "emissionAngle", true, "0",
				"180", null, false, true);
		emissionAngle.setSimplifiedExpertRange(true);
		fields.add(emissionAngle);
		DataField slantDistance = new DataField("Advanced", "Slant Distance",
				omega_details, "slant_distance", "slantDistance", true, null,
				null, null, false, true);
		slantDistance.setSimplifiedExpertRange(true);
		fields.add(slantDistance);
		DataField spacecraftAltitude = new DataField("Advanced",
				"Spacecraft Altitude", omega_details, "spacecraft_altitude",
				"spacecraftAltitude", true, null, null, null, false, true);
		spacecraftAltitude.setSimplifiedExpertRange(true);
		fields.add(spacecraftAltitude);
		DataField localTrueSolarTime = new DataField("Advanced",
				"Local True Solar Time", omega_details,
				"local_true_solar_time", "localTrueSolarTime", true, "0", "360",
				null, false, true);
		localTrueSolarTime.setSimplifiedExpertRange(true);
		fields.add(localTrueSolarTime);
		DataField hps = new DataField("Advanced", "Horizontal Pixel Scale",
				omega_footprints, "horizontal_pixel_scale",
				"horizontalPixelScale", true, true);
		hps.setSimplifiedExpertRange(true);
		fields.add(hps);
		DataField vps = new DataField("Advanced", "Vertical Pixel Scale",
				omega_footprints, "vertical_pixel_scale", "verticalPixelScale",
				true, true);
		vps.setSimplifiedExpertRange(true);
		fields.add(vps);

		// Indexing must run after the last fields.add. A field added after this loop would be in
		// the list but missing from fieldMap.
		for (DataField df : fields) {
			fieldMap.put(df.getFieldName(), df);
		}
	}

	@Override
	public StampParams newInstance(boolean internal) {
		// The internal flag has no effect here. Each call runs the constructor again, so the new
		// instance gets newly created DataField objects.
		return new OmegaStampParams();
	}

	/**
	 * OMEGA has no points query, image size, image types, image file or maximum resolution. These
	 * methods return an empty string, null, an empty list, null and 0.
	 */
	@Override
	public String getPointsQuery(String filename, String imageType) {
		String query = "";
		return query;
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
	public String getImageFile(String filename, String imageType, double zoom,
			String startx, String starty, String width, String height,
			boolean internalUser) {
		return null;

	}

	@Override
	public double getMaxResolution(String filename, String imageType) {
		return 0;
	}

	@Override
	public String[] getBrowseURLs(String filename) {
		String[] httpPath = new String[1];
		// The single URL is planetViewURL followed by "omega/" and the unchanged filename. For
		// example, "abc" gives planetViewURL + "omega/abc".
		httpPath[0] = planetViewURL + "omega/" + filename;
		return httpPath;
	}
}
