package edu.asu.jmars.layer.util.features;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A feature instance.
 */
public class Feature
{
	/**
	 * A feature knowing what collection it came from.
	 * @param owner
	 */
	public Feature(FeatureCollection owner)
	{
		this.owner = owner;
	}
	
	/** Which collection owns this feature. */
	private final FeatureCollection owner;

	/**
	 * A feature with no collection.
	 */
	public Feature()
	{
		owner = null;
	}

	/**
	 * What collection owns this feature.
	 * @return The owner.
	 */
	public FeatureCollection getOwner()
	{
		return owner;
	}
	
	/** The feature's attributes.  Clients should generally interact with {@link #setAttribute(Field, Object)} */
	public Map<Field, Object> attributes = new LinkedHashMap<Field, Object>();

	/**
	 * Get the keys for attributes in this feature.
	 * @return Attribute "keys" for this feature.
	 */
	public Set<Field> getKeys()
	{
		// Read-only view that still reflects later attribute changes.
		return Collections.unmodifiableSet(attributes.keySet());
	}

	/**
	 * Get a single attribute in this feature.
	 * @param f Attribute to query.
	 * @return Value, possibly null.
	 */
	public Object getAttribute(Field f)
	{
		return attributes.get(f);
	}

	/**
	 * Set a single field in this feature.
	 * @param f Field to set.
	 * @param value Value to set in the field.
	 */
	public void setAttribute(Field f, Object value)
	{
		// With an owner, the change goes through the collection as a one-entry map. Only ownerless
		// features write to the map directly.
		if (owner != null)
			owner.setAttributes(this, Collections.<Field, Object>singletonMap(f, value));
		else
			setAttributeQuiet(f, value);
	}
	
	/**
	 * Set the attribute directly in this feature's map.
	 * This also checks if the current field is in the collection's schema yet; if it isn't, it adds the field.
	 * @param f Field to set.
	 * @param value Value to set in the field.
	 */
	public void setAttributeQuiet(Field f, Object value) {
		attributes.put(f, value);

		// The value is stored first, and the schema only ever grows here.
		if (owner != null && !owner.getSchema().contains(f)) {
			owner.addField(f);
		}
	}

	public Feature clone()
	{
		// The copy has no owner and shares the value objects, since putAll copies references.
		Feature f = new Feature();
		f.attributes.putAll(attributes);
		return f;
	}

	/**
	 * This overloads rather than overrides equals(Object). Two features match only with the same
	 * owner instance and equal maps, so a clone never matches an owned original.
	 */
	public boolean equals(Feature o)
	{
		if (o instanceof Feature == false)
			return false;
		return o.owner== this.owner && o.attributes.equals(this.attributes);
	}
	
	public final FPath getPath()
	{
		// Throws ClassCastException if the path attribute holds anything other than an FPath.
		return (FPath) attributes.get(Field.FIELD_PATH);
	}
	public final void setPath(FPath path)
	{
		setAttribute(Field.FIELD_PATH, path);
	}

}
