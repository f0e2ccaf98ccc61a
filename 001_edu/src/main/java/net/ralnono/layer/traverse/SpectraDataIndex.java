/*
 * Browse index over spectra data, narrowed step by step from rover to instrument to sol to file
 * ids. It also has a lookup that turns one file and a data type into a URL.
 */
package net.ralnono.layer.traverse;

import java.util.List;

// the index that net.ralnono.mars.spectra.SpectraPanel (the Spectra tab) reads
public interface SpectraDataIndex extends net.ralnono.mars.spectra.SpectraDataIndex {
	List<String> getRovers();

	List<String> getRoverInstruments(String rover);

	List<String> getRoverInstrumentSols(String rover, String instrument);

	List<String> getSolFiles(String rover, String instrument, String sol);
	
	String getDataURL(String roverName, String instrumentName, String solName, String fileId, String type);
}
