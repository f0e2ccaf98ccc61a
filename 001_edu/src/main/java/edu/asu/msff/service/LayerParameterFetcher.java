/*
 * Serves every layer parameter record for a body and one or more layer groups, each record a list
 * of fifteen values in a fixed order. cachedParams holds records under a key of body, group list,
 * mac flag and client version, and cachedTimestamps holds the data timestamp each entry was built
 * from. Each request asks LayerInfoTimestamp for the latest timestamp and drops a stale entry. It
 * then reuses the cached list or runs the query, filters rows by platform and version, and caches
 * the result. versionCompare supplies the version ordering for both filters.
 */
package edu.asu.msff.service;

import edu.asu.msff.util.ExecutionTimer;
import edu.asu.msff.util.OutputHandler;
import edu.asu.msff.util.ResultData;
import edu.asu.msff.util.ResultRow;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

// LayerParameterFetcher returns the parameters of all layers for a body and
// layer groups in one call, cached until the layer data gets a newer timestamp.

public class LayerParameterFetcher extends HttpServlet {
	private static final long serialVersionUID = 1L;
	/**
	 * The two static maps share keys. An entry in one is put and removed together with its entry
	 * in the other.
	 */
	static Map<String, ArrayList<ArrayList<Object>>> cachedParams = new ConcurrentHashMap<String, ArrayList<ArrayList<Object>>>();
	static Map<String, String> cachedTimestamps = new ConcurrentHashMap<String, String>();

