/*
 * Starts the desktop signing client in-process and walks through its jobs in the order set by
 * @Order, each test going on from the window state the previous one left. The setup makes a fresh
 * SoftHSM2 token holding an RSA key with a non-repudiation certificate, fills a jobs folder with
 * two documents, a user list and a configuration, starts a local document service over that
 * folder, and saves its URL as the service in use before main runs. The helpers find windows and
 * components by type and text, click through invokeLater and poll with waitFor, because dialogs
 * that open from a click block the Swing event thread. Outcomes are read from the files the
 * service writes and checked with Bouncy Castle.
 */
package it.tref.firma.swing;

import static org.junit.jupiter.api.Assertions.*;

import it.tref.firma.config.Configuration;
import it.tref.firma.data.UrlServizio;
import it.tref.firma.swing.dialog.ConfigurazioniDialog;
import it.tref.firma.swing.dialog.PINDialog;
import it.tref.firma.swing.dialog.RifiutaDialog;
import it.tref.firma.swing.panel.LoginPanel;
import it.tref.firma.swing.panel.error.MessagePanel;
import it.tref.firma.swing.panel.urlservice.UrlServiceButtonPanel;
import it.tref.firma.swing.panel.visualizzazioneFile.ListFilePanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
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
import java.util.List;
import java.util.function.Predicate;

import javax.crypto.Cipher;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;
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

import com.sun.net.httpserver.HttpServer;

import stubs.documents.DocumentService;

