/*
 * Runs the PKI applet in WORKSHOP mode with the CSP provider type selected and its store file
 * named by the csp.store property, then drives it over /pkiApplet. It asks for a certificate
 * request, has the test CA issue a certificate for the request's subject and key, and binds it.
 * Afterwards it reads the store file and the provider configuration to check that the certificate
 * sits in the store and that certSignAlias names an alias beginning "MY|".
 */
package pl.com.dorlalor.pkiapplet.websocket;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Collections;
import java.util.Properties;

import com.google.gson.JsonObject;

import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequest;
import org.junit.jupiter.api.Test;

import pl.com.dorlalor.TestCa;
import pl.com.dorlalor.Ui;
import pl.com.dorlalor.WebSocketClient;
import pl.com.dorlalor.pkiapplet.MainApp;

/** The PKI applet's request and binding on the CSP backend (the Windows CSP stand-in: the MY store in a PKCS#12 file). */
class CspBackendTest {

    @Test
    void requestAndBindOnTheCsp() throws Exception {
        File home = new File(System.getProperty("user.home"));
        home.mkdirs();
        File my = new File(home, "MY.p12");
        // Deleted so the store starts empty and its first alias later is the key this request
        // made.
        my.delete();
        // Set before the start because the program runs in this same JVM and reads the same system
        // properties.
        System.setProperty("csp.store", my.getAbsolutePath());
        Files.writeString(new File(home, "enigmaProvider.properties").toPath(), "selectedType=PROVIDER_TYPE_CSP\n");
        Ui.answerDialogs();
        WebSocketClient.start(() -> MainApp.main(new String[] { "-t", "WORKSHOP" }));
        WebSocketClient client = WebSocketClient.connect("/pkiApplet");

        JsonObject request = client.send("generateCertReq", "subject", "CN=Ewa Csp, SURNAME=Csp, O=Test");
        assertEquals("result", request.get("type").getAsString(), request.toString());
        JcaPKCS10CertificationRequest csr = new JcaPKCS10CertificationRequest(
                Base64.getMimeDecoder().decode(request.get("message").getAsString().replaceAll("-----[A-Z ]+-----", "")));
        X509Certificate issued = TestCa.issue(csr.getSubject(), csr.getPublicKey());
        assertEquals("OK", client.send("bindCert", "certificate", TestCa.pem(issued)).get("message").getAsString());

        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(my)) {
            store.load(in, "csp".toCharArray());
        }
        // Reading only the first alias is enough because the store began empty and the test
        // creates one key.
        assertEquals(issued, store.getCertificate(Collections.list(store.aliases()).get(0)), "installed on its key");
        Properties configuration = new Properties();
        try (FileInputStream in = new FileInputStream(new File(home, "enigmaProvider.properties"))) {
            configuration.load(in);
        }
        assertTrue(configuration.getProperty("certSignAlias").startsWith("MY|"));
    }
}
