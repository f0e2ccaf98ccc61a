/*
 * Stores one user's x/y offset for a stamp by replacing any matching row in jmars_stamp_offsets
 * inside one transaction on the admin collaboration connection. doPost requires non-blank user and
 * stamp ids and a signed-in request, parses the offsets and normalises body and instrument the
 * same way OffsetFetcher does. It then deletes the matching row and inserts the new one. It
 * commits only when the delete removed at most one row and the insert added exactly one; any other
 * count or exception rolls back, and the statement and connection are closed before stats are
 * recorded.
 */
package edu.asu.msff.service;

import edu.asu.msff.util.ExecutionTimer;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class OffsetUpdater extends HttpServlet implements Servlet {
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
		PreparedStatement s = null;
		try {
			String userid;
			String stampid;
			double xoffset;
			double yoffset;
			String body;
			String instrument;

			userid = request.getParameter("user");
			stampid = request.getParameter("stamp");
			// Authenticate.isSignedIn runs only when both ids are present, because of
			// short-circuit evaluation; a failed check returns with no response body and no stats.
			if (userid == null || userid.trim().length() == 0 || stampid == null || stampid.trim().length() == 0
					|| !Authenticate.isSignedIn(request, timer)) {
				return;
			}
			// A missing or non-numeric offset throws here and is handled by the catch below as an
			// error.
			xoffset = Double.parseDouble(request.getParameter("xoffset"));
			yoffset = Double.parseDouble(request.getParameter("yoffset"));
			body = request.getParameter("body");
			if (body == null || body.trim().length() == 0) {
				body = null;
			} else {
				body = body.toLowerCase();
			}
			instrument = request.getParameter("instrument");
			if (instrument == null || instrument.trim().length() == 0) {
				instrument = null;
			} else {
				instrument = instrument.toUpperCase();
			}

			// Create the database connection
			c = Database.getCollabAdminConnection();

			// Autocommit is turned off so the delete and the insert take effect together or not at
			// all.
			c.setAutoCommit(false);

			// Delete any conflicting entries
			String query = "delete from jmars_stamp_offsets where user_id = ? and stamp_id = ?";
			// With body or instrument omitted, the delete matches every row for that user and
			// stamp whatever their body and instrument, so it can remove more than one row.
			if (body != null) {
				query += " and body = ?";
			}
			if (instrument != null) {
				query += " and instrument = ?";
			}

			System.out.println(query);
			s = c.prepareStatement(query);
			int index = 1;
			s.setString(index++, userid);
			s.setString(index++, stampid);
			if (body != null) {
				s.setString(index++, body);
			}
			if (instrument != null) {
				s.setString(index++, instrument);
			}
			int rows = s.executeUpdate();

			// For example, two existing rows for the same user and stamp with different bodies and
			// no body given gives rows = 2, which rolls back and inserts nothing.
			if (rows > 1) {
				// Something really bad has happened!!!
				c.rollback();
				errorOccured = true;
			} else {
				// Closed before s is reassigned to the insert statement.
				s.close();

				// Create and execute the insert statement
				query = "insert into jmars_stamp_offsets "
						+ "(stamp_id, user_id, offset_x, offset_y, update_time, body, instrument) values "
						+ "(?, ?, ?, ?, current_timestamp, ?, ?)";

				System.out.println(query);
				s = c.prepareStatement(query);
				s.setString(1, stampid);
				s.setString(2, userid);
				s.setDouble(3, xoffset);
				s.setDouble(4, yoffset);
				// A null body or instrument is bound as given, which writes the generic row that
				// OffsetFetcher's fallback query reads.
				s.setString(5, body);
				s.setString(6, instrument);
				rows = s.executeUpdate();

				// Exactly one inserted row is required before committing.
				if (rows != 1) {
					// Something really bad has happened!!!
					c.rollback();
					errorOccured = true;
				} else {
					c.commit();
				}
			}
		} catch (Exception e) {
			// Attempts to undo a partial delete; a failure to roll back is printed separately from
			// the original exception.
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
			Database.close(c, s, null);
		}

		// Reached after the finally block, but not on the early return above.
		StatTracker.recordStats(request, timer, internalUser, errorOccured);
	}
}
