package net.ralnono.layer.traverse;

import java.util.ArrayList;
import java.util.List;

/**
 * A rover's path: the places it stood, in order, each with the sols it stood there.
 */
public class TraverseData {
	/**
	 * In the order of the file.
	 */
	public List<Location> locations = new ArrayList<Location>();

	public static class Location {
		public double lon, lat;
		/**
		 * From the file's sol_start and sol_end.
		 */
		public int solStart, solEnd;
	}
}
