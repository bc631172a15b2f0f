package pl.com.dorlalor.pkiapplet;

import javax.swing.JOptionPane;

import pl.com.dorlalor.pkiapplet.websocket.PKIAppletWebSocket;

/**
 * Main class, starts the WebSocket server.
 */
public class MainApp {

	/**
	 * Starts the WebSocket server; shows an error dialog when startup fails.
	 * @param args CMD line parameters passed on to the server.
	 */
	public static void main(String[] args) {
		// Any exception during startup is reported in an error dialog as well as on standard
		// error.
		try {
			PKIAppletWebSocket wsServer = new PKIAppletWebSocket();
			wsServer.runServer(args);				
		}		
		catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, "B\u0142\u0105d uruchamiania aplikacji: " + e.getMessage(),
					"B\u0142\u0105d", JOptionPane.ERROR_MESSAGE);
		}
	}

}
