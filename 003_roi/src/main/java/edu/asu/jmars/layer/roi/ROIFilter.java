/*
 * Serializable test that decides whether a given ROI is shown.
 */
package edu.asu.jmars.layer.roi;

import java.io.Serializable;

public interface ROIFilter extends Serializable {
	public boolean show(ROI roi);
}
