/*
 * Connects a Jetty WebSocket endpoint to the desktop signing, verification, encryption, LDAP,
 * proxy, help and card-unblocking features. Each text frame is parsed as a JSON object, and its
 * lowercased "type" field picks a handler. Every handler answers with a JSON frame of type,
 * function and message. Handlers call a SecurityFactory or OpinApplet built lazily by
 * iniSecurityService, and turn the service's "code|text" status string into a "result" or "error"
 * reply. A static client counter shared by all instances drives the console's connected or
 * disconnected status. In desktop mock mode no session is used, and replies pile up in a buffer
 * read back through readRecentDesktopModeResponse.
 */
package pl.com.dorlalor.secapp.websocket;

import com.talronor.security.eclo.commons.SwingUtils;
import com.talronor.security.eclo.commons.translation.Translations;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Component;
import java.awt.HeadlessException;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.ResourceBundle;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javafx.util.Pair;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketClose;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketConnect;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketError;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketMessage;
import org.eclipse.jetty.websocket.api.annotations.WebSocket;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.com.dorlalor.secapp.gui.AppConsole;
import pl.com.dorlalor.secapp.opin.OpinApplet;
import pl.com.dorlalor.secapp.security.SecurityFactory;
import pl.com.dorlalor.secapp.utils.CommonUtils;
import pl.com.dorlalor.utils.ComponentUtils;

/**
 * One instance serves one session; maxIdleTime is in milliseconds, so 3600000 lets a connection
 * sit idle for one hour before Jetty closes it.
 */
@WebSocket(maxIdleTime = 3600000)
public class WebSocketObject {

	private static final Logger log = LoggerFactory.getLogger(WebSocketObject.class);
	
	/**
	 * Limit on the character length of the inline document in sign; above 5000000 characters,
	 * showXML is forced off.
	 */
	private final int MAX_VIEWXML_FILESIZE = 5000000;
	
	/**
	 * Built once by iniSecurityService and then reused; the handlers call it without a null check,
	 * so onOpen or the mock constructor must have run first.
	 */
	private SecurityFactory securityService = null;
	/**
	 * Created together with securityService and used by every card handler, each of which calls
	 * init() again before its own work.
	 */
	private OpinApplet opinService = null;	
	/**
	 * Loaded when the object is built; it supplies the localized texts for the file-chooser error
	 * and the sign failure dialog title.
	 */
	private ResourceBundle bundle = ResourceBundle.getBundle("serverstatusform"); 

	/**
	 * Assigned in onOpen; onMessage calls isOpen on it with no null check, so frames must not
	 * arrive before the connect callback.
	 */
	protected Session session;
	/**
	 * Reset at the start of every frame and replaced by the parsed object; it is set to null again
	 * when the "type" key is missing.
	 */
	protected JsonObject lastReceiveMessage = null;
	/**
	 * Holds the lowercased type only while a handler runs, so the catch in parseMessage can name
	 * the failing function in its error reply.
	 */
	protected String lastTypeMessage;
	/**
	 * Single-thread scheduler created only by the no-argument constructor; the mock constructor
	 * leaves it null.
	 */
	private ScheduledExecutorService executor;
	/**
	 * Static, so it counts connections across all endpoint instances; onOpen increments it and
	 * onClose decrements it.
	 */
	private static int clientsConnected = 0;
	
	// Mock extension for debugging in desktop mode 
	private AtomicBoolean desktopModeMock = new AtomicBoolean(false);
	/**
	 * Non-null only in mock mode; sendResponse appends each JSON reply with no separator, so two
	 * replies read back as {"type":"result",...}{"type":"error",...}.
	 */
	private StringBuilder recentDesktopModeResponse = null;
	
	/**
	 * @return response that was emulated only in desktop mode 
	 */
	public String readRecentDesktopModeResponse(){
		// Checked first because the buffer is null outside mock mode.
		if(!desktopModeMock.get()) return "Not in desktop mode";
		return 	recentDesktopModeResponse.toString();
	}
	
	/**
	 * The field initializer has already set the flag to false, so this branch always runs;
	 * services are not created here but on the first onOpen.
	 */
	public WebSocketObject() {
		if(!desktopModeMock.get()) {
			log.info("WebSocketObject created");
	        executor = Executors.newScheduledThreadPool(1);
		}
	}
	
	/**
	 * No onOpen will ever run in mock mode, so the services are built right away; the executor is
	 * never created on this path.
	 */
	public WebSocketObject(boolean desktopModeMock ) {
		//Set mock extension for desktop mode
		this.desktopModeMock = new AtomicBoolean(desktopModeMock);
		recentDesktopModeResponse = new StringBuilder();
		
		iniSecurityService();
	}
	
