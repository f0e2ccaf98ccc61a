package edu.asu.msff.params;

import edu.asu.msff.DataField;
import edu.asu.msff.service.Database;
import edu.asu.msff.service.ImageSizeLookup;
import edu.asu.msff.util.GDALTranslate;
import edu.asu.msff.util.ResultData;
import edu.asu.msff.util.ResultRow;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * The common part of every instrument's StampParams. The constructor runs init() (or init(internal)), where a subclass
 * sets its database, tables, key and columns, and then adds the fields that every instrument has: the id list and the
 * longitude/latitude box; the subclass constructor body runs after that and adds its own fields. A filter is set on a
 * field by its name (the value), or by "min"/"max" and its name (the two ends of a range).
 */
public abstract class GenericStampParams implements StampParams {
	/**
	 * In order: the three common fields, then the subclass's; getFields keeps that order.
	 */
	protected Vector<DataField> fields = new Vector<DataField>();
	/**
	 * Fields by name, for setFilter, getIDfilter and the box lookups; a subclass puts its own
	 * fields here too.
	 */
	protected Map<String, DataField> fieldMap = new HashMap<String, DataField>();

	/**
	 * 0 means no database: getRandomId then returns null.
	 */
	protected int database = 1;
	protected String primaryKey = "id";
	protected String table1 = "";
	protected String table2 = null;
	protected String table3 = null;
	protected String jmarsFields = "*";
	protected String jmarsFields2 = null;
	protected String jmarsFields3 = null;
	/**
	 * Always ends the where clause of getFromWhere, so filters can follow as " AND ...".
	 */
	protected String whereClause = "1=1";
	protected String instrumentName = "";
	/**
	 * The stamp outline's column; the longitude and latitude fields point at it.
	 */
	protected String polygonCol = "p";
	protected String srid = "0";
	protected boolean internal = false;
	protected int EXPLAIN_LIMIT = 200000;
	protected int COUNT_LIMIT = 200000;
	protected String planetViewURL = "http://viewer.example/planetview/";

	public GenericStampParams() {
		this(false);
	}

	public GenericStampParams(boolean internal) {
		this.internal = internal;
		// init must run before the common fields are made, because they read table1, primaryKey
		// and polygonCol. It runs before the subclass's own field initializers, so a value init
		// sets on a field the subclass initializes is replaced.
		init(internal);
		addField(new DataField("Basic", "Image ID(s)", table1, primaryKey, "idList", false, false));
		addField(new DataField("Basic", "Longitude (East)", table1, polygonCol, "longitude", true, "0", "360", null, false, false));
		addField(new DataField("Basic", "Latitude (North)", table1, polygonCol, "latitude", true, "-90", "90", null, false, false));
	}

	private void addField(DataField df) {
		fields.add(df);
		fieldMap.put(df.getFieldName(), df);
	}

	/** Sets the instrument's database, tables, key and columns. */
	protected void init() {
	}

	protected void init(boolean internal) {
		init();
	}

	public DataField[] getFields() {
		return fields.toArray(new DataField[fields.size()]);
	}

	public void setFilter(String name, String newValue) {
		// A blank value is ignored, so a filter cannot be cleared here.
		if (newValue == null || newValue.trim().length() == 0) {
			return;
		}
		name = name.trim();
		// "min" or "max" before a field's name sets that end of its range: minlatitude sets
		// latitude's value, maxlatitude its maxValue. A name such as minutes with no field after
		// the prefix falls through to the plain lookup.
		if (name.startsWith("min") && fieldMap.containsKey(name.substring(3))) {
			fieldMap.get(name.substring(3)).setValue(newValue.trim());
		} else if (name.startsWith("max") && fieldMap.containsKey(name.substring(3))) {
			fieldMap.get(name.substring(3)).setMaxValue(newValue.trim());
		} else if (fieldMap.containsKey(name)) {
			fieldMap.get(name).setValue(newValue.trim());
		}
	}

