package edu.asu.jmars.layer.util;

import edu.asu.jmars.util.HVector;

/** An instrument is something that mounts to a spacecraft and looks at
 * a target. This is a simple interface to something that can operate
 * with our spacecraft interface.
 */
public interface Instrument {
	/**
	 * Returns the spacecraft this instrument is mounted on; getLook writes its result into the
	 * caller's vector.
	 */
	public Spacecraft getSpacecraft();

	/** Get a look direction for the specified time.
	 * @return false if unable to achieve the instrument state
	 */
	public boolean getLook(double et, HVector v);
}
