/*
 * Keeps EquiRectangular's offsets and its lat(line), but scales each sample by the cosine of that
 * pixel's own latitude instead of the center latitude.
 */
package edu.asu.msff.util;

import java.awt.geom.Point2D;

/** Sinusoidal projection; mapResolution in pixels per degree, longitudes positive east. */
public class Sinusoidal extends EquiRectangular {
	public Sinusoidal(double lineOffset, double sampleOffset, double centerLon, double centerLat, double mapResolution) {
		super(lineOffset, sampleOffset, centerLon, centerLat, mapResolution);
	}

	public Point2D lonLat(double line, double sample) {
		double lat = lat(line);
		return west(centerLon + (sample - sampleOffset - 1) / (mapResolution * Math.cos(Math.toRadians(lat))), lat);
	}
}
