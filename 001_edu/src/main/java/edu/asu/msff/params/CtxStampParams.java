/*
 * Describes the CTX stamp source: it sets its database and table names, defines the searchable
 * fields, and supplies the SQL for listing, counting, ordering and fetching the corner points of
 * products. An image request looks up the product's volume and summing and builds the
 * full-resolution jp2 path under CTX_ROOT. When a window is requested, it shifts the x start past
 * the edge columns and passes the window to GDALTranslate at a percentage scale. getImageSize
 * trims the same edge columns from the stored sample count, and main walks every product_id to
 * report which jp2 files exist on disk.
 */
package edu.asu.msff.params;

import edu.asu.msff.DataField;
import edu.asu.msff.service.Database;
import edu.asu.msff.util.GDALTranslate;
import edu.asu.msff.util.ResultData;
import edu.asu.msff.util.ResultRow;

import java.io.File;
import java.io.PrintStream;

public class CtxStampParams extends GenericStampParams implements
		StampParams {
	@Override
	protected void init() {
		// Database index 1 is passed to Database.executeQuery by every query in this class, and
		// main hardcodes the same index.
		database = 1;
		primaryKey = "product_id";
		table1 = "ctx";
		table2 = "ctx_pgis_webmap";
		jmarsFields = "*";
		jmarsFields2 = "";
		instrumentName = "CTX";
	}
	public CtxStampParams() {
		/* Defining Parameters */
		String[] phases = {"", "POSTMOI", "PSP", "TRANSITION"};
		fields.add(new DataField("Advanced","Mission Phase","ctx","mission_phase_name","missionPhase", false,null,null, phases, false, true));
		fields.add(new DataField("Basic","Orbit","ctx","orbit_number","orbit", true, "0", "10000", null, false, true));
		fields.add(new DataField("Advanced","Spatial Summing","ctx","spatial_summing","spatialSumming", true, false));
		fields.add(new DataField("Advanced","Scaled Pixel Width","ctx","scaled_pixel_width","pixelWidth", true, "0", "80", null, false, true));
		fields.add(new DataField("Advanced","Lines","ctx","lines","lines", true, "0", "90112", null, false,true));
		fields.add(new DataField("Advanced","Line Samples","ctx","line_samples","samples", true, "1280", "5056",null, false, true));
		fields.add(new DataField("Advanced","Solar Longitude","ctx","solar_longitude","solarLongitude", true, "0", "360",null, false, true));
		fields.add(new DataField("Advanced","Local Time","ctx","local_time","localTime", true, "0", "24",null, false, true));
		fields.add(new DataField("Advanced","Incidence Angle","ctx","incidence_angle","incidenceAngle", true, "0", "180",null, false, true));
		fields.add(new DataField("Advanced","Emission Angle","ctx","emission_angle","emissionAngle", true, "0", "180",null, false, true));
		fields.add(new DataField("Advanced","Phase Angle","ctx","phase_angle","phaseAngle", true, "0", "180",null, false, true));
		fields.add(new DataField("Advanced","Slant Distance","ctx","slant_distance","slantDistance", true, "0", "5000",null, false, true));
		// The description field is built separately so it can be flagged as a string value with
		// setString before it joins the list.
		DataField desc = new DataField("Advanced","Rationale Description","ctx","rationale_desc","description",false,true);
		desc.setString(true);
		fields.add(desc);
		// Runs after every field is added so that fieldMap holds each one under its getFieldName
		// key; a later field with the same name replaces the earlier entry.
		for(DataField df : fields) {
			fieldMap.put(df.getFieldName(), df);
		}
	}

	@Override
	public String getSQL() {
		// Joins ctx to ctx_pgis_webmap on product_id so that each row carries the webmap column p
		// alongside all ctx columns; the trailing space lets further conditions be appended to the
		// where clause.
		String query = "select ctx.product_id as id, p, ctx.* from ctx_pgis_webmap, ctx where ctx.product_id=ctx_pgis_webmap.product_id ";
		return query;
	}

	@Override
	public String getCountSQL() {
		String query = "select count(ctx.product_id) from ctx_pgis_webmap, ctx where ctx.product_id=ctx_pgis_webmap.product_id ";
		return query;
	}

	@Override
	public String getOrderBy() {
		// Sorting on the key gives the same product order from one call to the next.
		String query = "ORDER BY ctx.product_id ASC";
		return query;
	}

	@Override
	public StampParams newInstance(boolean internal) {
		// The internal flag is ignored, so every instance is built the same way.
		return new CtxStampParams();
	}
	/*
	 * Gets the points of the edges of the image specified by filename
	 * 
	 * @param filename the name of the file to generate the points from
	 * 
	 * @return the unprocessed query used to obtain the point data at the stamp extents
	 */
	@Override
	public String getPointsQuery(String filename, String imageType){
		// Selects the four corner longitudes and latitudes in upper-left, upper-right, lower-left,
		// lower-right order, plus usage_note, for the one product whose id equals filename.
		String query = "select " + "upper_left_longitude, upper_left_latitude_ac," + "upper_right_longitude, upper_right_latitude_ac, " + "lower_left_longitude, lower_left_latitude_ac, " + "lower_right_longitude, lower_right_latitude_ac , usage_note from ctx where product_id='" + escapeLiteral(filename) + "'";
		return query;
	}

	private static String escapeLiteral(String value) {
		// Doubling each single quote keeps the value inside the quoted SQL literal; null passes
		// through as null.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * The field is public and non-final, so other code can point it at a different image root at
	 * runtime.
	 */
	public static String CTX_ROOT = "/mars/images/ctx/";
	/**
	 * Get the image file from the drive given the filename.
	 * 
	 * @param filename
	 *            file to search
	 * @param zoom
	 *            zoom factor
	 * @param startx
	 *            the x stamp coordinate to start rendering
	 * @param starty
	 *            the y stamp coordinate to start rendering
	 * @param width
	 *            the width to render
	 * @param height
	 *            the height to render
	 * @return the path of the jp2 file when startx is null, otherwise the
	 *         path of the translated file
	 */
	@Override
	public String getImageFile(String filename, String imageType, double zoom,
			String startx, String starty, String width, String height, boolean internalUser) {
		String vol = "";
		int summing = 1;
		// The volume id picks the directory under CTX_ROOT, and spatial_summing picks the column
		// offset applied to startx below.
		String query = "select volume_id, spatial_summing from ctx where product_id='" + escapeLiteral(filename) + "'";
		ResultData data = Database.executeQuery(database, query);
		ResultRow row = data.getRow(0);
		vol = row.getString(1);
		summing = row.getInt(2);
		// Converts zoom to a percentage of the 8192 maximum: zoom 4096 gives 50, while zoom 40
		// gives 0.48, which truncates to 0 and is then raised to the floor of 1.
		int scale = (int) (zoom * 100.0 / getMaxResolution(filename, imageType));
		if (scale < 1) {
			scale = 1;
		}
		String infile = CTX_ROOT + vol + "/full/" + filename;
		File f = new File(infile + ".jp2");
		// With no start column, the untranslated jp2 path is returned without checking that the
		// file exists; main relies on this to test files.
		if(startx == null) {
			return f.getAbsolutePath();
		}
		// The offset skips the edge columns that getImageSize trims from the width: startx "100"
		// becomes "116" at summing 1 and "108" at any other summing.
		if(summing==1) {
			startx = ""+(Integer.parseInt(startx) + 16);
		} else {
			startx = ""+(Integer.parseInt(startx) + 8);
		}
		File file = GDALTranslate.translate(f.getAbsolutePath(), startx, starty,
				width, height, String.valueOf(scale));
		return file.getAbsolutePath();
	}

	/**
	 * Get the maximum resolution of the imagetype defined by this implemented
	 * class for the given filename.
	 * 
	 * @param filename
	 *            the filename to find the maximum resolution for
	 * @return the max resolution found in pixels per degree
	 */
	@Override
	public double getMaxResolution(String filename, String imageType) {
		// The value is the same for every product; getImageFile divides zoom by it to form the
		// scale percentage.
		return 4096*2;
	}
	@Override
	public Long[] getImageSize(String id, String imageType, boolean internalUser) {
		Long[] size = new Long[2];
		String width = "";
		String height = "";
		// Reads summing, samples and lines for the product so that the usable width can be
		// computed.
		String query = "select spatial_summing, line_samples, lines from ctx where product_id='" + escapeLiteral(id) + "'";
		ResultData data = Database.executeQuery(database, query);
		ResultRow row = data.getRow(0);
		int spatial_summing = row.getInt(1);
		int samples = row.getInt(2);
		long lines = row.getLong(3);
		// The same 16 or 8 columns skipped in getImageFile are removed here, so 5056 samples at
		// summing 1 give a width of 5040.
		if (spatial_summing == 1) {
			samples -= 16;
		} else {
			samples -= 8;
		}
		width = "" + samples;
		height = "" + lines;
		// The array holds the height (lines) at index 0 and the width (samples) at index 1.
		size[0] = new Long(height);
		size[1] = new Long(width);
		return size;
	}	
	@Override
	public String[] getBrowseURLs(String filename) {
		String[] httpPath = new String[1];
		// Builds a single browse link from the inherited planetViewURL plus the ctx path and the
		// product id.
		httpPath[0] = planetViewURL + "ctx/" + filename;
		return httpPath;
	}
	public static void main(String[] args) {
		PrintStream out = System.out;
		boolean internal_user = false;
		String[] imageTypes = { "CTX" };

		long[] foundCnt = new long[imageTypes.length];
		long[] missingCnt = new long[imageTypes.length];
		long startTime;
		long originalStart = System.currentTimeMillis();
		long delta;
		String imageType = "";
		out.println("Starting scan for CTX data files....");
		CtxStampParams stamps = new CtxStampParams();

		for (int i=0; i<imageTypes.length; i++) {
			imageType = imageTypes[i];
			startTime = System.currentTimeMillis();
			out.println("Starting scan for " + imageType + " files:");
			// Every product in the ctx table is checked, not a subset.
			String sql = "select product_id from ctx";
			ResultData data = Database.executeQuery(1, sql);
			for(ResultRow row : data) {
				String fileid = row.getString(1);
				// Passing null for startx makes getImageFile return the jp2 path without
				// translating anything, so only file existence is tested.
				String fileLoc = stamps.getImageFile(fileid, imageType, 0, null, null, null, null, internal_user);
				File f = new File(fileLoc);
				if(f.exists()) {
					foundCnt[i]++;
				} else {
					missingCnt[i]++;
					out.println("Missing " + imageType + " for " + fileid);
				}
			}
			delta = System.currentTimeMillis() - startTime;
			out.println(imageType + " files found: " + foundCnt[i]);
			out.println(imageType + " files missing: " + missingCnt[i]);
			out.println("Time elapsed scanning for " + imageType + ": " + delta + " ms");
		}
		out.println("Summary: ");
		// Sums the per-type counts, which here cover the single CTX type.
		int totalFound = 0;
		int totalMissing = 0;
		for(int i=0; i<imageTypes.length; i++) {
			out.println(imageTypes[i] + " found: " + foundCnt[i]);
			out.println(imageTypes[i] + " missing: " + missingCnt[i]);
			totalFound += foundCnt[i];
			totalMissing += missingCnt[i];
		}
		out.println("Total files found: " + totalFound);
		out.println("Total files missing: " + totalMissing);
		out.println("Total time spent scanning: " + (System.currentTimeMillis() - originalStart) + " ms");
		out.close();
	}
}
