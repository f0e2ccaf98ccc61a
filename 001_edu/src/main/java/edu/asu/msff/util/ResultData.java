package edu.asu.msff.util;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Every row of a query's result, read at once so that the connection can be closed. */
public class ResultData implements Iterable<ResultRow> {
	private final List<ResultRow> rows = new ArrayList<ResultRow>();

	/**
	 * The empty result that Database.executeQuery returns after an SQL error.
	 */
	public ResultData() {
	}

	/**
	 * Reads from the result set's current position to its end; closing it is the caller's task.
	 */
	public ResultData(ResultSet rs) throws SQLException {
		ResultSetMetaData meta = rs.getMetaData();
		while (rs.next()) {
			rows.add(new ResultRow(rs, meta));
		}
	}

	public Iterator<ResultRow> iterator() {
		return rows.iterator();
	}

	/** The row at index i, counting from 0. */
	public ResultRow getRow(int i) {
		// An index outside 0 to getRowCount() - 1 throws IndexOutOfBoundsException.
		return rows.get(i);
	}

	public int getRowCount() {
		return rows.size();
	}
}
