/*
 * Restricts the Jupiter stamp settings to Ganymede through a target where clause and instrument
 * name.
 */
package edu.asu.msff.params;

public class GanymedeStampParams extends JupiterStampParams {
	
	public GanymedeStampParams() {
		super();
		this.whereClause = "target = 'GANYMEDE'";
		this.instrumentName = "GANYMEDE";
	}
	
	@Override
	public StampParams newInstance(boolean internalUser) {
		return new GanymedeStampParams();
	}
}
