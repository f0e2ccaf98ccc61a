/*
 * Models an instrument that looks from the Odyssey craft's current position straight back toward
 * the coordinate origin, as a unit vector.
 */
package edu.asu.jmars.layer.util;

import edu.asu.jmars.util.HVector;

public class Themis implements Instrument {
	private Odyssey craft;

	public Themis(Odyssey ody) {
		this.craft = ody;
	}

	public boolean getLook(double et, HVector dir) {
		if (craft.getPosVel(et, dir, null)) {
			dir.negate();
			dir.normalize();
			return true;
		}
		return false;
	}

	public Spacecraft getSpacecraft() {
		return craft;
	}
}
