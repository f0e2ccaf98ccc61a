/*
 * Turns a parsed index document into lookup tables and answers the SpectraDataIndex queries from
 * them. Parsing runs once from the constructor and walks down the levels in turn: rovers, each
 * rover's instruments, each instrument's sols and each sol's file ids. Each level appends to a
 * list keyed by the names of the levels above it. The queries rebuild the same underscore-joined
 * keys, and getDataURL fills a per-type URL template with the server, the path names and a file
 * id.
 */
package net.ralnono.mars.spectra;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

class SpectraDataIndexJson implements SpectraDataIndex {

	String server = "http://192.168.10.101:8080/";

	/**
	 * Maps a data type name to a URL template that may contain the $SERVER$, $ROVER$,
	 * $INSTRUMENT$, $SOLDAY$ and $ID$ placeholders.
	 */
	Map<String, String> urlTemplates = new HashMap<String, String>();
	
	List<String> roverNames = new ArrayList<String>();
	Map<String, List<String>> roverToInstruments = new HashMap<String, List<String>>();		
	/**
	 * The key joins rover and instrument with an underscore, and solToIds below also appends the
	 * sol: rover A, instrument B and sol 12 give the key A_B_12.
	 */
	Map<String, List<String>> roverInstrumentToSols = new HashMap<String, List<String>>();

	Map<String, List<String>> solToIds = new HashMap<String, List<String>>();
	
	
	public SpectraDataIndexJson(String server, JSONObject o) {
		this.server = server;
		jsonToData(o);
	}

	private void jsonToData(JSONObject o) {

		// Without a rovers key nothing is read, not even the server or URL templates, so getRovers
		// returns an empty list and the other queries return null.
		if (!o.containsKey("rovers")) return;
		
		JSONArray rovers = (JSONArray)o.get("rovers");		
		parseRovers(rovers);
		
		// A server entry in the document replaces the one passed to the constructor.
		if (o.containsKey("server")) server = (String)o.get("server");

		// The urltmpl array must be present whenever rovers is, because the loop runs over it
		// without a presence check.
		parseUrlTemplates((JSONArray)o.get("urltmpl"));
	}

	
	private void parseRovers(JSONArray arr) {
		for (Object o : arr) {
			parseRover((JSONObject)o);
		}
	}
	
	private void parseUrlTemplates(JSONArray arr) {
		for (Object o : arr) {
			parseUrlTemplate((JSONObject)o);
		}
	}
	
	private void parseUrlTemplate(JSONObject o) {
		// A later template of the same type replaces an earlier one.
		urlTemplates.put((String)o.get("type"), (String)o.get("url"));
	}
	
	private void parseRover(JSONObject rover) {
		String roverName = (String)rover.get("rover_name");
		// Rover names are kept in document order, duplicates included, and a rover without
		// instruments is listed but has no instrument list.
		roverNames.add(roverName);

		if (rover.containsKey("instruments"))
			parseInstruments(roverName, (JSONArray)rover.get("instruments") );
	}

	private void parseInstruments(String rover, JSONArray arr) {
		for (Object o : arr) {
			parseInstrument(rover, (JSONObject)o);
		}
	}
	
	private void parseInstrument(String rover, JSONObject instrument) {
		String name = (String)instrument.get("instrument_name");
		// Lists are created on first use, so a rover that appears twice has its instruments merged
		// into one list.
		List<String> ins = roverToInstruments.get(rover);
		if (ins == null) {
			ins = new ArrayList<String>();
			roverToInstruments.put(rover, ins);
		}
		ins.add(name);
		
		// Unlike instruments, the sols array and each sol's files array are read without a
		// presence check, so each must be present.
		parseSols(rover, name, (JSONArray)instrument.get("sols"));		
	}
	
	private void parseSols(String rover, String instrument, JSONArray arr) {
		for (Object o : arr) {
			parseSol(rover, instrument, (JSONObject)o);
		}
	}
	
	private void parseSol(String rover, String instrument, JSONObject o) {
		String name = (String)o.get("solday");
				
		String key = rover+"_"+instrument;
		List<String> sols = roverInstrumentToSols.get(key);
		if (sols == null) {
			sols = new ArrayList<String>();
			roverInstrumentToSols.put(key, sols);
		}
		sols.add(name);
		
		parseFiles(rover, instrument, name, (JSONArray)o.get("files"));		
	}

	private void parseFiles(String rover, String instrument, String sol, JSONArray arr) {
		for (Object o : arr) {
			parseFile(rover, instrument, sol, (JSONObject)o);
		}
	}

	private void parseFile(String rover, String instrument, String sol, JSONObject o) {
		String id = (String)o.get("id");

		String key = rover+"_"+instrument+"_"+sol;
		List<String> ids = solToIds.get(key);
		if (ids == null) {
			ids = new ArrayList<String>();
			solToIds.put(key, ids);
		}
		ids.add(id);
	}
	
	
	
	@Override
	public List<String> getRovers() {
		return roverNames;
	}

	@Override
	public List<String> getRoverInstruments(String rover) {
		// Returns the stored list itself, or null for an unknown rover, and the sol and file
		// lookups behave the same way.
		return roverToInstruments.get(rover);
	}

	@Override
	public List<String> getRoverInstrumentSols(String rover, String instrument) {
		return roverInstrumentToSols.get(rover+"_"+instrument);
	}

	@Override
	public List<String> getSolFiles(String rover, String instrument, String sol) {
		return solToIds.get(rover+"_"+instrument+"_"+sol);
	}

	@Override
	public String getDataURL(String roverName, String instrumentName, String solName, String fileId, String type) {
		// An unknown type gives null before any substitution is made.
		String tmpl = urlTemplates.get(type);
		if (tmpl == null) return null;

		tmpl = tmpl.replace("$SERVER$", server);
		tmpl = tmpl.replace("$ROVER$", roverName);
		tmpl = tmpl.replace("$INSTRUMENT$", instrumentName);
		tmpl = tmpl.replace("$SOLDAY$", solName);
		
		String id = fileId+"";
		// concentration file ids use a different product code than the spectra file ids
		if (type.equalsIgnoreCase("concentration")) {
			// String.replace swaps every occurrence, so apa_401664752rsp00470042100_______p1
			// becomes apa_401664752rwp00470042100_______p1, matching the concentration file name
			// read elsewhere.
			if (instrumentName.equalsIgnoreCase("apxs")) {
				id = id.replace("rsp", "rwp");
			} else if (instrumentName.equalsIgnoreCase("libs")) {
				id = id.replace("rdr", "moc");
			}			
		}
		
		// The id is substituted last, after the concentration rewrite, and every copy of each
		// placeholder is filled.
		tmpl = tmpl.replace("$ID$", id);
		
		return tmpl;
	}
}
