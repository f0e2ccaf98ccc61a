/*
 * Checks PointFetcher's corner lookup over HTTP for each instrument branch, and calls its static
 * helpers directly. Replies are serialized double arrays of longitude and latitude pairs: four
 * pairs for a frame, more for framelets or a track. They are compared with a tolerance of 1e-9.
 * Expected corners are either fixed numbers from the sample rows or, for projected CTX, recomputed
 * with PolarStereographic so the test follows the projection math. orientPoints is checked on
 * eight points, which is two frames, and only the last frame is reordered.
 */
package edu.asu.msff.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.asu.msff.params.HiRiseAnaglyphStampParams;
import edu.asu.msff.util.CornerFinderTest;
import edu.asu.msff.util.PolarStereographic;
import edu.asu.msff.util.Util;

import java.awt.geom.Point2D;

import org.junit.Test;

/** PointFetcher over HTTP, one instrument branch a case, on the sample rows. */
public class PointFetcherTest {
	/**
	 * Casts the serialized reply; any reply that is not a double array raises ClassCastException
	 * here.
	 */
	static double[] points(String query) throws Exception {
		return (double[]) StampServer.object("/PointFetcher?" + query);
	}

	static Point2D.Double p(double x, double y) {
		return new Point2D.Double(x, y);
	}

	@Test
	public void themisFrameletsOfTheFirstBandLeaveOutFramelet0AndCenters() throws Exception {
		// Sixteen values make eight longitude and latitude points; the first eight values are
		// compared as a block.
		double[] pts = points("instrument=themis&id=I00816001");
		assertEquals(16, pts.length);
		assertArrayEquals(new double[] { 319, 0.1, 318.7, 0.1, 319, 0.2, 318.7, 0.2 }, java.util.Arrays.copyOf(pts, 8), 1e-9);
		// The last value is the latitude of the final point.
		assertEquals(0.3, pts[15], 1e-9);
	}

	@Test
	public void aLookupThatFailsIsAnErrorNotAnEmptyAnswer() throws Exception {
		assertEquals(0, points("instrument=moc&id=M9999999").length); // no such stamp: no points
		// A lookup that throws reaches the client as the server's HTTP 500 error page. An unknown
		// id, in contrast, gives an empty array.
		assertTrue(StampServer.text("/PointFetcher?instrument=moc&id=M0").contains("HTTP ERROR 500"));
	}

	@Test
	public void aStereographicPointKeepsItsQuadrant() {
		// 100 samples right of and 100 lines above the north pole: 135 degrees from the central meridian
		assertEquals(135, PointFetcher.getStereographicPoint(0, 100, 100, 0, 90, 1).getX(), 1e-9);
	}

	@Test
	public void mainPrintsTheCornersOfTheDawnProduct() {
		// CornerFinderTest.run captures what main prints. Splitting with limit -1 yields one more
		// piece than there are occurrences of Point2D.Double[, so four means four printed corners.
		String out = CornerFinderTest.run(() -> PointFetcher.main(new String[0]));
		assertEquals(out, 4, out.split("Point2D.Double\\[", -1).length - 1);
		// No printed coordinate may be NaN.
		assertEquals(out, -1, out.indexOf("NaN"));
	}

	@Test
	public void ctxCornersFlippedByTheUsageNoteAndEastOnRequest() throws Exception {
		String q = "instrument=ctx&id=P07_003763_1669_XN_13S044W";
		// Longitudes are west by default. With east=true each becomes 360 minus the west value,
		// for example 316.3 becomes 43.7 and 315.9 becomes 44.1.
		assertArrayEquals(new double[] { 316.3, -13.1, 315.9, -13.0, 316.2, -14.0, 315.8, -13.9 }, points(q), 1e-9);
		assertArrayEquals(new double[] { 43.7, -13.1, 44.1, -13.0, 43.8, -14.0, 44.2, -13.9 }, points(q + "&east=true"), 1e-9);
	}

	@Test
	public void hiriseCornersInTheBranchOrder() throws Exception {
		// The hirise branch gives the two corners at latitude 41.0 first, then the two at 41.2.
		assertArrayEquals(new double[] { 349.8, 41.0, 349.9, 41.0, 349.8, 41.2, 349.9, 41.2 },
			points("instrument=hirise&id=PSP_001334_2215_RED"), 1e-9);
	}

