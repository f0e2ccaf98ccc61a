/*
 * Builds a SpectraDataIndex by parsing JSON with json-simple, from a stream, a string or the fixed
 * file data/index.json. The top-level object is wrapped in SpectraDataIndexJson together with the
 * server base given to the constructor, which the document itself can override.
 */
package net.ralnono.mars.spectra;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class SpectraDataIndexFactoryJson {

	private String server = "http://192.168.10.101:8080/";
	
	public SpectraDataIndexFactoryJson(String server) {
		this.server = server;
	}
	
	public SpectraDataIndex load(InputStream is) throws Exception {
		// The cast throws ClassCastException when the top level of the JSON is not an object.
		JSONObject jo = (JSONObject)new JSONParser().parse(new InputStreamReader(is));
		return new SpectraDataIndexJson(server, jo);
	}
	
	public SpectraDataIndex load(String jsonContent) throws Exception {
		JSONObject jo = (JSONObject)new JSONParser().parse(jsonContent);
		return new SpectraDataIndexJson(server, jo);
	}
	
	public SpectraDataIndex loadLocalIndex() throws Exception {
		return load(new FileInputStream("data/index.json"));
	}
	
	public static void main(String[] args) throws Exception {
		String server = "http://192.168.10.101:8080/";

		SpectraDataIndex sdi = new SpectraDataIndexFactoryJson(server).loadLocalIndex();
		
		System.out.println(sdi.getRovers());
		
		// Uses the second rover, so the local index must list at least two rovers.
		System.out.println(sdi.getRoverInstruments(sdi.getRovers().get(1)));
	}
	
}
