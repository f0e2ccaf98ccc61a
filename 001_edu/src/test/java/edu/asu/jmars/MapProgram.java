package edu.asu.jmars;

import static org.junit.Assert.fail;

import edu.asu.jmars.layer.Layer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationTargetException;
import java.net.BindException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Assume;

import standin.FileServer;

/**
 * For the GUI tests: the rover data stand-in (serving data/ on the port that jmars.config names) and the map
 * program as Main starts it, each started once.
 */
public class MapProgram {
	private static boolean serverStarted;
	private static JFrame frame;

	/** Skips the test without a display: run the tests under xvfb-run (as .ci/run does) on a headless machine. */
	public static synchronized void startServer() throws Exception {
		Assume.assumeFalse("no display", GraphicsEnvironment.isHeadless());
		if (!serverStarted) {
			try {
				// The data folder is resolved against the working directory, so the tests must run
				// from the project folder.
				FileServer.start(Path.of("data").toAbsolutePath(), 18431);
			} catch (BindException e) {
				// the stand-in already runs, as the README starts it
			}
			// Set even after a BindException, so later tests do not try the port again.
			serverStarted = true;
		}
	}

	public static synchronized JFrame start() throws Exception {
		startServer();
		// Main runs only once; every later call returns the same frame.
		if (frame == null) {
			Main.main(new String[0]);
			// The frame is known only by its title "JMARS", and only once it is visible.
			waitFor(() -> findFrame() != null);
			frame = findFrame();
		}
		return frame;
	}

	private static JFrame findFrame() {
		for (Frame f : Frame.getFrames()) {
			if (f.isVisible() && "JMARS".equals(f.getTitle())) {
				return (JFrame) f;
			}
		}
		return null;
	}

	/** Adds a layer as the user does, from the "Add layer" menu, and returns its view once it is on the map. */
	public static <T extends Layer.LView> T addLayer(String name, Class<T> type) throws Exception {
		// Needs start() to have set the frame. The first menu of the bar is the one searched.
		JMenu menu = frame.getJMenuBar().getMenu(0);
		for (int i = 0; i < menu.getItemCount(); i++) {
			JMenuItem item = menu.getItem(i);
			if (item.getText().equals(name)) {
				// Clicked on the event thread, then waits for a view of the type to show anywhere
				// in the content pane.
				onEdt(item::doClick);
				waitFor(() -> !find(frame.getContentPane(), type).isEmpty());
				return find(frame.getContentPane(), type).get(0);
			}
		}
		throw new AssertionError("no layer " + name + " in the menu");
	}

	/**
	 * Depth first through all descendants. A match that is itself a container is searched too, so
	 * nested matches are listed as well.
	 */
	public static <T> List<T> find(Container parent, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component c : parent.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				found.addAll(find((Container) c, type));
			}
		}
		return found;
	}

	/** Waits up to 20 s for the condition, and then for the event thread to finish what it was doing. */
	public static void waitFor(BooleanSupplier condition) throws Exception {
		// 400 polls of 50 ms make the 20 s.
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		if (!condition.getAsBoolean()) {
			fail("timed out");
		}
		// An empty task through invokeAndWait returns only after the events queued before it are
		// handled.
		onEdt(() -> {
		});
	}

	public static void onEdt(Runnable r) throws InterruptedException, InvocationTargetException {
		SwingUtilities.invokeAndWait(r);
	}

	/** The view as it shows on the map. */
	public static BufferedImage paint(Component view) {
		// A one-element array lets the lambda hand the image out.
		BufferedImage[] image = new BufferedImage[1];
		try {
			onEdt(() -> {
				// A view of zero width or height makes the BufferedImage constructor throw, which
				// surfaces as an IllegalStateException.
				image[0] = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_ARGB);
				view.paint(image[0].getGraphics());
			});
		} catch (InterruptedException | InvocationTargetException e) {
			throw new IllegalStateException(e);
		}
		return image[0];
	}
}
