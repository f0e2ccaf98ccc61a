/*
 * Test HTTP server on the loopback interface. start binds the given port (0 lets the system pick
 * one), reads each request body as UTF-8 and answers status 200 with the reply function's text for
 * the query and body. param pulls one value out of a query string.
 */
package edu.asu.jmars.layer.util;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BiFunction;

/** For the tests: an HTTP server on 127.0.0.1 that answers reply(query, body) to every request. */
class CannedServer {
	static HttpServer start(int port, BiFunction<String, String, String> reply) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] out = reply.apply(exchange.getRequestURI().getQuery(), body).getBytes(StandardCharsets.UTF_8);
			standin.FileServer.reply(exchange, 200, out);
		});
		server.start();
		return server;
	}

	/**
	 * Returns the undecoded text after the first "name=" pair, or null when no pair matches; a
	 * null query throws.
	 */
	static String param(String query, String name) {
		for (String pair : query.split("&")) {
			if (pair.startsWith(name + "=")) {
				return pair.substring(name.length() + 1);
			}
		}
		return null;
	}
}
