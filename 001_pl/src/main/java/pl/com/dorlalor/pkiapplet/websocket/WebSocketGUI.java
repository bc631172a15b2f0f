/*
 * Receives JSON commands over a WebSocket, dispatches each by its type to a PKIApplet, and replies
 * with a result or an error named after the command. Most applet calls return a status of a code
 * and a message joined by '|', which reply, generateCertReq and bindCert split into the reply kind
 * and text. Exceptions raised while handling a command become error replies.
 */
package pl.com.dorlalor.pkiapplet.websocket;

import com.google.gson.JsonObject;

import java.util.regex.Pattern;

import org.eclipse.jetty.websocket.api.annotations.WebSocket;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.com.dorlalor.pkiapplet.applet.PKIApplet;
import pl.com.dorlalor.secapp.websocket.WebSocketObject;
import pl.com.dorlalor.secapp.websocket.WebSocketServerInstance;
import pl.com.dorlalor.secapp.websocket.commandArgs.RunArguments;

/**
 * The connection may stay idle for 3600000 ms, one hour, before Jetty closes it.
 */
@WebSocket(maxIdleTime = 3600000)
public class WebSocketGUI extends WebSocketObject {
    private static final Logger log = LoggerFactory.getLogger(pl.com.dorlalor.pkiapplet.websocket.WebSocketGUI.class);

    /**
     * The applet is fetched for the application window when each socket object is created.
     */
    private PKIApplet _pkiApplet = PKIApplet.getInstance(PKIAppletWebSocket.getAppWindow());

    @Override
    protected boolean shouldSendErrorOnUndefined() {

        return false;
    }

    @Override
    public void onMessage(String message) {
        super.onMessage(message);
        // The type and body read here are inherited fields left by super.onMessage; a null body or
        // an empty type ends handling with no reply.
        if (lastReceiveMessage == null || lastTypeMessage.isEmpty()) {
            return;
        }
        processMessage(lastTypeMessage, lastReceiveMessage);
    }

    public void onMessageTest(String message) {
        super.parseMessage(message);
        if (lastReceiveMessage == null || lastTypeMessage.isEmpty()) {
            return;
        }
        processMessage(lastTypeMessage, lastReceiveMessage);
    }

    public void processMessage(String typeMessage, JsonObject receiveMessage) {
        try {
            // Incoming types are matched in lower case, while replies use the camel-case function
            // names; an unmatched type gets an Unknown method error.
            switch (typeMessage) {
                case "generatecertreq":
                    generateCertReq(receiveMessage);
                    break;

                case "bindcert":
                    bindCert(receiveMessage);
                    break;

                case "generaterenewalcertreq":
                    // Each required field is checked before the applet call, and a missing one
                    // ends the case with an error reply.
                    if (!receiveMessage.has("generateNewKey")) {
                        this.sendResponse("error", "generateRenewalCertReq", "No 'generateNewKey' key received in JSON");
                        break;
                    }
                    reply("generateRenewalCertReq", this._pkiApplet.generateRenewalCertReq(receiveMessage.get("generateNewKey").getAsBoolean()));
                    break;

                case "importpkcs12":
                    if (!receiveMessage.has("pkcs12")) {
                        this.sendResponse("error", "importPkcs12", "No 'pkcs12' key received in JSON");
                        break;
                    }
                    reply("importPkcs12", this._pkiApplet.importPkcs12(receiveMessage.get("pkcs12").getAsString()));
                    break;

                case "showpkcs11config":
                    reply("showPkcs11Config", this._pkiApplet.showPkcs11Config());
                    break;

                case "initializecard":
                    if (!receiveMessage.has("publicKey")) {
                        this.sendResponse("error", "initializeCard", "No 'publicKey' key received in JSON");
                        break;
                    }
                    reply("initializeCard", this._pkiApplet.initializeCard(receiveMessage.get("publicKey").getAsString()));
                    break;

                case "getcardserialnumber":
                    reply("getCardSerialNumber", this._pkiApplet.getCardSerialNumber());
                    break;

                case "setoperatorcertificate":
                    if (!receiveMessage.has("certificate")) {
                        this.sendResponse("error", "setOperatorCertificate", "No 'certificate' key received in JSON");
                        break;
                    }
                    // The PEM markers are stripped and the rest is MIME-decoded, which skips line
                    // breaks; success is reported as OK with no status string.
                    this._pkiApplet.setOperatorCertificate(java.util.Base64.getMimeDecoder().decode(receiveMessage.get("certificate").getAsString()
                            .replace("-----BEGIN CERTIFICATE-----", "").replace("-----END CERTIFICATE-----", "")));
                    this.sendResponse("result", "setOperatorCertificate", "OK");
                    break;
                default:
                    sendResponse("error", typeMessage, "Unknown method");
            }
        } catch (Exception ex) {
            // Any exception from a case, including from reply or the two helpers, becomes an error
            // reply carrying the exception text.
            log.error("processMessage exception: " + ex.toString());
            sendResponse("error", typeMessage, "Błąd wywołania funkcji: " + ex.toString());
        }
    }

