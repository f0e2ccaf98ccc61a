/*
 * Serializable settings for an ROI layer: an optional local file, a list of filters copied at
 * construction, and a campaign flag; ROIFactory builds layers from it.
 */
package edu.asu.jmars.layer.roi;

import edu.asu.jmars.layer.SerializedParameters;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class ROIDialogParameterBlock implements SerializedParameters {
	private static final long serialVersionUID = 1L;
	public final File localFile;
	public final List<ROIFilter> filters = new ArrayList<ROIFilter>();
	public final boolean campaignROIs;
	
	public ROIDialogParameterBlock(File localFile, List<ROIFilter> filters, boolean campaignROIs) {
		this.localFile = localFile;
		this.campaignROIs = campaignROIs;
		this.filters.addAll(filters);
	}
}
