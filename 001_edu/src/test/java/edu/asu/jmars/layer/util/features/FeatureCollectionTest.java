/*
 * Tests how a Feature's changes reach its FeatureCollection. Setting an attribute or a path adds
 * any new field to the collection's schema, in the order fields first appear, and fires events to
 * the listeners. A feature outside any collection just stores its values.
 */
package edu.asu.jmars.layer.util.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class FeatureCollectionTest {
	@Test
	public void aChangeThroughSetAttributeReachesTheListenersAndANewFieldJoinsTheSchema() {
		FeatureCollection fc = new FeatureCollection();
		List<FeatureEvent> heard = new ArrayList<FeatureEvent>();
		fc.addListener(heard::add);
		Feature feature = new Feature(fc);
		Field name = new Field("name", String.class);

		feature.setAttribute(name, "Gale");
		feature.setAttribute(name, "Gale crater");
		assertEquals(List.of(name), fc.getSchema());
		assertEquals("Gale crater", feature.getAttribute(name));
		// Two sets give three events: ADD_FIELD when "name" first appears, then one event per set.
		// The last event names the feature and the changed field.
		assertEquals(3, heard.size());
		assertEquals(FeatureEvent.ADD_FIELD, heard.get(0).type);
		assertEquals(FeatureEvent.CHANGE_FEATURE, heard.get(1).type);
		assertSame(feature, heard.get(2).features.get(0));
		assertEquals(List.of(name), heard.get(2).fields);

		FPath path = new FPath(new Point2D[] { new Point2D.Double(137.4, -4.6) }, false);
		feature.setPath(path);
		assertSame(path, feature.getPath());
		// Setting the path adds the built-in path field after "name".
		assertEquals(List.of(name, Field.FIELD_PATH), fc.getSchema());

		// a feature that the collection does not own yet
		Field height = new Field("height", Double.class);
		// setAttributes on the collection extends the schema even for a clone; the ADD_FIELD event
		// for "height" is expected second to last.
		fc.setAttributes(feature.clone(), Map.of(height, 4.5));
		assertEquals(List.of(name, Field.FIELD_PATH, height), fc.getSchema());
		assertEquals(FeatureEvent.ADD_FIELD, heard.get(heard.size() - 2).type);
		assertEquals(List.of(height), heard.get(heard.size() - 2).fields);
	}

	@Test
	public void aFeatureWithoutACollectionJustKeepsItsAttributes() {
		Feature feature = new Feature();
		Field name = new Field("name", String.class);
		feature.setAttribute(name, "Gale");
		assertEquals("Gale", feature.getAttribute(name));
	}
}
