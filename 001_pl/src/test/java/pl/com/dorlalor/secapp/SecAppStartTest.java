/*
 * Checks SecApp's start three ways, in a fixed order because the second test starts it inside this
 * JVM and leaves it holding its ports. The first test launches MainApp in its own process with a
 * fresh home and log, waits for the log to report the server, and asks getVersion over /secApp.
 * The second starts it in this JVM and checks the answer, that port 22443 accepts, and that the
 * showing window has five tabs. The third starts AnsweringStart in another process while the ports
 * are held, and expects exit code 1 and the bind-exception message in that process's log.
 */
package pl.com.dorlalor.secapp;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;
import java.io.File;
import java.lang.management.ManagementFactory;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import com.google.gson.JsonObject;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import pl.com.dorlalor.Ui;
import pl.com.dorlalor.WebSocketClient;

/** SecApp as MainApp starts it (SERVER mode): its window with the tabs, ws and wss listening; a second start refused. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SecAppStartTest {

    @Test
    @Order(1)
    void readmeStartAnswersGetVersionWithTheBuildsVersion(@TempDir Path home) throws Exception {
        Process secApp = startInOwnProcess(home, MainApp.class);
        try {
            // a page connects once the window is up, which the log tells
            for (int i = 0; i < 120 && !Files.readString(home.resolve("secapp.log")).contains("WebSocket server started"); i++) {
                Thread.sleep(500);
            }
            JsonObject answer = WebSocketClient.ask("/secApp", "{\"type\":\"getVersion\"}");
            assertEquals("1.0", answer.get("message").getAsString(), "the build's version");
        } finally {
            // Destroying and waiting frees the ports before the next test starts SecApp in this
            // JVM.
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
        // Only shows that something accepts on 22443; no TLS handshake is made.
        try (Socket wss = new Socket("127.0.0.1", 22443)) {
            assertTrue(wss.isConnected());
        }
        // A one-element array so the lambda run on the event thread can hand the count back.
        int[] tabs = { 0 };
        // Up to 100 tries 100 ms apart, stopping as soon as a nonzero tab count is seen.
        for (int i = 0; i < 100 && tabs[0] == 0; i++) {
            Thread.sleep(100);
            // Swing components are read on the event dispatch thread, and invokeAndWait blocks
            // until that read is done.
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

    @Test
    @Order(3)
    void secondStartShowsThePortMessageAndEndsWithOne(@TempDir Path home) throws Exception {
        // the ports are held by the start above
        Process second = startInOwnProcess(home, AnsweringStart.class);
        // waitFor reports whether the process ended within 120 seconds; destroyForcibly ends it if
        // it is still running.
        boolean ended = second.waitFor(120, TimeUnit.SECONDS);
        second.destroyForcibly();
        assertTrue(ended, "the second start ends");
        assertEquals(1, second.exitValue());
        // The bind-exception text comes from the serverstatusform bundle and must appear after the
        // "message: " prefix printed by AnsweringStart's hook.
        assertTrue(Files.readString(home.resolve("secapp.log")).contains("message: "
                + ResourceBundle.getBundle("serverstatusform").getString("MainApp.bindexception")));
    }

    /** SecApp's start whose messages are answered, their texts printed when it ends. */
    public static class AnsweringStart {
        public static void main(String[] args) {
            Ui.answerDialogs();
            // A shutdown hook also runs when the program ends through System.exit, so the texts
            // reach the log even then.
            Runtime.getRuntime().addShutdownHook(new Thread(() -> Ui.messages.forEach(text -> System.out.println("message: " + text))));
            MainApp.main(args);
        }
    }

    /** As the README starts it, in a process of its own: the module's classes before the libraries. */
    private static Process startInOwnProcess(Path home, Class<?> main) throws Exception {
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Duser.home=" + home));
        // This JVM's own launch options are passed on, so the child runs with the same flags and
        // system properties as the tests.
        command.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
        command.addAll(List.of("-cp", Arrays.stream(System.getProperty("java.class.path").split(File.pathSeparator))
                .filter(entry -> !entry.contains("surefire")).collect(Collectors.joining(File.pathSeparator)),
                main.getName(), "-test"));
        // Standard output and error both go to secapp.log in the given home, which the tests read.
        return new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(home.resolve("secapp.log").toFile()).start();
    }

    /**
     * Depth-first search that returns the first JTabbedPane found, or null if there is none.
     */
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
