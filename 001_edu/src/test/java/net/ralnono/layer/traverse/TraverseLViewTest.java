/*
 * Drives the Rover Traverse layer in a running map program. Picking a rover in the focus panel's
 * combo box should centre the map on the rover's first location and draw in yellow. Picking a sol
 * should centre the map on the location covering that sol and draw in red. UI changes go through
 * onEdt, and results are polled with waitFor rather than checked at once.
 */
package net.ralnono.layer.traverse;

import static edu.asu.jmars.MapProgram.find;
import static edu.asu.jmars.MapProgram.onEdt;
import static edu.asu.jmars.MapProgram.waitFor;
import static org.junit.Assert.assertTrue;

import edu.asu.jmars.MapProgram;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import javax.swing.JComboBox;
import javax.swing.JList;

import org.junit.Test;

public class TraverseLViewTest {
	@Test
	public void choosingARoverCentresTheMapOnItsPathAndASolOnItsPlace() throws Exception {
		MapProgram.start();
		TraverseLView view = MapProgram.addLayer("Rover Traverse", TraverseLView.class);
		JComboBox<?> rovers = find(view.getFocusPanel(), JComboBox.class).get(0);
		// Waits for two rovers in the combo box and three entries in the layer's static data map
		// before choosing one.
		waitFor(() -> rovers.getItemCount() == 2 && TraverseLView.traverseDataMap.size() == 3);

		onEdt(() -> rovers.setSelectedItem("Opportunity"));
		TraverseData path = TraverseLView.traverseDataMap.get("Opportunity");
		// The map must centre on Opportunity's first location, and then some pixel must be exactly
		// yellow.
		waitFor(() -> atCentre(view, path.locations.get(0)));
		assertTrue(shows(MapProgram.paint(view), Color.yellow));

		// the one sol in the sample index is 56; a click selects it while the list is adjusting
		JList<?> sols = find(view.getFocusPanel(), JList.class).get(0);
		// The selection is made with valueIsAdjusting set, the way a mouse click arrives, and the
		// flag is then cleared.
		onEdt(() -> {
			sols.setValueIsAdjusting(true);
			sols.setSelectedIndex(0);
			sols.setValueIsAdjusting(false);
		});
		// The location whose sol range covers 56 is the one the map must centre on.
		TraverseData.Location sol56 = path.locations.stream().filter(l -> l.solStart <= 56 && l.solEnd >= 56)
				.findFirst().get();
		waitFor(() -> atCentre(view, sol56));
		assertTrue(shows(MapProgram.paint(view), Color.red));
	}

	private static boolean atCentre(TraverseLView view, TraverseData.Location loc) {
		// Shifts the longitude by 180 degrees before converting to screen; a point within one
		// pixel of the view's middle counts as centred.
		Point2D pt = view.getProj().world.toScreen(loc.lon + 180.0, loc.lat);
		return Math.abs(pt.getX() - view.getWidth() / 2.0) < 1 && Math.abs(pt.getY() - view.getHeight() / 2.0) < 1;
	}

	private static boolean shows(BufferedImage image, Color color) {
		// Scans every pixel for an exact ARGB match and returns at the first hit.
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				if (image.getRGB(x, y) == color.getRGB()) {
					return true;
				}
			}
		}
		return false;
	}
}
