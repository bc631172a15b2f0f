/*
 * Drives the PKI applet end to end over its websocket. The one-time setup creates a JKS key store
 * in the user's home directory, writes the provider properties that point the program at it,
 * presets the dialog password and answers, launches MainApp in WORKSHOP mode and connects one
 * client on /pkiApplet. Each test sends named functions through that shared client and checks the
 * JSON replies. The bind test also reads the key store file and the properties file back from
 * disk. All tests share one running program, so what the bind test writes stays in place for any
 * test run after it.
 */
package pl.com.dorlalor.pkiapplet.websocket;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Properties;

import com.google.gson.JsonObject;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequest;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pl.com.dorlalor.TestCa;
import pl.com.dorlalor.Ui;
import pl.com.dorlalor.WebSocketClient;
import pl.com.dorlalor.pkiapplet.MainApp;
import pl.com.dorlalor.provider.EnigmaProvider;

/** The PKI applet's jobs on a JKS key store made by the program, from its WORKSHOP start over /pkiApplet. */
class WebSocketGUITest {

    /**
     * The store file and the client are set once in setup and shared by every test.
     */
    static File store;
    static WebSocketClient client;

    /**
     * The key store, the properties file, the password and the dialog answers are all put in place
     * before MainApp is launched, so they already exist when the program starts.
     */
    @BeforeAll
    static void start() throws Exception {
        File home = new File(System.getProperty("user.home"));
        home.mkdirs();
        store = new File(home, "pki.jks");
        assertTrue(EnigmaProvider.createJKS(store.getAbsolutePath(), true));
        // Backslashes become forward slashes because Properties.load reads a backslash as an
        // escape, so a path such as C:\Users\x would otherwise load back changed.
        Files.writeString(new File(home, "enigmaProvider.properties").toPath(),
                "selectedType=PROVIDER_TYPE_JKS\njksFilePath=" + store.getAbsolutePath().replace("\\", "/") + "\n");
        Ui.password = "haslo";
        Ui.answerDialogs();
        WebSocketClient.start(() -> MainApp.main(new String[] { "-t", "WORKSHOP" }));
        client = WebSocketClient.connect("/pkiApplet");
    }

    @Test
    void workshopStartAnswersGetVersion() throws Exception {
        JsonObject answer = client.send("getVersion");
        assertEquals("result", answer.get("type").getAsString());
        assertEquals("getVersion", answer.get("function").getAsString());
    }

    @Test
    void requestBindAndRenewOnTheKeyStore() throws Exception {
        JsonObject request = client.send("generateCertReq", "subject", "CN=Jan Testowy, O=Test, C=PL");
        assertEquals("result", request.get("type").getAsString(), request.toString());
        // The reply's message is PEM. Stripping the dashed armour lines and MIME-decoding the
        // rest, which ignores line breaks, gives the DER request.
        String pem = request.get("message").getAsString();
        assertTrue(pem.contains("-----BEGIN NEW CERTIFICATE REQUEST-----"));
        JcaPKCS10CertificationRequest csr = new JcaPKCS10CertificationRequest(
                Base64.getMimeDecoder().decode(pem.replaceAll("-----[A-Z ]+-----", "")));
        // The request must be self-signed with the key it carries.
        assertTrue(csr.isSignatureValid(new JcaContentVerifierProviderBuilder().build(csr.getPublicKey())));
        assertTrue(csr.getSubject().toString().contains("CN=Jan Testowy"));

        // A certificate is issued for the request's own subject and key, so binding can only
        // succeed on the key that made the request.
        X509Certificate issued = TestCa.issue(csr.getSubject(), csr.getPublicKey());
        assertEquals("OK", client.send("bindCert", "certificate", TestCa.pem(issued)).get("message").getAsString());
        KeyStore jks = KeyStore.getInstance("JKS");
        // Loading with a null password skips the store's integrity check, so the test needs no
        // store password to read the entries.
        try (FileInputStream in = new FileInputStream(store)) {
            jks.load(in, null);
        }
        // getCertificateAlias finds the entry whose certificate equals the issued one. A key entry
        // under that alias shows the certificate was attached to the generated key.
        String alias = jks.getCertificateAlias(issued);
        assertNotNull(alias, "the issued certificate is on the generated key");
        assertTrue(jks.isKeyEntry(alias));
        Properties configuration = new Properties();
        try (FileInputStream in = new FileInputStream(new File(store.getParentFile(), "enigmaProvider.properties"))) {
            configuration.load(in);
        }
        // Binding also records that alias as certSignAlias in the properties file beside the
        // store.
        assertEquals(alias, configuration.getProperty("certSignAlias"));

        // With generateNewKey false the reply holds three parts separated by "|": request,
        // certificate and signature.
        JsonObject renewal = client.send("generateRenewalCertReq", "generateNewKey", false);
        assertEquals("result", renewal.get("type").getAsString(), renewal.toString());
        String[] parts = renewal.get("message").getAsString().split("\\|");
        assertEquals(3, parts.length, "request, certificate, signature");
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initVerify(issued.getPublicKey());
        // The signature covers the request's Base64 body with its armour and line breaks removed,
        // encoded as UTF-8, so the same text is rebuilt here before verifying.
        signature.update(parts[0].replaceAll("-----(\\D)+-----", "").replaceAll("[\r\n]", "").getBytes(StandardCharsets.UTF_8));
        assertTrue(signature.verify(Base64.getDecoder().decode(parts[2])), "signed with the renewed certificate's key");
        JcaPKCS10CertificationRequest renewalCsr = new JcaPKCS10CertificationRequest(
                Base64.getMimeDecoder().decode(parts[0].replaceAll("-----(\\D)+-----", "")));
        // Comparing the encoded names instead of their strings also checks that the names keep
        // their order.
        assertArrayEquals(issued.getSubjectX500Principal().getEncoded(), renewalCsr.getSubject().getEncoded(),
                "the renewal asks for the certificate's own subject, its names in their order");
    }

    @Test
    void refusals() throws Exception {
        // This certificate is on a key made by TestCa, not on any key in the store, so bindCert
        // has no key to attach it to.
        X509Certificate foreign = TestCa.issue(new X500Name("CN=Obcy"), TestCa.keys().getPublic());
        assertEquals("error", client.send("bindCert", "certificate", TestCa.pem(foreign)).get("type").getAsString());
        // Calls that leave out their required parameter each answer with type "error". An unknown
        // function name is answered with the message "Unknown method".
        assertEquals("error", client.send("bindCert").get("type").getAsString());
        assertEquals("error", client.send("generateCertReq").get("type").getAsString());
        assertEquals("error", client.send("generateRenewalCertReq").get("type").getAsString());
        assertEquals("Unknown method", client.send("frobnicate").get("message").getAsString());
        // The PKCS12 holds only a trusted-certificate entry with no private key. It is sent
        // hex-encoded, and its import must end in an error.
        KeyStore certificateOnly = KeyStore.getInstance("PKCS12");
        certificateOnly.load(null, null);
        certificateOnly.setCertificateEntry("ca", foreign);
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        certificateOnly.store(bytes, "<PKCS12_PASSWORD>".toCharArray());
        assertEquals("error", client.send("importPkcs12", "pkcs12", javax.xml.bind.DatatypeConverter.printHexBinary(bytes.toByteArray())).get("type").getAsString(),
                "an entry with no key is not imported");
    }
}
