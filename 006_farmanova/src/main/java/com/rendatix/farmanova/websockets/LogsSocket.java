/*
 * Serves /logs. The query parameter action picks one operation, and the connection is closed at
 * once with the result text sent as a DONE message. A missing action counts as default. Unknown
 * values and caught failures still close normally; only the text differs.
 */
package com.rendatix.farmanova.websockets;

import com.rendatix.farmanova.util.Logs;

import jakarta.websocket.CloseReason;
import jakarta.websocket.OnClose;
import jakarta.websocket.OnError;
import jakarta.websocket.OnOpen;
import jakarta.websocket.Session;
import jakarta.websocket.server.ServerEndpoint;

import java.nio.file.Path;
import java.util.List;

@ServerEndpoint("/logs")
public class LogsSocket extends BaseWebSocket{
    private final Logs logger = Logs.getInstance();

    @OnOpen
    public void onOpen(Session session) {
        this.session = session;

        // Only the first value of a repeated action parameter is used.
        String action = session.getRequestParameterMap().getOrDefault("action", List.of("default")).getFirst();
        logger.info("Solicitud de logs recibida con acción: " + action);
        String result = handleAction(action);
        endConnection("Acción completada: " + result, CloseReason.CloseCodes.NORMAL_CLOSURE);
    }

    private String handleAction(String action) {
        try {
            switch (action) {
                case "default", "saveLogs" -> {
                    Path path = logger.getLogFilePath();
                    // The save runs on a background thread, so the path is reported before the
                    // file exists, and even if the write later fails.
                    logger.saveLogsToFile(path);
                    return "Logs guardados en: " + path.toAbsolutePath();
                }
                case "debugMode" -> {
                    // Sets the flag on the shared Logs singleton, so debug output turns on for
                    // every endpoint; no action here turns it off.
                    logger.setDebug(true);
                    logger.info("Debug activado...");
                    return "Debug activado";
                }
                case "getLogs" -> {
                    // Read before the next info line is buffered, so that line appears only in
                    // later requests.
                    String logs = logger.getLogs();
                    logger.info("Logs solicitados...");
                    return logs;
                }
                default -> {
                    return "Ninguna acción especificada...";
                }
            }
        } catch (Exception e) {
            logger.severe("Error al procesar la acción: " + action, e);
            return "Hubo un error al procesar la acción: " + action;
        }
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

}
