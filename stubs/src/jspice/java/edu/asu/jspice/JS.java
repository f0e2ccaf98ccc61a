package edu.asu.jspice;

import edu.asu.jmars.util.HVector;

/**
 * Stand-in for the SPICE toolkit (edu.asu.jspice), which is native and not served by any registry. It lives in stubs/
 * but is compiled with 001_edu, beside the HVector it takes and returns.
 * The geometry that the map program asks of SPICE, on the Mars reference ellipsoid of MRO's kernels
 * (radii 3396.19 km and 3376.20 km). SPICE itself is native and is not used: georec and recgeo are the
 * plain ellipsoid formulas, in kilometres and degrees.
 */
public class JS {
	private static final JS mro = new JS(3396.19, 3376.20);
	private final double re, e2;

	private JS(double equatorialRadius, double polarRadius) {
		re = equatorialRadius;
		e2 = 1 - polarRadius * polarRadius / (equatorialRadius * equatorialRadius);
	}

	public static JS MROInstance() {
		return mro;
	}

	/** Body-fixed rectangular coordinates (km) of east longitude, planetodetic latitude (degrees) and altitude (km). */
	public HVector georec(double lon, double lat, double alt) {
		double phi = Math.toRadians(lat), lambda = Math.toRadians(lon);
		double n = re / Math.sqrt(1 - e2 * Math.sin(phi) * Math.sin(phi));
		return new HVector((n + alt) * Math.cos(phi) * Math.cos(lambda), (n + alt) * Math.cos(phi) * Math.sin(lambda),
				(n * (1 - e2) + alt) * Math.sin(phi));
	}

	/** East longitude and planetodetic latitude (degrees) and altitude (km) of a body-fixed point. */
	public double[] recgeo(HVector v) {
		double p = Math.hypot(v.x, v.y);
		double phi = Math.atan2(v.z, p * (1 - e2)), n = re;
		for (int i = 0; i < 10; i++) {
			n = re / Math.sqrt(1 - e2 * Math.sin(phi) * Math.sin(phi));
			phi = Math.atan2(v.z + e2 * n * Math.sin(phi), p);
		}
		double alt = p * Math.cos(phi) + (v.z + e2 * n * Math.sin(phi)) * Math.sin(phi) - n;
		return new double[] { v.lonE(), Math.toDegrees(phi), alt };
	}
}
