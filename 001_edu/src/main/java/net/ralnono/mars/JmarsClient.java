/*
 * Runs the client side of an XML-RPC exchange with a remote processing server. It builds a request
 * XML that names a task and its parameters, sends that XML and any data files as encoded strings,
 * and turns the decoded reply into files on disk. A typical run calls getCapabilityFile to create
 * the local folder tree and check the version, then createXML to write the request into the send
 * folder, then callCCDE, which validates the files, calls sendRequest and passes the reply to
 * processResult. sendRequest follows a "busy" or "stop" reply by building a new client at the
 * address in the reply and sending again. ipAddress and strDefaultServerIP are static, so
 * constructing any client, including one built for a reroute, changes the address that every
 * instance's findLocalIPAddress uses.
 */
package net.ralnono.mars;

import edu.asu.jmars.util.Config;
import edu.asu.jmars.util.DebugLog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.ws.commons.util.Base64;
import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;
import org.ini4j.Ini;
import org.jfree.util.Log;
import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JmarsClient {

	private static final String SEND_COMMAND = "XMLRpcFileReceiver.receive";
	private static String ipAddress;
	private XmlRpcClient client;
	/**
	 * Read from the configuration key CCDEServer whenever a client is constructed. It appears only
	 * in dialogs and log lines and is never used to connect.
	 */
	private static String strDefaultServerIP = "";
	private static DebugLog log = DebugLog.instance();


	/**
	 * Points a new XML-RPC client at url and stores url in the shared ipAddress. On a malformed
	 * url the exception is only printed and client stays null.
	 */
	public JmarsClient(int timeout, String url) {
		ipAddress = url;
		try {
			XmlRpcClientConfigImpl clientConfig = new XmlRpcClientConfigImpl();
			clientConfig.setServerURL(new URL(url));
			client = new XmlRpcClient();
			client.setConfig(clientConfig);
			// Get default server ip address
			strDefaultServerIP = Config.get("CCDEServer", "http://203.0.113.24:80");
			clientConfig = null;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Drops the XML-RPC client, so later server calls on this instance need a new JmarsClient.
	 */
	public void killAll(){
		client = null;
	}
	
	/**
	 * Delegates with the largest int as timeout.
	 */
	public JmarsClient(String url){
		this(Integer.MAX_VALUE, url) ;
	}


	/**
	 * Call XML-RPC service to send xml and a large data file to another server.
	 * @param path path of the xml file
	 * @param strDataFile names of the data files
	 * @return the decoded server response, or that of the server it reroutes to
	 * @throws Base64.DecodingException 
	 */
	public String sendRequest(String path, String[] strDataFile) throws Base64.DecodingException {
		String response = null;
		String strResult = null;
		String encodeFile, encodeByte;
		try {
			File ofile = new File(path);
			// wait up to five seconds for the xml file to appear
			try {
			// Polls at most five times, one second apart, then continues whether or not the file
			// appeared. An interrupt or any other exception simply ends the wait.
			for(int i =0; i < 5 && !ofile.exists(); i++){
				Thread.sleep(1000);
			}
			}catch(Exception e){
			}
			
			// read file name and encode it for parameter Xml file
			encodeByte = ClientUtil.getFile(path);

			// read file content and encode it for parameter Data file
			// Create RPC parameter list
			String newXMLResult = null;
			// The remote call gets two positional parameters in this order: the encoded xml, then
			// a map from bare file name to encoded file content.
			Vector<Object> param = new Vector<Object>();
			// Put xml name into parameters list
			param.add(encodeByte);
			// Put relationship file name and encode content into parameter list
			Map<String, String> encodeDataFileMap = new HashMap<String, String>();
			
		
			// Null entries, missing paths and directories are skipped, so the map may be empty.
			// Keys are bare names, so two paths with the same file name in different folders
			// collide and the later one wins.
			for (String filename : strDataFile) {
				if (filename != null) {
					File oFile = new File(filename);
					if(oFile.exists() && oFile.isFile())
					{
						encodeFile = ClientUtil.getFile(filename);
						// get file name without path and put into map as
						// parameter
						encodeDataFileMap.put(oFile.getName(), encodeFile);
					}
					oFile = null;
				}
			}
			param.add(encodeDataFileMap);
			// Execute the remote procedure
			response = (String) client.execute("MiniOSXMLRPC.receive", param);
			// The raw reply is either a status text that mentions busy or stop together with a
			// URL, or Base64 text that decodes to the result.
			strResult = response;
			
			param.clear();
			param = null;
			response = null;
			// busy or stopped server: retry the request at the address it returned
			if((strResult.contains("busy")||strResult.contains("stop")) && strResult.contains("http://")){
				String newIP = strResult.substring(strResult.indexOf("http://"));
				log.println("Trying "+newIP);
				// Constructing this client also overwrites the static ipAddress, so
				// findLocalIPAddress on this instance then uses the rerouted server.
				JmarsClient jClient = new JmarsClient(newIP);
				strResult = jClient.sendRequest(path, strDataFile);
				
				return strResult;
			}else {
				try {					
					// If decoding fails, a dialog is shown and newXMLResult stays null, so the
					// method returns null. checkVersion treats null as status 1, and callCCDE logs
					// that the server is busy.
					byte[] byteXMLResult = Base64.decode(strResult);
					newXMLResult = new String(byteXMLResult);					
				}
				catch (Base64.DecodingException e) {
					JOptionPane.showMessageDialog(null, "Server "+strDefaultServerIP+" is not responding.");					
				}
			}
			encodeDataFileMap.clear();
			encodeDataFileMap = null;
			// Reached only on the non-reroute path; it replaces the raw reply with the decoded
			// text, which callers split on ';'.
			strResult= newXMLResult;
			newXMLResult = null;
		} catch (XmlRpcException e) {
			e.printStackTrace();
			// strResult is only assigned after execute returns, so an RPC failure makes the method
			// return null.
			Log.error("Server "+strDefaultServerIP+" is busy.");
		}		
		return strResult;
	}

	/**
	 * Turns a result xml already saved as fileName in the receive folder into a folder of
	 * extracted files. It returns that folder's path, or an empty string if the folder could not
	 * be created.
	 */
	public static String processResult(String fileName) {
		String returnFolder = "";
		try {
			// split takes a regular expression, so '.' matches any character; for "abc.xml" the
			// first piece is "abc", which names the new folder.
			String[] FolderName = fileName.split(".xml");
			// The parent folder depends on the task name inside the xml, as chosen by
			// getResultFolder.
			String resultFolder = getResultFolder(JmarsClientConstant.g_strReceiveFolder + fileName);
			// mkdir returns false when the folder already exists or its parent is missing, and in
			// that case nothing is extracted.
			boolean success = (new File(resultFolder+FolderName[0])).mkdir();
			
			if (!success) {
				Log.info("Unable to create new folder " + FolderName[0]
						+ " in directory " + resultFolder);
				return returnFolder;
			}

			returnFolder = resultFolder + FolderName[0];
			JmarsClientXML client = new JmarsClientXML(JmarsClientConstant.g_strReceiveFolder + fileName, resultFolder+FolderName[0], FolderName[0]);
			// Extraction runs only when XMLParse returns 0; either way the folder path is returned
			// and killAll is called.
			if(client.XMLParse()==0)
			{
				client.ExtractDataIntoFile();
				Log.info("Finished processing xml result");
			}
			client.killAll();
			client = null;
			resultFolder = null;
			FolderName = null;
		} catch (Exception e) {
			// Because returnFolder is set before parsing starts, an exception after folder
			// creation still returns the folder path; an earlier exception returns the empty
			// string.
			log.println("Error in processResult: " + e.getMessage());
		}

		return returnFolder;
	}

	/**
	 * Chooses the output folder from the first Task_Name element. Training tasks go to a subfolder
	 * of the result folder named after the model type, and all other tasks go to the work folder.
	 * For example, "PLS_Train" gives result folder + "PLS/", while "Test_PCA" gives the work
	 * folder.
	 */
	public static String getResultFolder(String xmlFile) throws Exception {
		String resultFolder = "";
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// the xml comes from the server; do not resolve external entities
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setExpandEntityReferences(false);
		DocumentBuilder build = factory.newDocumentBuilder();
		Document g_doc = build.parse(xmlFile);

		Element root = g_doc.getDocumentElement();
		NodeList taskNameList;
		Node taskNameNode;
		

		taskNameList = root.getElementsByTagName("Task_Name");
		// item(0) is null when the document has no Task_Name, so the cast and getTextContent then
		// throw, and the exception reaches the caller.
		taskNameNode = taskNameList.item(0);
		String taskName = ((Element) taskNameNode).getTextContent();
		
		// Only "Train" and "train" are matched for training; the type checks are case-sensitive
		// and run in the order MSC, PCA, PLS, so a name containing several types takes the first
		// match. Any other training task falls to RxD.
		if (taskName.contains("Train") || taskName.contains("train")) {
			if (taskName.contains("MSC")) {
				resultFolder = JmarsClientConstant.g_strResultFolder
						+ "MSC/";
			} else if (taskName.contains("PCA")) {
				resultFolder = JmarsClientConstant.g_strResultFolder
						+ "PCA/";
			} else if (taskName.contains("PLS")) {
				resultFolder = JmarsClientConstant.g_strResultFolder
						+ "PLS/";
			} else {
				resultFolder = JmarsClientConstant.g_strResultFolder
						+ "RxD/";
			}
		} else {
			resultFolder = JmarsClientConstant.g_strWorkFolder;
		}
		
		taskNameNode = null;
		taskNameList = null;
		root = null;
		g_doc = null;
		factory = null;

		return resultFolder;
	}

    /**
     * Asks the server host, on port 8000 at /getIP/, which address it sees this client connecting
     * from. If that fails, it falls back to the local host address.
     */
    public String findLocalIPAddress() {
    	String[] serverIP = ipAddress.split(":");
    	try {
    		String webPage = "http://" + serverIP[1].substring(2) + ":8000/getIP/";   		
    		URL url = new URL(webPage);
    		URLConnection urlConnection = url.openConnection();
    		InputStream is = urlConnection.getInputStream();
    		InputStreamReader isr = new InputStreamReader(is);

    		int numCharsRead;
    		char[] charArray = new char[1024];
    		StringBuffer sb = new StringBuffer();
    		// Reads the whole reply into sb in chunks of up to 1024 characters until the stream
    		// ends.
    		while ((numCharsRead = isr.read(charArray)) > 0) {
    			sb.append(charArray, 0, numCharsRead);
    		}

    		String result = sb.toString();
    		// Takes the text between the first '/' and the first ':'; a reply "/a.b.c.d:53422"
    		// gives "a.b.c.d". A reply without both characters throws, which leads to the
    		// local-address fallback.
    		String clientIP = result.substring(result.indexOf("/") + 1, result.indexOf(":"));
    		webPage = null;
    		serverIP = null;
    		url = null;
    		urlConnection = null;
    		is.close();
    		isr.close();
    		charArray = null;
    		return clientIP;
    	} catch (Exception e) {
    		// fall back to the local host address
    		try {
    			InetAddress ip = InetAddress.getLocalHost();
    			return ip.getHostAddress();
    		} catch (UnknownHostException ex) {
    			ex.printStackTrace();
    		}
    		// Reached only when the local host name cannot be resolved either.
    		return null;
    	}
    }

	/**
	 * Sends the installed capability version to the server and applies the answer. It returns 0
	 * after a decoded reply has been handled, and 1 when no decoded reply arrived or any step
	 * threw.
	 */
	public int checkVersion(){
		String strFile;
		String[] strFileNames;
		
		// Write a file that contains version
		// Check version: return status: 0=>ok; 1=>try again later. 
		int nStatus = 0;
		
		try {
			File fConfigFile = new File(JmarsClientConstant.g_strJMarsFolder + "/Capability.cfg");
			// Reads Version from the section "Application Configuration" of Capability.cfg and
			// writes that value alone into Version.txt, which becomes the only data file of the
			// request.
			Ini oCfgFile = new Ini(fConfigFile); 
			String strAppVersion = oCfgFile.get("Application Configuration", "Version");
			File fVersionFile = new File(JmarsClientConstant.g_strSendFileFolder + "Version.txt");
			fVersionFile.createNewFile();
			FileWriter fstream = new FileWriter(JmarsClientConstant.g_strSendFileFolder + "Version.txt");
			BufferedWriter out = new BufferedWriter(fstream);
			out.write(strAppVersion);
			//Close the output stream
			out.close();
			
			strFile = JmarsClientConstant.g_strSendFileFolder + "Version.xml";
			strFileNames = new String[1];
			strFileNames[0] = JmarsClientConstant.g_strSendFileFolder + "Version.txt";
			
			String result = sendRequest(strFile, strFileNames);
			if(result != null){				
				String[] strPkg = result.split(";", 3);
				if(strPkg[0].contains("busy")||strPkg[0].contains("stop") ){  //if at current server
					String[] strIP = strPkg[1].split("message=");
					if(strIP[1].length()>=7 && strIP[1].substring(0, 7).equals("http://")){ //if need to reroute to other server
						JOptionPane.showMessageDialog(null, "Server busy. Rerouting to "+strIP[1]);
						Log.info("Server busy. Rerouting to "+strIP[1]);
						ipAddress = strIP[1];
						((XmlRpcClientConfigImpl) client.getClientConfig()).setServerURL(new URL(ipAddress));
						
					}
				}
				// Tested separately from the busy check; a "done" status whose second part
				// mentions capability replaces the config file.
				if(strPkg[0].contains("done")){
					if( strPkg[1].contains("capability")){ //if capability results then replace the config file
						File configFile = new File(JmarsClientConstant.g_strJMarsFolder + "/Capability.cfg");
						// New content goes into tempCapability.cfg first; the old file is then
						// deleted and the temporary file renamed into its place.
						File tempConfig = new File(JmarsClientConstant.g_strJMarsFolder + "/tempCapability.cfg");
						tempConfig.createNewFile();
						
						FileWriter fConfig = new FileWriter(tempConfig,true);
						BufferedWriter config_out = new BufferedWriter(fConfig);
						// Writes everything after the first "results=" in the third part. If that
						// part or the marker is missing, indexing throws, and the catch reports a
						// failure.
						String[] strCap = strPkg[2].split("results=");
						config_out.write(strCap[1]);
						
						config_out.close();
						configFile.delete();
						tempConfig.renameTo(new File(JmarsClientConstant.g_strJMarsFolder + "/Capability.cfg"));
						
						
					}
				}
			}
			else{
				nStatus= 1;
			}

		} catch (Exception ex) {
			// Any exception, including reply parts that are missing, shows a dialog and sets
			// status 1.
			JOptionPane.showMessageDialog(null, "Failed to get config file from CCDE server.");
			nStatus =1;
		}
		
		// Both request files are deleted after every handled outcome, whether the method succeeded
		// or failed.
		new File(JmarsClientConstant.g_strSendFileFolder + "Version.txt").delete();
		new File(JmarsClientConstant.g_strSendFileFolder + "Version.xml").delete();
		
		return nStatus;
	}

	/**
	 * Get latest capability from CCDE server to the client
	 */
	public int getCapabilityFile() {
		// Creates whatever is missing of the local folder tree and default files, then runs
		// checkVersion and returns its status.
		int nStatus = 0;

		// checks to see if Jmars folder directory exists for storing firm configurations and different directories contained within
		File jmarsFolder = new File(JmarsClientConstant.g_strJMarsFolder);
		
		//if the jmars directory does not exist, create one
		if (!jmarsFolder.exists()) {
			// create the program data folder if missing
			if(!(new File(JmarsClientConstant.g_strProgramData)).exists()){
				// mkdir creates a single level only, so the program data folder is made before
				// createJmarsFolder runs.
				new File(JmarsClientConstant.g_strProgramData).mkdir();
			}
			//creates the directory specified by the variable "g_strJMarsFolder"
			JmarsClientConstant.createJmarsFolder();
		}
		//check for required files, if those aren't present, create those files
		if (!(new File(JmarsClientConstant.g_strJMarsFolder + "Capability.cfg")).exists()) {
			//creates the capability file in the folder specified by the variable "g_strJMarsFolder"
			JmarsClientConstant.createCapabilityFile();
		}
		if (!(new File(JmarsClientConstant.g_strJMarsFolder + "modelFiles/")).exists()) {
			//creates the directory specified by the variable "g_strJMarsFolder" + "/modelFiles/"
			new File(JmarsClientConstant.g_strJMarsFolder + "/modelFiles/").mkdir();
		}
		if (!(new File(JmarsClientConstant.g_strJMarsFolder + "receiveFiles/")).exists()) {
			new File(JmarsClientConstant.g_strJMarsFolder + "/receiveFiles/").mkdir();
		}
		if (!(new File(JmarsClientConstant.g_strJMarsFolder + "sendFiles/")).exists()) {
			new File(JmarsClientConstant.g_strJMarsFolder + "/sendFiles/").mkdir();
		}
		if (!(new File(JmarsClientConstant.g_strJMarsFolder + "working/")).exists()) {
			new File(JmarsClientConstant.g_strJMarsFolder + "/working/").mkdir();
		}
		// These four subfolders can be created only because modelFiles/ was made above, since
		// mkdir needs the parent to exist.
		if (!(new File(JmarsClientConstant.g_strJMarsFolder + "modelFiles/MSC/")).exists()) {
			//modelFiles for MSC function
			new File(JmarsClientConstant.g_strJMarsFolder + "/modelFiles/MSC/").mkdir();
		}
		if (!(new File(JmarsClientConstant.g_strJMarsFolder + "modelFiles/PCA/")).exists()) {
			//modelFiles for PCA function
			new File(JmarsClientConstant.g_strJMarsFolder + "/modelFiles/PCA/").mkdir();
		}
		if (!(new File(JmarsClientConstant.g_strJMarsFolder + "modelFiles/PLS/")).exists()) {
			//modelFiles for PLS function
			new File(JmarsClientConstant.g_strJMarsFolder + "/modelFiles/PLS/").mkdir();
		}
		if (!(new File(JmarsClientConstant.g_strJMarsFolder + "modelFiles/RxD/")).exists()) {
			//modelFiles for RxD function
			new File(JmarsClientConstant.g_strJMarsFolder + "/modelFiles/RxD/").mkdir();
		}
		//check for the existence of the XML file version
		if (!(new File(JmarsClientConstant.g_strJMarsFolder + "working/Version.xml")).exists()) {
			JmarsClientConstant.createVersionXmlFile();
		}

		//checks the version of the capability file with the server
		if ((nStatus = checkVersion()) != 0) {
			Log.info("Check Version: Server is busy.  Try another address.");
		}
		
		return nStatus;
	}

	/**
	 * Create an xml string
	 * 
	 * @param param
	 * @param task
	 */
	public String createXML(HashMap<String, String> param, String task) {
		// XML builder
		String uuid = UUID.randomUUID().toString() + ".xml";
		// Find local ip address of user
		String g_strLocalIPAddress = findLocalIPAddress();
		// The uuid file name is returned whether or not the file was written; the caught
		// exceptions are only printed.
		try {

			DocumentBuilderFactory docFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

			// root elements
			Document doc = docBuilder.newDocument();
			// Builds DataTransfer holding User_Name, id (the host name) and ipaddress, then
			// Requests/Request holding Task_Name, Parameters and, when a model file is given, a
			// Data element.
			Element rootElement = doc.createElement("DataTransfer");
			doc.appendChild(rootElement);

			// User name
			Element Obj = doc.createElement("User_Name");
			Obj.appendChild(doc.createTextNode(System
					.getProperty("user.name")));
			rootElement.appendChild(Obj);
			// Host name
			Obj = doc.createElement("id");
			Obj.appendChild(doc.createTextNode(InetAddress
					.getLocalHost().getHostName()));
			rootElement.appendChild(Obj);

			// IP
			Obj = doc.createElement("ipaddress");
			Obj.appendChild(doc.createTextNode(g_strLocalIPAddress));
			rootElement.appendChild(Obj);

			// Request and task name
			Element Obj2;
			Element oRequests = doc.createElement("Requests");
			rootElement.appendChild(oRequests);
			Obj2 = doc.createElement("Request");
			oRequests.appendChild(Obj2);
			Obj = doc.createElement("Task_Name");
			Obj.appendChild(doc.createTextNode(task));
			Obj2.appendChild(Obj);

			// create parameters element
			Element oParamRoot = doc.createElement("Parameters");
			Obj2.appendChild(oParamRoot);

			// turn the param HashMap into parameter nodes
			if (param != null) {
				String nodeName = null;
				String attribute = null;
				String attrValue = null;

				// HashMap iteration order is unspecified, so parameter nodes are written in no
				// fixed order.
				Iterator<String> it = param.keySet().iterator();
				while (it.hasNext()) {
					String paramKey = it.next();
					// Each known key sets a node name, an attribute name and its value. Unknown
					// keys leave all three null, so no parameter node is added for them.
					if (paramKey.equals("Rover")) {
						nodeName = "Rover";
						attribute = "name";
						attrValue = param.get(paramKey);
					} else if (paramKey.equals("Instrument")) {
						nodeName = "Spectrum";
						attribute = "type";
						attrValue = param.get(paramKey);
					} else if (paramKey.equals("Frequency")) {
						nodeName = "Frequency_range";
						attribute = "string";
						attrValue = param.get(paramKey);
					} else if (paramKey.equals("Soldays")) {
						nodeName = "Test_Soldays";
						attribute = "string";
						attrValue = "";
						// Soldays is ';'-separated, and each item keeps the text after its first
						// 'l'; "Sol12;Sol15" becomes "12;15" once the trailing ';' is trimmed.
						String[] soldays = param.get(paramKey).split(";");

						for (String sol : soldays) {
							String temp = sol.substring(sol.indexOf("l") + 1);
							attrValue += temp + ";";
						}
						attrValue = attrValue.substring(0,
								attrValue.length() - 1);
						
					} else if (paramKey.equals("SpecFiles")) {
						nodeName = "Test_Files";
						attribute = "string";
						attrValue = param.get(paramKey);
					} else if (paramKey.equals("Columns")) {
						nodeName = "Test_Columns";
						attribute = "string";
						attrValue = "";

						// Groups are separated by ';' and items by ','; each item's number follows
						// its first space and gets 1 added, making it one-based. Consecutive
						// numbers collapse into {first:last} ranges: "c 0,c 1,c 2,c 5" gives
						// "{1:3}," and then "{6:6};", and the final ';' of the whole value is
						// trimmed.
						String[] allColList = param.get(paramKey).split(";");
						for (String colList : allColList) {
							String[] currColList = colList.split(",");
							int firstCol = Integer.parseInt(currColList[0]
									.substring(currColList[0].indexOf(" ") + 1)) + 1;
							int prevCol = Integer.parseInt(currColList[0]
									.substring(currColList[0].indexOf(" ") + 1)) + 1;
							int currCol = Integer.parseInt(currColList[0]
									.substring(currColList[0].indexOf(" ") + 1)) + 1;
							String temp = "";

							for (int i = 1; i < currColList.length; i++) {
								currCol = Integer.parseInt(currColList[i]
										.substring(currColList[i]
												.indexOf(" ") + 1)) + 1;
								if (currCol - prevCol > 1) {
									temp += "{" + firstCol + ":" + prevCol
											+ "},";
									firstCol = currCol;
								}
								prevCol = currCol;
							}
							temp += "{" + firstCol + ":" + currCol + "};";
							attrValue += temp;
						}
						attrValue = attrValue.substring(0,
								attrValue.length() - 1);
					} else if (paramKey.equals("dwnSampling")) {
						nodeName = "Down_sampling";
						attribute = "rate";
						// Enable maps to a down-sampling rate of 2; any other value maps to 1.
						if (param.get(paramKey).equals("Enable"))
							attrValue = "2";
						else
							attrValue = "1";
					} else if (paramKey.equals("sigCorrection")) {
						nodeName = "Signal_correction";
						attribute = "type";
						if (param.get(paramKey).equals("Enable"))
							attrValue = "1";
						else
							attrValue = "None";
					} else if (paramKey.equals("dimReduction")) {
						nodeName = "PCA";
						attribute = "string";
						if (param.get(paramKey).equals("Enable"))
							attrValue = "1";
						else
							attrValue = "None";
					} else if (paramKey.equals("modelFiles")
							&& param.get("modelFiles") != null
							&& !param.get("modelFiles").equals("null")
							&& !param.get("modelFiles").equals("")) {
						File modelFile = new File(param.get(paramKey));
						
						JmarsClientConstant.setModelFile(param.get(paramKey));
						
						Element data = doc.createElement("Data");
						Obj2.appendChild(data);
						Element dataType = doc.createElement("DataType");
						dataType
								.appendChild(doc.createTextNode("Tabbed Text"));
						data.appendChild(dataType);
						Element files = doc.createElement("Files");
						data.appendChild(files);
						Element file = doc.createElement("File");
						files.appendChild(file);
						Attr name = doc.createAttribute("name");
						name.setValue(modelFile.getName());
						Attr type = doc.createAttribute("type");
						type.setValue("HeaderAndModels");
						Attr size = doc.createAttribute("size");
						// The size attribute is a fixed string and is not taken from the file.
						size.setValue("1380902");
						Element innerData = doc.createElement("Data");
						Attr Type = doc.createAttribute("Type");
						Type.setValue("byte");
						innerData.setAttributeNode(Type);
						file.setAttributeNode(name);
						file.setAttributeNode(type);
						file.setAttributeNode(size);
						file.appendChild(innerData);
					}
					// PLS parameters
					else if (paramKey.equals("refSolday")) {
						nodeName = "Ref_Soldays";
						attribute = "string";
						// Keeps the text after the first 'l'; for example, "Sol7" gives "7".
						attrValue = param.get(paramKey).substring(
								param.get(paramKey).indexOf("l") + 1);
					} else if (paramKey.equals("refFile")) {
						nodeName = "Ref_Files";
						attribute = "string";
						attrValue = param.get(paramKey);
					} else if (paramKey.equals("refCols")) {
						nodeName = "Ref_Columns";
						attribute = "string";
						// Turns a single column into a one-based range; for example, "c 3" gives
						// "{4:4}".
						int colNumber = Integer.parseInt(param.get(paramKey)
								.substring(param.get(paramKey).indexOf(" ") + 1)) + 1;
						attrValue = "{" + colNumber + ":" + colNumber + "}";
					} else if (paramKey.equals("Ncomp")) {
						nodeName = "PLSNComp";
						attribute = "string";
						attrValue = param.get(paramKey);
					} else if (paramKey.equals("concFile")) {
						nodeName = "TestConc_Files";
						attribute = "string";
						attrValue = param.get(paramKey);
					} else if (paramKey.equals("RxdTol")) {
						nodeName = "RxDTolerance";
						attribute = "string";
						attrValue = param.get(paramKey);
					}

					if (nodeName != null && attribute != null
							&& attrValue != null) {
						Element paramNode = doc.createElement(nodeName);
						Attr attr = doc.createAttribute(attribute);
						attr.setValue(attrValue);
						paramNode.setAttributeNode(attr);
						oParamRoot.appendChild(paramNode);
					}
					// Clearing the three values after each key is what makes the null check skip
					// unknown keys and the modelFiles branch on the next pass.
					docBuilder = null;
					docFactory = null;
					nodeName = null;
					attribute = null;
					attrValue = null;
					
				}
			}

			TransformerFactory transformerFactory = TransformerFactory
					.newInstance();

			// write the content into xml file
			Transformer transformer = transformerFactory.newTransformer();
			DOMSource source = new DOMSource(doc);

			// The file is named by the random uuid in the send folder, which is the path callCCDE
			// rebuilds from xmlUUID.
			StreamResult streamResult = new StreamResult(new File(JmarsClientConstant.g_strSendFileFolder + uuid));

			transformer.transform(source, streamResult);

		} catch (ParserConfigurationException pce) {
			pce.printStackTrace();
		} catch (TransformerException tfe) {
			tfe.printStackTrace();
		} catch (DOMException e) {
			e.printStackTrace();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		
		return uuid;
	}

	/**
	 * Central control function for sending/receiving files/data to/from CCDE server
	 * @param xmlUUID
	 * @return
	 */
	public String callCCDE(String xmlUUID){		
		// Validates, sends and unpacks one request. The request xml and the model file recorded by
		// createXML go to sendRequest, and a "done" reply with results is saved in the receive
		// folder and extracted by processResult.
		String resultFile = "";
		String[] fileNames = new String[1];
		// Only one data file is sent, the model path set in createXML. It may be null, and
		// sendRequest skips null entries.
		fileNames[0] = JmarsClientConstant.g_strModelFile;
		
		//validate the request files before sending
		RequestValidation validate = new RequestValidation();
		// Any nonzero validation result skips the request and returns an error text instead of a
		// folder path.
		if(validate.checkSendingFiles(xmlUUID, JmarsClientConstant.g_strModelFile)==0){
			
			try {
				//sendRequest makes the XML-RPC request to the server
				
				String result =sendRequest(JmarsClientConstant.g_strSendFileFolder + xmlUUID, fileNames);
				if(result!=null){
					
					String[] strPkg = result.split(";", 3);
					if(strPkg[0].contains("done")){
						// Results are taken from after the first "results=" anywhere in the reply;
						// 8 is the length of that marker.
						String strExtractXML = result.substring(result.indexOf("results=")+8);
						if(!strExtractXML.equals("")){ //if non empty results then write xml
							Log.info("\nReceived an xml data and saved it at " + JmarsClientConstant.g_strReceiveFolder + xmlUUID);
							// if JMarsClient folder was deleted
							File jmarsFolder = new File(JmarsClientConstant.g_strJMarsFolder);
							if(!jmarsFolder.exists()){
								// create the program data folder if missing
								if(!(new File(JmarsClientConstant.g_strProgramData)).exists()){
									new File(JmarsClientConstant.g_strProgramData).mkdir();
								}
								//creates the directory specified by the variable "g_strJMarsFolder"
								JmarsClientConstant.createJmarsFolder();
							}
							
							//check for the existence of the results xml, if the file exists, delete it
							File fResultXML = new File(JmarsClientConstant.g_strReceiveFolder + xmlUUID);
							// Any older result with the same name is deleted, so the append-mode
							// writer starts on an empty file.
							if(fResultXML.exists()){
								fResultXML.delete();
							}
							//create a new empty XML and write the received results into it
							fResultXML.createNewFile();
							FileWriter writeXML = new FileWriter(fResultXML,true);
							writeXML.write(strExtractXML);
							writeXML.close();

							//processResult creates a directory for the results and extracts the files into it
							resultFile = processResult(xmlUUID);
							//check for files after results are extracted
							validate.checkReceivingFiles(xmlUUID, resultFile);
							
						}
						Log.info("\nClient: Request is Finished. Time: " + Calendar.getInstance().getTime());
						Log.info("Response message: "+strPkg[0]+"\n");
					
					}			
				}
				else{				
					Log.info("Send capability file: Server is busy.  Please Try again later.");
				}

			} catch (Base64.DecodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else{
			resultFile = "Error found in RequestValidation";
		}
		
		validate = null;
		// Clearing the model file after each request that returns keeps the next request from
		// sending it again.
		JmarsClientConstant.setModelFile(null);
		
		return resultFile;
	}
}