	/**
	 * Hook for subclasses: returning false makes unknown message types drop silently instead of
	 * getting an "Unknown method" error.
	 */
	protected boolean shouldSendErrorOnUndefined() {
		return true;
	}
	
	/**
	 * Builds {"type","function","message"}; in mock mode the reply goes to the buffer and the
	 * method returns before any send or log. With no session the reply is still logged as sent,
	 * and an IOException is only logged, so callers go on as if the reply was delivered.
	 */
	protected void sendResponse(String type, String function, String message) {		
		logDebug("WebSocketObject::sendResponse() start");
		JsonObject response = new JsonObject();
		response.addProperty("type", type);
        response.addProperty("function", function);
        response.addProperty("message", message);
        try {
        	//Mock session for desktop mode
        	if(desktopModeMock.get()){
        		recentDesktopModeResponse.append(response);
        		return;
        	}
        	
			if(session != null) {
				session.getRemote().sendString(response.toString());
			}
			log.info("Send response: " + response);
		} catch (IOException e) {
			logError("Problem with sending response " + e.getMessage());
		}
		logDebug("WebSocketObject::sendResponse() end");
	}
	
    /**
     * Jetty delivers each complete text frame here; the byte count uses the platform default
     * charset, so it can differ from the character length for non-ASCII text.
     */
    @OnWebSocketMessage
    public void onMessage(String message) {
    	//Log received message
    	if(!desktopModeMock.get()) {
    		logDebug("Received message, length: " + message.length());
    		byte[] b = message.getBytes();		// Turn string to array of bytes
    		logDebug("Received bytes: " + b.length);
    	}

		// Old request state is cleared before the open check, so a frame dropped on a closed
		// session leaves nothing stale behind.
		lastReceiveMessage = null;
		lastTypeMessage = "";
		
		//Parse message
		if(!session.isOpen()) return; 
		// Reached only while the session is open; frames that arrive as the session is closing get
		// no reply.
		parseMessage(message);
    }
    
    /**
     * Public and not tied to a session except through sendResponse. JSON parsing and the "type"
     * read happen outside the try, so malformed JSON, a non-object root or a non-string type
     * throws to the caller and no error reply is sent.
     */
    public void parseMessage(String message) {
    	lastTypeMessage = "";
    	//Parse message
		lastReceiveMessage = new JsonParser().parse(message).getAsJsonObject();
		//Validate JSON
		if (!lastReceiveMessage.has("type")) {
			// A frame with no "type" key gets no reply at all.
			lastReceiveMessage = null;
			return;
		}
		// Lowercased, so "SignMultiple" and "signmultiple" reach the same handler. The handlers
		// reply under their own camelCase function names, not under this key.
		lastTypeMessage = lastReceiveMessage.get("type").getAsString().toLowerCase();
		try {
			switch (lastTypeMessage) {
			case "close":
				// Ends the whole JVM at once, with no reply and no WebSocket close handshake.
				System.exit(0);
				break;
			case "getloadpath":
				getFile(lastReceiveMessage);
				break;
			case "getversion":
				getversion(lastReceiveMessage);
				break;
			case "setlanguage":
				setLanguauage(lastReceiveMessage);
				break;
			case "sign":
				sign(lastReceiveMessage);
				break;
			case "signmultiple":
				signMultiple(lastReceiveMessage);
				break;
			case "verifyfull":
				verifyFull(lastReceiveMessage);
				break;
			case "verifysimple":
				verifySimple(lastReceiveMessage);
				break;
			case "encryptfile":
				encryptFile(lastReceiveMessage);
				break;
			case "decryptfile":
				decryptFile(lastReceiveMessage);
				break;
			case "ldapinit":
				ldapInit(lastReceiveMessage);
				break;
			case "setproxy":
				setProxy(lastReceiveMessage);
				break;
			case "getunblockxml":
				getUnblockXML(lastReceiveMessage);
				break;
			case "getcarddn":
				getCardDn(lastReceiveMessage);
				break;
			case "unblockcard":
				unblockCard(lastReceiveMessage);
				break;
			case "opinsign":
				opinSign(lastReceiveMessage);
				break;
			case "logconfig":
				logconfig(lastReceiveMessage);
				break;
			case "sethelp":
				setHelpURI(lastReceiveMessage);
				break;
			default:
				if (shouldSendErrorOnUndefined()) {
					// The unknown type is echoed back as the function name, e.g.
					// {"type":"error","function":"foo","message":"Unknown method"}.
					sendResponse("error", lastTypeMessage, "Unknown method");
					break;
				}
				// Returns without clearing lastTypeMessage, unlike the normal path below.
				return;
			}
		} catch (Exception ex) {
			// Any runtime failure inside a handler becomes an error reply that carries the
			// exception text. Examples are getAsInt on a non-numeric value or an exception from
			// invokeAndWait.
			log.error("onMessage exception: " + ex.toString());
			sendResponse("error", lastTypeMessage, "B\u0142\u0105d wywoa\u0142nia funkcji: " + ex.toString());
		}
		// Cleared after the handler runs, both on success and after the catch.
		lastTypeMessage = "";
    }
    
