/*
 * Registers the type "rover_traverse" and builds each TraverseLView through newLView, which marks
 * this factory as the view's origin. createLView() returns null. createLView(async, params) hands
 * the view to LManager and ignores async. recreateLView ignores the saved block and builds the
 * view with null parameters.
 */
package net.ralnono.layer.traverse;

import edu.asu.jmars.layer.LManager;
import edu.asu.jmars.layer.LViewFactory;
import edu.asu.jmars.layer.Layer;
import edu.asu.jmars.layer.LayerParameters;
import edu.asu.jmars.layer.SerializedParameters;

/**
 * Makes the rover traverse layer's view.
 */
public class TraverseFactory extends LViewFactory {
	public TraverseFactory() {
		type = "rover_traverse";
	}

	public Layer.LView createLView() {
		return null;
	}

	public void createLView(boolean async, LayerParameters params) {
		LManager.receiveNewLView(newLView(params));
	}

	public Layer.LView recreateLView(SerializedParameters parmBlock) {
		return newLView(null);
	}

	private Layer.LView newLView(LayerParameters params) {
		Layer.LView view = new TraverseLView(params);
		view.originatingFactory = this;
		return view;
	}

	public String getName() {
		return "Rover Traverse";
	}

	public String getDesc() {
		return "Rover paths and sols from the rover data server, with their spectra";
	}
}
