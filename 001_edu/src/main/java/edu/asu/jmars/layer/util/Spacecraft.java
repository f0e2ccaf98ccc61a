package edu.asu.jmars.layer.util;

import edu.asu.jmars.util.HVector;

/** A spacecraft is an object in space that provides a
 * function for getting its state at a given time.
 */
public interface Spacecraft {
	/** Get the position and/or velocity of a spacefaring
	 * entity at a given time. Note that this may be called
	 * outside of the valid time range of the spacecraft.
	 * It is the responsibility of the implementor to
	 * decide how much data is available.
	 * 
	 * @return false if unable to achieve the spacecraft state
	 */
	public boolean getPosVel(double et, HVector pos, HVector vel);
}
