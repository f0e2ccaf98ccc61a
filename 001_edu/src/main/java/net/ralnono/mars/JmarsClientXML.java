package net.ralnono.mars;

import edu.asu.jmars.util.DebugLog;

import java.io.File;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.ws.commons.util.Base64;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A CCDE reply: the request's DataTransfer xml, whose Data/Files/File elements (name, type, size) each hold a
 * result file's content in Base64 in their inner Data element. The files are written into the result folder.
 */
public class JmarsClientXML {
	private static DebugLog log = DebugLog.instance();
	private String strResultXml, strOutFolder, strBaseName;
	/**
	 * Set only when XMLParse returns 0, and cleared by killAll; ExtractDataIntoFile needs it set.
	 */
	private NodeList files;

	public JmarsClientXML(String resultXml, String outFolder, String baseName) {
		strResultXml = resultXml;
		strOutFolder = outFolder;
		strBaseName = baseName;
	}

	/** Reads the reply: 0 when it parses and names its task, else 1. */
	public int XMLParse() {
		try {
			Document doc = parse(strResultXml);
			// A reply that parses but names no task still counts as a failure.
			if (doc.getElementsByTagName("Task_Name").getLength() == 0) {
				log.println("Reply " + strBaseName + " names no task");
				return 1;
			}
			// The search covers the whole document at any depth, so every element named File
			// counts.
			files = doc.getElementsByTagName("File");
			return 0;
		} catch (Exception e) {
			log.println("Reply " + strBaseName + " cannot be read: " + e.getMessage());
			return 1;
		}
	}

	/** Writes each file of the reply, decoded, into the result folder under its name. */
	public void ExtractDataIntoFile() throws Exception {
		for (int i = 0; i < files.getLength(); i++) {
			Element file = (Element) files.item(i);
			NodeList data = file.getElementsByTagName("Data");
			// Only the first Data element is read; a File without one is written as an empty file.
			byte[] content = data.getLength() == 0 ? new byte[0] : Base64.decode(data.item(0).getTextContent());
			// Only the last part of the name is kept, so every file lands directly in the output
			// folder. A file of the same name there is replaced.
			Files.write(new File(strOutFolder, new File(file.getAttribute("name")).getName()).toPath(), content);
		}
		log.println("Extracted " + files.getLength() + " files of " + strBaseName + " into " + strOutFolder);
	}

	public void killAll() {
		// Once cleared, a new XMLParse is needed before extracting again.
		files = null;
	}

	/** Parses an xml file without resolving external entities (it comes from the server). */
	static Document parse(String xmlFile) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// These two features stop the parser from loading external general and parameter entities.
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// Entity references stay in the tree as nodes instead of being replaced by their text.
		factory.setExpandEntityReferences(false);
		// DocumentBuilder.parse(String) takes a file name or URI, so xmlFile names the reply's
		// file; it is not the xml text.
		return factory.newDocumentBuilder().parse(xmlFile);
	}
}
