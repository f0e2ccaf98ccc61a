/*
 * Configures stamp searches over the emm_synth footprint table. It provides numeric search fields,
 * an id list filter, count and select SQL that can join up to three tables on the primary key, and
 * layer parameters that present cal_rad as a plotted spectrum. The image methods return null, an
 * empty list or zero, so these stamps have no image. A static block loads field descriptions from
 * database 15 once at class load, and the three-argument mkFields looks names up in that list. The
 * spectral x axes are built on first use and cached in xaxis1 and xaxis2.
 */
package edu.asu.msff.params;

import edu.asu.msff.DataField;
import edu.asu.msff.service.Database;
import edu.asu.msff.util.ResultData;
import edu.asu.msff.util.ResultRow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

public class EMIRSStampParams extends GenericStampParams implements StampParams {

	@Override
	protected void init() {
		database=17;
		instrumentName = "EMIRS";
		primaryKey="id";
		polygonCol="ifov_fp";
		table1="emm_synth";
		srid = "4326";
		jmarsFields = "orbit, obs, ick, detector, target, target_temp, lst_at_center, cal_rad, ifov_3d_fp as off_body_fp ";
	}

	/**
	 * Creates a numeric field in the "Auto" group, labelled oldName, with newName as both its
	 * column and its field name, then attaches the tip and the detailed description.
	 */
	private void mkFields(Vector<DataField> fields, String newName, 
			String oldName, String desc, String detailedDesc) {
		DataField newField = new DataField("Auto", oldName, table1, newName, newName, true,null,null, null, false,true);
		newField.setFieldTip(desc);
		newField.setFieldDesc(detailedDesc);
		fields.add(newField);		
	}
	private void mkFields(Vector<DataField> fields, String newName, 
			String oldName, String desc) {
		mkFields(fields, newName, oldName, desc, "");
	}
	/**
	 * Looks oldName up in fieldDescs, ignoring case, and stops at the first match. It passes the
	 * entry's desc as the tip and its fieldTip as the detailed description. Both fall back to
	 * empty strings when no entry matches, which includes the case where the static load failed.
	 */
	private void mkFields(Vector<DataField> fields, String newName, 
			String oldName) {
		String desc = "";
		String detailedDesc = "";
		for (FieldDesc fd: fieldDescs) {
			if (fd.name.equalsIgnoreCase(oldName)) {
				desc = fd.desc;
				detailedDesc = fd.fieldTip;
				break;
			}
		}
		mkFields(fields, newName, oldName, desc, detailedDesc);
	}

	@Override
	public String getIDfilter() {
		// Builds an IN filter from the comma-separated idList value. For example, "a, b,,c"
		// becomes " AND (emm_synth.id in ('a','b','c')) ". Blank tokens are skipped, and a value
		// with no usable token yields "".
		DataField idList = fieldMap.get("idList");
		String vals = idList.getValue();
		if ( (vals == null) || (vals.trim().length() < 1) )
			return "";
		
		StringTokenizer st = new StringTokenizer(vals, ",");
		String formattedVals = "";
		// The first token is handled separately only to start the list. If it is blank, the loop's
		// length check still avoids a leading comma.
		if (st.hasMoreTokens()) {
			String tok = st.nextToken();
			tok = tok.trim();
			if (tok.length() > 0)
				formattedVals = quoteLiteral(tok);
		}
		while (st.hasMoreTokens()) {
			String tok = st.nextToken();
			tok = tok.trim();
			if (tok.length() > 0)
				formattedVals += (formattedVals.length() > 0 ? "," : "") + quoteLiteral(tok);
		}
		if (formattedVals.length() == 0)
			return "";

		String query = " AND (" + table1 +"."+primaryKey; 
		query += " in (" + formattedVals + ")) ";
		return query;    
	}

	// Wraps the value in single quotes as an SQL literal, doubling any embedded quotes
	private static String quoteLiteral(String value) {
		return "'" + value.replace("'", "''") + "'";
	}

