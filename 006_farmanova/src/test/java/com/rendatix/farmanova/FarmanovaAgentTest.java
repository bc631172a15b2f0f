/*
 * Boots the agent once for all tests on a SoftHSM2 token that startAgentWithToken prepares with a
 * fresh key and a self-signed certificate, then drives it over web sockets. call opens a socket
 * and collects the replies, and enterPin types the PIN into the JavaFX window from the test thread
 * while a request waits. last picks the final reply, and validate checks signatures with DSS. The
 * tests share the agent, its files under target and the system properties, so a test that changes
 * a property puts it back.
 */
package com.rendatix.farmanova;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.rendatix.farmanova.esign.SmartCardDetector;

import eu.europa.esig.dss.model.InMemoryDocument;
import eu.europa.esig.dss.validation.CommonCertificateVerifier;
import eu.europa.esig.dss.validation.SignedDocumentValidator;
import eu.europa.esig.dss.validation.reports.Reports;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.PasswordField;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Window;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The agent as Main starts it (Tyrus on localhost:3517), a SoftHSM2 token as the card, the PIN
 * typed into the JavaFX PIN window.
 */
class FarmanovaAgentTest {

    /**
     * The user PIN the token is initialised with, and the one enterPin types.
     */
    private static final String PIN = "123456";
    /**
     * Path of the SoftHSM2 module found during setup, kept so tests can restore the library
     * property.
     */
    private static String library;

    @BeforeAll
    static void startAgentWithToken() throws Exception {
        Path target = Path.of("target").toAbsolutePath();
        Path tokens = Files.createDirectories(target.resolve("softhsm/tokens"));
        // Empties each token directory left by an earlier run so that only the token made below
        // exists. Deleting in reverse walk order removes files before the folders that hold them.
        try (var files = Files.list(tokens)) {
            for (Path token : files.toList()) {
                try (var walk = Files.walk(token)) {
                    walk.sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
                }
            }
        }
        Files.writeString(target.resolve("softhsm/softhsm2.conf"), "directories.tokendir = " + tokens + "\nobjectstore.backend = file\n");
        // The first of these module paths that exists is used; if none exists, setup fails and so
        // do all tests.
        library = List.of("/usr/lib/softhsm/libsofthsm2.so", "/usr/lib/x86_64-linux-gnu/softhsm/libsofthsm2.so",
                "/usr/lib/aarch64-linux-gnu/softhsm/libsofthsm2.so").stream().filter(p -> Files.exists(Path.of(p))).findFirst().orElseThrow();
        Process init = new ProcessBuilder("softhsm2-util", "--init-token", "--free", "--label", "farmanova", "--pin", PIN, "--so-pin", "87654321")
                .inheritIO().start();
        // A non-zero exit code from softhsm2-util stops the setup here.
        assertEquals(0, init.waitFor());

        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        X500Name name = new X500Name("CN=Ana Prueba, O=Farmanova Test");
        // The certificate is valid from one day back (86_400_000 ms) to 365 days ahead, so it is
        // valid while the tests run. Issuer and subject are the same name.
        Certificate certificate = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name,
                BigInteger.ONE, new Date(System.currentTimeMillis() - 86_400_000L), new Date(System.currentTimeMillis() + 86_400_000L * 365),
                name, keys.getPublic()).build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
        // Slot list index 0 is the index the detector tries first.
        Provider provider = Security.getProvider("SunPKCS11").configure("--name=setup\nlibrary=" + library + "\nslotListIndex=0");
        KeyStore token = KeyStore.getInstance("PKCS11", provider);
        token.load(null, PIN.toCharArray());
        // Stores the key with its certificate under the alias firma. The agent later takes the
        // token's first key, which is the only one here.
        token.setKeyEntry("firma", keys.getPrivate(), PIN.toCharArray(), new Certificate[] { certificate });

