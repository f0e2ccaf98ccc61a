package edu.asu.jmars.layer.util;

import edu.asu.jmars.util.HVector;

/**
 * Callers mixing these methods must convert units: the extremes are in meters, while getElevation
 * returns radial lengths in km.
 */
public interface ElevationSource
{
	// Returns the *horizontal* resolution of the "grid" being used as
	// an elevation source, expressed in pixels per degree. This does not
	// prevent clients from using finer resolution or irregularly spaced
	// data points.
    public int getPPD();

    // Returns the minimum elevation in meters.
    public double getMinElevation();

    // Returns the maximum elevation in meters.
    public double getMaxElevation();

    // Returns the radial length of surface vector in km.
    public double getElevation(HVector dir);

    // Returns the elevations for the given surface points.
    public double[] getElevation(HVector[] dirs);

    // Finds the surface point along a given ray
	public HVector getSurfacePoint(HVector origin, HVector lookDir);
}
