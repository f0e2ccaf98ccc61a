/*
 * Factory for the "traintool" layer type. Each creation path builds a TrainToolLView around a new
 * TrainToolLayer and records this factory as the view's originatingFactory. The view is then
 * either handed to LManager or returned to the caller. No saved parameters are read back.
 */
package net.ralnono.layer.traintool;

import edu.asu.jmars.layer.DialogParameterBlock;
import edu.asu.jmars.layer.LManager;
import edu.asu.jmars.layer.LViewFactory;
import edu.asu.jmars.layer.Layer;
import edu.asu.jmars.layer.LayerParameters;
import edu.asu.jmars.layer.SerializedParameters;

public class TrainToolFactory extends LViewFactory {
	public static class TrainToolParameterBlock extends DialogParameterBlock {
	}

	public TrainToolFactory() {
		super();
		type = "traintool";
	}

	public Layer.LView createLView() {
		return null;
	}

	private Layer.LView realCreateLView() {
		Layer.LView view = new TrainToolLView(new TrainToolLayer());
		view.originatingFactory = this;
		view.setVisible(true);
		return view;
	}

	/**
	 * Both arguments are ignored. The new view goes to LManager.receiveNewLView instead of being
	 * returned.
	 */
	public void createLView(boolean async, LayerParameters l) {
		TrainToolLView lview = new TrainToolLView(new TrainToolLayer()); 
		lview.originatingFactory = this;
		LManager.receiveNewLView(lview);
	}

	public Layer.LView recreateLView(SerializedParameters parmBlock) {
		Layer.LView lview = new TrainToolLView(new TrainToolLayer());
		lview.originatingFactory = this;
		return lview;
	}

	public String getDesc() {
		return "TrainTool LView Description";
	}

	public String getName() {
		return "TrainTool";
	}
}
