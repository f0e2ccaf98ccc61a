/*
 * Runs JmarsClient against a local XML-RPC CCDE server and a local address service, both started
 * once for the class. user.home is pointed at a temporary folder before JmarsClientConstant is
 * first used, so the client's folders are made there; the saved home is restored afterwards. Tests
 * build request XML from parameter maps with createXML, send it with callCCDE, and check the
 * folder it returns and the files written into it. One test swaps in BusyServer to see how the
 * client follows a busy reply's address. That test needs a display, because the client shows
 * dialogs that a Swing timer closes.
 */
package net.ralnono.mars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.Timer;

import org.apache.ws.commons.util.Base64;
import org.apache.xmlrpc.server.PropertyHandlerMapping;
import org.apache.xmlrpc.webserver.WebServer;
import org.ini4j.Ini;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.CcdeServer;

public class JmarsClientTest {
	private static String home;
	private static WebServer ccde;
	private static HttpServer getIP;
	private static JmarsClient client;

	@BeforeClass
	public static void start() throws Exception {
		// the client's folders lie under user.home, read when JmarsClientConstant is first used
		home = System.getProperty("user.home");
		// Must run before any use of JmarsClientConstant, whose folder paths come from user.home
		// on first use.
		System.setProperty("user.home", Files.createTempDirectory("ccde").toString());
		ccde = CcdeServer.start(0);
		// The address service listens on the fixed port 8000, while the CCDE server takes a free
		// one.
		getIP = CcdeServer.startGetIP(8000);
		client = new JmarsClient("http://127.0.0.1:" + ccde.getPort() + "/");
		// the client's first step: it creates the folders and checks its capability version
		assertEquals(0, client.getCapabilityFile());
	}

	@AfterClass
	public static void stop() {
		ccde.shutdown();
		getIP.stop(0);
		// Restores the user.home saved in start.
		System.setProperty("user.home", home);
	}

	@Test
	public void aTrainedModelIsSentWithATestAndTheResultsAreExtracted() throws Exception {
		// The capability check in start left a Capability.cfg holding the version the server gave.
		assertEquals("1.1", new Ini(new File(JmarsClientConstant.g_strJMarsFolder, "Capability.cfg"))
				.get("Application Configuration", "Version"));

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Rover", "Curiosity");
		params.put("Soldays", "sol12;sol15");
		params.put("Columns", "col 3,col 4,col 5,col 8");
		// createXML returns only the request's file name. The file lies in the send folder and
		// carries the local address.
		String request = client.createXML(params, "RxD Train");
		assertTrue(read(JmarsClientConstant.g_strSendFileFolder + request).contains("<ipaddress>127.0.0.1</ipaddress>"));
		// callCCDE returns the result folder, named by the task prefix and the request name
		// without .xml.
		String trained = client.callCCDE(request);
		assertEquals(JmarsClientConstant.g_strResultFolder + "RxD/" + request.replace(".xml", ""), trained);
		// The model shows the parameters as the server read them. Sol names become numbers, and
		// each column number is raised by one with runs merged: col 3, col 4 and col 5 give {4:6},
		// and col 8 gives {9:9}.
		assertEquals("task\tRxD Train\nRover\tCuriosity\nTest_Soldays\t12;15\nTest_Columns\t{4:6},{9:9}\n",
				read(trained + "/RxD_model.txt"));

		// The test request sends the trained model's path. Its result lands in the work folder,
		// and the results file reports the model's byte size and its four lines.
		params.put("modelFiles", trained + "/RxD_model.txt");
		String tested = client.callCCDE(client.createXML(params, "RxD Test"));
		assertTrue(tested.startsWith(JmarsClientConstant.g_strWorkFolder));
		assertTrue(read(tested + "/RxD_results.txt").endsWith("file\tRxD_model.txt\t"
				+ new File(trained, "RxD_model.txt").length() + " bytes\t4 lines\n"));
	}

	@Test
	public void missingOrShortFilesAreFound() throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("modelFiles", JmarsClientConstant.g_strWorkFolder + "none.txt");
		// A model file that does not exist fails validation, and callCCDE returns that message.
		assertEquals("Error found in RequestValidation", client.callCCDE(client.createXML(params, "MSC Test")));

