package edu.asu.jmars.layer;

import javax.swing.JTabbedPane;

/**
 * The controls of one view, shown beside the map: one tab per add(title, component).
 */
public class FocusPanel extends JTabbedPane {
	/**
	 * JTabbedPane is Serializable, so this subclass names its own version.
	 */
	private static final long serialVersionUID = 1L;

	/** This program always shows the panel beside the map, whatever the docking flag says. */
	public FocusPanel(Layer.LView parent, boolean docked) {
	}
}
