package pl.com.dorlalor.pkiapplet.websocket;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.List;

import javax.xml.bind.DatatypeConverter;

import com.google.gson.JsonObject;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequest;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pl.com.dorlalor.Ui;
import pl.com.dorlalor.WebSocketClient;
import pl.com.dorlalor.pkiapplet.MainApp;

/**
 * The PKI applet's jobs on a PKCS#11 device: a SoftHSM2 token ("karta", PIN 1234) beside SoftHSM's
 * free slot, chosen in the device dialog, through SunPKCS11 and the IAIK calls.
 */
class Pkcs11BackendTest {

    static final String PIN = "1234";
    static WebSocketClient client;
    static String serial;
    static String library;

    @BeforeAll
    static void start() throws Exception {
        Path target = Path.of("target").toAbsolutePath();
        Path tokens = Files.createDirectories(target.resolve("softhsm/tokens"));
        try (var walk = Files.walk(tokens)) {
            walk.sorted(java.util.Comparator.reverseOrder()).filter(p -> !p.equals(tokens)).forEach(p -> p.toFile().delete());
        }
        Files.writeString(target.resolve("softhsm/softhsm2.conf"), "directories.tokendir = " + tokens + "\nobjectstore.backend = file\n");
        library = List.of("/usr/lib/softhsm/libsofthsm2.so", "/usr/lib/x86_64-linux-gnu/softhsm/libsofthsm2.so",
                "/usr/lib/aarch64-linux-gnu/softhsm/libsofthsm2.so").stream().filter(p -> Files.exists(Path.of(p))).findFirst().orElseThrow();
        Process init = new ProcessBuilder("softhsm2-util", "--init-token", "--free", "--label", "karta", "--pin", PIN, "--so-pin", "12345678")
                .redirectErrorStream(true).start();
        assertEquals(0, init.waitFor());
        String slots = new String(new ProcessBuilder("softhsm2-util", "--show-slots").start().getInputStream().readAllBytes());
        java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("Serial number:\\s+([0-9a-f]{16})\\s+Initialized:\\s+yes[\\s\\S]*?Label:\\s+karta").matcher(slots);
        assertTrue(matcher.find(), slots);
        serial = matcher.group(1);
        File home = new File(System.getProperty("user.home"));
        home.mkdirs();
        Files.writeString(new File(home, "enigmaProvider.properties").toPath(), "selectedType=PROVIDER_TYPE_PKCS11\npkcs11Path=" + library + "\n");
        Ui.password = PIN;
        Ui.token = "karta";
        Ui.answerDialogs();
        WebSocketClient.start(() -> MainApp.main(new String[] { "-t", "WORKSHOP" }));
        client = WebSocketClient.connect("/pkiApplet");
    }

    static JcaPKCS10CertificationRequest request(String subject) throws Exception {
        JsonObject request = client.send("generateCertReq", "subject", subject);
        assertEquals("result", request.get("type").getAsString(), request.toString());
        return new JcaPKCS10CertificationRequest(Base64.getMimeDecoder().decode(request.get("message").getAsString().replaceAll("-----[A-Z ]+-----", "")));
    }

    @Test
    void requestBindImportSerialInitialisationAndOperator() throws Exception {
        JcaPKCS10CertificationRequest csr = request("CN=Anna Karta, O=Test, C=PL");
        X509Certificate issued = WebSocketGUITest.issue(csr.getSubject(), csr.getPublicKey());
        assertEquals("OK", client.send("bindCert", "certificate", WebSocketGUITest.pem(issued)).get("message").getAsString(),
                "the request's key is on the token");

        assertEquals(serial, client.send("getCardSerialNumber").get("message").getAsString());
        assertEquals(library, client.send("showPkcs11Config").get("message").getAsString(), "the library confirmed in its dialog");

        KeyPair imported = WebSocketGUITest.keys();
        KeyStore pkcs12 = KeyStore.getInstance("PKCS12");
        pkcs12.load(null, null);
        pkcs12.setKeyEntry("import", imported.getPrivate(), "<PKCS12_PASSWORD>".toCharArray(),
                new Certificate[] { WebSocketGUITest.issue(new X500Name("CN=Importowany"), imported.getPublic()) });
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        pkcs12.store(bytes, "<PKCS12_PASSWORD>".toCharArray());
        assertEquals("OK", client.send("importPkcs12", "pkcs12", DatatypeConverter.printHexBinary(bytes.toByteArray())).get("message").getAsString());
        X509Certificate reissued = WebSocketGUITest.issue(new X500Name("CN=Importowany"), imported.getPublic());
        assertEquals("OK", client.send("bindCert", "certificate", WebSocketGUITest.pem(reissued)).get("message").getAsString(),
                "the imported key is on the token");

        KeyPair operator = WebSocketGUITest.keys();
        String publicKey = Base64.getEncoder().encodeToString(operator.getPublic().getEncoded());
        assertEquals("error", client.send("initializeCard", "publicKey", publicKey).get("type").getAsString(),
                "SoftHSM re-initialises a token only under its current SO PIN, not a new random PUK");

        assertEquals("OK", client.send("setOperatorCertificate", "certificate", WebSocketGUITest.pem(issued)).get("message").getAsString());
        assertEquals("error", client.send("setOperatorCertificate", "certificate", "bm90IGEgY2VydGlmaWNhdGU=").get("type").getAsString());
    }

    @Test
    void wrongPinIsRefusedAndAnOperatorsCardIsLeftOut() throws Exception {
        Ui.password = "0000";
        Ui.option = javax.swing.JOptionPane.NO_OPTION;
        try {
            assertEquals("error", client.send("generateCertReq", "subject", "CN=Zly PIN").get("type").getAsString());
        } finally {
            Ui.password = PIN;
            Ui.option = javax.swing.JOptionPane.YES_OPTION;
        }
    }
}
