/*
 * Tests Odyssey and Themis against a canned track server on port 18432. For spacecraft -53 it
 * answers (et, 2 et, 1) at each sample time xmin + i·xdelta, so every expected position follows
 * from the time alone.
 */
package edu.asu.jmars.layer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import edu.asu.jmars.util.HVector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class OdysseyTest {
	private HttpServer track;

	/** The track server of jmars.config, answering each sample's position as (et, 2 et, 1). */
	@Before
	public void startTrackServer() throws Exception {
		// Runs before each test and is stopped after it, so each test's Odyssey reads from a fresh
		// server.
		track = CannedServer.start(18432, (query, body) -> {
			assertEquals("-53", CannedServer.param(query, "shipID"));
			double xmin = Double.parseDouble(CannedServer.param(query, "xmin"));
			double xdelta = Double.parseDouble(CannedServer.param(query, "xdelta"));
			StringBuilder out = new StringBuilder();
			// xcount samples, each one tab-separated x y z line.
			for (int i = 0; i < Integer.parseInt(CannedServer.param(query, "xcount")); i++) {
				double et = xmin + i * xdelta;
				out.append(et).append('\t').append(2 * et).append('\t').append(1.0).append('\n');
			}
			return out.toString();
		});
	}

	@After
	public void stopTrackServer() {
		track.stop(0);
	}

	@Test
	public void positionsAndLookVectorsComeFromTheTrack() {
		Odyssey ody = new Odyssey(0, 600, 60);
		assertVector(90, 180, 1, ody.getPos(90));
		HVector look = new HVector(0, 0, 0);
		// The expected look vector is the unit vector from the position back toward the origin: at
		// et 90 the position is (90, 180, 1), whose length is sqrt(8100 + 32400 + 1) ≈ 201.25.
		assertTrue(new Themis(ody).getLook(90, look));
		double norm = Math.sqrt(90 * 90 + 180 * 180 + 1);
		assertVector(-90 / norm, -180 / norm, -1 / norm, look);
		// the track moves by (1, 2, 0) km each second
		HVector pos = new HVector(0, 0, 0), vel = new HVector(0, 0, 0);
		assertTrue(ody.getPosVel(90, pos, vel));
		assertVector(90, 180, 1, pos);
		assertVector(1, 2, 0, vel);
	}

	@Test
	public void positionsAreInterpolatedUpToTheLastSampleAndNotPast() {
		// the track runs one spacing beyond each end: samples at -60, 0, ..., 660
		Odyssey ody = new Odyssey(0, 600, 60);
		assertVector(-60, -120, 1, ody.getPos(-60));
		// 630 lies midway between the samples at 600 and 660, and on this straight track the
		// expected position there is (630, 1260, 1).
		assertVector(630, 1260, 1, ody.getPos(630));
		assertVector(660, 1320, 1, ody.getPos(660));
		// Half a second past either end sample gives null, not an extrapolated position.
		assertNull(ody.getPos(660.5));
		assertNull(ody.getPos(-60.5));
	}

	/**
	 * Compares each component to within 1e-9.
	 */
	private static void assertVector(double x, double y, double z, HVector v) {
		assertEquals(x, v.x, 1e-9);
		assertEquals(y, v.y, 1e-9);
		assertEquals(z, v.z, 1e-9);
	}
}
