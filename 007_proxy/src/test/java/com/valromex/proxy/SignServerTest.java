/*
 * Drives the sign server end to end over HTTP on port 4723, with a SoftHSM2 token standing in for
 * the card. The @BeforeAll setup builds a fresh token holding a key and a self-signed certificate,
 * points the server's configuration and home directory at files under target, and starts
 * SignServer.main on a daemon thread. Each test posts a form with call, answers the PIN dialog by
 * finding the MainForm window and clicking its sign button, then checks the CMS result with Bouncy
 * Castle. The tests run in @Order sequence and share state: the PIN remembered in the first test
 * is what lets later requests sign without the dialog.
 */
package com.valromex.proxy;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.net.Socket;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.security.cert.Certificate;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipInputStream;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The sign server as main starts it (silent mode, port 4723), a SoftHSM2 token as the card
 * (named by the setting proxy.pkcs11.library), the PIN typed into the MainForm dialog.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SignServerTest {

    /**
     * Serves as the user PIN given to softhsm2-util, the KeyStore password and the text typed into
     * the dialog; these must match, or the token refuses the key.
     */
    private static final String PIN = "123456";

    @BeforeAll
    static void startServerWithToken() throws Exception {
        Path target = Path.of("target").toAbsolutePath();
        Path tokens = Files.createDirectories(target.resolve("softhsm/tokens"));
        // Deletes the token folder's contents in reverse sorted order, so files go before the
        // folders holding them and each folder delete succeeds; the folder itself is kept.
        try (var walk = Files.walk(tokens)) {
            walk.sorted(java.util.Comparator.reverseOrder()).filter(p -> !p.equals(tokens)).forEach(p -> p.toFile().delete());
        }
        // Sets the token directory to the folder just wiped and stores objects as plain files
        // there.
        Files.writeString(target.resolve("softhsm/softhsm2.conf"), "directories.tokendir = " + tokens + "\nobjectstore.backend = file\n");
        // Takes the first of the known install paths that exists; orElseThrow aborts setup when
        // none is present.
        String library = List.of("/usr/lib/softhsm/libsofthsm2.so", "/usr/lib/x86_64-linux-gnu/softhsm/libsofthsm2.so",
                "/usr/lib/aarch64-linux-gnu/softhsm/libsofthsm2.so").stream().filter(p -> Files.exists(Path.of(p))).findFirst().orElseThrow();
        // --free initializes the first free slot; the exit code must be 0, or no token exists for
        // the steps below.
        Process init = new ProcessBuilder("softhsm2-util", "--init-token", "--free", "--label", "e-imza", "--pin", PIN, "--so-pin", "87654321")
                .inheritIO().start();
        assertEquals(0, init.waitFor());
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        X500Name name = new X500Name("CN=Ayşe Deneme, O=Test");
        // Self-signed with serial 1, valid from one day (86,400,000 ms) ago to 365 days ahead, so
        // it is already valid when the test runs and stays valid for a year.
        Certificate certificate = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name,
                BigInteger.ONE, new Date(System.currentTimeMillis() - 86_400_000L), new Date(System.currentTimeMillis() + 86_400_000L * 365),
                name, keys.getPublic()).build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
        // The leading -- tells SunPKCS11 that the argument is the configuration text itself rather
        // than a file path; slotListIndex 0 picks the first slot the library lists.
        Provider provider = Security.getProvider("SunPKCS11").configure("--name=setup\nlibrary=" + library + "\nslotListIndex=0");
        KeyStore token = KeyStore.getInstance("PKCS11", provider);
        // Loading with the PIN logs in to the token; setKeyEntry then stores the private key with
        // its one-certificate chain under the alias imza.
        token.load(null, PIN.toCharArray());
        token.setKeyEntry("imza", keys.getPrivate(), PIN.toCharArray(), new Certificate[] { certificate });

        Path home = target.resolve("home");
        // Removes any config.prop left by an earlier run, so no remembered PIN lets the first
        // request skip the dialog.
        Files.deleteIfExists(home.resolve("valromex/proxy/config.prop"));
        // Set before the server starts, so its per-user files land under target.
        System.setProperty("user.home", Files.createDirectories(home).toString());
        System.setProperty("proxy.pkcs11.library", library);
        // The application's security-token endpoint is this file's URI; test 4 checks the
        // signer-location attribute that results.
        Path securityToken = Files.writeString(target.resolve("security-token.txt"), "TR\n");
        Path config = Files.writeString(target.resolve("desktop-config.xml"), "<desktop-config><dataToSign>Giriş</dataToSign>"
                + "<application title=\"Avukat Portal\" securityTokenEndpoint=\"" + securityToken.toUri() + "\"/></desktop-config>");
        // Config.initialize reads this property, so the server loads the XML just written instead
        // of its default address.
        System.setProperty("proxy.config.url", config.toUri().toString());
        // Runs main on its own thread so setup can go on; as a daemon it does not keep the JVM
        // alive after the tests.
        Thread server = new Thread(() -> {
            try {
                SignServer.main(new String[] { "-mode", "silent" });
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        server.setDaemon(true);
        server.start();
        // Polls the port up to 100 times, 100 ms apart, for about 10 seconds, and returns at the
        // first successful connection.
        for (int i = 0; i < 100; i++) {
            try (Socket socket = new Socket("localhost", 4723)) {
                return;
            } catch (java.io.IOException notYet) {
                Thread.sleep(100);
            }
        }
        fail("sign server did not start");
    }

    /**
     * Posts form fields given as name, value pairs, so form must have an even length or form[i +
     * 1] throws. Values are URL-encoded and names are not: call("/x", "a", "b c") sends a=b+c. The
     * request is sent asynchronously, so the caller can answer the PIN dialog while the server
     * holds the response.
     */
    private static CompletableFuture<HttpResponse<String>> call(String command, String... form) {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2) {
            body.append(body.length() > 0 ? "&" : "").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], StandardCharsets.UTF_8));
        }
        return HttpClient.newHttpClient().sendAsync(HttpRequest.newBuilder(URI.create("http://localhost:4723" + command))
                .header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(body.toString())).build(),
                HttpResponse.BodyHandlers.ofString());
    }

    private static MainForm waitForForm() throws Exception {
        // Up to 300 rounds of 100 ms, about 30 seconds, looking for a visible MainForm; the first
        // match is returned.
        for (int i = 0; i < 300; i++) {
            for (Window window : Window.getWindows()) {
                if (window instanceof MainForm && window.isShowing()) {
                    return (MainForm) window;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no PIN dialog");
    }

    /**
     * Depth-first search of the component tree; returns the first component of the type, or null
     * when there is none.
     */
    private static <T extends Component> T find(Container container, Class<T> type) {
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                return type.cast(component);
            }
            if (component instanceof Container) {
                T found = find((Container) component, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types the PIN once the dialog has found the card, ticks "remember" if asked, presses İmzala. */
    private static void enterPin(boolean remember) throws Exception {
        MainForm form = waitForForm();
        AbstractButton sign = null;
        // Rescans the content pane's direct children every 100 ms, for up to about 30 seconds,
        // until the button labelled İmzala exists and is enabled.
        for (int i = 0; i < 300 && (sign == null || !sign.isEnabled()); i++) {
            Thread.sleep(100);
            for (Component c : List.of(form.getContentPane().getComponents())) {
                if (c instanceof AbstractButton && "İmzala".equals(((AbstractButton) c).getText())) {
                    sign = (AbstractButton) c;
                }
            }
        }
        AbstractButton button = sign;
        // The field, the checkbox and the click are all handled on the event dispatch thread;
        // invokeAndWait returns only after the click has run.
        SwingUtilities.invokeAndWait(() -> {
            find(form.getContentPane(), JPasswordField.class).setText(PIN);
            find(form.getContentPane(), JCheckBox.class).setSelected(remember);
            button.doClick();
        });
    }

    private static SignerInformation verify(CMSSignedData cms) throws Exception {
        // Takes the first signer and the certificate matching its signer ID from the CMS. It
        // checks that this is the token's test certificate and verifies the signature with that
        // certificate's public key.
        SignerInformation signer = cms.getSignerInfos().getSigners().iterator().next();
        X509CertificateHolder certificate = (X509CertificateHolder) cms.getCertificates().getMatches(signer.getSID()).iterator().next();
        assertTrue(certificate.getSubject().toString().contains("Deneme"));
        assertTrue(signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(certificate)));
        return signer;
    }

    /**
     * Maps each zip entry name to its bytes; a repeated name keeps the last entry.
     */
    private static Map<String, byte[]> unzip(byte[] zip) throws Exception {
        Map<String, byte[]> entries = new HashMap<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (var entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                entries.put(entry.getName(), in.readAllBytes());
            }
        }
        return entries;
    }

    @Test
    @Order(1)
    void signFileThroughTheFormThenSilentlyWithTheRememberedPin() throws Exception {
        String content = "<belge>dilekçe</belge>";
        CompletableFuture<HttpResponse<String>> first = call("/signFile", "content", Base64.getEncoder().encodeToString(content.getBytes(StandardCharsets.UTF_8)), "ext", ".xml");
        enterPin(true);
        // The pending request can complete only after the PIN is entered; the response body serves
        // as the failure message, so a server error text shows up.
        HttpResponse<String> response = first.get(60, TimeUnit.SECONDS);
        assertEquals(200, response.statusCode(), response.body());
        // The body is the Base64 of a zip. Its content.xml holds the original bytes and sign.sgn a
        // detached CMS signature, which is verified here over content.xml.
        Map<String, byte[]> udf = unzip(Base64.getDecoder().decode(response.body()));
        assertEquals(content, new String(udf.get("content.xml"), StandardCharsets.UTF_8));
        verify(new CMSSignedData(new CMSProcessableByteArray(udf.get("content.xml")), udf.get("sign.sgn")));

        // No enterPin here: the request must finish within 60 seconds using the PIN remembered
        // above, or it would wait on an unanswered dialog and time out.
        response = call("/signFile", "content", Base64.getEncoder().encodeToString("ikinci".getBytes()), "ext", ".xml").get(60, TimeUnit.SECONDS);
        assertEquals(200, response.statusCode(), response.body());
        udf = unzip(Base64.getDecoder().decode(response.body()));
        verify(new CMSSignedData(new CMSProcessableByteArray("ikinci".getBytes()), udf.get("sign.sgn")));
    }

    @Test
    @Order(2)
    void signBesEnvelopesTheDataWithTheRememberedPin() throws Exception {
        // Depends on test 1's remembered PIN, since no dialog is answered.
        HttpResponse<String> response = call("/signBES", "data", "merhaba").get(60, TimeUnit.SECONDS);
        assertEquals(200, response.statusCode(), response.body());
        CMSSignedData cms = new CMSSignedData(Base64.getDecoder().decode(response.body()));
        // The content travels inside the CMS, unlike the detached signatures of signFile.
        assertEquals("merhaba", new String((byte[]) cms.getSignedContent().getContent(), StandardCharsets.UTF_8));
        verify(cms);
    }

    @Test
    @Order(3)
    void signLoginEnvelopesTheDecodedDataThroughTheForm() throws Exception {
        byte[] data = "giriş verisi".getBytes(StandardCharsets.UTF_8);
        CompletableFuture<HttpResponse<String>> login = call("/signLogin", "tckn", "12345678901", "transId", "t-1",
                "fileInput", Base64.getEncoder().encodeToString(data), "islemTip", "GIRIS", "sozlesme", "Sözleşme");
        // The dialog is answered with remember off, even though a PIN was remembered earlier.
        enterPin(false);
        HttpResponse<String> response = login.get(60, TimeUnit.SECONDS);
        assertEquals(200, response.statusCode(), response.body());
        CMSSignedData cms = new CMSSignedData(Base64.getDecoder().decode(response.body()));
        // The server decodes fileInput from Base64 before signing, so the signed content equals
        // the raw bytes, not their Base64 text.
        assertArrayEquals(data, (byte[]) cms.getSignedContent().getContent());
        verify(cms);
        // The tckn form value is expected to end up in UserData.kimlikNo.
        assertEquals("12345678901", tr.gov.turkiye.esignui.data.UserData.kimlikNo);
    }

    /** The diagnose job's form: a detached login signature, SHA-1 on RSA, with the portal's security token as signer location. */
    @Test
    @Order(4)
    void signStringAddsTheSecurityTokenWithSha1() throws Exception {
        // The modal form is driven from another thread: the call runs on a pool thread while
        // enterPin answers the dialog here.
        CompletableFuture<byte[]> signed = CompletableFuture.supplyAsync(() -> {
            try {
                MainForm form = new MainForm();
                form.setModal(true);
                return form.showFormForSigningString("E-Imza Test");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        enterPin(false);
        // The returned bytes are a detached signature, so the signed text is supplied again to
        // verify it.
        SignerInformation signer = verify(new CMSSignedData(new CMSProcessableByteArray("E-Imza Test".getBytes()), signed.get(60, TimeUnit.SECONDS)));
        assertEquals("1.3.14.3.2.26", signer.getDigestAlgOID());
        // The attribute is looked up by its OID among the signed attributes; null would mean no
        // security token was added.
        assertNotNull(signer.getSignedAttributes().get(new ASN1ObjectIdentifier("1.2.840.113549.1.9.16.2.17")), "signer location");
    }

    @Test
    @Order(5)
    void unknownCommandAndCancelledFormAreRefused() throws Exception {
        // /format is not a server command, so it gets 404 and no dialog opens.
        assertEquals(404, call("/format").get(10, TimeUnit.SECONDS).statusCode());
        CompletableFuture<HttpResponse<String>> login = call("/signLogin", "tckn", "1", "transId", "t-2",
                "fileInput", Base64.getEncoder().encodeToString("x".getBytes()), "islemTip", "GIRIS", "sozlesme", "-");
        MainForm form = waitForForm();
        // Closes the dialog as a window close would, without entering a PIN; the pending login
        // must then fail with status 500.
        SwingUtilities.invokeAndWait(() -> form.dispatchEvent(new WindowEvent(form, WindowEvent.WINDOW_CLOSING)));
        assertEquals(500, login.get(30, TimeUnit.SECONDS).statusCode());
    }
}