        // Points user.home into target so the agent's files, such as saved logs, land there and
        // logsActions can look for them.
        System.setProperty("user.home", Files.createDirectories(target.resolve("home")).toString());
        System.setProperty(SmartCardDetector.LIBRARY_PROPERTY, library);
        // Timestamp requests go to a local address. If nothing answers there, the LT step fails
        // and the signers fall back to baseline B.
        System.setProperty("farmanova.tsa.url", "http://127.0.0.1:9/tsa");
        Thread agent = new Thread(() -> Main.main(new String[0]));
        // A daemon thread, so the JVM can exit after the tests even though Main keeps running.
        agent.setDaemon(true);
        agent.start();
        // Polls port 3517 up to 100 times, 100 ms apart (about ten seconds), and returns on the
        // first successful connect.
        for (int i = 0; i < 100; i++) {
            try (Socket socket = new Socket("localhost", 3517)) {
                return;
            } catch (java.io.IOException notYet) {
                Thread.sleep(100);
            }
        }
        fail("agent did not start");
    }

    /** Opens a web socket, sends the text if any, and completes with every message once the agent closes it. */
    private static CompletableFuture<List<JSONObject>> call(String path, String text) {
        List<JSONObject> messages = new ArrayList<>();
        CompletableFuture<List<JSONObject>> closed = new CompletableFuture<>();
        WebSocket socket = HttpClient.newHttpClient().newWebSocketBuilder().buildAsync(URI.create("ws://localhost:3517" + path),
                new WebSocket.Listener() {
                    // Collects the fragments of one text message until its last part arrives.
                    private final StringBuilder part = new StringBuilder();

                    @Override
                    public CompletionStage<?> onText(WebSocket webSocket, CharSequence data, boolean last) {
                        part.append(data);
                        if (last) {
                            messages.add(new JSONObject(part.toString()));
                            part.setLength(0);
                        }
                        // The default onOpen asks for the first message and each onText asks for
                        // the next; without this the listener would receive nothing more.
                        webSocket.request(1);
                        return null;
                    }

                    @Override
                    public CompletionStage<?> onClose(WebSocket webSocket, int statusCode, String reason) {
                        // The agent closing the socket marks the end of the exchange, so the
                        // future holds every reply in order.
                        closed.complete(messages);
                        return null;
                    }

                    @Override
                    public void onError(WebSocket webSocket, Throwable error) {
                        closed.completeExceptionally(error);
                    }
                }).join();
        if (text != null) {
            // The text goes as one whole message. With null nothing is sent and the path alone is
            // the request.
            socket.sendText(text, true);
        }
        return closed;
    }

    private static JSONObject last(CompletableFuture<List<JSONObject>> call) throws Exception {
        // Waits up to 90 seconds for the socket to close. An empty list of replies would make the
        // index below fail.
        List<JSONObject> messages = call.get(90, TimeUnit.SECONDS);
        return messages.get(messages.size() - 1);
    }

    /** Types the PIN into the PIN window and presses its button, as a user would. */
    private static void enterPin(String pin) throws Exception {
        long deadline = System.currentTimeMillis() + 60_000;
        // Retries every 200 ms for up to 60 seconds, because the window appears only after the
        // agent has asked for the PIN.
        while (System.currentTimeMillis() < deadline) {
            CompletableFuture<Boolean> typed = new CompletableFuture<>();
            try {
                // Runs on the FX thread, as scene lookups and changes require; the future reports
                // whether a PIN field was found.
                Platform.runLater(() -> {
                    for (Window window : Window.getWindows()) {
                        Node field = window.isShowing() ? window.getScene().lookup(".password-field") : null;
                        if (field != null) {
                            ((PasswordField) field).setText(pin);
                            // Picks the first node with the button style class that is the app's
                            // own Button, and fires a single primary-button click at it.
                            Node button = window.getScene().getRoot().lookupAll(".button").stream()
                                    .filter(n -> n instanceof com.rendatix.farmanova.ui.components.Button).findFirst().orElseThrow();
                            button.fireEvent(new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
                                    false, false, false, false, true, false, false, true, false, false, null));
                            typed.complete(true);
                            return;
                        }
                    }
                    typed.complete(false);
                });
                // A scan that takes over 5 seconds throws a TimeoutException, which is not caught
                // and ends the test.
                if (typed.get(5, TimeUnit.SECONDS)) {
                    return;
                }
            } catch (IllegalStateException toolkitNotStartedYet) {
                // the agent starts JavaFX with the first PIN request
            }
            Thread.sleep(200);
        }
        fail("no PIN window appeared");
    }

    private static Reports validate(byte[] signed) {
        SignedDocumentValidator validator = SignedDocumentValidator.fromDocument(new InMemoryDocument(signed));
        // A verifier without online sources, so only whether the signature is intact and who
        // signed are checked, not revocation.
        validator.setCertificateVerifier(new CommonCertificateVerifier());
        return validator.validateDocument();
    }

    @Test
    void logsActions() throws Exception {
        JSONObject saved = last(call("/logs?action=saveLogs", null));
        assertEquals("DONE", saved.getString("type"));
        // The saved log file is expected under user.home/Documents/Farmanova, which setup moved
        // into target.
        assertTrue(Files.list(Path.of(System.getProperty("user.home"), "Documents", "Farmanova")).findAny().isPresent());
        // debugMode must run before getLogs, whose returned log is expected to contain the debug
        // message.
        assertTrue(last(call("/logs?action=debugMode", null)).getString("message").contains("Debug activado"));
        assertTrue(last(call("/logs?action=getLogs", null)).getString("message").contains("Debug activado"));
        // Without an action the agent answers as for saving the logs; an unknown action gets a
        // no-action message.
        assertTrue(last(call("/logs", null)).getString("message").contains("Logs guardados"));
        assertTrue(last(call("/logs?action=other", null)).getString("message").contains("Ninguna acción"));
    }

    @Test
    void authWithoutCardIsRefused() throws Exception {
        // An empty library makes the detector find no card. The finally block restores the real
        // path for the other tests sharing the agent.
        System.setProperty(SmartCardDetector.LIBRARY_PROPERTY, "");
        try {
            JSONObject reply = last(call("/auth", null));
            assertEquals("ERROR", reply.getString("type"));
            assertTrue(reply.getString("message").contains("tarjeta"));
        } finally {
            System.setProperty(SmartCardDetector.LIBRARY_PROPERTY, library);
        }
    }

    @Test
    void signPdfRefusesWhatIsNotAPdf() throws Exception {
        // Base64 of a few text bytes, refused before any PIN is asked, so enterPin is not called.
        JSONObject reply = last(call("/sign-pdf", Base64.getEncoder().encodeToString("hello".getBytes(StandardCharsets.UTF_8))));
        assertEquals("ERROR", reply.getString("type"));
        assertTrue(reply.getString("message").contains("no es un PDF"));
    }

    @Test
    void authSignsTheTemplateWithTheCardAndPin() throws Exception {
        // The request is sent first and left waiting, then enterPin answers the PIN window it
        // opens.
        CompletableFuture<List<JSONObject>> auth = call("/auth", null);
        enterPin(PIN);
        JSONObject reply = last(auth);
        assertEquals("DONE", reply.getString("type"));
        String xml = reply.getString("message");
        assertTrue(xml.contains("<Application>Farmanova</Application>"));
        Reports reports = validate(xml.getBytes(StandardCharsets.UTF_8));
        assertTrue(reports.getDiagnosticData().getSignatures().get(0).isSignatureIntact());
        // The name comes from the certificate created in setup, which shows that the token's key
        // signed.
        assertEquals("Ana Prueba", reports.getDiagnosticData().getSignatures().get(0).getSigningCertificate().getCommonName());
    }

    @Test
    void signPdfReturnsThePdfSignedWithTheCard() throws Exception {
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        // A one-page empty PDF made with PDFBox serves as the document to sign.
        try (PDDocument document = new PDDocument()) {
            document.addPage(new PDPage());
            document.save(pdf);
        }
        CompletableFuture<List<JSONObject>> signing = call("/sign-pdf", Base64.getEncoder().encodeToString(pdf.toByteArray()));
        enterPin(PIN);
        JSONObject reply = last(signing);
        assertEquals("DONE", reply.getString("type"));
        // The reply message is the signed PDF in Base64.
        Reports reports = validate(Base64.getDecoder().decode(reply.getString("message")));
        assertTrue(reports.getDiagnosticData().getSignatures().get(0).isSignatureIntact());
    }
}