	public EMIRSStampParams() {
		fields.add(new DataField("Basic", "orbit", table1, "orbit", "orbit", true,"0","99999999", null, false,true));
		fields.add(new DataField("Basic", "obs", table1, "obs", "obs", true,"0","9999", null, false,true));
		fields.add(new DataField("Basic", "ick", table1, "ick", "ick", true,"0","9999", null, false,true));
		fields.add(new DataField("Basic", "det", table1, "detector", "det", true,"0","6", null, false,true));
		// Uses the same orbit column as the first field, but under the field name orbitNumber with
		// empty bounds.
		fields.add(new DataField("Basic", "Orbit Number", table1, "orbit", "orbitNumber", true,"","", null, false,true));


		// This loop must follow every add, or later fields would be missing from fieldMap.
		for (DataField df: fields) {
			fieldMap.put(df.getFieldName(), df);
		}
	}
	@Override
	public String getCountSQL() {        
		String query = "";
		// Each extra table adds a join: table2 on table1's key, then table3 on table2's key, all
		// placed before whereClause. With only table2 = t2 set, the result is "select
		// count(emm_synth.id) from emm_synth, t2 where emm_synth.id=t2.id and " followed by
		// whereClause.
		query = "select count(" + table1 + "." +  primaryKey + ") "+
		" from " + table1;
		if (table2!=null && table2.length()>0)
			query += ", "+table2;
		if (table3!=null && table3.length()>0)
			query += ", "+table3;
		query+=" where ";
		if (table2!=null && table2.length()>0)
			query += table1+"."+primaryKey+"="+table2+"."+primaryKey+" and ";
		if (table3!=null && table3.length()>0)
			query += table2+"."+primaryKey+"="+table3+"."+primaryKey+" and ";
		query+=whereClause;
		return query;
	}
	@Override
	public String getSQL() {        
		String query = "";

		// the tables are joined through their ids
		if (table2!=null && jmarsFields2!=null){
			if (table3!=null && jmarsFields3!=null) {
				query = "select " + table1 + "." +  primaryKey+ " as id, ifov_fp, "+ table1 + "." +  primaryKey + ", "+ jmarsFields ;
				if (jmarsFields2!=null && jmarsFields2.length()>0)
					query += ", "+jmarsFields2;
				if (jmarsFields3!=null && jmarsFields3.length()>0)
					query += ", "+jmarsFields3;
				query += " from " + table1 + ", "+table2 +", "+table3+ " where "+
					table1+"."+primaryKey + "=" + table2+"."+primaryKey + " and "+
					table2+"."+primaryKey + "=" + table3+"."+primaryKey + " and "+
					whereClause;
			} else {
				query = "select " + table1 + "." +  primaryKey+ " as id, ifov_fp, "+ table1 + "." +  primaryKey + ", "+ jmarsFields ;
				if (jmarsFields2!=null && jmarsFields2.length()>0)
					query += ", "+jmarsFields2;
				query += " from " + table1 + ", "+table2+ " where "+
					table1+"."+primaryKey + "=" + table2+"."+primaryKey + " and " 
					+whereClause;
			}
		} else {
			query = "select " + table1 + "." +  primaryKey+ " as id, ifov_fp, "+ table1 + "." +  primaryKey + ", "+ jmarsFields +  
			" from " + table1 + " where " + whereClause;
		}
		return query;
	}            
	
	/**
	 * This table offers no random stamp id.
	 */
	@Override
	public String getRandomId() { return "INVALID"; }
	@Override
	public StampParams newInstance(boolean internal) { return new EMIRSStampParams(); }
	/**
	 * No corner points and no image files exist for these stamps, so these methods return an empty
	 * string, null, an empty list or zero.
	 */
	@Override
	public String getPointsQuery(String filename, String imageType) {
		String query = "";
		return query;
	}
	@Override
	public String getImageFile(String filename, String imageType, double zoom, String startx, String starty, String width, String height, boolean internalUser) {
		return null;
	}		
	@Override
	public String getLocalImageFile(String filename, String imageType) {
		return null;
	}
	@Override
	public Long[] getImageSize(String id, String imageType, boolean internalUser) {
		return null;
	}
	@Override
	public List<String> getImageTypes(String imageId, String version) {
		ArrayList <String> types = new ArrayList <String>();
		return types;
	}
    @Override
    public double getMaxResolution(String filename, String imageType) {return 0;}
    
