/*
 * Drives a real SpectraPanel against the server that MapProgram.startServer starts. Selections are
 * made on the event thread with onEdt, then waitFor polls until the background loads have filled
 * the spectrum list, the concentration data and the label text. The first test also checks that
 * the spectrum list model changes only on the event thread and that reloading a file starts no new
 * threads. The second selects without value adjusting, as a key press does.
 */
package net.ralnono.mars.spectra;

import static edu.asu.jmars.MapProgram.onEdt;
import static edu.asu.jmars.MapProgram.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import edu.asu.jmars.MapProgram;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class SpectraPanelTest {
	@Test
	public void choosingAFileShowsItsSpectraConcentrationAndLabel() throws Exception {
		MapProgram.startServer();
		// A one-element array lets the lambda run on the event thread hand the frame back.
		JFrame[] frame = new JFrame[1];
		onEdt(() -> frame[0] = SpectraPanel.createAndShowGUI());
		SpectraPanel panel = (SpectraPanel) frame[0].getContentPane();
		AtomicBoolean offEdt = new AtomicBoolean();
		// compareAndSet only ever moves false to true, so once a model change happens off the
		// event thread the flag stays set.
		panel.spectrumList.addPropertyChangeListener("model", e -> offEdt.compareAndSet(false, !SwingUtilities.isEventDispatchThread()));
		onEdt(() -> {
			panel.instrumentBox.setSelectedItem("LIBS");
			click(panel.solList, 0);
			click(panel.fileList, 0);
		});
		waitFor(() -> panel.spectrumList.getModel().getSize() == 2 && panel.concentrationFileData != null
				&& panel.lblTextArea.getText().contains("CHEMCAM_LIBS"));
		onEdt(() -> click(panel.spectrumList, 1));

		assertEquals(1, panel.spectraPlot.getPlots().size());
		// Point 5 of the single plot must be the pair (x[5], y[5]) of spectrum 1, the one clicked.
		assertArrayEquals(new double[] { panel.spectraFileData.getX()[5], panel.spectraFileData.getY(1)[5] },
				panel.spectraPlot.getPlots().get(0).getData()[5], 0);
		assertEquals("SiO2", panel.concentrationFileData.getOxides()[0]);
		assertFalse("the spectrum list changed off the event thread", offEdt.get());

		// choosing the file again downloads it with the same client
		int threads = Thread.activeCount();
		for (int i = 0; i < 3; i++) {
			panel.concentrationFileData = null;
			onEdt(() -> {
				panel.fileList.clearSelection();
				click(panel.fileList, 0);
			});
			waitFor(() -> panel.concentrationFileData != null);
		}
		assertTrue(Thread.activeCount() <= threads);
		onEdt(frame[0]::dispose);
	}

	@Test
	public void theArrowKeysChooseASolAFileAndASpectrum() throws Exception {
		MapProgram.startServer();
		JFrame[] frame = new JFrame[1];
		onEdt(() -> frame[0] = SpectraPanel.createAndShowGUI());
		SpectraPanel panel = (SpectraPanel) frame[0].getContentPane();
		// a key selects at once, with no adjusting before it as under the mouse
		onEdt(() -> {
			panel.solList.setSelectedIndex(0);
			panel.fileList.setSelectedIndex(0);
		});
		waitFor(() -> panel.spectrumList.getModel().getSize() == 3 && panel.concentrationFileData != null);
		onEdt(() -> panel.spectrumList.setSelectedIndex(2));

		assertEquals(1, panel.spectraPlot.getPlots().size());
		assertEquals("Na2O", panel.concentrationFileData.getOxides()[0]);
		// another instrument's sols come with no sol selected
		onEdt(() -> panel.instrumentBox.setSelectedItem("LIBS"));
		assertEquals(-1, panel.solList.getSelectedIndex());
		onEdt(frame[0]::dispose);
	}

	/**
	 * Sets adjusting around the selection as a mouse press and release do, so a listener sees one
	 * final event with getValueIsAdjusting false.
	 */
	private static void click(JList<?> list, int index) {
		list.setValueIsAdjusting(true);
		list.setSelectedIndex(index);
		list.setValueIsAdjusting(false);
	}
}
