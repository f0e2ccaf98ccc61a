/*
 * Copies the current row of a ResultSet into two parallel lists of lower-cased column labels and
 * values, so the row no longer needs the open result set. SQL array values become String[] holding
 * each element's text. index turns a label into a 0-based position regardless of case. The named
 * getters add 1 to that position and reuse the 1-based numbered getters. The numeric getters
 * accept a Number or numeric text and return 0 for null.
 */
package edu.asu.msff.util;

import java.sql.Array;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * One row of a query's result. Numbered getters count columns from 1 as JDBC does; getElement and getArray by number
 * count them from 0, as an index into the row.
 */
public class ResultRow {
	/**
	 * Index i of names and index i of values describe the same column. If two columns share a
	 * label, lookups by name find the first.
	 */
	private final List<String> names = new ArrayList<String>();
	private final List<Object> values = new ArrayList<Object>();

	ResultRow(ResultSet rs, ResultSetMetaData meta) throws SQLException {
		for (int i = 1; i <= meta.getColumnCount(); i++) {
			names.add(meta.getColumnLabel(i).toLowerCase());
			Object value = rs.getObject(i);
			// Null array elements stay null and every other element becomes its toString.
			if (value instanceof Array) {
				Object[] elements = (Object[]) ((Array) value).getArray();
				String[] texts = new String[elements.length];
				for (int j = 0; j < elements.length; j++) {
					texts[j] = elements[j] == null ? null : elements[j].toString();
				}
				value = texts;
			}
			values.add(value);
		}
	}

	/**
	 * The lookup ignores case because the labels are stored in lower case; an unknown name throws.
	 */
	private int index(String name) {
		int i = names.indexOf(name.toLowerCase());
		if (i < 0) {
			throw new IllegalArgumentException("No column " + name);
		}
		return i;
	}

	public Object getElement(int i) {
		return values.get(i);
	}

	public String[] getArray(int i) {
		return (String[]) values.get(i);
	}

	public String[] getArray(String name) {
		return getArray(index(name));
	}

	public String getString(int column) {
		Object value = values.get(column - 1);
		if (value instanceof String[]) {
			// An array {"a","b"} becomes "{a,b}", and a null element appears as "null".
			return "{" + String.join(",", (String[]) value) + "}";
		}
		return value == null ? null : value.toString();
	}

	public String getString(String name) {
		return getString(index(name) + 1);
	}

	public int getInt(int column) {
		// The long is narrowed to an int, so a value beyond the int range wraps.
		return (int) getLong(column);
	}

	public int getInt(String name) {
		return getInt(index(name) + 1);
	}

	public long getLong(int column) {
		Object value = values.get(column - 1);
		// For example, "  42 " gives 42, while non-numeric text throws NumberFormatException.
		return value == null ? 0 : value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString().trim());
	}

	public double getDouble(int column) {
		Object value = values.get(column - 1);
		return value == null ? 0 : value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString().trim());
	}

	public double getDouble(String name) {
		return getDouble(index(name) + 1);
	}

	public boolean getBoolean(String name) {
		Object value = values.get(index(name));
		// Indexes values directly at the 0-based position. Text such as "T", "true" or "1", in any
		// case, gives true; null and any other text give false.
		return value instanceof Boolean ? (Boolean) value : value != null && value.toString().matches("(?i)t|true|1");
	}
}
