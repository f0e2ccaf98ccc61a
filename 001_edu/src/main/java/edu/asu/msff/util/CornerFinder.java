/*
 * Flags corner vertices of a polygon outline by measuring how sharply the path turns at each
 * vertex, and prints each corner it finds with a running count. main reads one polygon geometry
 * from a PostGIS table over JDBC, copies its vertices into Point2D values and passes them to
 * findCorners, which calls isCornerPoint once per distinct vertex. The counter pointCnt is static,
 * so numbering carries on across polygons and calls.
 */
package edu.asu.msff.util;

import edu.asu.jmars.util.HVector;
import edu.asu.msff.service.Database;

import java.awt.geom.Point2D;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.postgis.PGgeometry;
import org.postgis.Point;
import org.postgis.Polygon;

public class CornerFinder {
  
  static {
    // Registers the PostgreSQL JDBC driver when the class loads; a failure is only printed.
    try {
      Class.forName("org.postgresql.Driver");
    } catch( Exception e ) {
      e.printStackTrace();
    }
  }
  
  static int pointCnt = 0;
  
  /**
   * The turning angle is the arccosine of the dot product of the unit outgoing direction (point to
   * next) and the unit incoming direction (prev to point), in radians from 0 to π. A straight run
   * gives 0, and a right-angle turn gives about 1.571, which is at least 1.0 and so counts as a
   * corner.
   */
  public static boolean isCornerPoint(Point2D ptToTest, Point2D prevPoint, Point2D nextPoint) {
    HVector p = new HVector(ptToTest);
    HVector prevP = new HVector(prevPoint);
    HVector nextP = new HVector(nextPoint);
    
    HVector a = nextP.sub(p).unit();
    HVector b = p.sub(prevP).unit();
    
    double angle =  Math.acos(a.dot(b));
    
    if( angle < 1.0 ) {
      return false;
    } else {
      System.out.println(++pointCnt + ") Angle = " + angle + " Pt = " + ptToTest);
      return true;
    }
  }
  
  public static void findCorners(Point2D[] pts) {    
    // Polygon rings repeat the first vertex as the last, so the first vertex's predecessor is at
    // length-2 and the loop stops before the closing duplicate; the input must be such a closed
    // ring.
    isCornerPoint(pts[0], pts[pts.length-2], pts[1]);
    for(int i = 1; i < pts.length-1; i++) {
      isCornerPoint(pts[i], pts[i-1], pts[i+1]);
    }
  }
  
  public static void main(String[] args) {
    String d = "themis";
    
    try {
      
      Connection c = Database.getPGConnection();

      Statement stmt = null;
      stmt = c.createStatement();
      
      String query = "select id, p from themis_pgis_webmap where id like 'I%' limit 1 offset 2000";
      System.out.println(query);
      
      ResultSet rs = stmt.executeQuery(query);
      
      int totalPoints = 0;
      
      while( rs.next() ) {
        
        PGgeometry geom = (PGgeometry)rs.getObject("p");
        Polygon poly = (Polygon)geom.getGeometry();
        int numPoints = poly.numPoints();
        Point2D[] pts = new Point2D[numPoints];
        for(int i = 0; i < numPoints; i++) {
          Point point = poly.getPoint(i);
          pts[i] = new Point2D.Double(point.getX(), point.getY());
        }
        totalPoints += numPoints;
        findCorners(pts);
        
        
      }
      System.out.println("Found a total of " + totalPoints + " points");
      c.close();
    }
    catch (Exception e)
    {
      e.printStackTrace(System.out);
    }
    
    
  }
}