    @OnWebSocketConnect
    public void onOpen(Session session) {
    	// Kept for sendResponse; the services are built here rather than in the constructor, and
    	// the status flips to CONNECTED on every connect.
    	this.session = session;
    	clientsConnected ++;
    	iniSecurityService();
    	WebSocketServerInstance.setConnectionStatus(AppConsole.ConnectionStatus.CONNECTED);
    	logTrace("Client connected.");
    }
    
    @OnWebSocketError
    public void onError(Throwable error) {
    	// Only logs; it sends no reply and does not change the client counter.
    	logError("WebSocket error:");
    	CommonUtils.logStackTrace(error);
    }
 
    @OnWebSocketClose
    public void onClose(int statusCode, String reason) {
    	logTrace("Connection closed.");
    	// 1000 (normal closure) and 1001 (going away) are the regular RFC 6455 close codes; any
    	// other code is logged as an error.
    	if(!(statusCode == 1000 || statusCode == 1001)) {
    		log.error("Connection has not been closed correctly. Status code: " + statusCode
    				+", reason: "+ reason);
    	}
    	clientsConnected --;
    	// Goes to DISCONNECTED only when the count reaches zero or below; with two clients, the
    	// first close leaves the status CONNECTED.
    	if(clientsConnected <= 0) {
    		WebSocketServerInstance.setConnectionStatus(AppConsole.ConnectionStatus.DISCONNECTED);
    	}
    }
    
    /**
     * Opens a file chooser and replies twice with the same payload, under "getFile" and
     * "getLoadPath". filterType "sign" limits it to xml/pdf, "signmultiple" also enables
     * multi-selection, and "verif" limits it to xades/pades/cades; any other value logs a warning
     * and shows all files. Cancelling sends two empty strings, and any exception sends the
     * localized error text twice.
     */
    protected void getFile(JsonObject jsonObject) {
    	String filterParam = null;
    	boolean multiSelection = false;;
    	if (jsonObject.has("filterType")) {
    		filterParam = jsonObject.get("filterType").getAsString();
	    }
    	try {
	    	
	    	// Uses the same bundle name as the bundle field, before the chooser texts are set
	    	// below.
	    	Translations.initInstance("serverstatusform");
			
			// custom JFileChooser dialog
			JFileChooser fileChooser = new JFileChooser() {
                // Modal and always-on-top, so the dialog shows above other windows and blocks
                // until the user chooses.
                @Override
                protected JDialog createDialog(Component parent) throws HeadlessException {
                    JDialog dialog = super.createDialog(parent);
                    dialog.setModal(true);
                    dialog.setAlwaysOnTop(true);
                    return dialog;
                }
            };
	
			if(filterParam!=null){
				switch (filterParam.toLowerCase()) {
				case "sign":
					fileChooser.setFileFilter(new FileNameExtensionFilter("files to sign (*.xml,*.pdf)", "xml", "pdf"));
					break;
				case "signmultiple":
					fileChooser.setFileFilter(new FileNameExtensionFilter("files to sign (*.xml,*.pdf)", "xml", "pdf"));
					multiSelection = true;
					break;
				case "verif":
					fileChooser.setFileFilter(new FileNameExtensionFilter("files to verification (*.xades, *.pades, *cades)", "xades", "pades", "cades"));
					break;
				default:
					log.warn("Unknown file filter type: " + filterParam);
					break;
				}
			}
			
			SwingUtils.setFileChooserTexts(fileChooser);
			fileChooser.setMultiSelectionEnabled(multiSelection);
			// Blocks the thread handling this frame until the dialog closes; the dialog is
			// parented to the application window.
			int result = fileChooser.showOpenDialog(WebSocketServerInstance.getAppWindow());
			if (result == JFileChooser.APPROVE_OPTION) {
				// The chooser's own flag holds the same value as multiSelection set above.
				if(!fileChooser.isMultiSelectionEnabled()) {
					sendResponse("result", "getFile", fileChooser.getSelectedFile().getAbsolutePath());
					sendResponse("result", "getLoadPath", fileChooser.getSelectedFile().getAbsolutePath());
				} else {
					// Several paths are joined with "\n", e.g. "C:\a.xml\nC:\b.pdf".
					sendResponse("result", "getFile", Arrays.stream(fileChooser.getSelectedFiles())
							.map(File::getAbsolutePath).collect(Collectors.joining("\n")));
					
					sendResponse("result", "getLoadPath", Arrays.stream(fileChooser.getSelectedFiles())
							.map(File::getAbsolutePath).collect(Collectors.joining("\n")));
				}	
			}
			else {
				sendResponse("result", "getFile", "");
				sendResponse("result", "getLoadPath", "");
			}
    	}
    	catch (Exception e) {
    		e.printStackTrace();
    		String errMsg = bundle.getString("WebSocketObject.errorGetFilePath");
    		sendResponse("error", "getFile", errMsg);
    		sendResponse("error", "getLoadPath", errMsg);
    	}
    }
	
