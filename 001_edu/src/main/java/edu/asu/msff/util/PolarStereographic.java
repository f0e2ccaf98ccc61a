package edu.asu.msff.util;

import java.awt.geom.Point2D;

/**
 * The polar stereographic projection of a PDS image about the pole of centerLat's sign: the projection offsets are the
 * pole's pixel, mapScale the meters of a pixel, radius the body's radius in meters.
 */
public class PolarStereographic implements Projection {
	private final double lineOffset, sampleOffset, centerLon, centerLat, mapScale, radius;

	public PolarStereographic(double lineOffset, double sampleOffset, double centerLon, double centerLat, double mapScale, double radius) {
		this.lineOffset = lineOffset;
		this.sampleOffset = sampleOffset;
		this.centerLon = centerLon;
		this.centerLat = centerLat;
		this.mapScale = mapScale;
		this.radius = radius;
	}

	public Point2D lonLat(double line, double sample) {
		double x = (sample - 1 - sampleOffset) * mapScale;
		double y = (lineOffset - (line - 1)) * mapScale;
		double c = Math.toDegrees(2 * Math.atan(Math.hypot(x, y) / (2 * radius)));
		if (centerLat >= 0) {
			return new Point2D.Double(centerLon + Math.toDegrees(Math.atan2(x, -y)), 90 - c);
		}
		return new Point2D.Double(centerLon + Math.toDegrees(Math.atan2(x, y)), c - 90);
	}
}