	/** The fields that hold a filter: a value, or the upper end of a range. */
	public DataField[] getFilterFields() {
		List<DataField> set = new ArrayList<DataField>();
		for (DataField df : fields) {
			// A range with only an upper end still counts as filtered.
			if (df.getValue() != null || (df.isRange() && df.getMaxValue() != null)) {
				set.add(df);
			}
		}
		return set.toArray(new DataField[set.size()]);
	}

	/** The value as an SQL string literal, its quotes doubled. */
	protected static String literal(String value) {
		// For example O'Neil becomes 'O''Neil'.
		return "'" + value.replace("'", "''") + "'";
	}

	/** A range bound as an SQL literal; one that its class has already quoted (THEMIS's dates) stays as it is. */
	private static String bound(String value) {
		// 'abc' and abc both give 'abc'; a lone quote is one character, so it is escaped, not
		// stripped.
		boolean quoted = value.length() > 1 && value.startsWith("'") && value.endsWith("'");
		return literal(quoted ? value.substring(1, value.length() - 1) : value);
	}

	/** The comma-separated values as a list of SQL literals, blank values left out. */
	private static String literals(String values) {
		StringBuilder list = new StringBuilder();
		// For example "a, ,b" gives 'a','b'; all-blank input gives an empty list.
		for (String v : values.split(",")) {
			if (v.trim().length() > 0) {
				list.append(list.length() > 0 ? "," : "").append(literal(v.trim()));
			}
		}
		return list.toString();
	}

	/**
	 * The SQL of the fields' filters, each " AND ...": a range between its value and max value, a multi-select
	 * field in its comma-separated values, a string field matching its value anywhere, others equal to the value.
	 * The id list and the longitude/latitude box have their own filters.
	 */
	protected String getFieldFilterSQL() {
		StringBuilder sql = new StringBuilder();
		for (DataField df : getFilterFields()) {
			String name = df.getFieldName();
			// jmarsOnly fields get no filter here, and the id list and the box get theirs
			// elsewhere.
			if (df.isJMARSOnly() || name.equals("idList") || name.equals("longitude") || name.equals("latitude")) {
				continue;
			}
			// Without a table name the bare column is used.
			String col = df.getTableName() == null || df.getTableName().length() == 0 ? df.getColumnName()
					: df.getTableName() + "." + df.getColumnName();
			if (df.isAbsoluteVal()) {
				col = "abs(" + col + ")";
			}
			if (df.isRange()) {
				// Either end may be missing; a range with neither is not among the filter fields.
				if (df.getValue() != null) {
					sql.append(" AND " + col + " >= " + bound(df.getValue()));
				}
				if (df.getMaxValue() != null) {
					sql.append(" AND " + col + " <= " + bound(df.getMaxValue()));
				}
			} else if (df.isMultiSelect()) {
				sql.append(" AND " + col + " in (" + literals(df.getValue()) + ")");
			} else if (df.isString()) {
				// Any % or _ in the value still acts as a LIKE wildcard.
				sql.append(" AND " + col + " like " + literal("%" + df.getValue() + "%"));
			} else {
				sql.append(" AND " + col + " = " + literal(df.getValue()));
			}
		}
		return sql.toString();
	}

	public String getSQL() {
		// The key appears twice, as id and under its own name. For GOES this starts "select
		// goes.product_id as id, p, goes.product_id, * from goes where 1=1".
		String query = "select " + table1 + "." + primaryKey + " as id, " + polygonCol + ", " + table1 + "." + primaryKey
				+ ", " + jmarsFields;
		if (jmarsFields2 != null && jmarsFields2.length() > 0) {
			query += ", " + jmarsFields2;
		}
		if (jmarsFields3 != null && jmarsFields3.length() > 0) {
			query += ", " + jmarsFields3;
		}
		return query + getFromWhere();
	}

	public String getCountSQL() {
		// Same tables and where clause as getSQL, without its columns.
		return "select count(" + table1 + "." + primaryKey + ") " + getFromWhere();
	}

