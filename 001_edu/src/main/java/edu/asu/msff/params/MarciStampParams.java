/*
 * Exposes the marci_footprints table to the stamp search, returning every column and adding no
 * filters of its own. Per-image lookups query the same table by exact product_id.
 * getLocalImageFile turns the stored browse_jpeg path into an absolute path, and getImageSize
 * reads the image lines and samples. The points query, image file, image types and maximum
 * resolution return an empty string, null, an empty list or zero.
 */
package edu.asu.msff.params;

import edu.asu.msff.DataField;
import edu.asu.msff.service.Database;
import edu.asu.msff.util.ResultData;
import edu.asu.msff.util.ResultRow;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class MarciStampParams extends GenericStampParams implements StampParams
{
	@Override
	protected void init()
	{
		database = 1;
		instrumentName = "MARCI";
	
		primaryKey = "product_id";
		
		table1 = "marci_footprints";
		jmarsFields = "*";
	}
    
    /**
     * No filters are added here, so this loop only indexes whatever fields already holds.
     */
    public MarciStampParams()
    {
		for (DataField df : fields)
		    fieldMap.put(df.getFieldName(), df);
    }

    @Override
    public StampParams newInstance(boolean internal)
    {
	return new MarciStampParams();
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
	public String getLocalImageFile(String filename, String imageType) {
		
		// Reads column 1 of the first row, which is browse_jpeg. getAbsolutePath resolves a
		// relative stored path against the working directory. For example, data/x.jpg under /srv
		// becomes /srv/data/x.jpg.
		String query = "select browse_jpeg from marci_footprints where product_id='" + escapeLiteral(filename) +"'";
		ResultData data = Database.executeQuery(database, query);
		ResultRow row = data.getRow(0);
		String infile = row.getString(1);
		File f = new File(infile);
		System.out.println("path = " + f.getAbsolutePath());
		return f.getAbsolutePath();
	}

	@Override
	public Long[] getImageSize(String id, String imageType, boolean internalUser) {
		
		// Returns a two-element array in the order {image_lines, image_samples}, with each element
		// parsed from the row's string value.
		String query = "select image_lines, image_samples from marci_footprints where product_id='" + escapeLiteral(id) +"'";
		ResultData data = Database.executeQuery(database, query);
		ResultRow row = data.getRow(0);
		Long size[] = new Long[2];
		size[0] = new Long(row.getString("image_lines"));
		size[1] = new Long(row.getString("image_samples"));
		return size;
	}


	@Override
	public List<String> getImageTypes(String imageId, String version) {
		final List<String> types = new ArrayList<String>();
		return types;
	}


	@Override
	public double getMaxResolution(String filename, String imageType) {
		return 0; 
	}


	@Override
	public HashMap<String, String> getLayerParams() {
		HashMap<String, String> parameters = new LinkedHashMap<String, String>();
		parameters.put("DISABLE_RENDER_OPTIONS", "TRUE");
		return parameters;
	}

	/**
	 * Doubles each single quote so the id can sit inside the quoted literal above. A null value is
	 * returned as null.
	 */
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
