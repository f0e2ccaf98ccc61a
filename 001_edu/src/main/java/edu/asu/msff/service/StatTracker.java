package edu.asu.msff.service;

import edu.asu.msff.util.ExecutionTimer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import javax.servlet.http.HttpServletRequest;

/** Records each request to the stamp server in the stat database's stamp_server_stats table. */
public class StatTracker {
	/** Records the start of a long request, so that it shows while it runs. */
	public static void startStats(HttpServletRequest request, ExecutionTimer timer, boolean internal) {
		Connection c = null;
		PreparedStatement s = null;
		ResultSet rs = null;
		try {
			c = Database.getStatConnection();
			// The returning clause hands back the new row's id as a result set, hence executeQuery
			// rather than executeUpdate.
			s = c.prepareStatement("insert into stamp_server_stats (servlet, query, remote_addr, internal, start_time) "
					+ "values (?, ?, ?, ?, ?) returning id");
			setRequest(s, 1, request, timer, internal);
			rs = s.executeQuery();
			rs.next();
			// recordStats updates the row with this id instead of inserting a second one.
			timer.setTransactionId(rs.getInt(1));
		} catch (Exception e) {
			// Errors are only logged, so a stats failure never fails the request itself.
			e.printStackTrace();
		} finally {
			Database.close(c, s, rs);
		}
	}

	/** Records the end of a request: completes the row that startStats began, or writes a whole one. */
	public static void recordStats(HttpServletRequest request, ExecutionTimer timer, boolean internal, boolean error) {
		// The end time is marked before connecting, so the time taken to open the stats connection
		// is not counted in the duration.
		timer.markEndTime();
		Connection c = null;
		PreparedStatement s = null;
		try {
			c = Database.getStatConnection();
			if (timer.isRecordStarted()) {
				s = c.prepareStatement("update stamp_server_stats set end_time = ?, duration_ms = ?, error = ? where id = ?");
				// In the update the id is parameter 4, after the three values that both statements
				// share.
				s.setInt(4, timer.getTransactionId());
			} else {
				s = c.prepareStatement("insert into stamp_server_stats (end_time, duration_ms, error, servlet, query, "
						+ "remote_addr, internal, start_time) values (?, ?, ?, ?, ?, ?, ?, ?)");
				// In the insert the request's five values take parameters 4 to 8.
				setRequest(s, 4, request, timer, internal);
			}
			// Parameters 1 to 3 mean end time, duration and error in both statements, so they are
			// set once, after either branch.
			s.setTimestamp(1, new Timestamp(timer.getEndTime()));
			s.setLong(2, timer.getDuration());
			s.setBoolean(3, error);
			s.executeUpdate();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Database.close(c, s, null);
		}
	}

	/** Sets the request's servlet, query, remote address, internal flag and start time from parameter first on. */
	private static void setRequest(PreparedStatement s, int first, HttpServletRequest request, ExecutionTimer timer,
			boolean internal) throws SQLException {
		// Fills five parameters, first to first + 4, in the column order of both statements.
		s.setString(first, request.getServletPath());
		s.setString(first + 1, request.getQueryString());
		s.setString(first + 2, request.getRemoteAddr());
		s.setBoolean(first + 3, internal);
		s.setTimestamp(first + 4, new Timestamp(timer.getStartTime()));
	}
}
