/*
 * Answers HTTP GET and POST requests by looking up the outline points of one image and writing
 * them out through OutputHandler as a flat array of x/y doubles. doPost reads the id, instrument,
 * imageType and east parameters, picks a StampParams template from the Instrument enum, and hands
 * them to retrievePoints. retrievePoints selects a database connection and a row-reading rule from
 * the instrument name and runs the query the template builds. It either takes points straight from
 * the columns or computes four corners from projection values through one of the find...Corners
 * methods and a Projection. It may then reorder the last four points through orientPoints. The
 * static conversion helpers at the end share no state with each other or with the servlet.
 */
package edu.asu.msff.service;

import edu.asu.msff.params.NewThemisStampParams;
import edu.asu.msff.params.StampParams;
import edu.asu.msff.util.EquiRectangular;
import edu.asu.msff.util.ExecutionTimer;
import edu.asu.jmars.util.HVector;
import edu.asu.msff.util.OutputHandler;
import edu.asu.msff.util.PolarStereographic;
import edu.asu.msff.util.Projection;
import edu.asu.msff.util.Sinusoidal;

import java.awt.geom.Point2D;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.postgis.Geometry;
import org.postgis.LineString;
import org.postgis.PGgeometry;
import org.postgis.Point;

/**
 * Holds no instance fields, and all point and projection logic is static, so retrievePoints and
 * the corner methods can be called without a servlet instance, as main does.
 */
public class PointFetcher extends HttpServlet implements Servlet {
  
  static final long serialVersionUID = 1;
  
  /**
   * Orientation codes accepted by orientPoints as newOrientation; its switch matches on these
   * values, so they must stay distinct, and any other value leaves the points in their original
   * order.
   */
  static final int ROTATE_180 = 0;
  static final int HFLIP = 1;
  static final int VFLIP = 2;

