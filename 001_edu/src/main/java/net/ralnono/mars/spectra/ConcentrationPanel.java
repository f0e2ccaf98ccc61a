/*
 * Swing panel that shows oxide percentages as a 3D pie chart with JFreeChart. The constructor
 * fills the dataset with three sample slices and builds the chart on that same dataset instance.
 * setData then retitles the chart and replaces every slice with one slice per oxide.
 */
package net.ralnono.mars.spectra;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PiePlot3D;
import org.jfree.data.general.DefaultPieDataset;

class ConcentrationPanel extends JPanel {	
	ChartPanel chartPanel;
	DefaultPieDataset dataset = new DefaultPieDataset();
	JFreeChart chart;
		
	public ConcentrationPanel() {
		
		dataset.setValue("Linux", 29);
		dataset.setValue("Mac", 20);
		dataset.setValue("Windows", 51);
		
		chart = ChartFactory.createPieChart3D("Concentration", dataset, true, true, false);
		PiePlot3D plot = (PiePlot3D) chart.getPlot();
		plot.setStartAngle(290);
		plot.setCircular(true);
		plot.setForegroundAlpha(0.5f);
		chartPanel = new ChartPanel(chart);
		setLayout(new BorderLayout());
		add(chartPanel, BorderLayout.CENTER);
	}
	
	
	public void setData(String title, ConcentrationFileData data) {
		chart.setTitle(title);
		dataset.clear();
		for (int i=0 ;i<data.getElementCount();i++) {
			// Oxide names are used as slice keys, so a repeated name overwrites its earlier slice
			// instead of adding a new one.
			dataset.setValue(data.getOxides()[i], data.getPercentage()[i]);
		}
	}
}
