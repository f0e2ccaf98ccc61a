/*
 * Describes TIMS airborne scenes stored in tims_lpdaac on database 2, keyed by file_id, and
 * answers per-scene lookups by querying that table and its tims_lpdaac_derived companion. init
 * fills the inherited table, key, column-list and where-clause fields. setFilter routes form
 * values into the inherited fieldMap. getImageFile looks up a derived file's disk location and,
 * when a pixel region is supplied, crops it through GDALTranslate at a scale computed from
 * getMaxResolution. getImageTypes and getImageSize read the same key, so one file id drives every
 * lookup.
 */
package edu.asu.msff.params;

import edu.asu.msff.DataField;
import edu.asu.msff.service.Database;
import edu.asu.msff.util.GDALTranslate;
import edu.asu.msff.util.ResultData;
import edu.asu.msff.util.ResultRow;
import edu.asu.msff.util.Util;

import java.awt.geom.Point2D;
import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class NewTIMSStampParams extends GenericStampParams implements StampParams {
    protected void init() {
        database = 2;
        primaryKey = "file_id";
        table1 = "tims_lpdaac";
        jmarsFields = "entity_id, flight_id, sensor, acquisition_date, date, flight_line_count, project_name, " +
                      "flight_facility, aircraft, aircraft_id, accession_number_1, accession_number_2, " +
                      "accession_number_3, accession_number_4, investigator_1, investigator_2, investigator_3, " +
                      "decomm_date, transcription_date, quality, corresponding_data, scene_sequence, target_site, " +
                      "start_time, stop_time, cloud_cover, min_radar_altitude, max_radar_altitude, " +
                      "min_mean_sea_level_alt, max_mean_sea_level_alt, min_nadir_pixel_size, max_nadir_pixel_size, " +
                      "lines, samples, comments, day_night, file_size, is_oriented";
        // Restricts results to rows flagged accurate_data that have a footprint polygon p and
        // whose sensor is exactly 'TIMS'.
        whereClause = "accurate_data is true and p is not null and tims_lpdaac.sensor = 'TIMS'";
    
        this.instrumentName = "TIMS";
    }

    @Override
    public void setFilter(String name, String newValue) {
        // Blank or whitespace-only values are ignored, so a field that was already set keeps its
        // earlier value.
        if (newValue == null || newValue.trim().length() == 0)
            return;

        name = name.trim();
        newValue = newValue.trim();

        // A "min" or "max" prefix addresses the lower or upper bound of the field named by the
        // rest: "minlines" sets the value of field "lines" and "maxlines" sets its max value. If
        // the suffix is not a known field, the full name is tried by the last branch.
        if (name.startsWith("min") && fieldMap.containsKey(name.substring(3))) {
            fieldMap.get(name.substring(3)).setValue(newValue.trim());
        } else if (name.startsWith("max")
              && fieldMap.containsKey(name.substring(3))) {
            fieldMap.get(name.substring(3)).setMaxValue(newValue.trim());
        } else if (name.startsWith("pointingMode")) {
            DataField df = fieldMap.get(name);
            if (!newValue.equalsIgnoreCase("ALL")) {
                df.setValue(newValue.trim());
            }
        } else if (fieldMap.containsKey(name)) {
            fieldMap.get(name).setValue(newValue.trim());
        }
    }

    @Override
    public StampParams newInstance(boolean internal) {
        return new NewTIMSStampParams();
    }

    public String getPointsQuery(String filename, String imageType) {
        // Each corner longitude is returned as 360 minus the stored value, so a stored 250 comes
        // back as 110; the id is embedded through literal rather than bound.
        String query = "select 360-pt1_lon, pt1_lat, 360-pt2_lon, pt2_lat, "
              + "360-pt3_lon, pt3_lat, 360-pt4_lon, pt4_lat "
              + " from tims_lpdaac where file_id=" + literal(filename);
        return query;
    }

    @Override
    public Long[] getImageSize(String id, String imageType, boolean internalUser) {
        Long[] size = new Long[2];
        String width = "";
        String height = "";
        // Column 1 (lines) becomes the height and column 2 (samples) the width, so the returned
        // array is [height, width]; only the first row is read, and a non-numeric value makes new
        // Long throw NumberFormatException.
        String query = "select lines, samples from tims_lpdaac where file_id=?";
        ResultData data = Database.executeQuery(database, query, id);
        ResultRow row = data.getRow(0);
        System.out.println("size query="+query);
        height = row.getString(1);
        width = row.getString(2);

        size[0] = new Long(height);
        size[1] = new Long(width);
        return size;
    }

    @Override
    public String getLocalImageFile(String filename, String imageType) {
        // The path comes from the first derived row matching both file id and image type.
        String query = "select disk_location from tims_lpdaac_derived where file_id=? and type=?";
        ResultData data = Database.executeQuery(database, query, filename, imageType);
        ResultRow row = data.getRow(0);
        String disk_path = row.getString("disk_location");
        return disk_path;
    }
    @Override
    public String getImageFile(String filename, String imageType, double zoom,
            String startx, String starty, String width, String height, boolean internalUser) {
        String disk_path = "";
        String query = "select disk_location from tims_lpdaac_derived where file_id=? and type=?";
        ResultData data = Database.executeQuery(database, query, filename, imageType);
        ResultRow row = data.getRow(0);
        disk_path = row.getString("disk_location");
        // A crop happens only when all four region strings are non-empty; otherwise the stored
        // disk path is returned as is.
        if (startx != null && startx.length() != 0 && starty != null
                && starty.length() != 0 
                && height != null
                && height.length() != 0 && width != null
                && width.length() != 0) {
            // The scale is zoom times 100 divided by the scene's pixels per unit distance,
            // truncated and floored at 1. Example: zoom 2 with a max resolution of 50 gives 4;
            // zoom 0.2 gives 0.4, which truncates to 0 and is raised to 1.
            int scale = (int) (zoom * 100 / getMaxResolution(filename, imageType));
            if (scale < 1) {
                scale = 1;
            }
            String infile = disk_path.trim();
            System.out.println("TIMS file: "+infile);
            File f = new File(infile);
            File file;
            // Types whose name starts with "surface" are written as TIFF with an extra "1"
            // argument; every other type is written as PNG.
            if (imageType.startsWith("surface")) {
                file = GDALTranslate.translateTIFF(f.getAbsolutePath(),
                        startx, starty, width, height, scale + "", "1");
            } else {
                file = GDALTranslate.translatePNG(f.getAbsolutePath(), startx,
                        starty, width, height, scale + "");
            }
            return file.getAbsolutePath();
        } else {
            String loc = disk_path;
            return loc;
        }
    }

    @Override
    public double getMaxResolution(String filename, String imageType) {
        // The 8192 starting value is always replaced by the computed ratio below.
        double maxPPD = 8192;
        String query = "select 360-pt1_lon, pt1_lat, 360-pt3_lon, pt3_lat, lines "
                + " from tims_lpdaac where file_id=?";
        ResultData data = Database.executeQuery(database, query, filename);
        ResultRow row = data.getRow(0);
        System.out.println(query);
        Point2D pt1 = new Point2D.Double(row.getDouble(1), row.getDouble(2));
        Point2D pt3 = new Point2D.Double(row.getDouble(3), row.getDouble(4));
        double lines = row.getDouble("lines");
        
        // Resolution is the line count divided by the distance between corners 1 and 3 as measured
        // by Util.distance. Example: 1000 lines across a distance of 2 gives 500. A zero distance
        // yields Infinity under double division.
        double dist = Util.distance(pt1, pt3);
        maxPPD = lines / dist;
        System.out.println("res = " + maxPPD);
        return maxPPD;
    }

    @Override
    public List<String> getImageTypes(String imageId, String version) throws Exception {
        String imageIds = "";
        // One "?" placeholder is built per comma-separated id, so "a,b,c" becomes "?,?,?"; a
        // single id gets a lone "?". The ids are then bound in order below.
        String ids[] = imageId.split(",");
        if(imageId.contains(",")) {
            for(String id: ids) {
                imageIds=imageIds+"?"+",";
            }
            imageIds = imageIds.substring(0,imageIds.length()-1);
        } else {
            imageIds = "?";
        }
        ArrayList<String> types = new ArrayList<String>();

        Connection c = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // This uses the Earth connection helper rather than the numeric database field.
            c = Database.getEarthConnection();
            // Only types marked show = 1 are listed, and each type appears once even when several
            // ids share it.
            String query = "select distinct(type) from tims_lpdaac_derived where show = 1 and file_id in ("+imageIds+")";
            System.out.println("Query = "+query);
            stmt = c.prepareStatement(query);
            for(int i = 0; i < ids.length; i++) {
                stmt.setString(i + 1, ids[i]);
            }
            rs = stmt.executeQuery();
            while (rs.next()) {
                String type = rs.getString("type");
                types.add(type);
            }
        } catch (Exception e) {
            throw e;
        } finally {
            // Resources close in reverse order of opening; a failure while closing is printed and
            // does not replace the result or the rethrown error.
            try {
                if (rs != null)
                    rs.close();
                if (stmt != null)
                    stmt.close();
                if (c != null)
                    c.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return types;
    }

    @Override
    public HashMap<String, String> getProjectionParams(String imageId,
            String imageType) {
        // No projection parameters are given for TIMS, so callers always receive an empty map.
        HashMap<String , String> params = new LinkedHashMap<String,String>();
        return params;
    }

}
