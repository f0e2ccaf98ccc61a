package edu.asu.msff.params;

import edu.asu.msff.DataField;

import java.sql.Connection;
import java.util.HashMap;
import java.util.List;

/**
 * Per-instrument description of search fields, SQL text, image locations and map layer settings.
 */
public interface StampParams {
    
    public void setFilter(String filterName, String filterString);

    /** Get the fields for this search form */
    public DataField[] getFields();
    
    /** Get a list of which fields are used in the interface wrt to filters */
    public DataField[] getFilterFields();

    /**
     * Returns SQL text, not results; the caller runs it.
     */
    public String getSQL(String filter);

    public String getSQL();
    
    /**
     * Get the explain estimate limit for this search
     */
    public int getExplainEstimateLimit();

    /**
     * Get the count limit for this search
     */
    public int getCountLimit();

    /**
     * The count counterpart of getSQL(String). In SharadParams the unfiltered form ends in "where
     * 1=1 ", ready for appended AND clauses.
     */
    public String getCountSQL(String filter);

    /**
     * Returns a COUNT query with no filter
     */
    public String getCountSQL();

    /**
     * Returns the ORDER BY string for the row query
     */
    public String getOrderBy();
    
    /**
     * Returns the id filter (looks like AND id='')
     */
    public String getIDfilter();
    
    /**
     * Returns the minimum latitude filter (looks like AND location_lat > xxx)
     */
    public String getMinLatFilter();

    /**
     * Returns the maximum latitude filter (looks like AND location_lat < xxx)
     */
    public String getMaxLatFilter();

    /**
     * Returns the minimum longitude filter (looks like AND location_lon > xxx)
     */
    public String getMinLonFilter();

    /**
     * Returns the maximum longitude filter (looks like AND location_lon < xxx)
     */
    public String getMaxLonFilter();
    
    /*
     * Return the name of polygon column
     */
    public String getPolygonCol();
    
    /**
     * Returns the SRID of this instrument
     */
    public String getSRID();

    /**
     * SharadParams returns a new instance and ignores the flag.
     */
    public StampParams newInstance(boolean useLocalTables);

    
    public StampParams newInstance(String form_name, boolean useLocalTables);

    /**
     * Returns a query string. SharadParams quotes the filename into a product_id match.
     */
    public String getPointsQuery(String filename, String imageType);

    /**
     * Returns the absolute path of the produced image file, not the image data.
     */
    public String getImageFile(String filename, String imageType, double zoom, String startx, String starty, String width, String height, boolean internalUser);
    
    /**
     * Returns the final complete image from an instrument.
     */
    public String getImageFile(String filename, String imageType, double zoom, String startx, String starty, String width, String height, 
            boolean internalUser, String topocorrected);

    /**
     * Returns the maximum resolution declared for the given file and image type
     */
    public double getMaxResolution(String filename, String imageType);

    /**
     * SharadParams returns {image_lines, image_samples} read from its table.
     */
    public Long[] getImageSize(String id, String imageType, boolean internalUser);

    /**
     * Returns the type of images that are available for the given image id/version
     */
    public List<String> getImageTypes(String imageId, String version) throws Exception;
    
    public Long[] getLocalImageSize(String id, String imageType, boolean internalUser);
    
    /**
     * Returns a local image file.
     * @param filename File name of the image
     * @param imageType Type of the requested image
     */
    public String getLocalImageFile(String filename, String imageType);
    
    /**
     * Returns mapping of all LAYER parameters that the map server needs to create
     * layers for this instrument.
     * @return HashMap
     */
    public HashMap<String,String> getLayerParams();
    
	/**
	 * Returns the full http path for the browse product.
	 * @param filename
	 */
	public String[] getBrowseURLs(String filename);
	
	
	public HashMap<String,String> getProjectionParams(String imageId, String version);
	
	/**
	 * Return the name of the instrument.
	 */
	public String getInstrument();	
	
	/**
	 * Get a database connection
	 */
	public Connection getDatabaseConnection() throws Exception;
	
	/**
	 * True if this instrument uses 3d coordinates
	 */
	public boolean uses3DCoords();
}
