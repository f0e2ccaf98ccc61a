/*
 * Answers a layer-information request with a flat list of strings for one layer: the key,
 * citation, description and units, plus a links string for clients at version 3.0.5 or later. A
 * layerId parameter selects the layer directly. Otherwise the layer is matched by body, type and
 * name, and if that finds nothing, the name is looked up in jmars_name_id to get an id for a
 * second query. Name lookups are kept in the static cachedInfo map, which all requests share. The
 * list is written through OutputHandler before StatTracker records timing and error state.
 */
package edu.asu.msff.service;

import edu.asu.msff.util.ExecutionTimer;
import edu.asu.msff.util.OutputHandler;
import edu.asu.msff.util.ResultData;
import edu.asu.msff.util.ResultRow;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LayerInfoFetcher extends HttpServlet {
	private static final long serialVersionUID = 1L;
	/**
	 * Maps body:layerType:layerKey to the list returned for it. Entries are never removed in this
	 * class, so once stored, a key is answered from memory, including an empty list when no layer
	 * matched.
	 */
	static Map<String, ArrayList<String>> cachedInfo = new ConcurrentHashMap<String, ArrayList<String>>();

	public LayerInfoFetcher() {
		super();
	}

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doPost(request, response);
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		boolean errorOccured = false;
		ExecutionTimer timer = new ExecutionTimer();

		String body = request.getParameter("body");
		if (body == null || body.length() == 0) {
			body = "mars";
		}
		String layerType = request.getParameter("layerType");
		String layerKey = request.getParameter("layerKey");
		String layerId = request.getParameter("layerId");
		if (layerType != null) {
			// Lowercased to match lower(type) in the query. A missing layerType stays null, and
			// String.valueOf turns it into the text null in both the query and the cache key.
			layerType = layerType.toLowerCase();
		}
		if (layerKey != null) {
			layerKey = URLDecoder.decode(layerKey);
		} else {
			layerKey = "";
		}
		
		String jmars_version = request.getParameter("jmars_version");
		boolean returnLinks = false;
		try {
			String link_version = "3.0.5";
			// Links are returned only when the client version is at least 3.0.5: 3.1 compares as
			// greater, 3.0.4 as smaller. If the comparison throws, as for an absent version,
			// returnLinks stays false.
			if (LayerParameterFetcher.versionCompare(link_version, jmars_version) <= 0) {
				returnLinks = true;
			}
		} catch (Exception e) {
			// do nothing
		}

		ArrayList<String> params = new ArrayList<String>();

		// quotes are doubled so the values stay inside their SQL string literals
		String safeKey = layerKey.replace("'", "''");

		String query;
		if (layerId != null && layerId.length() > 0) {
			query = "select distinct citation, description, units, links from jmars_layer where jmars_layer.layer_id='" + layerId.replace("'", "''") + "'";
		} else {

			// The body matches if the comma-joined body list contains it anywhere,
			// case-insensitively, or contains all.
			query = "select citation, description, units, links, getnamesandbodies(jmars_layer.layer_id) as other from jmars_layer where "
					+ "(array_to_string((getnamesandbodies(jmars_layer.layer_id)).body, ',') ilike '%" + body.toLowerCase().replace("'", "''") + "%' or "
					+ "array_to_string((getnamesandbodies(jmars_layer.layer_id)).body, ',') ilike '%all%')" + " and " ;
			query += "lower(type) = '"+ String.valueOf(layerType).replace("'", "''")+"'" + " and ";
			// The four ilike patterns match the key as the whole name list, its last entry, its
			// first entry or a middle entry. For names joined as a,b,c, key b matches only the
			// pattern %,b,%.
			query += "(array_to_string((getnamesandbodies(jmars_layer.layer_id)).name, ',') ilike '" + safeKey + "' ";
			query += "or array_to_string((getnamesandbodies(jmars_layer.layer_id)).name, ',') ilike '%," + safeKey + "'";
			query += "or array_to_string((getnamesandbodies(jmars_layer.layer_id)).name, ',') ilike '" + safeKey + ",%'";
			query += "or array_to_string((getnamesandbodies(jmars_layer.layer_id)).name, ',') ilike '%," + safeKey + ",%')";
		}

		String mapKey = body + ":" + layerType + ":" + layerKey;

		// only lookups by key are cached
		boolean useCache = false;
		if (layerId == null || layerId.length() == 0) {
			useCache = true;
		}

		if (useCache && cachedInfo.containsKey(mapKey)) {
			params = cachedInfo.get(mapKey);
		} else {
			try {
				System.out.println("query: " + query);
				ResultData data = Database.executeQuery(14, query);
				for (ResultRow row : data) {
					// Each row contributes the key first, then citation, description and units, so
					// the client gets four strings, or five with links.
					params.add(layerKey);
					params.add(row.getString("citation"));
					params.add(row.getString("description"));
					params.add(row.getString("units"));

					if (returnLinks) {
						String[] links = row.getArray("links");
						if (links != null && links.length > 0) {
							String linksString = "";
							for (int i = 0; i < links.length; i++) {
								// Each link is preceded by a comma and a final comma closes the
								// string, so links x and y give ,x,y, and no links give an empty
								// string.
								linksString += "," + links[i];
							}
							linksString += ",";
							params.add(linksString);
						} else {
							params.add("");
						}
					}
					break; // only the first row is used
				}

				// this means that the key wasn't found
				// try searching by name
				if (params.size() == 0) {
					if (layerKey != null) {
						query = "select layer_id from jmars_name_id where name='" + safeKey + "'";
						System.out.println("New query = " + query);
						data = Database.executeQuery(14, query);

						String id = "";
						// There is no break here, so if several rows carry the name, the id of the
						// last one is used.
						for (ResultRow row : data) {
							id = row.getString("layer_id");
						}

						if (id != null && id.length() > 0) {
							query = "select distinct citation, description, units, links from jmars_layer where jmars_layer.layer_id=" + id;
							System.out.println("Newest query: " + query);
							data = Database.executeQuery(14, query);

							for (ResultRow row : data) {
								params.add(layerKey);
								params.add(row.getString("citation"));
								params.add(row.getString("description"));
								params.add(row.getString("units"));

								if (returnLinks) {
									String[] links = row.getArray("links");
									if (links != null && links.length > 0) {
										String linksString = "";
										for (int i = 0; i < links.length; i++) {
											linksString += "," + links[i];
										}
										linksString += ",";
										params.add(linksString);
									} else {
										params.add("");
									}
								}
								break; // only the first row is used
							}
						}
					}
				}

				// The list is stored even when it is empty, so a name that found nothing is not
				// searched again. An exception skips this put, so nothing is cached for that
				// request.
				if (useCache) {
					cachedInfo.put(mapKey, params);
				}
			} catch (Exception e) {
				errorOccured = true;
				e.printStackTrace();
			}
		}

		// After a failure, params may be empty or may hold whatever was added before the
		// exception.
		OutputHandler.output(request, response, params);
		StatTracker.recordStats(request, timer, false, errorOccured);
	}
}