    /** Replies to a "code|message" status: code 0 is a result, the rest of the status its message. */
    private void reply(String function, String status) {
        // The limit of 2 keeps any further '|' in the message: '0|a|b' gives result 'a|b', '3|x'
        // gives error 'x', and '0' alone gives a result with empty text.
        String[] statusArr = status.split(Pattern.quote("|"), 2);
        this.sendResponse(statusArr[0].equals("0") ? "result" : "error", function, statusArr.length > 1 ? statusArr[1] : "");
    }

    private void generateCertReq(JsonObject jsonObject) {
        if (!jsonObject.has("subject")) {
            logError("No 'subject' key in received JSON");
            sendResponse("error", "generateCertReq", "Error: No 'subject' key in received JSON");
            return;
        }
        String status;
        try {
            if (!RunArguments.getInstance().getAppType().equals("WORKSHOP")) {
                this._pkiApplet.setProvider();
            }
            status = this._pkiApplet.generateCertReq(jsonObject.get("subject").getAsString());
        } catch (Exception e) {
            this.logError("Problem in generateCertReq - " + e.getMessage());
            this.sendResponse("error", "generateCertReq", "Error: " + e.getMessage());
            return;
        }
        // With no limit, only the second field is sent, so '0|a|b' sends 'a'. Codes of zero or
        // above count as success and '-1|bad' is an error; a status without '|' throws here, and
        // processMessage answers it with an error.
        String[] statusArr = status.split(Pattern.quote("|"));
        this.sendResponse(Integer.parseInt(statusArr[0]) >= 0 ?
                        "result" : "error", "generateCertReq",
                statusArr[1]);
    }

    private void bindCert(JsonObject jsonObject) {
        if (!jsonObject.has("certificate")) {
            this.logError("No 'certificate' key received in JSON");
            this.sendResponse("error", "bindCert", "No 'certificate' key received in JSON");
            return;
        }
        String bindCertResult;
        try {
            bindCertResult = this._pkiApplet.bindCert(jsonObject.get("certificate").getAsString());
        } catch (Exception e) {
            this.logError("Problem with binding certificate: " + e.getMessage());
            this.sendResponse("error", "bindCert", "Niepowodzenie: " + e.getMessage());
            return;
        }
        // Only code 0 counts as success here, unlike in generateCertReq; a status lacking a
        // message field throws, and processMessage's catch answers it.
        String[] resultArr = bindCertResult.split(Pattern.quote("|"));
        String resCode = resultArr[0];
        String msg = resultArr[1];
        if (resCode.equals("0") && !RunArguments.getInstance().getAppType().equals("WORKSHOP")) {
            // Certificate info is reloaded only after a successful bind outside WORKSHOP mode,
            // before the reply is sent.
            WebSocketServerInstance.reloadCertInfo();
        }
        this.sendResponse((resCode.equals("0") ? "result" : "error"),
                "bindCert", msg);
    }
}
