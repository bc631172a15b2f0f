/*
 * Signs invoice data with a private key held on a USB token and reports the results as JSON over a
 * Jetty WebSocket session. Each signing path finds the key whose hex serial matches the request,
 * checks the certificate's validity dates and its OCSP status, then signs with SHA1 through
 * Manager.getToken(). The multi-invoice path first logs in to the invoice gateway, caching
 * credentials per serial. It then asks the gateway for hashes, signs them, posts the signatures
 * back, and can roll invoices back. Failures usually end with Manager.closeToken,
 * stopAppSessionTimer and stopSigning, so a later signing has to reopen the token.
 */
package eu.europa.esig.dss.token.usb;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.jalrolix.einvoice.verify.CheckOcspOrCrl;

import eu.europa.esig.dss.DigestAlgorithm;
import eu.europa.esig.dss.SignatureValue;
import eu.europa.esig.dss.ToBeSigned;
import eu.europa.esig.dss.token.DSSPrivateKeyEntry;
import eu.europa.esig.dss.token.connection.ApiClient;
import eu.europa.esig.dss.token.connection.Manager;
import eu.europa.esig.dss.token.connection.WebsocketHandler;
import eu.europa.esig.dss.token.object.OutPutObject;
import eu.europa.esig.dss.token.object.SignObject;
import eu.europa.esig.dss.token.object.invoice.AppParamsDTO;
import eu.europa.esig.dss.token.object.invoice.InvoiceDTO;
import eu.europa.esig.dss.token.object.invoice.InvoicesDTO;
import eu.europa.esig.dss.token.object.invoice.UserDTO;
import eu.europa.esig.dss.token.utils.CustomedComponentUtil;
import eu.europa.esig.dss.token.utils.StringUtil;
import eu.europa.esig.dss.token.view.LoginInvoice;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.cert.Certificate;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.codec.binary.Base64;
import org.apache.log4j.Logger;
import org.eclipse.jetty.websocket.api.Session;
import org.springframework.web.client.HttpClientErrorException;

/**
 * All members are static, so the token snapshot, the credential cache and the HTTP client are
 * shared by every caller in the process.
 */
public class UsbTokenBussiness {

    /**
     * Both are replaced on every call to getNumUsbTokenPlugIn; mapTokens is a raw Map, and only
     * its size is read here.
     */
    private static SecureToken secureToken = null;
    private static Map mapTokens = null;
    private static final Logger logger = Logger.getLogger(UsbTokenBussiness.class.getName());
    public static final String BEGIN_CERT = "-----BEGIN CERTIFICATE-----";
    public static final String END_CERT = "-----END CERTIFICATE-----";
    /**
     * Read from the platform, so the PEM text from exportToPEM uses "\r\n" on Windows and "\n"
     * elsewhere.
     */
    public static final String LINE_SEPARATOR = System.getProperty(
            "line.separator");
    /**
     * One ApiClient serves every gateway request in this class: login, before-sign, after-sign,
     * rollback, app params and completion polling.
     */
    private static final ApiClient apiClient = new ApiClient();

    /**
     * Login data cached by the request's serialToCheck, so a later signing for the same serial can
     * skip the dialog. It is a plain HashMap with no locking, so callers on different threads
     * would share it unguarded.
     */
    private static HashMap<String, UserDTO> sInvoiceTokens = new HashMap<>();

