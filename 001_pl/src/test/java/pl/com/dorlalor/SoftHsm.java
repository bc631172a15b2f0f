/*
 * Test helper that prepares a software PKCS#11 token. token() empties the token folder under
 * target, writes a configuration file pointing at it, initialises a token with the command-line
 * utility and reads the token's serial back from the slot listing. LIBRARY is the first module
 * path that exists on this machine.
 */
package pl.com.dorlalor;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/** A fresh SoftHSM2 token store (SOFTHSM2_CONF is set by the build) with one initialised token. */
public final class SoftHsm {

    /**
     * Paths are checked in list order. The value is null when none of them exists.
     */
    public static final String LIBRARY = List.of("/usr/lib/softhsm/libsofthsm2.so", "/usr/lib/x86_64-linux-gnu/softhsm/libsofthsm2.so",
            "/usr/lib/aarch64-linux-gnu/softhsm/libsofthsm2.so").stream().filter(p -> Files.exists(Path.of(p))).findFirst().orElse(null);

    private SoftHsm() {
    }

    /** Makes the token and gives its serial number. */
    public static String token(String label, String pin, String soPin) throws Exception {
        Path target = Path.of("target").toAbsolutePath();
        Path tokens = Files.createDirectories(target.resolve("softhsm/tokens"));
        try (var walk = Files.walk(tokens)) {
            // Reverse order puts the deepest paths first, so files are deleted before their
            // folders. The tokens folder itself is kept.
            walk.sorted(java.util.Comparator.reverseOrder()).filter(p -> !p.equals(tokens)).forEach(p -> p.toFile().delete());
        }
        // The file backend keeps each token as files inside the folder just emptied.
        Files.writeString(target.resolve("softhsm/softhsm2.conf"), "directories.tokendir = " + tokens + "\nobjectstore.backend = file\n");
        // --free takes the first uninitialised slot. A non-zero exit fails the test.
        Process init = new ProcessBuilder("softhsm2-util", "--init-token", "--free", "--label", label, "--pin", pin, "--so-pin", soPin)
                .redirectErrorStream(true).start();
        assertEquals(0, init.waitFor());
        String slots = new String(new ProcessBuilder("softhsm2-util", "--show-slots").start().getInputStream().readAllBytes());
        java.util.regex.Matcher matcher = java.util.regex.Pattern
                .compile("Serial number:\\s+([0-9a-f]{16})\\s+Initialized:\\s+yes[\\s\\S]*?Label:\\s+" + label).matcher(slots);
        assertTrue(matcher.find(), slots);
        return matcher.group(1);
    }
}
