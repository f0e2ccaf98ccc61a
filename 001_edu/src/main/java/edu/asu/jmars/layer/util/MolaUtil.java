package edu.asu.jmars.layer.util;

import edu.asu.jmars.util.Config;
import edu.asu.jmars.util.DebugLog;
import edu.asu.jmars.util.HVector;
import edu.asu.jmars.util.Util;
import edu.asu.jspice.JS;

import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;

/**
 * Altitude lookups for lon/lat points. They come from the REST service configured under
 * ALT_SERVER_URL_KEY, or from the reference ellipsoid when that key is set to "skip".
 */
public class MolaUtil
{
	private static final DebugLog log = DebugLog.instance();

    // The config file holds this address for the REST service that returns altitudes
    public static String ALT_SERVER_URL_KEY = "mro.auto.altitude.url";

	private static DecimalFormat fmt = new DecimalFormat("0.###");
	
    /**
     * @param lonlats An array of lon/lat pairs, stored as 0.0 = eastern lon
     * @return The altitude, in meters above the spheroid. Make your own call about 
     * whether or not to compensate for the albedo levels.
     */
    public static double[] getAltitudes(Point2D[] lonlats) throws IOException
    {
        String url = Config.get(ALT_SERVER_URL_KEY);
        // A missing key is reported as a MalformedURLException, so callers only need to handle
        // IOException.
        if (url == null)
            throw new MalformedURLException("CONFIGURATION ERROR: " +
                            "Unable to find altitude server's address " +
                            "in config file! (" +
                            ALT_SERVER_URL_KEY + ")");
        
        if (url.equalsIgnoreCase("skip"))
        {
            // Without a server, place every point on the reference ellipsoid
        	log.aprintln("Skipping altitude queries, everything will be on the reference ellipsoid");
        	
        	double[] out = new double[lonlats.length];
        	for (int i = 0; i < lonlats.length; i++)
        	{
        		// Height 0 puts the point on the ellipsoid, so the height read back by recgeo is
        		// the ellipsoid offset and not a measured altitude.
        		HVector xyz = JS.MROInstance().georec(lonlats[i].getX(), lonlats[i].getY(), 0.0);
        		out[i] = JS.MROInstance().recgeo(xyz)[2];
        	}
        	return out;
        }

        // The request is one comma-separated line with lon before lat for each point. For example,
        // two points give "10,-5,20.5,3". The 0.### format keeps at most three decimals.
        String[] data = new String[2 * lonlats.length];
        for (int i = 0; i < lonlats.length; i++)
        {
            data[i * 2 + 0] = fmt.format(lonlats[i].getX());
            data[i * 2 + 1] = fmt.format(lonlats[i].getY());
        }
        String requestLine = Util.join(",", data);

        // The MROAltitude servlet is pretty simple
        log.println("Attempting to open connection to " + url);
        URLConnection con = new URL(url).openConnection();

        // Send the lat/lon pairs
        log.println("Sending requested positions");
        // Output must be enabled before getOutputStream is called. Closing the writer finishes the
        // request before the reply is read.
        con.setDoOutput(true);
        PrintWriter out = new PrintWriter(con.getOutputStream());
        out.println(requestLine);
        out.close();

        // And receive the altitudes in reply, one per line
        log.println("Receiving altitudes");
        BufferedReader in = new BufferedReader(
                        new InputStreamReader(con.getInputStream()));

        double[] alts = new double[lonlats.length];
        try {
            // Exactly one line is read per requested point, and extra lines are ignored. At end of
            // stream readLine returns null, and parseDouble turns that into the
            // NullPointerException caught below.
            for (int i = 0; i < alts.length; i++)
            {
                String line = in.readLine();
                alts[i] = Double.parseDouble(line);
            }
        } catch (NullPointerException e) {
            log.println("Early EOF from server");
            throw new IOException("Early EOF from server: " + e.getMessage());
        } catch (NumberFormatException e) {
            log.println("Invalid altitude value received");
            throw new IOException("Invalid altitude value received: " + e.getMessage());
        } catch (Exception e) {
            log.println("Unhandled exception");
            throw new IOException("Unhandled exception: " + e.getMessage());
        } finally {
            // A close failure is only logged, so it never hides the altitudes or the original
            // error.
            try { in.close(); } catch (Throwable e) { log.println(e); }
        }

        return alts;
    }
    
    /**
     * A helper to get an offset from the reference ellipsoid. 
     * @param pt Lon/Lat point, east positive
     * @param alt Altitude above the spheroid for this point
     * @return The distance, in km, from the reference ellipsoid
     */
    public static double getAltAboveRefEllipsoid(Point2D pt, double alt)
    {
    	// Get XYZ coordinates of points-of-interest on reference ellipsoid. Height doesn't matter
    	HVector target = JS.MROInstance().georec(pt.getX(), pt.getY(), 0.0).unit().mulEq(alt);

    	// Let JS figure out how much of a difference that makes relative to the reference ellipsoid
    	// Using a JS method to compute relative difference in this case is a little bit akin to using
    	// a bunsen burner to warm a cup of coffee - it works, but is a little silly.
    	return JS.MROInstance().recgeo(target)[2];
    }
    
    /**
     * Another helper that just directly translates the lon/lat/alt to radial distance in km.
     */
    public static double getAltAboveRefEllipsoid(HVector target) throws IOException
    {
    	double[] alts = getAltitudes(new Point2D[]{new Point2D.Double(target.lonE(), target.latC())});
    	// The server value is divided by 1e3 before it becomes the vector length. For example,
    	// 2500 becomes 2.5.
    	HVector v = target.unit().mulEq(alts[0]/1e3);
    	return JS.MROInstance().recgeo(v)[2];
    }
    
}
