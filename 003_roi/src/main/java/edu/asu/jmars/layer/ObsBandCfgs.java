package edu.asu.jmars.layer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.IntStream;

/**
 * The THEMIS VIS and IR band configurations, by name in the order of themis_band_cfgs.txt, which ships
 * beside this class.
 */
public class ObsBandCfgs {
	/**
	 * Stays null until a load succeeds, so after a failure the next call reads the file again.
	 */
	private static Map<String, Map<String, BandCfg>> cfgs;

	/** @throws BandCfgLoadException when the configurations cannot be read */
	public static Map<String, BandCfg> getVisBandCfgsMap() throws BandCfgLoadException {
		// Returns the same cached map on every call.
		return load().get("VIS");
	}

	/** @throws BandCfgLoadException when the configurations cannot be read */
	public static Map<String, BandCfg> getIrBandCfgsMap() throws BandCfgLoadException {
		return load().get("IR");
	}

	/**
	 * Synchronized, so concurrent first calls read the file only once.
	 */
	private static synchronized Map<String, Map<String, BandCfg>> load() {
		if (cfgs != null) {
			return cfgs;
		}
		// The LinkedHashMaps keep the configurations in file order.
		Map<String, Map<String, BandCfg>> read = new HashMap<String, Map<String, BandCfg>>();
		read.put("VIS", new LinkedHashMap<String, BandCfg>());
		read.put("IR", new LinkedHashMap<String, BandCfg>());
		Map<String, double[]> wavelengths = new HashMap<String, double[]>();
		try (InputStream in = ObsBandCfgs.class.getResourceAsStream("themis_band_cfgs.txt")) {
			if (in == null) {
				throw new IOException("themis_band_cfgs.txt is missing");
			}
			BufferedReader lines = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			for (String line; (line = lines.readLine()) != null;) {
				if (line.startsWith("#") || line.trim().isEmpty()) {
					continue;
				}
				// Columns are tab-separated: instrument (VIS or IR), name, comma-separated band
				// numbers, description. A "wavelengths" line holds instrument and centres instead.
				String[] cols = line.split("\t");
				if (cols[0].equals("wavelengths")) {
					wavelengths.put(cols[1], Arrays.stream(cols[2].split(",")).mapToDouble(Double::parseDouble).toArray());
					continue;
				}
				int mask = 0;
				for (String band : cols[2].split(",")) {
					// Band n sets bit n-1, for n from 1 to 32; e.g. "1,3,4" gives 0b1101 = 13.
					mask |= 1 << (Integer.parseInt(band.trim()) - 1);
				}
				BandCfg cfg = new BandCfg(cols[1], mask, cols[3]);
				// An instrument's wavelengths line must come before its configurations, otherwise
				// those get no wavelengths.
				double[] centres = wavelengths.get(cols[0]);
				if (centres != null) {
					// A band beyond the listed centres throws, and the whole load then fails.
					cfg.wavelengths = Arrays.stream(cfg.getBands()).mapToDouble(b -> centres[b - 1]).toArray();
				}
				// An instrument other than VIS or IR hits a null map and fails the load. A
				// repeated name replaces the earlier entry but keeps its position.
				read.get(cols[0]).put(cfg.name, cfg);
			}
		} catch (IOException | RuntimeException e) {
			throw new BandCfgLoadException("Cannot read the THEMIS band configurations: " + e, e);
		}
		// Stored only after the whole file is read, so a failure never leaves a partial cache.
		return cfgs = read;
	}

	/** One band configuration: its name, its number (the band mask: band n is bit n-1) and description. */
	public static class BandCfg {
		private final String name;
		private final int bandCfg;
		private final String description;
		private double[] wavelengths;

		public BandCfg(String name, int bandCfg, String description) {
			this.name = name;
			this.bandCfg = bandCfg;
			this.description = description;
		}

		public int getBandCfg() {
			return bandCfg;
		}

		public String getDescription() {
			return description;
		}

		/** The band numbers, from 1. */
		public int[] getBands() {
			// Bit positions are checked in ascending order; mask 13 gives {1, 3, 4}.
			return IntStream.rangeClosed(1, Integer.SIZE).filter(b -> (bandCfg & (1 << (b - 1))) != 0).toArray();
		}

		/** The bands' centre wavelengths in micrometres, or null when not known. */
		public double[] getWavelengths() {
			return wavelengths;
		}
	}
}
