/*
 * Holds one or more spectra that share a single x axis. x holds the axis values, and each array in
 * ys holds one spectrum's y values, returned by getY(i). The spectrum length is taken from x.
 */
package net.ralnono.layer.traverse;

import java.util.List;

class SpectraDataImpl implements SpectraFileData {
	double[] x;
	List<double[]> ys;

	public SpectraDataImpl(double[] x, List<double[]> ys) {
		super();
		this.x = x;
		this.ys = ys;
	}

	@Override
	public int getSpectraCount() {
		return ys.size();
	}

	@Override
	public int getSpectraLength() {
		return x.length;
	}

	@Override
	public double[] getX() {
		return x;
	}

	@Override
	public double[] getY(int index) {
		return ys.get(index);
	}

	@Override
	public String toString() {
		// Writes "length x count", then the x row, then one row per spectrum, with each value
		// followed by a comma and a space.
		StringBuffer sb = new StringBuffer();
		sb.append(getSpectraLength() + " x " + getSpectraCount() + "\n");
		sb.append(arrayToString(getX()) + "\n");
		for (int i = 0; i < getSpectraCount(); i++) {
			sb.append(arrayToString(getY(i)) + "\n");
		}
		return sb.toString();
	}

	private String arrayToString(double[] dd) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < dd.length; i++) {
			sb.append(dd[i] + ", ");
		}
		return sb.toString();
	}
}
