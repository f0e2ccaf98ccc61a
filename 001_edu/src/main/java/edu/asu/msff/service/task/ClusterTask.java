/*
 * Standalone exercise of the stamp_task table: main inserts one row built from fixed placeholder
 * values, reads back the generated id, then updates that row's time fields, status and
 * server_updates counter. Both statements run through one Statement on a connection from Database,
 * and any exception is only printed.
 */
package edu.asu.msff.service.task;

import edu.asu.msff.service.Database;
import edu.asu.msff.util.ExecutionTimer;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;

public class ClusterTask {

	static {
		 try {
	        Class.forName("org.postgresql.Driver");
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}

	public static void main(String[] args) {
		String task_name = "DEMO_TASK";
		String instrument = "DEMO_INSTRUMENT";
		String user_name = "DEMO_USER";
		String user_host = "DEMO_HOST";
		String processing_host = "DEMO_PROCESSOR";
		String filename = "DEMO_FILENAME";
		String current_status = "DEMO_STATUS";

		ExecutionTimer timer = new ExecutionTimer();
		Timestamp startTime = new Timestamp(timer.getStartTime());
		Timestamp endTime = new Timestamp(timer.getEndTime());

		Connection c = null;
		Statement s = null;
		try {
			c = Database.getStatConnection();
			s = c.createStatement();

			String query = "insert into stamp_task (task_name, instrument, start_time, last_time, elapsed_time, user_name, user_host, processing_host, filename, finished, current_status, client_requests, server_updates) values ('";
			query += task_name + "', '" + instrument + "', '" + startTime.toString() + "', '" + endTime.toString() + "', '" + timer.getDuration() + "', '" + user_name + "', '" + user_host +"', '" + processing_host + "', '" + filename + "', false, '" + current_status + "' ";
			query += ", 1, 1)";
			// With returning id the insert yields a one-row result set, which is why executeQuery
			// is used and rs.next() is read.
			query += " returning id";

			System.out.println(query);
			ResultSet rs = s.executeQuery(query);
			rs.next();
			long transaction_id = rs.getLong(1);

			// The row-valued SET assigns the four columns pairwise; server_updates+1 is left
			// unquoted as a column expression, while the other values are string literals.
			query = "update stamp_task set (last_time, elapsed_time, server_updates, current_status) = ('";
			query += new Timestamp(timer.getEndTime()).toString() + "', '" + timer.getDuration() + "', server_updates+1, ";
			query += "'NEWER_STATUS') where id = " + transaction_id;

			System.out.println(query);
			s.execute(query);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (s != null) {
					s.close();
				}

				if (c != null) {
					c.close();
				}
			} catch (Exception e) {}
		}
	}
}
