/*
 * Starts SecApp in test mode as a separate JVM, waits until it accepts connections, and sends the
 * web-socket "close" command. It then expects the process to end by itself with exit code 0.
 */
package pl.com.dorlalor.secapp.websocket;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import pl.com.dorlalor.WebSocketClient;

/** "close" ends SecApp: its own process, started as README says. */
class CloseCommandTest {

    @Test
    void closeEndsTheProgram() throws Exception {
        // Runs the same Java and class path as the test, with the PKCS#11 and x509 modules opened
        // for SecApp. The user.home value is passed on so both processes share a home folder.
        List<String> command = new java.util.ArrayList<>(Arrays.asList(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "--add-modules", "jdk.crypto.cryptoki", "--add-exports", "jdk.crypto.cryptoki/sun.security.pkcs11=ALL-UNNAMED",
                "--add-exports", "jdk.crypto.cryptoki/sun.security.pkcs11.wrapper=ALL-UNNAMED", "--add-exports", "java.base/sun.security.x509=ALL-UNNAMED",
                "-Duser.home=" + System.getProperty("user.home"), "-cp", System.getProperty("java.class.path"), "pl.com.dorlalor.secapp.MainApp", "-test"));
        Process program = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(new File("target/close-test.log")).start();
        try {
            // Waits for up to 600 × 100 ms, or 60 s, for the port to accept connections. The extra
            // 2 s lets startup finish after that.
            for (int i = 0; i < 600 && !listening(); i++) {
                Thread.sleep(100);
            }
            Thread.sleep(2000);
            WebSocketClient.connect("/secApp").post("close");
            assertTrue(program.waitFor(60, TimeUnit.SECONDS));
            assertEquals(0, program.exitValue());
        } finally {
            // Kills the process if close failed, so it never outlives the test.
            program.destroyForcibly();
        }
    }

    private static boolean listening() {
        // A successful TCP connect to this loopback port counts as SecApp being ready.
        try (Socket socket = new Socket("127.0.0.1", 22311)) {
            return true;
        } catch (java.io.IOException e) {
            return false;
        }
    }
}
