package edu.asu.jmars.layer;

import java.io.Serializable;

/** The description of a layer that the user adds from the program's layer list. */
public class LayerParameters implements Serializable {
	/**
	 * Kept fixed, so saved parameters of this class stay readable.
	 */
	private static final long serialVersionUID = 1L;
}
