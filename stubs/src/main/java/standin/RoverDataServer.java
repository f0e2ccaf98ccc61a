/*
 * Stand-in for the rover data server (the map program's setting mars.rover_server.url, and the "server" of the
 * spectra index): a plain static-file HTTP server. It serves the files of one folder (001_edu/data: index.json,
 * spectra and concentration CSVs, LBL labels, <Rover>_location.json) by name, and 404 for anything else.
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class RoverDataServer {
	/** Starts serving folder on 127.0.0.1:port. */
	public static HttpServer start(Path folder, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			Path file = folder.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
			boolean found = file.startsWith(folder) && Files.isRegularFile(file);
			byte[] body = found ? Files.readAllBytes(file) : "not found".getBytes();
			exchange.sendResponseHeaders(found ? 200 : 404, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}

	/** Arguments: the folder (default data) and the port (default 18431). */
	public static void main(String[] args) throws IOException {
		Path folder = Path.of(args.length > 0 ? args[0] : "data").toAbsolutePath().normalize();
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 18431;
		start(folder, port);
		System.out.println("rover data server: " + folder + " on http://127.0.0.1:" + port + "/");
	}
}
