/*
 * Serves rover traverse points from rover_traverse, using pt as the geometry column and id as the
 * key. The single Rover Name filter offers Spirit, Opportunity or Curiosity. setFilter rewrites
 * those names to the rover_id numbers 1, 2 and 3 before storing them. getBrowseURLs switches on
 * the same numbers to choose a base link and appends the start sol to it. The image methods return
 * an empty string, null or zero, and getLayerParams asks for point shapes with start_sol as the
 * tooltip.
 */
package edu.asu.msff.params;

import edu.asu.msff.DataField;
import edu.asu.msff.service.Database;
import edu.asu.msff.util.ResultData;
import edu.asu.msff.util.ResultRow;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class MarsRoverTraverse extends GenericStampParams implements StampParams
{
	protected String idColumn = "";
	
    @Override
    protected void init()
    {
    	database = 1;
    	primaryKey = "id";
    	polygonCol = "pt";
    	
    	table1 = "rover_traverse";
		
	jmarsFields = "site, drive, start_sol, end_sol, longitude, latitude, item_name, map_pixel_h, map_pixel_v, rot, x, y, z, arrival_time, rover_id";
	instrumentName = "MARS_ROVER";
    }
    
    public MarsRoverTraverse()
    {
		// The options array ends with an empty entry. An empty value never reaches the field,
		// because setFilter returns early on blank input.
		String[] roverNames = {"Spirit", "Opportunity", "Curiosity", ""};
		fields.add(new DataField("Basic", "Rover Name", "rover_traverse", "rover_id", "roverId", false, "", "", roverNames, true, true)); 
		
		for (DataField df : fields)
		    fieldMap.put(df.getFieldName(), df);
    }
    
    @Override
    public StampParams newInstance(boolean internal)
    {
	return new MarsRoverTraverse();
    }
    
    @Override
    public String getPointsQuery(String filename, String imageType)
    {
     	
		String query = "";
		return query;
    }
    
	@Override
	public String getImageFile(String filename, String imageType, double zoom, String startx, 
			String starty, String width, String height, boolean internalUser) {
		return null;
	}

    @Override
    public Long[] getImageSize(String filename, String imageType, boolean internalUser)
    {
		return null;
    }


    @Override
    public double getMaxResolution(String filename, String imageType)
    {
	return 0;
    }
    
    String viewURL = "https://an.rsl.wustl.edu/msl/mslbrowser/an3.aspx?it=SS&ii=200";
    
    /**
     * Looks up the row by id, picks a base link by rover_id, and appends the trimmed start_sol.
     * For example, rover_id 3 with start_sol " 1200 " gives a link ending in ii=1200. Any
     * exception is printed, and the one-element array is returned as it stands.
     */
    @Override
    public String[] getBrowseURLs(String filename)
    {
		String httpPath[] = new String[1];
		try {
			String query = "select start_sol, rover_id from " + table1 + " where id = '" + escapeLiteral(filename) + "'";
			System.out.println("query = " + query);
			ResultData data = Database.executeQuery(database, query);
			
			ResultRow rr = data.getRow(0);
			
			String SS = rr.getString("start_sol");
			int roverId = rr.getInt("rover_id");
			
			switch(roverId) 
			{
				case 1:
					httpPath[0] = "https://an.rsl.wustl.edu/mera/merxbrowser/an3.aspx?it=SS&ii=";
					break;
				case 2:
					httpPath[0] = "https://an.rsl.wustl.edu/merb/merxbrowser/an3.aspx?it=SS&ii=";
					break;
				case 3:
					httpPath[0] = "https://an.rsl.wustl.edu/msl/mslbrowser/an3.aspx?it=SS&ii=";
					break;
				default:
					break;
			}
			
			httpPath[0] = httpPath[0] + SS.trim();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		return httpPath;
    }
    
    /**
     * After the roverId check, a name starting with min sets the value of the field named by the
     * rest of the name. A name starting with max calls setMaxValue on that field, so maxfoo sets
     * foo's maximum. Any other known name sets its own value, and unknown names are ignored.
     */
    @Override
    public void setFilter(String name, String newValue)
    {
    	// A null or blank value returns here, leaving the field's current value unchanged.
    	if (newValue == null||newValue.trim().length() == 0) return;
    	name = name.trim();
    	newValue = newValue.trim();

    	// This test uses contains and runs first, so minroverId or maxroverId also land here and
    	// set the value rather than a maximum. The names are replaced as substrings, so
    	// "Spirit,Curiosity" becomes "1,3".
    	if(name.contains("roverId"))
    	{
    		DataField df = fieldMap.get("roverId");
    		
    		newValue = newValue.replace("Spirit", "1");
    		newValue = newValue.replace("Opportunity", "2");
    		newValue = newValue.replace("Curiosity", "3");
    		
			if (df != null) df.setValue(newValue.trim());
			else System.out.println("MISSING");
				
			
    	} else if (name.startsWith("min")&&fieldMap.containsKey(name.substring(3)))
	    	fieldMap.get(name.substring(3)).setValue(newValue.trim());
		
		else if (name.startsWith("max")&&fieldMap.containsKey(name.substring(3)))
		    fieldMap.get(name.substring(3)).setMaxValue(newValue.trim());
		else if (fieldMap.containsKey(name))
	    	fieldMap.get(name).setValue(newValue.trim());
    }
    
    /**
     * Sets the browse link text, uses start_sol as the tooltip column, and passes the point shape
     * and spot size options as strings.
     */
    @Override
	public HashMap<String, String> getLayerParams() {
		HashMap<String, String> parameters = new LinkedHashMap<String, String>();
		parameters.put("WEBBROWSE1_TEXT", "View Mars Analyst's Notebook page");
		parameters.put("TOOLTIP_COLUMN", "start_sol");	  
		parameters.put("DISABLE_RENDER_OPTIONS", "TRUE");
		parameters.put("POINT_SHAPES", "TRUE");
		parameters.put("SPOT_SIZE", "0.00254");
		return parameters;
	}

    /**
     * Doubles each single quote so the id can sit inside the quoted literal in getBrowseURLs. A
     * null value is returned as null.
     */
    private static String escapeLiteral(String value)
    {
    	return value == null ? null : value.replace("'", "''");
    }
}
