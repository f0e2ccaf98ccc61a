package net.ralnono.mars;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The CCDE client's folders and files: the JMarsClient folder under the user's ProgramData folder holds the
 * capability file, the requests to send (sendFiles), the replies received (receiveFiles), the trained models
 * (modelFiles/MSC, PCA, PLS, RxD) and the test results (working).
 */
public class JmarsClientConstant {
	/**
	 * Every folder name ends in '/', so file names are appended directly. Java's File also accepts
	 * '/' on Windows.
	 */
	public static final String g_strProgramData = System.getProperty("user.home") + "/ProgramData/";
	public static final String g_strJMarsFolder = g_strProgramData + "JMarsClient/";
	public static final String g_strSendFileFolder = g_strJMarsFolder + "sendFiles/";
	public static final String g_strReceiveFolder = g_strJMarsFolder + "receiveFiles/";
	public static final String g_strResultFolder = g_strJMarsFolder + "modelFiles/";
	public static final String g_strWorkFolder = g_strJMarsFolder + "working/";
	/** The model file that the next request sends, or null. */
	public static String g_strModelFile = null;

	/** Creates the JMarsClient folder and the folders in it. */
	public static void createJmarsFolder() {
		for (String folder : new String[] { g_strSendFileFolder, g_strReceiveFolder, g_strWorkFolder,
				g_strResultFolder + "MSC/", g_strResultFolder + "PCA/", g_strResultFolder + "PLS/",
				g_strResultFolder + "RxD/" }) {
			// mkdirs also makes the missing parents, such as JMarsClient and modelFiles; a folder
			// that already exists is left as it is.
			new File(folder).mkdirs();
		}
	}

	/** Writes a capability file that holds the client's version; the version check replaces it with the server's. */
	public static void createCapabilityFile() {
		// Overwrites any Capability.cfg that is already there.
		write(g_strJMarsFolder + "Capability.cfg", "[Application Configuration]\nVersion = 1.0\n");
	}

	/** Writes the request of the version check, which sends Version.txt with it. */
	public static void createVersionXmlFile() {
		write(g_strSendFileFolder + "Version.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<DataTransfer><User_Name>"
				+ System.getProperty("user.name") + "</User_Name><Requests><Request><Task_Name>Version</Task_Name>"
				+ "<Parameters/></Request></Requests></DataTransfer>\n");
	}

	public static void setModelFile(String path) {
		// Static, so a single model file is shared by the whole client.
		g_strModelFile = path;
	}

	private static void write(String path, String text) {
		// FileWriter truncates an existing file and writes in the platform's default charset.
		try (FileWriter out = new FileWriter(path)) {
			out.write(text);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
