package pl.com.dorlalor.secapp;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;
import java.net.Socket;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import com.google.gson.JsonObject;

import org.junit.jupiter.api.Test;

import pl.com.dorlalor.WebSocketClient;

/** SecApp as MainApp starts it (SERVER mode): its window with the tabs, ws and wss listening. */
class SecAppStartTest {

    @Test
    void startShowsTheWindowAndAnswersGetVersionOverTheWebSocket() throws Exception {
        WebSocketClient.start(() -> MainApp.main(new String[] { "-test" }));
        JsonObject answer = WebSocketClient.ask("/secApp", "{\"type\":\"getVersion\"}");
        assertEquals("result", answer.get("type").getAsString());
        assertEquals("getVersion", answer.get("function").getAsString());
        try (Socket wss = new Socket("127.0.0.1", 22443)) {
            assertTrue(wss.isConnected());
        }
        int[] tabs = { 0 };
        for (int i = 0; i < 100 && tabs[0] == 0; i++) {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> {
                for (Frame frame : Frame.getFrames()) {
                    if (frame.isShowing()) {
                        JTabbedPane pane = find(frame);
                        tabs[0] = pane == null ? 0 : pane.getTabCount();
                    }
                }
            });
        }
        assertEquals(5, tabs[0], "status, sign, verify, encrypt, decrypt");
    }

    private static JTabbedPane find(java.awt.Container container) {
        for (java.awt.Component component : container.getComponents()) {
            if (component instanceof JTabbedPane) {
                return (JTabbedPane) component;
            }
            if (component instanceof java.awt.Container) {
                JTabbedPane found = find((java.awt.Container) component);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
