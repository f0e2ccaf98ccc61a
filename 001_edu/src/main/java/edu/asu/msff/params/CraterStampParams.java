package edu.asu.msff.params;

import edu.asu.msff.DataField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Parameters for Craters
 */
public class CraterStampParams extends GenericStampParams implements StampParams
{
	/**
	 * Craters use a single table, so table2 is not set here.
	 */
	protected void init()
	{
		database = 1;
		
		primaryKey= "crater_id";
		table1 = "craters_global_1km";
		jmarsFields = "*";
		instrumentName = "CRATERS";
	}
	
	/**
	 * Constructor. Builds the list of fields supported for the craters instrument.
	 */
	public CraterStampParams()
	{
		// diameter
		fields.add(new DataField("Basic","Diameter (km)",table1,"diam_circle_image","diameter",true,	true));
		// rim depth
		fields.add(new DataField("Basic","Rim Depth (km)",table1,"depth_rim_topog","rimDepth",true,	true));
		// surface depth
		fields.add(new DataField("Basic","Surface Depth (km)",table1,"depth_surface_topog","surfaceDepth",true,	true));
		// floor depth
		fields.add(new DataField("Basic","Floor Depth (km)",table1,"depth_floor_topog","floorDepth",true,	true));
		// crater depth
		fields.add(new DataField("Basic","Crater Depth (km)",table1,"depth_rimfloor_topog","rimFloorDepth",true,	true));

		// Fields are keyed by field name, so duplicate names overwrite each other.
		for (DataField df : fields)
		{
			fieldMap.put(df.getFieldName(), df);
		}

	}
	
	public String getSQL(){
		// crater_id is returned as id, and it appears again through jmarsFields "*". The quoted
		// table name keeps its exact case. "where 1=1" lets callers append conditions as "and ..."
		// clauses.
		String query = "select crater_id as id, p, "+jmarsFields + 
				" from \"" + table1 + "\" where 1=1 ";
		
		return query;
	}
	
	public String getCountSQL(){
		// The where clause matches getSQL so the same appended conditions give a consistent count.
		String query = "select count(*) from \"" + table1 + "\" where 1=1 ";
		
		return query;
	}
	
	/**
	 * Returns a new crater Stamp Parameters object.
	 * @param internal Specifies whether calling from a plugin on the LAN/Intranet
	 */
	public StampParams newInstance(boolean internal)
	{
		return new CraterStampParams();
	}

	/**
	 * Craters have no points query; returns an empty string.
	 */
	public String getPointsQuery(String filename, String imageType)
	{
		return "";
	}

	/**
	 * Craters have no image; returns null.
	 */
	public Long[] getImageSize(String id, String imageType, boolean internalUser)
	{
		// Callers must handle a null size for craters.
		return null;
	}
	
	 public String getImageFile(String filename, String imageType, double zoom, String startx, String starty, 
				String width, String height, boolean internalUser)
	{	
		return null;
	}

	/**
	 * Returns a list of available image types
	 */
	@Override
	public List<String> getImageTypes(String imageId, String version) {
		List<String> imageTypes = new ArrayList<String>();
		
		return imageTypes;
	}
	
	/**
	 * Returns the browse url for the given files
	 */
	@Override
	public String[] getBrowseURLs(String filename) {
		// This returns an empty array, not null.
		String [] httpPath = {};
		
		return httpPath;
	}
	
	/**
	 * Returns the maximum resolution for the input image
	 */
	public double getMaxResolution(String filename, String imageType)
	{
		return 0.0;
	}
	
	/**
	 * Returns the default properties for crater layers
	 */
	public HashMap<String, String> getLayerParams()
	{
		HashMap<String, String> parameters = new LinkedHashMap<String, String>();
		// Tooltips show the crater_id column.
		parameters.put("TOOLTIP_COLUMN", "crater_id");
		parameters.put("DISABLE_RENDER_OPTIONS", "TRUE");
		
		return parameters;
	}
}
