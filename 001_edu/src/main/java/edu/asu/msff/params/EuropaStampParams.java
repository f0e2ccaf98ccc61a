/*
 * Reuses the Jupiter stamp settings, with whereClause set to target = 'EUROPA' and the instrument
 * name set to EUROPA.
 */
package edu.asu.msff.params;

public class EuropaStampParams extends JupiterStampParams {
	public EuropaStampParams() {
		whereClause = "target = 'EUROPA'";
		instrumentName = "EUROPA";
	}
	
	@Override
	public StampParams newInstance(boolean internal) { return new EuropaStampParams(); }
}