	protected void logTrace(String message) {
    	log.trace(message);
    }
    
    protected void logError(String message) {
    	log.error(message);
    }

    protected void logDebug(String message) {
    	log.debug(message);
    }
    
    public void logconfig(JsonObject jsonObject) {
    	
    	// With neither "logpath" nor "loglevel" present it returns with no reply; otherwise it
    	// answers OK under the function name "setLogfile".
    	if ((!jsonObject.has("logpath")) && (!jsonObject.has("loglevel"))) {
    		return;
    	}
    	
    	sendResponse("result", "setLogfile", "OK");
    }
    
	/**
	 * Stores the URI in the static AppConsole.helpURI; only failures get a reply, and success
	 * sends nothing.
	 */
	private void setHelpURI(JsonObject jsonObject) {
		if (!jsonObject.has("uri")) {
			logError("There was not all parameters in received JSON to set help URI");
			sendResponse("error", "setHelp", "error");
			return;
		}
		String uri = jsonObject.get("uri").getAsString();
		if(uri == null || uri.length() <=0) {
			logError("uri is empty");
			sendResponse("error", "setHelp", "error");
			return;
		}
		AppConsole.helpURI = uri;
	}
	
	private void getversion(JsonObject jsonObject) {
		// The version comes from CommonUtils.getVersion with this object passed in.
		String version = CommonUtils.getVersion(this);
		sendResponse("result", "getVersion", version);
	}
	
	/**
	 * Accepts "pl" or "en" in any case, e.g. "en" becomes "EN". The missing-key error goes under
	 * function "setLanguauage" and the other replies under "setLanguage".
	 */
	private void setLanguauage(JsonObject jsonObject) throws Exception {
		if (!jsonObject.has("language")) {
			logError("There was not all parameters in received JSON to set proxy");
			sendResponse("error", "setLanguauage", "error");
			return;
		}
		String language = jsonObject.get("language").getAsString().toUpperCase();
		if (!(language.equals("PL") || language.equals("EN"))) {
			sendResponse("error", "setLanguage", "Unsupported Language");
		} else {
			// the window is rebuilt in the new language: on the event thread
			javax.swing.SwingUtilities.invokeAndWait(() -> WebSocketServerInstance.getAppForm().setLanguage(language));
			// Sent only after invokeAndWait returns, i.e. after the window is rebuilt on the Swing
			// event thread. Its checked exceptions pass through throws Exception to the catch in
			// parseMessage.
			sendResponse("result", "setLanguage", language);
		}
	}
	
	/**
	 * Signs one document: the inline content comes from "document" and the path from "file". The
	 * service returns "code|text"; code "0" gives a result reply, and any other code gives an
	 * error reply plus, unless autodiagnoseMode is on, a modal error dialog.
	 */
	private void sign(JsonObject jsonObject) {

		if (!jsonObject.has("file")) {
			logError("There was NO file sent to sign");
			sendResponse("error", "sign", "Error");
			return;
		}
		String unsignedFile = jsonObject.get("document").getAsString();
		String fileName = jsonObject.get("file").getAsString();
		if ((!jsonObject.has("signType")) || (!jsonObject.has("signExtensions")) || (!jsonObject.has("tsaAddress"))
				|| (!jsonObject.has("showXML"))) {
			logError("There was NO 'signType', 'signExtensions', 'tsaAddress',OR 'showXML' key sent in JSON");
			sendResponse("error", "sign", "Error");
			return;
		}
		String signType = jsonObject.get("signType").getAsString();
		String signExtensions = jsonObject.get("signExtensions").getAsString();
		String packaging = jsonObject.get("packaging").getAsString();
		String tsaAddress = jsonObject.get("tsaAddress").getAsString();
		boolean showXML = jsonObject.get("showXML").getAsBoolean();
		// Optional and false by default; when true, the failure dialog is not shown.
		boolean autodiagnoseMode = jsonObject.has("autodiagnoseMode") ? jsonObject.get("autodiagnoseMode").getAsBoolean() : false;
		boolean encodeB64 = false;
		// Large inline documents never get the XML preview: a 5000001-character document turns
		// showXML off even if the client asked for it.
		if(unsignedFile.length() > MAX_VIEWXML_FILESIZE) {
			showXML = false;
		}
		if(jsonObject.has("encodeB64XadesEnveloping")){ //if not set base64 will be not encoded
			encodeB64 = jsonObject.get("encodeB64XadesEnveloping").getAsBoolean();
		}
		
		String signStatus = securityService.sign(unsignedFile, fileName, signType, signExtensions, packaging,
				tsaAddress, showXML, "", null, autodiagnoseMode, encodeB64);
		
		// Pattern.quote is needed because a bare | is regex alternation and would split between
		// every character. "1|No card" yields ["1","No card"], and only the text up to a second |
		// is sent back.
		String[] statusArr = signStatus.split(Pattern.quote("|"));
		sendResponse(statusArr[0].equals("0") ? "result" : "error", "sign", statusArr[1]);
		
		// The dialog opens after the error reply is sent, so the client sees the error before the
		// user closes the dialog; it still blocks this thread.
		if(!autodiagnoseMode && !statusArr[0].equals("0"))
			JOptionPane.showMessageDialog(null,
				statusArr[1], 
				ComponentUtils.wrapTextToMainWindowWidth(bundle.getString("ServerStatusForm.error")),
				JOptionPane.ERROR_MESSAGE);
	}
	
