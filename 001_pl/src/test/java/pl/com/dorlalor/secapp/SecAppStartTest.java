package pl.com.dorlalor.secapp;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;
import java.io.File;
import java.lang.management.ManagementFactory;
import java.net.Socket;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import com.google.gson.JsonObject;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import pl.com.dorlalor.WebSocketClient;

/** SecApp as MainApp starts it (SERVER mode): its window with the tabs, ws and wss listening. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SecAppStartTest {

    @Test
    @Order(1)
    void readmeStartAnswersGetVersionWithTheBuildsVersion(@TempDir Path home) throws Exception {
        // as the README starts it, in a process of its own: the module's classes before the libraries
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Duser.home=" + home));
        command.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
        command.addAll(List.of("-cp", Arrays.stream(System.getProperty("java.class.path").split(File.pathSeparator))
                .filter(entry -> !entry.contains("surefire")).collect(Collectors.joining(File.pathSeparator)),
                "pl.com.dorlalor.secapp.MainApp", "-test"));
        Process secApp = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(home.resolve("secapp.log").toFile()).start();
        try {
            JsonObject answer = null;
            for (int i = 0; i < 120 && answer == null; i++) {
                try {
                    answer = WebSocketClient.ask("/secApp", "{\"type\":\"getVersion\"}");
                } catch (Exception notYet) {
                    Thread.sleep(500);
                }
            }
            assertNotNull(answer, "SecApp answers");
            assertEquals("1.0", answer.get("message").getAsString(), "the build's version");
        } finally {
            secApp.destroy();
            secApp.waitFor();
        }
    }

    @Test
    @Order(2)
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
