/*
 * Saves one preference value for a user, body, layer type, layer name and preference key in
 * jmars_user_preferences. It does this by deleting any existing entry and inserting the new one in
 * a single transaction on the admin collaboration connection. doPost requires all six parameters
 * to pass Util.allValuesValid and a signed-in request. The five key columns are stored
 * lower-cased, matching PreferenceFetcher's lookups, while the value keeps its case. The
 * transaction commits only when at most one row was deleted and exactly one inserted; anything
 * else rolls back, and the statement and connection are closed in finally.
 */
package edu.asu.msff.service;

import edu.asu.msff.util.ExecutionTimer;
import edu.asu.msff.util.Util;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PreferenceUpdater extends HttpServlet implements Servlet {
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

		Connection c = null;
		PreparedStatement ps = null;
		try {
			String userid;
			String body;
			String layerType;
			String layerName;
			String prefName;
			String prefValue;

			userid = request.getParameter("user");
			body = request.getParameter("body");
			layerType = request.getParameter("layerType");
			layerName = request.getParameter("layerName");
			prefName = request.getParameter("prefName");
			prefValue = request.getParameter("prefValue");

			// Sign-in is checked only after all values are valid; the early return skips stats,
			// though the finally block still runs.
			if (!Util.allValuesValid(userid, body, layerType, layerName, prefName, prefValue)
					|| !Authenticate.isSignedIn(request, timer)) {
				return;
			}

			// Create the database connection
			c = Database.getCollabAdminConnection();
			// Autocommit is off so the delete and the insert commit or roll back together.
			c.setAutoCommit(false);

			// Delete any existing entry
			String query1 = "delete from jmars_user_preferences "
					+ "where user_name = ? and body = ? and layer_type = ? and layer_name = ? "
					+ "and pref_key = ?";
			// Deletes by the same five lower-cased keys the insert uses, so at most one row per
			// key set should remain.
			ps = c.prepareStatement(query1);
			ps.setString(1, userid.toLowerCase());
			ps.setString(2, body.toLowerCase());
			ps.setString(3, layerType.toLowerCase());
			ps.setString(4, layerName.toLowerCase());
			ps.setString(5, prefName.toLowerCase());

			System.out.println("preparedStatement1: " + ps);
			int rows = ps.executeUpdate();

			// More than one deleted row means duplicate entries for this key set; the transaction
			// is rolled back and nothing is inserted.
			if (rows > 1) {
				// Something really bad has happened!!!
				c.rollback();
				errorOccured = true;
			} else {
				// Closed before ps is reassigned to the insert statement.
				ps.close();

				String query = "insert into jmars_user_preferences (user_name, body, "
						+ "layer_type, layer_name, pref_key, pref_value) values (?, ?, ?, ?, ?, ?)";

				ps = c.prepareStatement(query);
				ps.setString(1, userid.toLowerCase());
				ps.setString(2, body.toLowerCase());
				ps.setString(3, layerType.toLowerCase());
				ps.setString(4, layerName.toLowerCase());
				ps.setString(5, prefName.toLowerCase());
				// The value is stored exactly as sent, without case folding.
				ps.setString(6, prefValue);

				System.out.println("preparedStatement2: " + ps);
				rows = ps.executeUpdate();

				// Exactly one inserted row is required before committing.
				if (rows != 1) {
					// Something really bad has happened!!!
					c.rollback();
					errorOccured = true;
				} else {
					// Everything is good, so commit
					c.commit();
				}
			}
		} catch (Exception e) {
			// Undoes the delete if anything after it failed; a rollback failure is printed on its
			// own.
			try {
				c.rollback();
			} catch (Exception e2) {
				System.out.println("Exception while rolling back!");
				e2.printStackTrace();
			}
			e.printStackTrace();
			errorOccured = true;
		} finally {
			// Close the database connections
			Database.close(c, ps, null);
		}

		// Reached after the finally block, but not on the validation early return.
		StatTracker.recordStats(request, timer, internalUser, errorOccured);
	}
}
