/*
 * Checks MolaUtil.getAltitudes against a canned server on port 18433: the points go out as one
 * comma-joined line of longitude,latitude pairs, and each reply line gives one altitude, in point
 * order.
 */
package edu.asu.jmars.layer.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.awt.geom.Point2D;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class MolaUtilTest {
	private static final Point2D[] POINTS = { new Point2D.Double(137.44178, -4.5895), new Point2D.Double(0, 60) };

	@Test
	public void pointsGoAsOneLineOfLonLatPairsAndAltitudesComeBackALineEach() throws Exception {
		AtomicReference<String> sent = new AtomicReference<String>();
		HttpServer server = CannedServer.start(18433, (query, body) -> {
			sent.set(body);
			return "-4500.5\n1200\n";
		});
		try {
			assertArrayEquals(new double[] { -4500.5, 1200 }, MolaUtil.getAltitudes(POINTS), 0);
			// The request carries rounded coordinates: 137.44178 goes as 137.442 and -4.5895 as
			// -4.59, while 0 and 60 go as written.
			assertEquals("137.442,-4.59,0,60", sent.get().trim());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void aShortOrBadReplyIsAnError() throws Exception {
		// Each case pairs a reply with the start of the expected IOException message: one line is
		// too few for two points, and "high" does not parse as a number.
		for (String[] reply : new String[][] { { "-4500.5\n", "Early EOF" }, { "-4500.5\nhigh\n", "Invalid altitude" } }) {
			// Each case gets a new server on the same port, stopped in finally before the next
			// case binds it.
			HttpServer server = CannedServer.start(18433, (query, body) -> reply[0]);
			try {
				MolaUtil.getAltitudes(POINTS);
				fail("no error");
			} catch (IOException e) {
				assertTrue(e.getMessage(), e.getMessage().startsWith(reply[1]));
			} finally {
				server.stop(0);
			}
		}
	}
}
