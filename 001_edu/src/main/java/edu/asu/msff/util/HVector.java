package edu.asu.msff.util;

import java.awt.geom.Point2D;

/** A 3-vector; built from a (lon, lat) point in degrees it is that point on the unit sphere. */
public class HVector {
	public final double x, y, z;

	public HVector(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public HVector(Point2D lonLat) {
		this(Math.cos(Math.toRadians(lonLat.getY())) * Math.cos(Math.toRadians(lonLat.getX())),
			Math.cos(Math.toRadians(lonLat.getY())) * Math.sin(Math.toRadians(lonLat.getX())),
			Math.sin(Math.toRadians(lonLat.getY())));
	}

	public HVector sub(HVector v) {
		return new HVector(x - v.x, y - v.y, z - v.z);
	}

	public double dot(HVector v) {
		return x * v.x + y * v.y + z * v.z;
	}

	public HVector unit() {
		double n = Math.sqrt(dot(this));
		return new HVector(x / n, y / n, z / n);
	}
}