		String request = client.createXML(new HashMap<String, String>(), "MSC Train");
		String folder = client.callCCDE(request);
		RequestValidation validate = new RequestValidation();
		// checkReceivingFiles returns 0 for the folder as the server filled it, and 1 once
		// MSC_model.txt is overwritten with a single zero byte.
		assertEquals(0, validate.checkReceivingFiles(request, folder));
		Files.write(Path.of(folder, "MSC_model.txt"), new byte[1]);
		assertEquals(1, validate.checkReceivingFiles(request, folder));
		// A request file that does not exist fails the sending check with 1.
		assertEquals(1, validate.checkSendingFiles("none.xml", null));

		Files.write(Path.of(JmarsClientConstant.g_strReceiveFolder, "empty.xml"), "<DataTransfer/>".getBytes());
		// An empty DataTransfer element fails parsing with 1.
		assertEquals(1, new JmarsClientXML(JmarsClientConstant.g_strReceiveFolder + "empty.xml", folder, "empty").XMLParse());
	}

	/** A busy CCDE server: it answers each request with {@link #reply}. */
	public static class BusyServer {
		/**
		 * Static so the test can set it before each call on whatever handler instance the XML-RPC
		 * mapping creates.
		 */
		static String reply;

		public String receive(String xml, Map<String, String> files) {
			return reply;
		}
	}

	@Test(timeout = 60000)
	public void aBusyServerReroutesTheRequestsToTheAddressItGives() throws Exception {
		// Skipped without a display, since the client's dialogs cannot open headless.
		Assume.assumeFalse("no display for the client's messages", GraphicsEnvironment.isHeadless());
		WebServer busy = new WebServer(0, InetAddress.getByName("127.0.0.1"));
		PropertyHandlerMapping mapping = new PropertyHandlerMapping();
		mapping.addHandler("MiniOSXMLRPC", BusyServer.class);
		busy.getXmlRpcServer().setHandlerMapping(mapping);
		busy.start();
		// the user closes each message that the client shows, once it has been up a while: a message shown off the
		// event thread and closed before its modal loop starts would keep the caller waiting for ever
		Set<Window> shown = new HashSet<Window>();
		// A dialog is disposed on the tick after it is first seen showing. The first add returns
		// true, so only a second sighting, at least 100 ms later, closes it.
		Timer closer = new Timer(100, e -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && !shown.add(w)) {
					w.dispose();
				}
			}
		});
		closer.start();
		try {
			String other = "http://127.0.0.1:" + ccde.getPort() + "/";
			JmarsClient busyClient = new JmarsClient("http://127.0.0.1:" + busy.getPort() + "/");
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("Rover", "Curiosity");

			// a request's reply names the server to send it to
			BusyServer.reply = "status=busy;message=" + other;
			// The busy reply names the other server, the client resends there, and the normal
			// result folder comes back.
			String request = busyClient.createXML(params, "PCA Train");
			assertEquals(JmarsClientConstant.g_strResultFolder + "PCA/" + request.replace(".xml", ""),
					busyClient.callCCDE(request));
			// with no address the request is not answered
			BusyServer.reply = "status=busy;message=try again later";
			// With no address in the message, the client returns an empty string.
			assertEquals("", busyClient.callCCDE(busyClient.createXML(params, "PCA Train")));

			// the version check's reply names the server for the requests that follow
			BusyServer.reply = Base64.encode(("status=busy;message=" + other).getBytes());
			// The version check's reply is Base64-encoded, and its busy address then serves the
			// PLS request that follows.
			assertEquals(0, busyClient.getCapabilityFile());
			request = busyClient.createXML(params, "PLS Train");
			assertEquals(JmarsClientConstant.g_strResultFolder + "PLS/" + request.replace(".xml", ""),
					busyClient.callCCDE(request));
		} finally {
			// Stops the timer and the busy server even on failure.
			closer.stop();
			busy.shutdown();
		}
	}

	private static String read(String path) throws Exception {
		// Reads a file as text in the platform's default charset.
		return new String(Files.readAllBytes(Path.of(path)));
	}
}
