/*
 * Stand-in for the track server (the map program's setting groundtrack): answers the GET query that
 * TrackServerClient builds (xmin = first ephemeris time, xcount samples, xdelta seconds apart) with one
 * "x<TAB>y<TAB>z" line per sample: a body-fixed position in km on a simple circular polar orbit of Mars,
 * computed from the time (not a real ephemeris).
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class TrackServer {
	static final double RADIUS = 3396.19 + 400, PERIOD = 7067, INCLINATION = Math.toRadians(93.2), MARS_DAY = 88642.66;

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			Map<String, String> query = new HashMap<String, String>();
			for (String pair : exchange.getRequestURI().getQuery().split("&")) {
				String[] kv = pair.split("=", 2);
				query.put(kv[0], kv.length > 1 ? kv[1] : "");
			}
			double xmin = Double.parseDouble(query.get("xmin")), xdelta = Double.parseDouble(query.get("xdelta"));
			int xcount = Integer.parseInt(query.get("xcount"));
			StringBuilder out = new StringBuilder();
			for (int i = 0; i < xcount; i++) {
				double[] p = position(xmin + i * xdelta);
				out.append(p[0]).append('\t').append(p[1]).append('\t').append(p[2]).append('\n');
			}
			byte[] body = out.toString().getBytes(StandardCharsets.UTF_8);
			FileServer.reply(exchange, 200, body);
		});
		server.start();
		return server;
	}

	/** The orbit at ephemeris time et, turned into Mars' body-fixed frame. */
	static double[] position(double et) {
		double u = 2 * Math.PI * et / PERIOD, node = -2 * Math.PI * et / MARS_DAY;
		double x = Math.cos(u), y = Math.sin(u) * Math.cos(INCLINATION), z = Math.sin(u) * Math.sin(INCLINATION);
		return new double[] { RADIUS * (x * Math.cos(node) - y * Math.sin(node)),
				RADIUS * (x * Math.sin(node) + y * Math.cos(node)), RADIUS * z };
	}

	/** Argument: the port (default 18432). */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18432;
		start(port);
		System.out.println("track server on http://127.0.0.1:" + port + "/");
	}
}
