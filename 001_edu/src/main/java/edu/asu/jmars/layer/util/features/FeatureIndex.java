package edu.asu.jmars.layer.util.features;

import java.awt.geom.Rectangle2D;
import java.util.Iterator;

/**
 * Hits can repeat, so callers that must handle each feature once should gather results into a set.
 */
public interface FeatureIndex {
	/**
	 * Query the index for all features intersecting the given unwrapped
	 * rectangle.  The returned iterator may return the same feature multiple
	 * times, so it is up to the caller to detect that and filter some of the
	 * hits if they wish.
	 *
	 * @param r The query rectangle in lon/lat space for all worlds.
	 * @return An iterator over 0 or more feature hits.
	 */
	public Iterator<Feature> queryUnwrappedWorld(Rectangle2D r);
}
