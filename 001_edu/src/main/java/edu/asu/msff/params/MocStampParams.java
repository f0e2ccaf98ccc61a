/*
 * Describes how MOC stamps are searched and shown. The constructor builds the search fields and
 * indexes them by field name in fieldMap. The overridden methods turn an image id into SQL text, a
 * gallery file path or a browse URL, and every value they splice into SQL goes through escapeSql
 * first. getImageSize, getLocalImageFile and main all derive the gallery path from
 * getFilePathToMOC, so they all look at the same GIF. init sets the table names, the primary key
 * and database 1, which the queries here run against.
 */
package edu.asu.msff.params;

import edu.asu.msff.DataField;
import edu.asu.msff.service.Database;
import edu.asu.msff.service.ImageSizeLookup;
import edu.asu.msff.util.ResultData;
import edu.asu.msff.util.ResultRow;

import java.io.File;
import java.util.StringTokenizer;

public class MocStampParams extends GenericStampParams implements StampParams {

	@Override
	protected void init() {
		// database is the number handed to Database.executeQuery in getMaxResolution; main passes
		// the same value 1 directly.
		database = 1;
		primaryKey = "id";
		table1 = "moc";
		table2 = "moc_pgis_webmap";
		jmarsFields = "*";
		jmarsFields2 = "";
		instrumentName = "MOC";
	}

    /**
     * Adds the fields in display order. edition changes the layout only when it equals msip,
     * ignoring case, and internalUser is not read here.
     */
    public MocStampParams(String edition, boolean internalUser){
        
        String[] instrument = { "", "MOC-NA", "MOC-WA"};
        DataField instruments = new DataField("Basic",
                        "Instrument", 
                        "moc",
                        "instrument_name",
                        "instrumentName",
                        false,
                        null,
                        null,
                        instrument,
                        false,
                        false
        );
        
        
        // For msip the instrument filter starts on MOC-NA and moves to the Advanced group; other
        // editions keep it as constructed, in Basic.
        if (edition.equalsIgnoreCase("msip")){
        	instruments.setDefaultValue("MOC-NA");  // msip-> must default to MOC narrow angle, rather than any
        	instruments.setCategory("Advanced");
        }


        fields.add(instruments);
        
        String[] filters = { "", "BLUE", "RED", "N/A"};
        fields.add(new DataField("Advanced", "Filter", "moc", "filter_name", 
                "filterName", false, null,
                null, filters, false, true));
        
        String[] phases = { "", "AB-1", "EXTENDED", "MAPPING", "RELAY", "SPO-1", "SPO-2", "SUPPORT" };
        fields.add(new DataField("Advanced", "Mission Phase", "moc", "mission_phase_name",
                        "missionPhase", false, null,null, phases, false, true));
        
        DataField orbit = new DataField("Basic", "Orbit", "moc", "orbit_number",
                        "orbit", true, true);
        // Orbit also moves to Advanced, but only for msip.
        if (edition.equalsIgnoreCase("msip")){
        	orbit.setCategory("Advanced");
        }
        fields.add(orbit);
        fields.add(new DataField("Advanced", "Downtrack Summing", "moc", "downtrack_summing",
                        "downtrackSumming", true, false));
        fields.add(new DataField("Advanced", "Scaled Pixel Width", "moc", "scaled_pixel_width",
                        "pixelWidth", true, true));
        fields.add(new DataField("Advanced", "Lines", "moc", "lines",
                        "lines", true, true));
        fields.add(new DataField("Advanced", "Line Samples", "moc", "line_samples",
                        "samples", true, true));

        
        fields.add(new DataField("Advanced", "Solar Longitude", "moc", "solar_longitude",
                                "solarLongitude", true, "0","360", null, false, true));
        fields.add(new DataField("Advanced", "Local Time", "moc", "local_time",
                        "localTime", true, "0","24", null, false, true));
        fields.add(new DataField("Advanced", "Incidence Angle", "moc", "incidence_angle",
                        "incidenceAngle", true, "0","180", null, false, true));
        fields.add(new DataField("Advanced", "Emission Angle", "moc", "emission_angle",
                        "emissionAngle", true, "0","180", null, false, true));
        fields.add(new DataField("Advanced", "Phase Angle", "moc", "phase_angle",
                        "phaseAngle", true, "0","180", null, false, true));
        fields.add(new DataField("Advanced", "Slant Distance", "moc", "slant_distance",
                        "slantDistance", true, true));
        DataField desc = new DataField("Advanced", "Rationale Description", "moc", "rationale_desc",
                        "description", false, true);
        desc.setString(true);
        fields.add(desc);
        
        // Indexes each field by getFieldName so later lookups by name find it; if two fields
        // shared a name, only the later one would stay in the map.
        for (DataField df : fields) {
            fieldMap.put(df.getFieldName(), df);
        }

    }
    