	/**
	 * Signs many items: "documents" holds inline contents and "files" holds paths, each list
	 * separated by " | ". Failures of the key checks reply under function "sign", and the final
	 * reply uses "signmultiple".
	 */
	private void signMultiple(JsonObject jsonObject) {

		if (!jsonObject.has("files")) {
			logError("There was NO files sent to sign");
			sendResponse("error", "sign", "Error");
			return;
		}
		String unsignedFiles = jsonObject.get("documents").getAsString();
		String fileNames = jsonObject.get("files").getAsString();
		if ((!jsonObject.has("signType")) || (!jsonObject.has("signExtensions")) || (!jsonObject.has("tsaAddress"))
				|| (!jsonObject.has("showXML"))) {
			logError("There was NO 'signType', 'signExtensions', 'tsaAddress',OR 'showXML' key sent in JSON");
			sendResponse("error", "sign", "Error");
			return;
		}
		String signType = jsonObject.get("signType").getAsString();
		String signExtensions = jsonObject.get("signExtensions").getAsString();
		String packaging = jsonObject.get("packaging").getAsString();
		String tsaAddress = jsonObject.get("tsaAddress").getAsString();
		boolean showXML = jsonObject.get("showXML").getAsBoolean();
		boolean autodiagnoseMode = jsonObject.has("autodiagnoseMode") ? jsonObject.get("autodiagnoseMode").getAsBoolean() : false;
		boolean encodeB64 = false;
		if(jsonObject.has("encodeB64XadesEnveloping")){ //if not set base64 will be not encoded
			encodeB64 = jsonObject.get("encodeB64XadesEnveloping").getAsBoolean();
		}
		
		String signStatus = signAndProcessMultiple(unsignedFiles, fileNames, signType, signExtensions, 
				packaging, tsaAddress, showXML, "", autodiagnoseMode, encodeB64);
		
		// Braces and | are regex metacharacters, hence the quoting. "1{|}0|ok\n1|fail\n" gives
		// code "1" and a message holding both per-item lines.
		String[] statusArr = signStatus.split(Pattern.quote("{|}"));
		sendResponse(statusArr[0].equals("0") ? "result" : "error", "signmultiple", statusArr[1]);
		
	}
	
    /**
     * Marks whether a value is inline document content or a file path.
     */
    private enum SignObjectType { FILE, MEMORY }
    
    private String getFileObject(Pair<SignObjectType, String> pair, SignObjectType type) {
    	// Returns the value only for the requested kind, so each sign call gets either content or
    	// a path. A MEMORY pair "<a/>" gives content "<a/>" and path "".
    	return (pair.getKey() == type) ? pair.getValue() : "";
    }

