package edu.asu.msff.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A saved stamp query: its filters on search fields, its colouring and its order. */
public class QueryTemplate implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized templates readable after changes that leave the
	 * fields compatible.
	 */
	private static final long serialVersionUID = 1L;

	public final String instrument;
	public final String category;
	public final String name;
	public String description;
	public String colorColumn;
	public String colorMin;
	public String colorMax;
	public String colorColors;
	public String colorValues;
	public String colorInterp;
	public String orderColumn;
	/**
	 * Boxed, so it can be null when no direction is set.
	 */
	public Boolean orderDirection;
	/** Each filter as {field name, minimum value, maximum value}. */
	public final List<String[]> filters = new ArrayList<String[]>();

	public QueryTemplate(String instrument, String category, String name) {
		this.instrument = instrument;
		this.category = category;
		this.name = name;
	}

	/**
	 * Filters keep the order they were added in; the same field added twice gives two filters.
	 */
	public void addFilter(String fieldName, String minVal, String maxVal) {
		filters.add(new String[] {fieldName, minVal, maxVal});
	}
}
