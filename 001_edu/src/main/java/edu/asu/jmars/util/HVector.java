package edu.asu.jmars.util;

import java.awt.geom.Point2D;

/**
 * A vector in 3-space, such as a body-fixed position; built from a (lon, lat) point in degrees (east longitude) it is
 * that point on the unit sphere.
 */
public class HVector {
	public double x, y, z;

	public HVector(double x, double y, double z) {
		set(x, y, z);
	}

	public HVector(Point2D lonLat) {
		// (cos lat cos lon, cos lat sin lon, sin lat); for example (90, 0) gives (0, 1, 0).
		this(Math.cos(Math.toRadians(lonLat.getY())) * Math.cos(Math.toRadians(lonLat.getX())),
			Math.cos(Math.toRadians(lonLat.getY())) * Math.sin(Math.toRadians(lonLat.getX())),
			Math.sin(Math.toRadians(lonLat.getY())));
	}

	public HVector set(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
		return this;
	}

	/** The point at fraction t of the way from this vector to v. */
	public HVector interpolate(HVector v, double t) {
		// A straight line, not along the sphere: between two unit vectors the result is shorter
		// than 1. t 0 gives this vector, 1 gives v.
		return new HVector(x + (v.x - x) * t, y + (v.y - y) * t, z + (v.z - z) * t);
	}

	public HVector sub(HVector v) {
		return new HVector(x - v.x, y - v.y, z - v.z);
	}

	public double dot(HVector v) {
		return x * v.x + y * v.y + z * v.z;
	}

	public HVector negate() {
		// Changes this vector in place, as mulEq does.
		return mulEq(-1);
	}

	/** Scales this vector to unit length. */
	public HVector normalize() {
		// In place; a zero vector gives NaN components.
		return mulEq(1 / Math.sqrt(x * x + y * y + z * z));
	}

	/** A unit vector in this vector's direction. */
	public HVector unit() {
		return new HVector(x, y, z).normalize();
	}

	public HVector mulEq(double s) {
		return set(x * s, y * s, z * s);
	}

	/** East longitude in degrees, 0 to 360. */
	public double lonE() {
		double lon = Math.toDegrees(Math.atan2(y, x));
		// atan2 gives -180 to 180; negatives move up by 360, so -90 becomes 270.
		return lon < 0 ? lon + 360 : lon;
	}

	/** Planetocentric latitude in degrees. */
	public double latC() {
		return Math.toDegrees(Math.atan2(z, Math.hypot(x, y)));
	}
}
