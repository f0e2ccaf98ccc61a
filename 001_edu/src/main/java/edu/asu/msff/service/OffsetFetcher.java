/*
 * Serves one user's stored x/y offset for a stamp from the jmars_stamp_offsets table, read through
 * the collaboration connection from Database. doPost normalises the request parameters and tries a
 * query narrowed by whichever body and instrument were given. If that finds nothing, it falls back
 * to the row whose body and instrument are both null, and otherwise keeps (0, 0). The point goes
 * back either as a small HTML table when format=html or as a Java-serialised double[2]. The JDBC
 * objects are released through Database.close, and every request that reaches the end is recorded
 * by StatTracker with its timing and error flag.
 */
package edu.asu.msff.service;

import edu.asu.msff.util.ExecutionTimer;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Stamp offset retrieve service
 */
public class OffsetFetcher extends HttpServlet implements Servlet {
	static final long serialVersionUID = 1L;

	static {
		// Loads the MySQL and PostgreSQL JDBC drivers by class name when the servlet class is
		// initialised; a missing driver is only printed, so the class still loads.
		try {
			Class.forName("com.mysql.jdbc.Driver");
			Class.forName("org.postgresql.Driver");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// GET is handled exactly like POST, so the parameters may arrive in the query string.
		doPost(request, response);
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException {
		// Started before any parameter or database work, so the recorded time covers the whole
		// request.
		ExecutionTimer timer = new ExecutionTimer();
		boolean errorOccured = false;
		// Never changed in this method, so every request here is recorded as not internal.
		boolean internalUser = false;
		Connection c = null;
		Statement s = null;
		ResultSet rs = null;
		try {
			String userid;
			String stampid;
			String body;
			String instrument;
			String query;
			double[] pt;
			userid = request.getParameter("user");
			stampid = request.getParameter("stamp");
			body = request.getParameter("body");
			// A missing or blank body becomes null so its clause is left out of the query;
			// otherwise it is lower-cased, e.g. "Mars" becomes "mars".
			if (body == null || body.trim().length() == 0) {
				body = null;
			} else {
				body = body.toLowerCase();
			}
			instrument = request.getParameter("instrument");
			// Same rule as body, but upper-cased, e.g. "themis" becomes "THEMIS".
			if (instrument == null || instrument.trim().length() == 0) {
				instrument = null;
			} else {
				instrument = instrument.toUpperCase();
			}

			query = null;
			// Index 0 holds the x offset and index 1 the y offset; both start at 0.0.
			pt = new double[2];

			String hostname = "";
			// A failure to resolve the local host name is ignored, and the lookup below still
			// proceeds.
			try {
				hostname = InetAddress.getLocalHost().getHostName();
			} catch (Exception e) {
			}

			// The database is consulted only when the host name does not start with "yertle" and a
			// non-blank user id was given; otherwise the offset stays (0, 0).
			if (!hostname.startsWith("yertle") && userid != null && userid.trim().length() != 0) {
				c = Database.getCollabConnection();

				query = "select offset_x, offset_y from jmars_stamp_offsets where user_id = ? and stamp_id = ?";

				// The optional clauses are appended in the same order as they are bound below, so
				// placeholder positions line up; with only an instrument given, it becomes
				// parameter 3.
				if (body != null) {
					query += " and body = ?";
				}
				if (instrument != null) {
					query += " and instrument = ?";
				}

				System.out.println(query);
				PreparedStatement ps = c.prepareStatement(query);
				s = ps;
				int index = 1;
				ps.setString(index++, userid);
				ps.setString(index++, stampid);
				if (body != null) {
					ps.setString(index++, body);
				}
				if (instrument != null) {
					ps.setString(index++, instrument);
				}
				rs = ps.executeQuery();

				// Only the first matching row is used.
				if (rs.next()) {
					pt[0] = rs.getDouble(1);
					pt[1] = rs.getDouble(2);
				} else {
					// The fallback matches only the generic row with null body and instrument,
					// whether or not those parameters were supplied.
					query = "select offset_x, offset_y from jmars_stamp_offsets where user_id = ? and stamp_id = ?";
					query += " and body is null and instrument is null";

					System.out.println("second try: " + query);
					// The first statement is closed here because s is reassigned, and
					// Database.close only sees the last one.
					s.close();
					ps = c.prepareStatement(query);
					s = ps;
					ps.setString(1, userid);
					ps.setString(2, stampid);
					rs = ps.executeQuery();
					if (rs.next()) {
						pt[0] = rs.getDouble(1);
						pt[1] = rs.getDouble(2);
					} else {
						pt[0] = 0.0;
						pt[1] = 0.0;
					}
				}
			} else {
				pt[0] = 0.0;
				pt[1] = 0.0;
			}

			System.out.println("Offset Point= (" + pt[0] + ", " + pt[1] + ")");

			String requestedFormat = request.getParameter("format");
			if (requestedFormat != null && requestedFormat.equalsIgnoreCase("html")) {
				PrintWriter out = response.getWriter();

				response.setContentType("text/html;charset=UTF-8");
				out.println("<html>");
				out.println("<head>");
				out.println("<title>STAMP OFFSETS</title>");
				out.println("</head>");
				out.println("<body>");
				// Request-derived text is escaped before being written; the numeric offsets are
				// written directly.
				out.println("<h1>Stamp Offset Servlet at " + escapeHtml(request.getContextPath()) + "</h1>");
				out.println("<table border=1>");
				out.println("<tr>");
				out.println("<td>userid</td><td>stampid</td><td>x offset</td><td>y offset</td>");
				out.println("</tr>");
				out.println("<tr>");
				out.println("<td>" + escapeHtml(userid) + "</td><td>" + escapeHtml(stampid) + "</td><td>" + pt[0]
						+ "</td><td>" + pt[1] + "</td>");
				out.println("</tr>");
				out.println("</table>");
				out.println("</body>");
				out.println("</html>");
				out.close();
			} else {
				// Any format other than html, including none, returns the double array via
				// ObjectOutputStream, so clients must read it back with ObjectInputStream as a
				// double[].
				ObjectOutputStream oos = new ObjectOutputStream(response.getOutputStream());
				oos.writeObject(pt);
				oos.close();
			}
		} catch (Exception e) {
			// Failures from SQL or from writing the response are printed and flagged for stats
			// instead of propagating to the container.
			e.printStackTrace();
			errorOccured = true;
		}

		// Close the database connections
		Database.close(c, s, rs);

		StatTracker.recordStats(request, timer, internalUser, errorOccured);
	}

	// Escapes request values before they are written into the HTML page
	static String escapeHtml(String value) {
		// Null passes through unchanged, so a missing user or stamp is rendered by string
		// concatenation as "null".
		if (value == null) {
			return null;
		}
		// The ampersand is replaced first so the entities produced afterwards are not escaped
		// again, e.g. "<" becomes "&lt;", not "&amp;lt;".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&#39;");
	}
}
