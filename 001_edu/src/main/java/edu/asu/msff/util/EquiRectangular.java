package edu.asu.msff.util;

import java.awt.geom.Point2D;

/** Equirectangular (simple cylindrical) projection; mapResolution in pixels per degree, longitudes positive east. */
public class EquiRectangular implements Projection {
	protected final double lineOffset, sampleOffset, centerLon, centerLat, mapResolution;

	public EquiRectangular(double lineOffset, double sampleOffset, double centerLon, double centerLat, double mapResolution) {
		this.lineOffset = lineOffset;
		this.sampleOffset = sampleOffset;
		this.centerLon = centerLon;
		this.centerLat = centerLat;
		this.mapResolution = mapResolution;
	}

	/** Degrees north of the equator of a line. */
	protected double lat(double line) {
		return (lineOffset - line + 1) / mapResolution;
	}

	public Point2D lonLat(double line, double sample) {
		// Samples are scaled by the cosine of centerLat, the latitude of true scale. At centerLat
		// 60 and 4 pixels per degree, one sample is 0.5 degree of longitude.
		double east = centerLon + (sample - sampleOffset - 1) / (mapResolution * Math.cos(Math.toRadians(centerLat)));
		return west(east, lat(line));
	}

	/** The point of an east longitude as (west longitude in [0, 360), latitude). */
	static Point2D.Double west(double eastLon, double lat) {
		// Java's % keeps the dividend's sign, so a negative result is lifted by 360. East 10 gives
		// west 350, east 370 gives 350, east -10 gives 10, east 0 gives 0.
		double lon = (360.0 - eastLon) % 360.0;
		return new Point2D.Double(lon < 0 ? lon + 360.0 : lon, lat);
	}
}
