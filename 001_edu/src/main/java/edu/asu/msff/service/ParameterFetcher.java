/*
 * Returns the stamp layer parameters for the instrument named in the request. doPost maps the
 * instrument parameter onto the Instrument enum, asks Authenticate whether the caller is internal,
 * and takes the layer parameter map from that instrument's StampParams for that internal flag. It
 * hands the map to OutputHandler, then records stats.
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
 * Retrieves stamp layer parameters for a requested instrument
 */
public class ParameterFetcher extends HttpServlet {
	private static final long serialVersionUID = 1L;

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doPost(request, response);
	}

	/**
	 * Sets an HTML content type and closes the output stream without writing a body.
	 */
	private void displayUsageInfo(HttpServletRequest request, HttpServletResponse response) {
		try {
			response.setContentType("text/html");
			ServletOutputStream sos = response.getOutputStream();
			sos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException {
		ExecutionTimer timer = new ExecutionTimer();
		boolean errorOccured = false;

		// Get the instrument
		String instrumentStr = request.getParameter("instrument");
		// Upper-casing lets any letter case match; an unknown name throws IllegalArgumentException
		// and a missing one throws NullPointerException, both escaping doPost before stats are
		// recorded.
		Instrument instrument = Instrument.valueOf(instrumentStr.toUpperCase());

		// Check for an instrument version
		String versionStr = request.getParameter("version");
		// Stays 0 when the version parameter is absent or not a valid float.
		float version = 0;
		if (versionStr != null) {
			try {
				version = Float.parseFloat(versionStr);
			} catch (Exception ex) {
			}
		}

		// The same flag selects the parameter set below and is recorded in the stats.
		boolean internalUser = Authenticate.isAuthenticated(request, timer);

		StampParams stampTemplate = instrument.params(internalUser);
		HashMap<String, String> parameters = stampTemplate.getLayerParams();

		// Write the parameters out
		OutputHandler.output(request, response, parameters);

		StatTracker.recordStats(request, timer, internalUser, errorOccured);
	}
}
