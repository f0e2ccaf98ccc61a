/*
 * Builds ROI layer views. The interactive createLView asks the subclass's getParsThruDialog for
 * parameters, builds a ROILayer and ROILView from them, attaches the given layer parameters and
 * hands the view to LManager. recreateLView rebuilds a view from saved parameters, and falls back
 * to an unfiltered block with no local file when the saved parameters are of another type. A
 * failure while building the layer is logged, shown in an error dialog and turned into a null
 * view; a BandCfgLoadException from the dialog is only logged.
 */
package edu.asu.jmars.layer.roi;

import edu.asu.jmars.layer.BandCfgLoadException;
import edu.asu.jmars.layer.LManager;
import edu.asu.jmars.layer.LViewFactory;
import edu.asu.jmars.layer.Layer;
import edu.asu.jmars.layer.LayerParameters;
import edu.asu.jmars.layer.SerializedParameters;
import edu.asu.jmars.util.DebugLog;

import java.util.Collections;
import java.util.List;

import javax.swing.JOptionPane;

public abstract class ROIFactory extends LViewFactory {
	private static DebugLog log = DebugLog.instance();

	private ROILView createLView(ROIDialogParameterBlock pars) {
		if (pars == null) {
			return null;
		}
		
		ROILayer layer;
		try {
			// Any exception from the layer constructor is caught here, so callers see only a null
			// result.
			layer = new ROILayer(pars);
		}
		catch (Exception e) {
			String msg = "Failed to create ROILayer.\nContact development team.\n";
			log.println(msg);
			JOptionPane.showMessageDialog(null, msg, "Error!", JOptionPane.ERROR_MESSAGE);
			return null;
		}
		
		ROILView view = new ROILView(layer, true);
		// Records this factory on the view as the one it came from.
		view.originatingFactory = this;
		view.setVisible(true);
		
		return view;
	}
	
	@Override
	public Layer.LView recreateLView(SerializedParameters parmBlock) {
		if (parmBlock instanceof ROIDialogParameterBlock) {
			return createLView((ROIDialogParameterBlock) parmBlock);
		} else {
			// Just create an unfiltered layer, the pars don't match
			List<ROIFilter> filters = Collections.emptyList();
			return createLView(new ROIDialogParameterBlock(null, filters, false));
		}
	}
	
	@Override
	public Layer.LView createLView() {
		// Always null; views are made only through the dialog path and recreateLView.
		return null;
	}

	@Override
	public void createLView(boolean async, LayerParameters params) {
		try {
			ROIDialogParameterBlock pars = getParsThruDialog();
			log.printStack(0);
			// When the dialog yields no parameters, no view is made and nothing is reported.
			if (pars!=null) {
				Layer.LView view = createLView(pars);
				// null: the layer failed, and the user has been told
				if (view != null) {
					view.setLayerParameters(params);
					LManager.receiveNewLView(view);
				}
			}
		}
		catch(BandCfgLoadException e) {
			log.aprintln(e);
		}
	}
	
	public abstract ROIDialogParameterBlock getParsThruDialog()
		throws BandCfgLoadException;
	
	public String getName() {
		return "THEMIS ROIs";
	}
	
	public String getDesc() {
		return "Allows you to interactively display and edit regions of interest.";
	}
}
