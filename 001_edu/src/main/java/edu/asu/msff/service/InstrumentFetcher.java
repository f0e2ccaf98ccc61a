/*
 * Answers a "planet" request with an ordered map from instrument name to the field names clients
 * may show for it, and hands that map to OutputHandler. GET requests go to doPost, so both methods
 * behave the same. Which entries appear depends on the planet value, on whether Authenticate
 * accepts the caller, on the client's "version" string through FeaturesByVersion, on the "product"
 * parameter for Ceres, and for Luna on the server's own hostname. A request with no planet gets an
 * HTML usage page instead and returns before authentication and stats. After output, StatTracker
 * receives the timer and the internal-user flag.
 */
package edu.asu.msff.service;

import edu.asu.msff.util.ExecutionTimer;
import edu.asu.msff.util.FeaturesByVersion;
import edu.asu.msff.util.OutputHandler;

import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.LinkedHashMap;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Returns the instruments available for the specified planet, with the fields of each
 */

public class InstrumentFetcher extends HttpServlet 
{
	private static final long serialVersionUID = 1L;

    /**
     * Delegates so GET and POST run the same code; getParameter reads both query-string and form
     * parameters.
     */
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException 
    {
    	doPost(request, response);
	}
    
	/**
	 * Writes a fixed HTML help page and closes the stream. Any exception is printed and swallowed,
	 * so the caller returns normally even if the page was cut off.
	 */
	private void displayUsageInfo(HttpServletRequest request, HttpServletResponse response) {
		try {
			response.setContentType("text/html");
			ServletOutputStream sos = response.getOutputStream();
			
			sos.println("<pre>Description:");
			sos.println( "   This service returns the URL for the Image Data page of a given image.");
			sos.println( "   If an optional user/password is provided, the internal team version of the");
			sos.println( "   Image Data page will be returned if the user validates as a THEMIS team member.");
			sos.println( "");
			sos.println( "Parameters: " );
			sos.println( "   instrument :  (Required) Example: THEMIS");
			sos.println( "   id :          (Required) Example: I00816001");
			sos.println( "   user :        (Optional)");
			sos.println( "   password :    (Optional)");
			sos.println( "   format:       (Optional) Options: Java, HTML (default)");
			sos.println( "");
			sos.println( "Examples:</pre> ");
		
			// getRequestURL leaves out the query string, so adding "?instrument=…&id=…" makes each
			// link point back to this same servlet with those parameters.
			sos.println("<a href=\"" + request.getRequestURL().toString() +
									   "?instrument=themis&id=I00816001\">Look up a THEMIS image</a><p>" );
			sos.println("<a href=\"" + request.getRequestURL().toString() +
									   "?instrument=moc&id=M0301113\">Look up a MOC image</a><p>" );
			sos.println("<a href=\"" + request.getRequestURL().toString() +
									   "?instrument=ctx&id=P07_003763_1669_XN_13S044W\">Look up a CTX image</a><p>" );
			sos.println("<a href=\"" + request.getRequestURL().toString() +
									   "?instrument=hirise&id=PSP_001334_2215_RGB\">Look up a HiRISE image</a><p>" );
			sos.println("<a href=\"" + request.getRequestURL().toString() +
									   "?instrument=viking&id=004B04\">Look up a Viking image</a><p>" );
		
			// Closing the stream commits the response; nothing more can be written to it
			// afterwards.
			sos.close();
		}
		catch( Exception e ) {
			e.printStackTrace();
		}
		
	}
    
    
	/**
	 * Steps run in a fixed order: read planet, version and product, authenticate, build the map
	 * for the matching planet, output it, then record stats. Authentication must come before the
	 * map is built because the THEMIS field lists depend on it.
	 */
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException 
	{
		// Created first so that the time it measures covers authentication and output. The same
		// timer goes to both Authenticate and StatTracker.
		ExecutionTimer timer = new ExecutionTimer();
		boolean errorOccured = false;
		
		String filterStr = request.getParameter("planet");
		// Only a missing planet leads to the usage page. A planet that matches no branch below
		// still reaches output, with an empty map.
		if( filterStr == null ) {
			// No planet supplied. Display usage information
			displayUsageInfo(request, response);
			return;
		}
		
		String versionStr = request.getParameter("version");
		// The version defaults to 0.0 when the parameter is absent or cannot be parsed. For
		// example, version=abc leaves 0.0, and every FeaturesByVersion check below is then asked
		// about version 0.0.
		float version = 0.0f;
		try {
			if( versionStr != null )
				version = Float.parseFloat(versionStr);
		}
		catch( Exception e ) {
			// Unparseable version; keep 0.0
		}
		
		String productStr = request.getParameter("product");
		// Defaulting to "" lets the Ceres branch call equalsIgnoreCase on it without a null check.
		// No other branch reads the product.
		if( productStr == null )
			productStr = "";
		
		boolean internalUser = Authenticate.isAuthenticated( request, timer );

		// A LinkedHashMap keeps insertion order, so the output lists instruments in the order of
		// the put calls. Putting an existing key again would replace its fields but keep its first
		// position.
		HashMap<String, String[]> supportedInstruments = new LinkedHashMap<String, String[]>();
		
		// Planet names match case-insensitively, and the else-if chain means only the first
		// matching branch adds entries.
		if( filterStr.equalsIgnoreCase("mars") ) {
			// Mars instrument types
			if( internalUser ) {
			    // Internal users get two extra THEMIS fields, status and spatial_summing, plus a
			    // NEW_THEMIS entry that outside users never see.
			    supportedInstruments.put("THEMIS",     new String[] {"file_id","start_time","description","center_lat","band_mask","status","spatial_summing"});
			    supportedInstruments.put("NEW_THEMIS", new String[] {"file_id","start_time","description","center_lat","band_mask","status","spatial_summing"});
			} else {
				supportedInstruments.put("THEMIS",     new String[] {"file_id","start_time","description","center_lat","band_mask"});
			}
			supportedInstruments.put("THEMIS_TI",  new String[] {"file_id","start_time","description","center_lat","band_mask"});
		    supportedInstruments.put("MOC",        new String[] {"product_id","orbit_number","center_lat","center_lon","solar_longitude","local_time","downtrack_summing"});
		    supportedInstruments.put("Viking",     new String[] {"image_id","image_time","spacecraft_name","ct_lat","filter_name","instrument_name","note"});
		    // Entries like this one appear only when FeaturesByVersion reports the named feature
		    // supported for the client's version, so the default 0.0 decides them too.
		    if( FeaturesByVersion.isFeatureSupported( "Projected CTX", version) )
		    	supportedInstruments.put("Projected_CTX", new String[] {"product_id","spacecraft_clock_start_count","center_latitude","local_time","spatial_summing"});
		    supportedInstruments.put("HiRISE_Full",    new String[] {"product_id","spacecraft_clock_start_count","center_latitude","local_time","spatial_summing"});
		    if( FeaturesByVersion.isFeatureSupported( "HiRISE Anaglyphs", version) ) {
		    	// The key name depends on the version. For example, if the feature check passes,
		    	// version 1.22 gets "HiRISE_Anaglyph" and version 1.21 gets "Anaglyph", with the
		    	// same four fields in both cases.
		    	if( version > 1.219 )
		   			supportedInstruments.put("HiRISE_Anaglyph", new String[] {"product_id","left_obs_id","right_obs_id","pds_url"});
		    	else
		    		supportedInstruments.put("Anaglyph", new String[] {"product_id","left_obs_id","right_obs_id","pds_url"});
		    }
		    if( FeaturesByVersion.isFeatureSupported( "HiRISE DTMs", version) )
		    	supportedInstruments.put("HiRISE_DTM", new String[] {"product_id","left_observation_id","right_observation_id","rationale_desc"});
		    supportedInstruments.put("HRSC",            new String[] {"product_id","spacecraft_clock_start_count","center_latitude","local_time","spatial_summing"});
		    supportedInstruments.put("CRISM",           new String[] {"product_id","spacecraft_clock_start_count","center_latitude","local_time","spatial_summing"});
		    supportedInstruments.put("NEW_CRISM",       new String[] {"product_id","spacecraft_clock_start_count","center_latitude","local_time","spatial_summing"});
		    supportedInstruments.put("OMEGA",           new String[] {"product_id_trunc","orbit_number"});
		    
		    // Craters
		    supportedInstruments.put("Craters", new String[] {"crater_id","diam_circle_image","depth_rimfloor_topog"});
		    
		    // Davinci
		    if( FeaturesByVersion.isFeatureSupported( "Davinci", version) )
				supportedInstruments.put("Davinci", new String[] {"Id","Name","Location","ul_lat","ul_lon","lr_lat","lr_lon"});
		    
		    if( FeaturesByVersion.isFeatureSupported( "Wind", version) )
		    	supportedInstruments.put("Wind", new String[] {"wind_speed","local_time","solar_longitude"});
		    
		    // Mars Rovers		    
		    supportedInstruments.put("Mars_Rovers", new String[] {"site","drive","start_sol","end_sol"});
		    
		    supportedInstruments.put("MOLA", new String[] {"et","topography","shot"});
		    supportedInstruments.put("TES", new String[] {"orbit_counter_keeper","instrument_time_count","detector"});
		    
		}
		// For marsElevation - currently just HiRISE DTM
		else if( filterStr.equalsIgnoreCase("marsElevation")  ) {
			if( FeaturesByVersion.isFeatureSupported( "HiRISE DTMs", version) )
				supportedInstruments.put("HiRISE_DTM", new String[] {"product_id","left_observation_id","right_observation_id","rationale_desc"});
		}
		
		// Mars Papers
		else if( filterStr.equalsIgnoreCase("marsPapers") ) {
			supportedInstruments.put("Papers", new String[] { "title","primary_author","journal","entered_by","abstract"});
		}
		
		else if( filterStr.equalsIgnoreCase("luna") ) {
			// Luna instrument types
			String hostname = "";
			// If the local hostname cannot be read, hostname stays "", the startsWith test fails,
			// and the full Luna list is used.
			try {
				hostname = InetAddress.getLocalHost().getHostName();
			}
			catch( Exception e) {
				System.out.println("InstrumentFetcher error getting hostname!");
			}
			// On a host whose name starts with "devhost", Luna offers only LROC, with a different
			// field set. Every other host gets LROC, LROC_NAC_MOSAIC, KAGUYA and, when the version
			// allows it, Davinci.
			if( hostname.startsWith("devhost") )
				supportedInstruments.put("LROC",            new String[] {"observation_id","image_name","target_id","start_time"});
			else {
				supportedInstruments.put("LROC",            new String[] {"product_id","orbit_number","start_time","image_category"});
				supportedInstruments.put("LROC_NAC_MOSAIC", new String[] {"product_id","map_resolution","map_scale"});
				if( FeaturesByVersion.isFeatureSupported( "Davinci", version) )
					supportedInstruments.put("Davinci", new String[] {"Id","Name","Location","ul_lat","ul_lon","lr_lat","lr_lon"});
				supportedInstruments.put("KAGUYA",          new String[] {"id","utc","longitude","latitude","elevation"});
			}
		}	
		else if( filterStr.equalsIgnoreCase("earth") ) {
			// Earth instrument types
		    supportedInstruments.put("ASTER",       new String[] {"location","aster_sceneid","orbit_number"});
		    supportedInstruments.put("ASTER_GTM",   new String[] {"filename","city","aster_sceneid","orbit_number"});
		    supportedInstruments.put("NEW_ASTER",   new String[] {"filename","city","aster_sceneid","orbit_number"});
		    supportedInstruments.put("TIMS",        new String[] {"file_id","acquisition_date","aircraft","target_site","quality"});        
		    supportedInstruments.put("GOES",        new String[] {"id","time_stamp","band"}); 
		    
		    // Davinci
		    if( FeaturesByVersion.isFeatureSupported( "Davinci", version) )
		    	supportedInstruments.put("Davinci", new String[] {"Id","Name","Location","ul_lat","ul_lon","lr_lat","lr_lon"});
			supportedInstruments.put("National",   new String[] {"gid","name_1","type_1","name_0"}); 
		    supportedInstruments.put("Subnational_1",   new String[] {"gid","name_1","type_1","name_0"}); 
		    supportedInstruments.put("Subnational_2",   new String[] {"gid","name_1","type_1","name_0"}); 
		    supportedInstruments.put("Custom",       new String[] {"stamp_id","stamp_name"});
		}	
		else if( filterStr.equalsIgnoreCase("vesta") ) {
			supportedInstruments.put("FC", new String[] {"product_id","instrument","start_time"});
		}
		else if( filterStr.equalsIgnoreCase("mercury") ) {
			supportedInstruments.put("MDIS", new String[] {"product_id","start_time"});
		}
		else if( filterStr.equalsIgnoreCase("ceres") ) {
			// Only a product of "jdawn", in any case, picks "Ceres_FC". Any other value, including
			// the default "", picks "DAWN_CERES_FC" with the same fields.
			if( productStr.equalsIgnoreCase("jdawn") ) 
				supportedInstruments.put("Ceres_FC", new String[] {"product_id","instrument","start_time"});
			else
				supportedInstruments.put("DAWN_CERES_FC", new String[] {"product_id","instrument","start_time"});
		}
		else if( filterStr.equalsIgnoreCase("all") ) {
			// All the instruments
		    if( internalUser )
		    	supportedInstruments.put("THEMIS",     new String[] {"file_id","start_time","description","center_lat","band_mask","status","spatial_summing"});
		    else
		    	supportedInstruments.put("THEMIS",     new String[] {"file_id","start_time","description","center_lat","band_mask"});
		    supportedInstruments.put("MOC",        new String[] {"product_id","orbit_number","center_lat","center_lon","solar_longitude","local_time","downtrack_summing"});
		    supportedInstruments.put("Viking",     new String[] {"image_id","image_time","spacecraft_name","ct_lat","filter_name","instrument_name","note"});
		    supportedInstruments.put("CTX",     new String[] {"product_id","spacecraft_clock_start_count","center_latitude","local_time","spatial_summing"});
		    supportedInstruments.put("HiRISE",     new String[] {"product_id","spacecraft_clock_start_count","center_latitude","local_time","spatial_summing"});
		    supportedInstruments.put("HRSC",      new String[] {"product_id","spacecraft_clock_start_count","center_latitude","local_time","spatial_summing"});
		    supportedInstruments.put("CRISM",     new String[] {"product_id","spacecraft_clock_start_count","center_latitude","local_time","spatial_summing"});
		    supportedInstruments.put("Apollo",  new String[] {"product_id","spacecraft_clock_start_count","center_latitude","local_time","spatial_summing"});
		    supportedInstruments.put("LROC",      new String[] {"product_id","orbit_number","start_time","image_category"});
		    
		} else if( filterStr.equalsIgnoreCase("ganymede") ) {
			// For Ganymede, Io, Europa and Callisto, Davinci is added with no version check,
			// unlike on Mars, Luna and Earth.
			supportedInstruments.put("Ganymede", new String[] {"product_id","start_time"});
			// Davinci
		    supportedInstruments.put("Davinci", new String[] {"Id","Name","Location","ul_lat","ul_lon","lr_lat","lr_lon"});
		} else if( filterStr.equalsIgnoreCase("io") ) {
			supportedInstruments.put("IO", new String[] {"product_id","start_time"});
			// Davinci
		    supportedInstruments.put("Davinci", new String[] {"Id","Name","Location","ul_lat","ul_lon","lr_lat","lr_lon"});		
		} else if( filterStr.equalsIgnoreCase("europa") ) {
			supportedInstruments.put("Europa", new String[] {"product_id","start_time"});
			// Davinci
		    supportedInstruments.put("Davinci", new String[] {"Id","Name","Location","ul_lat","ul_lon","lr_lat","lr_lon"});
		} else if( filterStr.equalsIgnoreCase("callisto") ) {
			supportedInstruments.put("Callisto", new String[] {"product_id","start_time"});
			// Davinci
		    supportedInstruments.put("Davinci", new String[] {"Id","Name","Location","ul_lat","ul_lon","lr_lat","lr_lon"});
		} else if( filterStr.equalsIgnoreCase("Vesta_Dawn_Claudia") ) {
		    supportedInstruments.put("Dawn_Claudia_FC", new String[] {"product_id","instrument","start_time"});
		} else if( filterStr.equalsIgnoreCase("Vesta_IAU") ) {
		    supportedInstruments.put("Dawn_IAU_FC", new String[] {"product_id","instrument","start_time"});
		} else if( filterStr.equalsIgnoreCase("Phobos") ) {
		    // Phobos lists one instrument with an empty field array, so the entry is present but
		    // names no fields.
		    supportedInstruments.put("Phobos_CTX", new String[] {} );
		} else if( filterStr.equalsIgnoreCase("Venus") ) {
			supportedInstruments.put("Venus_Craters", new String[] {"crater_id","crater_type","mean_elevation"});
			supportedInstruments.put("Venus_Craters_Herrick", new String[] {"reference_num","name","elevation"});
		}
		
		// Output results to client
		OutputHandler.output(request, response, supportedInstruments);
		
		// Record stats
		StatTracker.recordStats(request, timer, internalUser, errorOccured);
	}
	
    
}
