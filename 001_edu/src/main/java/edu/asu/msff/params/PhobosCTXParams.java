/*
 * Sets up a stamp search over off-body CTX footprints in database 1, using table
 * off_body_footprints keyed by product_id. jmarsFields names the returned columns and exposes p as
 * off_body_fp. The constructor adds mission phase, orbit, image type, resolution, scale and size
 * fields and indexes them in fieldMap. Image size and the local image path both come from the
 * cam_tiff_path column of the product's first matching row: getImageSize reads the file found
 * there, and getImageFile returns the same path. The remaining lookups return fixed values.
 */
package edu.asu.msff.params;

import edu.asu.msff.DataField;
import edu.asu.msff.service.Database;
import edu.asu.msff.service.ImageSizeLookup;
import edu.asu.msff.util.ResultData;
import edu.asu.msff.util.ResultRow;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class PhobosCTXParams extends GenericStampParams implements StampParams {
	
	@Override
	protected void init() {
		database = 1;
		primaryKey = "product_id";
		table1 = "off_body_footprints";
		jmarsFields = "spacecraft_name, instrument_id, target_name, mission_phase, start_time, sclk, line_exposure_duration, dataset_id, cam_tiff_path, p as off_body_fp";
		instrumentName = "PHOBOS_CTX";
	}
	
	public PhobosCTXParams() {
		

		// The phase choices open with an empty string and end with the literal text NULL; both are
		// offered as ordinary choices.
		String[] phases = new String[] { "", "MC_Phase_0", "MC_Phase_1", "MC_Phase_2", "MC_Phase_3", "MC_Phase_4", "MC_Phase_5", "MC_Phase_6",
				"ME_Phase_0", "ME_Phase_1", "ME_Phase_2", "ME_Phase_3", "ME_Phase_4", "ME_Phase_5", "ME_Phase_6", "ME_Phase_7", "ME_Phase_8",
				"ME_Phase_9", "ME_Phase_10", "ME_Phase_11", "ME_Phase_12", "ME_Phase_13", "ME_Phase_14", "ME_Phase_15",
				"MR_Phase_0", "MR_Phase_1", "MR_Phase_2", "MR_Phase_3", "MR_Phase_4", "MR_Phase_5", "MR_Phase_6", "MR_Phase_7", "MR_Phase_8",
				"NULL" };
		fields.add(new DataField("Advanced", "Mission Phase", "off_body_footprints", "mission_phase", "missionPhase", false, null, null, phases, false, true));
		fields.add(new DataField("Basic", "Orbit", "off_body_footprints", "orbit_number", "orbit", true, true));
		// These are the same four image type codes as in the Phobos HRSC params.
		String types[] = new String[] { "ND3", "ND4", "SR3", "DT4" };
		fields.add(new DataField("Basic", "Image Types", "off_body_footprints", "image_type", "imageType", false, null, null, types, true, true));
		fields.add(new DataField("Advanced", "Maximum Resolution", "off_body_footprints", "maximum_resolution", "maxResolution", true, true));
		fields.add(new DataField("Advanced", "Map Scale", "off_body_footprints", "map_scale", "mapScale", true, true));
		fields.add(new DataField("Advanced", "Lines", "off_body_footprints", "image_lines", "lines", true, true));
		fields.add(new DataField("Advanced", "Line Samples", "off_body_footprints", "line_samples", "samples", true, true));

		// Indexing follows all additions, so every field added above can be reached through
		// fieldMap by name.
		for (DataField df: fields)
			fieldMap.put(df.getFieldName(), df);

	}

	@Override
	public StampParams newInstance(boolean internal) {
		return new PhobosCTXParams();
	}

	@Override
	public String getPointsQuery(String filename, String imageType) {
		String query = "";
		return query;
	}

	@Override
	public Long[] getImageSize(String id, String imageType, boolean internalUser) {
		// Doubling single quotes keeps the id inside the SQL string literal. The path comes from
		// cam_tiff_path of the first returned row. The size is then read from that file through
		// ImageSizeLookup, not from table columns.
		String query = "select cam_tiff_path as local_path from "+table1+" where product_id='"+id.replace("'", "''")+"'";
		ResultData data = Database.executeQuery(database, query);
		ResultRow row = data.getRow(0);
		java.io.File f = new java.io.File(row.getString("local_path"));

		return ImageSizeLookup.getSizeFromFile(f);

	}

	/**
	 * Returns the absolute path from getLocalImageFile. The zoom, window and user arguments do not
	 * change the result.
	 */
	@Override
	public String getImageFile(String filename, String imageType,
			double zoom, String startx, String starty, String width,
			String height, boolean internalUser) {
		double scale = zoom*100/getMaxResolution(filename, imageType);

		String infile = getLocalImageFile(filename, imageType);
		
		
		return infile;
	}

	@Override
	public String getLocalImageFile(String filename, String imageType) {
		// Runs the same lookup as getImageSize. File.getAbsolutePath resolves a relative stored
		// path against the working directory.
		String query = "select cam_tiff_path as local_path from "+table1+" where product_id='"+filename.replace("'", "''")+"'";
		ResultData data = Database.executeQuery(database, query);
		ResultRow row = data.getRow(0);
		java.io.File f = new java.io.File(row.getString("local_path"));
		return f.getAbsolutePath();
	}

	@Override
	public double getMaxResolution(String filename, String imageType) {
		// Returns a constant 1 for every product and image type.
		double maxPPD = 1;
		
		return maxPPD;
	}
	
	@Override
	public HashMap<String, String> getLayerParams() {
		// The map is ordered but empty, so this layer gets no extra parameters.
		HashMap<String, String> parameters = new LinkedHashMap<String, String>();
		
		return parameters;
	}

	@Override
	public String[] getBrowseURLs(String filename) {
		String[] httpPath = new String[1];
		// The link is built under the "hrsc/" path with the filename appended. For example, "x"
		// gives planetViewURL + "hrsc/x".
		httpPath[0] = planetViewURL+"hrsc/"+filename;
		return httpPath;
	}

	/**
	 * Returns a new empty list without querying, so no image types are offered for these products.
	 */
	@Override
	public List<String> getImageTypes(String imageId, String version) throws Exception {
		Connection c = null;
		Statement stmt = null;
		ResultSet rs = null;
		List<String> imageTypes = new ArrayList<String>();
		return imageTypes;
	}

	@Override
	public HashMap<String,String> getProjectionParams(String imageId, String imageType){
		HashMap<String, String> params = new HashMap<String, String>();
		Connection c = null;
		Statement stmt = null;
		ResultSet rs = null;
		// clip_to_path is the only projection parameter; nothing is read from the database.
		params.put("clip_to_path", "true");
		return params;
	}

	
}
