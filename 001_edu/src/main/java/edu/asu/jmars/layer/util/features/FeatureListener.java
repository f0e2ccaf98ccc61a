package edu.asu.jmars.layer.util.features;

/**
 * A simple listener for feature events.
 */
public interface FeatureListener
{
	/**
	 * Called once per event, and the event is the only data passed.
	 */
	public void receive(FeatureEvent e);
}
