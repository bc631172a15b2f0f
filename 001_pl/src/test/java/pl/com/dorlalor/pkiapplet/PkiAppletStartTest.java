package pl.com.dorlalor.pkiapplet;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;

import org.junit.jupiter.api.Test;

import pl.com.dorlalor.WebSocketClient;

/** The PKI applet as its MainApp starts it, in the WORKSHOP configuration the applet's jobs use. */
class PkiAppletStartTest {

    @Test
    void workshopStartAnswersGetVersionOnThePkiAppletPath() throws Exception {
        WebSocketClient.start(() -> MainApp.main(new String[] { "-t", "WORKSHOP" }));
        JsonObject answer = WebSocketClient.ask("/pkiApplet", "{\"type\":\"getVersion\"}");
        assertEquals("result", answer.get("type").getAsString());
        assertEquals("getVersion", answer.get("function").getAsString());
    }
}
