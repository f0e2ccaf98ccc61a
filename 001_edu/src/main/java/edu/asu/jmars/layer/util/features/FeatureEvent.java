package edu.asu.jmars.layer.util.features;

import java.util.List;

/**
 * A change of a feature collection, as its listeners receive it.
 */
public class FeatureEvent {
	/** Features' attributes changed. */
	public static final int CHANGE_FEATURE = 1;
	/** A field joined the collection's schema. */
	public static final int ADD_FIELD = 2;

	/**
	 * CHANGE_FEATURE or ADD_FIELD.
	 */
	public final int type;
	public final FeatureCollection source;
	/**
	 * FeatureCollection sends no features with ADD_FIELD and the one changed feature with
	 * CHANGE_FEATURE.
	 */
	public final List<Feature> features;
	public final List<Field> fields;

	public FeatureEvent(int type, FeatureCollection source, List<Feature> features, List<Field> fields) {
		this.type = type;
		this.source = source;
		this.features = features;
		this.fields = fields;
	}
}
