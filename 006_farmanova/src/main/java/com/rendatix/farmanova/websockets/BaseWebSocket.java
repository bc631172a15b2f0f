/*
 * Shared plumbing for the signing and log endpoints. Each subclass stores its Session in the
 * package-private field, sends JSON status updates with sendMessage, and uses endConnection to
 * send a final message and close. getPin ties a connection to the PIN window, routing the typed
 * PIN to onPinReceived and a cancel to onCancellation.
 */
package com.rendatix.farmanova.websockets;

import com.rendatix.farmanova.esign.SmartCardDetector;
import com.rendatix.farmanova.ui.Application;
import com.rendatix.farmanova.ui.screens.PinWindow;
import com.rendatix.farmanova.util.Logs;

import jakarta.websocket.CloseReason;
import jakarta.websocket.Session;

import java.io.IOException;
import java.security.KeyStore;

import org.json.JSONObject;

public abstract class BaseWebSocket {
    private final Logs logger = Logs.getInstance();

    Session session;


    protected enum MessageType{
        ERROR, LOADING, DONE
    }

    /**
     * Only NORMAL_CLOSURE maps to DONE. Every other code, including GOING_AWAY from a cancel,
     * sends its message as ERROR before closing with an empty reason phrase.
     */
    protected void endConnection(Object message, CloseReason.CloseCodes reason){
        try {
            MessageType type = MessageType.ERROR;

            if(CloseReason.CloseCodes.NORMAL_CLOSURE.equals(reason)){
                type = MessageType.DONE;
            }

            sendMessage(message, type);
            session.close(new CloseReason(reason,""));
        } catch (IOException e) {
            logger.severe("Error al cerrar la conexión", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Sends {"message": msg, "type": type} as a JSON string. With no session yet it does nothing;
     * send failures are logged and rethrown unchecked.
     */
    protected void sendMessage(Object msg, MessageType type){
        if(session != null){
            try {
                JSONObject message = new JSONObject()
                        .put("message",msg)
                        .put("type", type);
                session.getBasicRemote().sendObject(message.toString());
            } catch (Exception e) {
                logger.severe("Error al enviar mensaje",e);
                throw new RuntimeException(e);
            }
        }
    }

    protected boolean doSmartCardCheck(){
        boolean result = isSmartCardAvailable();
        if(!result){
            endConnection("No se pudo detectar una tarjeta de firma digital disponible", CloseReason.CloseCodes.UNEXPECTED_CONDITION);
        }
        return result;
    }

    /**
     * An empty card list makes get(0) throw, which is caught and returns false, the same result as
     * a null first entry.
     */
    protected boolean isSmartCardAvailable() {
        try {
            SmartCardDetector smartCardDetector = new SmartCardDetector();
            return smartCardDetector.readSaveListSmartCard().get(0) != null;
        } catch (Exception e) {
            logger.severe("Error al detectar la tarjeta",e);
            return false;
        }
    }

    protected void onCancellation(){
        endConnection("Se ha cancelado la obtención del pin", CloseReason.CloseCodes.GOING_AWAY);
    }

    public void onPinReceived(KeyStore.PasswordProtection passwd) {
        endConnection("Sin implementar", CloseReason.CloseCodes.UNEXPECTED_CONDITION);
    }

    protected void getPin(){
        if(doSmartCardCheck()){
            logger.info("Solicitando el PIN...");
            // The consumer and the cancel callback are passed in the order PinWindow.create casts
            // them: first the consumer, then the Runnable.
            Application.launch(PinWindow::create, (PinWindow.PinConsumer) this::onPinReceived, (Runnable) this::onCancellation);
        }
    }

}