  static {
    // Loading both JDBC driver classes when this class is initialised registers them with
    // DriverManager; a failure is only printed, so the servlet class still loads without a driver.
    try {
      Class.forName("com.mysql.jdbc.Driver");
      Class.forName("org.postgresql.Driver");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * GET requests go through doPost, so both methods accept the same parameters and produce the
   * same output.
   */
  @Override
  protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
  {
		doPost(request, response);
	}
	
  /**
   * Writes an HTML help page that lists the parameters and example links; any exception while
   * writing is printed, not thrown, so the request still completes normally.
   */
  private void displayUsageInfo(HttpServletRequest request,
      HttpServletResponse response) {
    
    try {
      response.setContentType("text/html");
      ServletOutputStream sos = response.getOutputStream();
      
      sos.println("<pre>Description:");
      sos.println("   This service returns frame or framelet points used to render an image at the proper");
      sos.println("   lat/lon coordinates in JMARS.");
      sos.println("   The only output format currently supported is JAVA.");
      sos.println("");
      sos.println("Parameters: ");
      sos.println("   instrument :  (Required) Example: THEMIS");
      sos.println("   id :          (Required) Example: I00816001");
      sos.println("   imageType :   (Optional) Example: BWS, BTR, D9674");
      sos.println("");
      sos.println("Examples:</pre> ");
      // Each example link is built from the current request URL, so it points back at this servlet
      // wherever it is mounted, with only the query string added.
      sos.println("<a href=\"" + request.getRequestURL().toString()
          + "?instrument=themis&id=I00816001\">Look up points for a THEMIS image</a><p>");
      sos.println("<a href=\"" + request.getRequestURL().toString()
          + "?instrument=moc&id=M0301113\">Look up points for a MOC image</a><p>");
      sos.println("<a href=\"" + request.getRequestURL().toString()
          + "?instrument=ctx&id=P07_003763_1669_XN_13S044W\">Look up points for a CTX image</a><p>");
      sos.println("<a href=\"" + request.getRequestURL().toString()
          + "?instrument=hirise&id=PSP_001334_2215_RGB\">Look up points for a HiRISE image</a><p>");
      sos.println("<a href=\"" + request.getRequestURL().toString()
          + "?instrument=viking&id=004B04\">Look up points for a Viking image</a><p>");
      
      sos.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   * Without both id and instrument it shows the usage page. Otherwise it gets the points,
   * optionally turns x into 360 - x, interleaves x and y into one double array, writes them, and
   * records statistics.
   */
  protected void doPost(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {
    
    // The timer starts before authentication and is passed to both Authenticate and StatTracker,
    // so the recorded time covers the whole request.
    ExecutionTimer timer = new ExecutionTimer();
    // internalUser chooses which parameter template the instrument supplies, and it is passed on
    // to retrievePoints and to the statistics.
    boolean internalUser = Authenticate.isAuthenticated(request, timer);
    
    String filename = request.getParameter("id");
    String instrumentStr = request.getParameter("instrument");
    
    // A missing id or instrument returns only the help page; no query runs and no statistics are
    // recorded for such a request.
    if (filename == null || instrumentStr == null) {
      displayUsageInfo(request, response);
    } else {
      // The lower-case name is what retrievePoints compares, though it compares
      // case-insensitively; the enum lookup below upper-cases it again.
      instrumentStr = instrumentStr.toLowerCase();
      String imageType = request.getParameter("imageType");
      // A null imageType becomes an empty string so that the startsWith checks in retrievePoints
      // can run on it.
      if (imageType == null) {
        imageType = "";
      }
      
      // Enum.valueOf throws IllegalArgumentException for a name with no matching constant, and
      // that exception leaves doPost uncaught.
      Instrument instrument = Instrument.valueOf(instrumentStr
          .toUpperCase());
      
      StampParams stampTemplate = instrument.params(internalUser);
      
      Point2D.Double apts[] = retrievePoints(stampTemplate, instrumentStr,
          filename, imageType, internalUser);
      
      // The output holds x then y for each point, in point order. For example, points (10,5) and
      // (20,6) become [10, 5, 20, 6].
      double[] dpts = new double[apts.length * 2];
      
      // east becomes true only when the parameter is present and equals "true" in any letter case;
      // any other value leaves the x values as read.
      boolean east = false;
      String eastLon = request.getParameter("east");
      if (eastLon != null) {
        if (eastLon.equalsIgnoreCase("true")) {
          east = true;
        }
      }
      
      for (int i = 0; i < apts.length; i++) {
        if (east) {
          // With east set, each x is mirrored as 360 - x, so 45.0 is written as 315.0; y is never
          // changed.
          dpts[2 * i] = 360.0 - apts[i].getX();
        } else {
          dpts[2 * i] = apts[i].getX();
        }
        dpts[2 * i + 1] = apts[i].getY();
      }
      
      // Statistics are recorded only after output returns, so an exception thrown while writing
      // skips them.
      OutputHandler.output(request, response, dpts);
      StatTracker.recordStats(request, timer, internalUser, false);
    }
  }

  /**
   * Picks a connection and a way of reading rows by comparing the instrument name
   * case-insensitively against each branch in turn. The final else covers any name not listed.
   * Most branches append four points per row from columns 1 to 8. Some read one row and compute
   * four corners from projection columns, and the framelet branches add one point per row. Any
   * exception becomes an IllegalStateException after the connection is closed. Orientation fixes
   * for the last four points are applied after reading.
   */
  public static Point2D.Double[] retrievePoints(StampParams stampTemplate,
      String instrument, String filename, String imageType,
      boolean internalUser) {
    
    Connection c = null;
    Statement s = null;
    // Set by any exception, including one raised while closing the connection; the
    // IllegalStateException is thrown only after the finally block, so the connection is closed
    // first.
    boolean errorOccured = false;
    // Set by branches whose corners need swapping left to right; the swap is applied once all rows
    // are read, and digital_globe is excluded from it below.
    boolean flipNeeded = false;
    // Declared outside the try so the error message can include the query; it is still null if the
    // failure happens before the query is built.
    String query = null;
    
    ArrayList<Point2D.Double> pts = new ArrayList<Point2D.Double>();
    
    try {
      
      if (instrument.equalsIgnoreCase("moc")) {
        // Inserts a slash after the first three characters, so "M0301113" becomes "M03/01113"; an
        // id shorter than three characters throws StringIndexOutOfBoundsException, which ends as
        // the IllegalStateException below.
        filename = filename.substring(0, 3) + "/" + filename.substring(3);
        c = Database.getTHEMIS2Connection();
        s = c.createStatement();
        query = stampTemplate.getPointsQuery(filename, imageType);
        
        System.out.println(query);
        ResultSet rs = s.executeQuery(query);
        
        // Each row yields four points from the column pairs (1,2), (3,4), (5,6), (7,8); n rows
        // give 4n points, one corner group after another.
        while (rs.next()) {
          pts.add(new Point2D.Double(rs.getDouble(1), rs.getDouble(2)));
          pts.add(new Point2D.Double(rs.getDouble(3), rs.getDouble(4)));
          pts.add(new Point2D.Double(rs.getDouble(5), rs.getDouble(6)));
          pts.add(new Point2D.Double(rs.getDouble(7), rs.getDouble(8)));
        }
      } else if (instrument.equalsIgnoreCase("digital_globe")) {
        c = Database.getEarthConnection();
        s = c.createStatement();
        query = stampTemplate.getPointsQuery(filename, imageType);
        
        System.out.println(query);
        ResultSet rs = s.executeQuery(query);
        
        while (rs.next()) {
          pts.add(new Point2D.Double(rs.getDouble(1), rs.getDouble(2)));
          pts.add(new Point2D.Double(rs.getDouble(3), rs.getDouble(4)));
          pts.add(new Point2D.Double(rs.getDouble(5), rs.getDouble(6)));
          pts.add(new Point2D.Double(rs.getDouble(7), rs.getDouble(8)));
        }
        // digital_globe sets flipNeeded, but the horizontal flip below skips this instrument; the
        // vertical flip is applied to it instead.
        flipNeeded = true;
      } else if (instrument.equalsIgnoreCase("viking")) {
        c = Database.getTHEMIS2Connection();
        s = c.createStatement();
        query = stampTemplate.getPointsQuery(filename, imageType);
        
        System.out.println(query);
        ResultSet rs = s.executeQuery(query);
        
        while (rs.next()) {
          pts.add(new Point2D.Double(rs.getDouble(1), rs.getDouble(2)));
          pts.add(new Point2D.Double(rs.getDouble(3), rs.getDouble(4)));
          pts.add(new Point2D.Double(rs.getDouble(5), rs.getDouble(6)));
          pts.add(new Point2D.Double(rs.getDouble(7), rs.getDouble(8)));
        }
      } else if (instrument.equalsIgnoreCase("themis")) {
        // An imageType starting with "TI" reads bounding values and builds four corners; every
        // other type reads framelet points from a different connection.
        if (imageType.startsWith("TI")) {
          c = Database.getPGConnection();
          s = c.createStatement();
          query = stampTemplate.getPointsQuery(filename, imageType);
          
          System.out.println(query);
          ResultSet rs = s.executeQuery(query);
          
        while (rs.next()) {
          // The values read from northern_longitude and southern_longitude become the y of the
          // points. The west and east columns are mirrored to 360 - value, so western_longitude 10
          // gives x 350.
          double north = rs.getDouble("northern_longitude");
          double south = rs.getDouble("southern_longitude");
          double west = 360.0 - rs.getDouble("western_longitude");
          double east = 360.0 - rs.getDouble("eastern_longitude");
          
          // Corners are added as (west, south), (east, south), (west, north), (east, north): one
          // edge as a left/right pair, then the opposite edge, which is the grouping orientPoints
          // swaps.
          pts.add(new Point2D.Double(west, south));
          pts.add(new Point2D.Double(east, south));
          pts.add(new Point2D.Double(west, north));
          pts.add(new Point2D.Double(east, north));
        }
        } else {
          c = Database.getTHEMIS3Connection();
          s = c.createStatement();
          query = stampTemplate.getPointsQuery(filename, imageType);
          
          System.out.println(query);
          
          ResultSet rs = s.executeQuery(query);
          int frameId;
          // One point per row from columns 1 and 2; rows with framelet_id 0 are skipped, so the
          // count need not be a multiple of four. This instrument never reaches orientPoints.
          while (rs.next()) {
            frameId = rs.getInt("framelet_id");
            if (frameId == 0)
              continue;
            pts.add(new Point2D.Double(rs.getDouble(1), rs.getDouble(2)));
          }
          
        }
      } else if (instrument.equalsIgnoreCase("themis_ti")) {
        // Same handling as the themis branch: bounding corners for "TI" types and framelet points
        // otherwise.
        if (imageType.startsWith("TI")) {
          c = Database.getPGConnection();
          s = c.createStatement();
          query = stampTemplate.getPointsQuery(filename, imageType);
          
          System.out.println(query);
          ResultSet rs = s.executeQuery(query);
          
          while (rs.next()) {
            double north = rs.getDouble("northern_longitude");
            double south = rs.getDouble("southern_longitude");
            double west = 360.0 - rs.getDouble("western_longitude");
            double east = 360.0 - rs.getDouble("eastern_longitude");
            
            pts.add(new Point2D.Double(west, south));
            pts.add(new Point2D.Double(east, south));
            pts.add(new Point2D.Double(west, north));
            pts.add(new Point2D.Double(east, north));
          }
        } else {
          c = Database.getTHEMIS3Connection();
          s = c.createStatement();
          query = stampTemplate.getPointsQuery(filename, imageType);
          
          System.out.println(query);
          
          ResultSet rs = s.executeQuery(query);
          int frameId;
          while (rs.next()) {
            frameId = rs.getInt("framelet_id");
            if (frameId == 0)
              continue;
            pts.add(new Point2D.Double(rs.getDouble(1), rs.getDouble(2)));
          }
          
        }
      } else if (instrument.equalsIgnoreCase("new_themis")) {
        // The template must be a NewThemisStampParams; any other StampParams type causes a
        // ClassCastException, which ends as the IllegalStateException below. isProjected decides
        // between computed corners and framelet points.
        if (((NewThemisStampParams) stampTemplate).isProjected(filename,
            imageType)) {
          c = Database.getPGConnection();
          s = c.createStatement();
          query = stampTemplate.getPointsQuery(filename, imageType);
          
          System.out.println(query);
          ResultSet rs = s.executeQuery(query);
          
          // Only the first row is used, and the return value of next() is not checked, so an empty
          // result leaves the corner method reading columns with no current row.
          rs.next();
          
          Point2D[] corners = findTHEMISCorners(rs);
          
          for (int i = 0; i < corners.length; i++) {
            // The cast needs Projection.lonLat to have returned Point2D.Double; any other Point2D
            // subtype raises ClassCastException, which is caught below.
            pts.add((Point2D.Double) corners[i]);
          }
          
        } else {
          c = Database.getPGConnection();
          s = c.createStatement();
          query = stampTemplate.getPointsQuery(filename, imageType);
          
          System.out.println(query);
          ResultSet rs = s.executeQuery(query);
          
          int frameId;
          // Framelet points are read exactly as in the themis branch, skipping framelet_id 0, but
          // from the PG connection.
          while (rs.next()) {
            frameId = rs.getInt("framelet_id");
            if (frameId == 0)
              continue;
            pts.add(new Point2D.Double(rs.getDouble(1), rs.getDouble(2)));
          }
        }
      } else if (instrument.equalsIgnoreCase("hirise")) {
        c = Database.getPGConnection();
        s = c.createStatement();
        query = stampTemplate.getPointsQuery(filename, imageType);
        
        System.out.println(query);
        ResultSet rs = s.executeQuery(query);
        
        // Pairs are read in reverse column order, (7,8), (5,6), (3,4), (1,2), so the last pair in
        // the row becomes the first point.
        while (rs.next()) {
          pts.add(new Point2D.Double(rs.getDouble(7), rs.getDouble(8)));
          pts.add(new Point2D.Double(rs.getDouble(5), rs.getDouble(6)));
          pts.add(new Point2D.Double(rs.getDouble(3), rs.getDouble(4)));
          pts.add(new Point2D.Double(rs.getDouble(1), rs.getDouble(2)));
        }
      } else if (instrument.equalsIgnoreCase("hirise_full")) {
        // hirise_full and hirise_dtm both compute four corners from the first row through
        // findDTMCorners.
        c = Database.getPGConnection();
        s = c.createStatement();
        query = stampTemplate.getPointsQuery(filename, imageType);
        
        System.out.println(query);
        ResultSet rs = s.executeQuery(query);
        
        rs.next();
        
        Point2D[] corners = findDTMCorners(rs);
        
        for (int i = 0; i < corners.length; i++) {
          pts.add((Point2D.Double) corners[i]);
        }
      } else if (instrument.equalsIgnoreCase("hirise_anaglyph")
          || instrument.equalsIgnoreCase("anaglyph")) {
        
        c = Database.getPGConnection();
        s = c.createStatement();
        query = stampTemplate.getPointsQuery(filename, imageType);
        
        System.out.println(query);
        ResultSet rs = s.executeQuery(query);
        
        while (rs.next()) {
          pts.add(new Point2D.Double(rs.getDouble(1), rs.getDouble(2)));
          pts.add(new Point2D.Double(rs.getDouble(3), rs.getDouble(4)));
          pts.add(new Point2D.Double(rs.getDouble(5), rs.getDouble(6)));
          pts.add(new Point2D.Double(rs.getDouble(7), rs.getDouble(8)));
        }
      } else if (instrument.equalsIgnoreCase("hirise_dtm")) {
        c = Database.getPGConnection();
        s = c.createStatement();
        query = stampTemplate.getPointsQuery(filename, imageType);
        
        System.out.println(query);
        ResultSet rs = s.executeQuery(query);
        
        rs.next();
        
        Point2D[] corners = findDTMCorners(rs);
        
        for (int i = 0; i < corners.length; i++) {
          pts.add((Point2D.Double) corners[i]);
        }
      } else if (instrument.equalsIgnoreCase("lroc_nac_mosaic")) {
        // Computes the four corners from the first row on the Moon connection through
        // findLROCNACMosaicCorners.
        c = Database.getMoonConnection();
        s = c.createStatement();
        query = stampTemplate.getPointsQuery(filename, imageType);
        
        System.out.println(query);
        ResultSet rs = s.executeQuery(query);
        
        rs.next();
        
        Point2D[] corners = findLROCNACMosaicCorners(rs);
        
        for (int i = 0; i < corners.length; i++) {
          pts.add((Point2D.Double) corners[i]);
        }
      } else if (instrument.equalsIgnoreCase("mdis")) {
        // findMDISCorners returns corners that the horizontal flip requested here reorders again;
        // the combined result is traced in findMDISCorners.
        c = Database.getMercuryConnection();
        s = c.createStatement();
        query = stampTemplate.getPointsQuery(filename, imageType);
        
        System.out.println(query);
        ResultSet rs = s.executeQuery(query);
        
        rs.next();
        
        Point2D[] corners = findMDISCorners(rs);
        
        for (int i = 0; i < corners.length; i++) {
          pts.add((Point2D.Double) corners[i]);
        }
        flipNeeded = true;
      } else if (instrument.equalsIgnoreCase("hrsc")
          || instrument.equalsIgnoreCase("hrsc_dtm")
          || instrument.equalsIgnoreCase("color_hrsc")
          || instrument.equalsIgnoreCase("numeric_hrsc")) {
        // The four HRSC names share one reading path. findHRSCCorners picks sinusoidal,
        // equidistant or stereographic conversion from the row's map_projection_type.
        c = Database.getPGConnection();
        Statement stmt = c.createStatement();
        query = stampTemplate.getPointsQuery(filename, imageType);
        
        System.out.println(query);
        ResultSet rs = stmt.executeQuery(query);
        
        rs.next();
        
        Point2D.Double[] corners = findHRSCCorners(rs);
        
        for (int i = 0; i < corners.length; i++) {
          pts.add(corners[i]);
        }
      } else if (instrument.equalsIgnoreCase("phobos_hrsc")) {
        // phobos_hrsc reads the same way as the hrsc group, through findHRSCCorners on the first
        // row.
        c = Database.getPGConnection();
        Statement stmt = c.createStatement();
        query = stampTemplate.getPointsQuery(filename, imageType);
        
        System.out.println(query);
        ResultSet rs = stmt.executeQuery(query);
        
        rs.next();
        
        Point2D.Double[] corners = findHRSCCorners(rs);
        
        for (int i = 0; i < corners.length; i++) {
          pts.add(corners[i]);
        }
      } else if (instrument.equalsIgnoreCase("mosaic")) {
        c = Database.getTHEMIS2Connection();
        s = c.createStatement();
        query = stampTemplate.getPointsQuery(filename, imageType);
        
        System.out.println(query);
        ResultSet rs = s.executeQuery(query);
        
        while (rs.next()) {
          pts.add(new Point2D.Double(rs.getDouble(1), rs.getDouble(2)));
          pts.add(new Point2D.Double(rs.getDouble(3), rs.getDouble(4)));
          pts.add(new Point2D.Double(rs.getDouble(5), rs.getDouble(6)));
          pts.add(new Point2D.Double(rs.getDouble(7), rs.getDouble(8)));
        }
        
      } else if (instrument.equalsIgnoreCase("map")) {
        // Returns four fixed points without any query, so stampTemplate is not used and c stays
        // null, which the finally block tolerates. The x values are 359 and 180 and the y values
        // are -89 and 89.
        pts.add(new Point2D.Double(359.0, -89.0));
        pts.add(new Point2D.Double(180.0, -89.0));
        pts.add(new Point2D.Double(359.0, 89.0));
        pts.add(new Point2D.Double(180.0, 89.0));
      } else if (instrument.equalsIgnoreCase("apollo")) {
        c = Database.getMoonConnection();
        s = c.createStatement();
        query = stampTemplate.getPointsQuery(filename, imageType);
        
        System.out.println(query);
        ResultSet rs = s.executeQuery(query);
        
        while (rs.next()) {
          pts.add(new Point2D.Double(rs.getDouble(1), rs.getDouble(2)));
          pts.add(new Point2D.Double(rs.getDouble(3), rs.getDouble(4)));
          pts.add(new Point2D.Double(rs.getDouble(5), rs.getDouble(6)));
          pts.add(new Point2D.Double(rs.getDouble(7), rs.getDouble(8)));
        }
      } else if (instrument.equalsIgnoreCase("lroc")) {
        // Rows give four points each, as in the apollo branch; flipNeeded then swaps the last four
        // left to right.
        c = Database.getMoonConnection();
        s = c.createStatement();
        query = stampTemplate.getPointsQuery(filename, imageType);
        
        System.out.println(query);
        ResultSet rs = s.executeQuery(query);
        while (rs.next()) {
          pts.add(new Point2D.Double(rs.getDouble(1), rs.getDouble(2)));
          pts.add(new Point2D.Double(rs.getDouble(3), rs.getDouble(4)));
          pts.add(new Point2D.Double(rs.getDouble(5), rs.getDouble(6)));
          pts.add(new Point2D.Double(rs.getDouble(7), rs.getDouble(8)));
        }
        flipNeeded = true;
      } else if (instrument.equalsIgnoreCase("aster")) {
        c = Database.getEarthConnection();
        s = c.createStatement();
        query = stampTemplate.getPointsQuery(filename, imageType);
        
        System.out.println(query);
        ResultSet rs = s.executeQuery(query);
        
        while (rs.next()) {
          pts.add(new Point2D.Double(rs.getDouble(1), rs.getDouble(2)));
          pts.add(new Point2D.Double(rs.getDouble(3), rs.getDouble(4)));
          pts.add(new Point2D.Double(rs.getDouble(5), rs.getDouble(6)));
          pts.add(new Point2D.Double(rs.getDouble(7), rs.getDouble(8)));
        }
        
        flipNeeded = true;
      } else if (instrument.equalsIgnoreCase("aster_gtm")) {
        // Same reading as the aster branch, except the query is not printed.
        c = Database.getEarthConnection();
        s = c.createStatement();
        query = stampTemplate.getPointsQuery(filename, imageType);
        
        ResultSet rs = s.executeQuery(query);
        
        while (rs.next()) {
          pts.add(new Point2D.Double(rs.getDouble(1), rs.getDouble(2)));
          pts.add(new Point2D.Double(rs.getDouble(3), rs.getDouble(4)));
          pts.add(new Point2D.Double(rs.getDouble(5), rs.getDouble(6)));
          pts.add(new Point2D.Double(rs.getDouble(7), rs.getDouble(8)));
        }
        flipNeeded = true;
      } else if (instrument.equalsIgnoreCase("custom")) {
        c = Database.getCollabConnection();
        s = c.createStatement();
        query = stampTemplate.getPointsQuery(filename, imageType);
        
        System.out.println(query);
        ResultSet rs = s.executeQuery(query);
        
        // Column pairs are read as (1,2), (3,4), (7,8), (5,6), so the last two points of each row
        // come in the reverse of column order.
        while (rs.next()) {
          pts.add(new Point2D.Double(rs.getDouble(1), rs.getDouble(2)));
          pts.add(new Point2D.Double(rs.getDouble(3), rs.getDouble(4)));
          pts.add(new Point2D.Double(rs.getDouble(7), rs.getDouble(8)));
          pts.add(new Point2D.Double(rs.getDouble(5), rs.getDouble(6)));
        }
      } else if (instrument.equalsIgnoreCase("goes")) {
        c = Database.getEarthXConnection();
        s = c.createStatement();
        query = stampTemplate.getPointsQuery(filename, imageType);
        
        System.out.println(query);
        
        ResultSet rs = s.executeQuery(query);
        
        while (rs.next()) {
          pts.add(new Point2D.Double(rs.getDouble(1), rs.getDouble(2)));
          pts.add(new Point2D.Double(rs.getDouble(3), rs.getDouble(4)));
          pts.add(new Point2D.Double(rs.getDouble(5), rs.getDouble(6)));
          pts.add(new Point2D.Double(rs.getDouble(7), rs.getDouble(8)));
        }
        flipNeeded = true;
      } else if (instrument.equalsIgnoreCase("old_tims")) {
        c = Database.getEarthConnection();
        s = c.createStatement();
        query = stampTemplate.getPointsQuery(filename, imageType);
        
        System.out.println(query);
        
        ResultSet rs = s.executeQuery(query);
        
        while (rs.next()) {
          pts.add(new Point2D.Double(rs.getDouble(1), rs.getDouble(2)));
          pts.add(new Point2D.Double(rs.getDouble(3), rs.getDouble(4)));
          pts.add(new Point2D.Double(rs.getDouble(5), rs.getDouble(6)));
          pts.add(new Point2D.Double(rs.getDouble(7), rs.getDouble(8)));
        }
        flipNeeded = true;
      } else if (instrument.equalsIgnoreCase("tims")) {
        // tims sets flipNeeded and is also named in the vertical flip below, so both swaps apply;
        // for [a,b,c,d] the result is [d,c,b,a].
        c = Database.getEarthConnection();
        s = c.createStatement();
        query = stampTemplate.getPointsQuery(filename, imageType);
        
        System.out.println(query);
        
        ResultSet rs = s.executeQuery(query);
        
        while (rs.next()) {
          pts.add(new Point2D.Double(rs.getDouble(1), rs.getDouble(2)));
          pts.add(new Point2D.Double(rs.getDouble(3), rs.getDouble(4)));
          pts.add(new Point2D.Double(rs.getDouble(5), rs.getDouble(6)));
          pts.add(new Point2D.Double(rs.getDouble(7), rs.getDouble(8)));
        }
        flipNeeded = true;
      } else if (instrument.equalsIgnoreCase("PROJ_VIKING")) {
        // Uses the PG connection but the same corner computation as the Dawn instruments, and
        // requests the horizontal flip.
        c = Database.getPGConnection();
        s = c.createStatement();
        query = stampTemplate.getPointsQuery(filename, imageType);
        
        System.out.println(query);
        
        ResultSet rs = s.executeQuery(query);
        
        rs.next();
        
        Point2D[] corners = findDawnCorners(rs);
        
        for (int i = 0; i < corners.length; i++) {
          pts.add((Point2D.Double) corners[i]);
        }
        
        flipNeeded = true;
      } else if (instrument.equalsIgnoreCase("FC")
          || instrument.equalsIgnoreCase("dawn_interim")
          || instrument.equalsIgnoreCase("VIR")
          || instrument.equalsIgnoreCase("Dawn_Claudia_FC")
          || instrument.equalsIgnoreCase("Dawn_IAU_FC")
          || instrument.equalsIgnoreCase("Dawn_Paul_FC")
          || instrument.equalsIgnoreCase("Ceres_FC")
          || instrument.equalsIgnoreCase("Dawn_Ceres_FC")) {
        // Every name in this group reads the first row from the Dawn connection into four corners
        // through findDawnCorners, then requests the horizontal flip.
        c = Database.getDawnConnection();
        s = c.createStatement();
        query = stampTemplate.getPointsQuery(filename, imageType);
        
        System.out.println(query);
        
        ResultSet rs = s.executeQuery(query);
        
        rs.next();
        
        Point2D[] corners = findDawnCorners(rs);
        
        for (int i = 0; i < corners.length; i++) {
          pts.add((Point2D.Double) corners[i]);
        }
        
        flipNeeded = true;
      } else if (instrument.equalsIgnoreCase("ctx")) {
        c = Database.getPGConnection();
        s = c.createStatement();
        query = stampTemplate.getPointsQuery(filename, imageType);
        
        System.out.println(query);
        
        ResultSet rs = s.executeQuery(query);
        
        while (rs.next()) {
          pts.add(new Point2D.Double(rs.getDouble(1), rs.getDouble(2)));
          pts.add(new Point2D.Double(rs.getDouble(3), rs.getDouble(4)));
          pts.add(new Point2D.Double(rs.getDouble(5), rs.getDouble(6)));
          pts.add(new Point2D.Double(rs.getDouble(7), rs.getDouble(8)));
          
          // A usage_note of "F" in any row sets the flip for the whole result. A NULL usage_note
          // comes back from getString as null, and calling equalsIgnoreCase on it throws
          // NullPointerException, which is caught below.
          if (rs.getString("usage_note").equalsIgnoreCase("F")) {
            flipNeeded = true;
          }
        }
      } else if (instrument.equalsIgnoreCase("projected_ctx")) {
        c = Database.getPGConnection();
        s = c.createStatement();
        query = stampTemplate.getPointsQuery(filename, imageType);
        
        System.out.println(query);
        
        ResultSet rs = s.executeQuery(query);
        
        rs.next();
        
        // Corners come from the first row through findCTXCorners, which converts polar
        // stereographic rows and reads the others directly.
        Point2D[] corners = findCTXCorners(rs);
        
        for (int i = 0; i < corners.length; i++) {
          pts.add((Point2D.Double) corners[i]);
        }
      } else if (instrument.equalsIgnoreCase("crism")) {
        c = Database.getPGConnection();
        s = c.createStatement();
        
        // The text imageType is converted through ImageTypeLookup before the query is built, so
        // the query receives the converted value.
        imageType = ImageTypeLookup.convertTextToType(Instrument.CRISM,
            imageType);
        
        query = stampTemplate.getPointsQuery(filename, imageType);
        
        System.out.println(query);
        
        ResultSet rs = s.executeQuery(query);
        
        // Only the first row is read. An empty result adds no points and raises no error, so an
        // empty array is returned.
        if (rs.next()) {
          double minLat = rs.getDouble("minimum_latitude");
          double maxLat = rs.getDouble("maximum_latitude");
          double minLon = rs.getDouble("minimum_longitude");
          double maxLon = rs.getDouble("maximum_longitude");
          
          // Longitudes are mirrored to 360 - value, so minimum_longitude 10 gives x 350. Corner
          // order is (min lon, min lat), (max lon, min lat), (min lon, max lat), (max lon, max
          // lat).
          pts.add(new Point2D.Double(360.0 - minLon, minLat));
          pts.add(new Point2D.Double(360.0 - maxLon, minLat));
          pts.add(new Point2D.Double(360.0 - minLon, maxLat));
          pts.add(new Point2D.Double(360.0 - maxLon, maxLat));
        }
      } else if (instrument.equalsIgnoreCase("new_crism")) {
        c = Database.getPGConnection();
        s = c.createStatement();
        
        // Same bounding-box handling as crism, with the conversion keyed on NEW_CRISM instead.
        imageType = ImageTypeLookup.convertTextToType(Instrument.NEW_CRISM,
            imageType);
        
        query = stampTemplate.getPointsQuery(filename, imageType);
        
        System.out.println(query);
        
        ResultSet rs = s.executeQuery(query);
        
        if (rs.next()) {
          double minLat = rs.getDouble("minimum_latitude");
          double maxLat = rs.getDouble("maximum_latitude");
          double minLon = rs.getDouble("minimum_longitude");
          double maxLon = rs.getDouble("maximum_longitude");
          
          pts.add(new Point2D.Double(360.0 - minLon, minLat));
          pts.add(new Point2D.Double(360.0 - maxLon, minLat));
          pts.add(new Point2D.Double(360.0 - minLon, maxLat));
          pts.add(new Point2D.Double(360.0 - maxLon, maxLat));
        }
      } else if (instrument.equalsIgnoreCase("io")
          || instrument.equalsIgnoreCase("europa")
          || instrument.equalsIgnoreCase("ganymede")
          || instrument.equalsIgnoreCase("callisto")) {
        // The four moon names read four points per row from the Jupiter connection. They get the
        // horizontal flip here and the 180 rotation below; together, [a,b,c,d] becomes [c,d,a,b].
        c = Database.getJupiterConnection();
        s = c.createStatement();
        query = stampTemplate.getPointsQuery(filename, imageType);
        
        System.out.println(query);
        ResultSet rs = s.executeQuery(query);
        
        while (rs.next()) {
          pts.add(new Point2D.Double(rs.getDouble(1), rs.getDouble(2)));
          pts.add(new Point2D.Double(rs.getDouble(3), rs.getDouble(4)));
          pts.add(new Point2D.Double(rs.getDouble(5), rs.getDouble(6)));
          pts.add(new Point2D.Double(rs.getDouble(7), rs.getDouble(8)));
        }
        flipNeeded = true;
      } else if (instrument.equalsIgnoreCase("sharad")
          || instrument.equalsIgnoreCase("marsis")) {
        c = Database.getPGConnection();
        s = c.createStatement();
        query = stampTemplate.getPointsQuery(filename, imageType);
        
        System.out.println(query);
        ResultSet rs = s.executeQuery(query);
        
        rs.next();
        
        // Reads the "ls" column as a PostGIS geometry. If it is NULL, geom stays null, the cast
        // passes, and line.numPoints() throws NullPointerException, which is caught below. A
        // non-line geometry throws ClassCastException instead.
        PGgeometry pgg = (PGgeometry) rs.getObject("ls");
        
        Geometry geom = null;
        if (pgg != null) {
          geom = pgg.getGeometry();
        }
        
        LineString line = (LineString) geom;
        
        int numPoints = line.numPoints();
        
        // Every vertex of the line becomes one point with x mirrored to 360 - x; the count follows
        // the line, and these instruments never reach orientPoints.
        for (int i = 0; i < numPoints; i++) {
          Point point = line.getPoint(i);
          pts.add(new Point2D.Double(360.0 - point.getX(), point.getY()));
        }
        
      } else {
        c = Database.getPGConnection();
        s = c.createStatement();
        query = stampTemplate.getPointsQuery(filename, imageType);
        
        System.out.println(query);
        ResultSet rs = s.executeQuery(query);
        
        // The default order is (7,8), (5,6), (1,2), (3,4): the second half of the columns comes
        // first, then the first half.
        while (rs.next()) {
          pts.add(new Point2D.Double(rs.getDouble(7), rs.getDouble(8)));
          pts.add(new Point2D.Double(rs.getDouble(5), rs.getDouble(6)));
          pts.add(new Point2D.Double(rs.getDouble(1), rs.getDouble(2)));
          pts.add(new Point2D.Double(rs.getDouble(3), rs.getDouble(4)));
        }
        
      }
      
      System.out.println("Read in: " + pts.size() + " points");
      
    } catch (Exception e) {
      // Any exception from any branch, including casts and column reads, is printed and turned
      // into the error flag instead of being thrown here.
      e.printStackTrace();
      errorOccured = true;
    } finally {
      // The connection is closed whether or not reading failed; a failure to close also sets the
      // error flag, even when all points were read.
      try {
        if (c != null) {
          c.close();
        }
      } catch (Exception e) {
        e.printStackTrace();
        errorOccured = true;
      }
    }
    // Only exceptions raise this error. A query that runs and returns no rows gives an empty array
    // instead.
    if (errorOccured) {
      throw new IllegalStateException("No points read for " + filename + ": " + query);
    }
    
    Point2D.Double[] apts = new Point2D.Double[pts.size()];
    apts = pts.toArray(apts);
    
    // The horizontal swap applies to every instrument that set flipNeeded except digital_globe,
    // and it runs before the vertical flip and the rotation.
    if (flipNeeded && !instrument.equalsIgnoreCase("digital_globe")) {
      apts = orientPoints(apts, HFLIP);
    }
    
    // tims receives this swap after the horizontal one; digital_globe receives only this one.
    if (instrument.equalsIgnoreCase("tims")
        || instrument.equalsIgnoreCase("digital_globe")) {
      System.out.println("flipping vertically");
      apts = orientPoints(apts, VFLIP);
    }
    
    // The rotation runs last, after the horizontal flip these instruments requested above.
    if (instrument.equalsIgnoreCase("io")
        || instrument.equalsIgnoreCase("europa")
        || instrument.equalsIgnoreCase("ganymede")
        || instrument.equalsIgnoreCase("callisto")) {
      System.out.println("rotating");
      apts = orientPoints(apts, ROTATE_180);
    }
    
    return apts;
  }
  
  /**
   * METHOD: findHRSCStereographicCorners
   * This method takes a query result
   * and extracts the parameters needed to calculate the lat/lon locations of the 4 corners.
   * This method specifically handles Stereographic HRSC Images.
   */
  public static Point2D.Double[] findHRSCStereographicCorners(ResultSet rs)
      throws SQLException {
    
    ArrayList<Point2D.Double> corners = new ArrayList<Point2D.Double>();
    
    double line_proj_offset = rs.getDouble("line_projection_offset");
    double map_resolution = rs.getDouble("map_resolution");
    double sample_proj_offset = rs.getDouble("sample_projection_offset");
    double center_lat = rs.getDouble("center_latitude");
    double map_scale = rs.getDouble("map_scale");
    int tot_lines = rs.getInt("lines");
    int tot_samples = rs.getInt("line_samples");
    
    int line = tot_lines;
    int sample = 0;
    corners.add(getStereographicPoint(line, sample, line_proj_offset,
        sample_proj_offset, center_lat, map_scale));
    
    line = tot_lines;
    sample = tot_samples;
    corners.add(getStereographicPoint(line, sample, line_proj_offset,
        sample_proj_offset, center_lat, map_scale));
    
    line = 0;
    sample = 0;
    corners.add(getStereographicPoint(line, sample, line_proj_offset,
        sample_proj_offset, center_lat, map_scale));
    
    line = 0;
    sample = tot_samples;
    corners.add(getStereographicPoint(line, sample, line_proj_offset,
        sample_proj_offset, center_lat, map_scale));
    
    Point2D.Double[] cornerPts = corners
        .toArray(new Point2D.Double[corners.size()]);
    
    return cornerPts;
  }
  
  /**
   * Measures how sharply the outline turns at ptToTest. It takes unit directions from prevPoint to
   * ptToTest and from ptToTest to nextPoint; the acos of their dot product is the turning angle,
   * from 0 to 180 degrees. A straight run gives 0 and returns -1, as does any turn under 40
   * degrees. A right-angle turn gives a dot of 0 and returns 90.
   */
  public static double isCornerPoint(Point2D ptToTest, Point2D prevPoint,
      Point2D nextPoint) {
    HVector p = new HVector(ptToTest);
    HVector prevP = new HVector(prevPoint);
    HVector nextP = new HVector(nextPoint);
    
    HVector a = nextP.sub(p).unit();
    HVector b = p.sub(prevP).unit();
    
    double angle = Math.toDegrees(Math.acos(a.dot(b)));
    
    if (angle < 40.0)
      return -1;
    else {
      return angle;
    }
  }
  
  public static Point2D.Double[] orientPoints(Point2D.Double[] corners,
      int newOrientation) {
    // Any non-null array whose length is a multiple of four passes, including an empty one. For
    // empty input lastPtIdx is -1, so the first assignment throws ArrayIndexOutOfBoundsException.
    if (corners == null || (corners.length % 4) != 0) {
      throw new IllegalArgumentException(
          "null or improperly sized array of corner points");
    }
    
    // The result is a new array holding the same point references, so the caller's array keeps its
    // order and only the last four slots of the copy are rearranged.
    Point2D.Double[] newCorners = new Point2D.Double[corners.length];
    System.arraycopy(corners, 0, newCorners, 0, corners.length);
    
    int lastPtIdx = corners.length - 1;
    
    switch (newOrientation) {
      // Reverses the last four: [a,b,c,d] becomes [d,c,b,a]. With eight points, slots 0 to 3 stay
      // unchanged.
      case ROTATE_180:
        System.out.println("Rotating points");
        newCorners[lastPtIdx - 3] = corners[lastPtIdx];
        newCorners[lastPtIdx - 2] = corners[lastPtIdx - 1];
        newCorners[lastPtIdx - 1] = corners[lastPtIdx - 2];
        newCorners[lastPtIdx] = corners[lastPtIdx - 3];
        break;
      
      // Swaps within each pair: [a,b,c,d] becomes [b,a,d,c], exchanging left and right on both
      // edges.
      case HFLIP:
        System.out.println("Flipping points horizontally");
        newCorners[lastPtIdx - 3] = corners[lastPtIdx - 2];
        newCorners[lastPtIdx - 2] = corners[lastPtIdx - 3];
        newCorners[lastPtIdx - 1] = corners[lastPtIdx];
        newCorners[lastPtIdx] = corners[lastPtIdx - 1];
        break;
      
      // Swaps the two pairs: [a,b,c,d] becomes [c,d,a,b], exchanging the two edges.
      case VFLIP:
        System.out.println("Flipping points vertically");
        newCorners[lastPtIdx - 3] = corners[lastPtIdx - 1];
        newCorners[lastPtIdx - 2] = corners[lastPtIdx];
        newCorners[lastPtIdx - 1] = corners[lastPtIdx - 3];
        newCorners[lastPtIdx] = corners[lastPtIdx - 2];
        break;
    }
    
    return newCorners;
  }
  
  /**
   * Picks at most four points of a closed outline that turn most nearly at right angles. Each turn
   * of 40 degrees or more is stored under its distance from 90 degrees. For example, turns of 95
   * and 88 are stored under 5 and 2. Points with the same key overwrite each other in the map, so
   * the later point wins. The returned order is the HashMap's, not the outline order.
   */
  public static Point2D.Double[] findCorners(Point2D.Double[] pts) {
    
    HashMap<Double, Point2D.Double> cornerAngles = new HashMap<Double, Point2D.Double>();
    // The first point wraps around and uses the last point as its previous neighbour. The loop
    // below tests indices 1 to length - 2, so the last point serves only as a neighbour.
    double angle = isCornerPoint(pts[0], pts[pts.length - 1], pts[1]);
    
    if (angle > -1) {
      if (angle > 90.0) {
        cornerAngles.put(new Double(angle - 90), pts[0]);
      } else {
        cornerAngles.put(new Double(90.0 - angle), pts[0]);
      }
    }
    
    for (int i = 1; i < pts.length - 1; i++) {
      angle = isCornerPoint(pts[i], pts[i - 1], pts[i + 1]);
      
      if (angle > -1) {
        if (angle > 90.0) {
          cornerAngles.put(new Double(angle - 90), pts[i]);
        } else {
          cornerAngles.put(new Double(90.0 - angle), pts[i]);
        }
      }
    }
    
    // With more than four candidates, only those whose keys are among the four smallest sorted
    // keys are kept. Map keys are distinct, so exactly four remain; with four or fewer, all are
    // returned unchanged.
    if (cornerAngles.size() > 4) {
      Set<Double> keySet = cornerAngles.keySet();
      
      double[] keys = new double[keySet.size()];
      
      int cnt = 0;
      for (Double d : keySet) {
        keys[cnt++] = d.doubleValue();
      }
      
      double[] sortedKeys = new double[keys.length];
      System.arraycopy(keys, 0, sortedKeys, 0, keys.length);
      
      Arrays.sort(sortedKeys);
      
      HashMap<Double, Point2D.Double> newCornerAngles = new HashMap<Double, Point2D.Double>();
      
      for (Double d : keySet) {
        for (int i = 0; i < 4; i++) {
          if (d.doubleValue() == sortedKeys[i]) {
            newCornerAngles.put(d, cornerAngles.get(d));
          }
        }
      }
      
      cornerAngles = newCornerAngles;
    }
    
    Collection<Point2D.Double> vals = cornerAngles.values();
    return vals.toArray(new Point2D.Double[vals.size()]);
    
  }
  
  /**
   * Computes four stereographic corners from fixed offsets, scale and image size written into the
   * method, not from a query row. The corner order is the same as findHRSCStereographicCorners.
   */
  public static Point2D.Double[] findMosaicCorners() throws SQLException {
    
    ArrayList<Point2D.Double> corners = new ArrayList<Point2D.Double>();
    
    double line_proj_offset = -839.0;
    double sample_proj_offset = 831.0;
    double center_lat = 90.0;
    double map_scale = .04;
    
    int tot_lines = 1596;
    int tot_samples = 1657;
    
    int line = tot_lines;
    int sample = 0;
    corners.add(getStereographicPoint(line, sample, line_proj_offset,
        sample_proj_offset, center_lat, map_scale));
    
    line = tot_lines;
    sample = tot_samples;
    corners.add(getStereographicPoint(line, sample, line_proj_offset,
        sample_proj_offset, center_lat, map_scale));
    
    line = 0;
    sample = 0;
    corners.add(getStereographicPoint(line, sample, line_proj_offset,
        sample_proj_offset, center_lat, map_scale));
    
    line = 0;
    sample = tot_samples;
    corners.add(getStereographicPoint(line, sample, line_proj_offset,
        sample_proj_offset, center_lat, map_scale));
    
    Point2D.Double[] cornerPts = corners
        .toArray(new Point2D.Double[corners.size()]);
    
    return cornerPts;
  }
  
  /**
   * Converts the same four line/sample corners as the stereographic version through
   * getSinusoidalPoint, so the x values come back as west longitudes (360 - east).
   */
  public static Point2D.Double[] findHRSCSinusoidalCorners(ResultSet rs)
      throws SQLException {
    ArrayList<Point2D.Double> corners = new ArrayList<Point2D.Double>();
    
    double line_proj_offset = rs.getDouble("line_projection_offset");
    double map_resolution = rs.getDouble("map_resolution");
    double sample_proj_offset = rs.getDouble("sample_projection_offset");
    double center_lon = rs.getDouble("center_longitude");
    
    int tot_lines = rs.getInt("lines");
    int tot_samples = rs.getInt("line_samples");
    
    int line = tot_lines;
    int sample = 0;
    corners.add(getSinusoidalPoint(line, line_proj_offset, sample,
        sample_proj_offset, map_resolution, center_lon));
    
    line = tot_lines;
    sample = tot_samples;
    corners.add(getSinusoidalPoint(line, line_proj_offset, sample,
        sample_proj_offset, map_resolution, center_lon));
    
    line = 0;
    sample = 0;
    corners.add(getSinusoidalPoint(line, line_proj_offset, sample,
        sample_proj_offset, map_resolution, center_lon));
    
    line = 0;
    sample = tot_samples;
    corners.add(getSinusoidalPoint(line, line_proj_offset, sample,
        sample_proj_offset, map_resolution, center_lon));
    
    return corners.toArray(new Point2D.Double[corners
        .size()]);
    
  }
  
  public static Point2D.Double[] findHRSCEquidistantCorners(ResultSet rs)
      throws SQLException {
    double line_proj_offset = rs.getDouble("line_projection_offset");
    double map_resolution = rs.getDouble("map_resolution");
    double sample_proj_offset = rs.getDouble("sample_projection_offset");
    double center_lon = rs.getDouble("center_longitude");
    double center_lat = rs.getDouble("center_latitude");
    
    int lines = rs.getInt("lines");
    int samples = rs.getInt("line_samples");
    
    Projection proj = new EquiRectangular(line_proj_offset, sample_proj_offset,
        center_lon, center_lat, map_resolution);
    
    Point2D.Double[] corners = new Point2D.Double[4];
    
    // lonLat is called with the line first and the sample second, counting from 1. The corners are
    // (lines,1), (lines,samples), (1,1), (1,samples), which pair the last line's ends, then the
    // first line's.
    corners[0] = (Point2D.Double) proj.lonLat(lines, 1);
    
    corners[1] = (Point2D.Double) proj.lonLat(lines, samples);
    
    corners[2] = (Point2D.Double) proj.lonLat(1, 1);
    
    corners[3] = (Point2D.Double) proj.lonLat(1, samples);
    
    // Each returned point is shifted in place by -180 in x, so an x of 200 becomes 20; this
    // mutates the objects that lonLat returned.
    for (Point2D pt : corners) {
      pt.setLocation(pt.getX() - 180.0, pt.getY());
    }
    
    return corners;
  }
  
  public static Point2D.Double[] findHRSCCorners(ResultSet rs)
      throws SQLException {
    // Anything other than SINUSOIDAL or EQUIDISTANT in any letter case goes to the stereographic
    // conversion. A NULL column yields null, and calling equalsIgnoreCase on it throws
    // NullPointerException.
    String map_proj_type = rs.getString("map_projection_type");
    
    if (map_proj_type.equalsIgnoreCase("SINUSOIDAL")) {
      return findHRSCSinusoidalCorners(rs);
    } else if (map_proj_type.equalsIgnoreCase("EQUIDISTANT")) {
      return findHRSCEquidistantCorners(rs);
    } else {
      return findHRSCStereographicCorners(rs);
    }
    
  }
  
  /**
   * Reads the shorter column names (projection, line_offset, ctr_lon and so on). Unlike
   * findTHEMISCorners, it negates sample_offset, and any projection other than EQUIRECTANGULAR is
   * treated as sinusoidal.
   */
  public static Point2D[] findRGBCorners(ResultSet rs) throws SQLException {
    String map_proj_type = rs.getString("projection");
    
    double line_proj_offset = rs.getDouble("line_offset");
    double map_resolution = rs.getDouble("resolution");
    double sample_proj_offset = -rs.getDouble("sample_offset");
    double center_lon = rs.getDouble("ctr_lon");
    double map_scale = rs.getDouble("scale");
    double center_lat = rs.getDouble("ctr_lat");
    
    int lines = rs.getInt("lines");
    int samples = rs.getInt("samples");
    
    double radius = 3376200.0;
    
    Projection proj = null;
    
    if (map_proj_type.equalsIgnoreCase("EQUIRECTANGULAR")) {
      proj = new EquiRectangular(line_proj_offset, sample_proj_offset,
          center_lon, center_lat, map_resolution);
    } else {
      proj = new Sinusoidal(line_proj_offset, sample_proj_offset, center_lon,
          center_lat, map_resolution);
    }
    
    Point2D[] corners = new Point2D[4];
    
    corners[0] = proj.lonLat(lines, 1);
    
    corners[1] = proj.lonLat(lines, samples);
    
    corners[2] = proj.lonLat(1, 1);
    
    corners[3] = proj.lonLat(1, samples);
    
    return corners;
  }
  
  /**
   * Chooses among three projections. EQUIRECTANGULAR and SINUSOIDAL use map_resolution; anything
   * else is treated as polar stereographic using map_scale and the radius value below. The four
   * corners follow the same 1-based line/sample order as the other corner methods.
   */
  public static Point2D[] findTHEMISCorners(ResultSet rs) throws SQLException {
    String map_proj_type = rs.getString("projection");
    
    double line_proj_offset = rs.getDouble("line_offset");
    double map_resolution = rs.getDouble("resolution");
    double sample_proj_offset = rs.getDouble("sample_offset");
    double center_lon = rs.getDouble("ctr_lon");
    double map_scale = rs.getDouble("scale");
    double center_lat = rs.getDouble("ctr_lat");
    
    int lines = rs.getInt("lines");
    int samples = rs.getInt("samples");
    
    double radius = 3376.2;
    
    Projection proj = null;
    
    if (map_proj_type.equalsIgnoreCase("EQUIRECTANGULAR")) {
      proj = new EquiRectangular(line_proj_offset, sample_proj_offset,
          center_lon, center_lat, map_resolution);
    } else if (map_proj_type.equalsIgnoreCase("SINUSOIDAL")) {
      proj = new Sinusoidal(line_proj_offset, sample_proj_offset, center_lon,
          center_lat, map_resolution);
    } else {
      proj = new PolarStereographic(line_proj_offset, sample_proj_offset,
          center_lon, center_lat, map_scale, radius);
    }
    
    Point2D[] corners = new Point2D[4];
    
    corners[0] = proj.lonLat(lines, 1);
    
    corners[1] = proj.lonLat(lines, samples);
    
    corners[2] = proj.lonLat(1, 1);
    
    corners[3] = proj.lonLat(1, samples);
    
    return corners;
  }
  
  /**
   * Any projection type other than EQUIRECTANGULAR is treated as polar stereographic with
   * map_scale and the radius value below. The corner order matches findTHEMISCorners.
   */
  public static Point2D[] findDTMCorners(ResultSet rs) throws SQLException {
    String map_proj_type = rs.getString("map_projection_type");
    
    double line_proj_offset = rs.getDouble("line_projection_offset");
    double map_resolution = rs.getDouble("map_resolution");
    double sample_proj_offset = rs.getDouble("sample_projection_offset");
    double center_lon = rs.getDouble("center_longitude");
    double map_scale = rs.getDouble("map_scale");
    double center_lat = rs.getDouble("center_latitude");
    
    int lines = rs.getInt("lines");
    int samples = rs.getInt("samples");
    
    double radius = 3376200.0;
    
    Projection proj = null;
    
    if (map_proj_type.equalsIgnoreCase("EQUIRECTANGULAR")) {
      proj = new EquiRectangular(line_proj_offset, sample_proj_offset,
          center_lon, center_lat, map_resolution);
    } else {
      proj = new PolarStereographic(line_proj_offset, sample_proj_offset,
          center_lon, center_lat, map_scale, radius);
    }
    
    Point2D[] corners = new Point2D[4];
    
    corners[0] = proj.lonLat(lines, 1);
    
    corners[1] = proj.lonLat(lines, samples);
    
    corners[2] = proj.lonLat(1, 1);
    
    corners[3] = proj.lonLat(1, samples);
    
    return corners;
  }
  
  /**
   * Same logic as findDTMCorners, with a different radius value passed to the polar stereographic
   * projection.
   */
  public static Point2D[] findLROCNACMosaicCorners(ResultSet rs)
      throws SQLException {
    String map_proj_type = rs.getString("map_projection_type");
    
    double line_proj_offset = rs.getDouble("line_projection_offset");
    double map_resolution = rs.getDouble("map_resolution");
    double sample_proj_offset = rs.getDouble("sample_projection_offset");
    double center_lon = rs.getDouble("center_longitude");
    double map_scale = rs.getDouble("map_scale");
    double center_lat = rs.getDouble("center_latitude");
    
    int lines = rs.getInt("lines");
    int samples = rs.getInt("samples");
    
    double radius = 1737400.0;
    
    Projection proj = null;
    
    if (map_proj_type.equalsIgnoreCase("EQUIRECTANGULAR")) {
      proj = new EquiRectangular(line_proj_offset, sample_proj_offset,
          center_lon, center_lat, map_resolution);
    } else {
      proj = new PolarStereographic(line_proj_offset, sample_proj_offset,
          center_lon, center_lat, map_scale, radius);
    }
    
    Point2D[] corners = new Point2D[4];
    
    corners[0] = proj.lonLat(lines, 1);
    
    corners[1] = proj.lonLat(lines, samples);
    
    corners[2] = proj.lonLat(1, 1);
    
    corners[3] = proj.lonLat(1, samples);
    
    return corners;
  }
  
  public static Point2D[] findMDISCorners(ResultSet rs) throws SQLException {
    String map_proj_type = rs.getString("map_projection_type");
    
    double line_proj_offset = rs.getDouble("line_projection_offset");
    double map_resolution = rs.getDouble("map_resolution");
    double sample_proj_offset = rs.getDouble("sample_projection_offset");
    double center_lon = rs.getDouble("center_longitude");
    double map_scale = rs.getDouble("map_scale");
    double center_lat = rs.getDouble("center_latitude");
    
    int lines = rs.getInt("lines");
    int samples = rs.getInt("samples");
    
    double radius = 2440000.0;
    
    Projection proj = null;
    Point2D[] corners = new Point2D.Double[4];
    
    // SimpleCylindrical rows skip the projection and use the bounding columns, with longitudes
    // mirrored to 360 - value, so minimum_longitude 10 becomes 350.
    if (map_proj_type.equalsIgnoreCase("SimpleCylindrical")) {
      double minLon = 360 - rs.getDouble("minimum_longitude");
      double maxLon = 360 - rs.getDouble("maximum_longitude");
      double minLat = rs.getDouble("minimum_latitude");
      double maxLat = rs.getDouble("maximum_latitude");
      
      corners[0] = new Point2D.Double(minLon, maxLat);
      corners[1] = new Point2D.Double(maxLon, maxLat);
      corners[2] = new Point2D.Double(minLon, minLat);
      corners[3] = new Point2D.Double(maxLon, minLat);
      
      Point2D[] newCorners = new Point2D.Double[4];
      int lastPtIdx = 3;
      
      // Reverses the four corners. The horizontal flip that retrievePoints applies for mdis then
      // gives (minLon,minLat), (maxLon,minLat), (minLon,maxLat), (maxLon,maxLat), matching the
      // corner order of the bounding-box branches.
      newCorners[lastPtIdx - 3] = corners[lastPtIdx];
      newCorners[lastPtIdx - 2] = corners[lastPtIdx - 1];
      newCorners[lastPtIdx - 1] = corners[lastPtIdx - 2];
      newCorners[lastPtIdx] = corners[lastPtIdx - 3];
      
      return newCorners;
    } else {
      if (map_proj_type.equalsIgnoreCase("EQUIRECTANGULAR")) {
        proj = new EquiRectangular(line_proj_offset, sample_proj_offset,
            center_lon, center_lat, map_resolution);
      } else {
        proj = new PolarStereographic(line_proj_offset, sample_proj_offset,
            center_lon, center_lat, map_scale, radius);
      }
      
      corners[0] = proj.lonLat(lines, 1);
      
      corners[1] = proj.lonLat(lines, samples);
      
      corners[2] = proj.lonLat(1, 1);
      
      corners[3] = proj.lonLat(1, samples);
      
    }
    
    return corners;
  }
  
  /**
   * Works like findMDISCorners for SimpleCylindrical rows. Every other type is treated as polar
   * stereographic, using the row's own center_radius instead of a fixed value.
   */
  public static Point2D[] findDawnCorners(ResultSet rs) throws SQLException {
    String map_proj_type = rs.getString("map_projection_type");
    
    double line_proj_offset = rs.getDouble("line_projection_offset");
    double map_resolution = rs.getDouble("map_resolution");
    double sample_proj_offset = rs.getDouble("sample_projection_offset");
    double center_lon = rs.getDouble("center_longitude");
    double map_scale = rs.getDouble("map_scale");
    double center_lat = rs.getDouble("center_latitude");
    
    int lines = rs.getInt("lines");
    int samples = rs.getInt("samples");
    
    double radius = rs.getDouble("center_radius");
    
    Projection proj = null;
    Point2D[] corners = new Point2D.Double[4];
    
    if (map_proj_type.equalsIgnoreCase("SimpleCylindrical")) {
      double minLon = 360 - rs.getDouble("minimum_longitude");
      double maxLon = 360 - rs.getDouble("maximum_longitude");
      double minLat = rs.getDouble("minimum_latitude");
      double maxLat = rs.getDouble("maximum_latitude");
      
      corners[0] = new Point2D.Double(minLon, maxLat);
      corners[1] = new Point2D.Double(maxLon, maxLat);
      corners[2] = new Point2D.Double(minLon, minLat);
      corners[3] = new Point2D.Double(maxLon, minLat);
      
      Point2D[] newCorners = new Point2D.Double[4];
      int lastPtIdx = 3;
      
      // Reverses the four bounding corners, as in findMDISCorners; the Dawn branches of
      // retrievePoints also request the horizontal flip, giving the same final order.
      newCorners[lastPtIdx - 3] = corners[lastPtIdx];
      newCorners[lastPtIdx - 2] = corners[lastPtIdx - 1];
      newCorners[lastPtIdx - 1] = corners[lastPtIdx - 2];
      newCorners[lastPtIdx] = corners[lastPtIdx - 3];
      
      return newCorners;
    } else {
      proj = new PolarStereographic(line_proj_offset, sample_proj_offset,
          center_lon, center_lat, map_scale, radius);
      
      corners[0] = proj.lonLat(lines, 1);
      
      corners[1] = proj.lonLat(lines, samples);
      
      corners[2] = proj.lonLat(1, 1);
      
      corners[3] = proj.lonLat(1, samples);
      
    }
    
    return corners;
  }
  
  public static Point2D[] findCTXCorners(ResultSet rs) throws SQLException {
    String map_proj_type = rs.getString("map_projection_type");
    
    double line_proj_offset = rs.getDouble("line_projection_offset");
    double map_resolution = rs.getDouble("map_resolution");
    double sample_proj_offset = rs.getDouble("sample_projection_offset");
    double center_lon = rs.getDouble("center_longitude");
    double map_scale = rs.getDouble("map_scale");
    double center_lat = rs.getDouble("center_latitude");
    
    int lines = rs.getInt("lines");
    int samples = rs.getInt("samples");
    
    double radius = 3396190.0;
    
    Point2D[] corners = new Point2D[4];
    Projection proj = null;
    
    // Only PolarStereographic rows are converted through a projection, and the match is
    // case-insensitive.
    if (map_proj_type.equalsIgnoreCase("PolarStereographic")) {
      proj = new PolarStereographic(line_proj_offset, sample_proj_offset,
          center_lon, center_lat, map_scale, radius);
      corners[0] = proj.lonLat(lines, 1);
      corners[1] = proj.lonLat(lines, samples);
      corners[2] = proj.lonLat(1, 1);
      corners[3] = proj.lonLat(1, samples);
    } else {
      // Other rows supply ready-made coordinates, with no conversion, read as pairs (5,6), (7,8),
      // (1,2), (3,4): the second half of the columns first.
      corners[0] = new Point2D.Double(rs.getDouble(5), rs.getDouble(6));
      corners[1] = new Point2D.Double(rs.getDouble(7), rs.getDouble(8));
      corners[2] = new Point2D.Double(rs.getDouble(1), rs.getDouble(2));
      corners[3] = new Point2D.Double(rs.getDouble(3), rs.getDouble(4));
    }
    
    return corners;
  }
  
  // ///////////////
  // Here on down are the utility and conversion methods
  // ///////////////
  
  /**
   * METHOD: getStereographicPoint
   * Converts a line/sample of a north polar stereographic image to a lon/lat point.
   */
  static Point2D.Double getStereographicPoint(double line, double sample,
      double line_proj_offset, double sample_proj_offset, double center_lat,
      double map_scale) {
    
    double lat = 0.0;
    double lon = 0.0;
    
    double radius = 3376.2;
    
    // x is measured from the sample offset, and y from the line offset going the other way, so y
    // grows as the line number falls.
    double x = sample - sample_proj_offset;
    double y = line_proj_offset - line;
    
    double p = Math.sqrt(Math.pow(x, 2.0) + Math.pow(y, 2.0));
    // p is the planar distance from the projection centre, and c is the angle 2·atan(p / (2·radius
    // / map_scale)); a larger map_scale gives a larger c for the same p.
    double c = 2 * Math.atan(p / (2 * radius * (1 / map_scale)));
    
    // center_lat is replaced by 90.0 whatever the caller passed, so the north-pole longitude
    // branch below is the one taken, and center_lon2 enters only the third branch.
    center_lat = 90.0;
    double center_lon2 = 237.0;
    
    double center_lat2 = Math.toRadians(center_lat);
    
    lat = Math.asin(Math.cos(c) * Math.sin(center_lat2) + y * Math.sin(c)
        * Math.cos(center_lat2) / p);
    
    if (center_lat == 90.0) {
      // atan2 gives a longitude from -180 to 180 degrees. For example, x=0 with y=-1 gives 0
      // degrees, and x=1 with y=0 gives 90 degrees.
      lon = Math.atan2(x, (-1.0) * y);
    } else if (center_lat == (-90.0)) {
      lon = Math.atan2(x, y);
    } else {
      lon = Math.toRadians(center_lon2)
          + Math.atan((x * Math.sin(c))
              / (p * Math.cos(center_lat2) * Math.cos(c) - y
                  * Math.sin(center_lat2) * Math.sin(c)));
    }
    
    lon = Math.toDegrees(lon);
    lat = Math.toDegrees(lat);
    return new Point2D.Double(lon, lat);
  }
  
  /**
   * Works like getStereographicPoint but takes x and y already measured from the centre, and c
   * uses the radius alone. center_lat is again forced to 90.0, so center_lon enters only the third
   * branch.
   */
  static Point2D.Double xy2lonLatStereo(double x, double y, double center_lat,
      double center_lon, double map_scale) {
    
    double lon = 0.0;
    double lat = 0.0;
    
    double radius = 3376.2;
    
    double p = Math.sqrt(Math.pow(x, 2.0) + Math.pow(y, 2.0));
    double c = 2 * Math.atan(p / (2 * radius));
    
    center_lat = 90.0;
    
    double center_lat2 = Math.toRadians(center_lat);
    
    lat = Math.asin(Math.cos(c) * Math.sin(center_lat2) + y * Math.sin(c)
        * Math.cos(center_lat2) / p);
    
    if (center_lat == 90.0) {
      lon = Math.atan2(x, (-1.0) * y);
    } else if (center_lat == (-90.0)) {
      lon = Math.atan2(x, y);
    } else {
      lon = Math.toRadians(center_lon)
          + Math.atan((x * Math.sin(c)) / (p * Math.cos(center_lat2)
              * Math.cos(c) - y * Math.sin(center_lat2) * Math.sin(c)));
    }
    
    lon = Math.toDegrees(lon);
    lat = Math.toDegrees(lat);
    
    return new Point2D.Double(lon, lat);
  }
  
  /**
   * Converts centred x/y to lon/lat with the north-polar formulas. Latitude is 90° -
   * 2·atan(distance / (2·radius)), and longitude comes from an atan of x over y, with quadrant
   * corrections in place of atan2.
   */
  public static Point2D xy2lonLat(double x, double y) {
    
    double lon = 0.0;
    double lat = 0.0;
    
    double radius = 3376.2;
    
    double p = Math.sqrt(Math.pow(x, 2.0) + Math.pow(y, 2.0));
    double c = 2 * Math.atan(p / (2 * radius));
    
    double center_lat = 90.0;
    
    double center_lat2 = Math.toRadians(center_lat);
    // y is negated before both formulas. The north-pole branch then divides x by -y, which equals
    // the original y.
    y *= -1;
    lat = (Math.PI / 2) - 2.0
        * Math.atan(Math.sqrt((Math.pow(x, 2.0) + Math.pow(y, 2.0))
            / (4 * radius * radius)));
     
    
    if (center_lat == 90.0) {
      lon = Math.atan((x) / ((-1.0) * y));
    } else {
      if (y != 0.0){
        lon = Math.atan((x) / (y));
      }
      else{
        if(x >= 0){
          lon = Math.PI / 2.0;
        }
        else{
          lon = 3.0 * Math.PI / 2.0;
        }
      }
    }
    
    // Adds 180 or 360 degrees by quadrant. For original y=-1, y becomes 1, atan(1/-1) is -45°, and
    // x≥0 with y>0 adds 180, giving 135°. For original y=1, atan(1/1) is 45° and nothing is added.
    if(x < 0){
      if (y > 0){
        lon = lon + Math.PI;
      }
      else{
        lon = lon + Math.PI*2.0;
      }
    }
    else{
      if(y > 0){
        lon = lon + Math.PI;
      }
    }
    
    lon = Math.toDegrees(lon);
    lat = Math.toDegrees(lat);
    return new Point2D.Double(lon, lat);
  }
  
  /**
   * Inverts a south-polar stereographic point, with center_lat fixed at -90 and center_lon at 0. q
   * is radius·(1 + sin_phi1), or twice the radius. At x=y=0, c is 0, so latitude is asin(-1) =
   * -90° and longitude is 0.
   */
  public static Point2D.Double map_to_geo (double x, double y){
    
    double phi    = 999;
    double lam    = 999;
    double radius = 3376.2;
    double sin_phi1 =1.0;
    double center_lat = -90.0;
    double center_lon = 0.0;
    double rho  = Math.sqrt(x * x + y * y);
    double q  = radius * (1.0 + sin_phi1);
    double c  = 2 * Math.atan2(rho, q);
    if (90.0 == center_lat)
     {
      phi = Math.asin(Math.cos(c));
      lam = Math.atan2(x, -y);
     }
    else if (-90.0 == center_lat)
     {
      phi = Math.asin(-Math.cos(c));
      lam = Math.atan2(x,  y);
     }
    
    double lat = Math.toDegrees(phi);
    double lon = Math.toDegrees(lam) + center_lon;
    
    return new Point2D.Double(lon, lat);
  }
  
  /**
   * Forward north-polar stereographic. tmp = tan(45° - lat/2) shrinks to 0 at the pole, so
   * latitude 90 maps to (0,0). Latitude 0 at lon = center_lon gives x 0 and y =
   * -2·radius·map_scale.
   */
  public static Point2D lonLat2xyStereo(Point2D lonLat, double center_lon,
      double map_scale) {
    
    double x = 0.0;
    double y = 0.0;
    double lon = lonLat.getX();
    double lat = lonLat.getY();
    
    double radius = 3376.2;
    
    double tmpIn = Math.PI / 4 - Math.toRadians(lat / 2.0);
    double tmp = Math.tan(tmpIn);
    
    x = 2.0 * radius * map_scale * tmp
        * Math.sin(Math.toRadians(lon - center_lon));
    y = -2.0 * radius * map_scale * tmp
        * Math.cos(Math.toRadians(lon - center_lon));
    return new Point2D.Double(x, y);
  }
  
  /**
   * Same forward formula as lonLat2xyStereo with center longitude 0 and no scale. For example,
   * (lon 0, lat 0) gives x 0 and y -2·radius.
   */
  public static Point2D lonLat2xy(Point2D lonLat) {
    
    double x = 0.0;
    double y = 0.0;
    double lon = lonLat.getX();
    double lat = lonLat.getY();
    
    double radius = 3376.2;
    
    double tmpIn = Math.PI / 4 - Math.toRadians(lat / 2.0);
    double tmp = Math.tan(tmpIn);
    
    x = 2.0 * radius * tmp * Math.sin(Math.toRadians(lon - 0.0));
    y = -2.0 * radius * tmp * Math.cos(Math.toRadians(lon - 0.0));
    
    return new Point2D.Double(x, y);
  }
  
  /**
   * Runs one fixed query against the Dawn connection and prints the four corners findDawnCorners
   * computes from its first row. The column aliases rename table columns to the names
   * findDawnCorners reads.
   */
  public static void main(String[] args) {
    
    try {
      Connection c = Database.getDawnConnection();
      Statement s = c.createStatement();
      
      String query = "select projection_name as map_projection_type, "
          +
          "upper_left_corner_y/scale as line_projection_offset, scale as map_resolution, "
          +
          "upper_left_corner_x/scale as sample_projection_offset, "
          +
          "center_lat_of_projection as center_latitude, "
          +
          "center_lon_of_projection as center_longitude, "
          +
          "dawn_fc_prj_derived_vesta, pixel_resolution as map_scale, lines, samples, "
          +
          "minimum_latitude, maximum_latitude, minimum_longitude, maximum_longitude, center_radius "
          +
          "from dawn_fc_prj_derived_vesta where  product_id like '%0016674%'"; 

      System.out.println(query);
      ResultSet rs = s.executeQuery(query);
      rs.next();
      
      Point2D[] corners = PointFetcher.findDawnCorners(rs);
      
      for (int i = 0; i < corners.length; i++) {
        System.out.println((Point2D.Double) corners[i]);
      }
      
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  static double getSinusoidalLat(double line, double line_proj_offset,
      double map_resolution) {
    double lat = 0.0;
    
    double y = line_proj_offset - line;
    
    lat = (y / (map_resolution));
    
    return lat;
  }
  
  static double getSinusoidalLon(double sample, double sample_proj_offset,
      double map_resolution, double lat, double center_lon) {
    
    double lon = 0.0;
    
    double x = sample - sample_proj_offset;
    
    // The east offset is scaled by 1/cos(lat), so it widens toward the poles. For sample 150,
    // offset 100, resolution 10 and lat 60, x is 50 and the offset is 50/5 = 10. With center_lon
    // 20, lon is 30, and 330 is returned.
    lon = center_lon + (x / (map_resolution * Math.cos(Math.toRadians(lat))));
    
    return (360.0 - lon); // Convert from East to Java West
  }
  
  /**
   * METHOD: getSinusoidalPoint
   * Returns an approximate WEST longitude/latitude point from specified line/sample.
   */
  static Point2D.Double getSinusoidalPoint(double line,
      double line_proj_offset, double sample, double sample_proj_offset,
      double map_resolution, double center_lon) {
    
    double lon = 0.0;
    double lat = 0.0;
    
    // Latitude is computed first because the longitude calculation divides by its cosine.
    lat = getSinusoidalLat(line, line_proj_offset, map_resolution);
    
    lon = getSinusoidalLon(sample, sample_proj_offset, map_resolution, lat,
        center_lon);
    
    return new Point2D.Double(lon, lat);
    
  }

}
