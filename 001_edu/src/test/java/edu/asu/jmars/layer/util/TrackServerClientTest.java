/*
 * Tests TrackServerClient against a canned server on a port the system picks: the query the client
 * sends, and how each tab-separated reply line becomes one sample's point.
 */
package edu.asu.jmars.layer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class TrackServerClientTest {
	@Test
	public void theReplyGivesOnePointPerSampleOfTheQuery() throws Exception {
		AtomicReference<String> asked = new AtomicReference<String>();
		HttpServer server = CannedServer.start(0, (query, body) -> {
			asked.set(query);
			return "1.5\t-2\t3e3\n4\t5\t6\n7\t8\t9\n";
		});
		try {
			TrackServerClient client = new TrackServerClient(url(server), -53, 100, 300, 100);
			// The range 100 to 300 with spacing 100 gives xcount 3, so samples fall at 100, 200
			// and 300; the expected query also keeps a fixed y part and an empty key.
			assertEquals("shipID=-53&format=C&xmin=100.0&xcount=3&xdelta=100&ymin=0&ycount=1&ydelta=1&key=", asked.get());
			assertEquals(3, client.size());
			assertEquals(300, client.getET(2), 0);
			assertEquals(1.5, client.getPoint(0).x, 0);
			assertEquals(-2, client.getPoint(0).y, 0);
			// "3e3" reads as 3000, so the reply may use exponent notation.
			assertEquals(3000, client.getPoint(0).z, 0);
			assertEquals(9, client.getPoint(2).z, 0);
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void aShortReplyIsAnError() throws Exception {
		HttpServer server = CannedServer.start(0, (query, body) -> "1\t2\t3\n4\t5\t6\n");
		try {
			new TrackServerClient(url(server), -53, 100, 300, 100);
			fail("no error");
		} catch (IllegalStateException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("Error reading line 2 from "));
		} finally {
			server.stop(0);
		}
	}

	private static String url(HttpServer server) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/track?";
	}
}