	// " from" the tables " where" the joins of table2 to table1 and table3 to table2 on the key, and the whereClause
	private String getFromWhere() {
		// With table2 t2 this gives " from t1, t2 where t1.id=t2.id and 1=1".
		String query = " from " + table1;
		if (table2 != null && table2.length() > 0) {
			query += ", " + table2;
		}
		if (table3 != null && table3.length() > 0) {
			query += ", " + table3;
		}
		query += " where ";
		if (table2 != null && table2.length() > 0) {
			query += table1 + "." + primaryKey + "=" + table2 + "." + primaryKey + " and ";
		}
		if (table3 != null && table3.length() > 0) {
			// table3 is joined through table2, so table3 needs table2 to be set too.
			query += table2 + "." + primaryKey + "=" + table3 + "." + primaryKey + " and ";
		}
		return query + whereClause;
	}

	/** The row query with the fields' filters, the id list and the given filter (e.g. the location), in order. */
	public String getSQL(String filter) {
		// The caller's filter is appended as it is, so it must bring its own leading " AND"; rows
		// always come in key order.
		return getSQL() + getFieldFilterSQL() + getIDfilter() + (filter == null ? "" : filter) + " " + getOrderBy();
	}

	public String getCountSQL(String filter) {
		// Same filters as getSQL(filter) but no ORDER BY, which a count does not need.
		return getCountSQL() + getFieldFilterSQL() + getIDfilter() + (filter == null ? "" : filter);
	}

	public String getOrderBy() {
		return "ORDER BY " + table1 + "." + primaryKey + " ASC";
	}

	/** " AND (table1.key in ('id1','id2')) " for the id list, or "" without one. */
	public String getIDfilter() {
		DataField idList = fieldMap.get("idList");
		String vals = idList == null ? null : idList.getValue();
		// A missing or blank id list means no id filter.
		if (vals == null || vals.trim().length() == 0) {
			return "";
		}
		return " AND (" + table1 + "." + primaryKey + " in (" + literals(vals) + ")) ";
	}

	private String boxValue(String fieldName, boolean max, String dflt, boolean asNumber) {
		DataField df = fieldMap.get(fieldName);
		// max picks the upper end of the range, else the lower.
		String v = df == null ? null : (max ? df.getMaxValue() : df.getValue());
		if (v == null) {
			return dflt;
		}
		// Longitudes are parsed and written back, so "10" becomes "10.0", and a non-number throws
		// NumberFormatException; latitudes pass as given.
		return asNumber ? String.valueOf(Double.parseDouble(v)) : v;
	}

	public String getMinLatFilter() {
		return boxValue("latitude", false, "-90", false);
	}

	public String getMaxLatFilter() {
		return boxValue("latitude", true, "90", false);
	}

	public String getMinLonFilter() {
		return boxValue("longitude", false, "0", true);
	}

	public String getMaxLonFilter() {
		return boxValue("longitude", true, "360", true);
	}

	public String getPolygonCol() {
		return polygonCol;
	}

	public String getSRID() {
		return srid;
	}

	public int getExplainEstimateLimit() {
		return EXPLAIN_LIMIT;
	}

	public int getCountLimit() {
		return COUNT_LIMIT;
	}

	/** The key of a random stamp of this instrument, or null when it has no database. */
	public String getRandomId() {
		if (database == 0) {
			return null;
		}
		// Picks among all stamps the tables and whereClause allow, ignoring the field filters.
		String query = "select " + table1 + "." + primaryKey + getFromWhere() + " order by random() limit 1";
		ResultData data = Database.executeQuery(database, query);
		return data.getRowCount() == 0 ? null : data.getRow(0).getString(1);
	}

	public StampParams newInstance(String edition, boolean internal) {
		// The edition is ignored.
		return newInstance(internal);
	}

	public String getImageFile(String filename, String imageType, double zoom, String startx, String starty,
			String width, String height, boolean internalUser, String topocorrected) {
		// topocorrected is ignored.
		return getImageFile(filename, imageType, zoom, startx, starty, width, height, internalUser);
	}

