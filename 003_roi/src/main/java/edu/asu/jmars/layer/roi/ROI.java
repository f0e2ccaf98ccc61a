/*
 * Holds one region of interest's outline and planning fields, mostly behind getters and setters
 * that store values without checking them. getErrors does the checking. It requires a title and
 * parses each limit text with number, checking its range and, for the roll angle only, the order
 * of min and max. It also looks up the IR and VIS band names in ObsBandCfgs.
 */
package edu.asu.jmars.layer.roi;

import edu.asu.jmars.layer.ObsBandCfgs;

import java.awt.Shape;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A THEMIS region of interest: an outline on the map (degrees east, degrees north) with what to image there
 * and when. The Ls, local-time and roll limits keep the user's text; {@link #getErrors()} tells what is wrong.
 */
public class ROI {
	/** How expiration dates are written. */
	public static final String EXPIRES_FORMAT = "yyyy-MM-dd";
	/** The IR summing choices. */
	public static final Integer[] SUM_OPTIONS = {1, 2, 4};
	/** The VIS summing choices. */
	public static final Integer[] VIS_SUM_OPTIONS = {1, 2, 4, 8};

	/**
	 * The id is fixed at construction, has no setter and starts toString.
	 */
	private final int id;
	private Shape poly;
	private String owner, title, description, campaign, specialInstr;
	/**
	 * These six texts are kept as typed, empty strings included; null means the limit is not given
	 * and raises no error.
	 */
	private String lsLowText, lsHighText, ltLowText, ltHighText, minRollText, maxRollText;
	private String irBand, visBand;
	/**
	 * active starts true, so a new ROI passes LocalROIFactory's ActiveFilter until it is set
	 * otherwise.
	 */
	private boolean repeatedObservation, highPriority, active = true;
	/**
	 * Unlike the boolean flags these may be null.
	 */
	private Integer maxIRsumming, maxVISsumming;
	private Date expires;

	public ROI(int id) {
		this.id = id;
	}

	/** The problems that keep this ROI from being planned; empty when there are none. */
	public List<String> getErrors() {
		// Errors come in a fixed order: title, Ls, local time, roll, IR band, VIS band, with each
		// limit's min before its max.
		List<String> errors = new ArrayList<String>();
		if (title == null || title.trim().length() == 0) {
			errors.add("Title is required");
		}
		// Ls and local time wrap around (a season across Ls 0, a night across midnight): min may be above max
		limit(errors, "Ls", lsLowText, lsHighText, 0, 360, false);
		limit(errors, "Local Time", ltLowText, ltHighText, 0, 24, false);
		// Roll is the only ordered limit: min "30" with max "-10" adds "Roll Angle min is above
		// max", while Ls min "350" with max "20" adds nothing.
		limit(errors, "Roll Angle", minRollText, maxRollText, -90, 90, true);
		// "Day+Night" is accepted as an IR band without a lookup. The lookups load ObsBandCfgs on
		// first use and can throw BandCfgLoadException out of getErrors.
		if (irBand != null && irBand.length() > 0 && !irBand.equals("Day+Night")
				&& !ObsBandCfgs.getIrBandCfgsMap().containsKey(irBand)) {
			errors.add("Unknown IR band configuration " + irBand);
		}
		if (visBand != null && visBand.length() > 0 && !ObsBandCfgs.getVisBandCfgsMap().containsKey(visBand)) {
			errors.add("Unknown VIS band configuration " + visBand);
		}
		return errors;
	}

	private static void limit(List<String> errors, String name, String minText, String maxText,
			double lowest, double highest, boolean ordered) {
		// A min or max that is missing or wrong comes back null and the order check is then
		// skipped, so one bad value gives one error, not two.
		Double min = number(errors, name + " min", minText, lowest, highest);
		Double max = number(errors, name + " max", maxText, lowest, highest);
		if (ordered && min != null && max != null && min > max) {
			errors.add(name + " min is above max");
		}
	}

	/** The text's value, null when it is not given or not right (then the error is added). */
	private static Double number(List<String> errors, String name, String text, double lowest, double highest) {
		// Null text is not an error, but an empty string fails parseDouble and is reported as not
		// a number.
		if (text == null) {
			return null;
		}
		double value;
		try {
			// parseDouble ignores leading and trailing spaces, so " 45 " reads as 45.
			value = Double.parseDouble(text);
		} catch (NumberFormatException e) {
			errors.add(name + " is not a number");
			return null;
		}
		if (value < lowest || value > highest) {
			// Bounds are inclusive (360 and 24 pass) and print as ints: a roll min of "100" gives
			// "Roll Angle min must be from -90 to 90".
			errors.add(name + " must be from " + (int) lowest + " to " + (int) highest);
			return null;
		}
		return value;
	}

	public String toString() {
		// A null title prints as "null", e.g. "7: null".
		return id + ": " + title;
	}

	public int getId() {return id;}
	public Shape getPoly() {return poly;}
	public void setPoly(Shape poly) {this.poly = poly;}
	public String getOwner() {return owner;}
	public void setOwner(String owner) {this.owner = owner;}
	public String getTitle() {return title;}
	public void setTitle(String title) {this.title = title;}
	public String getDescription() {return description;}
	public void setDescription(String description) {this.description = description;}
	public String getCampaign() {return campaign;}
	public void setCampaign(String campaign) {this.campaign = campaign;}
	public String getSpecialInstr() {return specialInstr;}
	public void setSpecialInstr(String specialInstr) {this.specialInstr = specialInstr;}
	public String getLsLowText() {return lsLowText;}
	public void setLsLowText(String lsLowText) {this.lsLowText = lsLowText;}
	public String getLsHighText() {return lsHighText;}
	public void setLsHighText(String lsHighText) {this.lsHighText = lsHighText;}
	public String getLtLowText() {return ltLowText;}
	public void setLtLowText(String ltLowText) {this.ltLowText = ltLowText;}
	public String getLtHighText() {return ltHighText;}
	public void setLtHighText(String ltHighText) {this.ltHighText = ltHighText;}
	public String getMinRollText() {return minRollText;}
	public void setMinRollText(String minRollText) {this.minRollText = minRollText;}
	public String getMaxRollText() {return maxRollText;}
	public void setMaxRollText(String maxRollText) {this.maxRollText = maxRollText;}
	public String getIrBand() {return irBand;}
	public void setIrBand(String irBand) {this.irBand = irBand;}
	public String getVisBand() {return visBand;}
	public void setVisBand(String visBand) {this.visBand = visBand;}
	public boolean isRepeatedObservation() {return repeatedObservation;}
	public void setRepeatedObservation(boolean repeatedObservation) {this.repeatedObservation = repeatedObservation;}
	public boolean isHighPriority() {return highPriority;}
	public void setHighPriority(boolean highPriority) {this.highPriority = highPriority;}
	public boolean isActive() {return active;}
	public void setActive(boolean active) {this.active = active;}
	public Integer getMaxIRsumming() {return maxIRsumming;}
	public void setMaxIRsumming(Integer maxIRsumming) {this.maxIRsumming = maxIRsumming;}
	public Integer getMaxVISsumming() {return maxVISsumming;}
	public void setMaxVISsumming(Integer maxVISsumming) {this.maxVISsumming = maxVISsumming;}
	public Date getExpires() {return expires;}
	public void setExpires(Date expires) {this.expires = expires;}
}
