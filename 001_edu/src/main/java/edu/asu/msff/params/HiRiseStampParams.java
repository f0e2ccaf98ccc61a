package edu.asu.msff.params;

import edu.asu.msff.DataField;
import edu.asu.msff.service.ImageSizeLookup;
import edu.asu.msff.util.GDALTranslate;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Stamp parameters for HiRISE images. Search rows join the hirise table with hirise_pgis_webmap on
 * product_id.
 */
public class HiRiseStampParams extends GenericStampParams implements
		StampParams {
	@Override
	protected void init() {
		this.database = 1;
		this.primaryKey = "product_id";
		this.table1 = "hirise";
		this.table2 = "hirise_pgis_webmap";
		this.jmarsFields = "product_version_id, volume_id, file_name_specification, instrument_host_id, instrument_id, observation_id, observation_id, target_name, orbit_number, mission_phase_name, rationale_desc, observation_start_time, observation_start_count, start_time, spacecraft_clock_start_count, stop_time, spacecraft_clock_stop_count, image_lines, line_samples, emission_angle, incidence_angle, phase_angle, spacecraft_altitude, target_center_distance, slant_distance, north_azimuth, sub_solar_azimuth, sub_solar_latitude, sub_solar_longitude, sub_spacecraft_latitude, sub_spacecraft_longitude, solar_distance, solar_longitude, local_time, stereo_flag, minimum_latitude, maximum_latitude, minimum_longitude, maximum_longitude, map_scale, map_resolution, map_projection_type, channel";
		this.jmarsFields2 = "";
		this.instrumentName = "HIRISE";
	}

	/**
	 * The constructor builds the searchable fields. fieldMap is keyed by field name, so a later
	 * field with the same name replaces an earlier one.
	 */
	public HiRiseStampParams() {
		String[] mp = { "Aerobraking", "Extended Science Phase",
				"Primary Science Phase", "Transition" };
		fields.add(new DataField("Advanced", "Mission Phase", "hirise",
				"mission_phase_name", "missionPhase", false, null, null, mp,
				true, true));
		String[] choices = { "RED", "COLOR" };
		fields.add(new DataField("Advanced", "Channel", "hirise", "channel",
				"channel", false, null, null, choices, true, true));

		fields.add(new DataField("Basic", "Orbit", "hirise", "orbit_number",
				"orbit", true, true));
		fields.add(new DataField("Advanced", "Map Scale", "hirise",
				"map_scale", "mapScale", true, false));

		fields.add(new DataField("Advanced", "Lines", "hirise", "image_lines",
				"lines", true, true));
		fields.add(new DataField("Advanced", "Line Samples", "hirise",
				"line_samples", "samples", true, true));

		fields.add(new DataField("Advanced", "Solar Longitude", "hirise",
				"solar_longitude", "solarLongitude", true, "0", "360", null,
				false, true));

		fields.add(new DataField("Advanced", "Local Time", "hirise",
				"local_time", "localTime", true, "0", "24", null, false, true));

		fields.add(new DataField("Advanced", "Incidence Angle", "hirise",
				"incidence_angle", "incidenceAngle", true, "0", "180", null,
				false, true));
		fields.add(new DataField("Advanced", "Emission Angle", "hirise",
				"emission_angle", "emissionAngle", true, "0", "180", null,
				false, true));
		fields.add(new DataField("Advanced", "Phase Angle", "hirise",
				"phase_angle", "phaseAngle", true, "0", "180", null, false,
				true));

		fields.add(new DataField("Advanced", "Slant Distance", "hirise",
				"slant_distance", "slantDistance", true, true));

		String[] stereoVals = { "", "NO", "YES" };
		fields.add(new DataField("Advanced", "Stereo Flag", "hirise",
				"stereo_flag", "stereo", false, null, null, stereoVals, false,
				true));

		DataField desc = new DataField("Advanced", "Rationale Description",
				"hirise", "rationale_desc", "description", false, true);
		desc.setString(true);
		fields.add(desc);

		for (DataField df : fields) {
			fieldMap.put(df.getFieldName(), df);
		}
	}

	/*****************************************************************************************************************************************************
	 * This is the method where the query to the database is created.
	 * 
	 * @return Returns the string.
	 ****************************************************************************************************************************************************/
	@Override
	public String getSQL() {
		// The trailing space lets callers append further clauses directly. The geometry column p
		// comes from hirise_pgis_webmap.
		String query = "select hirise.product_id as id, p, hirise.* from hirise_pgis_webmap, hirise where hirise.product_id=hirise_pgis_webmap.product_id ";
		return query;
	}

	/*****************************************************************************************************************************************************
	 * Does a query to count all entries.
	 * 
	 * 
	 * @return Returns the string for the query.
	 * 
	 ****************************************************************************************************************************************************/
	@Override
	public String getCountSQL() {
		// This uses the same join as getSQL, so the count matches the rows that query returns.
		String query = "select count(hirise.product_id) from hirise_pgis_webmap, hirise where hirise.product_id=hirise_pgis_webmap.product_id ";

		return query;
	}

	/*****************************************************************************************************************************************************
	 * This method returns the order by portion of the query.
	 * 
	 * @return Returns the query with the Order By.
	 ****************************************************************************************************************************************************/
	@Override
	public String getOrderBy() {
		String query = "ORDER BY hirise.product_id ASC";
		return query;
	}

	/**
	 * This method returns a new instance of this class.
	 * 
	 * @param internal
	 *            Whether or not the user is internal.
	 * @return A new StampParams instance.
	 */
	@Override
	public StampParams newInstance(boolean internal) {
		return new HiRiseStampParams();
	}

	@Override
	public String getPointsQuery(String filename, String imageType) {
		// Each longitude is returned as 360 minus the stored value. Corners come out in the order
		// 4, 3, 1, 2.
		String query = "select 360-corner4_longitude, corner4_latitude,360-corner3_longitude, corner3_latitude, 360-corner1_longitude, corner1_latitude, 360-corner2_longitude, corner2_latitude from hirise where product_id='"
				+ filename.replace("'", "''") + "'";
		return query;
	}

	public static String HIRISE_ROOT = "/mars/images/hirise/";

	/**
	 * normalize() removes ".." segments before the check, so an id containing "../" cannot leave
	 * the root. Path.startsWith compares whole components, so "/mars/images/hirise2" fails.
	 */
	private static void checkUnderRoot(String location) {
		Path root = Paths.get(HIRISE_ROOT).toAbsolutePath().normalize();
		Path target = Paths.get(location).toAbsolutePath().normalize();
		if (!target.startsWith(root)) {
			throw new IllegalArgumentException("Invalid image id");
		}
	}

	/**
	 * This returns the image region translated into a PNG.
	 * 
	 * @param filename
	 *            The image id to use.
	 * @param imageType
	 *            The image type.
	 * @param zoomFactor
	 *            The factor to zoom by.
	 * @param startx
	 *            Starting x-coordinate.
	 * @param starty
	 *            Starting y-coordinate.
	 * @param width
	 *            The width of the image
	 * @param height
	 *            The height of the image
	 * @return The path of the GDALTranslate'd PNG.
	 */
	@Override
	public String getImageFile(String filename, String imageType,
			double zoomFactor, String startx, String starty, String width,
			String height, boolean internalUser) {
		// The integer cast truncates, and the result is never below 1. At zoom 1, 100/16384 is
		// about 0.006, which becomes 0 and is raised to 1.
		int scale = (int) (zoomFactor * 100 / getMaxResolution(filename,
				imageType));
		if (scale < 1)
			scale = 1;
		File f = null;

		// Characters 4 to 7 of the id pick the orbit directory. "ABC_001234_5678_RED" gives
		// "0012", which becomes ORB_001200_001299. Ids shorter than eight characters throw.
		String infile = HIRISE_ROOT + "ORB_";
		infile += filename.substring(4, 8) + "00_" + filename.substring(4, 8)
				+ "99/nomap/" + filename + ".NOMAP.browse";
		// Every "COLOR" in the whole path is replaced, including the one in the id.
		if (infile.contains("COLOR"))
			infile = infile.replace("COLOR", "RGB");
		// The jp2 file is preferred. The jpg fallback is used without checking that it exists.
		f = new File(infile + ".jp2");
		// if jp2 doesn't exist, try jpg
		if (!f.exists()){
			f = new File(infile + ".jpg");
		}
		// The check runs after the fallback, so whichever file is chosen is validated.
		checkUnderRoot(f.getPath());

		File file = GDALTranslate.translatePNG(f.getAbsolutePath(), startx,
				starty, width, height, scale + "");
		return file.getAbsolutePath();
	}

	/**
	 * This method gets the maximum resolution.
	 * 
	 * @param filename
	 *            The image id to use.
	 * @param imageType
	 *            The image type.
	 * @return The maximum resolution, as a double.
	 */
	@Override
	public double getMaxResolution(String filename, String imageType) {

		// This is fixed for every id and image type.
		return 16384;

	}

	/**
	 * This method returns the size of the image.
	 * 
	 * @param id
	 *            The image id to use.
	 * @return The Size of the image. It is an array of longs.
	 */
	@Override
	public Long[] getImageSize(String id, String imageType, boolean internalUser) {
		// Size is always read from the jpg browse file, never the jp2.
		String loc = HIRISE_ROOT + "ORB_";
		loc += id.substring(4, 8) + "00_" + id.substring(4, 8) + "99/nomap/"
				+ id + ".NOMAP.browse.jpg";
		if (loc.contains("COLOR")) {
			loc = loc.replace("COLOR", "RGB");
		}
		// This is checked before the file is opened for its size.
		checkUnderRoot(loc);
		System.out.println("filename = " + loc);
		return ImageSizeLookup.getSizeFromFile(loc);
	}

	/**
	 * This method returns the image types of a specified image.
	 * 
	 * @param imageId
	 *            The image id.
	 * @return A List of image types.
	 */
	@Override
	public List<String> getImageTypes(String imageId, String version) {
		ArrayList<String> types = new ArrayList<String>();
		types.add("HiRISE");
		return types;

	}

	@Override
	public String[] getBrowseURLs(String imageId) {
		String[] httpPath = new String[2];
		httpPath[0] = this.planetViewURL + "hirise/" + imageId;
		// "_RED" and "_COLOR" are removed anywhere in the id for the external link only. The first
		// URL keeps the full id.
		imageId = imageId.replace("_RED", "");
		imageId = imageId.replace("_COLOR", "");
		httpPath[1] = "http://hirise.lpl.arizona.edu/" + imageId;
		return httpPath;
	}
}
