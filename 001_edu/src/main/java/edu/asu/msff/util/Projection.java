package edu.asu.msff.util;

import java.awt.geom.Point2D;

/**
 * A map projection of an image (PDS map projection keywords): the point of a pixel given by its 1-based line and
 * sample, as (west longitude, latitude) in degrees, the longitudes that the stamp server hands out.
 */
public interface Projection {
	/**
	 * line and sample are doubles, so points between pixel centers can be asked for too.
	 */
	public Point2D lonLat(double line, double sample);
}
