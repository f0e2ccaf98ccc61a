/*
 * Read access to several spectra sharing one x axis, with each spectrum fetched by index.
 */
package net.ralnono.layer.traverse;

public interface SpectraFileData {
	int getSpectraCount();
	int getSpectraLength();
	double[] getX();
	double[] getY(int index);
}
