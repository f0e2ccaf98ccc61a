/*
 * Starts the web application under src/main/webapp in an embedded Jetty server the first time any
 * test asks for a URL, then keeps it for the rest of the JVM. Port 0 lets the system pick a free
 * port, and base records the port that was picked. get returns a reply's bytes even for error
 * statuses, text decodes those bytes as UTF-8, and object deserializes them.
 */
package edu.asu.msff.service;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;

/** The stamp server as its container runs it (src/main/webapp and its web.xml), once per test run, on a free port. */
public class StampServer {
	private static Server server;
	private static String base;

	/**
	 * Synchronized so that concurrent first calls start only one server; server and base are set
	 * together inside the lock.
	 */
	public static synchronized String url(String pathAndQuery) throws Exception {
		if (server == null) {
			server = new Server(0);
			WebAppContext webApp = new WebAppContext("src/main/webapp", "/");
			// Parent-first loading means classes already on the test classpath are loaded once for
			// both the tests and the servlets.
			webApp.setParentLoaderPriority(true);
			server.setHandler(webApp);
			server.start();
			base = "http://127.0.0.1:" + server.getURI().getPort();
		}
		return base + pathAndQuery;
	}

	public static byte[] get(String pathAndQuery) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url(pathAndQuery)).openConnection();
		// A status of 400 or more reads the error stream, so an error page comes back as bytes
		// instead of as an IOException. getErrorStream can be null when there is no body, hence
		// the check below.
		try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if (in != null) {
				in.transferTo(out);
			}
			return out.toByteArray();
		}
	}

	public static String text(String pathAndQuery) throws Exception {
		return new String(get(pathAndQuery), StandardCharsets.UTF_8);
	}

	/** A reply that OutputHandler wrote. */
	public static Object object(String pathAndQuery) throws Exception {
		// Wraps any IOException with the path, so a test shows which call did not answer with a
		// serialized object, such as one that sent an HTML error page.
		try (ObjectInputStream in = new ObjectInputStream(new java.io.ByteArrayInputStream(get(pathAndQuery)))) {
			return in.readObject();
		} catch (IOException e) {
			throw new IOException("No serialized reply from " + pathAndQuery, e);
		}
	}
}
