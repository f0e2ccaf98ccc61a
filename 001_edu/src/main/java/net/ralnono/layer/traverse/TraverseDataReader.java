/*
 * Parses JSON text from either a stream or a string into a root object. The private load then
 * turns each entry of its locations array, in order, into a Location in a new TraverseData.
 */
package net.ralnono.layer.traverse;

import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Reads a rover's path from its &lt;Rover&gt;_location.json:
 * {"locations": [{"lon": -5.53, "lat": -1.95, "sol_start": 0, "sol_end": 12}, ...]}.
 */
public class TraverseDataReader {
	public TraverseData load(InputStream is) throws Exception {
		// InputStreamReader without a charset decodes with the platform default.
		return load((JSONObject) new JSONParser().parse(new InputStreamReader(is)));
	}

	public TraverseData load(String jsonContent) throws Exception {
		return load((JSONObject) new JSONParser().parse(jsonContent));
	}

	private TraverseData load(JSONObject o) {
		TraverseData data = new TraverseData();
		// A missing key yields null, and the cast or unboxing then throws. Values are read as
		// Number because the parser may return Long or Double; intValue truncates, so 12.9 becomes
		// 12.
		for (Object item : (JSONArray) o.get("locations")) {
			JSONObject l = (JSONObject) item;
			TraverseData.Location loc = new TraverseData.Location();
			loc.lon = ((Number) l.get("lon")).doubleValue();
			loc.lat = ((Number) l.get("lat")).doubleValue();
			loc.solStart = ((Number) l.get("sol_start")).intValue();
			loc.solEnd = ((Number) l.get("sol_end")).intValue();
			data.locations.add(loc);
		}
		return data;
	}
}
