/*
 * Read-only view of a concentration table held as parallel per-oxide arrays.
 */
package net.ralnono.mars.spectra;

public interface ConcentrationFileData {
	public int getElementCount();
	public String[] getOxides();
	public double[] getPercentage();
	public double[] getUncertainty();
}
