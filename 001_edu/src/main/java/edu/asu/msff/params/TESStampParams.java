/*
 * Describes the TES observation table to the stamp search layer: which database, table, key,
 * footprint column and select list to use, and which search fields the user can filter on. The
 * constructor first adds hand-built Basic and Advanced fields and then a long run of Auto fields
 * through the mkFields overloads. Those overloads take their tooltip and description text from the
 * static fieldDescs list, which a static block loads from public.field_desc when the class loads.
 * Every field is then indexed by name in fieldMap. getSQL, getCountSQL and getIDfilter turn these
 * settings into SQL text, and getLayerParams adds the spectral plotting options.
 */
package edu.asu.msff.params;

import edu.asu.msff.DataField;
import edu.asu.msff.service.Database;
import edu.asu.msff.util.ResultData;
import edu.asu.msff.util.ResultRow;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Images, points and random ids are not served for this instrument, so the image-related overrides
 * return empty, null or zero results.
 */
public class TESStampParams extends GenericStampParams implements StampParams {

	/**
	 * Sets the per-instrument connection and table settings that the SQL builders below read
	 * through table1, primaryKey and jmarsFields.
	 */
	@Override
	protected void init() {
		// This is the same database number the static block passes to Database.executeQuery when
		// it loads the field descriptions.
		database = 15;
		instrumentName = "TES";
		primaryKey = "key";
		polygonCol = "fp";
		table1 = "tes_4_jmars";
		srid = "4326";
		// The list is pasted verbatim into getSQL's select list after the key columns, so every
		// entry must be a column name or expression valid against table1; the trailing space is
		// harmless there.
		jmarsFields = "obs_sclk, orbit_number, orbit_counter_keeper, instrument_time_count, mirror_pointing_angle, imc_count, observation_type," +
"scan_length, data_packet_type, schedule_type, spectrometer_gain, visual_bolometer_gain, preprocessor_detector_number," +
"detector_mask, observation_classification, mission_phase, intended_target, tes_sequence, neon_lamp_status, timing_accuracy," +
"classification_value, quality, hga_motion, solar_panel_motion, algor_patch, imc_patch, momentum_desaturation, equalization_table, "+
"primary_diagnostic_temperatures, fft_start_index, is_aerobrake, surface_pressure, nadir_temperature_profile," +
"co2_continuum_temp, spectral_surface_temperature, temperature_profile_residual, nadir_opacity, nadir_opacity_residual," +
"co2_downwelling_flux, total_downwelling_flux, temperature_profile_rating, atmospheric_opacity_rating, atmospheric_calibration_id," +
"temporal_integration_scan_number, raw_visual_bolometer, detector, raw_thermal_bolometer, calibrated_visual_bolometer," +
"lambert_albedo, bolometric_thermal_inertia, bolometric_brightness_temp, visual_bol_calibration_id, thermal_bol_calibration_id," +
"bolometric_inertia_rating, bolometer_lamp_anomaly, longitude, longitude_00, latitude, phase, emission, incidence, planetary_phase," +
"heliocentric_lon, sub_sc_lon, sub_sc_lon_00, sub_sc_lat, sub_solar_lon, sub_solar_lon_00, sub_solar_lat, target_distance," +
"height, altitude, local_time, solar_distance, angular_semidiameter, version_id, spectral_mask, compression_mode, detector_temperature," +
"target_temperature, spectral_thermal_inertia, radiance_calibration_id, major_phase_inversion, algor_risk, calibration_failure," +
"calibration_quality, spectrometer_noise, spectral_inertia_rating, detector_mask_problem, raw_radiance, calibrated_radiance," +
"emissivity, perc_bas1, perc_bas2, perc_hem, perc_dust1, perc_dust2, perc_ice1, perc_ice2, perc_bb, rms_error, tot_dust, tot_ice, hem_index," +
"lw_depth, sw_depth, lw_ratio ";
	}
	
