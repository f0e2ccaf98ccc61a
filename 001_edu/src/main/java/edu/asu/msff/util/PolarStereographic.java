package edu.asu.msff.util;

import java.awt.geom.Point2D;

/**
 * Polar stereographic projection on a sphere, centered on the pole that centerLat names; mapScale (size of a pixel)
 * and radius in one unit, longitudes positive east.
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
		// x points east and y north of the projection's center, in map units; pixel (lineOffset +
		// 1, sampleOffset + 1) is the pole.
		double x = (sample - sampleOffset - 1) * mapScale;
		double y = (lineOffset - line + 1) * mapScale;
		// c is the angular distance from the pole, 2 atan(rho / 2R). At rho = 2R, c is 90 degrees,
		// so the point lies on the equator.
		double c = Math.toDegrees(2 * Math.atan(Math.hypot(x, y) / (2 * radius)));
		// At the south pole the latitude is c - 90 and the sign of y in atan2 flips, which mirrors
		// the longitude direction.
		if (centerLat < 0) {
			return EquiRectangular.west(centerLon + Math.toDegrees(Math.atan2(x, y)), c - 90.0);
		}
		return EquiRectangular.west(centerLon + Math.toDegrees(Math.atan2(x, -y)), 90.0 - c);
	}
}
