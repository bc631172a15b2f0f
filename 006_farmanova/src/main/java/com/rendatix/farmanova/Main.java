/*
 * Starts a Tyrus WebSocket server on localhost, port 3517, at the root path, serving the
 * Authentication, PdfSigning and LogsSocket endpoint classes. It then keeps the main thread inside
 * the try block. A startup exception is logged as severe before the server is stopped.
 */
package com.rendatix.farmanova;

import com.rendatix.farmanova.util.Logs;
import com.rendatix.farmanova.websockets.Authentication;
import com.rendatix.farmanova.websockets.LogsSocket;
import com.rendatix.farmanova.websockets.PdfSigning;

import org.glassfish.tyrus.server.Server;

public class Main {
    private static final int port = 3517;
    private static final String root = "/";
    private static final Logs logger = Logs.getInstance();

    public static void main(String[] args) {
        Server webSocketsServer = new Server(
            "localhost", port, root, null,
            Authentication.class,
            PdfSigning.class,
            LogsSocket.class
        );

        try {
            webSocketsServer.start();

            while (true) {}
        } catch (Exception e) {
            Main.logger.severe(e);
        } finally {
            // The empty loop never ends on its own, so this runs only after start or the loop
            // throws.
            webSocketsServer.stop();
        }
    }
}
