/*
 * Runs a Jetty WebSocket endpoint that takes JSON requests from a connected page, dispatches them
 * on their type to drive a USB-token certificate and signing workflow through Manager,
 * UsbTokenBussiness and the Swing frames, and answers with JSON message codes. One static session,
 * sessionReal, owns the current workflow. A getCert, uploadCert or insertCert request claims it
 * when it is empty. A finish message, or a close or error on that same session, releases it and
 * tears down the UI and token state. Replies made through the one-argument sendMessageToServer
 * always go to that owner, never to the sender, and the owner is closed after each reply.
 */
package eu.europa.esig.dss.token.connection;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import eu.europa.esig.dss.token.object.OutPutObject;
import eu.europa.esig.dss.token.object.SignObject;
import eu.europa.esig.dss.token.usb.UsbTokenBussiness;
import eu.europa.esig.dss.token.utils.CustomedComponentUtil;
import eu.europa.esig.dss.token.utils.StringUtil;

import java.net.InetAddress;

import org.apache.log4j.Logger;
import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketClose;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketConnect;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketError;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketMessage;
import org.eclipse.jetty.websocket.api.annotations.WebSocket;

/**
 * Carries no per-instance state, so any number of handler instances share the static owner session
 * and sign value below.
 */
@WebSocket
public class WebsocketHandler {
	/**
	 * Owning session of the active workflow. onClose and onError act only when their session is
	 * this exact object (reference equality), and the one-argument reply methods write only to it.
	 */
	private static Session sessionReal;
	/**
	 * Read and written only through the static accessors at the end of this class.
	 */
	private static String valueSign;
	private static final Logger logger = Logger.getLogger(WebsocketHandler.class.getName());

	/**
	 * Logs every close, but resets the UI and token only when the closing session is the owner and
	 * the main screen exists.
	 */
	@OnWebSocketClose
	public void onClose(Session session, int statusCode, String reason) {
		logger.info("======> Start onClose  statusCode : " + statusCode);
		logger.info("======> Start onClose  reason : " + reason);
		logger.info("======>session == sessionReal 1 " + (session == sessionReal));
		try {
			// Closes from sessions that never claimed ownership, or that lost it, only produce the
			// log lines above.
			if (Manager.getMainScreen() != null && session == sessionReal) {
				// abnormal close: release the token and stop the app session timer
				if (statusCode != 1000) {
					// Code 1000 is the WebSocket normal-closure status, so any other code also
					// stops the app session timer, ending the cached sign session.
					Manager.closeToken();
					Manager.stopAppSessionTimer();
				}
				// Even on a normal close the token is released unless the config keeps the
				// password, matching the rule used by the finish message.
				if (!Manager.getConfigObject().isSavePassword()) {
					Manager.closeToken();
				}
				Manager.stopSigning();
				Manager.getMainScreen().showJpanelAbout(false);
				Manager.getSystemTray().getItemShow().setState(false);
				// Passing null makes setSessionReal close the stored session first, which here is
				// the one already closing.
				setSessionReal(null);
			}
		} catch (Exception e) {
			logger.error("error on Close ", e);
		}
	}

	/**
	 * Unlike onClose, the owner's error path always closes the token and stops the timer, whatever
	 * the error was.
	 */
	@OnWebSocketError
	public void onError(Session session, Throwable t) {
		logger.info("======>start onError !");
		logger.info("======> session == sessionReal 2 " + (session == sessionReal));
		try {
			if (Manager.getMainScreen() != null && session == sessionReal) {
				// The exception message is compared ignoring case. Only a read timeout hides the
				// open frames and shows the session time-out dialog, and other errors tear down
				// silently.
				if ("Timeout on Read".equalsIgnoreCase(t.getMessage())) {
					if (Manager.getChooseCertTableFrame() != null) {
						Manager.getChooseCertTableFrame().setVisible(false);
					}
					if (Manager.getSignFrame() != null) {
						Manager.getSignFrame().setVisible(false);
					}
					CustomedComponentUtil.showMessageToUser("session.time.out", "error");
				}
				Manager.closeToken();
				Manager.stopAppSessionTimer();
				Manager.stopSigning();
				Manager.getMainScreen().showJpanelAbout(false);
				Manager.getSystemTray().getItemShow().setState(false);
				setSessionReal(null);
			}
		} catch (Exception e) {
			logger.error("Have error: ", e);
		}
		// The throwable is logged for every session, including ones that do not own the workflow.
		logger.error("Have error: ", t);
	}

