package edu.asu.jmars.layer;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JPanel;

/**
 * The data of a layer: its views send it requests, and it hands data to all of its views.
 */
public abstract class Layer {
	/**
	 * Copy-on-write, so a view can be added while a broadcast runs.
	 */
	private final List<DataReceiver> receivers = new CopyOnWriteArrayList<DataReceiver>();

	/** Answers a view's request, now or later, through broadcast or the requester. */
	public abstract void receiveRequest(Object layerRequest, DataReceiver requester);

	/** Hands the data to every view of this layer. */
	protected void broadcast(Object layerData) {
		// The data goes to every view of the layer, not only the one that asked.
		for (DataReceiver receiver : receivers) {
			receiver.receiveData(layerData);
		}
	}

	/**
	 * One view of a layer on the map. It draws into an off-screen buffer of the map's size, in screen
	 * coordinates (getOffScreenG2Direct) or world coordinates (getOffScreenG2), and repaint shows the buffer.
	 */
	public abstract static class LView extends JPanel implements DataReceiver {
		private static final long serialVersionUID = 1L;
		public LViewFactory originatingFactory;
		public LayerParameters layerParams;
		protected FocusPanel focusPanel;
		/** The map that shows this view; null until the view is added to it. */
		public LViewManager viewman;
		private final Layer layer;
		/**
		 * Replaced when the map's size changes; volatile, so the painting thread sees the latest
		 * buffer.
		 */
		private volatile BufferedImage offScreen;

		public LView(Layer layer) {
			this.layer = layer;
			// A view with no layer joins no broadcasts; viewChanged then works only while
			// createRequest returns null.
			if (layer != null) {
				layer.receivers.add(this);
			}
			// Transparent, so the views below show through where this one draws nothing.
			setOpaque(false);
		}

		/** The layer's request for the data of the world area where, or null for none. */
		protected abstract Object createRequest(Rectangle2D where);

		/** Called after each change of the map's place, zoom or size. */
		protected void viewChangedPost() {
		}

		void viewChanged() {
			// Asks for the world area now on screen; viewChangedPost runs whether or not a request
			// was sent.
			Object request = createRequest(getProj().window);
			if (request != null) {
				layer.receiveRequest(request, this);
			}
			viewChangedPost();
		}

		/** True once the view is on the map. */
		public boolean isAlive() {
			// getProj needs viewman, so it may only be called while this is true.
			return viewman != null;
		}

		public MultiProjection getProj() {
			return viewman.proj;
		}

		public FocusPanel getFocusPanel() {
			return focusPanel;
		}

		public void setLayerParameters(LayerParameters params) {
			layerParams = params;
		}

		private BufferedImage offScreen() {
			MultiProjection proj = getProj();
			// At least 1 pixel each way, because BufferedImage refuses a size of 0, as the map has
			// before its first layout.
			int width = Math.max(1, proj.width), height = Math.max(1, proj.height);
			BufferedImage image = offScreen;
			// Made again only when the size changed; drawing then starts on a blank buffer.
			if (image == null || image.getWidth() != width || image.getHeight() != height) {
				offScreen = image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			}
			return image;
		}

		public void clearOffScreen() {
			Graphics2D g2 = getOffScreenG2Direct();
			g2.setComposite(AlphaComposite.Clear);
			// The Clear composite makes every pixel transparent; the buffer was just brought to
			// the map's size by getOffScreenG2Direct.
			g2.fillRect(0, 0, offScreen.getWidth(), offScreen.getHeight());
			g2.dispose();
		}

		/** Graphics on the off-screen buffer in screen pixels. */
		public Graphics2D getOffScreenG2Direct() {
			return offScreen().createGraphics();
		}

		/** Graphics on the off-screen buffer in world coordinates. */
		public Graphics2D getOffScreenG2() {
			Graphics2D g2 = getOffScreenG2Direct();
			// Added on top of the screen graphics, so shapes given in degrees land on the right
			// pixels.
			g2.transform(getProj().worldToScreen);
			return g2;
		}

		@Override
		protected void paintComponent(Graphics g) {
			// Shows the buffer as last drawn; painting does not redraw the layer.
			g.drawImage(offScreen, 0, 0, null);
		}
	}
}