    /**
     * Signs already-prepared Base64 data, each element on its own, and sends the space-joined
     * signatures to the session. The String returned is a status code for the caller. Only the
     * success path and the unexpected-OCSP-error path write to the session and close it.
     */
    public static String signEinvoice(Session session, String[] arrayDataSign, String serial) throws JsonProcessingException, IOException {
        logger.info("Start signEinvoice");
        try {
            // All elements are checked before any key is looked up, so one blank element rejects
            // the whole request without signing anything.
            if (arrayDataSign == null || arrayDataSign.length == 0) {
                return "VALUE_EMPTY";
            }
            for (String ele : arrayDataSign) {
                if (ele == null || "".equals(ele.trim())) {
                    return "EMPTY_INVOICE";
                }
            }
            DSSPrivateKeyEntry key;
            for (DSSPrivateKeyEntry dSSPrivateKeyEntry : Manager.getListSignPrivateKeys()) {
                key = dSSPrivateKeyEntry;

                // Serials are compared as uppercase hex with no leading zeros: a serial number of
                // 255 becomes "FF". A caller passing lowercase or zero-padded hex will match
                // nothing.
                if (key.getCertificate().getSerialNumber().toString(16).toUpperCase().equals(serial)) {

                    Date today = new Date();
                    Date noBeforeDate = key.getCertificate().getCertificate().getNotBefore();
                    Date noAfterDate = key.getCertificate().getCertificate().getNotAfter();
                    logger.info("=====> Enterprise : " + key.getCertificate().getSubjectShortName());
                    // Both bounds are strict, so the exact notBefore or notAfter millisecond
                    // counts as outside the window.
                    boolean isValidDate = today.after(noBeforeDate) && today.before(noAfterDate);
                    boolean isValidCert = false;
                    logger.info("=====> isValidDate " + isValidDate);
                    // The OCSP check runs only inside the validity window. Otherwise isValidCert
                    // stays false and the request ends as INVALID_CERT_TO_SIGN.
                    if (isValidDate) {
                        try {
                            isValidCert = CheckOcspOrCrl.checkCertificateOCSP(key.getCertificate().getCertificate());
                            logger.info("=====> isValidCert " + isValidCert);
                        } catch (ConnectException | SocketTimeoutException e) {
                            logger.info("Can't connect to server validate certificate");
                            logger.error("Exception", e);
                            Manager.closeToken();
                            Manager.stopAppSessionTimer();
                            Manager.stopSigning();
                            return "NO_INTERNET_CONNECTION_TO_VALIDATE_CERT_TO_SIGN";
                        } catch (Exception ex) {
                            logger.error("Have error: ", ex);
                            OutPutObject outputResponse = new OutPutObject();
                            ObjectMapper mapper = new ObjectMapper();
                            outputResponse.setMessageCode("HAVE_ERROR_WHEN_SIGING");
                            String output = mapper.writeValueAsString(outputResponse);
                            session.getRemote().sendString(output);
                            session.close();
                            Manager.closeToken();
                            Manager.stopAppSessionTimer();
                            Manager.stopSigning();
                            return "HAVE_ERROR_WHEN_SIGING";
                        }
                    }
                    boolean isValid = isValidDate && isValidCert;

                    if (!isValid) {
                        logger.info("Invalid cert to sign");
                        Manager.closeToken();
                        Manager.stopAppSessionTimer();

                        Manager.stopSigning();
                        return "INVALID_CERT_TO_SIGN";
                    }

                    String signedValueChain = "";
                    // Each element is Base64-decoded, signed with SHA1, then re-encoded. A leading
                    // space is added each time, so for inputs "A","B" the chain is " sigA sigB".
                    for (String dataSign : arrayDataSign) {
                        byte[] decodedDataSign = Base64.decodeBase64(dataSign);
                        final ToBeSigned toBeSigned = new ToBeSigned(decodedDataSign);
                        final SignatureValue signatureValue = Manager.getToken().sign(toBeSigned, DigestAlgorithm.SHA1, key);
                        String signedValue = Base64.encodeBase64String(signatureValue.getValue());
                        signedValueChain = signedValueChain + " " + signedValue;
                    }
                    // Removes the leading space: " sigA sigB" becomes "sigA sigB". The array was
                    // checked non-empty above, so the chain is never empty here.
                    signedValueChain = signedValueChain.substring(1);
                    OutPutObject outputResponse = new OutPutObject();
                    outputResponse.setSerial(key.getCertificate().getSerialNumber().toString(16).toUpperCase());
                    // certRaw is the issuer CN, a comma, then the Base64 form of the first
                    // certificate in the chain; the same format is used in every response in this
                    // class.
                    outputResponse.setCertRaw(key.getCertificate().getIssuerCN() + "," + key.getCertificateChain()[0].getBase64Encoded());
                    outputResponse.setSignValue(signedValueChain);
                    ObjectMapper mapper = new ObjectMapper();
                    String output = mapper.writeValueAsString(outputResponse);
                    // The session is closed after one reply, and only stopSigning is called, so
                    // the token stays open after a success.
                    session.getRemote().sendString(output);
                    session.close();
                    Manager.stopSigning();
                    logger.info("Sign invoice success");
                    return "SIGN_SUCCESS";
                }
            }
            // Reached when no key has the requested serial; nothing is sent, and the token and
            // session are left as they are.
            return "HAVE_ERROR_WHEN_SIGING";
        } catch (Exception e) {
            logger.error("Have error: ", e);
            try {
                Manager.closeToken();
                Manager.stopSigning();
                Manager.stopAppSessionTimer();
                return "HAVE_ERROR_WHEN_SIGING";
            } catch (Exception ex) {
                logger.error("Have error: ", ex);
                return "HAVE_ERROR_WHEN_SIGING";
            }
        }
    }

