/*
 * Client-side WebSocket endpoint whose callbacks feed replies back to TestConnectionManager.
 * onConnect stores the session. onMessage parses each text frame with ResponseParser into the
 * shared builder, then wakes the thread waiting on the session and closes the connection. onClose
 * clears the session, and it wakes the waiting thread first when the close was abnormal.
 */
package pl.com.dorlalor.secapp.autodiagnose.helpers;

import java.util.concurrent.CountDownLatch;

import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.StatusCode;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketClose;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketConnect;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketError;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketMessage;
import org.eclipse.jetty.websocket.api.annotations.WebSocket;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.com.dorlalor.secapp.utils.CommonUtils;

/**
 * Raises the text frame limit to 5000000 so large replies arrive as one message.
 */
@WebSocket(maxTextMessageSize = 5000000)
public class TestWebSocket {
    private static final Logger log = LoggerFactory.getLogger(TestWebSocket.class);
    private ResponseParser responseParser = new ResponseParser();
    /**
     * The same builder instance that TestConnectionManager clears and reads, so appends here are
     * what sendJsonMessage returns.
     */
    private StringBuilder responseMessagePtr;
    private final CountDownLatch closeLatch;
    private Session session;

    public TestWebSocket(StringBuilder responseMessage) {
        responseMessagePtr = responseMessage;
        closeLatch = new CountDownLatch(1);
    }


    /**
     * Wakes the thread waiting in sendJsonMessage, then closes normally; notify must run inside
     * the synchronized block, or it throws IllegalMonitorStateException.
     */
    void notifySession() {
        if(session != null) {
            synchronized (session) {
                session.notify();
            }
            session.close(StatusCode.NORMAL, "Shutdown");
        }
        else {
            log.error("Connection with server has not been established.");
        }
    }

    @OnWebSocketClose
    public void onClose(int statusCode, String reason) {
        log.info("Connection has been closed. Status code: " + statusCode + " - " + reason);

        // Abnormal closes still wake the waiting thread, so sendJsonMessage returns an empty
        // builder and logs that the server did not respond.
        if(statusCode != StatusCode.NORMAL && statusCode != StatusCode.SHUTDOWN) {
            log.error("Connection has not been closed correctly.");
            notifySession();
        }

        // Cleared so that a later notifySession logs an error instead of touching a closed
        // session.
        session = null;
        closeLatch.countDown();
    }

    @OnWebSocketConnect
    public void onConnect(Session session) {
        log.info("Connection has been established. \nSession details: " + session);
        this.session = session;
    }

    @OnWebSocketMessage
    public void onMessage(String msg) {
        log.info("Message sent from server: " + msg);

        // Appends rather than replaces, relying on the sender to clear the builder before each
        // request.
        responseMessagePtr.append(responseParser.parseResponse(msg));

        notifySession();
    }

    @OnWebSocketError
    public void onError(Throwable cause) {
        log.error("WebSocket Error: " + cause.getMessage());
        CommonUtils.logStackTrace(cause);
    }
}
