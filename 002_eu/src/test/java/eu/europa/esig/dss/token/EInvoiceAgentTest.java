/*
 * Tests the e-invoice agent against SoftHSM2 tokens. The one-time setup empties a token folder,
 * writes a SoftHSM2 configuration naming it, points SecureToken at whichever SoftHSM2 library is
 * installed, initialises two tokens with softhsm2-util and stores an RSA key with a self-signed
 * certificate on the first slot through SunPKCS11. The two ordered tests run first: the key list
 * is read with a wrong PIN and then the right one, which stays set in Manager for the signing test
 * that follows. Other tests cover the certificate date check on invoice XML, the invoice viewer
 * driven through its private createInvoice method, the system proxy choice in ProxyConfig and the
 * agent's update check against a local HTTP server.
 */
package eu.europa.esig.dss.token;

import static org.junit.jupiter.api.Assertions.*;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jalrolix.einvoice.verify.CheckOcspOrCrl;
import com.sun.net.httpserver.HttpServer;

import eu.europa.esig.dss.token.connection.Manager;
import eu.europa.esig.dss.token.connection.ProxyConfig;
import eu.europa.esig.dss.token.object.ConfigObject;
import eu.europa.esig.dss.token.usb.SecureToken;
import eu.europa.esig.dss.token.usb.UsbTokenBussiness;
import eu.europa.esig.dss.token.utils.StringUtil;
import eu.europa.esig.dss.token.utils.UpdateService;
import eu.europa.esig.dss.token.view.ChooseCertificateTableFrame;
import eu.europa.esig.dss.token.view.ViewInvoiceFrame;

import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.eclipse.jetty.websocket.api.RemoteEndpoint;
import org.eclipse.jetty.websocket.api.Session;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;
import viettel.custom.swing.RoundedCornerJTextField;