    /**
     * Run signing for multiple documents and build response for method call
     * @return result code and collected statuses separated by "{|}"
     */
	private String signAndProcessMultiple(String unsignedFiles, String fileNames, String signType, String signExtensions,
			String packaging, String tsaAddress, boolean showXML, String directory, boolean autodiagnoseMode,
			boolean encodeB64) {
			// Inline documents are queued before files, and each group keeps its input order
			// through forEachOrdered.
			ArrayList<Pair<SignObjectType, String>> objectsToSign = new ArrayList<>();
			
			// The separator needs spaces on both sides: "a.xml | b.pdf" gives two items, while
			// "a.xml|b.pdf" stays one. Empty pieces are dropped, so an empty string adds nothing.
			Arrays.stream(unsignedFiles.split(" \\| ")).filter(s -> !s.isEmpty())
				.forEachOrdered(s -> objectsToSign.add(new Pair<>(SignObjectType.MEMORY, s)));
			Arrays.stream(fileNames.split(" \\| ")).filter(s -> !s.isEmpty())
				.forEachOrdered(s -> objectsToSign.add(new Pair<>(SignObjectType.FILE, s)));
			
			// When both lists are empty no signing runs, and code 1 comes back with a fixed
			// message.
			if (objectsToSign.isEmpty())
				return "1{|}Nie wybrano elementow do podpisu.";

			StringBuilder statuses = new StringBuilder();
			// AtomicInteger lets the lambda update the code; once any item fails it stays 1 and is
			// never reset to 0.
			AtomicInteger resultCode = new AtomicInteger(0);
			
			objectsToSign.forEach(pair -> {
					String result = securityService.sign(getFileObject(pair, SignObjectType.MEMORY), getFileObject(pair, SignObjectType.FILE), signType,
							signExtensions, packaging, tsaAddress, showXML, directory, null, autodiagnoseMode, encodeB64);

					String[] statusArr = result.split(Pattern.quote("|"));
					// A non-numeric status code throws NumberFormatException, which parseMessage
					// turns into an error reply.
					if (Integer.parseInt(statusArr[0]) != 0) resultCode.set(1);
					// Each item's full raw status is kept, one per line, so the client can match
					// results to inputs in queue order.
					statuses.append(result).append("\n");
				}
			);
			
			return resultCode.toString() + "{|}" + statuses.toString();
	}
	
	
	/**
	 * Full verification needs six keys, including wsdlURL. On code "0" every field after the code
	 * is joined again with |, so "0|valid|details" is sent as "valid|details"; otherwise only the
	 * second field is sent.
	 */
	private void verifyFull(JsonObject jsonObject) {
		if (!jsonObject.has("signFile") || !jsonObject.has("signFilename")) {
			logError("There was NO file sent to verify");
			sendResponse("error", "verifyFull", "Error");
			return;
		}
		String signatureFile = jsonObject.get("signFile").getAsString();
		String signatureFileName = jsonObject.get("signFilename").getAsString();

		if ((!jsonObject.has("originalFilename")) || (!jsonObject.has("originalFile"))
				|| (!jsonObject.has("wsdlURL"))) {
			logError("There was NO 'originalFilename', 'originalFile' OR 'wsdlURL' key sent in JSON");
			sendResponse("error", "verifyFull", "Error");
			return;
		}
		String originalFilename = jsonObject.get("originalFilename").getAsString();
		String originalFile = jsonObject.get("originalFile").getAsString();
		String wsdlURL = jsonObject.get("wsdlURL").getAsString();
		String verifyStatus = securityService.verifyFile(signatureFileName, signatureFile, originalFilename,
				originalFile, wsdlURL);
		String[] statusArr = verifyStatus.split(Pattern.quote("|"));
		if (statusArr[0].equals("0")) {
			String[] verResult = Arrays.copyOfRange(statusArr, 1, statusArr.length);
			sendResponse("result", "verifyFull", String.join("|", verResult));
		} else {
			sendResponse("error", "verifyFull", statusArr[1]);
		}
	}
	
	/**
	 * Unlike verifyFull, codes "0" and "1" both count as a result and are sent back without the
	 * code; any other code is an error carrying the second field.
	 */
	public void verifySimple(JsonObject jsonObject) {
		if (!jsonObject.has("signFile") || !jsonObject.has("signFilename")) {
			logError("There was NO file sent to verify");
			sendResponse("error", "verifySimple", "Error");
			return;
		}
		String signatureFile = jsonObject.get("signFile").getAsString();
		String signatureFileName = jsonObject.get("signFilename").getAsString();

		if ((!jsonObject.has("originalFilename")) || (!jsonObject.has("originalFile"))) {
			logError("There was NO 'originalFilename' OR 'originalFile' key sent in JSON");
			sendResponse("error", "verifySimple", "Error");
			return;
		}
		String originalFilename = jsonObject.get("originalFilename").getAsString();
		String originalFile = jsonObject.get("originalFile").getAsString();

		String verifyStatus = securityService.simpleVerify(signatureFileName, signatureFile, originalFilename,
				originalFile);

		String[] statusArr = verifyStatus.split(Pattern.quote("|"));
		if(statusArr[0].equals("0") || statusArr[0].equals("1")) {
			String[] verResult = Arrays.copyOfRange(statusArr, 1, statusArr.length);
			sendResponse("result", "verifySimple", String.join("|", verResult));
		} else {
			sendResponse("error", "verifySimple", statusArr[1]);
		}
	}
	
