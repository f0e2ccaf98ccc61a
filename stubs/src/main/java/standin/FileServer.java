/*
 * Stand-in for two outside servers of static files: the rover data server (the map program's setting
 * mars.rover_server.url, and the "server" of the spectra index; folder 001_edu/data: index.json, spectra and
 * concentration CSVs, LBL labels, <Rover>_location.json) and the HiRISE team's PDS download server (HiRISEClusterTask's
 * setting hirise.server; folder /mars/hirise-pds: /PDS/EXTRAS/RDR/<phase>/ORB_<orbits>/<observation>/<id>.QLOOK.JP2).
 * A plain static-file HTTP server: it serves the files of one folder by their path below it, and 404 for anything else.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class FileServer {
	/** Starts serving folder on 127.0.0.1:port (port 0 takes a free one). */
	public static HttpServer start(Path folder, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			Path file = folder.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
			boolean found = file.startsWith(folder) && Files.isRegularFile(file);
			byte[] body = found ? Files.readAllBytes(file) : "not found".getBytes();
			reply(exchange, found ? 200 : 404, body);
		});
		server.start();
		return server;
	}

	/** Answers the request with status and body (the stand-ins' and the tests' servers answer this way). */
	public static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	/** Arguments: the folder (default data) and the port (default 18431). */
	public static void main(String[] args) throws IOException {
		Path folder = Path.of(args.length > 0 ? args[0] : "data").toAbsolutePath().normalize();
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 18431;
		HttpServer server = start(folder, port);
		System.out.println("file server: " + folder + " on http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}
}
