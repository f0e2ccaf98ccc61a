/*
 * Read access to per-element oxide names, percentages and uncertainties, matched by index.
 */
package net.ralnono.layer.traverse;

public interface ConcentrationFileData {
	int getElementCount();
	String[] getOxides();
	double[] getPercentage();
	double[] getUncertainty();
}
