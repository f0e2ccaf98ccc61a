/*
 * Drives the whole map program through its windows. It clicks "THEMIS ROIs" in the first menu,
 * puts the sample file's path in the dialog's first text field, ticks "Campaign ROIs only" and
 * presses OK, then waits for the ROI view to list ROIs 101 and 103. Next it selects 103, retitles
 * it in the attribute panel and checks that the layer holds the new title and kept the other
 * values. Swing is touched only on the event thread, and waitFor polls for each step's result.
 */
package edu.asu.jmars.layer.roi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import edu.asu.jmars.Main;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/** The ROI layer added from the map program's menu with the sample file, and an ROI edited in its panel. */
public class LocalROIFactoryTest {
	@Test
	public void addLayerAndEditROI() throws Exception {
		// The test is skipped rather than failed on a headless machine, since Main opens real
		// windows.
		Assume.assumeFalse("no display: run the tests under xvfb-run", GraphicsEnvironment.isHeadless());
		Main.main(new String[0]);
		Frame frame = waitFor(() -> {
			for (Frame f : Frame.getFrames()) {
				if (f.isVisible() && "JMARS".equals(f.getTitle())) {
					return f;
				}
			}
			return null;
		});
		JMenu menu = ((JFrame) frame).getJMenuBar().getMenu(0);
		for (int i = 0; i < menu.getItemCount(); i++) {
			if (menu.getItem(i).getText().equals("THEMIS ROIs")) {
				// The click is queued rather than run with invokeAndWait, so the test thread goes
				// on to poll for the dialog even if the click does not return while the dialog is
				// open.
				SwingUtilities.invokeLater(menu.getItem(i)::doClick);
			}
		}
		// This takes the first showing JDialog, so any other dialog open at that moment would be
		// picked instead.
		JDialog dialog = waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					return (JDialog) w;
				}
			}
			return null;
		});
		File sample = new File(getClass().getResource("/sample_rois.txt").toURI());
		SwingUtilities.invokeAndWait(() -> {
			find(dialog, JTextField.class).get(0).setText(sample.getPath());
			button(dialog, "Campaign ROIs only").setSelected(true);
			button(dialog, "OK").doClick();
		});
		ROILView view = waitFor(() -> find(frame, ROILView.class).isEmpty() ? null : find(frame, ROILView.class).get(0));
		// The view can appear before its ROIs arrive, so this second wait is needed before reading
		// the list.
		waitFor(() -> view.rois.isEmpty() ? null : view);
		assertEquals("[101: Gusev crater floor, 103: Aeolis Mensae yardangs]", view.rois.toString());

		// Index 1 is ROI 103, the second of the two campaign ROIs.
		SwingUtilities.invokeAndWait(() -> view.list.setSelectedIndex(1));
		// the panel's fields: ID, Owner, Title, ...
		SwingUtilities.invokeAndWait(() -> find(view.attrPanel, JTextField.class).get(2).setText("Yardangs, edited"));
		// This polls the layer rather than the view, because the edit must reach the layer's list
		// before the checks below hold.
		waitFor(() -> view.layer.getROIs().get(1).getTitle().equals("Yardangs, edited") ? view : null);
		assertEquals("103: Yardangs, edited", view.list.getSelectedValue().toString());
		// Ls low 300 comes from the sample file, so this shows that only the title was replaced.
		assertEquals("300", view.layer.getROIs().get(1).getLsLowText());
	}

	private static AbstractButton button(Container parent, String text) {
		for (AbstractButton b : find(parent, AbstractButton.class)) {
			if (text.equals(b.getText())) {
				return b;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/**
	 * The search is depth first with each parent before its children, so indexes such as get(2)
	 * follow the component order.
	 */
	static <T> List<T> find(Container parent, Class<T> type) {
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

	/** Waits up to 20 s for a value, then for the event thread to finish what it was doing. */
	private static <T> T waitFor(Supplier<T> value) throws Exception {
		// 400 tries at 50 ms apart give the 20 s limit.
		for (int i = 0; i < 400; i++) {
			AtomicReference<T> got = new AtomicReference<T>();
			SwingUtilities.invokeAndWait(() -> got.set(value.get()));
			if (got.get() != null) {
				// This empty task runs only after the events queued before it, such as repaints
				// set off by the value appearing.
				SwingUtilities.invokeAndWait(() -> {
				});
				return got.get();
			}
			Thread.sleep(50);
		}
		fail("timed out");
		// fail throws, so this return is never reached.
		return null;
	}
}
