package edu.asu.jmars.layer.util.features;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The owner of features: the schema of fields they use, and the listeners that hear of each change.
 */
public class FeatureCollection {
	private final List<Field> schema = new ArrayList<Field>();
	/**
	 * Copy-on-write, so a listener can be added while an event is being sent.
	 */
	private final List<FeatureListener> listeners = new CopyOnWriteArrayList<FeatureListener>();

	public void addListener(FeatureListener listener) {
		listeners.add(listener);
	}

	public List<Field> getSchema() {
		return Collections.unmodifiableList(schema);
	}

	/** Adds the field to the schema, if it is new there. */
	public void addField(Field field) {
		// Field does not override equals, so a field joins the schema once per instance, not once
		// per name.
		if (!schema.contains(field)) {
			schema.add(field);
			notify(new FeatureEvent(FeatureEvent.ADD_FIELD, this, List.of(), List.of(field)));
		}
	}

	/** Sets the feature's attributes (new fields join the schema), then tells the listeners. */
	public void setAttributes(Feature feature, Map<Field, Object> values) {
		for (Map.Entry<Field, Object> e : values.entrySet()) {
			// The quiet set sends no event; one CHANGE_FEATURE follows for all the values.
			feature.setAttributeQuiet(e.getKey(), e.getValue());
			addField(e.getKey());
		}
		// Any ADD_FIELD events for new fields go out before this one; an empty map still sends it,
		// with no fields.
		notify(new FeatureEvent(FeatureEvent.CHANGE_FEATURE, this, List.of(feature), new ArrayList<Field>(values.keySet())));
	}

	private void notify(FeatureEvent e) {
		for (FeatureListener listener : listeners) {
			listener.receive(e);
		}
	}
}