	/**
	 * Only logs the peer address. Ownership is not taken on connect but on the first getCert,
	 * uploadCert or insertCert message.
	 */
	@OnWebSocketConnect
	public void onConnect(Session session) {
		logger.info("=====>Start onConnect");
		String hostAddress = session.getRemoteAddress().getAddress().getHostAddress();
		logger.info("=====> hostAddress " + hostAddress);
	}

	/**
	 * Returns the local host's address, or an empty string if the lookup throws.
	 */
	public String getIpAddress() {
		try {
			InetAddress thisIp = InetAddress.getLocalHost();
			return thisIp.getHostAddress();
		} catch (Exception e) {
			logger.error("Have error: ", e);
			return "";
		}
	}

	/**
	 * Each message is parsed on its own. Any exception in the branches below, including malformed
	 * JSON, is caught at the end and only logged, so the page gets no reply for it.
	 */
	@OnWebSocketMessage
	public void onMessage(Session session, String message) {
		if (session != null) {
			session.getRemoteAddress().getAddress().getHostAddress();
			logger.info("Message: " + message);
			try {
				// A new mapper per message, with the java.time module registered so date fields in
				// SignObject can be read.
				ObjectMapper mapper = new ObjectMapper();
				mapper.registerModule(new JavaTimeModule());
				mapper.disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS);
				SignObject signObject = mapper.readValue(message, SignObject.class);

				// Messages pass only when the token field equals "Token", except insertCert, which
				// passes without it. Anything else, and any unknown type, is dropped with no
				// reply.
				if ("Token".equals(signObject.getToken()) || "insertCert".equals(signObject.getType())) {
					if ("sign".equals(signObject.getType())) {
						// Trimmed then split on single spaces, so "a b  c" yields
						// ["a","b","","c"]: inner double spaces give empty elements, while the
						// trim removes leading and trailing ones.
						String dataSign = signObject.getDataSign().trim();
						String[] arrayDataSign = dataSign.split(" ");
						String signCode = UsbTokenBussiness.signEinvoice(session, arrayDataSign, signObject.getSerialToCheck());

						// A null or empty code sends nothing from here, and codes not listed in
						// the switch are ignored as well.
						if (!StringUtil.isNullOrEmpty(signCode)) {
							switch (signCode) {
							case "VALUE_EMPTY":
								// The one-argument overload writes to the owner session, not to
								// the session that sent this request, and closes it afterwards.
								sendMessageToServer("VALUE_EMPTY");
								CustomedComponentUtil.showMessageToUser("message.value.empty.to.sign", "error");
								break;
							case "EMPTY_INVOICE":
								sendMessageToServer("EMPTY_INVOICE");
								CustomedComponentUtil.showMessageToUser("empty.invoice.exist", "error");
								break;
							case "NO_INTERNET_CONNECTION_TO_VALIDATE_CERT_TO_SIGN":
								sendMessageToServer("NO_INTERNET_CONNECTION_TO_VALIDATE_CERT_TO_SIGN");
								CustomedComponentUtil.showMessageToUser("cert.validation.connection.fail", "error");
								break;
							case "HAVE_ERROR_WHEN_SIGING":
								sendMessageToServer("HAVE_ERROR_WHEN_SIGING");
								CustomedComponentUtil.showMessageToUser("have.error.when.signing", "error");
								break;
							case "INVALID_CERT_TO_SIGN":
								sendMessageToServer("INVALID_CERT_TO_SIGN");
								CustomedComponentUtil.showMessageToUser("message.invalid.cert", "error");
								break;
							}
						}
					} else if ("getCert".equals(signObject.getType()) || "uploadCert".equals(signObject.getType())) {
						// A later request does not replace an existing owner, so replies to it
						// still go to the first session until that one is released.
						if (WebsocketHandler.sessionReal == null) {
							WebsocketHandler.setSessionReal(session);
						}
						// kiểm tra có usb token hay không, nếu không tìm thấy USB-TOKEN, hiển thị thông
						// báo cho màn hình
						int numUsbToken = UsbTokenBussiness.getNumUsbTokenPlugIn();
						// With zero or several tokens plugged in, the reply goes to the requesting
						// session and the handler returns. If the send throws, the dialog and log
						// line are skipped, but it still returns.
						if (numUsbToken == 0) {
							try {
								sendMessageToServer(session, "NO_USB_TOKEN_TO_SIGN");
								CustomedComponentUtil.showMessageToUser("no.usb.token.to.sign", "error");
								logger.info("=====> No USB-TOKEN to sign");
							} catch (Exception ex) {
								logger.error("Have error: ", ex);
							}
							return;
						} else if (numUsbToken > 1) {
							// Nếu tìm thấy nhiều hơn 1 USB-TOKEN, hiển thị thông báo cho
							// màn hình
							try {
								sendMessageToServer(session, "MORE_THAN_ONE_USB_TOKEN_TO_SIGN");
								CustomedComponentUtil.showMessageToUser("two.usb.token.found.to.sign", "error");
								logger.info("=====> More than one USB-TOKEN to sign");
							} catch (Exception ex) {
								logger.error("Have error: ", ex);
							}
							return;
						} else {
							logger.info("=====> Start getCert");
							Manager.getMainScreen().setVisible(false);
							Manager.getSystemTray().getItemShow().setState(false);
							// Stores the request type on Manager before any frame is shown.
							Manager.setTask(signObject.getType());
							// hiển thị chọn chứng thư số
							Manager.startSigning();

							// nếu time out app session chưa đc bật thì hiển thị nhập mật khẩu ký
							if (Manager.isAppSessionTimerRunning()) {
								// hiển thị màn hình chọn chứng thư số
								Manager.getSignFrame().setWaitCursor();
								// Fills the certificate table. SUCCESS shows it, the listed
								// failures are sent to the owner with a dialog, and a null or
								// empty result is handled like HAVE_ERROR.
								String setupTableCode = Manager.getChooseCertTableFrame().setupChooseCertificateTable();
								if (!StringUtil.isNullOrEmpty(setupTableCode)) {
									switch (setupTableCode) {
									case "NO_CERT_IN_USB":
										sendMessageToServer("NO_CERT_IN_USB");
										CustomedComponentUtil.showMessageToUser("no.cert.in.usb.token", "error");
										break;
									case "NO_INTERNET_CONNECTION_SETUP_TABLE":
										sendMessageToServer("NO_INTERNET_CONNECTION_SETUP_TABLE");
										CustomedComponentUtil.showMessageToUser("cert.validation.connection.fail", "error");
										break;
									case "HAVE_ERROR":
										CustomedComponentUtil.showMessageToUser("message.error", "error");
										sendMessageToServer("HAVE_ERROR");
										break;
									case "SUCCESS":
										Manager.getChooseCertTableFrame().setVisible(true);
										Manager.getChooseCertTableFrame().appearOnTop();
										break;
									}
								} else {
									sendMessageToServer("HAVE_ERROR");
									CustomedComponentUtil.showMessageToUser("message.error", "error");
								}
								// Restores the cursor after every outcome of the table setup,
								// including the failures.
								Manager.getSignFrame().resetCursor();
							} else {
								Manager.getSignFrame().clearJpasswordField();
								// Passes null here, where insertCert passes the request's tax
								// code.
								Manager.getSignFrame().clearJtableChooseCert(null);
								Manager.getSignFrame().showEnterPasswordPanel();
								Manager.getSignFrame().focusToJPasswordField();
								Manager.getSignFrame().appearOnTop();
								// neu khong luu password thi close token luon
								if (!Manager.getConfigObject().isSavePassword()) {
									Manager.closeToken();
								}
								// startSigning is called a second time after the password panel is
								// shown.
								Manager.startSigning();
							}
						}
					} else if ("finish".equals(signObject.getType())) {
						logger.info("Check session equal sessionReal: " + (session == sessionReal));
						// Closes the owner if it is still open, then clears it so a new getCert,
						// uploadCert or insertCert can claim ownership.
						if (WebsocketHandler.sessionReal != null && WebsocketHandler.sessionReal.isOpen()) {
							WebsocketHandler.sessionReal.close();
						}
						WebsocketHandler.setSessionReal(null);

						if (!Manager.getConfigObject().isSavePassword()) {
							Manager.closeToken();
						}
						// Maps the result code from the page to a localized dialog. SIGN_SUCCESS
						// shows nothing, INVOICE_PROCESSING is shown as an error, and unknown or
						// missing codes show the generic message.error.
						if (null != signObject.getMessageCode()) {
							switch (signObject.getMessageCode()) {
							case "SIGN_SUCCESS":
								break;
							case "SIGN_ERROR":
								CustomedComponentUtil.showMessageToUser("sign.invoice.fail", "error");
								break;
							case "UPLOAD_CERT_SUCCESS":
								CustomedComponentUtil.showMessageToUser("upload.cert.success", "info");
								break;
							case "UPLOAD_CERT_ERROR":
								CustomedComponentUtil.showMessageToUser("upload.certificate.fail", "error");
								break;
							case "EMPTY_UPLOADED_CERT":
								CustomedComponentUtil.showMessageToUser("upload.cert.usb.empty", "error");
								break;
							case "EMPTY_TRANSFERED_CERT":
								CustomedComponentUtil.showMessageToUser("transfered.cert.usb.empty", "error");
								break;
							case "CERT_NOT_REGISTER":
								CustomedComponentUtil.showMessageToUser("create.invoice.usb.token.cert.not.registered", "error");
								break;
							case "CERT_INFO_NOT_FOUND":
								CustomedComponentUtil.showMessageToUser("create.invoice.usb.token.cert.info.not.found", "error");
								break;
							case "INVALID_CERT":
								CustomedComponentUtil.showMessageToUser("create.invoice.usb.token.invalid.certificate", "error");
								break;
							case "CERT_NOT_MATCH":
								CustomedComponentUtil.showMessageToUser("create.invoice.usb.token.cert.not.match", "error");
								break;
							case "INVOICE_PROCESSING":
								CustomedComponentUtil.showMessageToUser("invoice.processing", "error");
								break;
							default:
								CustomedComponentUtil.showMessageToUser("message.error", "error");
								break;
							}
						} else {
							CustomedComponentUtil.showMessageToUser("message.error", "error");
						}
						// Both selection frames are hidden whatever the result code was.
						Manager.getChooseCertTableFrame().setVisible(false);
						Manager.getSignFrame().setVisible(false);
					} else if ("signInvoices".equals(signObject.getType())) {
						// Receives the whole SignObject rather than a split string, and handles
						// the same codes as single signing plus one more.
						String signCode = UsbTokenBussiness.signEinvoices(session, signObject, signObject.getSerialToCheck());
						if (!StringUtil.isNullOrEmpty(signCode)) {
							switch (signCode) {
							case "VALUE_EMPTY":
								sendMessageToServer("VALUE_EMPTY");
								CustomedComponentUtil.showMessageToUser("message.value.empty.to.sign", "error");
								break;
							case "EMPTY_INVOICE":
								sendMessageToServer("EMPTY_INVOICE");
								CustomedComponentUtil.showMessageToUser("empty.invoice.exist", "error");
								break;
							case "NO_INTERNET_CONNECTION_TO_VALIDATE_CERT_TO_SIGN":
								sendMessageToServer("NO_INTERNET_CONNECTION_TO_VALIDATE_CERT_TO_SIGN");
								CustomedComponentUtil.showMessageToUser("cert.validation.connection.fail", "error");
								break;
							case "HAVE_ERROR_WHEN_SIGING":
								sendMessageToServer("HAVE_ERROR_WHEN_SIGING");
								CustomedComponentUtil.showMessageToUser("have.error.when.signing", "error");
								break;
							case "INVALID_CERT_TO_SIGN":
								sendMessageToServer("INVALID_CERT_TO_SIGN");
								CustomedComponentUtil.showMessageToUser("message.invalid.cert", "error");
								break;
							case "INVALID_INVOICE_USER":
								// Replies to the owner but shows no local dialog.
								sendMessageToServer("INVALID_INVOICE_USER");
								break;
							}
						}
					} else if ("insertCert".equals(signObject.getType())) {
						if (WebsocketHandler.sessionReal == null) {
							WebsocketHandler.setSessionReal(session);
						}
						// kiểm tra có usb token hay không, nếu không tìm thấy USB-TOKEN, hiển thị thông
						// báo cho màn hình
						int numUsbToken = UsbTokenBussiness.getNumUsbTokenPlugIn();
						if (numUsbToken == 0) {
							try {
								sendMessageToServer(session, "NO_USB_TOKEN_TO_SIGN");
								CustomedComponentUtil.showMessageToUser("no.usb.token.to.sign", "error");
								logger.info("=====> No USB-TOKEN to sign");
							} catch (Exception ex) {
								logger.error("Have error: ", ex);
							}
							return;
						} else if (numUsbToken > 1) {
							// Nếu tìm thấy nhiều hơn 1 USB-TOKEN, hiển thị thông báo cho
							// màn hình
							try {
								sendMessageToServer(session, "MORE_THAN_ONE_USB_TOKEN_TO_SIGN");
								CustomedComponentUtil.showMessageToUser("two.usb.token.found.to.sign", "error");
								logger.info("=====> More than one USB-TOKEN to sign");
							} catch (Exception ex) {
								logger.error("Have error: ", ex);
							}
							return;
						} else {
							logger.info("=====> Start insertCert");
							Manager.getMainScreen().setVisible(false);
							Manager.getSystemTray().getItemShow().setState(false);
							// Unlike getCert, this path never calls startSigning.
							Manager.setTask(signObject.getType());

							// nếu time out app session chưa đc bật thì hiển thị nhập mật khẩu ký
							if (Manager.isAppSessionTimerRunning()) {
								// hiển thị màn hình chọn chứng thư số
								Manager.getSignFrame().setWaitCursor();
								// Narrows the table to the request's tax code, which adds the
								// NO_CERTIFICATE_WITH_TAX result.
								String setupTableCode = Manager.getChooseCertTableFrame().setupChooseCertificateTable(signObject.getTaxCode());
								if (!StringUtil.isNullOrEmpty(setupTableCode)) {
									switch (setupTableCode) {
									case "NO_CERTIFICATE_WITH_TAX":
										// Sent to the owner with no local dialog.
										sendMessageToServer("NO_CERTIFICATE_WITH_TAX");
										break;
									case "NO_CERT_IN_USB":
										sendMessageToServer("NO_CERT_IN_USB");
										CustomedComponentUtil.showMessageToUser("no.cert.in.usb.token", "error");
										break;
									case "NO_INTERNET_CONNECTION_SETUP_TABLE":
										sendMessageToServer("NO_INTERNET_CONNECTION_SETUP_TABLE");
										CustomedComponentUtil.showMessageToUser("cert.validation.connection.fail", "error");
										break;
									case "HAVE_ERROR":
										CustomedComponentUtil.showMessageToUser("message.error", "error");
										sendMessageToServer("HAVE_ERROR");
										break;
									case "SUCCESS":
										Manager.getChooseCertTableFrame().setVisible(true);
										Manager.getChooseCertTableFrame().appearOnTop();
										break;
									}
								} else {
									sendMessageToServer("HAVE_ERROR");
									CustomedComponentUtil.showMessageToUser("message.error", "error");
								}
								Manager.getSignFrame().resetCursor();
							} else {
								Manager.getSignFrame().clearJpasswordField();
								Manager.getSignFrame().clearJtableChooseCert(signObject.getTaxCode());
								Manager.getSignFrame().showEnterPasswordPanel();
								Manager.getSignFrame().focusToJPasswordField();
								Manager.getSignFrame().appearOnTop();
								// neu khong luu password thi close token luon
								if (!Manager.getConfigObject().isSavePassword()) {
									Manager.closeToken();
								}
							}
						}
					}
				}
			} catch (Exception e) {
				logger.error("Have error: ", e);
			}
		}
	}

	/**
	 * Does nothing unless the owner exists and is open. It builds an OutPutObject with the code,
	 * sends it as JSON, then closes the owner. The field itself is not cleared here.
	 */
	public static void sendMessageToServer(String code) throws Exception {
		logger.info("=====> start sendMessageToServer code: " + code);
		if (WebsocketHandler.getSessionReal() != null && WebsocketHandler.getSessionReal().isOpen()) {
			OutPutObject outputResponse = new OutPutObject();
			outputResponse.setMessageCode(code);
			// Only these six codes get localized content. Any other code, such as
			// SESSION_TIME_OUT, NO_CERT_IN_USB or the empty string, is sent with only its message
			// code set.
			switch (code) {
			case "VALUE_EMPTY":
				outputResponse.setContent(StringUtil.getText("message.value.empty.to.sign"));
				break;
			case "EMPTY_INVOICE":
				outputResponse.setContent(StringUtil.getText("empty.invoice.exist"));
				break;
			case "NO_INTERNET_CONNECTION_TO_VALIDATE_CERT_TO_SIGN":
				outputResponse.setContent(StringUtil.getText("cert.validation.connection.fail"));
				break;
			case "HAVE_ERROR_WHEN_SIGING":
				outputResponse.setContent(StringUtil.getText("have.error.when.signing"));
				break;
			case "INVALID_CERT_TO_SIGN":
				outputResponse.setContent(StringUtil.getText("message.invalid.cert"));
				break;
			case "INVALID_INVOICE_USER":
				outputResponse.setContent(StringUtil.getText("message.invalid.auth.invoice.user"));
				break;
			}
			// A plain mapper with no java.time module, unlike the one used to parse requests.
			ObjectMapper mapper = new ObjectMapper();
			String output = mapper.writeValueAsString(outputResponse);
			WebsocketHandler.getSessionReal().getRemote().sendString(output);
			WebsocketHandler.getSessionReal().close();
		}
	}

	/**
	 * Sends an empty message code to the owner, which also closes it. Failures are logged, not
	 * thrown.
	 */
	public static void sendEmptyTextToServer() {
		try {
			logger.info("=====> start sendEmptyTextToServer");
			WebsocketHandler.sendMessageToServer("");
		} catch (Exception ex) {
			logger.error("Have error: ", ex);
		}
	}

	/**
	 * SESSION_TIME_OUT matches no content case, so the reply carries only the code. The owner is
	 * closed after sending, and the log line reads the field after that.
	 */
	public static void sendSessionTimeOutToServer() {
		try {
			logger.info("=====> start sendSessionTimeOutToServer");
			if (WebsocketHandler.getSessionReal() != null && WebsocketHandler.getSessionReal().isOpen()) {
				WebsocketHandler.sendMessageToServer("SESSION_TIME_OUT");
				logger.info("=====> start sendSessionTimeOutToServer sessionReal" + WebsocketHandler.getSessionReal());
			}
		} catch (Exception ex) {
			logger.error("Have error: ", ex);
		}
	}

	/**
	 * Replies to the given session rather than the owner, with no content text, then closes it.
	 * sessionReal is left untouched.
	 */
	public static void sendMessageToServer(Session session, String code) throws Exception {
		logger.info("=====> start sendMessageToServer code: " + code);
		if (session != null && session.isOpen()) {
			OutPutObject outputResponse = new OutPutObject();
			outputResponse.setMessageCode(code);
			ObjectMapper mapper = new ObjectMapper();
			String output = mapper.writeValueAsString(outputResponse);
			session.getRemote().sendString(output);
			session.close();
		}
	}

	/**
	 * Not synchronized, so it can read the field while setSessionReal is changing it.
	 */
	public static Session getSessionReal() {
		return sessionReal;
	}

	/**
	 * Setting null first closes the current owner, and any close error is logged at info level.
	 * Setting a session replaces the old owner without closing it.
	 */
	public static synchronized void setSessionReal(Session sessionReal) {
		try {
			if (sessionReal == null && WebsocketHandler.sessionReal != null)
				WebsocketHandler.sessionReal.close();
		} catch (Exception ex) {
			logger.info("Have error", ex);
		}
		// The field is updated even when closing the previous session threw.
		WebsocketHandler.sessionReal = sessionReal;
	}

	/**
	 * Plain static accessor with no synchronization.
	 */
	public static String getValueSign() {
		return valueSign;
	}

	/**
	 * Overwrites the shared value for all handler instances.
	 */
	public static void setValueSign(String valueSign) {
		WebsocketHandler.valueSign = valueSign;
	}
}
