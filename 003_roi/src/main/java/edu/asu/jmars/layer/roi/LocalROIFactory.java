/*
 * Builds the options dialog for a local ROI file and turns the user's choices into an
 * ROIDialogParameterBlock: the file path, a list of ROIFilter objects and the campaign-only flag.
 * Each filter's show method decides for one ROI whether it is displayed. ActiveFilter checks the
 * active flag, and BandFilter compares an IR or VIS band name.
 */
package edu.asu.jmars.layer.roi;

import edu.asu.jmars.layer.BandCfgLoadException;
import edu.asu.jmars.layer.ObsBandCfgs;

import java.awt.GridLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Makes the ROI layer from a local ROI file (the format that {@link ROILayer} reads); its dialog chooses the
 * file, the filters and whether to show only campaign ROIs.
 */
public class LocalROIFactory extends ROIFactory {
	public LocalROIFactory() {
		type = "roi";
	}

	/**
	 * Returns null when the dialog is cancelled or closed. Otherwise a filter is added only for
	 * each choice made, so with nothing chosen the list is empty. The VIS choices come from
	 * ObsBandCfgs, whose BandCfgLoadException passes out of this method when the configurations
	 * cannot be read.
	 */
	public ROIDialogParameterBlock getParsThruDialog() throws BandCfgLoadException {
		JTextField file = new JTextField(30);
		JButton browse = new JButton("Browse...");
		browse.addActionListener(e -> {
			// The chooser opens at the path already typed, and a chosen file replaces the field's
			// text.
			JFileChooser chooser = new JFileChooser(file.getText());
			if (chooser.showOpenDialog(file) == JFileChooser.APPROVE_OPTION) {
				file.setText(chooser.getSelectedFile().getPath());
			}
		});
		JCheckBox active = new JCheckBox("Active ROIs only");
		ROIAttrPanel.BandPanel ir = new ROIAttrPanel.BandPanel(ROIAttrPanel.createIRBands(), true);
		ROIAttrPanel.BandPanel vis = new ROIAttrPanel.BandPanel(ObsBandCfgs.getVisBandCfgsMap(), true);
		JCheckBox campaign = new JCheckBox("Campaign ROIs only");
		JPanel panel = new JPanel(new GridLayout(0, 2, 4, 4));
		panel.add(new JLabel("ROI file"));
		panel.add(file);
		// The empty label fills the first column so that Browse sits under the text field in the
		// two-column grid.
		panel.add(new JLabel());
		panel.add(browse);
		panel.add(new JLabel("IR band"));
		panel.add(ir);
		panel.add(new JLabel("VIS band"));
		panel.add(vis);
		panel.add(active);
		panel.add(campaign);
		if (JOptionPane.showConfirmDialog(null, panel, getName(), JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
			return null;
		}
		List<ROIFilter> filters = new ArrayList<ROIFilter>();
		if (active.isSelected()) {
			filters.add(new ActiveFilter());
		}
		if (ir.getValue() != null && ir.getValue().length() > 0) {
			filters.add(new BandFilter(true, ir.getValue()));
		}
		if (vis.getValue() != null && vis.getValue().length() > 0) {
			filters.add(new BandFilter(false, vis.getValue()));
		}
		return new ROIDialogParameterBlock(new File(file.getText().trim()), filters, campaign.isSelected());
	}

	/** Shows the active ROIs. */
	static class ActiveFilter implements ROIFilter {
		private static final long serialVersionUID = 1L;

		public boolean show(ROI roi) {
			return roi.isActive();
		}
	}

	/** Shows the ROIs with the given IR (or VIS) band configuration. */
	static class BandFilter implements ROIFilter {
		private static final long serialVersionUID = 1L;
		private final boolean ir;
		private final String band;

		BandFilter(boolean ir, String band) {
			this.ir = ir;
			this.band = band;
		}

		public boolean show(ROI roi) {
			// An ROI with no band of that kind gives false, since equals on null is false.
			return band.equals(ir ? roi.getIrBand() : roi.getVisBand());
		}
	}
}