/**
 * The agent's signing rules over a SoftHSM2 token (found through the "libraries" list and the
 * usb-token stand-in), the invoice viewer, the certificate date check and the update check.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class EInvoiceAgentTest {

    /**
     * One user PIN is used for both tokens and for the key entry.
     */
    private static final String PIN = "123456";
    /**
     * The self-signed certificate the later tests verify signatures against and embed in invoices.
     */
    private static X509Certificate certificate;

    @BeforeAll
    static void token() throws Exception {
        // Deletes everything under the tokens folder but keeps the folder itself. Reverse order
        // puts children before their parents, so each folder is already empty when it is deleted.
        Path target = Path.of("target").toAbsolutePath();
        Path tokens = Files.createDirectories(target.resolve("softhsm/tokens"));
        try (var walk = Files.walk(tokens)) {
            walk.sorted(java.util.Comparator.reverseOrder()).filter(p -> !p.equals(tokens)).forEach(p -> p.toFile().delete());
        }
        Files.writeString(target.resolve("softhsm/softhsm2.conf"), "directories.tokendir = " + tokens + "\nobjectstore.backend = file\n");
        // The first of the usual install locations that exists. orElseThrow fails the setup when
        // SoftHSM2 is not installed.
        String library = List.of("/usr/lib/softhsm/libsofthsm2.so", "/usr/lib/x86_64-linux-gnu/softhsm/libsofthsm2.so",
                "/usr/lib/aarch64-linux-gnu/softhsm/libsofthsm2.so").stream().filter(p -> Files.exists(Path.of(p))).findFirst().orElseThrow();
        System.setProperty(SecureToken.LIBRARY_PROPERTY, library);
        // Before any token is initialised the agent must count none.
        assertEquals(0, UsbTokenBussiness.getNumUsbTokenPlugIn(), "an empty token folder holds no token");
        for (String label : List.of("usb", "spare")) {
            // --free puts each token in the first free slot. Each run of softhsm2-util must exit
            // with 0.
            assertEquals(0, new ProcessBuilder("softhsm2-util", "--init-token", "--free", "--label", label, "--pin", PIN, "--so-pin", "87654321")
                    .inheritIO().start().waitFor());
        }
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        X500Name name = new X500Name("CN=Cong ty Thu nghiem, O=Test");
        // The certificate has serial 0x1A2B and is valid from one day back to 365 days ahead, with
        // 86_400_000 ms being one day, so an invoice dated today falls inside it.
        certificate = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(0x1A2B),
                new Date(System.currentTimeMillis() - 86_400_000L), new Date(System.currentTimeMillis() + 86_400_000L * 365), name, keys.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
        // slotListIndex=0 opens the first slot, which holds the "usb" token initialised first.
        Provider provider = Security.getProvider("SunPKCS11").configure("--name=setup\nlibrary=" + library + "\nslotListIndex=0");
        KeyStore store = KeyStore.getInstance("PKCS11", provider);
        store.load(null, PIN.toCharArray());
        // The key is stored with its certificate as the chain. The provider then logs out, so the
        // agent's own login starts from a fresh session.
        store.setKeyEntry("hoadon", keys.getPrivate(), PIN.toCharArray(), new Certificate[] { certificate });
        ((java.security.AuthProvider) provider).logout();
    }

    @Test
    @Order(1)
    void keyListNeedsTheRightPin() throws Exception {
        // The message states the expected count: the two initialised tokens, and not SoftHSM2's
        // blank slot.
        assertEquals(2, UsbTokenBussiness.getNumUsbTokenPlugIn(), "two initialised tokens beside SoftHSM2's blank one");
        ChooseCertificateTableFrame[] frame = new ChooseCertificateTableFrame[1];
        // The frame is built on the event thread, and the one-element array hands it back out of
        // the lambda.
        SwingUtilities.invokeAndWait(() -> frame[0] = new ChooseCertificateTableFrame());
        Manager.setUsbTokenPassword("000000");
        // A wrong PIN is answered with NO_CERT_IN_USB rather than an exception.
        assertEquals("NO_CERT_IN_USB", frame[0].setupChooseCertificateTable());
        Manager.setUsbTokenPassword(PIN);
        assertEquals("SUCCESS", frame[0].setupChooseCertificateTable());
        // The right PIN lists exactly one key, recognised by its serial read as upper-case hex.
        assertEquals(1, Manager.getListSignPrivateKeys().size());
        assertEquals("1A2B", Manager.getListSignPrivateKeys().get(0).getCertificate().getSerialNumber().toString(16).toUpperCase());
    }

    @Test
    @Order(2)
    void signEinvoiceSignsEachHashWithSha1AndAnswersThePage() throws Exception {
        StringBuilder sent = new StringBuilder();
        // Dynamic proxies implement what the signing call uses: getRemote returns the remote
        // endpoint, whose sendString appends the text sent to the page to a buffer, and every
        // other method returns null.
        RemoteEndpoint remote = (RemoteEndpoint) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { RemoteEndpoint.class },
                (p, m, a) -> m.getName().equals("sendString") ? sent.append(a[0]) : null);
        Session session = (Session) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Session.class },
                (p, m, a) -> m.getName().equals("getRemote") ? remote : null);
        // An empty array gives VALUE_EMPTY and a blank entry gives EMPTY_INVOICE.
        assertEquals("VALUE_EMPTY", UsbTokenBussiness.signEinvoice(session, new String[0], "1A2B"));
        assertEquals("EMPTY_INVOICE", UsbTokenBussiness.signEinvoice(session, new String[] { " " }, "1A2B"));

        byte[][] data = { "hoa don 1".getBytes(), "hoa don 2".getBytes() };
        // The "hashes" are the raw data in Base64. Each decoded value is expected to be signed
        // with SHA1withRSA, so each is verified with SHA1withRSA over the original bytes.
        String[] hashes = { Base64.getEncoder().encodeToString(data[0]), Base64.getEncoder().encodeToString(data[1]) };
        assertEquals("SIGN_SUCCESS", UsbTokenBussiness.signEinvoice(session, hashes, "1A2B"));
        JsonNode answer = new ObjectMapper().readTree(sent.toString());
        assertEquals("1A2B", answer.get("serial").asText());
        // The reply sent to the page carries the serial and the signatures in input order,
        // separated by spaces.
        String[] signatures = answer.get("signValue").asText().split(" ");
        assertEquals(2, signatures.length);
        for (int i = 0; i < 2; i++) {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(certificate);
            verifier.update(data[i]);
            assertTrue(verifier.verify(Base64.getDecoder().decode(signatures[i])));
        }
    }

    /**
     * Builds invoice XML with the given issue date in NLap and the certificate in both the
     * seller's and the buyer's signature KeyInfo, once with the ds prefix and once without.
     */
    private static String invoice(String issued) throws Exception {
        String b64 = Base64.getEncoder().encodeToString(certificate.getEncoded());
        return "<HDon><DLHDon><TTChung><NLap>" + issued + "</NLap></TTChung><NDHDon><NBan><Ten>Cong ty Thu nghiem</Ten></NBan>"
                + "<NMua><Ten>Khach hang</Ten></NMua></NDHDon></DLHDon><DSCKS><NBan><ds:Signature xmlns:ds=\"http://www.w3.org/2000/09/xmldsig#\">"
                + "<ds:KeyInfo><ds:X509Data><ds:X509Certificate>" + b64 + "</ds:X509Certificate></ds:X509Data></ds:KeyInfo></ds:Signature></NBan>"
                + "<NMua><Signature><KeyInfo><X509Data><X509Certificate>" + b64 + "</X509Certificate></X509Data></KeyInfo></Signature></NMua></DSCKS></HDon>";
    }

    @Test
    void certificateDatesAreCheckedAtTheIssueDate() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // An issue date of today lies inside the certificate's validity and gives no error code. A
        // date before notBefore gives VERIFY_INVOICE_ERROR, and removing NLap gives the null-date
        // code.
        assertNull(CheckOcspOrCrl.checkCertificateValid(new ByteArrayInputStream(invoice(today).getBytes())).getErrorCode());
        assertEquals("VERIFY_INVOICE_ERROR", CheckOcspOrCrl.checkCertificateValid(new ByteArrayInputStream(invoice("2001-01-01").getBytes())).getErrorCode());
        assertEquals("INVOCIE_ISSUED_DATE_IS_NULL",
                CheckOcspOrCrl.checkCertificateValid(new ByteArrayInputStream(invoice("x").replace("<NLap>x</NLap>", "").getBytes())).getErrorCode());
    }

    @Test
    void viewerShowsEachInvoiceThroughItsStylesheet(@TempDir Path dir) throws Exception {
        // The archive holds invoice XML with no stylesheet instruction. own.xml names zz-mine.xsl,
        // and aa-other.xsl sorts before it, so "own style" shows the named stylesheet is used
        // rather than the first one in the folder.
        Path zip = dir.resolve("hoadon.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip.toFile()))) {
            out.putNextEntry(new ZipEntry("hoadon.xml"));
            out.write(invoice("2026-01-01").getBytes(StandardCharsets.UTF_8));
        }
        String page = "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"><xsl:template match=\"/\">%s</xsl:template></xsl:stylesheet>";
        Files.writeString(dir.resolve("aa-other.xsl"), String.format(page, "other style"));
        Files.writeString(dir.resolve("zz-mine.xsl"), String.format(page, "own style"));
        Path own = Files.writeString(dir.resolve("own.xml"), "<?xml-stylesheet type=\"text/xsl\" href=\"zz-mine.xsl\"?>" + invoice("2026-01-01"));
        // The folder listing is taken before viewing and compared afterwards, so any file the
        // viewer writes beside the invoice fails the test.
        List<Path> before;
        try (var list = Files.list(dir)) {
            before = list.sorted().toList();
        }
        ViewInvoiceFrame[] frame = new ViewInvoiceFrame[1];
        SwingUtilities.invokeAndWait(() -> {
            frame[0] = new ViewInvoiceFrame();
            frame[0].setVisible(true);
        });

        assertTrue(show(frame[0], zip).contains("Khach hang"), "no stylesheet named: the viewer's");
        boolean[] buyerShown = { false };
        // The button is found by its localised text. It must be visible because the invoice
        // carries an NMua signature.
        SwingUtilities.invokeAndWait(() -> buyerShown[0] = findButton(frame[0].getContentPane(), StringUtil.getText("view.cert.buyer")).isVisible());
        assertTrue(buyerShown[0], "the invoice has a buyer's signature");
        assertTrue(show(frame[0], own).contains("own style"));
        try (var list = Files.list(dir)) {
            assertEquals(before, list.sorted().toList(), "the invoice's folder stays as it was");
        }
        SwingUtilities.invokeAndWait(() -> frame[0].dispose());
    }

    /** Shows the invoice file as the path field's Enter does; the page written. */
    private static String show(ViewInvoiceFrame frame, Path invoice) throws Exception {
        // createInvoice is private. It runs on the event thread after the path field is filled,
        // and the checked reflection exception is wrapped because the lambda cannot throw it.
        Method createInvoice = ViewInvoiceFrame.class.getDeclaredMethod("createInvoice");
        createInvoice.setAccessible(true);
        SwingUtilities.invokeAndWait(() -> {
            find(frame.getContentPane(), RoundedCornerJTextField.class).setText(invoice.toString());
            try {
                createInvoice.invoke(frame);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        // The private htmlInvoiceFilePath field names the file the page was written to, and that
        // file is read and returned.
        java.lang.reflect.Field page = ViewInvoiceFrame.class.getDeclaredField("htmlInvoiceFilePath");
        page.setAccessible(true);
        return Files.readString(Path.of((String) page.get(frame)));
    }

    /**
     * Depth-first search for a button with exactly this text, or null. When a child holds the
     * match, that child is searched a second time to return the same button.
     */
    private static AbstractButton findButton(Container container, String text) {
        for (Component component : container.getComponents()) {
            if (component instanceof AbstractButton && text.equals(((AbstractButton) component).getText())) {
                return (AbstractButton) component;
            }
            if (component instanceof Container && findButton((Container) component, text) != null) {
                return findButton((Container) component, text);
            }
        }
        return null;
    }

    /**
     * Depth-first search that returns the first component of the type in component order, or null.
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

    @Test
    void theSystemProxySettingTakesTheSystemsProxy() {
        // The proxy type is saved and restored, along with clearing the properties, in the finally
        // block so other tests see the settings unchanged.
        int before = Manager.getConfigObject().getProxyType();
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "3128");
        Manager.getConfigObject().setProxyType(ConfigObject.SYSTEM_PROXY);
        try {
            // With https.proxyHost and https.proxyPort set, the default ProxySelector returns that
            // proxy, whose address is expected to equal an unresolved InetSocketAddress.
            assertEquals(InetSocketAddress.createUnresolved("127.0.0.1", 3128), ProxyConfig.getProxy().address());
        } finally {
            Manager.getConfigObject().setProxyType(before);
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
    }

    @Test
    void agentStartAsksTheUpdateSiteAndDownloadsANewVersion(@TempDir Path dir) throws Exception {
        String[] version = { "1.0.3" };
        List<String> asked = java.util.Collections.synchronizedList(new ArrayList<>());
        // Port 0 takes a free port. Every path is answered with a zip holding the current version
        // string: the entry is version.txt for paths ending in version.zip and readme.txt
        // otherwise. Each path asked is recorded.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            asked.add(ex.getRequestURI().getPath());
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(zip)) {
                out.putNextEntry(new ZipEntry(ex.getRequestURI().getPath().endsWith("version.zip") ? "version.txt" : "readme.txt"));
                out.write(version[0].getBytes());
            }
            ex.sendResponseHeaders(200, zip.size());
            ex.getResponseBody().write(zip.toByteArray());
            ex.close();
        });
        server.start();
        try {
            String site = "http://127.0.0.1:" + server.getAddress().getPort();
            // Manager's main runs in a separate JVM with the test class path and the update URL
            // property, inside the temporary folder. The test waits up to 90 seconds.
            Process agent = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                    "-cp", System.getProperty("java.class.path"), "-Deinvoice.update.url=" + site,
                    "eu.europa.esig.dss.token.connection.Manager").directory(dir.toFile()).inheritIO().start();
            assertTrue(agent.waitFor(90, java.util.concurrent.TimeUnit.SECONDS));
            assertEquals(255, agent.exitValue(), "the agent ends as its wss start refuses");
            // The version archive must be fetched before the update archive, and nothing else.
            assertEquals(List.of("/app_version.zip", "/app_update.zip"), asked);

            System.setProperty("einvoice.update.url", site);
            // Now the site publishes 1.0.2, lower than the 1.0.3 offered to the first run, and
            // checkVersion must report no update.
            version[0] = "1.0.2";
            assertFalse(new UpdateService().checkVersion(), "the running version is published");
        } finally {
            server.stop(0);
        }
    }
}
