/*
 * Serves /sign-pdf. After connecting, the client sends a base64 PDF as a text message; it is
 * checked for a PDF header and kept in base64Pdf before the PIN window opens. When the PIN
 * arrives, the PDF is decoded, signed with the first detected card, and returned base64-encoded as
 * the closing DONE message. Each new message replaces the stored PDF and asks for the PIN again.
 */
package com.rendatix.farmanova.websockets;

import com.rendatix.farmanova.esign.CardSignInfo;
import com.rendatix.farmanova.esign.SmartCardDetector;
import com.rendatix.farmanova.esign.signers.SignHelper;
import com.rendatix.farmanova.util.Logs;

import eu.europa.esig.dss.enumerations.MimeType;
import eu.europa.esig.dss.model.DSSDocument;
import eu.europa.esig.dss.model.InMemoryDocument;

import jakarta.websocket.CloseReason;
import jakarta.websocket.OnClose;
import jakarta.websocket.OnError;
import jakarta.websocket.OnMessage;
import jakarta.websocket.OnOpen;
import jakarta.websocket.Session;
import jakarta.websocket.server.ServerEndpoint;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Base64;

@ServerEndpoint("/sign-pdf")
public class PdfSigning extends BaseWebSocket {

    private final Logs logger = Logs.getInstance();
    String base64Pdf;

    @OnOpen
    public void onOpen(Session session) throws Throwable {
        this.session = session;
    }

    @OnMessage
    public void onMessage(String pdf){
        // Sent before validation, so even a rejected upload first gets this LOADING update.
        sendMessage("Procesando...", MessageType.LOADING);

        if(!isValidBase64Pdf(pdf)){
            endConnection("El archivo recibido no es un PDF válido", CloseReason.CloseCodes.CANNOT_ACCEPT);
            return;
        }

        base64Pdf = pdf;

        getPin();
    }

    private boolean isValidBase64Pdf(String base64) {
        try {
            // The MIME decoder tolerates line breaks. With fewer than four decoded bytes, the
            // String constructor throws IndexOutOfBoundsException, which is reported as invalid;
            // for example, a three-byte payload fails there rather than at the comparison.
            byte[] decodedBytes = Base64.getMimeDecoder().decode(base64);
            String header = new String(decodedBytes, 0, 4, StandardCharsets.UTF_8);
            return "%PDF".equals(header);
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            logger.severe("Error al validar el PDF en base 64", e);
            return false;
        }
    }

    @OnError
    public void onError(Throwable t){
        try {
            endConnection("Hubo un error en el proceso", CloseReason.CloseCodes.UNEXPECTED_CONDITION);
        } catch (Exception e) {
            logger.severe("Error al cerrar la conexión", e);
        }

        logger.severe("Error al cerrar la conexión",t);
    }

    @OnClose
    public void onClose(Session session) {

    }

    @Override
    public void onPinReceived(KeyStore.PasswordProtection passwd) {
        try {
            // Guards against a PIN arriving when no accepted PDF is stored.
            if(base64Pdf == null){
                endConnection("No se puede continuar con la firma", CloseReason.CloseCodes.CANNOT_ACCEPT);
                return;
            }

            sendMessage("Firmando documento...", MessageType.LOADING);

            SmartCardDetector cards = new SmartCardDetector();
            CardSignInfo card = cards.readSaveListSmartCard().get(0);
            card.setPin(passwd);
            // Decoded with the same MIME decoder used for validation, so input that passed the
            // check decodes the same way here.
            InMemoryDocument pdf = new InMemoryDocument(Base64.getMimeDecoder().decode(base64Pdf.getBytes(StandardCharsets.UTF_8))
                    , "signedPdf.pdf", MimeType.fromMimeTypeString("application/pdf"));
            DSSDocument doc = SignHelper.signDocument(pdf, card);

            if(doc != null){
                sendMessage("Obteniendo documento firmado...", MessageType.LOADING);
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                doc.writeTo(os);

                // Re-encoded with the basic encoder, so the reply has no line breaks even if the
                // upload did. A null doc sends nothing and leaves the socket open.
                endConnection(new String(Base64.getEncoder().encode(os.toByteArray()), StandardCharsets.UTF_8)
                        , CloseReason.CloseCodes.NORMAL_CLOSURE);
            }
        } catch (Throwable t) {
            // The error close happens first; the rethrow ends the PIN worker thread.
            onError(t);
            throw new RuntimeException(t);
        }
    }
}
