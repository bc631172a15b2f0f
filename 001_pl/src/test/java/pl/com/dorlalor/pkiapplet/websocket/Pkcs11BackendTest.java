/*
 * Creates a SoftHSM2 token with a known PIN, points a PKCS#11 provider configuration at the
 * SoftHSM library, starts the applet in WORKSHOP mode in this JVM, and keeps one /pkiApplet
 * connection for both tests. The first test works through one shared state in sequence: request
 * and bind, serial and library queries, PKCS#12 import and rebinding, blank-card initialisation,
 * and the operator certificate. The second test expects a wrong PIN to give an error answer. Each
 * test restores the Ui values it changes in finally, because the program and the connection stay
 * shared.
 */
package pl.com.dorlalor.pkiapplet.websocket;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Base64;

import javax.xml.bind.DatatypeConverter;

import com.google.gson.JsonObject;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequest;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pl.com.dorlalor.SoftHsm;
import pl.com.dorlalor.TestCa;
import pl.com.dorlalor.Ui;
import pl.com.dorlalor.WebSocketClient;
import pl.com.dorlalor.pkiapplet.MainApp;

/**
 * The PKI applet's jobs on a PKCS#11 device: a SoftHSM2 token ("karta", PIN 1234) beside SoftHSM's
 * free slot, chosen in the device dialog, through SunPKCS11 and the IAIK calls.
 */
class Pkcs11BackendTest {

    static final String PIN = "1234";
    /**
     * One connection, and so one program session, for both tests; answers are read in order, so
     * each test must take every answer it causes.
     */
    static WebSocketClient client;
    static String serial;
    static String library;

    @BeforeAll
    static void start() throws Exception {
        // The returned serial is what getCardSerialNumber must answer while this token is in use.
        serial = SoftHsm.token("karta", PIN, "12345678");
        library = SoftHsm.LIBRARY;
        File home = new File(System.getProperty("user.home"));
        home.mkdirs();
        // The same library path is what showPkcs11Config must answer later.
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
        // The PEM header and footer are stripped and the remaining base64 is decoded as DER.
        return new JcaPKCS10CertificationRequest(Base64.getMimeDecoder().decode(request.get("message").getAsString().replaceAll("-----[A-Z ]+-----", "")));
    }

    @Test
    void requestBindImportSerialInitialisationAndOperator() throws Exception {
        JcaPKCS10CertificationRequest csr = request("CN=Anna Karta, O=Test, C=PL");
        X509Certificate issued = TestCa.issue(csr.getSubject(), csr.getPublicKey());
        assertEquals("OK", client.send("bindCert", "certificate", TestCa.pem(issued)).get("message").getAsString(),
                "the request's key is on the token");

        assertEquals(serial, client.send("getCardSerialNumber").get("message").getAsString());
        assertEquals(library, client.send("showPkcs11Config").get("message").getAsString(), "the library confirmed in its dialog");

        KeyPair imported = TestCa.keys();
        KeyStore pkcs12 = KeyStore.getInstance("PKCS12");
        // load(null, null) makes an empty in-memory store to fill before writing it out.
        pkcs12.load(null, null);
        pkcs12.setKeyEntry("import", imported.getPrivate(), "<PKCS12_PASSWORD>".toCharArray(),
                new Certificate[] { TestCa.issue(new X500Name("CN=Importowany"), imported.getPublic()) });
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        pkcs12.store(bytes, "<PKCS12_PASSWORD>".toCharArray());
        // The PKCS#12 bytes travel as hex text in the message's "pkcs12" field.
        assertEquals("OK", client.send("importPkcs12", "pkcs12", DatatypeConverter.printHexBinary(bytes.toByteArray())).get("message").getAsString());
        // A fresh certificate for the imported public key, so the bind can only succeed if the
        // matching private key was imported onto the token.
        X509Certificate reissued = TestCa.issue(new X500Name("CN=Importowany"), imported.getPublic());
        assertEquals("OK", client.send("bindCert", "certificate", TestCa.pem(reissued)).get("message").getAsString(),
                "the imported key is on the token");

        KeyPair operator = TestCa.keys();
        String publicKey = Base64.getEncoder().encodeToString(operator.getPublic().getEncoded());
        // Changed only for the block below and put back in finally, because the later steps and
        // the other test need the token again.
        Ui.token = "";
        try {
            assertNotEquals(serial, client.send("getCardSerialNumber").get("message").getAsString(), "the blank card chosen in the device dialog");
            JsonObject initialised = client.send("initializeCard", "publicKey", publicKey);
            assertEquals("result", initialised.get("type").getAsString(), initialised.toString());
            // The message is split on "|", and only its last part is used: hex bytes encrypted to
            // the operator's public key.
            String[] parts = initialised.get("message").getAsString().split("\\|");
            javax.crypto.Cipher rsa = javax.crypto.Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(javax.crypto.Cipher.DECRYPT_MODE, operator.getPrivate());
            // Decrypted with the operator's private key, the value must be 8 characters long.
            assertEquals(8, new String(rsa.doFinal(DatatypeConverter.parseHexBinary(parts[parts.length - 1]))).length(), "the new PUK");
            // Reads the slot listing from softhsm2-util on the path; readAllBytes returns when the
            // tool's output ends.
            String slots = new String(new ProcessBuilder("softhsm2-util", "--show-slots").start().getInputStream().readAllBytes());
            // Split gives one more piece than there are matches when text follows the last one,
            // e.g. two matches give three pieces; so both the first token and the former blank
            // card must have a user PIN.
            assertEquals(2, slots.split("User PIN init.:\\s+yes").length - 1, "the blank card has its user PIN now");
            JsonObject serialAfter = client.send("getCardSerialNumber");
            assertEquals("result", serialAfter.get("type").getAsString(), "the initialised card is chosen again: " + serialAfter);
        } finally {
            Ui.token = "karta";
        }

        assertEquals("OK", client.send("setOperatorCertificate", "certificate", TestCa.pem(issued)).get("message").getAsString());
        // The second call must come back as an error answer rather than as "OK".
        assertEquals("error", client.send("setOperatorCertificate", "certificate", "bm90IGEgY2VydGlmaWNhdGU=").get("type").getAsString());
    }

    @Test
    void wrongPinIsRefusedAndAnOperatorsCardIsLeftOut() throws Exception {
        Ui.password = "0000";
        Ui.option = javax.swing.JOptionPane.NO_OPTION;
        try {
            // With both changed values in place, the request must be answered with type "error";
            // both are restored in finally for the shared session.
            assertEquals("error", client.send("generateCertReq", "subject", "CN=Zly PIN").get("type").getAsString());
        } finally {
            Ui.password = PIN;
            Ui.option = javax.swing.JOptionPane.YES_OPTION;
        }
    }
}
