/*
 * Serves the stamp query templates owned by the 'generic' user. A static initializer loads these
 * templates once, when the class is initialised, from jmars_stamp_query_templates. It then
 * attaches each template's field filters from jmars_stamp_template_fields. The result lives in the
 * public static queryTemplates list shared by all requests. doPost validates the instrument name,
 * checks whether the caller is internal and writes the whole list, not filtered by instrument,
 * through OutputHandler before recording stats. Database changes appear only after the class is
 * loaded again.
 */
package edu.asu.msff.service;

import edu.asu.msff.util.ExecutionTimer;
import edu.asu.msff.util.OutputHandler;
import edu.asu.msff.util.QueryTemplate;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Lists available stamp query templates
 */
public class RetrieveQueryTemplates extends HttpServlet {
	private static final long serialVersionUID = 1L;

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doPost(request, response);
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException {
		ExecutionTimer timer = new ExecutionTimer();
		boolean errorOccured = false;

		// Validate the instrument
		String instrumentStr = request.getParameter("instrument");
		// Used only as validation: an unknown name throws IllegalArgumentException, a missing one
		// NullPointerException, and the result is discarded.
		Instrument.valueOf(instrumentStr.toUpperCase());

		// Check for an instrument version
		String versionStr = request.getParameter("version");
		// Stays 0 when absent or unparsable.
		float version = 0;
		if (versionStr != null) {
			try {
				version = Float.parseFloat(versionStr);
			} catch (Exception ex) {
			}
		}

		boolean internalUser = Authenticate.isAuthenticated(request, timer);

		// Only the 'generic' user's templates are returned
		OutputHandler.output(request, response, queryTemplates);

		StatTracker.recordStats(request, timer, internalUser, errorOccured);
	}

	/**
	 * Static initialisers run in textual order, so this field must stay above the static block
	 * that fills it.
	 */
	public static ArrayList<QueryTemplate> queryTemplates = new ArrayList<QueryTemplate>();

	static {
		Connection c = null;
		Statement s = null;
		ResultSet rs = null;
		try {
			// Runs once per class load; every request afterwards sees the same list.
			c = Database.getCollabConnection();
			s = c.createStatement();

			rs = s
					.executeQuery("select id, instrument, category, name, description, "
							+ "color_expression, color_min, color_max, color_colors, color_interp, "
							+ "order_column, order_direction, color_values "
							+ "from jmars_stamp_query_templates where user_name = 'generic' order by id asc");

			// Keeps each template's row id so its filters can be fetched in a second pass over the
			// same statement.
			HashMap<QueryTemplate, Integer> templates = new HashMap<QueryTemplate, Integer>();
			while (rs.next()) {
				int id = rs.getInt("id");
				String instrument = rs.getString("instrument");
				String category = rs.getString("category");
				String name = rs.getString("name");
				String desc = rs.getString("description");
				String colorExp = rs.getString("color_expression");
				String colorMin = rs.getString("color_min");
				String colorMax = rs.getString("color_max");
				String colorColors = rs.getString("color_colors");
				String colorValues = rs.getString("color_values");
				String colorInterp = rs.getString("color_interp");
				String orderCol = rs.getString("order_column");
				// JDBC's getBoolean returns false for a NULL order_direction.
				Boolean orderDir = rs.getBoolean("order_direction");

				// The instrument is upper-cased, the same form doPost uses for its instrument
				// lookup.
				QueryTemplate qt = new QueryTemplate(instrument.toUpperCase(), category, name);
				qt.description = desc;
				qt.colorColumn = colorExp;
				qt.colorMin = colorMin;
				qt.colorMax = colorMax;
				qt.colorColors = colorColors;
				qt.colorValues = colorValues;
				qt.colorInterp = colorInterp;
				qt.orderColumn = orderCol;
				qt.orderDirection = orderDir;

				templates.put(qt, new Integer(id));
				// The list keeps the id-ascending order of the query.
				queryTemplates.add(qt);
			}

			// Closed before the same statement is reused for the filter queries.
			rs.close();

			// One filter query runs per template; the map's iteration order does not matter,
			// because each template gets only its own filters.
			for (QueryTemplate qt : templates.keySet()) {
				rs = s
						.executeQuery("select field_name, min_val, max_val from jmars_stamp_template_fields where template_id = "
								+ templates.get(qt).intValue());
				while (rs.next()) {
					String fieldName = rs.getString("field_name");
					String minVal = rs.getString("min_val");
					String maxVal = rs.getString("max_val");

					qt.addFilter(fieldName, minVal, maxVal);
				}

				rs.close();
			}

		} catch (Exception e) {
			// A failure is printed, and the list keeps whatever templates were added before it.
			e.printStackTrace();
		} finally {
			// Releases the last result set, the shared statement and the connection, whether or
			// not loading succeeded.
			Database.close(c, s, rs);
		}
	}
}
