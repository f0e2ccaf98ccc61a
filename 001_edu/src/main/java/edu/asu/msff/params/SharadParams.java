/*
 * Describes the SHARAD instrument's searchable fields, its base SQL and how a product id maps to
 * image files, for the generic stamp search. init fills the inherited table, key, polygon column
 * and select-list settings that the SQL getters splice in. The constructor builds the Basic and
 * Advanced search fields and indexes them by name. The image methods turn a product id into a path
 * under the image directory, check that the path stays inside it, then hand the file to
 * GDALTranslate or read its size and browse path from the database.
 */
package edu.asu.msff.params;

import edu.asu.msff.DataField;
import edu.asu.msff.service.Database;
import edu.asu.msff.util.GDALTranslate;
import edu.asu.msff.util.ResultData;
import edu.asu.msff.util.ResultRow;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class SharadParams extends GenericStampParams implements StampParams {

    /**
     * resolveImageFile rejects any requested file whose normalized absolute path does not lie
     * under this directory.
     */
    public static final String IMAGE_PATH_PREFIX = "/mars/images/sharad/";

    @Override
    protected void init() {
        // The value 1 is passed as the database argument to Database.executeQuery by
        // getLocalImageFile and getImageSize.
        database = 1;
        instrumentName = "SHARAD";
        primaryKey = "product_id";
        polygonCol = "ls_10";
        table1 = "sharad";
        // This list is pasted verbatim into getSQL after "product_id as id, ls_10,", so each entry
        // must name a column of the sharad table.
        jmarsFields = "product_id, start_sub_spacecraft_latitude,start_sub_spacecraft_longitude,"
                + "stop_sub_spacecraft_latitude,stop_sub_spacecraft_longitude,orbit_number, product_creation_time,start_time,stop_time,"
                + "image_lines,image_samples," + "min_lat,max_lat,min_lon,max_lon,"
                + "mars_radius_min,mars_radius_max,sc_radius_min,sc_radius_max,radial_vel_min,radial_vel_max,tangent_vel_min,"
                + "tangent_vel_max,solar_zenith_ang_min,solar_zenith_ang_max,signal_phase_distortion_min,signal_phase_distortion_max, "
                + "geom_label_url, rgram_label_url, solar_longitude, mars_year";
        
    }

    /**
     * Each field is appended to the inherited fields list and later indexed in fieldMap by
     * getFieldName; a repeated field name would stay twice in the list but only the last one would
     * remain in the map.
     */
    public SharadParams() {
        // Basic search parameters
        fields.add(new DataField("Basic", "Orbit", "sharad", "orbit_number", "orbit",
                true, "1689", "31965", null, false, false));
        DataField datefield = new DataField("Basic", "Start Time", "sharad", "start_time", "startTime",
                true, "", "", null, false, true);
        // The two time fields are marked as dates before being added, and have empty bounds.
        datefield.setDateType(true);
        fields.add(datefield);
        datefield = new DataField("Basic", "Stop Time", "sharad", "stop_time", "stopTime",
                true, "", "", null, false, true);
        datefield.setDateType(true);
        fields.add(datefield);
        fields.add(new DataField("Basic", "Min Latitude", "sharad", "min_lat", "minLat",
                true, "-90", "90", null, false, true));
        fields.add(new DataField("Basic", "Max Latitude", "sharad", "max_lat", "maxLat",
                true, "-90", "90", null, false, true));
        fields.add(new DataField("Basic", "Min Longitude", "sharad", "min_lon", "minLon",
                true, "0", "360", null, false, true));
        fields.add(new DataField("Basic", "Max Longitude", "sharad", "max_lon", "maxLon",
                true, "0", "360", null, false, true));
        fields.add(new DataField("Basic", "Mars Year", "sharad", "mars_year", "marsYear",
                true, "28", "50", null, false, true));

        // Advanced search criteria
        fields.add(new DataField("Advanced", "Solar Longitude", "sharad", "solar_longitude", "solarLongitude",
                true, "0", "360", null, false, true));
        fields.add(new DataField("Advanced", "Start Sub Spacecraft Lat", "sharad", "start_sub_spacecraft_latitude", "startsublat",
                true, "-90", "90", null, false, true));
        fields.add(new DataField("Advanced", "Start Sub Spacecraft Lon", "sharad", "start_sub_spacecraft_longitude", "startsublon",
                true, "0", "360", null, false, true));
        fields.add(new DataField("Advanced", "Stop Sub Spacecraft Lat", "sharad", "stop_sub_spacecraft_latitude", "stopsublat",
                true, "-90", "90", null, false, true));
        fields.add(new DataField("Advanced", "Stop Sub Spacecraft Lon", "sharad", "stop_sub_spacecraft_longitude", "stopsublon",
                true, "0", "360", null, false, true));
        fields.add(new DataField("Advanced", "Mars Radius Min", "sharad", "mars_radius_min", "marsRadiusMin",
                true, "", "", null, false, true));
        fields.add(new DataField("Advanced", "Mars Radius Max", "sharad", "mars_radius_max", "marsRadiusMax",
                true, "", "", null, false, true));
        fields.add(new DataField("Advanced", "Spacecraft Radius Min", "sharad", "sc_radius_min", "scRadiusMin",
                true, "", "", null, false, true));
        fields.add(new DataField("Advanced", "Spacecraft Radius Max", "sharad", "sc_radius_max", "scRadiusMax",
                true, "", "", null, false, true));
        fields.add(new DataField("Advanced", "Solar Zenith Angle Min", "sharad", "solar_zenith_ang_min", "solarZenithAngMin",
                true, "", "", null, false, true));
        fields.add(new DataField("Advanced", "Solar Zenith Angle Max", "sharad", "solar_zenith_ang_max", "solarZenithAngMax",
                true, "", "", null, false, true));
        fields.add(new DataField("Advanced", "Signal Phase Distortion Min", "sharad", "signal_phase_distortion_min", "signalPhaseDistortionMin",
                true, "", "", null, false, true));
        fields.add(new DataField("Advanced", "Signal Phase Distortion Max", "sharad", "signal_phase_distortion_max", "signalPhaseDistortionMax",
                true, "", "", null, false, true));

        // Add all fields to a hashmap keyed by field name
        for (DataField df : fields) {
            fieldMap.put(df.getFieldName(), df);
        }
    }

    /** Doubles single quotes so the value can be embedded in a SQL string literal. */
    private static String quoteLiteral(String value) {
        // For example, O'Neil becomes O''Neil; a null input returns null, which the callers'
        // string concatenation then writes as the text null inside the quotes.
        return value == null ? null : value.replace("'", "''");
    }

    /** Resolves an image path and ensures it lies within the image directory. */
    private static File resolveImageFile(String path) {
        // Both paths are made absolute and normalized so that ".." segments collapse before the
        // check: "/mars/images/sharad/../other" becomes "/mars/images/other" and is rejected.
        // Path.startsWith compares whole name elements, so "/mars/images/sharad2/x" does not match
        // either.
        Path base = Paths.get(IMAGE_PATH_PREFIX).toAbsolutePath().normalize();
        Path target = Paths.get(path).toAbsolutePath().normalize();
        if (!target.startsWith(base)) {
            throw new IllegalArgumentException("Invalid image file name");
        }
        return target.toFile();
    }

    @Override
    public String[] getBrowseURLs(String filename) {
        String httpPath[] = new String[1];
        // A single URL is built from the inherited planetViewURL, the "sharad/" folder and the
        // file name.
        httpPath[0]= planetViewURL + "sharad/" + filename;
        return httpPath;
    }

   
    @Override
    public String getSQL() {
        // "where 1=1" lets callers append "AND ..." filter clauses without first checking whether
        // a condition already exists.
        String query = "select product_id as id, ls_10, " + jmarsFields + " from sharad where 1=1 ";    	
        return query;
    }

    @Override
    public String getCountSQL() {
        String query = "select count(product_id) from sharad where 1=1 ";
        return query;
    }

    @Override
    public String getOrderBy() {
        String query = "ORDER BY product_id ASC";
        return query;
    }

    /** Random product ids are not supported for this instrument; returns an invalid id.
     */
    @Override
    public String getRandomId() {
        // The fixed string "INVALID" is returned in place of a real product id.
        return "INVALID";
    }

    @Override
    public StampParams newInstance(boolean internal) {
        // The flag is ignored, and each call builds a new object with the full field list from the
        // constructor.
        return new SharadParams();
    }

    @Override
    public String getPointsQuery(String filename, String imageType){
        String query = "select ls from sharad where product_id = '" + quoteLiteral(filename) + "'";
        return query;
    }

    @Override
    public String getImageFile(String filename, String imageType, double zoom, String startx, String starty,
            String width, String height, boolean internalUser) {
    	// With getMaxResolution fixed at 3600, zoom 72 gives 72*100/3600 = 2.0, and zoom 18 gives
    	// 0.5, which is raised to 1. The value reaches translateTIFF as a string such as "2.0".
    	double scale = zoom * 100 / getMaxResolution(filename, imageType);
    	if (scale < 1) {
    		scale = 1;
    	}
    	String id = filename.toLowerCase();
    	// Characters 2 to 5 of the lowercased id name the subdirectory; for an id like
    	// "s_00123401" this gives "0012" and the directory "s_0012xx". Ids shorter than 6
    	// characters throw StringIndexOutOfBoundsException.
    	String pref = id.substring(2, 6);
    	String infile = IMAGE_PATH_PREFIX;
    	// SHARAD selects the browse thumbnail JPEG and SHARAD_NUM the staged .ptif; any other type
    	// falls back to the JPEG.
    	if (imageType.equalsIgnoreCase("SHARAD")) {
    	    infile += "s_" + pref + "xx/browse/" + id + "_thm.jpg";
    	} else if (imageType.equalsIgnoreCase("SHARAD_NUM")) {
    	    infile += "s_" + pref + "xx/stage/" + id + ".ptif";
    	} else {
            // serve up the jpg by default
            infile += "s_" + pref + "xx/browse/" + id + "_thm.jpg";
    	}
		// The directory check runs before GDAL is called, so a file name with ".." that leaves the
		// image directory throws IllegalArgumentException and nothing is translated.
		File f = resolveImageFile(infile);
		File file = null;
		// The crop window and the scale are passed as strings, and the path of the file that
		// GDALTranslate returns becomes the result.
		file = GDALTranslate.translateTIFF(f.getAbsolutePath(), startx, starty, width, height, scale+"");
		return file.getAbsolutePath();    	
    }
    
    /**
     * Looks up the browse JPEG path stored for the product and returns its absolute path.
     */
    @Override
    public String getLocalImageFile(String filename, String imageType) {
    	// The browse path comes from the browse_jpeg column stored for the product, not from the
    	// directory pattern that getImageFile builds.
    	String query = "select browse_jpeg from sharad where product_id='" + quoteLiteral(filename) + "'";
		ResultData data = Database.executeQuery(database, query);
		ResultRow row = data.getRow(0);
		String infile = row.getString(1);
		File f = new File(infile);
		// The resolved path is also printed to standard output on every call.
		System.out.println("path = " + f.getAbsolutePath());
		return f.getAbsolutePath();        
    }

	@Override
	public Long[] getImageSize(String id, String imageType, boolean internalUser) {
		// The result holds image_lines at index 0 and image_samples at index 1, read from the
		// first row returned.
		String query = "select image_lines, image_samples from sharad where product_id='" + quoteLiteral(id) +"'";
		ResultData data = Database.executeQuery(database, query);
		ResultRow row = data.getRow(0);
		Long[] size = new Long[2];
		// new Long(String) throws NumberFormatException if the stored value is not an integer.
		size[0] = new Long(row.getString("image_lines"));
		size[1] = new Long(row.getString("image_samples"));
		return size;		
	}

	@Override
	public List<String> getImageTypes(String imageId, String version){
		ArrayList<String> types = new ArrayList<String>();
		// Only SHARAD is listed, even though getImageFile also accepts SHARAD_NUM.
		types.add("SHARAD");
		return types;
	}
	
	@Override
	public double getMaxResolution(String filename, String imageType) {
		// The same constant is returned whatever the file and type, and it matches
		// RADAR_MAX_HEIGHT in getLayerParams.
		return 3600;
	}
	
	/**
	 * Returns the map LAYER parameters for this instrument.
	 */
	@Override
	public HashMap<String,String> getLayerParams() {
		// A LinkedHashMap keeps the parameters in insertion order when they are iterated, even
		// though the declared return type is HashMap.
		HashMap<String,String> parameters = new LinkedHashMap<String, String>();
		parameters.put("DISABLE_RENDER_OPTIONS", "TRUE");
		parameters.put("LINE_SHAPES", "TRUE");
		parameters.put("RADAR_MAX_HEIGHT", "3600");
		parameters.put("RADAR_BROWSE_SCALE", "0.15");
		return parameters;
	}	
}
