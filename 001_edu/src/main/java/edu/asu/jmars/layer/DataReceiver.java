package edu.asu.jmars.layer;

/** What a layer hands its data to: the views of the layer. */
public interface DataReceiver {
	/**
	 * Called with each piece of data the view's layer broadcasts.
	 */
	void receiveData(Object layerData);
}
