package net.ralnono.mars;

import edu.asu.jmars.util.DebugLog;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.apache.ws.commons.util.Base64;

/**
 * Helpers of the CCDE client.
 */
public class ClientUtil {
	/** The file's content in Base64, as the CCDE server takes files; null when it cannot be read. */
	public static String getFile(String path) {
		try {
			// The whole file is read into memory, and its Base64 text is about four thirds of its
			// size.
			return Base64.encode(Files.readAllBytes(Paths.get(path)));
		} catch (IOException e) {
			DebugLog.instance().println("Cannot read " + path + ": " + e);
			return null;
		}
	}
}
