package edu.asu.jmars.layer.util;

import edu.asu.jmars.util.Config;
import edu.asu.jmars.util.HVector;

/**
 * Positions sampled from the ground-track server over a fixed ET range, interpolated linearly
 * between samples.
 */
public final class Odyssey implements Spacecraft
{
	private static final String TRACK_SERVER_URL = Config.get("groundtrack");
	private static final int NAIF_ID = Config.get("time.db.craft.ODY", -53);
	
    private final TrackServerClient client;
    		
    // The ground track client may not cover going back in time
    // (forward may be a problem too), so it is necessary for the
    // external world to know the range that is covered.
    
    private final double minET;
    private final double maxET;
    private final double spacing;
    
    public Odyssey(double minET, double maxET, int spacing)
    {
    	// For example, minET 0, maxET 20 and spacing 10 give a ratio of 2, which is rejected.
    	if ((maxET - minET) / spacing < 3)
        {
            throw new IllegalArgumentException("Must provide a time range and spacing such " +
                    "that at least three points are requested");
        }

        // Set up the derived data. We need extra points beyond the start
        // and endpoints to guard against bad boundary conditions in the
        // interpolation
    	client = new TrackServerClient(TRACK_SERVER_URL, NAIF_ID, 
    			minET - spacing, maxET + spacing, spacing);

    	this.minET = minET;
    	this.maxET = maxET;
    	this.spacing = spacing;
    }
    
	public double getMinET()
	{
		return minET;
	}
	
	public double getMaxET()
	{
		return maxET;
	}
	
	public double getSpacing()
	{
		return spacing;
	}
	
	public boolean getPosVel(double et, HVector pos, HVector vel)
	{
		// Central difference over plus and minus 1/16 of the sample spacing, and pos is the
		// midpoint of the two samples. False is returned when either sample falls outside the
		// client's padded range.
		double step = client.getSpacing() / 16.0;
		
	    HVector p1 = getPos(et - step);
	    if (p1 == null) return false;
        HVector p2 = getPos(et + step);
        if (p2 == null) return false;
        
        if (pos != null)
        {
            pos.set(
                    p1.x*.5 + p2.x*.5,
                    p1.y*.5 + p2.y*.5,
                    p1.z*.5 + p2.z*.5);
        }
        if (vel != null)
        {
            vel.set(
                    (p2.x - p1.x) / (2*step),
                    (p2.y - p1.y) / (2*step),
                    (p2.z - p1.z) / (2*step));
        }
        return true;
	}
	
	public HVector getPos(final double et)
    {
    	double minET = client.getMinET();
        if (et < minET || et > client.getMaxET())
            return null;

        double spacing = client.getSpacing();

        // Index of the sample at or before et. At the client's max ET it can be the last index,
        // which is why atEnd shifts the pair back by one.
        int idx = (int)((et - minET) / spacing);

        // Don't try to grab the point beyond the end
        boolean atEnd = idx == client.size() - 1;

        // Get the two points in question
        int idx0 = atEnd ? idx -1 : idx;
        HVector p0 = client.getPoint(idx0);
        int idx1 = atEnd ? idx : idx + 1;
        HVector p1 = client.getPoint(idx1);

        // Linear interpolation is good enough
        double perc = (et - (idx0 * spacing + minET)) / spacing;
        return p0.interpolate(p1, perc);
    }
}