    /**
     * Sends the chosen certificate to the current WebSocket session. With a tax code, it sends a
     * PEM file body and a file name; without one, it sends the same certRaw value the signing
     * replies use. It returns true whenever no exception is thrown.
     */
    public static boolean sendChoosenCertificate(DSSPrivateKeyEntry key, String taxCode) throws Exception {
        String serial = key.getCertificate().getSerialNumber().toString(16).toUpperCase();
        OutPutObject outputResponse = new OutPutObject();
        outputResponse.setSerial(serial);
        if (taxCode != null && !taxCode.isEmpty()) {
            byte[] certBytes = key.getCertificate().getEncoded();
            String base64Cert = java.util.Base64.getEncoder().encodeToString(certBytes);
            // Unlike exportToPEM, the Base64 body stays on one unwrapped line and the separators
            // are always "\n".
            String pemCert = BEGIN_CERT + "\n" + base64Cert + "\n"
                    + END_CERT;

            String filename = "";
            String dn = key.getCertificate().getSubjectDN().toString();
            // Some DN renderings show the attribute as its dotted OID. Rewriting it to "UID" lets
            // the single "UID=MST:" search below match either form.
            if (dn != null && dn.length() > 0 && dn.contains("OID.0.9.2342.19200300.100.1.1")) {
                dn = dn.replace("OID.0.9.2342.19200300.100.1.1", "UID");
            }
            String[] parts = dn.split(",");
            // The file name is the text after the first colon of a part containing "UID=MST:". For
            // " UID=MST:12345" the name becomes "12345.cer". If several parts match, the last one
            // wins. If none matches, the name is just ".cer".
            for (String part : parts) {
                if (part.contains("UID=MST:")) {
                    String[] subPart = part.split(":");
                    if (subPart.length > 1) {
                        filename = subPart[1].trim();
                    }
                }
            }
            outputResponse.setFilename(filename + ".cer");
            outputResponse.setContent(pemCert);
        } else {
            outputResponse.setCertRaw(key.getCertificate().getIssuerCN() + "," + key.getCertificateChain()[0].getBase64Encoded());
        }

        ObjectMapper mapper = new ObjectMapper();
        String output = mapper.writeValueAsString(outputResponse);
        // The reply goes to WebsocketHandler's current session, not a passed-in one, and that
        // session is left open.
        WebsocketHandler.getSessionReal().getRemote().sendString(output);
        return true;
    }

    /**
     * Synchronized so two callers cannot interleave building and reading the shared secureToken
     * and mapTokens. Each call builds a new SecureToken, and a null map counts as zero tokens.
     */
    public static synchronized int getNumUsbTokenPlugIn() throws Exception {

        secureToken = new SecureToken();
        //init token
        secureToken.initialize();
        mapTokens = secureToken.getMapTokens(secureToken);
        return mapTokens == null ? 0 : mapTokens.size();
    }

    /**
     * Validates the default certificate recorded in Manager and sends its serial and certRaw to
     * the current WebSocket session. Every outcome is a status code; no exception leaves the
     * method, and the token is never closed here.
     */
    public static String sendChosenCertToServerWhenDefautCertExist() {
        try {
            // The IllegalArgumentException is caught by this method's own outer catch, so a
            // missing default serial or an empty key list returns DEFAULT_CERT_HAVE_ERROR.
            if (StringUtil.isNullOrEmpty(Manager.getDefaultCertSerial())
                    || Manager.getListSignPrivateKeys() == null
                    || Manager.getListSignPrivateKeys().isEmpty()) {
                throw new IllegalArgumentException("Invalid input for sendChosenCertToServerWhenDefautCertExist");
            }
            DSSPrivateKeyEntry key = null;
            // The first key whose uppercase hex serial equals the default serial is used, so
            // duplicate serials after it are ignored.
            for (DSSPrivateKeyEntry ele : Manager.getListSignPrivateKeys()) {
                String serial = ele.getCertificate().getSerialNumber().toString(16).toUpperCase();
                if (Manager.getDefaultCertSerial().equals(serial)) {
                    key = ele;
                    break;
                }
            }
            if (key == null) {
                return "DEFAULT_CERT_NOT_IN_USB_TOKEN";
            }
            Date today = new Date();
            Date noBeforeDate = key.getCertificate().getCertificate().getNotBefore();
            Date noAfterDate = key.getCertificate().getCertificate().getNotAfter();
            logger.info("=====> Enterprise : " + key.getCertificate().getSubjectShortName());
            boolean isValidDate = today.after(noBeforeDate) && today.before(noAfterDate);
            boolean isValidCert = false;
            logger.info("=====> isValidDate " + isValidDate);
            // Same date and OCSP test as the signing methods. Here each failure only maps to its
            // own code, without stopping signing or the session timer.
            if (isValidDate) {
                try {
                    isValidCert = CheckOcspOrCrl.checkCertificateOCSP(key.getCertificate().getCertificate());
                    logger.info("=====> isValidCert " + isValidCert);
                } catch (ConnectException | SocketTimeoutException e) {
                    logger.info("Can't connect to server validate certificate");
                    logger.error("Exception", e);
                    return "NO_INTERNET_CONNECTION_TO_VALIDATE_DEFAUT_CERT";
                } catch (Exception ex) {
                    logger.error("Have error: ", ex);
                    return "DEFAULT_CERT_HAVE_ERROR";
                }
            }
            boolean isValid = isValidDate && isValidCert;
            if (!isValid) {
                return "INVALID_DEFAULT_CERT";
            }
            OutPutObject outputResponse = new OutPutObject();

            String serial = key.getCertificate().getSerialNumber().toString(16).toUpperCase();
            outputResponse.setSerial(serial);
            outputResponse.setCertRaw(key.getCertificate().getIssuerCN() + "," + key.getCertificateChain()[0].getBase64Encoded());

            ObjectMapper mapper = new ObjectMapper();
            String output = mapper.writeValueAsString(outputResponse);
            WebsocketHandler.getSessionReal().getRemote().sendString(output);
            // Returns "SIGN_SUCCESS" even though nothing is signed; callers read it as the
            // certificate being accepted and sent.
            return "SIGN_SUCCESS";
        } catch (Exception ex) {
            logger.error("Have error: ", ex);
            return "DEFAULT_CERT_HAVE_ERROR";
        }
    }