	public LayerParameterFetcher() {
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
		String group = request.getParameter("layerGroup");
		String layerGroup = group;
		if (layerGroup == null || layerGroup.length() == 0) {
			layerGroup = "all";
		}
		if (group != null && group.length() != 0) {
			// A list such as a,b becomes 'a','b' for the SQL IN clause, with quotes doubled inside
			// each name, while layerGroup keeps the raw text for the timestamp lookup.
			String[] groups = group.split(",");

			String groupStr = "";
			for (String g : groups) {
				groupStr += "'" + g.replace("'", "''") + "',";
			}
			group = groupStr.substring(0, groupStr.length() - 1);
		} else {
			group = "'all'";
		}

		// Check to see if a mac user is asking for layers, and if so remove
		// the ones that are 3D
		boolean mac = false;
		String os = request.getParameter("os_name");
		if (os != null && os.length() > 0 && os.toLowerCase().contains("mac")) {
			mac = true;
		}

		// From this version on, 3D layers are kept for mac users too
		String jmars_version = request.getParameter("jmars_version");
		try {
			String mac_3d_version = "3.0.3";
			// Version 3.0.2 compares below 3.0.3 and keeps mac true, while 3.1 compares above it
			// and clears it. If the comparison throws, as for an absent version, mac stays as set
			// from os_name.
			if (mac && versionCompare(mac_3d_version, jmars_version) <= 0) {
				mac = false;
			}
		} catch (Exception e) {
			// do nothing
		}

		// The client version is part of the key because the row filter below depends on it.
		String mapKey = body.toLowerCase() + ":" + group + ":" + mac + ":" + jmars_version;

		// check to make sure our cached version is valid
		String latestTimestamp = null;
		try {
			latestTimestamp = LayerInfoTimestamp.getLatestTimestamp(body, layerGroup);

			String cachedTimestamp = cachedTimestamps.get(mapKey);

			System.out.println("latestTimeStamp = " + latestTimestamp);
			System.out.println("cachedTimeStamp = " + cachedTimestamp);

			// Short-circuiting keeps Timestamp.valueOf from seeing a null cached value. If the
			// lookup fails or the latest value cannot be parsed, the catch leaves any cached entry
			// in place.
			if (cachedTimestamp == null || Timestamp.valueOf(latestTimestamp).after(Timestamp.valueOf(cachedTimestamp))) {
				System.out.println("Info data is newer than cached data - clearing cache and rebuilding");
				cachedParams.remove(mapKey);
				cachedTimestamps.remove(mapKey);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		ArrayList<ArrayList<Object>> params = new ArrayList<ArrayList<Object>>();

		// see if we have a cached version of this request
		if (cachedParams.containsKey(mapKey)) {
			System.out.println("Found a cachedParam match!  There are currently " + cachedParams.size() + " cached combinations.");

			params = cachedParams.get(mapKey);
		} else {

			String query;

			query = "select jmars_layout.name, (getPathWithWeightFaster(jmars_layout.layout_id)).category, (getPathWithWeightFaster(jmars_layout.layout_id)).topic, " 
					+ " jmars_layer.advancedonly, jmars_layer.type, (getPathWithWeightFaster(jmars_layout.layout_id)).body, jmars_layer.options, "
					+ "jmars_layer.citation, jmars_layer.description, jmars_layer.layer_id, (getPathWithWeightFaster(jmars_layout.layout_id)).subcategory, "
					+ "jmars_layout.layergroup, (getPathWithWeightFaster(jmars_layout.layout_id)).body_weight as body_weight, "
					+ "(getPathWithWeightFaster(jmars_layout.layout_id)).cat_weight as cat_weight, (getPathWithWeightFaster(jmars_layout.layout_id)).sub_weight as sub_weight, "
					+ "(getPathWithWeightFaster(jmars_layout.layout_id)).top_weight as top_weight, (getPathWithWeightFaster(jmars_layout.layout_id)).btn_weight as btn_weight,"
					+ " jmars_layer.units, jmars_layer.links, jmars_layer.version, jmars_layer.server "
					+ "from jmars_layer, jmars_layout where jmars_layer.layer_id = jmars_layout.layer_id and "
					+ "((getPathWithWeightFaster(jmars_layout.layout_id)).body ='" + body.toLowerCase().replace("'", "''") + "' or " + "(getPathWithWeightFaster(jmars_layout.layout_id)).body='all') and "
					+ "jmars_layout.layergroup in(" + group + ") ";

			query += " order by body_weight, cat_weight, sub_weight, top_weight, btn_weight, jmars_layer.layer_id";

			try {
				System.out.println("query: " + query);
				ResultData data = Database.executeQuery(14, query);
				for (ResultRow row : data) {
					if (mac) {
						String type = row.getString("type");
						if (type != null && type.equalsIgnoreCase("3d")) {
							continue; // go on to the next item if this one's
							// 3D and they're on a mac
						}
					}

					// now compare layers by version number
					// if the layer specifies a version number and the user
					// doesn't have that version... skip it
					String layerVersion = row.getString("version");
					if (layerVersion != null && layerVersion.length() > 0) {
						// A layer with a version is shown only to clients at that version or
						// higher, so a 3.2 layer is skipped for 3.1.5 because 2 is greater than 1
						// in the second part. A client sending no version sees only layers without
						// one.
						if (jmars_version == null || versionCompare(layerVersion, jmars_version) > 0) {
							continue;
						}
					}

					ArrayList<Object> layerParam = new ArrayList<Object>();

					// We've got to submit these one at a time, since the
					// parameters could be null...
					layerParam.add(row.getString("name")); // 0
					layerParam.add(row.getString("category")); // 1
					layerParam.add(row.getString("topic")); // 2
					// Index 3 is the position of advancedonly in the select list, counting from
					// zero, and it is read as a raw element rather than a string.
					layerParam.add(row.getElement(3)); // 3
					layerParam.add(row.getString("type")); // 4

					layerParam.add(row.getString("body")); // 5
					// Position 6 in the select list is options. A null array is replaced by an
					// empty one, so this slot is never null.
					String[] array = row.getArray(6); // 6
					if (array != null) {
						layerParam.add(array);
					} else {
						layerParam.add(new String[0]);
					}

					String cit = row.getString("citation"); // 7
					if (cit == null) {
						cit = "";
					}
					layerParam.add(cit);

					String des = row.getString("description"); // 8
					if (des == null) {
						des = "";
					}
					layerParam.add(des);

					String id = row.getString("layer_id"); // 9
					if (id == null) {
						id = "";
					}
					layerParam.add(id);

					// The record is added here before indices 10 to 14 are appended. params holds
					// the same list object, so those later values still appear in it.
					params.add(layerParam);

					layerParam.add(row.getString("subcategory")); // 10

					layerParam.add(row.getString("layergroup")); // 11
					layerParam.add(row.getString("units")); // 12

					String[] links = row.getArray("links");
					if (links != null && links.length > 0) {
						String linksString = "";
						for (int i = 0; i < links.length; i++) {
							// Links x and y become ,x,y, and no links become an empty string at
							// index 13.
							linksString += "," + links[i];
						}
						linksString += ",";
						layerParam.add(linksString); // 13
					} else {
						layerParam.add("");
					}

					String[] server = row.getArray("server");
					if (server != null) {
						layerParam.add(server); // 14
					} else {
						layerParam.add(new String[0]); // 14
					}
				}

				// The result is cached only when the timestamp lookup returned a value, and the
				// stored timestamp is the one read before the query ran.
				if (latestTimestamp != null) {
					cachedParams.put(mapKey, params);
					cachedTimestamps.put(mapKey, latestTimestamp);
				}
			} catch (Exception e) {
				// On an exception nothing is cached, and the client receives whatever records were
				// built before it.
				e.printStackTrace();
				errorOccured = true;
			}
		}

		OutputHandler.output(request, response, params);
		StatTracker.recordStats(request, timer, false, errorOccured);
	}

	public static void main(String[] args) {
		// Prints -1, 1, -1, 1, 1, 1, 1. Parts are compared as numbers, so 3.9.11 is above 3.9.7
		// and 3.1.1 is below 3.11.
		System.out.println(versionCompare("3.1.1", "3.2"));
		System.out.println(versionCompare("3.1.1", "3.1"));
		System.out.println(versionCompare("3.1.1", "3.11"));
		System.out.println(versionCompare("3.9.11", "3.9.7"));
		System.out.println(versionCompare("3.9.11", "3.9.10"));
		System.out.println(versionCompare("3.9.8", "3.9.7"));
		System.out.println(versionCompare("3.10", "3.8.4"));
	}

	/**
	 * Returns -1, 0 or 1 by comparing the dot-separated parts of the two strings as integers from
	 * left to right. Both scanners are closed by try-with-resources.
	 */
	public static int versionCompare(String str1, String str2) {
		try (Scanner s1 = new Scanner(str1)) {
			try (Scanner s2 = new Scanner(str2)) {
				s1.useDelimiter("\\.");
				s2.useDelimiter("\\.");

				// The loop stops at the first part that is missing or not a whole number on either
				// side.
				while (s1.hasNextInt() && s2.hasNextInt()) {
					int v1 = s1.nextInt();
					int v2 = s2.nextInt();
					if (v1 < v2) {
						return -1;
					} else if (v1 > v2) {
						return 1;
					}
				}
				// After the shared parts, only the next extra part is checked, and a zero there
				// counts as equal. So 3.1 and 3.1.0 compare as 0, while 3.1.1 is above 3.1.
				if (s1.hasNextInt() && s1.nextInt() != 0) { // str1 has a non zero
					// value at this point
					return 1; // str1 has an additional lower-level version
				}
				if (s2.hasNextInt() && s2.nextInt() != 0) {
					return -1; // str2 has an additional lower-level version
				}
			}
		}

		return 0;
	}
}
