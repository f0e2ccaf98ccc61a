/*
 * Returns the projection parameters for one image, together with its size. doPost needs the
 * instrument and id parameters and shows a usage page when either is missing. Otherwise it gets
 * the instrument's StampParams for the caller's internal flag and the image's samples and lines
 * from ImageSizeLookup, then merges them into one map. The map goes to OutputHandler and stats are
 * recorded.
 */
package edu.asu.msff.service;

import edu.asu.msff.params.StampParams;
import edu.asu.msff.util.ExecutionTimer;
import edu.asu.msff.util.OutputHandler;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Projection parameter lookup service
 */
public class ProjectionParamLookup extends HttpServlet {
	private static final long serialVersionUID = 1L;

	static {
		// Loads the PostgreSQL JDBC driver when the class is initialised; a failure is only
		// printed.
		try {
			// Make sure the JDBC drivers are loaded
			Class.forName("org.postgresql.Driver");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doPost(request, response);
	}

	/**
	 * Writes a short preformatted text page and closes the stream; used when required parameters
	 * are missing.
	 */
	private void displayUsageInfo(HttpServletRequest request, HttpServletResponse response) {
		try {
			response.setContentType("text/html");
			ServletOutputStream sos = response.getOutputStream();
			sos.println("<pre>Description:");
			sos.println("This documentation still needs to be written.");
			sos.println("");
			sos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException {
		ExecutionTimer timer = new ExecutionTimer();

		/*
		 * Requires instrument and id, optionally imageType;
		 * otherwise the usage message is displayed
		 */

		boolean errorOccured = false;
		// Authentication runs before the parameter check, so even a usage response pays for it.
		boolean internalUser = Authenticate.isAuthenticated(request, timer);

		String instrumentStr = request.getParameter("instrument");
		String imageId = request.getParameter("id");
		// The usage path returns without recording stats.
		if (instrumentStr == null || imageId == null) {
			displayUsageInfo(request, response);
			return;
		}

		String imageType = request.getParameter("imageType");
		// An unknown instrument name throws IllegalArgumentException out of doPost.
		Instrument instrument = Instrument.valueOf(instrumentStr.toUpperCase());
		StampParams stampTemplate = instrument.params(internalUser);

		// Grab the size of the image
		Object data[] = ImageSizeLookup.getSize(instrumentStr, imageId, imageType, internalUser);
		Integer samples = (Integer) data[0];
		Long lines = (Long) data[1];

		// Add the params
		HashMap<String, String> params = null;
		// Projection parameters go in first, so the lines and samples entries added after them
		// replace any same-named keys; for example, a "lines" entry from getProjectionParams is
		// overwritten by the looked-up value.
		params = new HashMap<String, String>();
		params.putAll(stampTemplate.getProjectionParams(imageId, imageType));
		params.put("lines", lines.toString());
		params.put("samples", samples.toString());

		// Write out params
		OutputHandler.output(request, response, params);

		StatTracker.recordStats(request, timer, internalUser, errorOccured);
	}
}