    /**
     * Returns the certificate DER-encoded as PEM, with the Base64 body wrapped at 64 characters
     * per line and LINE_SEPARATOR between lines.
     */
    public static String exportToPEM(Certificate certificate) {
        try {

            java.util.Base64.Encoder encoder = java.util.Base64.getMimeEncoder(64, LINE_SEPARATOR.getBytes());
            byte[] rawCrtText = certificate.getEncoded();
            String encodedCertText = new String(encoder.encode(rawCrtText));
            String prettified_cert = BEGIN_CERT + LINE_SEPARATOR
                    + encodedCertText + LINE_SEPARATOR + END_CERT;
            return prettified_cert;
        } catch (Exception e) {
            logger.error(e);
            return null;
        }
    }

    /**
     * Logs in to the invoice gateway if needed, then signs invoices the gateway prepares. It takes
     * a single-invoice path when there is exactly one invoice and a batched path otherwise.
     * Progress, per-invoice errors and a final summary are written to the session. The login step
     * sits outside the try, so its exceptions go to the caller.
     */
    public static String signEinvoices(Session session, SignObject data, String serial) throws JsonProcessingException, IOException {
        logger.info("Start signEinvoice");
        // A token already carried by the request skips both the login check and the dialog.
        if (data.getVinvoiceToken() == null || "".equals(data.getVinvoiceToken())) {
            UserDTO userDTO = new UserDTO();

            // Cached credentials are still checked against the gateway on each request; if that
            // login fails, the user is asked again.
            if (!sInvoiceTokens.containsKey(data.getSerialToCheck()) || !loginSInvoice(data.getGateWay(), sInvoiceTokens.get(data.getSerialToCheck()))) {
                LoginInvoice loginInvoice = new LoginInvoice(userDTO);
                loginInvoice.setModal(true);
                loginInvoice.setLocationRelativeTo(null);
                // The user gets at most two failed attempts. After the first failure count is 1
                // and the dialog reopens; after the second, count is 2 and the loop ends. The code
                // reads userDTO right after setVisible, so it relies on the modal dialog having
                // filled it in by then.
                int count = 0;
                do {
                    loginInvoice.setUsernameFocus();
                    loginInvoice.setVisible(true);
                    // A null username after the dialog returns ends the loop without another
                    // attempt, and the block below reports it as INVALID_INVOICE_USER.
                    if (userDTO.getUsername() != null) {
                        if (loginSInvoice(data.getGateWay(), userDTO)) {
                            sInvoiceTokens.put(data.getSerialToCheck(), userDTO);
                            break;
                        }
                        count++;
                        CustomedComponentUtil.showMessageToUser("message.invalid.invoice.user", "error");

                    }
                } while (userDTO.getUsername() != null && count < 2);
                // Either no username was given or both attempts failed. The cached entry is
                // dropped so the next request asks again. Only stopSigning is called, so the token
                // is not closed.
                if (userDTO.getUsername() == null || count >= 2) {
                    sInvoiceTokens.remove(data.getSerialToCheck());
                    Manager.stopSigning();
                    return "INVALID_INVOICE_USER";
                }
            } else {
                // dùng lại tài khoản đã đăng nhập cho serial này
                userDTO = sInvoiceTokens.get(data.getSerialToCheck());
            }
            // The gateway token is Base64 of "username:password"; it is stored on data and sent
            // with every later gateway call in this request.
            String valueToEncode = userDTO.getUsername() + ":" + userDTO.getPassword();
            String token = java.util.Base64.getEncoder().encodeToString(valueToEncode.getBytes());
            data.setVinvoiceToken(token);
        }
        try {
            // Checked only after login, so an empty request may still show the login dialog before
            // returning VALUE_EMPTY.
            if (data.getInvoices() == null || data.getInvoices().size() == 0) {
                return "VALUE_EMPTY";
            }
            // The rollback endpoint takes a list of invoice ids. It is called for invoices whose
            // hashes were issued but whose signing or saving failed.
            String urlRoleBack = data.getGateWay() + "/invoice/update/usb-token/after-sign-fail";
            // sum counts invoices over all sublists and is the denominator of each "x/y" progress
            // message. For sublists of sizes 3 and 2, sum is 5.
            AtomicInteger sum = new AtomicInteger();
            data.getInvoices().forEach(lst -> sum.addAndGet(lst.size()));
            Integer numSuccess = 0;
            DSSPrivateKeyEntry key;
            for (DSSPrivateKeyEntry dSSPrivateKeyEntry : Manager.getListSignPrivateKeys()) {
                key = dSSPrivateKeyEntry;

                if (key.getCertificate().getSerialNumber().toString(16).toUpperCase().equals(serial)) {
                    Date today = new Date();
                    Date noBeforeDate = key.getCertificate().getCertificate().getNotBefore();
                    Date noAfterDate = key.getCertificate().getCertificate().getNotAfter();
                    logger.info("=====> Enterprise : " + key.getCertificate().getSubjectShortName());
                    boolean isValidDate = today.after(noBeforeDate) && today.before(noAfterDate);
                    boolean isValidCert = false;
                    logger.info("=====> isValidDate " + isValidDate);
                    // Same validity rules as signEinvoice, but no message is sent to the session
                    // on an OCSP failure.
                    if (isValidDate) {
                        try {
                            isValidCert = CheckOcspOrCrl.checkCertificateOCSP(key.getCertificate().getCertificate());
                            logger.info("=====> isValidCert " + isValidCert);
                        } catch (ConnectException | SocketTimeoutException e) {
                            logger.info("Can't connect to server validate certificate");
                            logger.error("Exception", e);
                            Manager.closeToken();
                            Manager.stopAppSessionTimer();
                            Manager.stopSigning();
                            return "NO_INTERNET_CONNECTION_TO_VALIDATE_CERT_TO_SIGN";
                        } catch (Exception ex) {
                            logger.error("Have error: ", ex);
                            Manager.closeToken();
                            Manager.stopAppSessionTimer();
                            Manager.stopSigning();
                            return "HAVE_ERROR_WHEN_SIGING";
                        }
                    }
                    boolean isValid = isValidDate && isValidCert;

                    if (!isValid) {
                        logger.info("Invalid cert to sign");
                        Manager.closeToken();
                        Manager.stopAppSessionTimer();

                        Manager.stopSigning();
                        return "INVALID_CERT_TO_SIGN";
                    }
                    // PEM markers and line breaks are stripped, leaving the bare one-line Base64
                    // certificate that is sent to the gateway as certString.
                    String certBase64 = exportToPEM(key.getCertificate().getCertificate())
                            .replace(BEGIN_CERT, "")
                            .replace(END_CERT, "")
                            .replace("\r", "")
                            .replace("\n", "");
                    // Exactly one sublist holding one invoice takes the single-invoice flow; any
                    // other shape, including one sublist of many, is batched.
                    if (data.getInvoices().size() == 1 && data.getInvoices().get(0).size() == 1) {
                        // step records progress: 1 while the before-sign call is in flight, 2 once
                        // a hash exists on the gateway. The catch block uses it to decide whether
                        // a rollback is needed.
                        Integer step = 1;
                        InvoiceDTO invoiceDTO = data.getInvoices().get(0).get(0);
                        try {
                            String url = data.getGateWay() + "/invoice/draft/release/usb-token/before-sign";

                            // With no issue date in the request, the current instant is used.
                            invoiceDTO.setIssueDate((data.getIssueDate() != null) ? data.getIssueDate() : Instant.now());
                            invoiceDTO.setSerial(data.getSerialToCheck());
                            invoiceDTO.setCertString(certBase64);
                            // The gateway returns the invoice with hashValue filled in, and that
                            // returned object is later posted back with its signature.
                            InvoiceDTO invoiceHash = apiClient.postDataInvoice(url, data.getVinvoiceToken(),
                                    invoiceDTO, InvoiceDTO.class);
                            step = 2;
                            String dataSign = invoiceHash.getHashValue();
                            // hashValue may hold several space-separated Base64 hashes. Each is
                            // signed, and the signatures are joined the same way, so the order
                            // matches.
                            String[] arrayDataSign = dataSign.split(" ");
                            String signedValueChain = "";
                            for (String signData : arrayDataSign) {
                                byte[] decodedDataSign = Base64.decodeBase64(signData);
                                final ToBeSigned toBeSigned = new ToBeSigned(decodedDataSign);
                                final SignatureValue signatureValue = Manager.getToken().sign(toBeSigned, DigestAlgorithm.SHA1, key);
                                String signedValue = Base64.encodeBase64String(signatureValue.getValue());
                                signedValueChain = signedValueChain + " " + signedValue;
                            }
                            signedValueChain = signedValueChain.substring(1);
                            // numSuccess is incremented before the after-sign post, so if that
                            // post fails the invoice has still been counted but is then rolled
                            // back.
                            numSuccess++;
                            String urlInsert = data.getGateWay() + "/invoice/draft/release/usb-token/after-sign";
                            invoiceHash.setSignatureValue(signedValueChain);
                            InvoiceDTO invoiceInsert = apiClient.postDataInvoice(urlInsert, data.getVinvoiceToken(),
                                    invoiceHash, InvoiceDTO.class);
                            OutPutObject outputResponse = new OutPutObject();
                            outputResponse.setSerial(key.getCertificate().getSerialNumber().toString(16).toUpperCase());
                            outputResponse.setCertRaw(key.getCertificate().getIssuerCN() + "," + key.getCertificateChain()[0].getBase64Encoded());
                            outputResponse.setSignValue(signedValueChain);
                            outputResponse.setMessageCode("COMPLETED_SIGN_ONE_INVOICE");
                            // The progress message sent to the client: for one invoice it reads
                            // 1/1.
                            outputResponse.setContent("Đã ký thành công " + numSuccess + "/" + sum.get() + " hóa đơn");
                            outputResponse.setInvoiceDTO(invoiceInsert);
                            ObjectMapper mapper = new ObjectMapper();
                            String output = mapper.writeValueAsString(outputResponse);
                            session.getRemote().sendString(output);
                        } catch (Exception e) {
                            logger.error("signHash ERROR: " + e.getMessage(), e);
                            // At step 1 no hash was issued, so nothing is rolled back. The cached
                            // credentials are dropped, because a rejected before-sign call may
                            // mean a bad login.
                            if (step == 1) {
                                OutPutObject outputResponse = new OutPutObject();
                                outputResponse.setMessageCode("SIGN_ERROR");
                                outputResponse.setContent(getErrorMessage(e));
                                outputResponse.setInvoiceDTO(invoiceDTO);
                                ObjectMapper mapper = new ObjectMapper();
                                String output = mapper.writeValueAsString(outputResponse);
                                sInvoiceTokens.remove(data.getSerialToCheck());
                                session.getRemote().sendString(output);
                                Manager.closeToken();
                                Manager.stopAppSessionTimer();
                                Manager.stopSigning();
                                return "HAVE_ERROR_WHEN_SIGING";
                            } else {
                                try {
                                    apiClient.postDataInvoice(urlRoleBack, data.getVinvoiceToken(),
                                            Collections.singletonList(invoiceDTO.getId()), Object.class);
                                } catch (Exception ex) {
                                    logger.error("signHash ERROR 2: " + ex.getMessage(), ex);
                                }
                                OutPutObject outputResponse = new OutPutObject();
                                outputResponse.setMessageCode("FORCE_CLOSE");
                                outputResponse.setContent(getErrorMessage(e));
                                ObjectMapper mapper = new ObjectMapper();
                                String output = mapper.writeValueAsString(outputResponse);
                                session.getRemote().sendString(output);
                                Manager.closeToken();
                                Manager.stopAppSessionTimer();
                                Manager.stopSigning();
                                return "HAVE_ERROR_WHEN_SIGING";
                            }
                        }
                    } else {
                        // Defaults: batches of 20 invoices, up to 5 completion polls, and 500 ms
                        // between polls.
                        Integer batch = 20, retry = 5;
                        Long sleep = 500L;
                        try {
                            // Any gateway settings override the defaults.
                            List<AppParamsDTO> appParamsDTOList = apiClient.getDataInvoice(data.getGateWay()
                                    + "/app-params/get-app-params-by-partype?parType=CONFIG_REDIS_RELEASE_MULTI_USB",
                                    data.getVinvoiceToken(), null,
                                    new TypeReference<List<AppParamsDTO>>() {
                                    });
                            // A parCode matching none of the three names is ignored. parName must
                            // be a plain integer.
                            if (appParamsDTOList != null && appParamsDTOList.size() > 0) {
                                for (AppParamsDTO appParamsDTO : appParamsDTOList) {
                                    if (appParamsDTO.getParCode().equals("CONFIG_REDIS_RELEASE_MULTI_USB_BATCH")) {
                                        batch = Integer.parseInt(appParamsDTO.getParName());
                                    }
                                    if (appParamsDTO.getParCode().equals("CONFIG_REDIS_RELEASE_MULTI_USB_SLEEP")) {
                                        sleep = Long.parseLong(appParamsDTO.getParName());
                                    }
                                    if (appParamsDTO.getParCode().equals("CONFIG_REDIS_RELEASE_MULTI_USB_REPEAT")) {
                                        retry = Integer.parseInt(appParamsDTO.getParName());
                                    }
                                }
                            }
                        } catch (Exception e) {
                            logger.error(e.getMessage(), e);
                        }
                        for (List<InvoiceDTO> dataInvoices : data.getInvoices()) {
                            int total = dataInvoices.size();
                            // The number of batches is total rounded up to a multiple of batch:
                            // for 45 invoices and batch 20, (45+19)/20 = 3, covering indexes 0-19,
                            // 20-39 and 40-44. A configured batch of 0 makes this division throw
                            // ArithmeticException, which reaches the outer catch.
                            for (int batchNo = 0; batchNo < ((total + batch - 1) / batch); batchNo++) {
                                Integer step = 1;
                                List<InvoiceDTO> lstInvoiceBatch = new ArrayList<>();
                                for (int i = batchNo * batch; i < Math.min((batchNo + 1) * batch, total); i++) {
                                    lstInvoiceBatch.add(dataInvoices.get(i));
                                }
                                Integer numInvoicesOfBatch = lstInvoiceBatch.size();
                                List<InvoiceDTO> lstInvoiceSucc = new ArrayList<>();
                                // A failure anywhere in this batch is reported as SIGN_ERROR, and
                                // the loop moves on to the next batch.
                                try {
                                    String url = data.getGateWay() + "/invoice/draft/release-invoices/usb-token/before-sign";
                                    InvoicesDTO invoicesDTO = new InvoicesDTO();
                                    invoicesDTO.setIssueDate((data.getIssueDate() != null) ? data.getIssueDate() : Instant.now());
                                    invoicesDTO.setSerial(data.getSerialToCheck());
                                    invoicesDTO.setCertString(certBase64);
                                    List<Long> invoiceIds = new ArrayList<>();
                                    for (InvoiceDTO iv : lstInvoiceBatch) {
                                        invoiceIds.add(iv.getId());
                                    }
                                    invoicesDTO.setInvoiceIds(invoiceIds);
                                    // Only ids are sent; the gateway returns the batch with a hash
                                    // for each invoice in lstInvoiceDTO.
                                    InvoicesDTO invoicesHash = apiClient.postDataInvoice(url, data.getVinvoiceToken(),
                                            invoicesDTO, InvoicesDTO.class);
                                    step = 2;
                                    for (InvoiceDTO iv : invoicesHash.getLstInvoiceDTO()) {
                                        // Each invoice is signed on its own, so one failure does
                                        // not stop the rest of the batch.
                                        try {
                                            String dataSign = iv.getHashValue();
                                            String[] arrayDataSign = dataSign.split(" ");
                                            String signedValueChain = "";
                                            for (String signData : arrayDataSign) {
                                                byte[] decodedDataSign = Base64.decodeBase64(signData);
                                                final ToBeSigned toBeSigned = new ToBeSigned(decodedDataSign);
                                                final SignatureValue signatureValue = Manager.getToken().sign(toBeSigned, DigestAlgorithm.SHA1, key);
                                                String signedValue = Base64.encodeBase64String(signatureValue.getValue());
                                                signedValueChain = signedValueChain + " " + signedValue;
                                            }
                                            signedValueChain = signedValueChain.substring(1);
                                            iv.setSignatureValue(signedValueChain);
                                            lstInvoiceSucc.add(iv);
                                            numSuccess++;
                                            OutPutObject outputResponse = new OutPutObject();
                                            outputResponse.setSerial(key.getCertificate().getSerialNumber().toString(16).toUpperCase());
                                            outputResponse.setCertRaw(key.getCertificate().getIssuerCN() + "," + key.getCertificateChain()[0].getBase64Encoded());
                                            outputResponse.setSignValue(signedValueChain);
                                            outputResponse.setMessageCode("COMPLETED_SIGN_ONE_INVOICE");
                                            outputResponse.setContent("Đã ký thành công " + numSuccess + "/" + sum.get() + " hóa đơn");
                                            outputResponse.setInvoiceDTO(iv);
                                            ObjectMapper mapper = new ObjectMapper();
                                            String output = mapper.writeValueAsString(outputResponse);
                                            session.getRemote().sendString(output);
                                        } catch (Exception ex) {
                                            try {
                                                apiClient.postDataInvoice(urlRoleBack, data.getVinvoiceToken(),
                                                        Collections.singletonList(iv.getId()), Object.class);
                                            } catch (Exception e) {
                                                logger.error("signHash ERROR 2: " + e.getMessage(), e);
                                            }
                                            OutPutObject outputResponse = new OutPutObject();
                                            outputResponse.setMessageCode("SIGN_ERROR");
                                            outputResponse.setContent(getErrorMessage(ex));
                                            outputResponse.setInvoiceDTO(iv);
                                            ObjectMapper mapper = new ObjectMapper();
                                            String output = mapper.writeValueAsString(outputResponse);
                                            session.getRemote().sendString(output);
                                        }
                                    }
                                    // Only successfully signed invoices are posted to after-sign.
                                    invoicesHash.setLstInvoiceDTO(lstInvoiceSucc);
                                    String urlInsert = data.getGateWay() + "/invoice/draft/release-invoices/usb-token/after-sign";
                                    apiClient.postDataInvoice(urlInsert, data.getVinvoiceToken(), invoicesHash, Object.class);
                                    // lấy số hóa đơn đã hoàn thành sau khi ký, thử lại tối đa retry lần
                                    Integer completedInvoice = 0;
                                    Integer retryUse = retry;
                                    // Polls the completed count until it reaches the batch size or
                                    // the attempts run out. A do-while always polls at least once,
                                    // even when retry is 0 or negative. With retry 5 there are at
                                    // most 5 polls, each after a sleep. Failed or null polls just
                                    // count as attempts, and the final count does not change the
                                    // outcome.
                                    do {
                                        try {
                                            Thread.sleep(sleep);
                                            completedInvoice = apiClient.getDataInvoice(data.getGateWay()
                                                    + "/invoice/get-completed-invoices-after-sign", data.getVinvoiceToken(), null, Integer.class);
                                        } catch (Exception e) {
                                            logger.error(e.getMessage(), e);
                                        }
                                        retryUse--;
                                        logger.error("====================retry = {" + retryUse + "}, completedInvoice = {" + completedInvoice
                                                + "}======================numInvoicesOfBatch = {" + numInvoicesOfBatch + "}===================");
                                    } while (retryUse > 0 && (completedInvoice == null || completedInvoice < numInvoicesOfBatch));
                                } catch (Exception e) {
                                    // Once hashes exist, the successfully signed invoices are
                                    // rolled back together. Failed ones were already rolled back
                                    // one by one.
                                    if (step == 2 && lstInvoiceSucc.size() > 0) {
                                        List<Long> lstId = new ArrayList<>();
                                        for (InvoiceDTO iv : lstInvoiceSucc) {
                                            lstId.add(iv.getId());
                                        }
                                        // This rollback call is not wrapped in its own try, so if
                                        // it throws, the exception reaches the method's outer
                                        // catch and ends the whole request with FORCE_CLOSE.
                                        apiClient.postDataInvoice(urlRoleBack, data.getVinvoiceToken(), lstId, Object.class);
                                    }
                                    logger.error("signHash ERROR " + step + ": " + e.getMessage(), e);
                                    OutPutObject outputResponse = new OutPutObject();
                                    outputResponse.setMessageCode("SIGN_ERROR");
                                    outputResponse.setContent(getErrorMessage(e));
                                    ObjectMapper mapper = new ObjectMapper();
                                    String output = mapper.writeValueAsString(outputResponse);
                                    session.getRemote().sendString(output);
                                }
                            }
                        }
                    }
                }
            }
            // The summary is sent whenever the loop finishes. With no key matching serial, nothing
            // is signed and it reads "0/sum", yet the method still returns SIGN_SUCCESS.
            OutPutObject outputResponse = new OutPutObject();
            outputResponse.setContent("Đã ký thành công " + numSuccess + "/" + sum.get() + " hóa đơn");
            ObjectMapper mapper = new ObjectMapper();
            String output = mapper.writeValueAsString(outputResponse);
            session.getRemote().sendString(output);
            session.close();
            Manager.stopSigning();
            logger.info("Sign invoice success");
            return "SIGN_SUCCESS";
        } catch (Exception e) {
            logger.error("Have error: ", e);
            try {
                OutPutObject outputResponse = new OutPutObject();
                outputResponse.setMessageCode("FORCE_CLOSE");
                outputResponse.setContent(getErrorMessage(e));
                ObjectMapper mapper = new ObjectMapper();
                String output = mapper.writeValueAsString(outputResponse);
                session.getRemote().sendString(output);
                Manager.closeToken();
                Manager.stopSigning();
                Manager.stopAppSessionTimer();
            } catch (Exception ex) {
                logger.error("Have error: ", ex);
            }
            return "HAVE_ERROR_WHEN_SIGING";
        }
    }

