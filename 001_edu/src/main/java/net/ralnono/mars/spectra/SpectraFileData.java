/*
 * Read-only view of several spectra sampled on one shared x axis.
 */
package net.ralnono.mars.spectra;

public interface SpectraFileData {
	public int getSpectraCount();
	public int getSpectraLength();
	public double[] getX();
	public double[] getY(int index);
}
