package edu.asu.jmars.layer.util.features;

import java.awt.geom.Point2D;
import java.io.Serializable;

/**
 * The shape of a feature (its Field.FIELD_PATH attribute): vertices in east longitude and latitude, open or closed.
 */
public class FPath implements Serializable {
	/**
	 * Kept fixed, so serialized paths stay readable.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The array is stored as given, not copied.
	 */
	public final Point2D[] vertices;
	public final boolean closed;

	public FPath(Point2D[] vertices, boolean closed) {
		this.vertices = vertices;
		this.closed = closed;
	}
}
