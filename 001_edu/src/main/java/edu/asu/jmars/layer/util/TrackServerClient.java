/*
 * Downloads a track of evenly spaced positions from a track server once, at construction, and
 * serves them by index. The constructor builds the query from ship ID, start time, point count and
 * spacing, then reads one line of three tab-separated numbers per point into rawPts; a bad or
 * missing line aborts construction with an exception. Afterwards getET maps an index to its time
 * and getPoint returns the stored vector.
 */
package edu.asu.jmars.layer.util;

import edu.asu.jmars.Main;
import edu.asu.jmars.util.HVector;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

public final class TrackServerClient
{
    private final String url;
    
    private final int shipID;
    
    private final double minET;
    private final double maxET;
    private final int spacing;
    
    private final HVector[] rawPts;
    
	public TrackServerClient(String url, int shipID, double begET, double endET,
			int spacing)
    {
        // One point at begET and one every spacing seconds after it; e.g. begET 0, endET 100,
        // spacing 30 gives 100/30 truncated to 3, plus 1, so 4 points at 0, 30, 60, 90.
        rawPts = new HVector[(int)((endET - begET) / spacing) + 1];

        // The parameters are appended directly to the given url, so it must already end where
        // query parameters can follow.
        url = url + "shipID=" + shipID + "&format=C" +
                    "&xmin=" + begET + "&xcount=" + rawPts.length + "&xdelta=" + spacing +
                    "&ymin=0&ycount=1&ydelta=1&key=" + Main.KEY;
        
        this.url = url;
        this.shipID = shipID;
        this.minET = begET;
        this.maxET = endET;
        this.spacing = spacing;
        BufferedReader br;
        String line = null;
        int i = -1;
        try
        {
            br = new BufferedReader(new InputStreamReader(new URL(this.url).openStream()));
        }
        catch (MalformedURLException mue)
        {
            throw new IllegalArgumentException("Invalid trackserver URL", mue);
        }
        catch (IOException e)
        {
            throw new RuntimeException("IO error while querying trackserver", e);
        }
        try
        {
            // Each line holds the tab-separated x, y and z of one point
            for (i = 0; i < rawPts.length; i++)
            {
                // A short reply makes readLine return null so indexOf throws, which the catch
                // below reports with the failing index.
                line = br.readLine();
                int sp1 = line.indexOf('\t');
                int sp2 = line.indexOf('\t', sp1 + 1);
                rawPts[i] = new HVector(
                        Double.parseDouble(line.substring(0, sp1)),
                        Double.parseDouble(line.substring(sp1 + 1, sp2)),
                        Double.parseDouble(line.substring(sp2 + 1)));
            }
        }
        catch (Exception e)
        {
            throw new IllegalStateException("Error reading line " + i + " from " + this.url, e);
        }
        finally
        {
        	try
            {
            	br.close();
            }
            catch (Exception e)
            {
                throw new IllegalStateException("Unable to close to " + this.url, e);
            }
        }
    }
    
    public int size()
    {
        return rawPts.length;
    }
    
    public double getET(int i)
    {
        if (i < 0 || i >= rawPts.length)
            throw new ArrayIndexOutOfBoundsException(
                    "Index " + i + " out of range [0," + (rawPts.length - 1) + "]");
        return minET + spacing * i;
    }
    
    public HVector getPoint(int i)
    {
        return rawPts[i];
    }
    
	public int getShipID()
	{
		return shipID;
	}

	public double getMinET()
	{
		return minET;
	}
	
	public double getMaxET()
	{
		return maxET;
	}
	
	public int getSpacing()
	{
		return spacing;
	}
}
