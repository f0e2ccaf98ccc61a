package net.ralnono.mars;

import edu.asu.jmars.util.DebugLog;

import java.io.File;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Checks of a CCDE request's files before it is sent, and of the result files after the reply is extracted.
 * Each check returns the number of problems found (0: all is well) and logs them.
 */
public class RequestValidation {
	private static DebugLog log = DebugLog.instance();

	/** The request xml (in the send folder) must be there and parse; a model file, if named, must be there. */
	public int checkSendingFiles(String uuid, String modelFile) {
		// Both checks always run, so one call can count up to 2 errors.
		int nErrors = 0;
		try {
			JmarsClientXML.parse(JmarsClientConstant.g_strSendFileFolder + uuid);
		} catch (Exception e) {
			log.println("Request " + uuid + " cannot be read: " + e.getMessage());
			nErrors++;
		}
		// A null model file means none was named, and nothing is checked.
		if (modelFile != null && !new File(modelFile).isFile()) {
			log.println("Model file " + modelFile + " is missing");
			nErrors++;
		}
		return nErrors;
	}

	/** Each file that the reply (in the receive folder) holds must be in the result folder, with its size. */
	public int checkReceivingFiles(String uuid, String resultFolder) {
		int nErrors = 0;
		try {
			NodeList files = JmarsClientXML.parse(JmarsClientConstant.g_strReceiveFolder + uuid)
					.getElementsByTagName("File");
			for (int i = 0; i < files.getLength(); i++) {
				Element file = (Element) files.item(i);
				// extraction keeps only the file's base name
				File oFile = new File(resultFolder, new File(file.getAttribute("name")).getName());
				// The length is compared as text with the reply's size attribute, e.g. 1024 with
				// "1024". A missing attribute reads as "", which never matches.
				if (!oFile.isFile() || !String.valueOf(oFile.length()).equals(file.getAttribute("size"))) {
					log.println("Result file " + oFile + " is missing or not of size " + file.getAttribute("size"));
					nErrors++;
				}
			}
		} catch (Exception e) {
			// A reply that fails to parse adds one error to any found before the failure.
			log.println("Reply " + uuid + " cannot be read: " + e.getMessage());
			nErrors++;
		}
		return nErrors;
	}
}
