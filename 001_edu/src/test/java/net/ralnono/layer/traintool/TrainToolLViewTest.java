package net.ralnono.layer.traintool;

import edu.asu.jmars.MapProgram;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class TrainToolLViewTest {
	@Test
	public void theLayerOutlinesTheAreaInView() throws Exception {
		MapProgram.start();
		TrainToolLView view = MapProgram.addLayer("TrainTool", TrainToolLView.class);
		int cyan = Color.cyan.getRGB();
		// the map may still be taking the window's final size: wait for the outline of the area in view
		MapProgram.waitFor(() -> {
			BufferedImage image = MapProgram.paint(view);
			int w = image.getWidth(), h = image.getHeight();
			// Cyan at three edge midpoints and a fully transparent center: an outline with no
			// fill.
			return image.getRGB(0, h / 2) == cyan && image.getRGB(w / 2, 0) == cyan && image.getRGB(w - 1, h / 2) == cyan
					&& image.getRGB(w / 2, h / 2) == 0;
		});
	}
}