	/**
	 * The local image file itself when no section is asked for (startx null), else the section cut from it and
	 * scaled to zoom (percent of the image's maximum resolution, at least 1).
	 */
	public String getImageFile(String filename, String imageType, double zoom, String startx, String starty,
			String width, String height, boolean internalUser) {
		String file = getLocalImageFile(filename, imageType);
		// With no file, or no section asked for, the path goes back as it is, null for no file.
		if (file == null || startx == null) {
			return file;
		}
		// For example zoom 50 with a maximum resolution of 100 gives 50; the cast truncates, and
		// anything below 1 becomes 1.
		int scale = (int) (zoom * 100.0 / getMaxResolution(filename, imageType));
		if (scale < 1) {
			scale = 1;
		}
		return GDALTranslate.translate(file, startx, starty, width, height, String.valueOf(scale)).getAbsolutePath();
	}

	public String getLocalImageFile(String filename, String imageType) {
		// The base has no local file, so getImageFile returns null unless a subclass overrides
		// this.
		return null;
	}

	public Long[] getLocalImageSize(String id, String imageType, boolean internalUser) {
		String file = getLocalImageFile(id, imageType);
		return ImageSizeLookup.getSizeFromFile(file == null ? null : new File(file));
	}

	public List<String> getImageTypes(String imageId, String version) throws Exception {
		List<String> types = new ArrayList<String>();
		types.add(instrumentName);
		return types;
	}

	public HashMap<String, String> getLayerParams() {
		// Empty but ordered, so entries a caller adds keep their order.
		return new LinkedHashMap<String, String>();
	}

	public HashMap<String, String> getProjectionParams(String imageId, String version) {
		return new LinkedHashMap<String, String>();
	}

	public String[] getBrowseURLs(String filename) {
		return new String[0];
	}

	public String getInstrument() {
		return instrumentName;
	}

	public Connection getDatabaseConnection() throws Exception {
		return Database.getConnection(database);
	}

	public boolean uses3DCoords() {
		return false;
	}

	/**
	 * Checks an instrument's settings against its database: counts its stamps and looks up the column of each field
	 * (in the field's table) and prints what it found.
	 */
	protected static InstrumentTest validateSettings(GenericStampParams sp) {
		InstrumentTest test = new InstrumentTest();
		test.instrument = sp.getInstrument();
		// Counts the stamps without any field filters.
		ResultData count = Database.executeQuery(sp.database, sp.getCountSQL());
		// -1 when the count query returns no row.
		test.recordCnt = count.getRowCount() == 0 ? -1 : count.getRow(0).getInt(1);
		test.namedFields = 0;
		test.missingFields = 0;
		Map<String, Set<String>> columns = new HashMap<String, Set<String>>();
		try (Connection c = sp.getDatabaseConnection(); Statement s = c.createStatement()) {
			for (DataField df : sp.fields) {
				String table = df.getTableName();
				if (df.isJMARSOnly() || table == null || table.length() == 0) {
					continue;
				}
				if (!columns.containsKey(table)) {
					Set<String> names = new HashSet<String>();
					// "where 1=0" returns no rows but still gives the column names.
					try (ResultSet rs = s.executeQuery("select * from " + table + " where 1=0")) {
						ResultSetMetaData md = rs.getMetaData();
						for (int i = 1; i <= md.getColumnCount(); i++) {
							// Lower-cased, as the lookup below is, so a difference of case is not
							// counted as missing.
							names.add(md.getColumnName(i).toLowerCase());
						}
					} catch (Exception e) {
						System.out.println("No table " + table + ": " + e.getMessage());
					}
					// A table that could not be read is stored with no columns, so each of its
					// fields counts as missing and the table is not tried again.
					columns.put(table, names);
				}
				if (columns.get(table).contains(df.getColumnName().toLowerCase())) {
					test.namedFields++;
				} else {
					test.missingFields++;
					System.out.println("Missing column for field " + df.getFieldName() + ": " + table + "." + df.getColumnName());
				}
			}
		} catch (Exception e) {
			// A failed connection leaves the counts where they stopped; the verdict below still
			// prints.
			e.printStackTrace();
		}
		// Passes only with at least one stamp and no missing column.
		test.passed = test.recordCnt > 0 && test.missingFields == 0;
		System.out.println(test.instrument + ": " + (test.passed ? "passed" : "FAILED") + ", " + test.recordCnt
				+ " records, " + test.namedFields + " fields found, " + test.missingFields + " missing");
		return test;
	}
}
