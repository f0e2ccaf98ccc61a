package net.ralnono.layer.traverse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

class SpectraDataIndexJson implements SpectraDataIndex {
	String server = "http://192.168.10.101:8080/";
	Map<String, String> urlTemplates = new HashMap<>();
	List<String> roverNames = new ArrayList<>();
	Map<String, List<String>> roverToInstruments = new HashMap<>();
	Map<String, List<String>> roverInstrumentToSols = new HashMap<>();
	Map<String, List<String>> solToIds = new HashMap<>();

	@SuppressWarnings("unchecked")
	public SpectraDataIndexJson(String server, JSONObject o){
		this.server = server;
		jsonToData(o);
	}

	@SuppressWarnings("unchecked")
	private void jsonToData(JSONObject o){
		// Without a rovers array nothing is read. The server stays as passed in and no URL
		// templates exist, so every getDataURL call returns null.
		if(!o.containsKey("rovers")){
			return;
		}
		JSONArray rovers = (JSONArray)o.get("rovers");
		parseRovers(rovers);
		// A server value in the JSON overrides the constructor's. The urltmpl array must be
		// present whenever rovers is.
		if(o.containsKey("server")){
			this.server = (String)o.get("server");
		}
		parseUrlTemplates((JSONArray)o.get("urltmpl"));
	}
	
	private void parseRovers(JSONArray arr){
		Iterator<?> iter = arr.iterator();
		while(iter.hasNext()){
			parseRover((JSONObject)iter.next());
		}
	}
	
	private void parseUrlTemplates(JSONArray arr){
		Iterator<?> iter = arr.iterator();
		while(iter.hasNext()){
			parseUrlTemplate((JSONObject)iter.next());
		}
	}
	
	private void parseUrlTemplate(JSONObject o){
		// A later template with the same type replaces an earlier one.
		urlTemplates.put((String)o.get("type"), (String)o.get("url"));
	}
	
	private void parseRover(JSONObject rover){
		String roverName = (String)rover.get("rover_name");
		roverNames.add(roverName);
		if(rover.containsKey("instruments")){
			parseInstruments(roverName, (JSONArray)rover.get("instruments"));
		}
	}
	
	private void parseInstruments(String rover, JSONArray arr){
		Iterator<?> iter = arr.iterator();
		while(iter.hasNext()){
			parseInstrument(rover, (JSONObject)iter.next());
		}
	}
	
	private void parseInstrument(String rover, JSONObject instrument){
		String name = (String)instrument.get("instrument_name");
		// Lists are created on first use and then appended to, so a name repeated in the JSON
		// appears twice.
		List<String> ins = roverToInstruments.get(rover);
		if(ins==null){
			ins = new ArrayList<>();
			roverToInstruments.put(rover, ins);
		}
		ins.add(name);
		// Each instrument must carry a sols array and each sol a files array; parsing descends
		// straight into them.
		parseSols(rover, name, (JSONArray)instrument.get("sols"));
	}
	
	private void parseSols(String rover, String instrument, JSONArray arr){
		Iterator<?> iter = arr.iterator();
		while(iter.hasNext()){
			parseSol(rover, instrument, (JSONObject)iter.next());
		}
	}
	
	private void parseSol(String rover, String instrument, JSONObject o){
		String name = (String)o.get("solday");
		String key = rover + "_" + instrument;
		List<String> sols = roverInstrumentToSols.get(key);
		if(sols==null){
			sols = new ArrayList<>();
			roverInstrumentToSols.put(key, sols);
		}
		sols.add(name);
		parseFiles(rover, instrument, name, (JSONArray)o.get("files"));
	}
	
	private void parseFiles(String rover, String instrument, String sol, JSONArray arr){
		Iterator<?> iter = arr.iterator();
		while(iter.hasNext()){
			parseFile(rover, instrument, sol, (JSONObject)iter.next());
		}
	}
	
	private void parseFile(String rover, String instrument, String sol, JSONObject o){
		String id = (String)o.get("id");
		String key = rover + "_" + instrument + "_" + sol;
		List<String> ids = solToIds.get(key);
		if(ids==null){
			ids = new ArrayList<>();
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
		return roverToInstruments.get(rover);
	}

	@Override
	public List<String> getRoverInstrumentSols(String rover, String instrument) {
		return roverInstrumentToSols.get(rover + "_" + instrument);
	}

	@Override
	public List<String> getSolFiles(String rover, String instrument, String sol) {
		return solToIds.get(rover + "_" + instrument + "_" + sol);
	}
	
	@Override
	public String getDataURL(String roverName, String instrumentName, String solName, String fileId, String type){
		// The template lookup uses the exact type string, although the concentration checks below
		// ignore case.
		String tmpl = urlTemplates.get(type);
		if(tmpl==null){
			return null;
		}
		tmpl = tmpl.replace("$SERVER$", server);
		tmpl = tmpl.replace("$ROVER$", roverName);
		tmpl = tmpl.replace("$INSTRUMENT$", instrumentName);
		tmpl = tmpl.replace("$SOLDAY$", solName);
		
		// Concatenating with an empty string turns a null fileId into the text "null".
		String id = fileId + "";
		// For concentration data on Curiosity, APXS and LIBS file ids each get one fixed substring
		// swapped before substitution. Ids for other instruments are used as they are.
		if (type.equalsIgnoreCase("concentration")&&roverName.equals("Curiosity")){
			if (instrumentName.equalsIgnoreCase("apxs")){
				id = id.replace("rsp", "rwp");
			} else if (instrumentName.equalsIgnoreCase("libs")){
				id = id.replace("rdr", "moc");
			}
			tmpl = tmpl.replace("$ID$", id);
		} else if (type.equalsIgnoreCase("concentration")&&roverName.equals("Opportunity")){
			// For Opportunity and Spirit the id comes from the sol name instead. The name is
			// trimmed, its first three characters are dropped, and leading zeros are stripped
			// while keeping at least one digit. So sol0042 gives APXS_EW_Solday_42 and sol0000
			// gives APXS_EW_Solday_0.
			tmpl = tmpl.replace("$ID$", "APXS_EW_Solday_"+solName.trim().substring(3).replaceFirst("^0+(?!$)", ""));
		} else if (type.equalsIgnoreCase("concentration")&&roverName.equals("Spirit")){
			tmpl = tmpl.replace("$ID$", "APXS_EW_Solday_"+solName.trim().substring(3).replaceFirst("^0+(?!$)", ""));
		} else{
			tmpl = tmpl.replace("$ID$", id);
		}
		return tmpl;
	}
}