	@Test
	public void projectedCtxCornersOfItsPolarProjection() throws Exception {
		// Corners are computed as line, sample pairs: the last line at samples 1 and 256, then the
		// first line at samples 1 and 256. They follow the 256 by 200 sample image.
		PolarStereographic proj = new PolarStereographic(-1000, 128, 0, 90, 100, 3396190);
		Point2D[] c = { proj.lonLat(200, 1), proj.lonLat(200, 256), proj.lonLat(1, 1), proj.lonLat(1, 256) };
		double[] expected = new double[8];
		// Flattens each point into the x then y slots that the reply uses.
		for (int i = 0; i < 4; i++) {
			expected[2 * i] = c[i].getX();
			expected[2 * i + 1] = c[i].getY();
		}
		assertArrayEquals(expected, points("instrument=projected_ctx&id=P07_003763_1669_XN_13S044W"), 1e-9);
	}

	@Test
	public void marsisTrackFromItsLineString() throws Exception {
		// A MARSIS track yields one pair per vertex of its line string, three here, rather than
		// four corners.
		assertArrayEquals(new double[] { 350, 5, 349, 6, 348, 7 }, points("instrument=marsis&id=E_02154_SS3_TRK_CMP_M_G"), 1e-9);
	}

	@Test
	public void mocAndVikingFramesOnTheMySqlDialectDatabase() throws Exception {
		// These two instruments are read from a database with the MySQL dialect, yet each frame
		// still comes back as four corners.
		assertArrayEquals(new double[] { 315.8, -13.5, 316, -13.5, 315.8, -13.1, 316, -13.1 },
			points("instrument=moc&id=M0301113"), 1e-9);
		assertArrayEquals(new double[] { 239.5, 19.5, 240.5, 19.5, 239.5, 20.5, 240.5, 20.5 },
			points("instrument=viking&id=004B04"), 1e-9);
	}

	@Test
	public void anaglyphResolutionFromTheTopEdgeOfItsOwnBranch() {
		// the anaglyph branch starts with corners 4 and 3, the top edge of the sample trapezoid
		double top = Util.distance(p(360 - 20.05, 10.3), p(360 - 20.15, 10.3));
		// The expected value is 300 over the top edge's length, with both corners written as 360
		// minus their east longitude.
		assertEquals(300 / top, new HiRiseAnaglyphStampParams().getMaxResolution("PSP_001334_2215_PSP_001612_2215", ""), 1e-6);
	}

	@Test
	public void orientPointsTurnsTheLastFrame() {
		Point2D.Double[] pts = { p(0, 0), p(1, 0), p(2, 0), p(3, 0), p(10, 0), p(11, 0), p(12, 0), p(13, 0) };
		// ROTATE_180 on eight points keeps the first frame as it is and reverses the last four.
		assertArrayEquals(new Point2D.Double[] { p(0, 0), p(1, 0), p(2, 0), p(3, 0), p(13, 0), p(12, 0), p(11, 0), p(10, 0) },
			PointFetcher.orientPoints(pts, PointFetcher.ROTATE_180));
		// HFLIP swaps the corners within each pair: 0 with 1 and 2 with 3.
		assertArrayEquals(new Point2D.Double[] { p(11, 0), p(10, 0), p(13, 0), p(12, 0) },
			PointFetcher.orientPoints(java.util.Arrays.copyOfRange(pts, 4, 8), PointFetcher.HFLIP));
		// VFLIP swaps the pairs, so corners 2 and 3 come before 0 and 1.
		assertArrayEquals(new Point2D.Double[] { p(12, 0), p(13, 0), p(10, 0), p(11, 0) },
			PointFetcher.orientPoints(java.util.Arrays.copyOfRange(pts, 4, 8), PointFetcher.VFLIP));
	}

	/**
	 * Three points do not make a whole frame of four, so orientPoints throws
	 * IllegalArgumentException.
	 */
	@Test(expected = IllegalArgumentException.class)
	public void orientPointsRefusesAnIncompleteFrame() {
		PointFetcher.orientPoints(new Point2D.Double[] { p(0, 0), p(1, 0), p(2, 0) }, PointFetcher.HFLIP);
	}
}
