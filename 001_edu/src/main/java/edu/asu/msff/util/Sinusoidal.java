package edu.asu.msff.util;

import java.awt.geom.Point2D;

/** The sinusoidal projection of a PDS image: like EquiRectangular, with the parallel scale of each pixel's own latitude. */
public class Sinusoidal extends EquiRectangular {
	public Sinusoidal(double lineOffset, double sampleOffset, double centerLon, double centerLat, double mapResolution) {
		super(lineOffset, sampleOffset, centerLon, centerLat, mapResolution);
	}

	@Override
	public Point2D lonLat(double line, double sample) {
		double lat = (lineOffset - (line - 1)) / mapResolution;
		return new Point2D.Double(centerLon + (sample - 1 - sampleOffset) / (mapResolution * Math.cos(Math.toRadians(lat))), lat);
	}
}
