package edu.asu.msff.util;

import java.awt.geom.Point2D;
import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;

public class Util {
	/** True when every value is given and not blank. */
	public static boolean allValuesValid(String... values) {
		for (String value : values) {
			// A value of only white space counts as blank. With no values at all, the result is
			// true.
			if (value == null || value.trim().length() == 0) {
				return false;
			}
		}
		return true;
	}

	/** Closes quietly. */
	public static void close(Closeable c) {
		try {
			if (c != null) {
				c.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static String getComputerName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (IOException e) {
			// UnknownHostException is an IOException, so a host name that cannot be resolved gives
			// "localhost".
			return "localhost";
		}
	}

	/** Great-circle distance in degrees between two points given as (lon, lat) in degrees. */
	public static double distance(Point2D a, Point2D b) {
		double lat1 = Math.toRadians(a.getY()), lat2 = Math.toRadians(b.getY());
		double dLat = lat2 - lat1, dLon = Math.toRadians(b.getX() - a.getX());
		// Haversine formula. The min keeps rounding above 1 from turning asin into NaN. From (0,
		// 0) to (90, 0) the distance is 90.
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
		return Math.toDegrees(2 * Math.asin(Math.min(1, Math.sqrt(h))));
	}
}
