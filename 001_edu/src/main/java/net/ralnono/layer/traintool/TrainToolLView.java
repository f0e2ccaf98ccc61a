package net.ralnono.layer.traintool;

import edu.asu.jmars.layer.Layer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * The TrainTool layer's view: it asks its layer for the world area in view, and outlines the area that
 * the layer hands back.
 */
public class TrainToolLView extends Layer.LView {
	private static final long serialVersionUID = 1L;

	public TrainToolLView(TrainToolLayer layer) {
		super(layer);
	}

	protected Object createRequest(Rectangle2D where) {
		// The request is the world rectangle in view, unchanged.
		return where;
	}

	public void receiveData(Object layerData) {
		clearOffScreen();
		Graphics2D g2 = getOffScreenG2();
		// The width is in world units, so 4 pixel widths give a line about 4 screen pixels wide at
		// any zoom.
		g2.setStroke(new BasicStroke((float) getProj().getPixelSize().getWidth() * 4));
		g2.setColor(Color.cyan);
		// The layer's data has to be a Rectangle2D.
		g2.draw((Rectangle2D) layerData);
		repaint();
	}

	public String getName() {
		return "TrainTool";
	}
}
