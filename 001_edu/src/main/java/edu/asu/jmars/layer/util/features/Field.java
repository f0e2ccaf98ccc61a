package edu.asu.jmars.layer.util.features;

import java.io.Serializable;

/**
 * A named, typed attribute of features, such as a feature's path (FIELD_PATH).
 */
public class Field implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * One shared instance; since Field has no equals of its own, the path field is matched by this
	 * object.
	 */
	public static final Field FIELD_PATH = new Field("_path", FPath.class);
	public final String name;
	public final Class<?> type;

	public Field(String name, Class<?> type) {
		this.name = name;
		this.type = type;
	}
}
