/*
 * Looks up one stored preference value for a user, body, layer type, layer name and preference key
 * in jmars_user_preferences and writes it out through OutputHandler. All five request parameters
 * must pass Util.allValuesValid, or the request ends with no output and no stats. Each is
 * lower-cased before binding, matching the lower-cased keys PreferenceUpdater writes. A missing
 * row and a database failure both leave the value null, which is still passed to OutputHandler
 * after the connection is closed.
 */
package edu.asu.msff.service;

import edu.asu.msff.util.ExecutionTimer;
import edu.asu.msff.util.OutputHandler;
import edu.asu.msff.util.Util;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PreferenceFetcher extends HttpServlet implements Servlet {
	static final long serialVersionUID = 1L;

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doPost(request, response);
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException {
		ExecutionTimer timer = new ExecutionTimer();
		boolean errorOccured = false;
		boolean internalUser = false;
		String userid;
		String body;
		String layerType;
		String layerName;
		String prefName;

		userid = request.getParameter("user");
		body = request.getParameter("body");
		layerType = request.getParameter("layerType");
		layerName = request.getParameter("layerName");
		prefName = request.getParameter("prefName");

		// Returns before opening any connection; nothing is written and no stats are recorded.
		if (!Util.allValuesValid(userid, body, layerType, layerName, prefName)) {
			return;
		}

		Connection c = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		String prefValue = null;
		try {
			// Create the database connection
			c = Database.getCollabConnection();

			// Create and execute the select statement
			String query = "select pref_value from jmars_user_preferences "
					+ "where user_name = ? and body = ? and layer_type = ? and layer_name = ? "
					+ "and pref_key = ?";
			ps = c.prepareStatement(query);
			// Every key is lower-cased, so "Mars" and "mars" find the same row.
			ps.setString(1, userid.toLowerCase());
			ps.setString(2, body.toLowerCase());
			ps.setString(3, layerType.toLowerCase());
			ps.setString(4, layerName.toLowerCase());
			ps.setString(5, prefName.toLowerCase());

			// Logs the prepared statement's string form.
			System.out.println("preparedStatement1: " + ps);
			rs = ps.executeQuery();
			// Only the first matching row is read; with no match prefValue stays null.
			if (rs.next()) {
				prefValue = rs.getString(1);
			}
			System.out.println("Preference value = " + prefValue);
		} catch (Exception e) {
			// The error is flagged, but the code still closes the connection and sends the (null)
			// value.
			e.printStackTrace();
			errorOccured = true;
		}

		// Close the database connections
		Database.close(c, ps, rs);

		// Output happens after the connection is closed, so it does not depend on the database
		// resources.
		OutputHandler.output(request, response, prefValue);
		StatTracker.recordStats(request, timer, internalUser, errorOccured);
	}
}
