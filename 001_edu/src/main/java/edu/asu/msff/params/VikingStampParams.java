/*
 * Configures the Viking orbiter image layer in database 1, joining the viking metadata table to
 * viking_pgis_webmap on id=image_id. The constructor registers basic and advanced search fields
 * and indexes them by field name. Image-related methods map an image id to a GIF under a fixed
 * directory, checking that the resulting path stays inside it, and queries that use
 * caller-supplied ids double single quotes first. getImageTypes reports the single type VIKING
 * when the database lists a GIF path for the image.
 */
package edu.asu.msff.params;

import edu.asu.msff.DataField;
import edu.asu.msff.service.Database;
import edu.asu.msff.service.ImageSizeLookup;
import edu.asu.msff.util.ResultData;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class VikingStampParams extends GenericStampParams implements StampParams {

	protected void init() {
		
		database=1;
		primaryKey="image_id";		
		table1="viking";
		table2="viking_pgis_webmap";
		jmarsFields="*";
		jmarsFields2="";
		whereClause="id=image_id";		
		instrumentName="VIKING";
		
	}		
		
	public VikingStampParams(){
			
			
		// Basic fields		
		String[] names = {"","VIKING_ORBITER_1","VIKING_ORBITER_2"};
		fields.add(new DataField("Basic","Spacecraft Name","viking","spacecraft_name","spacecraft",false,null,null,names,false,true));

		// Advanced fields
		String[] phases = {"","CONTINUATION_MISSION","EXTENDED_MISSION",
				"PRE_ORBITAL_SCIENCE","PRIMARY_MISSION","SURVEY_MISSION"}; 
		fields.add(new DataField("Advanced","Mission Phase","viking","mission_phase_name","missionPhase",false,null,null,phases,false,true));
		String[] instrument = {"","VISUAL_IMAGING_SUBSYSTEM_CAMERA_A","VISUAL_IMAGING_SUBSYSTEM_CAMERA_B"}; 
		fields.add(new DataField("Advanced","Instrument","viking","instrument_name","instrumentName",false,null,null,instrument,false,true));
		String[] filters = {"","BLUE","MINUS_BLUE","VIOLET", "CLEAR", "GREEN", "RED"}; 
		fields.add(new DataField("Advanced","Filter","viking","filter_name","filter",false,null,null,filters,false,true));
		fields.add(new DataField("Basic","Orbit Number","viking","orbit_number","orbit",true,false));
		fields.add(new DataField("Advanced","Sample Resolution (km)","viking","sample_res_km","sampleRes",true,false));
		fields.add(new DataField("Advanced","Line Resolution (km)","viking","line_res_km","lineRes",true,false));
		fields.add(new DataField("Advanced","Local Solar Time","viking","local_solar_time","solarTime",true,"0","24",null,false,false));
		fields.add(new DataField("Advanced","Solar Longitude","viking","solar_longitude","solarLongitude",true,"0","360",null,false,false));
		fields.add(new DataField("Advanced","Phase Angle","viking","phase_angle","phaseAngle",true,"0","180",null,false,false));
		fields.add(new DataField("Advanced","Incidence Angle","viking","incid_angle","incidenceAngle",true,"0","180",null,false,false));
		fields.add(new DataField("Advanced","Emission Angle","viking","emiss_angle","emissAngle",true,"0","180",null,false,false));
		fields.add(new DataField("Advanced","North Azimuth Angle","viking","north_azimuth_angle","azimuthAngle",true,false));
		fields.add(new DataField("Advanced","Slant Distance","viking","slant_distance","slantDistance",true,false));
		
		
		DataField desc = new DataField("Advanced","Note","viking","note","note",false,false);
		desc.setString(true);
		fields.add(desc);
		
		
		// Runs after every add above, so a field added after this loop would not be reachable
		// through fieldMap.
		for (DataField df: fields)
			fieldMap.put(df.getFieldName(),df);		
	}
	
	public String getRandomId(){
		String id=null;
		
		// A database value of 0 short-circuits to null with no query.
		if (database==0) return null;
		
		try{
			// select table1.primaryKey from table1, table2 where whereClause order by random() limit 1
			String query="select "+table1+"."+primaryKey+" from "+table1;
			if (table2!=null && table2.length()>0)
				query+=", "+table2;
			query+=" where ";				
			query+=whereClause;
			query+=" order by random() limit 1";
			System.out.println("query = "+query);
			
			ResultData data = Database.executeQuery(database, query);
			
			// Any exception from running the query or reading row 0 is printed and the method then
			// returns null.
			return data.getRow(0).getString(primaryKey);			
		}
		catch(Exception e){e.printStackTrace();}
		
		return id;			
	}

	@Override
	public String getSQL(){
		// The table names and join are written out here rather than built from table1, table2 and
		// whereClause, so changing init does not change this query.
		String query="select id, p, viking.* from viking_pgis_webmap, viking where id=image_id ";
		return query;
	}
	@Override
	public String getCountSQL(){
		String query="select count(id) from viking_pgis_webmap, viking where id=image_id ";
		return query;
	}
	@Override
	public String getOrderBy(){
		// Ordering by the webmap id gives the rows a stable order.
		String query=" ORDER BY viking_pgis_webmap.id ASC";
		return query;
	}
	@Override
	public StampParams newInstance(boolean internal){
		return new VikingStampParams();
	}

	private static final String GIF_DIR = "/mars/images/viking/gifs";

	// Builds the GIF location for an image id, keeping it inside the GIF directory
	private static String gifLocation(String id) {
		// For id "123A45" this yields /mars/images/viking/gifs/f123axx/f123a45.gif; an id shorter
		// than four characters makes substring throw.
		String loc=GIF_DIR+"/f";
		loc+=id.substring(0,4).toLowerCase()+"xx/f"+id.toLowerCase()+".gif";
		// Both paths are made absolute and normalized so ".." segments in the id are resolved
		// before the prefix check.
		Path base = Paths.get(GIF_DIR).toAbsolutePath().normalize();
		Path target = new File(loc).toPath().toAbsolutePath().normalize();
		if (!target.startsWith(base)) {
			throw new IllegalArgumentException("Invalid image id: "+id);
		}
		return loc;
	}

	// Escapes single quotes for use inside an SQL string literal
	private static String sqlQuote(String value) {
		// For example a'b becomes a''b; null passes through unchanged.
		return value == null ? null : value.replace("'", "''");
	}

	// Queries the footprint corner points, converting longitudes from west to east
	@Override
	public String getPointsQuery(String filename, String imageType) {
		
		// A corner stored at 100 degrees west becomes 260 degrees east; columns come back in the
		// order sw, se, nw, ne, each as longitude then latitude, followed by orbit_number.
		String query = "select (360 - dn_lt_lon) as sw_lon, dn_lt_lat, (360 - dn_rt_lon) as se_lon, dn_rt_lat, (360 - up_lt_lon) as nw_lon, up_lt_lat, (360 - up_rt_lon) as ne_lon, up_rt_lat, orbit_number ";
        query = query + "from viking_idx ";
        query = query + "inner join viking_geometry ";
        query = query + "on viking_idx.image_id=viking_geometry.image_id ";
        query = query + "where viking_idx.image_id='" + sqlQuote(filename) + "'";
		return query;
	}
	
	@Override
	public Long[] getImageSize(String id, String imageType, boolean internalUser) {
		// Rejects ids that resolve outside GIF_DIR with IllegalArgumentException before any file
		// is read.
		String loc=gifLocation(id);
			
		return ImageSizeLookup.getSizeFromFile(loc);
	}
	
	/**
	 * Gets the image types which are available for download for this image.
	 * Returns an empty list if no image types are available for download.
	 * Viking can only return GIF images.
	 */
	@Override
	public List<String> getImageTypes(String imageId, String version){
		
		Connection c = null;
		Statement stmt = null;		
		ResultSet rs = null;
		
		List<String> imageTypes = new ArrayList<String>();
		
		try {
			c = Database.getPGConnection();
			stmt = c.createStatement();
			
			String query="";
			// A comma-separated id list is turned into an in-list, so the type is reported if any
			// listed image has a GIF.
			if (imageId.contains(",")) {
				String[] ids = imageId.split(",");
				String imageIds = "";
				for (String id : ids) {
					imageIds += "'" + sqlQuote(id) + "',";
				}
				// Drops the trailing comma, so "a,b" becomes "'a','b'".
				imageIds = imageIds.substring(0, imageIds.length()-1);
				query = "select gif_filepath from viking where image_id in (" + imageIds + ") and gif=1";
			}
			else {
				query = "select gif_filepath from viking where image_id = '"+sqlQuote(imageId)+"' and gif=1";
			}
			System.out.println("query = "+query);	
			rs = stmt.executeQuery(query);
			// Only the first matching row is examined; a null or empty gif_filepath there leaves
			// the list empty.
			if (rs.next()) {
				String path = rs.getString("gif_filepath");
				if (path != null && path.length() > 0) {
					imageTypes.add("VIKING");
					return imageTypes;
				}
			}
			
			c.close();
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		finally {
			try	{
				if (rs!=null) rs.close();
				if (stmt!=null) stmt.close();
				if (c!=null) c.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Returns an empty list when no row matches, the path is empty, or an exception occurred.
		return imageTypes;
	}
	

	@Override
	public String getLocalImageFile(String filename, String imageType){
		// Uses the same checked path as getImageSize, so invalid ids throw here too.
		String loc=gifLocation(filename);
		File f = new File(loc);
		return f.getAbsolutePath();
	}


	public double getMaxResolution(String filename, String imageType){ return 256d; }

	@Override
	public String[] getBrowseURLs(String filename) {
		String[] httpPath = new String[1];
		// One browse URL is built from planetViewURL, so that field must hold a trailing separator
		// for the path to join correctly.
		httpPath[0] = this.planetViewURL+"viking/"+filename;
		return httpPath;
	}
}
