/*
 * Checks the messages from getErrors for the Ls, local-time and roll limits given as text, for a
 * blank title and for unknown band names. The messages come in a fixed order: Ls, local time, then
 * roll, with min before max.
 */
package edu.asu.jmars.layer.roi;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class ROITest {
	/**
	 * Each ROI is titled Gusev so that only limit errors show, and a null limit is left open.
	 */
	private static ROI roi(String lsLow, String lsHigh, String ltLow, String ltHigh, String minRoll, String maxRoll) {
		ROI roi = new ROI(1);
		roi.setTitle("Gusev");
		roi.setLsLowText(lsLow);
		roi.setLsHighText(lsHigh);
		roi.setLtLowText(ltLow);
		roi.setLtHighText(ltHigh);
		roi.setMinRollText(minRoll);
		roi.setMaxRollText(maxRoll);
		return roi;
	}

	@Test
	public void limitsWithinRangeAndWrappingAreRight() {
		// a season across Ls 0 and a night across midnight; limits left open; the ends of each range
		assertEquals(Arrays.asList(), roi("300", "30", "22", "2", "-90", "90").getErrors());
		// These are the ends of each range; max roll -90 is allowed because the min is open.
		assertEquals(Arrays.asList(), roi(null, "360", "0", null, null, "-90").getErrors());
	}

	@Test
	public void limitsOutOfRangeOrNotNumbers() {
		// An empty string counts as not a number, unlike null, and 360.5 lies just past the Ls
		// range.
		assertEquals(Arrays.asList("Ls min is not a number", "Ls max must be from 0 to 360",
				"Local Time min must be from 0 to 24", "Local Time max is not a number",
				"Roll Angle min must be from -90 to 90", "Roll Angle max is not a number"),
				roi("abc", "360.5", "-1", "2pm", "-91", "").getErrors());
	}

	@Test
	public void rollMinAboveMax() {
		// Both values are in range, so only their order is wrong.
		assertEquals(Arrays.asList("Roll Angle min is above max"), roi(null, null, null, null, "20", "10").getErrors());
	}

	@Test
	public void titleAndBands() {
		ROI roi = roi(null, null, null, null, null, null);
		roi.setTitle(" ");
		roi.setIrBand("Day+Night");
		roi.setVisBand("Band 3");
		// A title of a single space counts as missing, while Day+Night for IR and Band 3 for VIS
		// are accepted.
		assertEquals(Arrays.asList("Title is required"), roi.getErrors());
		roi.setTitle("Gusev");
		roi.setIrBand("Band 3");
		roi.setVisBand("Day");
		assertEquals(Arrays.asList("Unknown IR band configuration Band 3", "Unknown VIS band configuration Day"),
				roi.getErrors());
	}
}
