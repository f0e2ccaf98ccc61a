/*
 * Checks the MRO instance's georec against the Mars radii, 3396.19 km at the equator and 3376.20
 * km at the pole, and checks that recgeo gives back each (lon, lat, alt) to within 1e-6.
 */
package edu.asu.jspice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import edu.asu.jmars.util.HVector;

import org.junit.Test;

public class JSTest {
	@Test
	public void recgeoUndoesGeorecOnTheMarsEllipsoid() {
		JS mro = JS.MROInstance();
		assertEquals(3396.19, mro.georec(0, 0, 0).x, 1e-9);
		assertEquals(3376.20, mro.georec(0, 90, 0).z, 1e-9);
		for (double[] lonLatAlt : new double[][] { { 137.44, -4.59, -4.5 }, { 300, 85, 10 }, { 10, -89.9, 0 } }) {
			HVector v = mro.georec(lonLatAlt[0], lonLatAlt[1], lonLatAlt[2]);
			assertArrayEquals(lonLatAlt, mro.recgeo(v), 1e-6);
		}
	}
}
