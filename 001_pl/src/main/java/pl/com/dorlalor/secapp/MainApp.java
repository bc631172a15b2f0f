/*
 * Entry point: creates a WebSocketServerInstance and passes it the command-line arguments; any
 * exception during startup is printed and shown to the user in an error dialog with the wrapped
 * message.
 */
package pl.com.dorlalor.secapp;

import pl.com.dorlalor.secapp.gui.MessageDialog;
import pl.com.dorlalor.secapp.websocket.WebSocketServerInstance;
import pl.com.dorlalor.utils.ComponentUtils;

/**
 * Główna klasa programu
 * 
 */

public class MainApp {

    public static void main(String[] args) {
        try {
            WebSocketServerInstance wsServer = new WebSocketServerInstance();
            wsServer.runServer(args);
        } catch(Exception e) {
            e.printStackTrace();
            MessageDialog dialog = new MessageDialog(null, ComponentUtils.wrapTextToMainWindowWidth("Błąd uruchamiania aplikacji: " + e.getMessage())
   		   , "Błąd");
            dialog.setVisible(true);
        }
    }
}
