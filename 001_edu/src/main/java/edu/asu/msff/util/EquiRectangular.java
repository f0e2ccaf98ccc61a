package edu.asu.msff.util;

import java.awt.geom.Point2D;

/**
 * The equirectangular projection of a PDS image: the projection offsets are the pixel of (centerLon, latitude 0),
 * mapResolution is pixels per degree along the center latitude's parallel scale.
 */
public class EquiRectangular implements Projection {
	protected final double lineOffset, sampleOffset, centerLon, centerLat, mapResolution;

	public EquiRectangular(double lineOffset, double sampleOffset, double centerLon, double centerLat, double mapResolution) {
		this.lineOffset = lineOffset;
		this.sampleOffset = sampleOffset;
		this.centerLon = centerLon;
		this.centerLat = centerLat;
		this.mapResolution = mapResolution;
	}

	public Point2D lonLat(double line, double sample) {
		double lat = (lineOffset - (line - 1)) / mapResolution;
		return new Point2D.Double(centerLon + (sample - 1 - sampleOffset) / (mapResolution * Math.cos(Math.toRadians(centerLat))), lat);
	}
}
