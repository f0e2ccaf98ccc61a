/*
 * Describes OTES spectral observations on database 16, spread over four tables (otes_fp2,
 * otes_geo, otes_rad and otes_meta) that share the sclk key. The fourth table is a field of this
 * class, so getCountSQL and getSQL are overridden to chain the joins table1=table2, table2=table3
 * and table3=table4. getIDfilter turns a comma list of ids into an IN clause on the first table.
 * The image methods return null, empty or zero values. getLayerParams marks the layer as spectra
 * data and names the fields to plot.
 */
package edu.asu.msff.params;

import edu.asu.msff.DataField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.StringTokenizer;

public class OTESStampParams extends GenericStampParams implements StampParams {

    @Override
    protected void init() {
        super.database = 16;
        instrumentName = "OTES";
        primaryKey = "sclk";
        polygonCol = "p";
        table1 = "otes_fp2";
        table2 = "otes_geo";
        table3 = "otes_rad";
        // Footprints in the p column use SRID 4326.
        srid = "4326";	
        jmarsFields = "*";
    }

    /**
     * Only the overridden getCountSQL and getSQL below reference this fourth table.
     */
    String table4 = "otes_meta";

    public OTESStampParams() {
        // sclk is searched as a range from 0 to 99999999.
        fields.add(new DataField("Basic", "sclk", "otes_meta", "sclk", "sclk", true, "0", "99999999", null, false, true));

        String[] targetChoices = { "", "C", "T", "S" };
        fields.add(new DataField("Basic", "Target Type", "otes_rad", "target_type", "targetType", false, null, null, targetChoices, false, true));

        // The local time is a range from 0 to 24, with a tooltip giving its units.
        DataField localTime = new DataField("Advanced", "Local Time", "otes_rad", "local_true_solar_time", "localTime", true, "0", "24", null, false, true);
        localTime.setFieldTip("<html><pre>Local time at target, in decimal martian hours</pre></html>");
        fields.add(localTime);

        fields.add(new DataField("Advanced", "Incidence Angle", "otes_rad", "incidence", "incidenceAngle", true, "0", "180", null, false, true));
        fields.add(new DataField("Advanced", "Emission Angle", "otes_rad", "emission", "emissionAngle", true, "0", "180", null, false, true));
        fields.add(new DataField("Advanced", "Phase Angle", "otes_rad", "phase", "phaseAngle", true, "0", "180", null, false, true));
        // This field is created with a range of 0 to 100 but is not marked as a range field like
        // the ones above.
        fields.add(new DataField("Special", "FOV_Planet_Dist", "otes_rad", "fov_planet_dist", "planetDist", false, "0", "100", null, false, true));


        for (DataField df : fields) {
            fieldMap.put(df.getFieldName(), df);
        }
    }

    @Override
    public String getCountSQL() {
        String query = "";

        // Each table is added only when its name is non-empty, and the join conditions follow the
        // same checks. With all four present, the query is "select count(otes_fp2.sclk) from
        // otes_fp2, otes_geo, otes_rad, otes_meta where otes_fp2.sclk=otes_geo.sclk and
        // otes_geo.sclk=otes_rad.sclk and otes_rad.sclk=otes_meta.sclk and " followed by
        // whereClause, which therefore must hold a condition.
        query = "select count(" + table1 + "." + primaryKey + ") "	+ " from " + table1;
        if (table2 != null && table2.length() > 0)
            query = query + ", " + table2;
        if (table3 != null && table3.length() > 0)
            query = query + ", " + table3;
        if (table4 != null && table4.length() > 0)
            query = query + ", " + table4;
        query = query + " where ";
        if (table2 != null && table2.length() > 0)
            query = query + table1 + "." + primaryKey + "=" + table2 + "." + primaryKey + " and ";
        if (table3 != null && table3.length() > 0)
            query = query + table2 + "." + primaryKey + "=" + table3 + "." + primaryKey + " and ";
        if (table4 != null && table4.length() > 0)
            query = query + table3 + "." + primaryKey + "=" + table4 + "." + primaryKey + " and ";
        query = query + whereClause;
        return query;
    }