	/**
	 * Needs only "contentFile"; the service status is mapped like sign, with code "0" as a result.
	 */
	private void decryptFile(JsonObject jsonObject) {
		if (!jsonObject.has("contentFile")) {
			logError("There was NO file sent to verify");
			sendResponse("error", "decryptFile", "Error");
			return;
		}
		String contentFile = jsonObject.get("contentFile").getAsString();

		String decryptStatus = securityService.decryptFile(contentFile);
		String[] statusArr = decryptStatus.split(Pattern.quote("|"));

		sendResponse(statusArr[0].equals("0") ? "result" : "error", "decryptFile", statusArr[1]);
	}
	
	/**
	 * Every recipient key must be present, but getStringOrNull then passes empty values to the
	 * service as null.
	 */
	private void encryptFile(JsonObject jsonObject) {
		if (!jsonObject.has("contentFile") || !jsonObject.has("fileName")) {
			logError("There was NO file sent to verify");
			sendResponse("error", "encryptFile", "Error");
			return;
		}
		String contentFile = jsonObject.get("contentFile").getAsString();
		String fileName = jsonObject.get("fileName").getAsString();

		if ((!jsonObject.has("userID")) || (!jsonObject.has("userSN")) || (!jsonObject.has("encType"))
				|| (!jsonObject.has("userMail")) || (!jsonObject.has("userCN")) || (!jsonObject.has("userL"))
				|| (!jsonObject.has("userGN"))) {
			logError(
					"There was NO 'userID', 'userSN', 'userCN', 'userL', 'userGN', 'userMail' OR 'encType' key sent in JSON");
			sendResponse("error", "encryptFile", "Error");
			return;
		}

		String userID = getStringOrNull(jsonObject, "userID");

		String userSN = getStringOrNull(jsonObject, "userSN");
		String userCN = getStringOrNull(jsonObject, "userCN");
		String userL = getStringOrNull(jsonObject, "userL");
		String userGN = getStringOrNull(jsonObject, "userGN");
		
		String encType = getStringOrNull(jsonObject, "encType");
		
		String userMail = getStringOrNull(jsonObject,"userMail");

		String encryptStatus = securityService.encryptFile(userID, userSN, userCN, userL, userGN, userMail, encType,
				fileName, contentFile);

		String[] statusArr = encryptStatus.split(Pattern.quote("|"));

		sendResponse(statusArr[0].equals("0") ? "result" : "error", "encryptFile", statusArr[1]);
	}

	/**
	 * Port and secured-connection flag are read as ints, so a value like "abc" throws and becomes
	 * a generic error reply through parseMessage.
	 */
	private void ldapInit(JsonObject jsonObject) {
		if ((!jsonObject.has("ldapHost")) || (!jsonObject.has("ldapSSLPort")) || (!jsonObject.has("ldapLoginDN"))
				|| (!jsonObject.has("ldapPass")) || (!jsonObject.has("ldapBaseDN"))
				|| (!jsonObject.has("ldapSecuredConn"))) {
			logError(
					"There was NO 'ldapHost', 'ldapSSLPort', 'ldapLoginDN', 'ldapPass', 'ldapBaseDN' OR 'ldapSecuredConn' key sent in JSON");
			sendResponse("error", "ldapInit", "Error");
			return;
		}
		String ldapHost = jsonObject.get("ldapHost").getAsString();
		int ldapSSLPort = jsonObject.get("ldapSSLPort").getAsInt();
		String ldapLoginDN = jsonObject.get("ldapLoginDN").getAsString();
		String ldapPass = jsonObject.get("ldapPass").getAsString();
		String ldapBaseDN = jsonObject.get("ldapBaseDN").getAsString();
		int ldapSecuredConn = jsonObject.get("ldapSecuredConn").getAsInt();

		String ldapInitStatus = securityService.ldapInit(ldapHost, ldapSSLPort, ldapLoginDN, ldapPass, ldapBaseDN,
				ldapSecuredConn);

		String[] statusArr = ldapInitStatus.split(Pattern.quote("|"));

		sendResponse(statusArr[0].equals("0") ? "result" : "error", "ldapInit", statusArr[1]);
	}
	
	/**
	 * Sends OK right after setProxy returns, because no status comes back from the service here.
	 */
	private void setProxy(JsonObject jsonObject) {
		if (jsonObject.has("host") && jsonObject.has("port") && jsonObject.has("username")
				&& jsonObject.has("password")) {
			String host = jsonObject.get("host").getAsString();
			String port = jsonObject.get("port").getAsString();
			String username = jsonObject.get("username").getAsString();
			String password = jsonObject.get("password").getAsString();
			securityService.setProxy(host, port, username, password);
			sendResponse("result", "setProxy", "OK");
		} else {
			logError("There was not all parameters in received JSON to set proxy");
			sendResponse("error", "setProxy", "error");
		}

	}
	
