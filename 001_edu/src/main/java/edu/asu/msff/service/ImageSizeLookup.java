/*
 * Reports an image's width in samples and height in lines. doPost reads instrument, id and
 * imageType, gets the instrument's stamp parameters for the authenticated user, and asks them for
 * the image size. It writes the size as a one-object JSON array when format=json is given, and
 * otherwise through OutputHandler. getSize runs the same lookup for callers outside a request.
 * getSizeFromFile reads the size straight from an image file with ImageIO, and returns -1 for both
 * values when it can't.
 */
package edu.asu.msff.service;

import edu.asu.msff.params.StampParams;
import edu.asu.msff.util.ExecutionTimer;
import edu.asu.msff.util.OutputHandler;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Returns the sample and line size of the image
 */
public class ImageSizeLookup extends HttpServlet {

	private static final long serialVersionUID = 1L;

	static {
		// Only the PostgreSQL driver is loaded here; a failure is printed and the class still
		// loads.
		try {
			Class.forName("org.postgresql.Driver");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void doGet(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		doPost(request, response);
	}

	protected void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		ExecutionTimer timer = new ExecutionTimer();
		boolean errorOccured = false;
		
		String instrumentStr = request.getParameter("instrument");
		String imageId = request.getParameter("id");
		String imageType = request.getParameter("imageType");
		// A missing imageType becomes "", so the size lookup never receives null.
		if (imageType == null) {
			imageType = "";
		}
		
		//test user type
		boolean internalUser = Authenticate.isAuthenticated(request, timer);

		Instrument instrument = Instrument.valueOf(instrumentStr
				.toUpperCase());
		StampParams stampTemplate = instrument.params(internalUser);			
			
		Long size[]  = new Long [2];
		size = stampTemplate.getImageSize(imageId, imageType, internalUser);	
		
		// The lookup returns lines at [0] and samples at [1], so the output order is swapped to
		// samples first, and samples are narrowed to Integer.
		Object[] data = new Object[2];
		data[0] = new Integer(size[1].intValue());
		data[1] = size[0];
		
		String requestedFormat = request.getParameter("format");
				
		// return JSON if it was requested as the format
		if (requestedFormat != null && requestedFormat.equalsIgnoreCase("json")){				
			
			PrintWriter out = response.getWriter(); //need to print a writer for JSON!
			
			JSONArray jsonarray = new JSONArray();
			// The single size object is wrapped in an array, the same shape ImagePathLookup
			// returns for several types.
			JSONObject json = new JSONObject();
			try {							
				json.put("samples", data[0]);
				json.put("lines", data[1]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			jsonarray.put(json);

			out.println(jsonarray);				
		} else {
			OutputHandler.output(request, response, data);
		}

		StatTracker.recordStats(request, timer, internalUser, errorOccured);

	}

	/**
	 * Runs the same lookup as doPost without a request and returns {samples, lines}. An unknown
	 * instrument name or a failing lookup propagates to the caller.
	 */
	public static Object[] getSize(String instrumentStr, String imageId, String imageType, boolean internalUser) {

			Instrument instrument = Instrument.valueOf(instrumentStr
					.toUpperCase());
			StampParams stampTemplate = instrument.params(internalUser);

			Long size[] = new Long[2];
			size = stampTemplate.getImageSize(imageId, imageType, internalUser);

			Object[] data = new Object[2];
			data[0] = new Integer(size[1].intValue());
			data[1] = size[0];
		
		return data;
	}

	public static Long[] getSizeFromFile(String fileName) {
		return getSizeFromFile(new File(fileName));
	}

	public static Long[] getSizeFromFile(File file) {
		// Both values start at -1 and stay there when the file is null or unreadable, when no
		// stream or reader is found, or when reading throws.
		Long size[] = new Long[2];
		size[0] = new Long(-1);
		size[1] = new Long(-1);

		if (file == null)
			return size;

		if (!file.canRead()) {
			System.out.println("File was (but can't be found): " + file);
			return size;
		}

		ImageInputStream iis = null;
		ImageReader reader = null;
		try {
			iis = ImageIO.createImageInputStream(file);

			if (iis == null) {
				return size;
			}

			Iterator<ImageReader> readers = ImageIO.getImageReaders(iis);

			// Only the first reader ImageIO offers for the stream is used.
			if (readers.hasNext()) {
				reader = readers.next();
			}

			if (reader == null) {
				System.out.println("No reader available!");
				return size;
			}

			// Seeking forward only is enough, because only the header size of image index 0 is
			// read.
			reader.setInput(iis, true);
			// Height goes to [0] and width to [1], the same lines-then-samples order the servlets
			// above read from size arrays.
			size[0] = new Long(reader.getHeight(0));
			size[1] = new Long(reader.getWidth(0));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The stream is closed and the reader disposed even after a failure; errors while
			// closing are ignored, so the sentinel or the size read is still returned.
			try {
				if (iis != null)
					iis.close();
				if (reader != null)
					reader.dispose();
			} catch (Exception ignored) {
				// nothing to do...
			}
		}
		return size;
	}
}
