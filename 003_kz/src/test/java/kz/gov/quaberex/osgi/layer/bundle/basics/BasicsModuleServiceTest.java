/*
 * Drives the module end to end the way a host does: each test starts a JSON request on a worker
 * thread with call, answers the JavaFX dialogs that request opens with onDialog, then waits for
 * the answer. The setup starts the JavaFX toolkit once and writes a PKCS#12 file holding one RSA
 * key with a self-signed certificate whose extended key usage is email protection, the same
 * purpose signArgs filters keys by. Results are checked with verifiers outside the module: the JDK
 * XML signature API, and Bouncy Castle for CMS and certification requests.
 */
package kz.gov.quaberex.osgi.layer.bundle.basics;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListView;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.stage.Stage;
import javafx.stage.Window;

import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * The module as the host calls it: JSON requests through process(), the dialogs answered through
 * JavaFX, a PKCS#12 file with an RSA key as the storage.
 */
class BasicsModuleServiceTest {

    /**
     * One instance serves every test, so all requests go through the same object.
     */
    static BasicsModuleService module;
    /**
     * The PKCS#12 file the sign tests open through the storage dialog; password "secret", entry
     * alias "key".
     */
    static Path p12;

    @BeforeAll
    static void start(@TempDir Path dir) throws Exception {
        // The toolkit may be started only once per JVM, hence @BeforeAll; setImplicitExit(false)
        // keeps it running after the module's last window closes, so later tests can still get
        // dialogs.
        Platform.startup(() -> { });
        Platform.setImplicitExit(false);
        module = new BasicsModuleService();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        X500Name name = new X500Name("CN=Aigerim Test, O=Test");
        // Issuer and subject are the same name, so the certificate is self-signed; validity runs
        // from one day back to a year ahead, so it is already valid when the tests run.
        Certificate certificate = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name, BigInteger.ONE,
                new Date(System.currentTimeMillis() - 86_400_000L), new Date(System.currentTimeMillis() + 86_400_000L * 365), name, keys.getPublic())
                .addExtension(Extension.extendedKeyUsage, false, new ExtendedKeyUsage(KeyPurposeId.id_kp_emailProtection))
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
        KeyStore store = KeyStore.getInstance("PKCS12");
        // Loading from null creates an empty store instead of reading one.
        store.load(null, null);
        // The key password matches the store password because the storage dialog is given a single
        // password, "secret".
        store.setKeyEntry("key", keys.getPrivate(), "secret".toCharArray(), new Certificate[] { certificate });
        p12 = Files.createTempFile(dir, "key", ".p12");
        try (FileOutputStream out = new FileOutputStream(p12.toFile())) {
            store.store(out, "secret".toCharArray());
        }
    }

    /**
     * Fixes the locale to en because the dialogs are found by English button labels; args is
     * changed in place. process blocks until its dialogs are answered, so it runs on the common
     * pool while the test thread answers them.
     */
    static CompletableFuture<JSONObject> call(String method, JSONObject args) {
        String request = new JSONObject().put("method", method).put("args", args.put("locale", "en")).toString();
        return CompletableFuture.supplyAsync(() -> new JSONObject(module.process(request, "{\"origin\":\"http://localhost\"}")));
    }

    /** Waits for the next dialog with that button and acts on it on the JavaFX thread. */
    static void onDialog(String button, Consumer<Stage> action) throws Exception {
        // Polls up to 200 times with 100 ms pauses, about 20 seconds, before failing.
        for (int i = 0; i < 200; i++) {
            // Windows and scene graphs may only be read on the JavaFX thread, so the scan runs
            // there and done.get() blocks the test until it has run and returned whether a dialog
            // was found.
            FutureTask<Boolean> done = new FutureTask<>(() -> {
                for (Window window : Window.getWindows()) {
                    // The first showing Stage holding a Button with exactly that text is taken;
                    // the action runs in the same task, so it acts on the controls just found.
                    if (window instanceof Stage && window.isShowing() && find(window.getScene().getRoot(), Button.class, button) != null) {
                        action.accept((Stage) window);
                        return true;
                    }
                }
                return false;
            });
            Platform.runLater(done);
            if (done.get()) {
                return;
            }
            Thread.sleep(100);
        }
        fail("no dialog with " + button);
    }

    @SuppressWarnings("unchecked")
    static <T extends Node> T find(Node root, Class<T> type, String text) {
        // Depth-first, first match wins. With text null any node of the type matches; with text
        // set only a Button with that exact text matches, so a non-Button type with text never
        // matches.
        if (type.isInstance(root) && (text == null || root instanceof Button && text.equals(((Button) root).getText()))) {
            return (T) root;
        }
        if (root instanceof javafx.scene.Parent) {
            for (Node child : ((javafx.scene.Parent) root).getChildrenUnmodifiable()) {
                T found = find(child, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the PKCS#12 file in the storage dialog and chooses its key in the key dialog. */
    static void openStorageAndChooseKey() throws Exception {
        // The storage dialog: the first text field gets the file path, the first password field
        // the password.
        onDialog("Open", stage -> {
            find(stage.getScene().getRoot(), TextField.class, null).setText(p12.toString());
            find(stage.getScene().getRoot(), PasswordField.class, null).setText("secret");
            find(stage.getScene().getRoot(), Button.class, "Open").fire();
        });
        // The key dialog: row 0 is selected, the only key entry the file holds.
        onDialog("Sign", stage -> {
            find(stage.getScene().getRoot(), ListView.class, null).getSelectionModel().select(0);
            find(stage.getScene().getRoot(), Button.class, "Sign").fire();
        });
    }

    /**
     * Only PKCS12 storage is allowed, and keys are filtered by the email-protection extended key
     * usage that the setup certificate carries; callers add data and may replace signingParams.
     */
    static JSONObject signArgs(String format) {
        return new JSONObject().put("allowedStorages", new String[] { "PKCS12" }).put("format", format)
                .put("signingParams", new JSONObject()).put("signerParams", new JSONObject().put("extKeyUsageOids", new String[] { "1.3.6.1.5.5.7.3.4" }));
    }

    @Test
    void signXmlGivesAnEnvelopedSignaturePerItem() throws Exception {
        // Two data items, so the answer is expected to be an array with one signed document per
        // item.
        CompletableFuture<JSONObject> answer = call("sign", signArgs("xml").put("data", new String[] { "<a>1</a>", "<b>2</b>" }));
        openStorageAndChooseKey();
        JSONObject json = answer.get(30, TimeUnit.SECONDS);
        assertEquals(2, json.getJSONObject("body").getJSONArray("result").length());
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        // The factory is namespace-aware because getElementsByTagNameNS matches nothing on a
        // parser that ignores namespaces; only the second item is checked.
        Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(json.getJSONObject("body").getJSONArray("result").getString(1).getBytes()));
        NodeList signatures = document.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature");
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(Files.newInputStream(p12), "secret".toCharArray());
        // Validates with the public key of the file's own certificate, so success shows the key
        // chosen in the dialog made the signature.
        DOMValidateContext context = new DOMValidateContext(store.getCertificate("key").getPublicKey(), signatures.item(0));
        assertTrue(XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(context).validate(context));
    }

    @Test
    void signCmsGivesAVerifiablePemWithTheData() throws Exception {
        // With decode true the test expects the signed content to be the bytes "hello", so the
        // data string is read as Base64 before signing.
        CompletableFuture<JSONObject> answer = call("sign", signArgs("cms").put("data", "aGVsbG8=")
                .put("signingParams", new JSONObject().put("decode", true)));
        openStorageAndChooseKey();
        String pem = answer.get(30, TimeUnit.SECONDS).getJSONObject("body").getString("result");
        // The PEM body is the DER CMS structure; getSignedContent being present shows the data is
        // attached, not detached.
        CMSSignedData cms = new CMSSignedData(((org.bouncycastle.util.io.pem.PemObject) new org.bouncycastle.util.io.pem.PemReader(new StringReader(pem)).readPemObject()).getContent());
        assertArrayEquals("hello".getBytes(), (byte[]) cms.getSignedContent().getContent());
        SignerInformation signer = cms.getSignerInfos().getSigners().iterator().next();
        // The signer's certificate is looked up in the CMS's own certificate set by its SID, so
        // the signature carries that certificate.
        X509CertificateHolder certificate = (X509CertificateHolder) cms.getCertificates().getMatches(signer.getSID()).iterator().next();
        assertTrue(signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(certificate)));

        // An array of data gives an array of PEMs in the same order, each request needing its own
        // storage and key dialogs.
        CompletableFuture<JSONObject> both = call("sign", signArgs("cms").put("data", new String[] { "aGVsbG8=", "d29ybGQ=" })
                .put("signingParams", new JSONObject().put("decode", true)));
        openStorageAndChooseKey();
        org.json.JSONArray pems = both.get(30, TimeUnit.SECONDS).getJSONObject("body").getJSONArray("result");
        assertEquals(2, pems.length(), "a signature per item");
        assertArrayEquals("world".getBytes(), (byte[]) new CMSSignedData(new org.bouncycastle.util.io.pem.PemReader(new StringReader(pems.getString(1)))
                .readPemObject().getContent()).getSignedContent().getContent());

        // The server is closed by try-with-resources; the system property carries its URL, and
        // with tsaProfile present the signer is expected to carry a signature time-stamp token
        // among its unsigned attributes.
        try (stubs.tsa.TsaServer tsa = new stubs.tsa.TsaServer(new stubs.tsa.TestPki())) {
            System.setProperty("kalkan.tsa.url", tsa.getUrl());
            CompletableFuture<JSONObject> stamped = call("sign", signArgs("cms").put("data", "aGVsbG8=")
                    .put("signingParams", new JSONObject().put("decode", true).put("tsaProfile", new JSONObject())));
            openStorageAndChooseKey();
            String stampedPem = stamped.get(30, TimeUnit.SECONDS).getJSONObject("body").getString("result");
            SignerInformation stampedSigner = new CMSSignedData(new org.bouncycastle.util.io.pem.PemReader(new StringReader(stampedPem)).readPemObject()
                    .getContent()).getSignerInfos().getSigners().iterator().next();
            assertNotNull(stampedSigner.getUnsignedAttributes().get(org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers.id_aa_signatureTimeStampToken),
                    "the TSA's time-stamp of the signature");
        }
    }

    @Test
    void generateCsrMakesAKeyInTheFolderAndARequestPerParams(@TempDir Path folder) throws Exception {
        JSONObject args = new JSONObject().put("allowedStorages", new String[] { "PKCS12" }).put("defaultPassword", "pass1234")
                .put("dn", new JSONObject().put("2.5.4.3", "Aigerim Test").put("2.5.4.6", "KZ")).put("email", "a@example.kz")
                .put("subjectAltNames", new String[] { "Aigerim Test" })
                .put("params", new JSONObject[] { new JSONObject().put("algorithm", "RSA").put("length", 2048) });
        CompletableFuture<JSONObject> answer = call("generateCsr", args);
        // The confirm dialog: the folder goes into the first text field and the storage list is
        // cleared and reselected, so a selection change fires even when its first item was already
        // selected.
        onDialog("Confirm", stage -> {
            find(stage.getScene().getRoot(), TextField.class, null).setText(folder.toString());
            ComboBox<?> storages = find(stage.getScene().getRoot(), ComboBox.class, null);
            storages.getSelectionModel().clearSelection();
            storages.getSelectionModel().selectFirst();
            find(stage.getScene().getRoot(), Button.class, "Confirm").fire();
        });
        JSONObject body = answer.get(30, TimeUnit.SECONDS).getJSONObject("body");
        // The answer names the chosen folder as the container, and exactly one .p12 file is
        // expected there.
        assertEquals(folder.toString(), body.getString("container"));
        PKCS10CertificationRequest csr = (PKCS10CertificationRequest) new PEMParser(new StringReader(body.getJSONArray("pems").getString(0))).readObject();
        assertTrue(csr.getSubject().toString().contains("CN=Aigerim Test"));
        // A PKCS#10 request is signed by its own key, so it verifies against the public key it
        // carries.
        assertTrue(csr.isSignatureValid(new JcaContentVerifierProviderBuilder().build(csr.getSubjectPublicKeyInfo())));
        assertEquals(1, Files.list(folder).filter(p -> p.toString().endsWith(".p12")).count());
    }

    @Test
    void cancelAndBadRequestsAnswerAsTheCodeDoes() throws Exception {
        // Cancelling answers status true with an empty body, not an error code.
        CompletableFuture<JSONObject> answer = call("sign", signArgs("xml").put("data", "<a/>"));
        onDialog("Cancel", stage -> find(stage.getScene().getRoot(), Button.class, "Cancel").fire());
        JSONObject cancelled = answer.get(30, TimeUnit.SECONDS);
        assertTrue(cancelled.getBoolean("status"));
        assertTrue(cancelled.getJSONObject("body").isEmpty());

        // Format "pdf" is refused with INVALID_SIGNING_PARAMS before any dialog opens, hence the
        // shorter wait.
        assertEquals("INVALID_SIGNING_PARAMS", call("sign", signArgs("pdf").put("data", "x")).get(10, TimeUnit.SECONDS).getString("code"));
        // Subject alternative names with an empty params list give status false and the
        // exception's simple class name as code; leaving out allowedStorages yields the same code.
        JSONObject san = call("generateCsr", new JSONObject().put("allowedStorages", new String[] { "PKCS12" })
                .put("dn", new JSONObject().put("2.5.4.3", "A")).put("subjectAltNames", new String[] { "B" }).put("params", new JSONObject[0]))
                .get(10, TimeUnit.SECONDS);
        assertFalse(san.getBoolean("status"));
        assertEquals("IllegalArgumentException", san.getString("code"));
        assertEquals("IllegalArgumentException", call("generateCsr", new JSONObject().put("dn", new JSONObject().put("2.5.4.3", "A"))
                .put("subjectAltNames", new String[] { "B" }).put("params", new JSONObject[0])).get(10, TimeUnit.SECONDS).getString("code"),
                "allowedStorages may be left out");
    }
}
