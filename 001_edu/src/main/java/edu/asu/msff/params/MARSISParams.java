/*
 * Describes MARSIS radar products in database 1, keyed by geom_product_id in marsis_geom_hdr and
 * drawn from its ls column. The constructor registers basic and advanced search fields and indexes
 * them by field name. Image work goes through marsis_browse by src_product_id to find a file on
 * disk: getImageFile cuts a TIFF tile from it with GDALTranslate, getLocalImageFile returns its
 * path, and getImageSize reads the size from that file. Resolution is a fixed number rather than a
 * query, and getLayerParams hands over radar display settings that turn off render options and
 * draw line shapes.
 */
package edu.asu.msff.params;

import edu.asu.msff.DataField;
import edu.asu.msff.service.Database;
import edu.asu.msff.service.ImageSizeLookup;
import edu.asu.msff.util.GDALTranslate;
import edu.asu.msff.util.ResultData;
import edu.asu.msff.util.ResultRow;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class MARSISParams extends GenericStampParams implements StampParams {
	@Override
	protected void init() 
	{	
		database = 1;
		instrumentName = "MARSIS";
		primaryKey = "geom_product_id";
		// The polygon column is ls, the same column getPointsQuery selects.
		polygonCol = "ls";
		table1 = "marsis_geom_hdr";
		
		// geom_product_id is aliased to product_id, the name getOrderBy sorts on.
		jmarsFields = "marsis_geom_hdr.geom_product_id as product_id, " +
				"sc_altitude_min, sc_altitude_max, " +
				"sub_sc_latitude_min, sub_sc_latitude_max, sub_sc_longitude_min, " +
				"sub_sc_longitude_max, local_true_solar_time_min, local_true_solar_time_max, " + 
				"phase_angle_min, phase_angle_max, incidence_angle_min, incidence_angle_max, "+ 
				"mars_year, min_solar_longitude, max_solar_longitude";
	}
	
	public MARSISParams() 
	{ 
		// The two string arguments give each field a pair of values, such as 1689 and 31965 here
		// or -90 and 90 for latitudes, and are empty for fields with none. Orbit is the only field
		// whose final flag is false.
		fields.add(new DataField("Basic", "Orbit", table1,
				"orbit_number", "orbit", true, "1689", "31965", null, false, false));
		// Start and stop times are built as local variables because setDateType must be called on
		// each before it is added.
		DataField startTime = new DataField("Basic", "Start Time", table1, 
				"start_time", "startTime", true, "", "", null, false, true);
		startTime.setDateType(true);
		fields.add(startTime);
		DataField stopTime = new DataField("Basic", "Stop Time", table1, 
				"stop_time", "stopTime", true, "", "", null, false, true);
		stopTime.setDateType(true);
		fields.add(stopTime);
		
		fields.add(new DataField("Basic", "Min Latitude", table1, "min_lat", "minLat", true, "-90", "90", null, false, true));
		fields.add(new DataField("Basic", "Max Latitude", table1, "max_lat", "maxLat", true, "-90", "90", null, false, true));
		fields.add(new DataField("Basic", "Min Longitude", table1, "min_lon", "minLon", true, "0", "360", null, false, true));
		fields.add(new DataField("Basic", "Max Longitude", table1, "max_lon", "maxLon", true, "0", "360", null, false, true));
		
		fields.add(new DataField("Basic","Mars Year", 
				table1,
				"mars_year",
				"marsYear", true, "27", "50", null, false, true));
		fields.add(new DataField("Advanced","Min Solar Longitude", 
				table1,
				"min_solar_longitude",
				"minSolarLongitude", true, "0", "360", null, false, true));
		fields.add(new DataField("Advanced","Max Solar Longitude", 
				table1,
				"max_solar_longitude",
				"maxSolarLongitude", true, "0", "360", null, false, true));
		fields.add(new DataField("Advanced","Start Sub Spacecraft Lat", 
				table1,
				"start_sub_spacecraft_latitude",
				"startsublat", true, "-90", "90", null, false, true));
		fields.add(new DataField("Advanced","Start Sub Spacecraft Lon", 
				table1,
				"start_sub_spacecraft_longitude",
				"startsublon", true, "0", "360", null, false, true));
		fields.add(new DataField("Advanced","Stop Sub Spacecraft Lat", 
				table1,
				"stop_sub_spacecraft_latitude",
				"stopsublat", true, "-90", "90", null, false, true));
		fields.add(new DataField("Advanced","Stop Sub Spacecraft Lon", 
				table1,
				"stop_sub_spacecraft_longitude",
				"stopsublon", true, "0", "360", null, false, true));
		fields.add(new DataField("Advanced","Mars Radius Min", 
				table1,
				"mars_radius_min",
				"marsRadiusMin", true, "", "", null, false, true));
		fields.add(new DataField("Advanced","Mars Radius Max", 
				table1,
				"mars_radius_max",
				"marsRadiusMax", true, "", "", null, false, true));
		fields.add(new DataField("Advanced","Spacecraft Radius Min", 
				table1,
				"sc_radius_min",
				"scRadiusMin", true, "", "", null, false, true));
		fields.add(new DataField("Advanced","Spacecraft Radius Max", 
				table1,
				"sc_radius_max",
				"scRadiusMax", true, "", "", null, false, true));
		fields.add(new DataField("Advanced","Solar Zenith Angle Min", 
				table1,
				"solar_zenith_ang_min",
				"solarZenithAngMin", true, "", "", null, false, true));
		fields.add(new DataField("Advanced","Solar Zenith Angle Max", 
				table1,
				"solar_zenith_ang_max",
				"solarZenithAngMax", true, "", "", null, false, true));
		fields.add(new DataField("Advanced","Signal Phase Distortion Min", 			
				table1,
				"signal_phase_distortion_min",
				"signalPhaseDistortionMin", true, "", "", null, false, true));
		fields.add(new DataField("Advanced","Signal Phase Distortion Max", 			
				table1,
				"signal_phase_distortion_max",
				"signalPhaseDistortionMax", true, "", "", null, false, true));
		
		// create the map
		for (DataField df : fields) {
			// Builds the name index only after every field has been added, so a field added later
			// would be missing from fieldMap.
			fieldMap.put(df.getFieldName(), df);
		}
	}
	
	// doubles single quotes so a value cannot end the SQL string literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	@Override
	public String[] getBrowseURLs(String filename) {
		String[] httpPath = new String[1];
		
		// Built from the inherited planetViewURL with no database lookup; the filename is appended
		// exactly as given.
		httpPath[0] = planetViewURL+"marsis/"+filename;
		return httpPath;
	}
	
	@Override
	public String getOrderBy() {
		// product_id refers to the alias defined in jmarsFields.
		String query = "ORDER BY product_id ASC";
		return query;
	}
	
	@Override
	public String getRandomId() {
		// Returns the fixed text INVALID instead of selecting any record.
		return "INVALID";
	}

	@Override
	public StampParams newInstance(boolean internal) {
		return new MARSISParams();
	}

	@Override
	public String getPointsQuery(String filename, String imageType) {
		String query = "select ls from marsis_geom_hdr where geom_product_id = '"
							 + escapeSql(filename) + "'";
		
		return query;
	}
	
	@Override
	public String getImageFile(String filename, String imageType, double zoom, String startx, String starty, String width, String height, boolean internalUser) {
		// getMaxResolution is fixed at 3072, so scale is zoom*100/3072, kept as a double with a
		// floor of 1.0. Zoom 100 gives about 3.26, while zoom 20 gives about 0.65, which is raised
		// to 1.0. The double is passed as text, so it can carry many decimal places.
		double scale = zoom * 100.0 / getMaxResolution(filename, imageType);
		if (scale < 1.0) scale = 1.0;
		
		// query database
		String query = "select browse_disk_path from marsis_browse where " +
						"src_product_id='"+escapeSql(filename.toLowerCase())+"'";
		ResultData data = Database.executeQuery(database, query);
		
		// get row
		ResultRow row = data.getRow(0);
		// Only the first row's browse_disk_path is used; the file is opened by GDALTranslate, not
		// read here.
		String imageLoc = row.getString(1);
		File f = new File(imageLoc);
		File file = GDALTranslate.translateTIFF(f.getAbsolutePath(), startx, starty, width, height, scale+"");
		return file.getAbsolutePath();
	}
	
	@Override
	public String getLocalImageFile(String filename, String imageType) {
		String query = "select browse_disk_path from marsis_browse where " +
						"src_product_id='"+escapeSql(filename)+"'";
		ResultData data = Database.executeQuery(database, query);
		
		// get row
		ResultRow row = data.getRow(0);
		String infile = row.getString(1);
		File f = new File(infile);
		// The resolved path is also printed to standard output on every call.
		System.out.println("path = " + f.getAbsolutePath());
		return f.getAbsolutePath();
	}
	
	@Override
	public Long[] getImageSize(String id, String imageType, boolean internalUser) {
		Long[] size = new Long[2];
		// The size comes from reading the file that getLocalImageFile finds, so each call costs a
		// query plus a file read and uses that method's unchanged-case lookup.
		return ImageSizeLookup.getSizeFromFile(getLocalImageFile(id, imageType));
	}
	
	@Override
	public List<String> getImageTypes(String imageId, String version) {
		// Both arguments are ignored; MARSIS is the only type.
		ArrayList<String> types = new ArrayList<String>();
		types.add("MARSIS");
		return types;
	}
	
	/**
	 * The returned 3072 is the same number passed as RADAR_MAX_HEIGHT in getLayerParams.
	 */
	@Override
	public double getMaxResolution(String filename, String imageType) {
		// fixed value; no image info is looked up
		return 3072.0;
	}
	
	@Override
	public HashMap<String, String> getLayerParams() 
	{
		// The LinkedHashMap keeps entries in insertion order when iterated, even though the
		// declared type is HashMap. All four values are passed as text, including 3072 and 0.35.
		HashMap<String, String> parameters = new LinkedHashMap<String, String>();
		parameters.put("DISABLE_RENDER_OPTIONS", "TRUE");
		parameters.put("LINE_SHAPES", "TRUE");
		parameters.put("RADAR_MAX_HEIGHT", "3072");
		parameters.put("RADAR_BROWSE_SCALE", "0.35");
		return parameters;
	}
}