	/**
	 * Builds a free-entry Auto field for column newName of table1, with no bounds and no choice
	 * list, attaches the given tip and description, appends it to fields and returns it so a
	 * caller can adjust it further.
	 */
	private DataField mkFields(Vector<DataField> fields, String newName, String oldName, String desc, String detailedDesc) {
		DataField newField = new DataField("Auto", oldName, table1, newName, newName, true, null, null, null,  false, true);
		newField.setFieldTip(desc);
		newField.setFieldDesc(detailedDesc);
		fields.add(newField);
		return newField;
	}
	
	/**
	 * Same as the five-argument form, except that the boolean flag is true only when options is
	 * null. For the scan-length call, passing {"", "1", "2"} yields a false flag and that choice
	 * list, the same shape as the hand-built Scan Length field.
	 */
	private DataField mkFields(Vector<DataField> fields, String newName, String oldName, String desc, String detailedDesc, String[] options) {
		DataField newField = new DataField("Auto", oldName, table1, newName, newName, options==null, null, null, options,  false, true);
		newField.setFieldTip(desc);
		newField.setFieldDesc(detailedDesc);
		fields.add(newField);
		return newField;
	}
	

	/**
	 * Looks up help text for oldName in the shared fieldDescs list and delegates to the
	 * five-argument form. The name match ignores case, and the first match wins. When nothing
	 * matches, or the static load failed, both texts stay as empty strings.
	 */
	private DataField mkFields(Vector<DataField> fields, String newName, String oldName) {
		String desc = "";
		String detailedDesc = "";
		for(FieldDesc fd:fieldDescs) {
			String name = oldName;
			// strip a trailing array index such as "[1]"
			if(name.endsWith("]")) name = name.substring(0, name.length()-3);
			// Only three characters are removed, so "best_fit_opacities[1]" is matched as
			// "best_fit_opacities". An index of two or more digits such as "[12]" would leave
			// "best_fit_opacities[" and find no entry.
			if(fd.name.equalsIgnoreCase(name)) {
				desc = fd.desc;
				detailedDesc = fd.fieldTip;
				break;
			}
		}
		// The stripped name is used only for the lookup; the field itself keeps the full oldName,
		// including its index.
		return mkFields(fields, newName, oldName, desc, detailedDesc);
	}
	
	/**
	 * Unlike the three-argument lookup, this one compares oldName unchanged, so an indexed name
	 * would not match its base entry.
	 */
	private DataField mkFields(Vector<DataField> fields, String newName, String oldName, String[] options) {
		String desc = "";
		String detailedDesc = "";
		for(FieldDesc fd:fieldDescs) {
			if(fd.name.equalsIgnoreCase(oldName)) {
				desc = fd.desc;
				detailedDesc = fd.fieldTip;
				break;
			}
		}
		return mkFields(fields, newName, oldName, desc, detailedDesc, options);
	}

	/**
	 * Builds an " AND (table.key in (...)) " filter from the comma separated id list.
	 */
	@Override
	public String getIDfilter() {
		DataField idList = fieldMap.get("idList");
		String vals = idList.getValue();

		// A null or blank id list yields an empty string, so appending the result never changes
		// the query.
		if( vals != null && vals.trim().length() >= 1 ){
			StringTokenizer st = new StringTokenizer(vals, ",");
			String formattedVals = "";
			while ( st.hasMoreTokens() ){
				String tok = st.nextToken().trim();
				// Blank tokens and tokens that do not parse as numbers are dropped. For example,
				// "12, abc, ,7" gives "12,7" and the clause " AND (tes_4_jmars.key in (12,7)) ".
				// If no token survives, the parentheses after "in" are left empty.
				if( tok.length() > 0 && isNumericId(tok) ) {
					if( formattedVals.length() > 0 )
						formattedVals += ",";
					formattedVals += tok;
				}
			}
			String query = " AND (" + table1 + "." + primaryKey;
			query += " in (" + formattedVals + ")) "; 
			return query;
		}
		return "";
	}