    String xaxis1 = null;
    String xaxis2 = null;
    /**
     * Each axis string is long, so it is built once and then reused from the cached field.
     */
    private String getXaxis1() {
    	if (xaxis1 == null)
    		xaxis1 = mkSpecXaxis(1);
    	return xaxis1;
    }
    private String getXaxis2() {
    	if (xaxis2 == null)
    		xaxis2 = mkSpecXaxis(2);
    	return xaxis2;
    }
    // Builds a comma separated spectral axis from the TES resolution, rounded to four decimals
    private String mkSpecXaxis(int scanLen) {
    	String strVal = "";
   		// With scanLen 1 the step is 10.580882, and indices 14 through 157 give 144 values from
   		// 148.1323 to 1661.1985. With scanLen 2 the step is halved and the indices are doubled,
   		// giving 287 values over the same range. Math.rint rounds each value times 10000 to the
   		// nearest integer, ties to even.
   		double tesRes = 10.580882 / scanLen;
   		int firstPt = 14 * scanLen;
   		int n = 143 * scanLen;
   		for (int i = 0; i <= n; i++) {
   			strVal += (Math.rint( (firstPt + i) * tesRes * 10000 ) / 10000);
   			strVal += ","; 
   		}
   		// Removes the trailing comma. For any positive scanLen the loop runs at least 144 times,
   		// so there is always a comma to remove.
   		if (strVal.endsWith(","))
   			strVal = strVal.substring(0, strVal.length()-1);
   		
    	return strVal;
    }
	@Override
	public HashMap<String, String> getLayerParams() {

		HashMap<String, String> parameters = new LinkedHashMap<String, String>();
		// Turns off rendering and web options, then enables spectra with cal_rad as the plotted
		// field.
		parameters.put("DISABLE_RENDER_OPTIONS","TRUE");
		parameters.put("DISABLE_WEB_OPTIONS", "TRUE");
		
		parameters.put("SPECTRA_DATA", "TRUE");
		parameters.put("SPECTRA_PLOT_FIELDS", "cal_rad");
		
		// The axis map pairs cal_rad with the key spec_xaxis_1, and the next entry stores the
		// scanLen 1 axis under that key. Only axis 1 is sent.
		parameters.put("SPECTRA_AXIS_MAP", "cal_rad, spec_xaxis_1");
		parameters.put("spec_xaxis_1", getXaxis1());
		
		parameters.put("SPECTRA_AXIS_XUNITS", "emissivity, wavenumber,raw_radiance, wavenumber,calibrated_radiance, wavenumber");
		
		// The cal_rad spectrum is drawn with its axis reversed.
		parameters.put("SPECTRA_REVERSE_AXIS", "cal_rad, true");
		return parameters;
	}
	
	/**
	 * Holds one row of public.field_desc. Only name, desc and fieldTip are read in this class.
	 */
	static class FieldDesc {
		String name;
		String type;
		String desc;
		boolean fpField;
		boolean arrayField;
		String fieldTip;
		boolean spectralField;
	}
	static ArrayList<FieldDesc> fieldDescs = new ArrayList<FieldDesc>();
	static {
		// Runs once at class load. Any failure is printed, and fieldDescs keeps whatever rows were
		// added before it, possibly none.
		try {
			String query = "select field_name, field_type, field_desc, " +
					"is_fp_field, is_array_field, field_tip, is_spectral_field " +
					"from public.field_desc";
			ResultData result = Database.executeQuery(15, query);
			for (int i = 0; i < result.getRowCount(); ++i) {
				ResultRow row = result.getRow(i);
				FieldDesc fd = new FieldDesc();
				fd.name = row.getString("field_name");
				fd.type = row.getString("field_type");
				fd.desc = row.getString("field_desc");
				fd.fpField = row.getBoolean("is_fp_field");
				fd.arrayField = row.getBoolean("is_array_field");
				fd.fieldTip = row.getString("field_tip");
				fd.spectralField = row.getBoolean("is_spectral_field");
				fieldDescs.add(fd);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
