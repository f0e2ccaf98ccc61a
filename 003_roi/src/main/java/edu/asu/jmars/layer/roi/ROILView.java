/*
 * Holds the layer's ROIs in one DefaultListModel that both the drawing and the focus panel's JList
 * read. receiveData updates that model and redraws. In the main view, a selection change loads the
 * ROI into the attribute panel and redraws so the highlight moves.
 */
package edu.asu.jmars.layer.roi;

import edu.asu.jmars.layer.FocusPanel;
import edu.asu.jmars.layer.Layer;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Outlines the layer's ROIs with their titles, the selected one in yellow. The main view's focus panel lists
 * the ROIs and shows the selected one in an {@link ROIAttrPanel}, whose edits go to the layer.
 */
public class ROILView extends Layer.LView {
	private static final long serialVersionUID = 1L;
	final ROILayer layer;
	final DefaultListModel<ROI> rois = new DefaultListModel<ROI>();
	final JList<ROI> list = new JList<ROI>(rois);
	final ROIAttrPanel attrPanel = new ROIAttrPanel();

	/**
	 * Only a view built with main true gets the listener and focus panel; elsewhere the list is
	 * never selected, so every outline is white.
	 */
	public ROILView(ROILayer layer, boolean main) {
		super(layer);
		this.layer = layer;
		if (main) {
			list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			list.setVisibleRowCount(6);
			list.addListSelectionListener(e -> {
				ROI roi = list.getSelectedValue();
				if (roi == null) {
					attrPanel.clear();
				} else {
					attrPanel.setValue(roi);
				}
				attrPanel.setEnabled(roi != null);
				draw();
			});
			// The attribute panel starts empty and disabled until an ROI is selected.
			attrPanel.clear();
			attrPanel.setEnabled(false);
			attrPanel.addActionListener(e -> layer.update(attrPanel.getValue()));
			JPanel panel = new JPanel(new BorderLayout());
			panel.add(new JScrollPane(list), BorderLayout.NORTH);
			panel.add(new JScrollPane(attrPanel), BorderLayout.CENTER);
			focusPanel = new FocusPanel(this, true);
			focusPanel.add("ROIs", panel);
		}
	}

	/**
	 * The request is the rectangle itself, and receiveData expects the layer to answer with a List
	 * of ROI.
	 */
	protected Object createRequest(Rectangle2D where) {
		return where;
	}

	@SuppressWarnings("unchecked")
	public void receiveData(Object layerData) {
		List<ROI> data = (List<ROI>) layerData;
		// The selection follows the row index, not the ROI: if the layer returns the same number
		// of ROIs in a new order, the same row stays selected on a different ROI. Clearing in the
		// other branch removes the selected row.
		if (rois.size() == data.size()) {
			// the same ROIs, one perhaps edited: keep the selection
			for (int i = 0; i < data.size(); i++) {
				rois.set(i, data.get(i));
			}
		} else {
			rois.clear();
			rois.addAll(data);
		}
		draw();
	}

	private void draw() {
		if (!isAlive()) {
			return;
		}
		clearOffScreen();
		Graphics2D g2 = getOffScreenG2();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// The width is twice the projection's pixel size, so the outline stays about two screen
		// pixels wide at any zoom.
		g2.setStroke(new BasicStroke((float) getProj().getPixelSize().getWidth() * 2));
		Graphics2D labels = getOffScreenG2Direct();
		for (int i = 0; i < rois.size(); i++) {
			ROI roi = rois.get(i);
			if (roi.getPoly() == null) {
				continue;
			}
			Color color = list.isSelectedIndex(i) ? Color.yellow : Color.white;
			g2.setColor(color);
			g2.draw(roi.getPoly());
			Rectangle2D bounds = roi.getPoly().getBounds2D();
			// Titles go on the direct graphics at the screen point of the outline's top-left
			// corner (min x, max y), 4 pixels above it.
			Point2D at = getProj().world.toScreen(bounds.getMinX(), bounds.getMaxY());
			labels.setColor(color);
			labels.drawString(String.valueOf(roi.getTitle()), (float) at.getX(), (float) at.getY() - 4);
		}
		g2.dispose();
		labels.dispose();
		repaint();
	}

	public String getName() {
		return "THEMIS ROIs";
	}
}