    /**
     * Extracts a user-facing message from an HTTP client error's JSON body. Any failure along the
     * way, including an exception of another type, gives the fixed fallback text.
     */
    public static String getErrorMessage(Exception ex) throws Exception {
        try {
            // The cast throws ClassCastException for any other exception type, which the catch
            // below turns into the fallback text.
            String json = new String(((HttpClientErrorException) ex).getResponseBodyAsByteArray(),
                    "UTF-8");
            Map map = castStrToObject(json, Map.class);
            // The first non-null of data, message and error wins: {"message":"m","error":"e"}
            // gives "m". If all three are absent, null is returned. A non-string value fails the
            // cast and gives the fallback.
            String msg = (String) (map.get("data") != null ? map.get("data")
                    : map.get("message") != null ? map.get("message") : map.get("error"));
            return msg;
        } catch (Exception e) {
            return "Có lỗi trong quá trình ký hóa đơn, bạn vui lòng thực hiện lại!";
        }
    }

    /**
     * Parses JSON into clazz with java.time support, so fields such as Instant can be read.
     */
    public static <T> T castStrToObject(String listProduct, Class<T> clazz) throws IOException {
        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.registerModule(new JavaTimeModule());
        // This feature affects only writing, so it has no effect on readValue here.
        objectMapper.disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS);
        return objectMapper.readValue(listProduct, clazz);
    }

    /**
     * Reports whether the gateway's login endpoint accepts the credentials: true if the POST
     * throws nothing, whatever the body says.
     */
    public static boolean loginSInvoice(String gateWay, UserDTO userDTO) {
        try {
            URL url = new URL(gateWay);
            String protocol = url.getProtocol();
            String host = url.getHost();
            int port = url.getPort();

            // Nếu không có port (ví dụ: http://example.com), sử dụng cổng mặc định của giao thức
            int finalPort = (port != -1) ? port : url.getDefaultPort();

            // Tạo chuỗi kết quả
            String result = protocol + "://" + host + ":" + finalPort;
            apiClient.postDataInvoice(result + "/auth/login", null, userDTO, Object.class);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
