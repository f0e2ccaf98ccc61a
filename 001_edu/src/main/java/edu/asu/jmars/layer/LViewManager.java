package edu.asu.jmars.layer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;

/**
 * The map: the views, newest on top, all looking at one place at one zoom. A change of place, zoom or size
 * reaches every view later on the event thread: it gets its createRequest and viewChangedPost calls.
 */
public class LViewManager extends JLayeredPane {
	private static final long serialVersionUID = 1L;
	/**
	 * The map starts centred on longitude 180, latitude 0, at 8 pixels per degree.
	 */
	private volatile Point2D location = new Point2D.Double(180, 0);
	private volatile int ppd = 8;
	/**
	 * This first projection has no size; the first changed() replaces it.
	 */
	volatile MultiProjection proj = new MultiProjection(location, ppd, 0, 0);
	/**
	 * True while a change is queued, so a burst of changes gives one rebuild on the event thread.
	 */
	private final AtomicBoolean changePending = new AtomicBoolean();
	final JLabel locationString = new JLabel(" ");
	private final ZoomManager zoomManager = new ZoomManager();
	private final LocationManager locationManager = new LocationManager();

	LViewManager() {
		setOpaque(true);
		setBackground(new Color(0xB08060));
		setPreferredSize(new Dimension(640, 600));
		// the map keeps its size when a wide focus panel comes in beside it
		setMinimumSize(getPreferredSize());
	}

	public ZoomManager getZoomManager() {
		return zoomManager;
	}

	public LocationManager getLocationManager() {
		return locationManager;
	}

	public class ZoomManager {
		/** Sets the zoom in pixels per degree; with propagate, the views are told. */
		public void setZoomPPD(int zoom, boolean propagate) {
			// The projection takes the new zoom only when changed() next runs.
			ppd = zoom;
			if (propagate) {
				changed();
			}
		}
	}

	public class LocationManager {
		/** Puts the world point at the map's centre; with propagate, the views are told. */
		public void setLocation(Point2D worldPt, boolean propagate) {
			// Copied, so later changes to the caller's point do not move the map.
			location = new Point2D.Double(worldPt.getX(), worldPt.getY());
			if (propagate) {
				changed();
			}
		}

		/** Shows the centre and zoom under the map. */
		public void refreshLocationString() {
			// The centre is read once, so x and y come from one point even if setLocation runs
			// meanwhile.
			Point2D at = location;
			// For example "180.0000, 0.0000 at 8 pixels/degree".
			String text = String.format("%.4f, %.4f at %d pixels/degree", at.getX(), at.getY(), ppd);
			// The label is set on the event thread, since this may be called from any thread.
			SwingUtilities.invokeLater(() -> locationString.setText(text));
		}
	}

	void addView(Layer.LView view) {
		view.viewman = this;
		// Index 0 puts the new view on top of the others.
		add(view, 0);
		// Sized to the map now; later resizes go through doLayout.
		view.setBounds(0, 0, getWidth(), getHeight());
		changed();
	}

	@Override
	public void doLayout() {
		for (Component c : getComponents()) {
			c.setBounds(0, 0, getWidth(), getHeight());
		}
		// Only a change of size needs a new projection; a relayout at the same size stops here.
		if (getWidth() != proj.width || getHeight() != proj.height) {
			changed();
		}
	}

	private void changed() {
		// A change already queued reads the latest place, zoom and size when it runs, so this one
		// is folded into it.
		if (changePending.getAndSet(true)) {
			return;
		}
		SwingUtilities.invokeLater(() -> {
			// Cleared before the state is read, so a change made during this pass queues another
			// pass.
			changePending.set(false);
			// Every view gets the same projection in one pass.
			proj = new MultiProjection(location, ppd, getWidth(), getHeight());
			for (Component c : getComponents()) {
				((Layer.LView) c).viewChanged();
			}
		});
	}
}
