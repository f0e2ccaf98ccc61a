package edu.asu.msff.util;

import static org.junit.Assert.assertEquals;

import java.awt.geom.Point2D;

import org.junit.Test;

/** The corner math of find*Corners: 1-based pixels to (west longitude, latitude). */
public class ProjectionTest {
	/**
	 * Longitude here is west longitude.
	 */
	private static void assertPoint(double lon, double lat, Point2D p) {
		assertEquals("lon", lon, p.getX(), 1e-9);
		assertEquals("lat", lat, p.getY(), 1e-9);
	}

	@Test
	public void equirectangularStretchesLongitudeByTheCenterLatitude() {
		// 4 pixels a degree; line 1 is 10N, sample 1 is 20E at the equator
		assertPoint(340, 10, new EquiRectangular(40, -80, 0, 0, 4).lonLat(1, 1));
		assertPoint(340, 9, new EquiRectangular(40, -80, 0, 0, 4).lonLat(5, 1));
		// at 60N a degree of longitude is half as wide: sample 1 is 40E of the center longitude 10E
		assertPoint(310, 10, new EquiRectangular(40, -80, 10, 60, 4).lonLat(1, 1));
		// west of the center, past 0E: 10E - 20 degrees is 350E, 10W
		assertPoint(10, 10, new EquiRectangular(40, 80, 10, 0, 4).lonLat(1, 1));
	}

	@Test
	public void sinusoidalStretchesLongitudeByTheLatitudeOfTheLine() {
		assertPoint(340, 0, new Sinusoidal(0, -80, 0, 45, 4).lonLat(1, 1));
		assertPoint(320, 60, new Sinusoidal(240, -80, 0, 0, 4).lonLat(1, 1));
	}

	@Test
	public void polarStereographicOnEachPole() {
		// the projection's origin is the pole; 2R from it is the equator, 2R tan(30) is 60 degrees from the pole
		PolarStereographic north = new PolarStereographic(100, 100, 0, 90, 1, 100);
		assertEquals(90, north.lonLat(101, 101).getY(), 1e-9);
		assertPoint(270, 0, north.lonLat(101, 301));
		assertPoint(0, 0, north.lonLat(301, 101));
		PolarStereographic south = new PolarStereographic(100, 100, 30, -90, 0.5, 100);
		// At the south pole only the center longitude remains: 30E is 330W.
		assertPoint(330, -90, south.lonLat(101, 101));
		// With 0.5 as the fifth argument, R spans 200 pixels instead of 100.
		assertPoint(330, -30, south.lonLat(101 - 2 * 200 * Math.tan(Math.toRadians(30)), 101));
	}
}
