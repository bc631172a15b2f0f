/*
 * Serves /auth. On connect it checks for a smart card and asks for the PIN. It then signs a
 * bundled XML template with the first detected card and returns the signed XML as the closing DONE
 * message. Failures close the socket with UNEXPECTED_CONDITION.
 */
package com.rendatix.farmanova.websockets;

import com.rendatix.farmanova.esign.CardSignInfo;
import com.rendatix.farmanova.esign.SmartCardDetector;
import com.rendatix.farmanova.esign.signers.SignHelper;
import com.rendatix.farmanova.util.Logs;

import eu.europa.esig.dss.model.DSSDocument;
import eu.europa.esig.dss.model.InMemoryDocument;

import jakarta.websocket.CloseReason;
import jakarta.websocket.OnClose;
import jakarta.websocket.OnError;
import jakarta.websocket.OnOpen;
import jakarta.websocket.Session;
import jakarta.websocket.server.ServerEndpoint;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.stream.Collectors;

@ServerEndpoint("/auth")
public class Authentication extends BaseWebSocket {
    private final Logs logger = Logs.getInstance();

    @OnOpen
    public void onOpen(Session session) throws Throwable {
        logger.info("Solicitud de autenticación recibida...");
        this.session = session;
        // The inherited getPin closes the connection itself when no card is found, so nothing more
        // happens here in that case.
        getPin();
    }

    @OnError
    public void onError(Throwable t){
        try {
            endConnection("Hubo un error en el proceso", CloseReason.CloseCodes.UNEXPECTED_CONDITION);
        } catch (Exception e) {
            logger.severe("Error al cerrar la conexión", e);
        }

        logger.severe("Error en la conexión",t);
    }

    @OnClose
    public void onClose(Session session) {
    }

    @Override
    public void onPinReceived(KeyStore.PasswordProtection passwd) {
        try {
            sendMessage("Obteniendo firma...", MessageType.LOADING);
            SmartCardDetector cards = new SmartCardDetector();
            // An empty card list makes get(0) throw, and the catch below turns that into an error
            // close.
            CardSignInfo card = cards.readSaveListSmartCard().get(0);
            card.setPin(passwd);
            DSSDocument doc = SignHelper.signDocument(new InMemoryDocument(Authentication.class.getResourceAsStream("/util/signInfoTemplate.xml")), card);

            if(doc != null){
                // The signed document is read as UTF-8 lines and rejoined with \n, so a trailing
                // newline is dropped. When doc is null, nothing is sent and the socket stays open.
                endConnection(new BufferedReader(new InputStreamReader(doc.openStream(), StandardCharsets.UTF_8))
                        .lines().collect(Collectors.joining("\n")), CloseReason.CloseCodes.NORMAL_CLOSURE);
            }
        } catch (Throwable t) {
            // onError closes with UNEXPECTED_CONDITION first; the rethrow then ends the PIN worker
            // thread.
            onError(t);
            throw new RuntimeException(t);
        }
    }
}
