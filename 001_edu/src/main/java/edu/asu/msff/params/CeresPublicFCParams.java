/*
 * Sets up stamp search for a Ceres framing-camera public dataset: the tables and joined column
 * lists, the filter fields users see, and the lookups used to serve images. When the class loads,
 * a static block fills mission-phase options from the database, and the constructor hands them to
 * the "Mission Phase" field. getImageFile calls getLocalImageFile for the path and
 * getMaxResolution for the scale, then has GDALTranslate crop and scale the TIFF. Single-row
 * lookups go through queryFirstRow, while getProjectionParams runs two queries on one connection
 * and then adds display settings for the image type.
 */
package edu.asu.msff.params;

import edu.asu.msff.DataField;
import edu.asu.msff.service.Database;
import edu.asu.msff.util.GDALTranslate;
import edu.asu.msff.util.ResultData;
import edu.asu.msff.util.ResultRow;

import java.io.File;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class CeresPublicFCParams extends GenericStampParams implements StampParams {
    /**
     * Mission-phase choices shared by every instance and read by the constructor. They stay null
     * when the host-name check skips the lookup, or when an exception escapes the static block.
     */
    static String[] mission_phases = null;
    static {
	try{
	    System.out.println("Hostname: "+InetAddress.getLocalHost().getHostName());
	    // The database lookup runs only when the local host name does not start with "yertle". On
	    // such a host the "Mission Phase" field gets null options.
	    if (!InetAddress.getLocalHost().getHostName().startsWith("yertle")) {
		// The defaults array has one element, so initOptions falls back to it only if the query
		// throws. Any successful query yields at least one entry.
		mission_phases = CeresPublicFCParams.initOptions("parent_mission_phase", "start_time", "dawn_mission_phase_ceres", new String[] {""});
		System.out.println("Initialized themis values");
	    }
	}catch(Exception e){
	    System.out.println("Unable to intialize themis values");
	}
    }

    /**
     * Builds a choice list: slot 0 is an empty string, then each distinct value of column, sorted
     * by the largest column2 in its group. For example, rows A and B give ["", "A", "B"]. An empty
     * result gives [""], length 1, which is not shorter than the one-element defaults, so the
     * database result is kept.
     */
    private static String[] initOptions(String column, String column2, String table, String[] defaults) {
	String[] vals = null;
	
	try {
            // Grouping by column and ordering by max(column2) lists phases by their latest start
            // time. The 10 is the same value init assigns to database.
            ResultData data = Database.executeQuery(10, "select distinct("+column+"), max("+column2+") from "+table+" group by "+column+" order by max("+column2+")");
	    ArrayList<String> dbVals = new ArrayList<String>();
	    for (Iterator iterator = data.iterator(); iterator.hasNext();) {
		ResultRow row = (ResultRow)iterator.next();
		dbVals.add(row.getString(1));
	    }
	    vals = new String[dbVals.size()+1];
	    // The blank first entry stays even when the query returns rows, so the choice list always
	    // begins with an empty option.
	    vals[0] = "";
	    for (int i=1; i < vals.length; i++)
		vals[i] = dbVals.get(i-1);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
	    // if vals still null or vals is not fully populated, use defaults
	    if (vals == null || vals.length < defaults.length) {
		System.out.println("CeresFC: Using defaults for "+column);
		vals = defaults;
	    } else {
		System.out.println("CeresFC values populated from database for: "+column);
	    }
	}

	return vals;
    }


    @Override
    protected void init() {
        database=10;
        primaryKey="product_id";
        table1="dawn_fc_ceres_prj_cube_public";
        table2="dawn_fc_ceres_camera_cube_public";
        table3 = "dawn_fc_ceres_pds_geom_public";

        // Columns that exist in more than one joined table carry a table prefix, so the generated
        // select is not ambiguous.
        jmarsFields="lines, samples, instrument_id, dawn_fc_ceres_prj_cube_public.start_time, dawn_fc_ceres_prj_cube_public.stop_time, exposure_duration, dawn_fc_ceres_prj_cube_public.target_name, dawn_fc_ceres_prj_cube_public.orbit_number, file_name, dataset_id, observation_id, product_creation_time, product_version_id, release_id, filter_number, filter_name, projection_name, scale, dawn_fc_ceres_prj_cube_public.minimum_latitude, dawn_fc_ceres_prj_cube_public.maximum_latitude, dawn_fc_ceres_prj_cube_public.minimum_longitude, dawn_fc_ceres_prj_cube_public.maximum_longitude";
        jmarsFields2="minimum_resolution, maximum_resolution, minimum_phase, "+"maximum_phase, minimum_emission, maximum_emission, "+ "minimum_incidence, maximum_incidence, local_time_minimum, "+"local_time_maximum, dawn_fc_ceres_camera_cube_public.center_latitude, dawn_fc_ceres_camera_cube_public.center_longitude, dawn_fc_ceres_camera_cube_public.phase_angle, dawn_fc_ceres_camera_cube_public.emission_angle, dawn_fc_ceres_camera_cube_public.incidence_angle, dawn_fc_ceres_camera_cube_public.north_azimuth_angle, dawn_fc_ceres_camera_cube_public.off_nadir_angle, dawn_fc_ceres_camera_cube_public.solar_longitude, dawn_fc_ceres_camera_cube_public.local_time, doy, dawn_fc_ceres_camera_cube_public.target_center_distance, dawn_fc_ceres_camera_cube_public.slant_distance, dawn_fc_ceres_camera_cube_public.pixel_resolution, dawn_fc_ceres_camera_cube_public.sub_solar_azimuth, dawn_fc_ceres_camera_cube_public.sub_solar_ground_azimuth, dawn_fc_ceres_camera_cube_public.sub_solar_latitude, dawn_fc_ceres_camera_cube_public.sub_solar_longitude, dawn_fc_ceres_camera_cube_public.sub_spacecraft_azimuth, dawn_fc_ceres_camera_cube_public.sub_spacecraft_ground_azimuth, dawn_fc_ceres_camera_cube_public.sub_spacecraft_latitude, dawn_fc_ceres_camera_cube_public.sub_spacecraft_longitude, has_north_pole, has_south_pole, surface_area_km_sqrd, perc_global_coverage ";

        jmarsFields3="mission_phase_name, spacecraft_solar_distance";
        jmarsFields+=", projection_name";
        // An always-true condition, so by default no row is filtered out.
        whereClause=" 1 = 1 ";
        instrumentName="DAWN_CERES_FC";
    }

    /**
     * Builds the filter fields in three groups: "Basic", "Centroid Filter" and "Advanced Min/Max
     * Filter". The numeric fields pass true together with min and max strings. The mission-phase
     * field passes false, null bounds and an option array. Afterwards each field is also indexed
     * in fieldMap by its field name.
     */
    public CeresPublicFCParams() {
        fields.add(new DataField("Basic", "Year", "dawn_fc_ceres_camera_cube_public", "year", "year", true,"2011","2020",null,false,false));
        fields.add(new DataField("Basic", "Day of Year", "dawn_fc_ceres_camera_cube_public", "doy", "doy", true, "0", "365", null, false, false));
        fields.add(new DataField("Basic", "Solar Longitude", "dawn_fc_ceres_camera_cube_public", "solar_longitude", "solarLon", true, "0", "360", null, false, false));
        fields.add(new DataField("Basic", "Surface Area (km sq)", "dawn_fc_ceres_camera_cube_public", "surface_area_km_sqrd", "surfaceArea", true, "0", "60000", null, false, false));
        fields.add(new DataField("Basic", "% Global Coverage", "dawn_fc_ceres_camera_cube_public", "perc_global_coverage", "percGlobalCoverage", true, "0", "100", null, false, false));
        
        // Uses the mission_phases array captured when the class loaded. It is not re-queried for
        // each instance, and it may be null.
        DataField df = new DataField("Basic", "Mission Phase", "dawn_mission_phase_ceres", "dawnMissionPhaseCeresPublic", "dawnMissionPhaseCeresPublic", false, null, null, mission_phases, false, false);
        df.setDefaultValue("HAMO");
        fields.add(df);

        fields.add(new DataField("Centroid Filter", "Pixel Resolution (m/pixel)", "dawn_fc_ceres_camera_cube_public", "pixel_resolution", "resolution", true, "0", "5000", null, false, false));
        fields.add(new DataField("Centroid Filter", "Phase Angle", "dawn_fc_ceres_camera_cube_public", "phase_angle", "phase", true, "0", "180", null, false, false));
        fields.add(new DataField("Centroid Filter", "Emission Angle", "dawn_fc_ceres_camera_cube_public", "emission_angle", "emission", true, "0", "90", null, false, false));
        fields.add(new DataField("Centroid Filter", "Incidence Angle", "dawn_fc_ceres_camera_cube_public", "incidence_angle", "incidence", true, "0", "180", null, false, false));
        fields.add(new DataField("Centroid Filter", "Local Time", "dawn_fc_ceres_camera_cube_public", "local_time", "localTime", true, "0", "24", null, false, false));
        fields.add(new DataField("Centroid Filter", "Off Nadir Angle", "dawn_fc_ceres_camera_cube_public", "off_nadir_angle", "offNadir", true, "0", "90", null, false, false));
        fields.add(new DataField("Centroid Filter", "Target Center Distance (km)", "dawn_fc_ceres_camera_cube_public", "target_center_distance", "targetDistance", true, "0", "1000000", null, false, false));
        fields.add(new DataField("Centroid Filter", "Slant Distance (km)", "dawn_fc_ceres_camera_cube_public", "slant_distance", "slantDistance", true, "0", "100000", null, false, false));
        fields.add(new DataField("Advanced Min/Max Filter", "Min Pixel Resolution (m/pixel)", "dawn_fc_ceres_camera_cube_public", "minimum_resolution", "minRes", true, "0", "5000", null, false, false));
        fields.add(new DataField("Advanced Min/Max Filter", "Max Pixel Resolution (m/pixel)", "dawn_fc_ceres_camera_cube_public", "maximum_resolution", "maxRes", true, "0", "5000", null, false, false));
        fields.add(new DataField("Advanced Min/Max Filter", "Min Phase Angle", "dawn_fc_ceres_camera_cube_public", "minimum_phase", "minPhase", true, "0", "180", null, false, false));
        fields.add(new DataField("Advanced Min/Max Filter", "Max Phase Angle", "dawn_fc_ceres_camera_cube_public", "maximum_phase", "maxPhase", true, "0", "180", null, false, false));
        fields.add(new DataField("Advanced Min/Max Filter", "Min Emission Angle", "dawn_fc_ceres_camera_cube_public", "minimum_emission", "minEmission", true, "0", "90", null, false, false));
        fields.add(new DataField("Advanced Min/Max Filter", "Max Emission Angle", "dawn_fc_ceres_camera_cube_public", "maximum_emission", "maxEmission", true, "0", "90", null, false, false));
        fields.add(new DataField("Advanced Min/Max Filter", "Min Incidence Angle", "dawn_fc_ceres_camera_cube_public", "minimum_incidence", "minIncidence", true, "0", "180", null, false, false));
        fields.add(new DataField("Advanced Min/Max Filter", "Max Incidence Angle", "dawn_fc_ceres_camera_cube_public", "maximum_incidence", "maxIncidence", true, "0", "180", null, false, false));
        fields.add(new DataField("Advanced Min/Max Filter", "Min Local Time", "dawn_fc_ceres_camera_cube_public", "local_time_minimum", "minLocalTime", true, "0", "24", null, false, false));
        fields.add(new DataField("Advanced Min/Max Filter", "Max Local Time", "dawn_fc_ceres_camera_cube_public", "local_time_maximum", "maxLocalTime", true, "0", "24", null, false, false));

        // fieldMap is filled only after every field has been added, so lookups by name cover the
        // whole list.
        for (DataField field : fields) {
            fieldMap.put(field.getFieldName(), field);
        }
    }

    @Override
    public StampParams newInstance(boolean internal) {
        return new CeresPublicFCParams();
    }

    @Override
    public String getPointsQuery(String filename, String imageType) {
        String query = "select projection_name as map_projection_type, line_projection_offset, "
                +"scale as map_resolution, sample_projection_offset, center_lat_of_projection as center_latitude, "
                +"center_lon_of_projection as center_longitude, dawn_fc_ceres_prj_cube_public.pixel_resolution as map_scale, lines, samples, "
                +"dawn_fc_ceres_prj_cube_public.minimum_latitude, dawn_fc_ceres_prj_cube_public.maximum_latitude, "
                +"dawn_fc_ceres_prj_cube_public.minimum_longitude, dawn_fc_ceres_prj_cube_public.maximum_longitude, center_radius "
                 +"from dawn_fc_ceres_prj_cube_public, dawn_fc_ceres_camera_cube_public "
                 +"where  dawn_fc_ceres_prj_cube_public.product_id = dawn_fc_ceres_camera_cube_public.product_id "
                 +"and  dawn_fc_ceres_prj_cube_public.product_id like '%"+filename.replace("'", "''")+"%' ";
        return query;
    }

    /**
     * Binds id to the query's single placeholder and returns the named columns of the first row,
     * in the order given, or null when no row matches. Any failure is rethrown as a
     * RuntimeException. Result set, statement and connection are closed in reverse order of
     * opening.
     */
    private String[] queryFirstRow(String query, String id, String... columns) {
        Connection c = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            c = Database.getDawnConnection();
            stmt = c.prepareStatement(query);
            stmt.setString(1, id);
            rs = stmt.executeQuery();
            if (!rs.next()) return null;
            String[] vals = new String[columns.length];
            for (int i = 0; i < columns.length; i++)
                vals[i] = rs.getString(columns[i]);
            return vals;
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            try {
                if (rs != null) rs.close();
                if (stmt != null) stmt.close();
                if (c != null) c.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getLocalImageFile(String filename, String imageType) {
        String query = "select image_path from dawn_fc_ceres_camera_cube_public where product_id=? ";
        String[] row = queryFirstRow(query, filename, "image_path");
        String path = row[0];

        if (imageType.endsWith("_NUM"))
            path = path.replace(".tif", "_fp.tif");
        return path;
    }

    @Override
    public Long[] getImageSize(String id, String imageType, boolean internalUser) {
        Long[] size = new Long[2];

        String query = "select lines, samples from dawn_fc_ceres_prj_cube_public where product_id =? ";
        System.out.println("query = "+query);
        String[] row = queryFirstRow(query, id, "lines", "samples");
        size[0] = new Long(row[0]);
        size[1] = new Long(row[1]);
        return size;
    }

    @Override
    public HashMap<String, String> getLayerParams() {
        HashMap<String,String> parameters = new LinkedHashMap<String,String>();
        parameters.put("PLOT_UNITS", "Radiance (watts/(meter^2 * sr))");
        parameters.put("SERVER_PLOT_TYPE", "FC_NUM");
        return parameters;
    }

    @Override
    public List<String> getImageTypes(String imageId, String version)
            throws Exception {
        ArrayList<String> types=new ArrayList<String>();
        types.add(instrumentName.toUpperCase());
        types.add(instrumentName.toUpperCase()+"_NUM");
        return types;
    }

    @Override
    public String getImageFile(String filename, String imageType, double zoom, String startx, String starty, String width, String height, boolean internalUser) {

        String image_name = getLocalImageFile(filename, imageType);
        double scale= zoom*100.0/getMaxResolution(filename, imageType);
        if (scale<1.0) scale=1.0;
        File f=new File(image_name);
        File file=GDALTranslate.translateTIFF(f.getAbsolutePath(), startx, starty, width, height, scale+"");
        return file.getAbsolutePath();
    }

    @Override
    public double getMaxResolution(String filename, String imageType) {
        String query="select scale as map_resolution from dawn_fc_ceres_prj_cube_public where product_id=? ";
        String[] row=queryFirstRow(query, filename, "map_resolution");
        System.out.println("query = "+query);
        System.out.println("val = "+row[0]);
        return Double.parseDouble(row[0]);
    }

    @Override
    public HashMap<String, String> getProjectionParams(String imageId, String imageType) {
        HashMap<String,String> params = new LinkedHashMap<String,String>();

        Connection c = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            c = Database.getDawnConnection();

            String query = "select projection_name as map_projection_type, line_projection_offset, scale as map_resolution, sample_projection_offset, center_lat_of_projection as center_latitude, center_lon_of_projection as center_longitude, dawn_fc_ceres_prj_cube_public.pixel_resolution as map_scale, lines, samples, dawn_fc_ceres_prj_cube_public.minimum_latitude, dawn_fc_ceres_prj_cube_public.maximum_latitude, dawn_fc_ceres_prj_cube_public.minimum_longitude, dawn_fc_ceres_prj_cube_public.maximum_longitude, center_radius from dawn_fc_ceres_prj_cube_public, dawn_fc_ceres_camera_cube_public where  dawn_fc_ceres_prj_cube_public.product_id = dawn_fc_ceres_camera_cube_public.product_id  and dawn_fc_ceres_prj_cube_public.product_id like ?";
            System.out.println("Query = "+query);
            stmt = c.prepareStatement(query);
            stmt.setString(1, "%"+imageId+"%");
            rs = stmt.executeQuery();

            if (rs.next()) {	
                ResultSetMetaData metadata = rs.getMetaData();				
                // Column indexes in JDBC start at 1, hence the loop runs from 1 to getColumnCount
                // inclusive.
                for(int i=1; i < metadata.getColumnCount() + 1; i++) {
                    params.put(rs.getMetaData().getColumnName(i), rs.getString(i));
                }

            }

            //Check the param values to format them for the portal
            if(params.get("map_projection_type").equalsIgnoreCase("SimpleCylindrical")) {
                params.put("map_projection_type", "CYLINDRICAL");
            }
            if(params.get("map_projection_type").equalsIgnoreCase("PolarStereographic")) {
                params.put("map_projection_type", "Polar_Stereo");
            }

            // The same value is exposed under a second key, radius, next to center_radius.
            params.put("radius", params.get("center_radius"));

            // The statistics row is matched exactly on imageId plus the suffix "_dc", unlike the
            // LIKE match above.
            query = "select minimum, maximum from dawn_fc_ceres_img_stats_public where unique_id=?";
            System.out.println("Query = "+query);
            // The first result set and statement are closed before stmt and rs are reused, so the
            // finally block only has the second pair left to close.
            rs.close();
            stmt.close();
            stmt = c.prepareStatement(query);
            stmt.setString(1, imageId+"_dc");
            rs = stmt.executeQuery();

            if (rs.next()) {
                params.put("minValue", rs.getString("minimum"));
                params.put("maxValue", rs.getString("maximum"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (rs != null) rs.close();
                if (stmt != null) stmt.close();
                if (c != null) c.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The test here is a suffix of "NUM" without the underscore, and it runs even when the
        // database steps failed. Numeric types ignore -1 and get radiance units; all other types
        // ignore 0.
        if(imageType.endsWith("NUM")) {
            params.put("numeric", "1");
            params.put("units", "watts/(meter^2 * sr)");
            params.put("unit_desc", "Radiance");
            params.put("ignore_value", "-1");
        } else {
            params.put("ignore_value", "0");
        }

        return params;
    }

    /**
     * Constructing the instance triggers the static mission-phase lookup first. The instance is
     * then passed to validateSettings.
     */
    public static void main(String[] args) {
        CeresPublicFCParams sp=new CeresPublicFCParams();
        validateSettings(sp);
    }
}
