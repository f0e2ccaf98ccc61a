/*
 * Registers a DAVINCI entry on database 0 that sets no tables, key or fields of its own. Its point
 * query, image file and image size methods all return null, and its maximum resolution is 0. The
 * browse list always holds one fixed wiki page address, whatever filename is passed.
 */
package edu.asu.msff.params;

public class DavinciStampParams extends GenericStampParams implements StampParams {
	@Override
	protected void init() {
		database = 0;
		instrumentName = "DAVINCI";
	}
	@Override
	public StampParams newInstance(boolean internal) {
		return new DavinciStampParams();
	}
	@Override
	public String getPointsQuery(String filename, String imageType) {
		return null;
	}
	@Override
	public String getImageFile(String filename, String imageType, double zoom, String startx, String starty, String width, String height, boolean internalUser) {
		return null;
	}
	@Override
	public Long[] getImageSize(String id, String imageType, boolean internalUser) {
		return null;
	}
	@Override
	public double getMaxResolution(String filename, String imageType) {
		return 0;
	}
	@Override
	public String[] getBrowseURLs(String filename) {
		String[] httpPath = new String[1];
		httpPath[0] = "http://wiki.example/index.php?title=jmars";
		return httpPath;
	}
}
