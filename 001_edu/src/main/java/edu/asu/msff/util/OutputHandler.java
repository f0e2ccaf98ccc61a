package edu.asu.msff.util;

import java.io.IOException;
import java.io.ObjectOutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** The servlets' common writer: the result goes to the client as one serialized Java object. */
public class OutputHandler {
	public static void output(HttpServletRequest request, HttpServletResponse response, Object result) throws IOException {
		response.setContentType("application/x-java-serialized-object");
		ObjectOutputStream oos = new ObjectOutputStream(response.getOutputStream());
		oos.writeObject(result);
		// Closing flushes the serialized object to the client and closes the response stream, so
		// nothing can be written after it.
		oos.close();
	}
}
