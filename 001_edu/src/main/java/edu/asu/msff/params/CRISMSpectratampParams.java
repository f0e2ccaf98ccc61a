/*
 * Configures searches over CRISM records: it builds the searchable field list over three tables
 * joined on product_id_trunc, supplies the SQL used to list, count and randomly pick records, and
 * turns product ids and image types into browse TIFF, TRDR or DDR file paths. Option lists for
 * several dropdown fields are read from the database once, when the class loads. The image methods
 * look up one row in crism_browse_new, keyed by a truncated product id and a browse type converted
 * through ImageTypeLookup. getImageFile may then crop and scale the file through GDALTranslate,
 * using getMaxResolution to turn zoom into a scale.
 */
package edu.asu.msff.params;

import edu.asu.msff.DataField;
import edu.asu.msff.service.Database;
import edu.asu.msff.service.ImageTypeLookup;
import edu.asu.msff.service.Instrument;
import edu.asu.msff.util.GDALTranslate;
import edu.asu.msff.util.ResultData;
import edu.asu.msff.util.ResultRow;
import edu.asu.msff.util.Util;

import java.awt.geom.Point2D;
import java.io.File;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class CRISMSpectratampParams extends GenericStampParams implements StampParams {

  @Override
  protected void init() {
    // Sets the inherited settings that getRandomId reads: database handle, key column, the three
    // table names and the join condition.
    database = 1;
    primaryKey = "product_id";
    table1 = "crism_jmars";
    table2 = "crism_footprints";
    table3 = "crism_ddr";
    jmarsFields = table1+".*";
    jmarsFields2 = table2+".*";
    jmarsFields3 = table3+".*";
    // The static table-name fields below are set when the class loads, so they already hold their
    // values when an instance runs init. The condition ends with a space, so text added after it
    // stays separated.
    whereClause = crism+".product_id_trunc="+crism_footprints+".product_id_trunc and "+crism_ddr+".product_id_trunc="+crism_footprints+".product_id_trunc ";
    instrumentName = "CRISM";
  }

  /**
   * These must be declared above the static block, because static initializers run in textual
   * order and the block reads them.
   */
  private static String crism = "crism_jmars";
  private static String crism_footprints = "crism_footprints";
  private static String crism_ddr = "crism_ddr";

  /**
   * The static block fills these. They stay null if the host check skips loading or the host
   * lookup fails. The constructor then hands null option lists to DataField.
   */
  private static String[] volumeIds;
  private static String[] pointingModes;
  private static String[] productTypes;
  private static String[] years;

  static {
    try {
      System.out.println("Hostname: "+InetAddress.getLocalHost().getHostName());
      // Database-backed options load only on hosts whose name does not start with this prefix.
      if (!InetAddress.getLocalHost().getHostName().startsWith("devhost")) {
        volumeIds = initOptions("volume_id", crism, new String[] {"", "MCOCR_2101", "MROCR_2102", "MROCR_2103", "MROCR_2104", "MROCR_2105"});
        pointingModes = initOptions("mro_instrument_pointing_mode", crism, new String[] {"", "DYNAMIC POINTING", "FIXED POINTING"});
        productTypes = initOptions("product_type", crism, new String[] {"", "TARGETED_RDR"});
        years = initOptions("year", crism_ddr, new String[] {"", "2006", "2007", "2008", "2009", "2010", "2011", "2012"});
        System.out.println("Initialized crism values");
      }
    }
    catch(Exception e) {
      System.out.println("Unable to intialize crism values");
    }    
  }

  /**
   * Reads the distinct values of a column, sorted, and returns them after a leading empty entry.
   * It falls back to defaults when the query fails or yields fewer entries than defaults has. For
   * example, 3 database volume ids give 4 entries, fewer than the 6 defaults, so the defaults are
   * used; 7 ids give 8 entries and are kept. column and table are pasted into the SQL as given.
   */
  private static String[] initOptions(String column, String table, String[] defaults) {
    String[] vals = null;
    try {
      String query = "select distinct("+column+") from "+table+" order by "+column;
      ResultData data = Database.executeQuery(1, query);
      ArrayList<String> dbVals = new ArrayList<String>();
      Iterator it = data.iterator();
      while(it.hasNext()) {
        ResultRow row = (ResultRow) it.next();
        dbVals.add(row.getString(1));
      }
      // Slot 0 is the empty entry, to match the blank first entry of the default arrays.
      vals = new String[dbVals.size()+1];
      vals[0] = "";
      for(int i = 1; i < vals.length; i++) {
        vals[i] = dbVals.get(i-1);
      }
    }
    catch(Exception e) {
      e.printStackTrace();
    }
    finally {
      // The finally block runs after both success and failure, so a null result from a failed
      // query also takes the defaults.
      if (vals == null || vals.length < defaults.length) {
        System.out.println("CRISM: Using defaults for " + column);
        vals = defaults;    
      }
      else {
        System.out.println("CRISM values populated from database for: " + column);
      }
    }
    return vals;
  }
  /**
   * These fixed option lists are not loaded from the database. All but obsTypes begin with an
   * empty entry.
   */
  private static String[] pixelWidths = new String[] {"", "1", "2", "5", "10"};
  private static String[] frameRates = new String[] {"", "1", "3.75", "5", "15", "30"};
  private static String[] sensorIds = new String[] {"", "L", "S"};
  private static String[] samplingModes = new String[] {"", "HYPERSPEC", "MULTISPEC"};
  private static String[] wavelengthFilters = new String[] {"", "0", "1", "2", "3"};
  private static String[] obsTypes = new String[] {"ATO", "MSW", "MSP", "FRT", "FRS", "HRL", "HRS", "EPF", "HSP", "HSV"};
  private static String[] scanModes = new String[] {"", "EPF", "LONG", "SHORT"};
  /**
   * Root directory that every path built by getLocalImageFile and getImageFile starts with.
   */
  public static String CRISM_ROOT = "/mars/images/crism2/";

  public CRISMSpectratampParams(String edition, boolean internalUser) {
    DataField types = new DataField("Basic", "Observation Type", crism, "observation_type", "observationType", false, null, null, obsTypes, true, false);
    // For the msip edition, observation type and wavelength get defaults of FRT and L and move to
    // the Observation category. Any other edition keeps them under Basic with no default.
    if (edition.equalsIgnoreCase("msip")) {
      types.setDefaultValue("FRT");
      types.setCategory("Observation");
    }
    fields.add(types);
      
    DataField wavelength = new DataField("Basic", "Wavelength", crism, "mro_sensor_id", "sensorId", false, null, null, sensorIds, false, false);
    if (edition.equalsIgnoreCase("msip")) {
      wavelength.setDefaultValue("L");  
      wavelength.setCategory("Observation");
    }
    fields.add(wavelength);
    fields.add(new DataField("Basic", "Mars Year", crism, "mars_year", "marsYear", true, "27", "50", null, false, true));

    // observation fields
    fields.add(new DataField("Observation", "Product Type", crism, "product_type", "productType", false, null, null, productTypes, false, true));
    fields.add(new DataField("Observation", "Volume", crism, "volume_id", "volume", false, null, null, volumeIds, false, true));
    fields.add(new DataField("Observation", "Lines", crism, "lines", "lines", true, true));
    fields.add(new DataField("Observation", "Line Samples", crism, "line_samples", "lineSamples", true, true));
    fields.add(new DataField("Science", "Solar Distance", crism, "solar_distance", "solarDistnace", true, true));
    fields.add(new DataField("Observation", "Pixel Averaging Width", crism, "pixel_averaging_width", "pixelAveragingWidth", false, null, null, pixelWidths, false, true));
    fields.add(new DataField("Observation", "Instrument Pointing Mode", crism, "mro_instrument_pointing_mode", "pointingMode", false, null, null, pointingModes, false, true));
    fields.add(new DataField("Observation", "Scan Mode", crism, "scan_mode_id", "scanMode", false, null, null, scanModes, false, true));
    fields.add(new DataField("Observation", "Frame Rate", crism, "mro_frame_rate", "frameRate", false, null, null, frameRates, false, true)); 
    fields.add(new DataField("Observation", "Exposure (1-480)", crism, "mro_exposure_parameter", "exposure", true, true));
    fields.add(new DataField("Observation", "Sampling Mode", crism, "sampling_mode_id", "samplingMode", false, null, null, samplingModes, false, true));
    fields.add(new DataField("Observation", "Wavelength Filter", crism, "mro_wavelength_filter", "wavelengthFilter", false, null, null, wavelengthFilters, false, true));
    fields.add(new DataField("Observation", "Detector Temperature", crism, "mro_detector_temperature", "detectorTemperature", true, true));
    fields.add(new DataField("Observation", "Optical Bench Temperature", crism, "mro_optical_bench_temperature", "opticalBenchTemperature", true, true));
    fields.add(new DataField("Observation", "Spectrometer Housing Temperature", crism, "mro_spectrometer_housing_temp", "spectrometerHousingTemperature", true, true));
    fields.add(new DataField("Observation", "Sphere Temperature", crism, "mro_sphere_temperature", "sphereTemperature", true, true));
    fields.add(new DataField("Observation", "FPE Temperature", crism, "mro_fpe_temperature", "fpeTemperature", true, true));
    fields.add(new DataField("Observation", "Bands", crism, "bands", "bands", true, true));

    // science fields
    fields.add(new DataField("Science", "Year", crism, "year", "year", true, null, null, years, false, true));
    fields.add(new DataField("Science", "Day of Year (1-365)", crism, "doy", "doy", true, true));

    // The DDR-derived angles, MOLA values and solar time are read from crism_ddr. Most other
    // fields come from crism_jmars.
    DataField incidenceAngle = new DataField("Science", "Incidence Angle", crism_ddr, "incidence_angle", "incidenceAngle", true, "0", "180", null, false, true);
    incidenceAngle.setSimplifiedExpertRange(true);
    fields.add(incidenceAngle);

    DataField emissionAngle = new DataField("Science", "Emission Angle", crism_ddr, "emission_angle", "emissionAngle", true, "0", "180", null, false, true);
    emissionAngle.setSimplifiedExpertRange(true);
    fields.add(emissionAngle);

    DataField phaseAngle = new DataField("Science", "Phase Angle", crism_ddr, "phase_angle", "phaseAngle", true, "0", "180", null, false, true);
    phaseAngle.setSimplifiedExpertRange(true);
    fields.add(phaseAngle);

    DataField molaSlope = new DataField("Science", "MOLA Slope", crism_ddr, "mola_slope", "molaSlope", true, true);
    molaSlope.setSimplifiedExpertRange(true);
    fields.add(molaSlope);

    DataField molaElevation = new DataField("Science", "MOLA Elevation", crism_ddr, "mola_elev", "molaElevation", true, true);
    molaElevation.setSimplifiedExpertRange(true);
    fields.add(molaElevation);

    DataField solarTime = new DataField("Science", "Solar Time", crism_ddr, "solar_time", "solarTime", true, "0", "24", null, false, true);
    solarTime.setSimplifiedExpertRange(true);
    fields.add(solarTime);

    fields.add(new DataField("Science", "Solar Longitude", crism, "solar_longitude", "solarLongitude", true, "0", "360", null, false, true));

    // Indexes fields by name once all are added. A later field with the same name would replace an
    // earlier one in the map.
    for(DataField df : fields) {
      fieldMap.put(df.getFieldName(), df);
    }
  }

  @Override
  public String getRandomId() {
    String id = null;
    // Database handle 0 means no database, so the method returns null without querying.
    if (database == 0) return id;
    try {
      // With the init values this builds "select crism_jmars.product_id from crism_jmars,
      // crism_footprints, crism_ddr where <join> order by random() limit 1". The optional tables
      // are added only when they are non-empty.
      String query = "select "+table1+"."+primaryKey+" from "+table1;
      if (table2 != null && table2.length() > 0) {
        query += ", "+table2;
      }
      if (table3 != null && table3.length() > 0) {
        query += ", "+table3;
      }
      query += " where ";
      query += whereClause;
      query += " order by random() limit 1";
      ResultData data = Database.executeQuery(database, query);
      return data.getRow(0).getString(primaryKey);
    }
    catch(Exception e) {
      // Errors are printed and the method falls through to return null.
      e.printStackTrace();
    }
    return id;
  }

  @Override
  public String getSQL() {
    // Selects the product id aliased as id, the unqualified column p, and every column of
    // crism_jmars and crism_ddr, joined through crism_footprints. The string ends with a space, so
    // text added after it stays separated.
    String query = "select "+crism+".product_id as id, p, "+crism+".*, "+crism_ddr+".* from " +
                    crism_footprints+", "+crism + ", " + crism_ddr + " where " +
                    crism + ".product_id_trunc="+crism_footprints+".product_id_trunc and " + 
                    crism_ddr+".product_id_trunc="+crism_footprints+".product_id_trunc ";
    return query;
  }

  @Override
  public String getCountSQL() {
    // Uses the same three-table join as getSQL, so the count matches the rows getSQL returns.
    String query = "select count("+crism+".product_id) from "+crism_footprints+", "+crism+", "+crism_ddr+" where "+ 
                    crism+".product_id_trunc="+crism_footprints+".product_id_trunc and " + 
                    crism_ddr+".product_id_trunc="+crism_footprints+".product_id_trunc ";
    return query;
  }

  @Override
  public StampParams newInstance(boolean internal) {
    // Builds with edition "crism", so the msip defaults are not applied.
    return new CRISMSpectratampParams("crism", false);
  }

  @Override
  public StampParams newInstance(String edition, boolean internal) {
    return new CRISMSpectratampParams(edition, false);
  }

  @Override
  public String getPointsQuery(String filename, String imageType) {
    // The key is the first 14 characters, an underscore, then the character at index 20, so
    // filename needs at least 21 characters. For example, "ABCDEFGHIJKLMNOPQRSTUVW" gives
    // "ABCDEFGHIJKLMN_U".
    String query = "select minimum_latitude, maximum_latitude, minimum_longitude, maximum_longitude  from crism_browse_new where product_id_trunc='"+sqlEscape(filename.substring(0, 14))+"_"+sqlEscape(filename.substring(20, 21))+"' and browse_type='"+sqlEscape(imageType)+"'";    
    return query;
  }

  @Override
  public Long[] getImageSize(String id, String imageType, boolean internalUser) {
    // The display text is converted to a type code before use, because crism_browse_new stores
    // codes.
    imageType = ImageTypeLookup.convertTextToType(Instrument.CRISM, imageType);

    // The product_id searched is the first 21 characters of id, an underscore and the type code.
    // The code is also matched against browse_type.
    String query = "select lines, samples from crism_browse_new where product_id = '"+sqlEscape(id.substring(0, 21))+"_"+sqlEscape(imageType)+"' and browse_type = '"+sqlEscape(imageType)+"'";
    System.out.println("query = "+query);

    ResultData data = Database.executeQuery(database, query);
    ResultRow row = data.getRow(0);
    String lines = row.getString(1);
    String samples = row.getString(2);
    
    Long[] size = new Long[2];
    // Returns [lines, samples]. new Long throws NumberFormatException if a column is not numeric
    // text.
    size[0] = new Long(lines);
    size[1] = new Long(samples);
    return size;
  }

  @Override
  public String getLocalImageFile(String filename, String imageType) {
    imageType = ImageTypeLookup.convertTextToType(Instrument.CRISM, imageType);
    
    String query;
    String searchId = filename;
    // Same lookup as getImageSize, but it reads the product id and year_doy needed to build the
    // path.
    query = "select product_id, year_doy from crism_browse_new where product_id ='"+sqlEscape(searchId.substring(0, 21))+"_"+sqlEscape(imageType)+"' and browse_type = '"+sqlEscape(imageType)+"'";
    System.out.println("Query = "+query);
    ResultData data = Database.executeQuery(database, query);
    ResultRow row = data.getRow(0);
    String product_id = row.getString(1);
    String year_doy = row.getString(2);

    // The path is root + year_doy + "/browse/" + the first 11 characters of product_id + "/" +
    // product_id + ".tiff".
    String loc = CRISM_ROOT+year_doy+"/browse/";
    loc += product_id.substring(0, 11) + "/";
    loc += product_id + ".tiff";
    return loc;
  }

  @Override
  public String getImageFile(String filename, String imageType, double zoom, String startx, String starty, String width, String height, boolean internalUser) {
    String year_doy, product_id;
    String loc;

    // Three branches, chosen case-insensitively by the prefix of imageType: TRDR, DDR, or
    // otherwise a browse image.
    if (imageType.toUpperCase().startsWith("TRDR")) {
      String activity = "";
      // The leading % makes this a suffix match on product_id_trunc. Only the first returned row
      // is used.
      String query = "select year_doy, mro_activity_id, product_id from crism where product_id_trunc like '%"+sqlEscape(filename)+"'";
      System.out.println("Query = "+query);
      ResultData data = Database.executeQuery(database, query);
      ResultRow row = data.getRow(0);
      year_doy = row.getString(1);
      activity = row.getString(2);
      product_id = row.getString(3);
      // The path mixes pieces of product_id (characters 0-11, 0-14 and index 20) with the activity
      // id. A type ending in LBL picks the label file, any other the gzipped image.
      loc = CRISM_ROOT+year_doy+"/trdr/"+product_id.substring(0, 11)+"/stage/"+product_id.substring(0, 14)+"_"+activity+product_id.substring(20, 21)+"_trr3.";
      if (imageType.toUpperCase().endsWith("LBL")) {
        loc += "lbl";
      } 
      else {
        loc += "img.gz";
      }
      // The whole path is lowercased after it is built, so the case of database values does not
      // matter.
      loc = loc.toLowerCase();
    }
    else if (imageType.toUpperCase().startsWith("DDR")) {
      String query = "select year_doy, product_id from crism_ddr where product_id_trunc like '%"+sqlEscape(filename)+"'";
      System.out.println("Query = "+query);
      ResultData data = Database.executeQuery(database, query);
      ResultRow row = data.getRow(0);
      year_doy = row.getString(1);
      product_id = row.getString(2);
      loc = CRISM_ROOT+year_doy+"/ddr/"+product_id.substring(0, 11)+"/stage/"+product_id+".";
      if (imageType.toUpperCase().endsWith("LBL")) {
        // Unlike TRDR labels, DDR labels are gzipped.
        loc += "lbl.gz";
      } 
      else {
        loc += "img.gz";
      }
      loc = loc.toLowerCase();
    }
    else {
      imageType = ImageTypeLookup.convertTextToType(Instrument.CRISM, imageType);
      String query;
      String searchId;
      // Ids containing _IF or _DE are cut to their first 15 characters plus the character at index
      // 20. Any other id is used whole.
      if (filename.contains("_IF") || filename.contains("_DE")) {
        searchId = filename.substring(0, 15)+filename.substring(20, 21);
      } 
      else {
        searchId = filename;
      }
      query = "select product_id, year_doy from crism_browse_new where product_id_trunc ='"+sqlEscape(searchId)+"' and browse_type = '"+sqlEscape(imageType)+"'";
      System.out.println("Query = "+query);
      ResultData data = Database.executeQuery(database, query);
      ResultRow row = data.getRow(0);
      product_id = row.getString(1);
      year_doy = row.getString(2);
      loc = CRISM_ROOT+year_doy+"/browse/";
      loc += product_id.substring(0, 11) + "/";
      loc += product_id + ".tiff";
    }

    System.out.println("Loc is now: "+loc);
        
    File file = new File(loc);
    String fileName;
    fileName = loc;

    // Cropping happens only when start, width and height are all non-empty and neither width nor
    // height is "-1". Otherwise the full file path is returned.
    if (startx != null && startx.length() > 0 && starty != null && starty.length() > 0 && width != null && width.length() > 0 && !width.equals("-1") && height != null && height.length() > 0 && !height.equals("-1")) {
      // For example, zoom 4 at a maximum resolution of 100 gives 4*100/100 = 4. Zoom 0.5 at 200
      // gives 0.25, which is raised to 1, so scale never drops below 1.
      double scale = zoom * 100 / getMaxResolution(filename, imageType);
      if (scale < 1) {
        scale = 1.0;
      }
      // Types ending in NUM go through translateTIFF, all others through translate. The returned
      // file replaces the path.
      if (imageType.endsWith("NUM")) {
        file = GDALTranslate.translateTIFF(file.getAbsolutePath(), startx, starty, width, height, scale+"");
      }
      else {
        file = GDALTranslate.translate(file.getAbsolutePath(), startx, starty, width, height, scale+"");
      }
      fileName = file.getAbsolutePath();
    }
    return fileName;
  }
  

  @Override
  public double getMaxResolution(String filename, String imageType) {
    // The 2048 starting value is overwritten once the row is read.
    double maxPPD = 2048;
    imageType = ImageTypeLookup.convertTextToType(Instrument.CRISM, imageType);
    String query;
    String searchId;
    if (filename.contains("_IF") || filename.contains("_DE")) {
      searchId = filename.substring(0, 15)+filename.substring(20, 21);
    } 
    else {
      searchId = filename;
    }
    query = "select minimum_longitude, maximum_longitude, minimum_latitude, maximum_latitude, samples from crism_browse_new where product_id_trunc='"+sqlEscape(searchId)+"' and browse_type='"+sqlEscape(imageType)+"'";
    
    System.out.println("query = "+query);
    ResultData data = Database.executeQuery(database, query);
    ResultRow row = data.getRow(0);
    // Both points use maximum_latitude, so the distance runs between the two longitudes at that
    // latitude. samples divided by the value Util.distance returns gives pixels per unit. For
    // example, 600 samples over a distance of 3 gives 200. A zero distance yields Infinity under
    // double division.
    Point2D minPoint = new Point2D.Double(row.getDouble("minimum_longitude"), row.getDouble("maximum_latitude"));
    Point2D maxPoint = new Point2D.Double(row.getDouble("maximum_longitude"), row.getDouble("maximum_latitude"));
    double samples = row.getDouble("samples");
    double dist = Util.distance(minPoint, maxPoint);
    maxPPD = samples/dist;
    
    return maxPPD;
  }

  @Override
  public HashMap<String, String> getLayerParams() {
    // LinkedHashMap keeps insertion order, though the declared return type is HashMap.
    HashMap<String, String> parameters = new LinkedHashMap<String, String>();
    parameters.put("RENDER_MENU_SEPARATOR", "#");
    return parameters;
  }

  @Override
  public String[] getBrowseURLs(String filename) {
    String[] httpPath = new String[1];
    // planetViewURL is inherited. The filename is appended unchanged.
    httpPath[0] = planetViewURL + "crism/" + filename;
    return httpPath;
  }

  @Override
  public List<String> getImageTypes(String imageId, String version) throws Exception {
    Connection c = null;
    Statement stmt = null;
    ResultSet rs = null;
    List<String> imageTypes = new ArrayList<String>();
    try {
      c = Database.getPGConnection();
      stmt = c.createStatement();
      rs = null;
      // A comma-separated list builds an IN clause of keys, each made like getPointsQuery's: the
      // first 14 characters, an underscore and the character at index 20. Every id therefore needs
      // at least 21 characters.
      if(imageId.contains(",")) {
        String ids[] = imageId.split(",");
        String imageIds = "";
        for(String id : ids) {
          imageIds += "'"+sqlEscape(id.substring(0, 14))+"_"+sqlEscape(id.substring(20, 21))+"',";
        }
        // Drops the trailing comma left by the loop. With "a...,b..." the list becomes
        // 'key1','key2'.
        imageIds = imageIds.substring(0, imageIds.length()-1);
        String query = "select distinct(browse_type) from crism_browse_new where product_id_trunc in ("+imageIds+") order by browse_type";
        System.out.println("Query = "+query );
        rs = stmt.executeQuery(query);
        while(rs.next()) {
          String type = rs.getString("browse_type");
          type = ImageTypeLookup.convertTypeToText(Instrument.CRISM, type);
          // Two stored codes can convert to the same text, so duplicates are skipped here. The
          // single-id branch keeps every row in database order.
          if (!imageTypes.contains(type)) {
            imageTypes.add(type);
          }
        }
      }
      else {
        String query = "select browse_type from crism_browse_new where product_id_trunc='"+sqlEscape(imageId.substring(0, 14))+"_"+sqlEscape(imageId.substring(20, 21))+"'";
        System.out.println("Query = "+query );
        rs = stmt.executeQuery(query);
        while(rs.next()) {
          String type = rs.getString("browse_type");
          type = ImageTypeLookup.convertTypeToText(Instrument.CRISM, type);
          imageTypes.add(type);
        }
      }
      c.close();
    }
    catch(Exception e) {
      // Errors are rethrown to the caller after the finally block closes resources.
      throw e;
    }
    finally {
      // Closes the result set, statement and connection in that order. Close errors are printed,
      // not thrown.
      try {
        if (rs != null) {
          rs.close();
        }
        if (stmt != null) {
          stmt.close();
        }
        if (c != null) {
          c.close();
        }
      }
      catch(Exception e) {
        e.printStackTrace();
      }
    }
    return imageTypes;
  }

  @Override
  public HashMap<String, String> getProjectionParams(String imageId, String imageType) {
    imageType = ImageTypeLookup.convertTextToType(Instrument.CRISM, imageType);
    HashMap<String, String> params = new LinkedHashMap<String, String>();
    // Every type is clipped to its path. Types whose code ends in NUM are also marked numeric,
    // with an empty unit.
    params.put("clip_to_path", "true");
    if (imageType.endsWith("NUM")) {
      params.put("numeric", "1");
      params.put("units", "");
      params.put("unit_desc", "count?");
    }
    return params;
  }

  // doubles single quotes so a value can sit inside a quoted SQL literal; null passes through
  private static String sqlEscape(String value) {
    return value == null ? null : value.replace("'", "''");
  }
}