	private void getUnblockXML(JsonObject jsonObject) {
		// init() runs on every card request before the parameters are checked, so a request with
		// missing keys still starts the card layer.
		int retCode = opinService.init();
		if (retCode != 0) {
			sendResponse("error", "getUnblockXML", "Error while initializing");
			return;
		}
		// All four keys are needed; the reply takes the second field of the "code|text" status.
		if ((jsonObject.has("name")) && (jsonObject.has("surname")) && (jsonObject.has("password")) && (jsonObject.has("publickey"))) {
			String name = jsonObject.get("name").getAsString();
			String surname = jsonObject.get("surname").getAsString();
			String password = jsonObject.get("password").getAsString();
			String publickey = jsonObject.get("publickey").getAsString();
			
			String ret = opinService.getUnblockXML(name, surname, password, publickey);
			String[] retArray = ret.split(Pattern.quote("|"));
			sendResponse(retArray[0].equals("0") ? "result" : "error", "getUnblockXML", retArray[1]);
		} else {
			logError("There was not all parameters in received JSON to set proxy");
			sendResponse("error", "getUnblockXML", "error");
		}
	}
	
	private void getCardDn(JsonObject jsonObject) {
		
		// Takes no parameters; the card DN is the text after the first | of the service status.
		int retCode = opinService.init();
		if (retCode != 0) {
			sendResponse("error", "getCardDn", "Error while initializing");
			return;
		}
		String ret = opinService.getCardDN();
		String[] resultArray = ret.split(Pattern.quote("|"));
		sendResponse(resultArray[0].equals("0") ? "result" : "error", "getCardDn", resultArray[1]);
	}
	
	private void unblockCard(JsonObject jsonObject) {
	
		int retCode = opinService.init();
		if (retCode != 0) {
			sendResponse("error", "unblockCard", "Error while initializing");
			return;
		}
		
		if( (jsonObject.has("newPIN")) && (jsonObject.has("password")) && (jsonObject.has("encryptedPUK"))) {
			String newPIN = jsonObject.get("newPIN").getAsString();
			String password = jsonObject.get("password").getAsString();
			String encryptedPUK = jsonObject.get("encryptedPUK").getAsString();
			// cardSN is not among the keys checked above, so a missing cardSN ends in the
			// exception reply from parseMessage.
			String cardSN = jsonObject.get("cardSN").getAsString();

			String ret = opinService.unblockCard(newPIN, password, encryptedPUK, cardSN);
			String[] retArray = ret.split(Pattern.quote("|"));
			sendResponse(retArray[0].equals("0") ? "result" : "error", "unblockCard", retArray[1]);
		} else {
			logError("There was not all parameters in received JSON to unblock card");
			sendResponse("error", "unblockCard", "There was not all parameters in received JSON to unblock card");
		}
	}
	
	private void opinSign(JsonObject jsonObject){
		int retCode = opinService.init();
		if (retCode != 0) {
			sendResponse("error", "opinSign", "Error while initializing");
			return;
		}
		// The three keys are needed; on failure the reply repeats the logged text instead of a
		// generic "error".
		if( (jsonObject.has("unsignedXmlSource")) && (jsonObject.has("signatureExtensions")) && (jsonObject.has("tsaAddress"))) {
			String unsignedXmlSource = jsonObject.get("unsignedXmlSource").getAsString();
			String signatureExtensions = jsonObject.get("signatureExtensions").getAsString();
			String tsaAddress = jsonObject.get("tsaAddress").getAsString();
			
			String ret = opinService.sign(unsignedXmlSource, signatureExtensions, tsaAddress);
			String[] retArr = ret.split(Pattern.quote("|"));
			sendResponse(retArr[0].equals("0") ? "result" : "error", "opinSign", retArr[1]);
		} else {
			logError("There was not all parameters in received JSON to sign document");
			sendResponse("error", "opinSign", "There was not all parameters in received JSON to sign document");
		}
	}
	
	/**
	 * Does nothing on repeat calls, so a later onOpen on the same instance reuses the existing
	 * services; both are built against the application window.
	 */
	void iniSecurityService() {
		if(securityService == null) {
			securityService = new SecurityFactory(WebSocketServerInstance.getAppWindow());
		}
		if(opinService == null) {
			opinService = new OpinApplet(WebSocketServerInstance.getAppWindow());
		}
	}
	
	/**
	 * Returns null for a missing key or an empty value, e.g. "userL":"" gives null, while
	 * "userL":"X" gives "X".
	 */
	private String getStringOrNull(JsonObject jsonObject, String name){
		if(name == null) return null;
		if(jsonObject.has(name)){
			String tmp = jsonObject.get(name).getAsString();
			if(tmp.length()>0) return tmp;
		}
		return null;
	}
}
