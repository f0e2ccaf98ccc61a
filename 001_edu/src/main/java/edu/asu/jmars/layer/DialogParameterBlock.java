package edu.asu.jmars.layer;

/** Parameters of a layer that the user chose in a dialog. */
public abstract class DialogParameterBlock implements SerializedParameters {
	/**
	 * Kept fixed, so serialized parameters of this class stay readable.
	 */
	private static final long serialVersionUID = 1L;
}
