/*
 * Stand-in for the CCDE analysis server (the map program's setting CCDEServer), which JmarsClient calls over
 * XML-RPC: MiniOSXMLRPC.receive(request xml, {file name: content}), each in Base64, answers in Base64
 * "status=done;message=...;results=...". The version check (task Version, with Version.txt) answers
 * "message=current" when the client's version is this server's, else "message=capability" with this server's
 * capability file. Any other task answers with a reply xml holding one file: for a training task
 * (Train in its name) <method>_model.txt, else <method>_results.txt, listing the request's parameters and each
 * uploaded file's name, size and line count (no spectral analysis is done). Beside it, on port 8000 as the
 * client asks, /getIP/ answers with the caller's address ("/ip:port").
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.ws.commons.util.Base64;
import org.apache.xmlrpc.server.PropertyHandlerMapping;
import org.apache.xmlrpc.webserver.WebServer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CcdeServer {
	static final String VERSION = "1.1";
	static final String CAPABILITY = "[Application Configuration]\nVersion = " + VERSION
			+ "\n[Tasks]\nMSC = Train, Test\nPCA = Train, Test\nPLS = Train, Test\nRxD = Train, Test\n";

	/** The XML-RPC handler that the client calls. */
	public static class MiniOSXMLRPC {
		public String receive(String xml, Map<String, String> files) throws Exception {
			Document request = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(Base64.decode(xml)));
			String task = request.getElementsByTagName("Task_Name").item(0).getTextContent().trim();
			String reply;
			if (task.equals("Version")) {
				boolean current = VERSION.equals(text(files.get("Version.txt")).trim());
				reply = "status=done;message=" + (current ? "current;results=" : "capability;results=" + CAPABILITY);
			} else {
				reply = "status=done;message=" + task + ";results=" + result(request, task, files);
			}
			return Base64.encode(reply.getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The reply xml of a task: its name and one result file. */
	static String result(Document request, String task, Map<String, String> files) throws Exception {
		StringBuilder content = new StringBuilder("task\t" + task + "\n");
		NodeList parameters = request.getElementsByTagName("Parameters");
		for (Node p = parameters.getLength() == 0 ? null : parameters.item(0).getFirstChild(); p != null; p = p
				.getNextSibling()) {
			if (p instanceof Element && p.getAttributes().getLength() > 0) {
				content.append(p.getNodeName()).append('\t').append(p.getAttributes().item(0).getNodeValue()).append('\n');
			}
		}
		for (Map.Entry<String, String> file : files.entrySet()) {
			byte[] uploaded = Base64.decode(file.getValue());
			content.append("file\t").append(file.getKey()).append('\t').append(uploaded.length).append(" bytes\t")
					.append(new String(uploaded, StandardCharsets.UTF_8).lines().count()).append(" lines\n");
		}
		boolean train = task.contains("Train") || task.contains("train");
		String name = task.split(" ")[0] + (train ? "_model.txt" : "_results.txt");
		byte[] bytes = content.toString().getBytes(StandardCharsets.UTF_8);

		Document reply = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element answer = append(append(append(reply, "DataTransfer"), "Requests"), "Request");
		append(answer, "Task_Name").setTextContent(task);
		Element data = append(answer, "Data");
		append(data, "DataType").setTextContent("Tabbed Text");
		Element file = append(append(data, "Files"), "File");
		file.setAttribute("name", name);
		file.setAttribute("type", train ? "HeaderAndModels" : "Results");
		file.setAttribute("size", String.valueOf(bytes.length));
		Element inner = append(file, "Data");
		inner.setAttribute("Type", "byte");
		inner.setTextContent(Base64.encode(bytes));
		StringWriter out = new StringWriter();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(reply), new StreamResult(out));
		return out.toString();
	}

	private static Element append(Node parent, String name) {
		Document doc = parent instanceof Document ? (Document) parent : parent.getOwnerDocument();
		return (Element) parent.appendChild(doc.createElement(name));
	}

	private static String text(String base64) throws Base64.DecodingException {
		return base64 == null ? "" : new String(Base64.decode(base64), StandardCharsets.UTF_8);
	}

	/** Starts the XML-RPC server on 127.0.0.1:port (0 takes a free one). */
	public static WebServer start(int port) throws Exception {
		WebServer server = new WebServer(port, InetAddress.getByName("127.0.0.1"));
		PropertyHandlerMapping mapping = new PropertyHandlerMapping();
		mapping.addHandler("MiniOSXMLRPC", MiniOSXMLRPC.class);
		server.getXmlRpcServer().setHandlerMapping(mapping);
		server.start();
		return server;
	}

	/** Starts /getIP/ on 127.0.0.1:port. */
	public static HttpServer startGetIP(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/getIP/", exchange -> {
			byte[] body = exchange.getRemoteAddress().toString().getBytes(StandardCharsets.UTF_8);
			FileServer.reply(exchange, 200, body);
		});
		server.start();
		return server;
	}

	/** Argument: the XML-RPC port (default 18434); /getIP/ answers on 8000. */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18434;
		start(port);
		startGetIP(8000);
		System.out.println("CCDE server on http://127.0.0.1:" + port + "/, /getIP/ on port 8000");
	}
}