	/**
	 * Accepts whatever BigDecimal can parse, so "-3", "2.5" and "1e5" all pass, while "12a" or
	 * "0x1F" are rejected.
	 */
	private static boolean isNumericId(String tok) {
		try {
			new BigDecimal(tok);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Field order matters: everything is appended to the inherited fields vector, and fieldMap is
	 * filled from it only at the end of this constructor.
	 */
	public TESStampParams() {
		super();
		// The bounds are passed as strings; "0" to "6" bounds the detector field, and empty
		// strings on later fields leave the bounds blank.
		fields.add(new DataField("Basic", "ock", table1, "orbit_counter_keeper", "ock", true, "0", "99999999", null,  false, true));
		fields.add(new DataField("Basic", "ick", table1, "instrument_time_count", "ick", true, "0", "9999", null,  false, true));
		fields.add(new DataField("Basic", "det", table1, "detector", "det", true, "0", "6", null,  false, true));
		
		fields.add(new DataField("Basic", "Orbit Number", table1, "orbit_number", "orbitNumber", true, "", "",  null, false, true));
		DataField pa = new DataField("Basic", "Pointing Angle", table1, "mirror_pointing_angle", "mirrorAngle", true, "-360", "360",  null, false, true);
		pa.setFieldTip("<html><pre>Scan mirror pointing angle, degrees from nadir.</pre></html>");
		fields.add(pa);		
		

		// A fixed choice list with a false flag and null bounds; the tooltip spells out what the
		// values 1 and 2 mean.
		DataField sl = new DataField("Advanced", "Scan Length", table1, "scan_length", "scanLength", false, null, null,  new String [] {"", "1", "2"} , false, true);
		sl.setFieldTip("<html><pre>Length of scan\n1 = single length scans (10 wavenumber spacing),\n2 = double length scans (5 wavenumber spacing)</pre></html>");
		fields.add(sl);
		fields.add(new DataField("Advanced", "Incidence Angle", table1, "incidence", "incidence", true, "0", "360", null, false, true));
		fields.add(new DataField("Advanced", "Target Temperature", table1, "target_temperature", "targetTemp", true, "", "",  null, false, true));
		fields.add(new DataField("Advanced", "HGA Motion", table1, "hga_motion", "hgaMotion", true, "", "",  null, false, true));
		fields.add(new DataField("Advanced", "Solar Panel Motion", table1, "solar_panel_motion", "pnlMotion", true, "", "",  null, false, true));
		fields.add(new DataField("Advanced", "Total Dust", table1, "tot_dust", "totalDust", true, "", "",  null, false, true));
		fields.add(new DataField("Advanced", "IMC Count", table1, "imc_count", "imcCount", true, "", "",  null, false, true));
		fields.add(new DataField("Advanced", "Detector Mask", table1, "detector_mask", "detMask", true, "", "",  null, false, true));
		fields.add(new DataField("Advanced", "Spectral Mask", table1, "spectral_mask", "spectralMask", true, "", "",  null, false, true));
		fields.add(new DataField("Advanced", "Emission", table1, "emission", "emission", true, "", "",  null, false, true));

		// Each call adds an Auto field for the view column named first and uses the second name to
		// find its help text in fieldDescs. Several columns here also have a hand-built field
		// above, so the vector can hold more than one field for the same column.
		mkFields(fields, "algor_patch", "algor_patch");
		mkFields(fields, "algor_risk", "algor_risk");
		mkFields(fields, "altitude", "altitude");
		mkFields(fields, "angular_semidiameter", "angular_semidiameter");
		mkFields(fields, "atm_adj_emiss", "Atmospheric adjusted emissivity");
		mkFields(fields, "atmospheric_opacity_rating", "atm_opacity_rating");
		mkFields(fields, "temperature_profile_rating", "atm_pt_rating");
		mkFields(fields, "atmospheric_calibration_id", "atm_version_id");
		// These four entries map indexed nadir_opacity elements to indexed source names; the
		// three-argument overload strips the index only for the help-text lookup.
		mkFields(fields, "nadir_opacity[1]", "best_fit_opacities[1]");
		mkFields(fields, "nadir_opacity[2]", "best_fit_opacities[2]");
		mkFields(fields, "nadir_opacity[3]", "best_fit_opacities[3]");
		mkFields(fields, "nadir_opacity[4]", "best_fit_opacities[4]");
		mkFields(fields, "bolometer_lamp_anomaly", "bol_ref_lamp");
		mkFields(fields, "bolometric_brightness_temp", "brightness_temp_bol");
		mkFields(fields, "calibrated_radiance", "cal_rad");
		mkFields(fields, "calibrated_visual_bolometer", "cal_vbol");
		mkFields(fields, "calibration_failure", "calib_fail");
		mkFields(fields, "calibration_quality", "calib_quality");
		mkFields(fields, "classification_value", "classification_value");
		mkFields(fields, "compression_mode", "cmode");
		mkFields(fields, "co2_continuum_temp", "co2_cont_temp");
		mkFields(fields, "co2_downwelling_flux", "co2_dw_flux");
		mkFields(fields, "preprocessor_detector_number", "comp_pp");
		mkFields(fields, "detector", "det");
		mkFields(fields, "detector_mask", "det_mask");
		mkFields(fields, "detector_mask_problem", "det_mask_problem");
		mkFields(fields, "emission", "emission");
		mkFields(fields, "emissivity", "emissivity");
		mkFields(fields, "equalization_table", "equal_tab");
		mkFields(fields, "fft_start_index", "ffti");
		mkFields(fields, "version_id", "geo_version_id");
		mkFields(fields, "height", "height");
		mkFields(fields, "heliocentric_lon", "heliocentric_lon");
		mkFields(fields, "hem_index", "hem_index");
		mkFields(fields, "hga_motion", "hga_motion");
		mkFields(fields, "instrument_time_count", "ick");
		mkFields(fields, "imc_patch", "imc_patch");
		mkFields(fields, "incidence", "incidence");
		mkFields(fields, "intended_target", "intended_target");
		mkFields(fields, "lambert_albedo", "lambert_alb");
		mkFields(fields, "local_time", "local_time");
		mkFields(fields, "lw_depth", "lw_depth");
		mkFields(fields, "lw_ratio", "lw_ratio");
		mkFields(fields, "mission_phase", "mission_phase");
		mkFields(fields, "momentum_desaturation", "moment");
		mkFields(fields, "nadir_temperature_profile", "nadir_pt");
		mkFields(fields, "neon_lamp_status", "neon_lamp_status");
		mkFields(fields, "orbit_counter_keeper", "ock");
		mkFields(fields, "orbit_number", "orbit");
		mkFields(fields, "data_packet_type", "pckt_type");
		mkFields(fields, "perc_bas1", "perc_bas1");
		mkFields(fields, "perc_bas2", "perc_bas2");
		mkFields(fields, "perc_bb", "perc_bb");
		mkFields(fields, "perc_bb", "perc_bb");
		mkFields(fields, "perc_dust1", "perc_dust1");
		mkFields(fields, "perc_dust2", "perc_dust2");
		mkFields(fields, "perc_hem", "perc_hem");
		mkFields(fields, "perc_ice1", "perc_ice1");
		mkFields(fields, "perc_ice2", "perc_ice2");
		mkFields(fields, "phase", "phase");
		mkFields(fields, "major_phase_inversion", "phase_inversion");
		mkFields(fields, "planetary_phase", "planetary_phase");
		mkFields(fields, "solar_panel_motion", "pnl_motion");
		mkFields(fields, "mirror_pointing_angle", "pnt_angle");
		mkFields(fields, "imc_count", "pnt_imc");
		mkFields(fields, "observation_type", "pnt_view");
		mkFields(fields, "radiance_calibration_id", "rad_version_id");
		mkFields(fields, "raw_radiance", "raw_rad");
		mkFields(fields, "rms_error", "rms_error");
		mkFields(fields, "nadir_opacity_residual", "rms_opacities");
		mkFields(fields, "temperature_profile_residual", "rms_pt");
		// These are the same choices as the hand-built Scan Length field, so both offer the values
		// 1 and 2 that mkSpecXaxis understands.
		String[] scanLengths = new String[] {"", "1", "2"};
		mkFields(fields, "scan_length", "scan_len", scanLengths);
		mkFields(fields, "schedule_type", "schedule_type");
		mkFields(fields, "obs_sclk", "sclk_time");
		mkFields(fields, "tes_sequence", "sequence");
		mkFields(fields, "solar_distance", "solar_distance");
		mkFields(fields, "spectrometer_gain", "spc_gain");
		mkFields(fields, "spectrometer_noise", "spect_noise");
		mkFields(fields, "spectral_mask", "spectral_mask");
		mkFields(fields, "surface_pressure", "srf_pressure");
		mkFields(fields, "spectral_surface_temperature", "srf_temp_est");
		mkFields(fields, "sub_sc_lat", "sub_sc_lat");
		mkFields(fields, "sub_sc_lon", "sub_sc_lon");
		mkFields(fields, "sub_solar_lat", "sub_solar_lat");
		mkFields(fields, "sub_solar_lon", "sub_solar_lon");
		mkFields(fields, "sw_depth", "sw_depth");
		mkFields(fields, "target_distance", "target_distance");
		mkFields(fields, "target_temperature", "target_temp");
		mkFields(fields, "raw_thermal_bolometer", "tbol");
		mkFields(fields, "thermal_bolometer_gain", "tbol_gain");
		mkFields(fields, "thermal_bol_calibration_id", "tbol_version_id");
		mkFields(fields, "detector_temperature", "tdet");
		mkFields(fields, "primary_diagnostic_temperatures", "temps");
		mkFields(fields, "bolometric_thermal_inertia", "ti_bol");
		mkFields(fields, "bolometric_inertia_rating", "ti_bol_rating");
		mkFields(fields, "spectral_thermal_inertia", "ti_spc");
		mkFields(fields, "spectral_inertia_rating", "ti_spc_rating");
		mkFields(fields, "temporal_integration_scan_number", "tic");
		mkFields(fields, "temporal_average_count", "tic_count");
		mkFields(fields, "timing_accuracy", "timing_accuracy");
		mkFields(fields, "tot_dust", "tot_dust");
		mkFields(fields, "tot_ice", "tot_ice");
		mkFields(fields, "total_downwelling_flux", "total_dw_flux");
		mkFields(fields, "raw_visual_bolometer", "vbol");
		mkFields(fields, "visual_bolometer_gain", "vbol_gain");
		mkFields(fields, "visual_bol_calibration_id", "vbol_version_id");

		// The map is keyed by getFieldName(). When two fields report the same name, the one added
		// later replaces the earlier entry in the map, although both remain in the vector.
		for(DataField df:fields) {
			fieldMap.put(df.getFieldName(), df);
		}

	}

	@Override
	public String getCountSQL() {
		String query = "";
		query = "select count("+table1+"."+primaryKey + ") " +
		" from "+ table1;
		if (table2 != null && table2.length() > 0) {
			query = query + ", "+table2;
		}
		if (table3 != null && table3.length() > 0) {
			query = query + ", "+table3;
		}
		// Each join condition ends in " and ", and the bare " where " is always emitted, so
		// whereClause must already hold a complete predicate when this runs.
		query = query + " where ";
		
		if (table2 != null && table2.length() > 0) {
			query = query+ table1+"."+primaryKey + "="+table2+"."+primaryKey+" and ";
		}
		if (table3 != null && table3.length() > 0) {
			query = query+ table2+"."+primaryKey + "="+table3+"."+primaryKey+" and ";
		}
		query = query + whereClause;
		return query;
	}

	@Override
	public String getSQL() {
		String query = "";
		// The extra tables are used only when both the table name and its field list are non-null.
		// A table2 without jmarsFields2 falls through to the single-table query below.
		if (table2 != null && jmarsFields2 != null) {
			if (table3 != null && jmarsFields3 != null) {
				query = "select " + table1 + "." + primaryKey + " as id, fp, " +
				table1 + "." + primaryKey  + ", " + jmarsFields ;
				if (jmarsFields2 != null && jmarsFields2.length() > 0) {
					query = query + ", " + jmarsFields2;
				}				
				if (jmarsFields3 != null && jmarsFields3.length() > 0) {
					query = query + ", " + jmarsFields3;
				}
				// The three tables are chained key to key, table1 to table2 and table2 to table3,
				// before the caller's whereClause is added.
				query = query + " from "+table1+", "+table2+", "+table3+
				" where " +table1+"."+primaryKey + "="+table2+"."+primaryKey+" and " + 
				table2+"."+primaryKey + "="+table3+"."+primaryKey+" and " + whereClause;
			} else {
				query = "select " + table1 + "." + primaryKey + " as id, fp, " +
				table1 + "." + primaryKey  + ", " + jmarsFields ;
				if (jmarsFields2 != null && jmarsFields2.length() > 0) {
					query = query + ", " + jmarsFields2;
				}				
				query = query + " from "+table1+", "+table2+
				" where " +table1+"."+primaryKey + "="+table2+"."+primaryKey+" and " + whereClause;
			}
		} else {
			// This is the single-table form, used by TES as configured in init, since init sets no
			// second or third table.
			query = "select " + table1 + "." + primaryKey + " as id, fp, " +
				table1 + "." + primaryKey  + ", " + jmarsFields +
				" from "+table1+
				" where " + whereClause;
		}
		return query;
	}

	@Override
	public String getRandomId() {
		return "INVALID";
	}

	@Override
	public StampParams newInstance(boolean internal) {		
		return new TESStampParams();
	}

	@Override
	public String getPointsQuery(String filename, String imageType) {
		String query = "";
		return query;
	}

	@Override
	public String getImageFile(String filename, String imageType, double zoom,
			String startx, String starty, String width, String height, boolean internalUser) {
		// No image paths, sizes or resolutions are provided for this instrument; these overrides
		// return null, an empty list or 0.
		return null;
	}

	@Override
	public String getLocalImageFile(String filename, String imageType) {
		return null;
	}

	@Override
	public Long[] getImageSize(String id, String imageType, boolean internalUser) {
		return null;
	}

	@Override
	public List<String> getImageTypes(String imageId, String version) {
		// A new empty list is returned on each call, so callers may add to it without affecting
		// later calls.
		ArrayList<String> types = new ArrayList<String>();
		return types;
	}

	@Override
	public double getMaxResolution(String filename, String imageType) {
		return 0;
	}
	
	/**
	 * Lazily filled caches for the two wavenumber axes. They are per instance and hold strings of
	 * 144 and 287 values.
	 */
	String xaxis1 = null;
	String xaxis2 = null;

	/**
	 * Builds the axis on first use and reuses the stored string afterwards; the scan-length-2
	 * getter below works the same way.
	 */
	private String getXaxis1() {
		if(xaxis1 == null) xaxis1 = mkSpecXaxis(1);
		return xaxis1;
	}

	private String getXaxis2() {
		if(xaxis2 == null) xaxis2 = mkSpecXaxis(2);		
		return xaxis2;
	}

	// comma separated wavenumber axis for the given scan length
	private String mkSpecXaxis(int scanLen) {
		String strVal = "";
		// The point spacing halves as the scan length doubles, while the first point and the last
		// point stay fixed. For scanLen 1, firstPt is 14, the step is 10.580882 and the loop
		// yields 144 values, from 148.1323 to 157 × 10.580882 = 1661.1985. For scanLen 2, firstPt
		// is 28, the step is 5.290441 and the loop yields 287 values over the same range.
		double tesRes = 10.580882/scanLen;
		int firstPt = 14*scanLen;
		int n = 143*scanLen;
		// The loop bound is inclusive, so it produces n + 1 values, and each value is rounded to
		// four decimals by Math.rint on the value scaled by 10000.
		for(int i=0; i<=n;i++) {
			strVal += Math.rint((firstPt+i)*tesRes*10000)/10000.;
			strVal += ",";
		}
		// Removes the separator that the loop leaves after the last value.
		if(strVal.endsWith(",")) {
			strVal = strVal.substring(0, strVal.length()-1);
		}
		return strVal;
	}
	
	@Override
	public HashMap<String, String> getLayerParams()
	{
		// A LinkedHashMap keeps the keys in the order they are inserted here.
		HashMap<String, String> parameters =new LinkedHashMap<String, String>();	

		parameters.put("DISABLE_RENDER_OPTIONS", "TRUE");
		parameters.put("DISABLE_WEB_OPTIONS", "TRUE");
		parameters.put("SPECTRA_DATA", "TRUE");
		parameters.put("SPECTRA_PLOT_FIELDS", 
				"emissivity,raw_radiance,calibrated_radiance"
				);
		
		// Each spectral column is paired with the prefix spec_xaxis_ and, in the next map, with
		// the scan_length column. The keys spec_xaxis_1 and spec_xaxis_2 are that prefix followed
		// by the scan-length values 1 and 2.
		parameters.put("SPECTRA_AXIS_MAP",
				"emissivity, spec_xaxis_, raw_radiance, spec_xaxis_, calibrated_radiance, spec_xaxis_");
		parameters.put("SPECTRA_AXIS_POSTFIX_MAP",
				"emissivity, scan_length, raw_radiance, scan_length, calibrated_radiance, scan_length");
		// Calling these getters fills the per-instance caches, so only the first call on an
		// instance pays for building the strings.
		parameters.put("spec_xaxis_1", getXaxis1());
		parameters.put("spec_xaxis_2", getXaxis2());
		parameters.put("SPECTRA_AXIS_XUNITS", "emissivity, wavenumber,"+
				 "raw_radiance, wavenumber,"+
				 "calibrated_radiance, wavenumber");
		parameters.put("SPECTRA_REVERSE_AXIS", "emissivity, true,"+
				 "raw_radiance, true,"+
				 "calibrated_radiance, true");
		parameters.put("DEFAULT_COLOR_COLUMN", "target_temperature");
		parameters.put("SUPPORTS_TEMPLATES", "true");		
		return parameters;
    }
	
	/**
	 * Holds one row of public.field_desc. Of its members, only name, desc and fieldTip are read in
	 * this class.
	 */
	static class FieldDesc {
		String name;
		String type;
		String desc;
		boolean fpField;
		boolean arrayField;
		String fieldTip;
		boolean spectralField;
	}
	
	/**
	 * This list is static and shared by every instance. It is filled once when the class loads,
	 * before any constructor can call the mkFields lookups.
	 */
	static ArrayList<FieldDesc> fieldDescs = new ArrayList<FieldDesc>();
	static {
		// Queries database 15 and copies each returned row into a FieldDesc, keeping the order of
		// the result.
		try {
			String query = "select field_name, field_type, field_desc, is_fp_field, is_array_field, field_tip, is_spectral_field from public.field_desc";
			ResultData result = Database.executeQuery(15, query);
			for(int i=0; i<result.getRowCount(); i++) {
				ResultRow row = result.getRow(i);
				
				FieldDesc fd = new FieldDesc();
				fd.name = row.getString("field_name");
				fd.type = row.getString("field_type");
				fd.desc = row.getString("field_desc");
				fd.fpField = row.getBoolean("is_fp_field");
				fd.arrayField = row.getBoolean("is_array_field");
				fd.fieldTip = row.getString("field_tip");
				fd.spectralField = row.getBoolean("is_spectral_field");
				
				fieldDescs.add(fd);
			}
		} catch (Exception e) {
			// Any exception is only printed. The list then keeps whatever rows were added before
			// the failure, and later lookups that find no match fall back to empty help text.
			e.printStackTrace();
		}
	}
}
