/*
 * Stand-in for the altitude server (the map program's setting mro.auto.altitude.url): takes the POST that MolaUtil
 * sends, one line "lon,lat,lon,lat,..." (east longitude and latitude in degrees), and answers one altitude in metres
 * per point, a line each, from a smooth made-up elevation model (not MOLA data).
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class AltitudeServer {
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			String line = new BufferedReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8))
					.readLine();
			String[] values = line.split(",");
			StringBuilder out = new StringBuilder();
			for (int i = 0; i + 1 < values.length; i += 2) {
				out.append(altitude(Double.parseDouble(values[i]), Double.parseDouble(values[i + 1]))).append('\n');
			}
			byte[] body = out.toString().getBytes(StandardCharsets.UTF_8);
			FileServer.reply(exchange, 200, body);
		});
		server.start();
		return server;
	}

	/** Altitude in metres: high southern and low northern plains, with long waves in longitude. */
	static double altitude(double lon, double lat) {
		return -3000 * Math.sin(Math.toRadians(lat)) + 1500 * Math.cos(Math.toRadians(2 * lon));
	}

	/** Argument: the port (default 18433). */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18433;
		start(port);
		System.out.println("altitude server on http://127.0.0.1:" + port + "/");
	}
}
