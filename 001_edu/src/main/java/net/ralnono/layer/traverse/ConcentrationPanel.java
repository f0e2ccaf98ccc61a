/*
 * Shows a ConcentrationFileData as a 3D pie chart. The constructor builds the chart once around
 * one dataset holding a "No Data" slice. setData then changes the title, clears that same dataset
 * and refills it, so the existing chart redraws without being rebuilt.
 */
package net.ralnono.layer.traverse;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PiePlot3D;
import org.jfree.data.general.DefaultPieDataset;

class ConcentrationPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	ChartPanel chartPanel;
	DefaultPieDataset dataset = new DefaultPieDataset();

	JFreeChart chart;

	public ConcentrationPanel() {
		super();
        dataset.setValue("No Data", 100);
        chart = ChartFactory.createPieChart3D(
                  "Concentration for [NoData]",   // chart title
                  dataset,          // data
                  true,              // include legend
                  true,
                  false
              );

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
		if(data==null){
			// Null data gives a single slice of value 0 whose label is the message.
			dataset.setValue("The data is not available.  Please use Eval layer to estimate the data.", 0);
		}
		else{
			for(int i=0;i<data.getElementCount();i++){
				// Each slice key is the name plus its percentage, so SiO2 with 45.1 gives
				// "SiO2(45.1%)". A repeated key replaces the earlier slice's value.
				dataset.setValue(data.getOxides()[i]+"("+data.getPercentage()[i]+"%)", data.getPercentage()[i]);
			}
		}
	}
}
