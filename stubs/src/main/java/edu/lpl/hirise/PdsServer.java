/*
 * Stand-in for the HiRISE team's PDS download server (an outside server): serves the files under a root folder over
 * HTTP GET at their paths below that folder, as /PDS/EXTRAS/RDR/<phase>/ORB_<orbits>/<observation>/<id>.QLOOK.JP2.
 * Start: PdsServer PORT ROOT (port 0 takes a free one); HiRISEClusterTask's setting hirise.server points at it.
 */
package edu.lpl.hirise;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class PdsServer {
	public static HttpServer start(int port, File root) throws IOException {
		File top = root.getCanonicalFile();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			File f = new File(top, exchange.getRequestURI().getPath()).getCanonicalFile();
			if (!f.isFile() || !f.toPath().startsWith(top.toPath())) {
				exchange.sendResponseHeaders(404, -1);
			} else {
				exchange.sendResponseHeaders(200, f.length());
				try (OutputStream out = exchange.getResponseBody()) {
					Files.copy(f.toPath(), out);
				}
			}
			exchange.close();
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("HiRISE PDS stand-in at http://127.0.0.1:" + server.getAddress().getPort() + "/ serving " + args[1]);
	}
}
