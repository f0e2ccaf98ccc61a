/*
 * Streams an image product for an instrument and image id, either whole, scaled by a zoom value,
 * or cut down to a section. doPost checks the required parameters, sets cross-origin headers,
 * authenticates the caller, starts the stats and gets the instrument's stamp parameters. It asks
 * them first for the maximum resolution, which caps the zoom, and then for a file path matching
 * the zoom, section and version. The file is sent with its MIME type, decompressed if its name
 * ends in .gz, or replaced by a 1x1 gray PNG if it is empty. The static helpers copy files, URLs
 * and images to any output stream.
 */
package edu.asu.msff.service;

import edu.asu.msff.params.StampParams;
import edu.asu.msff.util.ExecutionTimer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import javax.imageio.ImageIO;
import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Serves image products for a requested instrument and image id. Images may
 * be returned whole, scaled, or as a section, and gzipped files are
 * decompressed before being sent. It also contains static helpers for
 * streaming files, URLs and images to an output stream.
 */
public class ImageServer extends HttpServlet implements Servlet {

	static final long serialVersionUID = 1L;

	static {
		// The driver classes are loaded once, at class initialisation; a missing driver is only
		// printed.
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

		doPost(request, response);
	}

	/**
	 * Writes a fixed HTML help page whose example links are built from the request URL, so they
	 * target this servlet. Errors are printed and swallowed.
	 */
	private void displayUsageInfo(HttpServletRequest request,
			HttpServletResponse response) {
		try {
			response.setContentType("text/html");
			ServletOutputStream sos = response.getOutputStream();
			sos.println("<pre>Description:");
			sos
					.println("   This service returns image products for rendering in JMARS or web pages.");
			sos
					.println("   Scaled or partial images may be requested for many images returned from this service.");
			sos.println("      (ABR, BTR, and PBT images currently can only be retrieved in their entirety)");
			sos.println("");
			sos.println("Parameters: ");
			sos.println("   instrument :  (Required) Example: THEMIS");
			sos.println("   id :          (Required) Example: I00816001");
			sos
					.println("   imageType :   (Required for THEMIS, Optional for other instruments) Examples: ABR, BTR, D964");
			sos.println("   startx :      (Optional) Example: 100");
			sos.println("   starty :      (Optional) Example: 100");
			sos.println("   height :      (Optional) Example: 100");
			sos.println("   width  :      (Optional) Example: 100");
			sos.println("   zoom   :      (Optional) Example: 32");
			sos.println("");
			sos.println("Examples:</pre> ");
			sos
					.println("<a href=\""
							+ request.getRequestURL().toString()
							+ "?instrument=themis&id=I00816001&imageType=BWS\">View a THEMIS image</a><p>");
			sos
					.println("<a href=\""
							+ request.getRequestURL().toString()
							+ "?instrument=moc&id=M0301113\">View a MOC image</a><p>");
			sos
					.println("<a href=\""
							+ request.getRequestURL().toString()
							+ "?instrument=ctx&id=P07_003763_1669_XN_13S044W&startx=0&starty=0&height=500&width=500&zoom=8192\">View a section of a CTX image</a><p>");
			sos
					.println("<a href=\""
							+ request.getRequestURL().toString()
							+ "?instrument=hirise&id=PSP_001334_2215_RGB\">View a HiRISE image</a><p>");
			sos
					.println("<a href=\""
							+ request.getRequestURL().toString()
							+ "?instrument=viking&id=004B04\">View a Viking image</a><p>");
			sos
					.println("<a href=\""
							+ request.getRequestURL().toString()
							+ "?instrument=crism&id=FRT000043C6_07_L&imageType=IRA\">View a CRISM image</a><p>");
			sos
					.println("<a href=\""
							+ request.getRequestURL().toString()
							+ "?instrument=crism&id=FRT000043C6_07_L&imageType=DDR-LBL\">Download a CRISM DDR Label</a><p>");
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
		String filename = request.getParameter("id");
		String imageType = request.getParameter("imageType");
		if (imageType == null)
			imageType = "";

		String instrumentStr = request.getParameter("instrument");

		if ((filename == null) || (instrumentStr == null)) {
			this.displayUsageInfo(request, response);
			return;
		}

		// get our instrument and stampTemplate (parameters defined here)
		Instrument instrument = Instrument
				.valueOf(instrumentStr.toUpperCase());

		if (instrument == Instrument.THEMIS){
			if (instrumentStr == null) {
				this.displayUsageInfo(request, response);
				return;
			}			
		}

		//version defaults to 1.0 when not given
		String versionStr = request.getParameter("version");
		if(versionStr == null){
			// This default is handed to getImageFile together with the other request values.
			versionStr = "1.0";
		}

		//Allow cross-origin requests (with credentials) from the web site
		response.addHeader("Access-Control-Allow-Origin", "http://imagery.example");
		// The headers are added before any body is written, so they are present on every response
		// past the usage page.
		response.addHeader("Access-Control-Allow-Credentials", "true");
		boolean internalUser = Authenticate.isAuthenticated(request, timer);

		// Stats tracking starts here and is finished by recordStats at the end; the usage-page
		// returns above skip both.
		StatTracker.startStats(request, timer, internalUser);

		StampParams stampTemplate = instrument.params(internalUser);

		//Get our max Zoom for 1:1
		double maxResolution = stampTemplate.getMaxResolution(filename, imageType);
		
		// optional section and zoom parameters
		String startx = request.getParameter("startx");
		String starty = request.getParameter("starty");
		String height = request.getParameter("height");
		String width = request.getParameter("width");
		String zoomStr = request.getParameter("zoom");
		// With no zoom parameter, or one that does not parse, zoom stays 32; a bad value is
		// flagged as an error, but the image is still served.
		double zoom = 32.0;

		if(zoomStr != null) {
			try {
				zoom = Double.parseDouble(zoomStr);
			} catch (NumberFormatException nfe) {
				// error - keep the default zoom
				nfe.printStackTrace();
				errorOccured = true;
			}
		}

		// For example, with a maximum resolution of 8192 a requested zoom of 16384 is reduced to
		// 8192.
		if(zoom > maxResolution) zoom = maxResolution;

		String fileName = null;
		File file = null;
		// The stream is taken before the try, so every error message below is written as plain
		// text to this same stream.
		ServletOutputStream out = response.getOutputStream();

		try {

			//A height without a width zooms the whole image to that height in one request
			if ((height != null) && (height.length() > 0) && ((width == null) || (width.length()==0))){
				// A height that is not a number throws NumberFormatException, which the general
				// catch at the end flags as an error.
				long heightVal = Long.parseLong(height);
				Long imageSize[]  = new Long [2];
				imageSize = stampTemplate.getImageSize(filename, imageType, internalUser);
				long lines = imageSize[0];
				long samples = imageSize[1]; 
				startx = "0";
				starty = "0";
				// The section is forced to the whole image, so any startx, starty and width given
				// with the height are ignored.
				height = "" + lines;
				width = "" + samples;
				if(heightVal >= lines) {
					zoom = maxResolution;
				} else {
					// Example: with 10000 lines, a requested height of 500 and a maximum
					// resolution of 8192, ratio is 0.05 and zoom becomes 409.6; a height of 10000
					// or more uses 8192.
					double ratio = 1.0*heightVal/lines;
					zoom = maxResolution*ratio;			
				}
			}

			// get the stamp from the stampTemplate
			fileName = stampTemplate.getImageFile(filename, imageType, zoom,
					startx, starty, width, height, internalUser, versionStr);

			// check if file exists 
			file = new File(fileName);
			// An unreadable path sets only file to null; fileName stays set, so the "Unable to
			// access" branch below reports it.
			if (!file.canRead()) {
				System.out
				.println("Can't read file - setting to null!  (file = "
						+ fileName + ")");
				file = null;
			}

			// A readable but empty file is answered with a 1x1 gray PNG; clearing both variables
			// stops the later branches from writing anything else.
			if ((file != null) && (file.length() == 0)) {
				System.out
				.println("Can't read file - returning empty Image!");
				BufferedImage image = new BufferedImage(1, 1,
						BufferedImage.TYPE_BYTE_GRAY);
				returnFile(image, out);
				file = null;
				fileName = null; // answered
			}

			if (file != null) {
				// return the stamp
				if (file.getName().endsWith(".gz")) { //if gzip (.gz) return the decompressed contents
					// No content type or length is set for gzip files, since file.length() would
					// give the compressed size, not the number of bytes sent.
					returnGZFile(fileName, out);
				} else {
					//Set response to the correct image type
					String contentType = getServletContext().getMimeType(fileName);
					response.setContentType(contentType);
					// The content length is set before any bytes are copied, because headers can't
					// change once the body is being written.
					response.setContentLength((int) file.length());
					returnFile(fileName, out);
				}
			} else if (fileName != null) {
				System.out
				.println("Unable to access file or URL: "
						+ fileName + " (afs partition may be unavailable)!");
				out
				.println("Unable to access file or URL (afs partition may be unavailable)!");
				errorOccured = true;
			}
		} catch (FileNotFoundException e) {
			System.out.println("File not found");
			out.println("File not found");
			errorOccured = true;
		} catch (IOException e) {
			// A cacti check may close the connection early.
			// Look for a special query string parameter and
			// don't treat it as an error if we see it.
			try {
				if ((request.getQueryString() != null)
						&& (request.getQueryString()
								.indexOf("cacti-check") != -1)) {
					System.out
					.println("Warning: cacti check closed the connection early.  Not a true error.");
				} else {
					System.out.println("Problem sending file: "
							+ e.getMessage());
					e.printStackTrace();
					out.println("Problem sending file: " + e.getMessage());
					errorOccured = true;
				}
			} catch (Exception e2) {
				// Reached when inspecting the query string itself fails; both stack traces are
				// printed and the request counts as an error.
				System.out
				.println("Caught an exception handling an exception!  Multiple stack traces follow");
				e2.printStackTrace();
				e.printStackTrace();
				errorOccured = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			errorOccured = true;
		}

		// Duration and stats are recorded for every request that got past the parameter check,
		// whether or not an error occurred.
		System.out.println("Total time: " + timer.getDuration());
		StatTracker.recordStats(request, timer, internalUser, errorOccured);
	}

	/**
	 * Copies the file's bytes unchanged in 4 KB chunks. The input is closed in the finally block
	 * even on failure; the caller's stream is left open.
	 */
	public static void returnFile(String filename, OutputStream out)
	throws FileNotFoundException, IOException {
		FileInputStream fis = null;

		try {
			fis = new FileInputStream(filename);

			byte[] buf = new byte[4096];

			int bytesRead;

			while ((bytesRead = fis.read(buf)) != -1) {
				out.write(buf, 0, bytesRead);
			}
		} finally {
			if (fis != null) {
				fis.close();
			}
		}
	}

	/**
	 * Same copy loop, but reading through GZIPInputStream so the decompressed bytes are sent; a
	 * file that is not gzip data raises an IOException from the constructor.
	 */
	public static void returnGZFile(String filename, OutputStream out)
	throws FileNotFoundException, IOException {
		GZIPInputStream fis = null;

		try {
			fis = new GZIPInputStream(new FileInputStream(filename));

			byte[] buf = new byte[4096];

			int bytesRead;

			while ((bytesRead = fis.read(buf)) != -1) {
				out.write(buf, 0, bytesRead);
			}
		} finally {
			if (fis != null) {
				fis.close();
			}
		}
	}

	/**
	 * Copies whatever the URL's stream yields, in 4 KB chunks, and closes that stream afterwards;
	 * the output stream is not closed.
	 */
	public static void returnFile(URL imageURL, OutputStream out)
	throws FileNotFoundException, IOException {
		InputStream fis = null;

		try {
			fis = imageURL.openStream();

			byte[] buf = new byte[4096];

			int bytesRead;
			while ((bytesRead = fis.read(buf)) != -1) {
				out.write(buf, 0, bytesRead);
			}
		} finally {
			if (fis != null) {
				fis.close();
			}
		}
	}

	public static void returnFile(BufferedImage image, OutputStream out)
	throws FileNotFoundException, IOException {
		// ImageIO.setUseCache is a process-wide setting: turning it off makes the PNG encoder
		// buffer in memory instead of temporary files, and it is set back to true afterwards.
		ImageIO.setUseCache(false);
		ImageIO.write(image, "PNG", out);
		ImageIO.setUseCache(true);
	}
}
