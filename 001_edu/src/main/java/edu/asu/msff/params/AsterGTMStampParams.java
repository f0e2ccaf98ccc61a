/*
 * Describes the ASTER_GTM elevation product to the stamp framework. init sets database 2, the key
 * column id and a single footprint table. The constructor adds an Orbit filter field and indexes
 * the fields by name in fieldMap. Per-image lookups of corner points, size and disk path each
 * query aster_gtm_full_res by id, with quotes doubled first. getImageFile derives a GDAL scale
 * from the fixed 3600 maximum resolution and crops the TIFF found at disk_path, while the layer
 * and projection maps supply fixed DTM plot tags.
 */
package edu.asu.msff.params;

import edu.asu.msff.DataField;
import edu.asu.msff.service.Database;
import edu.asu.msff.util.GDALTranslate;
import edu.asu.msff.util.ResultData;
import edu.asu.msff.util.ResultRow;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class AsterGTMStampParams extends GenericStampParams implements StampParams {

	@Override
	protected void init() {
		database = 2;
		primaryKey = "id";
		table1 = aster_footprints;
		jmarsFields = "*";
		instrumentName = "ASTER_GTM";
	}

	private static String aster_footprints = "aster_gtm_full_res";

	public AsterGTMStampParams() {
		super();

		fields.add(new DataField("Basic", "Orbit", aster_footprints, "orbit", "orbit", true, true));
		
		// Every entry in fields is reindexed, not only the Orbit field, so fieldMap also covers
		// any fields already in the list when the constructor runs.
		for (DataField df : fields) {
			fieldMap.put(df.getFieldName(), df);
		}
	}

	// doubles single quotes so a value can't break out of its SQL string literal
	private static String escapeQuotes(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	public StampParams newInstance(boolean internal) {
		return new AsterGTMStampParams();
	}

	@Override
	public String getPointsQuery(String filename, String imageType) {
		// Returns four lon/lat corner pairs in the order (max_lon, min_lat), (min_lon, min_lat),
		// (max_lon, max_lat), (min_lon, max_lat); each longitude is replaced by 360 minus itself,
		// so a stored 100 comes back as 260.
		String query = "select 360-max_lon, min_lat_ac,"
				+" 360-min_lon, min_lat_ac,"
				+" 360-max_lon, max_lat_ac,"
				+" 360-min_lon, max_lat_ac "
				+ " from aster_gtm_full_res where id='" + escapeQuotes(filename)+"'";
		return query;
	}

	@Override
	public Long[] getImageSize(String id, String imageType, boolean internalUser) {
		Long[] size = new Long[2];
		String width = "";
		String height = "";
		String query = "select lines, samples from aster_gtm_full_res where id='" + escapeQuotes(id)+"'";
		ResultData data = Database.executeQuery(database, query);
		// Only the first matching row is read; column 1 is lines and column 2 is samples, so the
		// array comes back as {height, width}.
		ResultRow row = data.getRow(0);
		height = row.getString(1);
		width = row.getString(2);
		size[0] = new Long(height);
		size[1] = new Long(width);
		return size;
	}
	
	@Override
	public String getImageFile(String filename, String imageType, double zoom, String startx, String starty, 
			String width, String height, boolean internalUser) {
		String image_name = "";
		String query = "select disk_path from aster_gtm_full_res where id='" + escapeQuotes(filename)+"'";
		ResultData data = Database.executeQuery(database, query);
		ResultRow row = data.getRow(0);
		image_name = row.getString("disk_path");
		
		// The scale is the zoom as a truncated percentage of 3600: zoom 1800 gives 50, and zoom 18
		// gives 0.5, which truncates to 0 and is raised to 1 on the next line.
		int scale = (int) (zoom * 100 / getMaxResolution(filename, imageType));
		if (scale < 1) scale = 1;

		String infile = image_name;
		File f = new File(infile);
		// command to crop and stretch a DTM
		File file = GDALTranslate.translateTIFF(f.getAbsolutePath(), startx, starty, width, height, "" + scale);
		return file.getAbsolutePath();
	}
	
	@Override
	public double getMaxResolution(String filename, String imageType) {
		double maxPPD = 3600;
		return maxPPD;
	}
	
	public HashMap<String, String> getLayerParams() {
		HashMap<String, String> parameters = new LinkedHashMap<String, String>();

		// tags for DTM server
		parameters.put("PLOT_UNITS", "Elevation (m)");
		parameters.put("SERVER_PLOT_TYPE", "DTM");

		return parameters;
	}
	public HashMap<String, String> getProjectionParams(String imageId, String imageType) {
		HashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("map_projection_type", "CYLINDRICAL");
		params.put("numeric", "1");
		params.put("units", "meters");
		params.put("unit_desc", "Elevation");
		return params;
	}
}
