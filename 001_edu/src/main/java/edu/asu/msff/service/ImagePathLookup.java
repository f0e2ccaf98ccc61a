/*
 * Answers a request for an instrument's image id with the local file path and pixel size of each
 * requested image type. doGet hands every request to doPost, which authenticates the caller and
 * falls back to a usage page when id or instrument is missing. It then gets the instrument's stamp
 * parameters and asks them for one path and one size per type. The results go out as a JSON array
 * when format=json is given, and otherwise through OutputHandler. Each request is timed from its
 * start and recorded in the stats with a flag saying whether an exception was caught.
 */
package edu.asu.msff.service;

import edu.asu.msff.params.StampParams;
import edu.asu.msff.util.ExecutionTimer;
import edu.asu.msff.util.OutputHandler;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A service for looking up the image path for a particular image.
 * Multiple comma-separated image types may be requested at once.
 */
public class ImagePathLookup extends HttpServlet implements Servlet {
	static final long serialVersionUID = 1L;

	static {
		// The driver classes are loaded once, when the class is initialised; a missing driver is
		// only printed, so the servlet still loads.
		try {
			Class.forName("com.mysql.jdbc.Driver");
			Class.forName("org.postgresql.Driver");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Handle GET method request
	@Override
	protected void doGet(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		// GET and POST share one handler, so parameters behave the same whichever method is used.
		doPost(request, response);
	}

	/**
	 * Writes a fixed HTML help page. Its example link is built from the request URL, so it points
	 * back at this servlet wherever it is deployed. Write errors are printed and swallowed.
	 */
	private void displayUsageInfo(HttpServletRequest request,
			HttpServletResponse response) {
		try {
			response.setContentType("text/html");
			ServletOutputStream sos = response.getOutputStream();
			sos.println("<pre>Description:");
			sos
					.println("   This service returns a path to local image products for rendering in data summary web pages.");
			sos.println("");
			sos.println("Parameters: ");
			sos.println("   instrument :  (Required) Example: THEMIS");
			sos.println("   id :          (Required) Example: I00816001");
			sos
					.println("   imageType :   (Required for THEMIS, Optional for other instruments) Examples: ABR, BTR, D964");
			sos.println("");
			sos.println("Examples:</pre> ");
			sos
					.println("<a href=\""
							+ request.getRequestURL().toString()
							+ "?instrument=themis&id=I00816001&imageType=BWS\">Get the path to a THEMIS image</a><p>");
			sos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Handle POST method request
	protected void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		ExecutionTimer timer = new ExecutionTimer();
		boolean errorOccured = false;

		// Authentication happens before the parameter check, but the usage-page return below
		// leaves the method before recordStats runs.
		boolean internalUser = Authenticate.isAuthenticated(request, timer);
		try {
			
			String filename = request.getParameter("id");
			String imageType = request.getParameter("imageType");
			// A missing imageType becomes "", so contains and split below never see null; "" then
			// counts as one requested type.
			if (imageType == null) imageType = "";			

			String instrumentStr = request.getParameter("instrument");

			if ((filename == null) || (instrumentStr == null)) {
				this.displayUsageInfo(request, response);
				return;
			}

			// get our instrument and stampTemplate (parameters defined here)
			Instrument instrument = Instrument.valueOf(instrumentStr
					.toUpperCase());
			// The same authentication flag is passed again to the size lookup below.
			StampParams stampTemplate = instrument.params(internalUser);

			String requestedFormat = request.getParameter("format");
			String[] imageTypes = null;
			// For example "ABR,BTR" becomes ["ABR","BTR"] and "BWS" becomes ["BWS"]; String.split
			// drops trailing empty parts, so "ABR," gives one element.
			if(imageType.contains(",")) {
				imageTypes = imageType.split(",");
			} else {
				imageTypes = new String[] {imageType};
			}
			
			//create array to hold possible multiple images for an instrument, sample and line
			Object data[][] = new Object[imageTypes.length][3];
			for(int i = 0; i < imageTypes.length; i++) {
				String fileName = "";
				fileName =  stampTemplate.getLocalImageFile(filename, imageTypes[i]);
				Long size[]  = new Long [2];			
				
				size = stampTemplate.getLocalImageSize(filename, imageTypes[i], internalUser);	
				
				data[i][0] = fileName;
				// The size array has lines at [0] and samples at [1], so the two are swapped into
				// samples-then-lines order here.
				data[i][1] = new Integer(size[1].intValue());
				data[i][2] = size[0];
			}
						
			// return JSON if it was requested as the format
			if (requestedFormat != null && requestedFormat.equalsIgnoreCase("json")){				
				
				PrintWriter out = response.getWriter(); //need to print a writer for JSON!
				JSONArray jsonarray = new JSONArray();

				//print out the details for all requested image types.
				for(int i = 0; i < imageTypes.length; i++) {
					JSONObject json = new JSONObject();
					try {
						json.put("file_path", data[i][0]);
						json.put("samples", data[i][1]);
						json.put("lines", data[i][2]);
					} catch (Exception e) {
						e.printStackTrace();
						errorOccured = true;
					}
					// The object is appended even when a put failed, so the array keeps one entry
					// per requested type, in request order.
					jsonarray.put(json);
				}
				out.println(jsonarray);				
			} else {
				// Only the first row is passed, so a non-JSON request with several types reports
				// just the first one.
				OutputHandler.output(request, response, data[0]);
			}
			
		} catch (Exception e) {
			// Any failure in the steps above, such as an unknown instrument name or a failed
			// lookup, is printed and flagged; nothing is written to the response here.
			e.printStackTrace();
			errorOccured = true;
		}

		//record stats
		StatTracker.recordStats(request, timer, internalUser, errorOccured);
		
	}

}
