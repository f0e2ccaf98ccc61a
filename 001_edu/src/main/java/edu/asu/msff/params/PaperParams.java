/*
 * Sets up a stamp search over publication records rather than instrument images, using database 11
 * and table publications with key id. The constructor replaces the inherited field list with
 * location, text and choice fields and indexes them in fieldMap. getSQL, getCountSQL and
 * getOrderBy supply the fixed select, count and ordering text. getIDfilter adds an id restriction
 * built from the comma-separated value of the idList field. Image lookups return null, empty or
 * zero.
 */
package edu.asu.msff.params;

import edu.asu.msff.DataField;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.StringTokenizer;

public class PaperParams extends GenericStampParams implements StampParams {

	@Override
	protected void init() {
		database = 11;
		primaryKey = "id";
		table1 = "publications";
		jmarsFields = "*";
		instrumentName = "PAPERS";
	}
	
	public PaperParams() {
		// Empties the inherited list first, so only the fields added below are offered and mapped.
		fields.clear();
		
		fields.add(new DataField("Basic", "Longitude (East)", "publications", "p", "longitude", true, false));
		fields.add(new DataField("Basic", "Latitude (North)", "publications", "p", "latitude", true, false));
		DataField keywords = new DataField("Basic", "Keywords", "publications", "keywords", "keywords", false, false);
		keywords.setString(true);
		fields.add(keywords);
		DataField title = new DataField("Basic", "Title", "publications", "title", "title", false, false);
		title.setString(true);
		fields.add(title);
		DataField authors = new DataField("Basic", "Authors", "publications", "authors", "authors", false, false);
		authors.setString(true);
		fields.add(authors);
		String[] journals = { "", "Icarus", "Geophys. Res. Lett", "J. Geophys. Res.", "Nature" };
		DataField journal = new DataField("Basic", "Journals", "publications", "journal", "journal", false, null, null, journals, false, false);
		fields.add(journal);
		String[] instruments = { "THEMIS", "CTX", "HiRISE", "HRSC", "CRISM", "OMEGA" };
		DataField instrument = new DataField("Basic", "Instruments", "publications", "instruments", "instruments", false, null, null, instruments, true, true);
		fields.add(instrument);
		
		for (DataField df : fields)
			fieldMap.put(df.getFieldName(), df);
	}
	
	@Override
	public String getSQL() {
		// Only rows with status 'A' are selected. The geometry comes back both raw as p and as
		// text through astext. The trailing space lets filter clauses be appended directly.
		String query= "select id as id, p, astext(p) as p_text, astext(moon_p) as moon_text, astext(earth_p) as earth_text, * from publications where status='A' ";
		return query;
	}

	@Override
	public String getCountSQL() {
		// Uses the same status filter as getSQL, so the count covers the same rows when the same
		// filters are appended.
		String query = "select count(id) from publications where status='A' ";
		return query;
	}
	
	@Override
	public  String getOrderBy() {
		String query = "ORDER BY title ASC";
		return query;
	}

	@Override
	public StampParams newInstance(boolean internal) {
		return new PaperParams();
	}
	
	@Override
	public String getIDfilter() {
		// Quotes each comma-separated id, doubling any single quote, and builds an IN clause on
		// publications.id. For example, " a, b'c " gives " AND (publications.id in ('a','b''c'))
		// ". A null or blank value returns "", so no filter is added.
		DataField idList = fieldMap.get("idList");
		String vals = idList.getValue();
		if (vals==null || vals.trim().length()<1) return "";
		StringTokenizer st = new StringTokenizer(vals, ",");
		String formattedVals = "";
		// The first id is written without a leading comma, and the loop prefixes each later one.
		// StringTokenizer skips empty pieces, so "a,,b" gives 'a','b'.
		if (st.hasMoreTokens())
			formattedVals = "'"+st.nextToken().trim().replace("'", "''")+"'";
		while (st.hasMoreTokens())
			formattedVals += ",'"+st.nextToken().trim().replace("'", "''")+"'";
		String query = " AND ("+table1+"."+primaryKey+" in ("+formattedVals+")) ";
		return query;

	}

	/**
	 * Publications have no points query, image size, image file or resolution. These methods
	 * return "", null, null and 0.
	 */
	@Override
	public String getPointsQuery(String filename, String imageType) {
		String query = "";
		return query;
	}

	@Override
	public Long[] getImageSize(String id, String imageType, boolean internalUser) {
		return null;
	}


	@Override
	public String getImageFile(String filename, String imageType,
			double zoom, String startx, String starty, String width,
			String height, boolean internalUser) {
		return null;
	}
	
	@Override
	public double getMaxResolution(String filename, String imageType) {
		return 0;
	}

	@Override
	public String[] getBrowseURLs(String filename) {
		String[] httpPath = new String[1];
		// The browse link is a fixed address and does not depend on filename.
		httpPath[0] = "http://scholar.google.com";
		return httpPath;
	}

	@Override
	public HashMap<String, String> getLayerParams() {
		// LinkedHashMap keeps entries in the order they are put.
		HashMap<String, String> parameters = new LinkedHashMap<String, String>();
		parameters.put("DISABLE_RENDER_OPTIONS", "TRUE");
		return parameters;
	}
}
