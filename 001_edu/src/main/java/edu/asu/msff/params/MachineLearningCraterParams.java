/*
 * Configures a search over the mach_learn table. Its box column is used as the polygon, and four
 * corner coordinates are offered as Basic filters. getSQL and getCountSQL return the base select
 * and the base count over the quoted table name. The image-related methods return an empty string,
 * null, an empty list or array, or zero. getLayerParams labels items by id and turns render
 * options off.
 */
package edu.asu.msff.params;

import edu.asu.msff.DataField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class MachineLearningCraterParams extends GenericStampParams implements StampParams
{	
    @Override
    protected void init()
    {
		// Sets polygonCol to box, asks for every column through "*", and raises both EXPLAIN_LIMIT
		// and COUNT_LIMIT to 2000000 for this table.
		database = 1;
		primaryKey = "id";
		polygonCol = "box";
		
		table1 = "mach_learn";
		jmarsFields = "*";
		instrumentName = "ML_CRATERS";

		EXPLAIN_LIMIT = 2000000;
		COUNT_LIMIT = 2000000;
    }
    
    public MachineLearningCraterParams()
    {
		// The four filters cover the lower-left and upper-right corners of each box. Each filter
		// uses the column name as its field name, so fieldMap keys match the columns.
		fields.add(new DataField("Basic", "Longitude Lower Left", table1, "lon_ll", "lon_ll", true, false));
		fields.add(new DataField("Basic", "Longitude Upper Right", table1, "lon_ur", "lon_ur", true, false));
		fields.add(new DataField("Basic", "Latitude Lower Left", table1, "lat_ll", "lat_ll", true, false));
		fields.add(new DataField("Basic", "Latitude Upper Right", table1, "lat_ur", "lat_ur", true, false));

		for (DataField df : fields)
		    fieldMap.put(df.getFieldName(), df);
    }

    @Override
    public String getSQL()
    {
	    // box is selected under the alias p in addition to all columns. The always-true where 1=1
	    // returns every row unless further and-conditions are appended.
	    String query = "select id, box as p, " + jmarsFields + " from \"" + table1 + "\" where 1=1 ";

	    return query;
    }
    
    @Override
    public String getCountSQL()
    {
	    String query = "select count(*) from \"" + table1 + "\" where 1=1 ";
	    return query;
    }
    
    @Override
    public StampParams newInstance(boolean internal)
    {
	return new MachineLearningCraterParams();
    }

	@Override
	public String getPointsQuery(String filename, String imageType) {
		return "";
	}

	@Override
	public Long[] getImageSize(String id, String imageType, boolean internalUser) {
		return null;
	}
	
	@Override
	public String getImageFile(String filename, String imageType, double zoom, String startx, String starty,
			String width, String height, boolean internalUser) {
		return null;
	}

	/**
	 * Returns a new empty list on each call, so no image types are offered.
	 */
	@Override
	public List<String> getImageTypes(String imageId, String version) {
		final List<String> imageTypes = new ArrayList<String>();
		
		return imageTypes;
	}

	@Override
	public String[] getBrowseURLs(String filename) {
		String[] httpPath = {};
		return httpPath;
	}

	@Override
	public double getMaxResolution(String filename, String imageType) {
		return 0;
	}

	@Override
	public HashMap<String, String> getLayerParams() {
		HashMap<String, String> parameters = new LinkedHashMap<String, String>();
		parameters.put("TOOLTIP_COLUMN", "id");	  
		parameters.put("DISABLE_RENDER_OPTIONS", "TRUE");
		return parameters;
	}
}