    // Escapes a value for use inside a single-quoted SQL string literal
    private static String escapeSql(String value) {
    	// Backslashes are doubled and then single quotes are doubled, so O'Brien becomes O''Brien.
    	// A null passes through, and concatenation then writes it as the text null.
    	if (value == null) {
    		return null;
    	}
    	return value.replace("\\", "\\\\").replace("'", "''");
    }
    
    /**
     * Builds an extra AND clause that matches the idList entries against either moc.id or
     * moc.product_id. Example: the value a, b'c is split on commas and each token is trimmed and
     * escaped, giving " AND (moc.id in ('a','b''c') or moc.product_id in ('a','b''c')) ". A null
     * or blank value yields an empty string, so no filter is added.
     */
    @Override
    public String getIDfilter(){
    	DataField idList = this.fieldMap.get("idList");
    	String vals = idList.getValue();	//get a comma-separated list of IDs
    	if (vals == null || vals.trim().length()<1){
    		return ("");
    	}
    	// StringTokenizer skips empty tokens, so "a,,b" yields only two values.
    	StringTokenizer st = new StringTokenizer(vals,",");
    	String formattedVals = "";
    	// The first value is written without a leading comma; the loop below puts a comma before
    	// each later value.
    	if (st.hasMoreTokens()){
    		formattedVals = "'"+escapeSql(st.nextToken().trim())+"'";
    	}
    	while (st.hasMoreTokens()){
    		formattedVals = formattedVals+",'"+escapeSql(st.nextToken().trim())+"'";
    	}
    	vals = formattedVals;
    	String query = " AND (moc.id in ("+vals+") or moc.product_id in ("+vals+")) ";
    	return (query);
    }

	/**
	 * This form always passes the edition moc, so the msip changes are never applied through it.
	 */
	@Override
	public StampParams newInstance( boolean internal ) {	return new MocStampParams("moc", internal); }

	@Override
	public StampParams newInstance( String edition, boolean internal ) { return new MocStampParams( edition, internal ); }


	/**
	 * Only builds the query text for one product id. Each longitude comes back as 360 minus the
	 * stored value, and has_geometry is 1 when nw_lon is not null. The join drops rows whose
	 * ignore_entry is nonzero, and a null ignore_entry counts as 0, so those rows are kept.
	 */
	@Override
	public String getPointsQuery(String filename, String imageType) {
		String query = "select (360 - sw_lon) as sw_lon, sw_lat, (360 - se_lon) as se_lon, se_lat, (360 - nw_lon) as nw_lon, nw_lat, " + 
						"(360 - ne_lon) as ne_lon, ne_lat, !isnull(nw_lon) " +
						"as has_geometry, orbit_number from moc_idx inner join moc_geometry on moc_idx.product_id=moc_geometry.product_id and not ifnull(ignore_entry, 0)"+
	 					"where moc_idx.product_id='"+escapeSql(filename)+"'";
		return query;
	}


