/*
 * Starts the WebSocket server for this application, with WebSocketGUI as the registered class
 * under the pkiApplet path, and passes the command-line arguments to runServer.
 */
package pl.com.dorlalor.pkiapplet.websocket;

import javax.swing.JOptionPane;

import pl.com.dorlalor.secapp.websocket.WebSocketServerInstance;

public class PKIAppletWebSocket extends WebSocketServerInstance {

    public PKIAppletWebSocket() {
        servletPath = "pkiApplet";
        webSocketRegisteredClass = WebSocketGUI.class;
    }

    @Override
    public void extendInitMainWindow() {
        super.extendInitMainWindow();
    }

    public static void main(String[] args) {
        try {
            PKIAppletWebSocket wsServer = new PKIAppletWebSocket();
            wsServer.runServer(args);
        } catch (Exception e) {
            e.printStackTrace();
            // A startup failure is both printed and reported in a modal error dialog that has no
            // parent window.
            JOptionPane.showMessageDialog(null, "Błąd uruchamiania aplikacji: " + e.getMessage(), "Błąd", JOptionPane.ERROR_MESSAGE);
        }
    }
}
