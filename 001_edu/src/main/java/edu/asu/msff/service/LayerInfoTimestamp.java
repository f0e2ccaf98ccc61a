/*
 * Returns the latest timestamp of the layer data for a body and layer group, defaulting to mars
 * and all, as a single string. LayerParameterFetcher also calls getLatestTimestamp to decide
 * whether its cache is stale.
 */
package edu.asu.msff.service;

import edu.asu.msff.util.ExecutionTimer;
import edu.asu.msff.util.OutputHandler;
import edu.asu.msff.util.ResultData;
import edu.asu.msff.util.ResultRow;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LayerInfoTimestamp extends HttpServlet {
	private static final long serialVersionUID = 1L;
	
	public LayerInfoTimestamp() {
		super();
	}
	
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doPost(request, response);
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		boolean errorOccured = false;
		ExecutionTimer timer = new ExecutionTimer();

		String body = request.getParameter("body");
		String layerGroup = request.getParameter("layerGroup");
		if(body == null || body.length() == 0){
			body = "mars";
		}
		if(layerGroup == null || layerGroup.length() == 0){
			layerGroup = "all";
		}

		String result = "";
		try{
			// On an exception, the response carries an empty string and the error flag is passed
			// to StatTracker.
			result = getLatestTimestamp(body,layerGroup);
		}catch(Exception e){
			errorOccured = true;
			e.printStackTrace();
		}

		OutputHandler.output(request, response, result);
		StatTracker.recordStats(request, timer, false, errorOccured);
	}
	
	protected static String getLatestTimestamp(String body, String layerGroup) throws Exception {
		// quotes are doubled so the values stay inside their SQL string literals
		String query = "select * from getlatesttimestamp('"+String.valueOf(body).replace("'", "''")+"', '{"+String.valueOf(layerGroup).replace("'", "''")+"}')";
		System.out.println("query: " + query);

		ResultData rd = Database.executeQuery(14, query);

		String result = "";
		// Only the first column of the first row is read. With no rows, the result stays an empty
		// string.
		for(ResultRow row : rd){
			result = row.getString(1);
			break; // only the first row is used
		}
		return result;
	}

}
