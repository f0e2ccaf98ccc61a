/*
 * Holds one concentration result as three parallel arrays indexed by element: oxide name,
 * percentage and uncertainty. The arrays are kept as passed in, and the element count comes from
 * the oxide array alone.
 */
package net.ralnono.layer.traverse;

class ConcentrationDataImpl implements ConcentrationFileData {
	String[] oxides;
	double[] percentage;
	double[] uncertainty;

	public ConcentrationDataImpl(String[] oxides, double[] percentage,
			double[] uncertainty) {
		super();
		this.oxides = oxides;
		this.percentage = percentage;
		this.uncertainty = uncertainty;
	}

	@Override
	public int getElementCount() {
		return oxides.length;
	}

	@Override
	public String[] getOxides() {
		return oxides;
	}

	@Override
	public double[] getPercentage() {
		return percentage;
	}

	@Override
	public double[] getUncertainty() {
		return uncertainty;
	}

	@Override
	public String toString() {
		// Builds one line per element as name - percentage - uncertainty, for example SiO2 - 45.1
		// - 0.5. The uncertainty array therefore needs at least as many entries as the oxide
		// array.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < getElementCount(); i++) {
			sb.append(oxides[i] + " - " + percentage[i] + " - "
					+ uncertainty[i] + "\n");
		}
		return sb.toString();
	}
}
