package edu.asu.jmars.layer.roi;

import edu.asu.jmars.layer.DataReceiver;
import edu.asu.jmars.layer.Layer;

import java.awt.geom.Path2D;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The ROIs of the parameter block's local file that pass its filters (only campaign ROIs when it asks for
 * them). Every view request gets them all.
 * <p>
 * The file holds "key = value" lines and comment lines starting with '#'; each "id" line begins the next ROI. The keys:
 * id, owner, title, description, campaign, lsLow, lsHigh, ltLow, ltHigh, minRoll, maxRoll, irBand, visBand,
 * maxIRsumming, maxVISsumming, expires (as {@link ROI#EXPIRES_FORMAT}), repeated, highPriority, active
 * (true/false), instructions, and poly: the outline's corners as "lon lat" pairs (degrees east and north),
 * separated by commas.
 */
public class ROILayer extends Layer {
	/**
	 * Only update changes this list after construction, and only by replacing entries, so its size
	 * is fixed once the constructor returns.
	 */
	private final List<ROI> rois = new ArrayList<ROI>();

	public ROILayer(ROIDialogParameterBlock pars) throws IOException {
		// Without a local file the layer holds no ROIs and nothing is read.
		if (pars.localFile == null) {
			return;
		}
		for (ROI roi : read(pars.localFile)) {
			// With campaignROIs set, an ROI without a campaign is dropped. Every filter must also
			// pass, and because &= does not short-circuit, all filters are asked even after one
			// fails.
			boolean show = !pars.campaignROIs || roi.getCampaign() != null;
			for (ROIFilter filter : pars.filters) {
				show &= filter.show(roi);
			}
			if (show) {
				rois.add(roi);
			}
		}
	}

	/**
	 * A copy, so views can walk it while update replaces entries under the lock.
	 */
	public synchronized List<ROI> getROIs() {
		return new ArrayList<ROI>(rois);
	}

	/** Puts the edited ROI in place of the one with its id, and hands the ROIs to the views. */
	public void update(ROI edited) {
		synchronized (this) {
			for (int i = 0; i < rois.size(); i++) {
				// The loop does not stop at the first match, so every ROI with this id is
				// replaced.
				if (rois.get(i).getId() == edited.getId()) {
					rois.set(i, edited);
				}
			}
		}
		// Runs outside the lock, with a copy taken after the replacement, so the views are called
		// without this layer's lock held.
		broadcast(getROIs());
	}

	/**
	 * Every request gets the full list, whatever it asks for.
	 */
	public void receiveRequest(Object layerRequest, DataReceiver requester) {
		requester.receiveData(getROIs());
	}

	static List<ROI> read(File file) throws IOException {
		List<ROI> read = new ArrayList<ROI>();
		// One format per read, since a SimpleDateFormat must not be shared between threads.
		SimpleDateFormat dates = new SimpleDateFormat(ROI.EXPIRES_FORMAT);
		try (BufferedReader lines = new BufferedReader(new FileReader(file))) {
			ROI roi = null;
			// Blank and comment lines are counted too, so error messages give the line number as
			// it appears in the file.
			int n = 0;
			for (String line; (line = lines.readLine()) != null;) {
				n++;
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				int eq = line.indexOf('=');
				// A line without '=' is all key with an empty value. Only "id" gets past this, and
				// Integer.parseInt("") then throws NumberFormatException.
				String key = eq < 0 ? line : line.substring(0, eq).trim();
				String value = eq < 0 ? "" : line.substring(eq + 1).trim();
				if (key.equals("id")) {
					// Each id line starts a new ROI that takes the keys after it; a repeated id
					// gives two ROIs.
					read.add(roi = new ROI(Integer.parseInt(value)));
					continue;
				}
				// Keys before the first id, and lines lacking '=', stop the read with the line
				// number.
				if (roi == null || eq < 0) {
					throw new IOException(file + " line " + n + ": expected id = number or key = value");
				}
				switch (key) {
				case "owner": roi.setOwner(value); break;
				case "title": roi.setTitle(value); break;
				case "description": roi.setDescription(value); break;
				case "campaign": roi.setCampaign(value); break;
				// Limits are kept as text; a non-number is only reported later by the ROI's
				// getErrors.
				case "lsLow": roi.setLsLowText(value); break;
				case "lsHigh": roi.setLsHighText(value); break;
				case "ltLow": roi.setLtLowText(value); break;
				case "ltHigh": roi.setLtHighText(value); break;
				case "minRoll": roi.setMinRollText(value); break;
				case "maxRoll": roi.setMaxRollText(value); break;
				case "irBand": roi.setIrBand(value); break;
				case "visBand": roi.setVisBand(value); break;
				// A non-number here throws NumberFormatException, not IOException.
				case "maxIRsumming": roi.setMaxIRsumming(Integer.valueOf(value)); break;
				case "maxVISsumming": roi.setMaxVISsumming(Integer.valueOf(value)); break;
				// Anything but "true" (in any case) is false.
				case "repeated": roi.setRepeatedObservation(Boolean.parseBoolean(value)); break;
				case "highPriority": roi.setHighPriority(Boolean.parseBoolean(value)); break;
				case "active": roi.setActive(Boolean.parseBoolean(value)); break;
				case "instructions": roi.setSpecialInstr(value); break;
				case "expires":
					try {
						// parse reads a date from the start of the value and ignores any text
						// after it.
						roi.setExpires(dates.parse(value));
					} catch (ParseException e) {
						throw new IOException(file + " line " + n + ": " + e.getMessage());
					}
					break;
				case "poly":
					Path2D.Double poly = new Path2D.Double();
					// For example, "10 -5, 12 -5, 12 -3" gives three corners, and closePath joins
					// the last back to the first.
					for (String corner : value.split(",")) {
						String[] lonLat = corner.trim().split("\\s+");
						double lon = Double.parseDouble(lonLat[0]), lat = Double.parseDouble(lonLat[1]);
						if (poly.getCurrentPoint() == null) {
							poly.moveTo(lon, lat);
						} else {
							poly.lineTo(lon, lat);
						}
					}
					poly.closePath();
					roi.setPoly(poly);
					break;
				default:
					// An unknown key fails the whole read; it is not skipped.
					throw new IOException(file + " line " + n + ": unknown key " + key);
				}
			}
		}
		return read;
	}
}