/**
 * The client as main starts it, connected to the stand-in document service saved as the service in
 * use (user.home is target/home). Each job from the window: configuration (driver, reader, proxy), card login with the PIN, signing and
 * refusing the selected documents, with a SoftHSM2 token as the card and the stand-in service.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class FirmaApplicationTest {

    /**
     * The token's user PIN, used both for the PKCS#11 login at setup and for typing into the PIN
     * dialog.
     */
    private static final String PIN = "123456";
    /**
     * The service's data folder; the tests read the signed and refused files it writes there.
     */
    static Path docs;
    static DocumentService service;
    /**
     * Paths of requests that went through the proxy; copy-on-write because the proxy's handler
     * threads add to it while the test reads it.
     */
    static final List<String> proxied = new java.util.concurrent.CopyOnWriteArrayList<>();

    @BeforeAll
    static void start() throws Exception {
        Path target = Path.of("target").toAbsolutePath();
        Path tokens = Files.createDirectories(target.resolve("softhsm/tokens"));
        // Deletes everything under the token folder, deepest paths first through the reverse order
        // so files go before their folders, keeping the folder itself; each run starts from no
        // tokens.
        try (var walk = Files.walk(tokens)) {
            walk.sorted(java.util.Comparator.reverseOrder()).filter(p -> !p.equals(tokens)).forEach(p -> p.toFile().delete());
        }
        Files.writeString(target.resolve("softhsm/softhsm2.conf"), "directories.tokendir = " + tokens + "\nobjectstore.backend = file\n");
        // Takes the first of the listed library paths that exists; setup fails when none does.
        String library = List.of("/usr/lib/softhsm/libsofthsm2.so", "/usr/lib/x86_64-linux-gnu/softhsm/libsofthsm2.so",
                "/usr/lib/aarch64-linux-gnu/softhsm/libsofthsm2.so").stream().filter(p -> Files.exists(Path.of(p))).findFirst().orElseThrow();
        // The utility must exit with 0; --free initialises the first free slot with label, user
        // PIN and security officer PIN.
        assertEquals(0, new ProcessBuilder("softhsm2-util", "--init-token", "--free", "--label", "firma", "--pin", PIN, "--so-pin", "87654321")
                .inheritIO().start().waitFor());
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        X500NameBuilder name = new X500NameBuilder(BCStyle.INSTANCE).addRDN(BCStyle.CN, "Mario Rossi").addRDN(BCStyle.GIVENNAME, "Mario")
                .addRDN(BCStyle.SURNAME, "Rossi").addRDN(BCStyle.SERIALNUMBER, "TINIT-RSSMRA80A01H501U");
        // The key usage extension is marked critical and allows only non-repudiation.
        Certificate certificate = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name.build(), BigInteger.TEN,
                new Date(System.currentTimeMillis() - 86_400_000L), new Date(System.currentTimeMillis() + 86_400_000L * 365), name.build(), keys.getPublic())
                .addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.nonRepudiation))
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
        // The provider points at slot index 0, the token just made; loading with the PIN logs in,
        // and the logout afterwards leaves the client's own login to go through the PIN dialog.
        Provider provider = Security.getProvider("SunPKCS11").configure("--name=setup\nlibrary=" + library + "\nslotListIndex=0");
        KeyStore token = KeyStore.getInstance("PKCS11", provider);
        token.load(null, PIN.toCharArray());
        token.setKeyEntry("firma", keys.getPrivate(), PIN.toCharArray(), new Certificate[] { certificate });
        ((java.security.AuthProvider) provider).logout();

        docs = Path.of(System.getProperty("user.home"), "jobs");
        Files.createDirectories(docs.resolve("files/Pratiche/Delibere"));
        Files.writeString(docs.resolve("files/Pratiche/Delibere/delibera.txt"), "Delibera da firmare");
        Files.writeString(docs.resolve("files/Pratiche/Delibere/verbale.txt"), "Verbale da rifiutare");
        Files.writeString(docs.resolve("users.properties"), "RSSMRA80A01H501U=Mario Rossi\n");
        // Starts from the service's default configuration and turns on both refusal options,
        // naming "Pratiche" as the practice type for changing phase; refusingSendsTheMessage
        // expects the outcome of these settings.
        try (var defaults = DocumentService.class.getResourceAsStream("configuration.properties")) {
            Files.writeString(docs.resolve("configuration.properties"),
                    new String(defaults.readAllBytes(), StandardCharsets.UTF_8).replace("RIFIUTA_ASSEGNA=false", "RIFIUTA_ASSEGNA=true")
                    .replace("RIFIUTA_CAMBIA_FASE=false", "RIFIUTA_CAMBIA_FASE=true").replace("RIFIUTA_CAMBIA_FASE_PER_PRATICA=", "RIFIUTA_CAMBIA_FASE_PER_PRATICA=Pratiche"));
        }
        // Port 0 lets the system pick a free port; getUrl reports the one chosen.
        service = new DocumentService(docs, 0);
        Files.deleteIfExists(Path.of(System.getProperty("user.home"), ".j4sign/conf.properties")); // an earlier run's proxy
        Files.createDirectories(Path.of(System.getProperty("user.home"), ".firma"));
        // Saved before main runs, so the client connects to this service on start.
        Files.writeString(Path.of(System.getProperty("user.home"), ".firma/configuration.properties"), "urlService=Stand-in," + service.getUrl() + ",false\n");
        FirmaApplication.main(new String[0]);
        // Waits up to about 30 seconds for the main frame to show.
        waitFor(() -> FirmaApplication.getFrame() != null && FirmaApplication.getFrame().isShowing());
    }

    /** A loopback HTTP proxy: forwards each request to its absolute URL and notes it. */
    static int proxy() throws Exception {
        // Bound to loopback on a free port. A client using a proxy sends absolute URLs, so the
        // request URI can be opened directly; NO_PROXY keeps the forwarded call from going through
        // a proxy again.
        HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        proxy.createContext("/", ex -> {
            proxied.add(ex.getRequestURI().getPath());
            HttpURLConnection forward = (HttpURLConnection) ex.getRequestURI().toURL().openConnection(java.net.Proxy.NO_PROXY);
            forward.setRequestMethod(ex.getRequestMethod());
            // Repeated header values are joined with commas into one request property.
            ex.getRequestHeaders().forEach((name, values) -> forward.setRequestProperty(name, String.join(",", values)));
            if ("POST".equals(ex.getRequestMethod())) {
                forward.setDoOutput(true);
                ex.getRequestBody().transferTo(forward.getOutputStream());
            }
            // Statuses of 400 and above are read from the error stream because getInputStream
            // throws for them.
            byte[] body = (forward.getResponseCode() < 400 ? forward.getInputStream() : forward.getErrorStream()).readAllBytes();
            ex.getResponseHeaders().set("Content-Type", forward.getContentType());
            // A length of -1 tells HttpServer there is no body; writing the empty array after it
            // then adds nothing.
            ex.sendResponseHeaders(forward.getResponseCode(), body.length == 0 ? -1 : body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        proxy.start();
        return proxy.getAddress().getPort();
    }

    static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Up to 300 tries 100 ms apart, about 30 seconds; the last assert checks the condition
        // again, so a timeout fails the test.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Searches the container's descendants depth-first, not the container itself, and returns the
     * first component of the type that passes the test.
     */
    static <T extends Component> T find(Container container, Class<T> type, Predicate<T> test) {
        for (Component component : container.getComponents()) {
            if (type.isInstance(component) && test.test(type.cast(component))) {
                return type.cast(component);
            }
            if (component instanceof Container) {
                T found = find((Container) component, type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Among several showing windows of the type, the last one in the list wins; the array lets the
     * lambda store its find.
     */
    static <T extends Window> T window(Class<T> type) throws InterruptedException {
        Object[] found = new Object[1];
        waitFor(() -> {
            for (Window window : Window.getWindows()) {
                if (type.isInstance(window) && window.isShowing()) {
                    found[0] = window;
                }
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    static void click(Container container, String text) throws Exception {
        // Also matches by tooltip so buttons without text can be clicked. doClick is queued with
        // invokeLater because a click that opens a modal dialog would block invokeAndWait until
        // the dialog closes.
        AbstractButton button = find(container, AbstractButton.class, b -> text.equals(b.getText()) || text.equals(b.getToolTipText()));
        assertNotNull(button, text);
        SwingUtilities.invokeLater(button::doClick);
    }

    static void enterPin(String pin) throws Exception {
        PINDialog dialog = window(PINDialog.class);
        // invokeAndWait makes sure the PIN is in the field before OK is clicked.
        SwingUtilities.invokeAndWait(() -> find(dialog.getContentPane(), JPasswordField.class, f -> true).setText(pin));
        click(dialog.getContentPane(), "OK");
        // Waiting for the dialog to close keeps the next window lookup from finding this one
        // again.
        waitFor(() -> !dialog.isShowing());
    }

    /** Closes the next message box and gives its text. */
    static String message() throws Exception {
        // The box is disposed through invokeLater and its pane kept, so the message can be read
        // after the box is gone.
        JOptionPane[] pane = new JOptionPane[1];
        Window[] box = new Window[1];
        waitFor(() -> {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing() && find((JDialog) window, JOptionPane.class, p -> true) != null) {
                    pane[0] = find((JDialog) window, JOptionPane.class, p -> true);
                    box[0] = window;
                    SwingUtilities.invokeLater(window::dispose);
                }
            }
            return pane[0] != null;
        });
        // gone before the next message is looked for, so that one is not this one again
        waitFor(() -> !box[0].isShowing());
        // String.valueOf also handles a message that is not a string.
        return String.valueOf(pane[0].getMessage());
    }

    @Test
    @Order(0)
    void startConnectsToTheSavedServiceAndWritesTheCaFiles() {
        assertEquals("Firma documenti", FirmaApplication.getFrame().getTitle());
        assertNotNull(find(FirmaApplication.getFrame().getContentPane(), LoginPanel.class, p -> true));
        assertTrue(Files.isRegularFile(Path.of(System.getProperty("user.home"), ".j4sign/cnipa/roots.pem")));
    }

    @Test
    @Order(1)
    void configurationSetsTheDriverReaderAndProxyAndSavesThem() throws Exception {
        // The settings button has no text to search by, so it is taken by position as the login
        // panel's second child.
        AbstractButton settings = (AbstractButton) find(FirmaApplication.getFrame().getContentPane(), LoginPanel.class, p -> true).getComponent(1);
        SwingUtilities.invokeLater(settings::doClick);
        ConfigurazioniDialog dialog = window(ConfigurazioniDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            // The first driver in the list, which the saved file is then expected to name by its
            // library.
            find(dialog.getContentPane(), JComboBox.class, c -> true).setSelectedIndex(0);
        });
        click(dialog.getContentPane(), "Rileva token >>");
        JTree tree = find(dialog.getContentPane(), JTree.class, t -> true);
        // Token detection is done once the tree root reads "Token" and has a row below it; row 1
        // is the first reader found.
        waitFor(() -> tree.getRowCount() > 1 && tree.getModel().getRoot().toString().equals("Token"));
        SwingUtilities.invokeAndWait(() -> tree.setSelectionRow(1));
        click(dialog.getContentPane(), "Imposta il lettore selezionato come predefinito <<");
        click(dialog.getContentPane(), "Utilizza server proxy");
        JTabbedPane tabs = find(dialog.getContentPane(), JTabbedPane.class, t -> true);
        SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(tabs.indexOfTab("Preferenze")));
        UrlServiceButtonPanel services = find(dialog.getContentPane(), UrlServiceButtonPanel.class, p -> true);
        // The service list is rebuilt on repaint, so layout is awaited both before and after it.
        waitFor(() -> services.getComponent(0).getWidth() > 0);
        SwingUtilities.invokeAndWait(services::repaint);
        waitFor(() -> services.getComponent(0).getWidth() > 0); // the rebuilt list is laid out
        // The proxy starts only now, so only requests made after saving reach proxied.
        int port = proxy();
        SwingUtilities.invokeAndWait(() -> {
            text(dialog, "jTextFieldProxyHost").setText("127.0.0.1");
            text(dialog, "jTextFieldProxyPort").setText(String.valueOf(port));
        });
        click(dialog.getContentPane(), "Salva");
        waitFor(() -> !dialog.isShowing());
        // The saved configuration must name the SoftHSM2 library, and a default reader must be
        // set.
        String saved = Files.readString(Path.of(System.getProperty("user.home"), ".firma/configuration.properties"));
        assertTrue(saved.contains("softhsm2.so"), saved);
        assertFalse(Configuration.getInstance().getReader().isEmpty());
        // the changed proxy reconnects: the service is asked through it and the new panel is laid out
        waitFor(() -> {
            LoginPanel login = find(FirmaApplication.getFrame().getContentPane(), LoginPanel.class, p -> true);
            return login != null && login.isShowing() && login.getWidth() > 0;
        });
        assertTrue(proxied.contains("/get-configuration"), proxied.toString());
    }

    /**
     * The proxy fields are private, so they are read by field name through reflection; any
     * reflective failure becomes an IllegalStateException.
     */
    static javax.swing.JTextField text(ConfigurazioniDialog dialog, String name) {
        try {
            java.lang.reflect.Field field = ConfigurazioniDialog.class.getDeclaredField(name);
            field.setAccessible(true);
            return (javax.swing.JTextField) field.get(dialog);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    @Order(2)
    void cardLoginSignsTheTokenAndListsTheDocuments() throws Exception {
        // Login succeeds once a showing document list offers delibera.txt.
        click(find(FirmaApplication.getFrame().getContentPane(), LoginPanel.class, p -> true), "Accedi con la smart card");
        enterPin(PIN);
        waitFor(() -> {
            ListFilePanel list = find(FirmaApplication.getFrame().getContentPane(), ListFilePanel.class, p -> p.isShowing());
            return list != null && find(list, JCheckBox.class, b -> "delibera.txt".equals(b.getText())) != null;
        });
    }

    @Test
    @Order(3)
    void signingRefusesAnEmptySelectionAndAWrongPinThenSignsTheSelectedFile() throws Exception {
        Container window = FirmaApplication.getFrame().getContentPane();
        // The button's text starts with a space, so the label must match it exactly; with nothing
        // selected the client answers with a message and does not sign.
        click(window, " Firma");
        assertEquals("Selezionare i documenti da firmare", message());

        click(window, "delibera.txt");
        click(window, " Firma");
        // A wrong PIN is expected to end in a message, with the same selection kept for the next
        // attempt.
        enterPin("000000");
        assertEquals("PIN sbagliato", message());

        click(window, " Firma");
        enterPin(PIN);
        assertEquals("Firma completata", message());
        // The signed file lands under signed/ with .p7m added, and its attached content must equal
        // the original document's bytes.
        byte[] signed = Files.readAllBytes(docs.resolve("signed/delibera.txt.p7m"));
        CMSSignedData cms = new CMSSignedData(signed);
        assertArrayEquals(Files.readAllBytes(docs.resolve("files/Pratiche/Delibere/delibera.txt")), (byte[]) cms.getSignedContent().getContent());
        SignerInformation signer = (SignerInformation) cms.getSignerInfos().getSigners().iterator().next();
        X509CertificateHolder certificate = (X509CertificateHolder) cms.getCertificates().getMatches(signer.getSID()).iterator().next();
        assertTrue(signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(certificate)));
        // the card signed PKCS#1's DigestInfo, its digest algorithm with the explicit NULL that standard verifiers check
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, new JcaX509CertificateConverter().getCertificate(certificate).getPublicKey());
        assertEquals(DERNull.INSTANCE, DigestInfo.getInstance(rsa.doFinal(signer.getSignature())).getAlgorithmId().getParameters());

        // the signing is over: closing the window asks to confirm
        SwingUtilities.invokeLater(FirmaApplication::closeFrame);
        assertEquals(" Si desidera chiudere l'applicazione per la firma", message());
    }

    @Test
    @Order(4)
    void refusingSendsTheMessage() throws Exception {
        click(FirmaApplication.getFrame().getContentPane(), "Torna alla lista");
        // The list must be showing again with verbale.txt before it is selected.
        waitFor(() -> find(FirmaApplication.getFrame().getContentPane(), JCheckBox.class, b -> "verbale.txt".equals(b.getText()) && b.isShowing()) != null);
        Container window = FirmaApplication.getFrame().getContentPane();
        click(window, "verbale.txt");
        click(window, " Rifiuta");
        RifiutaDialog dialog = window(RifiutaDialog.class);
        SwingUtilities.invokeAndWait(() -> find(dialog.getContentPane(), JTextPane.class, p -> true).setText("Manca la firma del dirigente"));
        click(dialog.getContentPane(), "Ok");
        assertEquals("Rifiuto completato", message());
        // "Assegna" is ticked (configured), "Cambia fase" is not: its own list leaves out the practice type
        assertEquals("Manca la firma del dirigente\ncambiaFase=false\nassegna=true\n", Files.readString(docs.resolve("refused/verbale.txt.txt")));
    }

    @Test
    @Order(5)
    void styleCarriesTheServiceLogo() throws Exception {
        // The logo is written just before the call, so the style returned must carry these bytes,
        // Base64-encoded.
        Files.write(docs.resolve("logo.png"), new byte[] { 1, 2, 3 });
        assertArrayEquals(new byte[] { 1, 2, 3 }, Base64.getDecoder().decode(FirmaApplication.getService().getStile().getObj().getLogo()));
    }

    @Test
    @Order(6)
    void serviceDownShowsTheErrorPanel() throws Exception {
        // The service is stopped and the client is switched to port 1 on localhost, where nothing
        // answers; invokeAndWait ensures the error panel is in place before it is looked for.
        service.close();
        SwingUtilities.invokeAndWait(() -> FirmaApplication.setService(new UrlServizio("Spento", "http://localhost:1/", false, true)));
        MessagePanel panel = find(FirmaApplication.getFrame().getContentPane(), MessagePanel.class, p -> true);
        assertTrue(panel.getMessaggio().contains("Impossibile connettersi"));
    }
}
