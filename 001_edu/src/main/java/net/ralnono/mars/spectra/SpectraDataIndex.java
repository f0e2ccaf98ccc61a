/*
 * Browses a catalogue as a hierarchy of rover, instrument, sol and file id, and builds a download
 * URL for one file and data type.
 */
package net.ralnono.mars.spectra;

import java.util.List;

public interface SpectraDataIndex {
	
	List<String> getRovers();
	List<String> getRoverInstruments(String roverName);
	
	List<String> getRoverInstrumentSols(String roverName, String instrumentName);
	List<String> getSolFiles(String roverName, String instrumentName, String solName);
	
	String getDataURL(String roverName, String instrumentName, String solName, String fileId, String type);
}
