/*
 * Jupiter stamp settings narrowed to rows whose target is CALLISTO, with matching newInstance.
 */
package edu.asu.msff.params;

public class CallistoStampParams extends JupiterStampParams {
	
	public CallistoStampParams() {
		whereClause = "target = 'CALLISTO'";
		instrumentName="CALLISTO";
	}
	
	public StampParams newInstance(boolean internalUser) {
		return new CallistoStampParams();
	}
}