	 /**
     * Builds the local path to the gallery GIF for the given MOC image id.
     */
       public static String getFilePathToMOC(String imageId) {
    	   String baseDir = "/mgs/moc";  
		   
           // The first three characters choose the branch. AB1, FHA, SP1, SP2 and M00 to M04 share
           // one directory, any id starting with C goes to /cal/nonmaps, and every other id parses
           // its second and third characters as a number. Example: M10 gives num 10 and the folder
           // /m07_m12/nonmaps/M10.
           String phase = imageId.substring(0, 3);    
           String sub_dir = "";
           String source_dir = "";
           if(phase.equalsIgnoreCase("AB1") || phase.equalsIgnoreCase("FHA")
                   || phase.equalsIgnoreCase("M00") || phase.equalsIgnoreCase("M01")
                   || phase.equalsIgnoreCase("M02") || phase.equalsIgnoreCase("M03")
                   || phase.equalsIgnoreCase("M04") || phase.equalsIgnoreCase("SP1")
                   || phase.equalsIgnoreCase("SP2")){
               sub_dir = "/ab1_m04/nonmaps";
           } else{
               if(phase.startsWith("C") == true){
                   sub_dir = "/cal/nonmaps";
               } else {
                   // An id shorter than three characters has already thrown at the substring
                   // above; non-digit characters in these two positions make the Integer parse
                   // throw NumberFormatException.
                   String numStr = imageId.substring(1, 3);
                   int num = new Integer(numStr).intValue();
                   if(phase.startsWith("M") == true){                       
                       if(7 <= num && num <= 12){
                           sub_dir = "/m07_m12/nonmaps/M" + numStr;
                       }
                       if(13 <= num && num <= 18){
                           sub_dir = "/m13_m18/full_gif_non_map/M" + numStr;
                       }
                       if(19 <= num && num <= 23){
                           sub_dir = "/m19_m23/full_gif_non_map/M" + numStr;
                       }
                   }
                   if(phase.startsWith("E") == true){
                       if(1 <= num && num <= 6){
                           sub_dir = "/e01_e06/full_gif_non_map/E" + numStr;
                       }
                       if(7 <= num && num <= 12){
                           sub_dir = "/e07_e12/full_gif_non_map/E" + numStr;
                       }
                       if(13 <= num && num <= 18){
                           sub_dir = "/e13_e18/full_gif_non_map/E" + numStr;
                       }
                       if(19 <= num && num <= 23){
                           sub_dir = "/e19_r02/full_gif_non_map/E" + numStr;
                       }
                   }
                   if(phase.startsWith("R") == true){
                       if(1 <= num && num <= 2){
                           sub_dir = "/e19_r02/full_gif_non_map/R" + numStr;
                       }
                       if(3 <= num && num <= 9){
                           sub_dir = "/r03_r09/full_gif_non_map/R" + numStr;
                       }
                       if(10 <= num && num <= 15){
                           sub_dir = "/r10_r15/full_gif_non_map/R" + numStr;
                       }
                       if(16 <= num && num <= 21){
                           sub_dir = "/r16_r21/full_gif_non_map/R" + numStr;
                       }
                       // R22 and above share the r22_s04 folder with S01 to S04, because the R
                       // ranges stop at 21.
                       if(22 <= num){
                           sub_dir = "/r22_s04/full_gif_non_map/R" + numStr;
                       }
                   }
                   if(phase.startsWith("S") == true){
                       // The S ranges use else-if, so S00 also goes to r22_s04 and any number
                       // above 22 matches no folder.
                       if(num <= 4){
                           sub_dir = "/r22_s04/full_gif_non_map/S" + numStr;
                       } else if(num <= 10){
                           sub_dir = "/s05_s10/full_gif_non_map/S" + numStr;
                       } else if(num <= 16){
                           sub_dir = "/s11_s16/full_gif_non_map/S" + numStr;
                       } else if(num <= 22){
                           sub_dir = "/s17_s22/full_gif_non_map/S" + numStr;
                       }
                   }
               }
           }
           // When no range matches, sub_dir stays empty and the path is
           // /mgs/moc/moc_gallery/<id>.gif. Example: E20abc gives
           // /mgs/moc/moc_gallery/e19_r02/full_gif_non_map/E20/E20abc.gif.
           source_dir = baseDir + "/moc_gallery"+sub_dir + "/" + imageId + ".gif";
           return source_dir;
   }
   
   
   /**
    * imageType and internalUser are ignored; the size comes from the same GIF that
    * getLocalImageFile returns.
    */
   @Override
   public Long[] getImageSize( String id , String imageType, boolean internalUser ) {      	//read the size from the local gallery file
	   	return (ImageSizeLookup.getSizeFromFile(getFilePathToMOC(id)));
   }

   @Override
   public String getLocalImageFile( String filename, String imageType) { 
       String loc = getFilePathToMOC( filename );
       // The File only turns the path into an absolute one; it does not check that the file
       // exists.
       File f = new File(loc);
       return f.getAbsolutePath();
   }
   
   /**
    * Looks up instrument_name for the id, reading the row by 1-based column index. It returns 128
    * for MOC-WA, compared ignoring case, and 8192 for any other name.
    */
   @Override
   public double getMaxResolution(String filename, String imageType) {
   	double maxPPD = 8192.0;
 
	boolean isMocWA = false;
   	String query = "select instrument_name from moc where id='"+escapeSql(filename)+"'";
   	ResultData data = Database.executeQuery(database, query);
   	ResultRow row = data.getRow(0);
   	isMocWA = row.getString(1).equalsIgnoreCase("MOC-WA");
   		if (isMocWA){
   			maxPPD = 128.0;
   		} else {
   			maxPPD = 8192.0;
   		}
           return maxPPD;
   }

   @Override
   public String[] getBrowseURLs(String filename){
	   // Always returns exactly one URL: planetViewURL, then moc/, then the id.
	   String[] httpPath = new String[1];
       httpPath[0] = planetViewURL+"moc/"+filename;	   
       return httpPath;
   }
   
   /**
    * Reports how many products flagged gif=1 have their gallery file on disk. It prints only the
    * first nine missing paths, because notFound is incremented before it is compared with 10.
    */
   public static void main(String[] args){
	   System.out.println("Starting");
	   long found = 0;
	   long notFound = 0;
	   String query = "select product_id from moc where gif=1"; //only check images flagged as having a gif
	   ResultData data = Database.executeQuery(1, query);
	   for (ResultRow row:data){
		   String id = row.getString(1);
		   id = id.replaceAll("/","");		//remove slashes in path names, if present
		   File f = new File(getFilePathToMOC(id));
		   if (f.exists()){
			   found++;
		   } else {
			   notFound++;
			   if (notFound < 10){
				   System.out.println("Couldn't find: "+f.getAbsolutePath());
			   }
		   }		   
	   }
	   System.out.println(found+" records found");
	   System.out.println(notFound+" records couldn't be found");
	   System.out.println("Done");
   }

}