    @Override
    public String getSQL() {
        // st_force2d flattens the footprint to two dimensions, and the key is selected twice, once
        // aliased as id.
        String query = "select " + table1 + "." + primaryKey + " as id, "
                + "st_force2d(p) as p, "  + 
                table1 + "." + primaryKey + ", " + jmarsFields;

        if (jmarsFields2 != null && jmarsFields2.length() > 0)
            query = query + ", " + jmarsFields2;
        if (jmarsFields3 != null && jmarsFields3.length() > 0)
            query = query + ", " + jmarsFields3;

        // Unlike the count query, all four tables and their joins are included without checking
        // for empty names.
        query = query + " from " + table1 + ", " + table2 + ", " + table3 + ", " + table4;
        query = query + " where ";
        query = query + table1 + "." + primaryKey + "=" + table2 + "." + primaryKey + " and ";
        query = query + table2 + "." + primaryKey + "=" + table3 + "." + primaryKey + " and ";
        query = query + table3 + "." + primaryKey + "=" + table4 + "." + primaryKey + " and ";
        query = query + whereClause;
        return query;
    }

    @Override
    public String getIDfilter() {
        DataField idList = fieldMap.get("idList");
        String vals = idList.getValue();
        // A missing or blank idList value yields no filter at all.
        if (vals == null || vals.trim().length() < 1) {
            return "";
        }

        StringTokenizer st = new StringTokenizer(vals, ",");
        String formattedVals = "";

        // Tokens are trimmed and empty ones are skipped. A comma is inserted only once something
        // has been written, so " a, ,b" becomes literal("A"),literal("B"), and input made only of
        // commas returns "".
        if (st.hasMoreTokens()) {
            String tok = st.nextToken().trim();
            if (tok.length() > 0)
                formattedVals = "" + literal(tok.toUpperCase());
        }

        while (st.hasMoreTokens()) {
            String tok = st.nextToken().trim();
            if (tok.length() > 0)
                formattedVals = formattedVals + (formattedVals.length() > 0 ? "," : "") + literal(tok.toUpperCase());
        }
        if (formattedVals.length() == 0)
            return "";


        String query = " AND (" + table1 + "." + primaryKey; 
        // The clause starts with " AND " so it can be appended directly after an existing where
        // clause.
        query += " in (" + formattedVals + ")) ";

        return query;
    }

    
    
    @Override
    public String getRandomId() {
        // No random sample id is offered for OTES.
        return "INVALID";
    }

    @Override
    public StampParams newInstance(boolean internal) {
        return new OTESStampParams();
    }

    @Override
    public String getPointsQuery(String filename, String imageType) {
        // OTES has no imagery, so the points query is empty and the image methods below return
        // null, an empty list or zero.
        String query = "";
        return query;
    }

    @Override
    public String getImageFile(String filename, String imageType, double zoom,
            String startx, String starty, String width, String height, boolean internalUser) {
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
        ArrayList<String> types = new ArrayList<String>();
        return types;
    }

    @Override
    public double getMaxResolution(String filename, String imageType) {
        return 0;
    }

    public HashMap<String,String> getLayerParams() {
        HashMap<String,String> parameters = new LinkedHashMap<String,String>();
        // Render and web options are disabled, and the layer is flagged as spectra data plotting
        // the four listed columns.
        parameters.put("DISABLE_RENDER_OPTIONS", "TRUE");
        parameters.put("DISABLE_WEB_OPTIONS", "TRUE");

        parameters.put("SPECTRA_DATA", "TRUE");
        parameters.put("SPECTRA_PLOT_FIELDS", "cal_rad,irf,ri,volt_spec");
        return parameters;
    }

    /**
     * Always reports three-dimensional coordinates, even though getSQL selects a 2D-forced
     * footprint.
     */
    public boolean uses3DCoords() {
        return true;
    }
}
