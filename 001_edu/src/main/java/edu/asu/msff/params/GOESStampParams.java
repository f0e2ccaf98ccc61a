package edu.asu.msff.params;

import edu.asu.msff.DataField;
import edu.asu.msff.service.Database;
import edu.asu.msff.util.ResultData;
import edu.asu.msff.util.ResultRow;

import java.sql.Connection;

/**
 * GOES weather satellite images of the Earth (the goes table on the EarthX connection): each image has its four
 * corners, lines and samples and the path of its file.
 */
public class GOESStampParams extends GenericStampParams implements StampParams {

	/**
	 * Runs from the GenericStampParams constructor before this class's constructor body, so table1
	 * is already "goes" when the fields below are made.
	 */
	@Override
	protected void init() {
		database = 2;
		primaryKey = "product_id";
		table1 = "goes";
		instrumentName = "GOES";
	}

	public GOESStampParams() {
		String[] satellites = {"", "GOES-16", "GOES-17", "GOES-18"};
		fields.add(new DataField("Basic", "Satellite", table1, "satellite", "satellite", false, null, null, satellites, true, false));
		// A range field whose allowed values run from 1 to 16.
		fields.add(new DataField("Basic", "Channel", table1, "channel", "channel", true, "1", "16", null, false, false));
		DataField time = new DataField("Basic", "Start Time", table1, "start_time", "startTime", true, false);
		time.setDateType(true);
		fields.add(time);
		// Puts the new fields in the lookup; the three common fields are put again under the same
		// names, which changes nothing.
		for (DataField df : fields) {
			fieldMap.put(df.getFieldName(), df);
		}
	}

	@Override
	public StampParams newInstance(boolean internal) {
		return new GOESStampParams();
	}

	@Override
	public Connection getDatabaseConnection() throws Exception {
		return Database.getEarthXConnection();
	}

	private ResultRow row(String columns, String id) {
		// Quotes in the id are doubled, so it stays one SQL string literal; an unknown id gives
		// null.
		ResultData data = Database.executeQuery(database, "select " + columns + " from goes where product_id='" + id.replace("'", "''") + "'");
		return data.getRowCount() == 0 ? null : data.getRow(0);
	}

	/** The corners: upper left, upper right, lower left, lower right (lon, lat). */
	@Override
	public String getPointsQuery(String filename, String imageType) {
		return "select ul_lon, ul_lat, ur_lon, ur_lat, ll_lon, ll_lat, lr_lon, lr_lat from goes where product_id='"
				+ filename.replace("'", "''") + "'";
	}

	@Override
	public String getLocalImageFile(String filename, String imageType) {
		ResultRow r = row("image_path", filename);
		// r.getString(1) is the first selected column, image_path.
		return r == null ? null : r.getString(1); // no file for an unknown product
	}

	/** Samples over the degrees of longitude that the image spans. */
	@Override
	public double getMaxResolution(String filename, String imageType) {
		ResultRow r = row("samples, ul_lon, ur_lon", filename);
		// Needs a known product, since row gives null for an unknown one. For example 5000 samples
		// over 50 degrees gives 100 samples per degree.
		return r.getDouble(1) / Math.abs(r.getDouble(3) - r.getDouble(2));
	}

	@Override
	public Long[] getImageSize(String id, String imageType, boolean internalUser) {
		ResultRow r = row("lines, samples", id);
		// Lines first, then samples.
		return new Long[] {(long) r.getInt(1), (long) r.getInt(2)};
	}
}
