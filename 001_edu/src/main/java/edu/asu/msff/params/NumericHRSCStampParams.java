/*
 * Describes numeric HRSC products on database 1, whose projection details sit in
 * hrsc_rgb_proj_details and footprints in hrsc_rgb_footprints, joined on product_id. The
 * constructor builds the search fields and indexes them by field name. Image size, resolution and
 * projection settings come from the details table, while the local file path is derived from the
 * product id string alone. The "HRSC" image type is offered only for products whose projection is
 * sinusoidal, and getProjectionParams adds a fixed radius and clipping flag to the queried values.
 */
package edu.asu.msff.params;

import edu.asu.msff.DataField;
import edu.asu.msff.service.Database;
import edu.asu.msff.util.ResultData;
import edu.asu.msff.util.ResultRow;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class NumericHRSCStampParams extends GenericStampParams implements StampParams {
    @Override
    protected void init() {
        database = 1;
        primaryKey = "product_id";

        table1 = "hrsc_rgb_proj_details";
        table2 = "hrsc_rgb_footprints";
        // jmarsFields "*" selects every column, and the empty jmarsFields2 adds no second column
        // list.
        jmarsFields = "*";
        jmarsFields2 = "";
        instrumentName = "NUMERIC_HRSC";
    }

    public NumericHRSCStampParams() {
        String[] phases = { "", "MC_Phase_0", "MC_Phase_1", "MC_Phase_2",
              "MC_Phase_3", "MC_Phase_4", "MC_Phase_5", "MC_Phase_6",
              "ME_Phase_0", "ME_Phase_1", "ME_Phase_2", "ME_Phase_3",
              "ME_Phase_4", "ME_Phase_5", "ME_Phase_6", "ME_Phase_7",
              "ME_Phase_8", "ME_Phase_9", "ME_Phase_10", "ME_Phase_11",
              "ME_Phase_12", "ME_Phase_13", "ME_Phase_14", "ME_Phase_15",
              "MR_Phase_0", "MR_Phase_1", "MR_Phase_2", "MR_Phase_3",
              "MR_Phase_4", "MR_Phase_5", "MR_Phase_6", "MR_Phase_7",
              "MR_Phase_8", "NULL" };
        // Mission phases are offered as a fixed choice list for mission_phase_name; the list ends
        // with the literal text "NULL".
        fields.add(new DataField("Advanced", "Mission Phase", "hrsc",
              "mission_phase_name", "missionPhase", false, null, null, phases,
              false, true));
        fields.add(new DataField("Basic", "Orbit", "hrsc", "orbit_number",
              "orbit", true, true));
        // These four codes are the choices offered for image_type; "DT4" is also the plot type
        // named in getLayerParams.
        String[] types = { "ND3", "ND4", "SR3", "DT4" };

        fields.add(new DataField("Basic", "Image Types", "hrsc", "image_type",
              "imageType", false, null, null, types, true, true));

        fields.add(new DataField("Advanced", "Maximum Resolution", "hrsc",
              "maximum_resolution", "maxResolution", true, true));
        fields.add(new DataField("Advanced", "Map Scale", "hrsc", "map_scale",
              "mapScale", true, true));
        fields.add(new DataField("Advanced", "Lines", "hrsc", "image_lines",
              "lines", true, true));
        fields.add(new DataField("Advanced", "Line Samples", "hrsc", "samples",
              "samples", true, true));

        // Fields are indexed by getFieldName, so a repeated name would keep only the last field
        // added.
        for (DataField df : fields) {
            fieldMap.put(df.getFieldName(), df);
        }

    }

    @Override
    public StampParams newInstance(boolean internal) {
        return new NumericHRSCStampParams();
    }
    
    @Override
    public String getPointsQuery(String filename, String imageType) {
        // Columns are aliased to names such as line_samples, center_latitude and
        // map_projection_type, and the footprint polygon p comes from the joined footprints table.
        String query = "select lines, samples as line_samples, center_lat as center_latitude, "
              + "center_lon as center_longitude, line_projection_offset, map_resolution, "
              + "sample_projection_offset, projection as map_projection_type, pixel_res as map_scale, p "
              + "from hrsc_rgb_proj_details, hrsc_rgb_footprints where hrsc_rgb_proj_details.product_id = hrsc_rgb_footprints.product_id "
              + "and hrsc_rgb_proj_details.product_id =" + literal(filename);
        return query;
    }

    @Override
    public Long[] getImageSize(String id, String imageType, boolean internalUser) {
        Long[] size = new Long[2];
        String width = "";
        String height = "";
        String query = "select lines, samples from hrsc_rgb_proj_details where product_id=?";
        ResultData data = Database.executeQuery(database, query, id);
        ResultRow row = data.getRow(0);
        // The height is read from lines and the width from samples, giving [height, width] from
        // the first matching row.
        height = row.getString(1);
        width = row.getString(2);

        size[0] = new Long(height);
        size[1] = new Long(width);
        return size;
    }

    /**
     * This public, non-final root is prefixed to every local file path built below.
     */
    public static String HRSC_ROOT = "/mars/images/hrsc/";
    @Override
    public String getLocalImageFile(String filename, String imageType) {
        // E0706007
        String volume = filename.substring(1,5);
        String infile = HRSC_ROOT + volume + "/full/"+filename.toLowerCase()+"_numeric.tif";
        File f = new File(infile);
        return f.getAbsolutePath();
    }

    @Override
    public double getMaxResolution(String filename, String imageType) {
        // The default of 1024 is replaced by the first row's map_resolution.
        double maxPPD = 1024;
        String query = "select map_resolution from hrsc_rgb_proj_details where product_id=?";
        ResultData data = Database.executeQuery(database, query, filename);
        ResultRow row = data.getRow(0);
        maxPPD = row.getDouble(1);
        return maxPPD;
    }

    public HashMap<String,String> getLayerParams() {
        // A LinkedHashMap keeps the entries in insertion order: elevation in metres as plot units,
        // and DT4 as the server plot type.
        HashMap<String,String> parameters = new LinkedHashMap<String,String>();
        parameters.put("PLOT_UNITS", "Elevation (m)");
        parameters.put("SERVER_PLOT_TYPE", "DT4");
        return parameters;
    }

    @Override
    public String[] getBrowseURLs(String filename) {
        String[] httpPath = new String[1];
        // A single browse URL is built as planetViewURL followed by "hrsc/" and the product id.
        httpPath[0] = planetViewURL+"hrsc/"+filename;
        return httpPath;
    }

    @Override
    public List<String> getImageTypes(String imageId, String version) throws Exception {
        
        Connection c=null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        List<String> imageTypes=new ArrayList<String>();
        try{
            c = Database.getPGConnection();
            rs=null;
            // For a comma-separated list, the bound placeholders cover every id, and "HRSC" is
            // added at most once if any row's projection equals SINUSOIDAL, ignoring case.
            if(imageId.contains(",")) {
                String ids[] = imageId.split(",");
                String imageIds = "";
                for (String id : ids) {
                    imageIds = imageIds+"?,";
                }
                imageIds = imageIds.substring(0, imageIds.length()-1);
                String query = "select product_id, projection from hrsc_rgb_proj_details where product_id in ("+imageIds+")";
                System.out.println("query = "+query);
                stmt = c.prepareStatement(query);
                for (int i = 0; i < ids.length; i++) {
                    stmt.setString(i + 1, ids[i]);
                }
                rs = stmt.executeQuery();
                while(rs.next()) {
                    rs.getString("product_id");
                    String projection = rs.getString("projection");
                    if (projection.equalsIgnoreCase("SINUSOIDAL") && !imageTypes.contains("HRSC")){
                        imageTypes.add("HRSC");
                    }
                }
            } else {
                String query = "select product_id, projection from hrsc_rgb_proj_details where product_id = ?";
                System.out.println("query = "+query);
                stmt = c.prepareStatement(query);
                stmt.setString(1, imageId);
                rs = stmt.executeQuery();
                // For a single id, only the first matching row is checked.
                if(rs.next()) {
                    rs.getString("product_id");
                    String projection = rs.getString("projection");
                    if (projection.equalsIgnoreCase("SINUSOIDAL")){
                        imageTypes.add("HRSC");
                    }
                }
            }
            c.close();
        }catch(Exception e){
            throw e;
        } finally {
            try {
                if(rs != null)rs.close();
                if(stmt != null)stmt.close();
                if(c != null)c.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        return imageTypes;
    }

    @Override
    public HashMap<String, String> getProjectionParams(String imageId,
            String imageType) {
        HashMap<String , String> params = new HashMap<String,String>();
        Connection c=null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try{
            c = Database.getPGConnection();
            // Projection columns are aliased, and each alias becomes a map key through the result
            // metadata, with the value read as a string.
            String query="select projection as map_projection_type, line_projection_offset, map_resolution, sample_projection_offset, center_lat as center_latitude, center_lon as center_longitude, pixel_res as map_scale from hrsc_rgb_proj_details where product_id=?";
            System.out.println("Query = "+query);
            stmt = c.prepareStatement(query);
            stmt.setString(1, imageId);
            rs = stmt.executeQuery();
            if(rs.next()) {
                ResultSetMetaData metadata = rs.getMetaData();
                for(int i=1; i< metadata.getColumnCount()+1; i++) {
                    params.put(rs.getMetaData().getColumnName(i), rs.getString(i));
                }
            }
            // The fixed radius is added whether or not a row matched, but only if no exception
            // occurred before this point.
            params.put("radius", "3396000");
            c.close();
        }catch(Exception e){
            // Failures are printed rather than thrown, so callers still receive a map, possibly
            // without the queried values or the radius.
            e.printStackTrace();
        } finally {
           try {
               if(rs != null)rs.close();
               if(stmt != null)stmt.close();
               if(c != null)c.close();
           } catch (Exception e) {
               e.printStackTrace();
            }
        }
        // Because it is set after the try block, clip_to_path is present in every returned map.
        params.put("clip_to_path", "true");
        return params;
    }
    
}
