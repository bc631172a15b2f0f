/*
 * Exercises SecApp's main window through its own Swing components, as a user would. Setup deletes
 * the saved properties, creates local LDAP, TSA and WER servers through StandIns with a key store,
 * launches MainApp with their addresses as options and takes the window from
 * WebSocketServerInstance. Helpers find the window's private components by field name through
 * Ui.field, set text on the event thread and click buttons asynchronously, so that any modal
 * dialog a click opens does not block the test thread. Results are then awaited through
 * Ui.awaitMessage or Ui.await and checked in the window or on disk. Every test shares the one
 * window and home directory, and the language test replaces the window the others use.
 */
package pl.com.dorlalor.secapp.gui;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import eu.europa.esig.dss.model.FileDocument;
import eu.europa.esig.dss.validation.CommonCertificateVerifier;
import eu.europa.esig.dss.validation.SignedDocumentValidator;
import eu.europa.esig.dss.validation.reports.Reports;
import pl.com.dorlalor.StandIns;
import pl.com.dorlalor.Ui;
import pl.com.dorlalor.WebSocketClient;
import pl.com.dorlalor.secapp.MainApp;
import pl.com.dorlalor.provider.gui.impl.ChangeFontSizeButton;
import pl.com.dorlalor.provider.impl.UserConfiguration;
import pl.com.dorlalor.secapp.utils.ConfigurationUtils;
import pl.com.dorlalor.secapp.websocket.WebSocketServerInstance;
import stubs.ldap.LdapServer;
import stubs.tsa.TsaServer;
import stubs.wer.WerServer;

/**
 * SecApp's window jobs from its buttons, as a user does them: the user's JKS key store (signing key
 * "podpis", decryption key "jkowalski"), the TSA, WER service and directory stand-ins given at the
 * start (-tsa, -wsdl, -ldaphost ...), the user's answers to the program's dialogs.
 */
class AppConsoleTest {

    /**
     * window is reassigned when the language test rebuilds the window, and field() always reads
     * this current value.
     */
    static File home;
    static AppConsole window;
    static TsaServer tsa;

    @BeforeAll
    static void start() throws Exception {
        home = new File(System.getProperty("user.home"));
        home.mkdirs();
        // Deleting the properties file means no settings saved by an earlier run are present at
        // this start.
        new File(home, ConfigurationUtils.propertiesFileName).delete();
        StandIns standIns = new StandIns(home, "okno.jks");
        LdapServer ldap = standIns.ldap;
        tsa = standIns.tsa;
        WerServer wer = standIns.wer;
        // The TSA URL, the WSDL URL and the LDAP host, port and base DN of the local servers are
        // passed as command-line options.
        WebSocketClient.start(() -> MainApp.main(new String[] { "-test", "-tsa", tsa.getUrl(), "-wsdl", wer.getWsdlUrl(), "-ldaphost", "127.0.0.1",
                "-ldapport", String.valueOf(ldap.getPort()), "-ldapbasedn", LdapServer.BASE_DN, "-ldapconnectiontype", "0" }));
        window = (AppConsole) WebSocketServerInstance.getAppForm();
    }

    /**
     * Looks up a component of the current window by its field name, typed as the caller asks.
     */
    static <T> T field(String name, Class<T> type) {
        return Ui.field(window, name, type);
    }

    /**
     * invokeAndWait applies the text on the event thread, as Swing requires, and returns only
     * after it is set, so the next step sees it.
     */
    static void set(String name, String text) throws Exception {
        SwingUtilities.invokeAndWait(() -> field(name, JTextComponent.class).setText(text));
    }

    /**
     * invokeLater rather than invokeAndWait: a click that opens a modal dialog does not return
     * until that dialog closes, and the test thread must stay free to await and answer it.
     */
    static void click(String name) {
        SwingUtilities.invokeLater(() -> field(name, AbstractButton.class).doClick());
    }

    /**
     * Writes the file into the home directory, replacing any earlier content.
     */
    static File file(String name, String content) throws Exception {
        File file = new File(home, name);
        Files.writeString(file.toPath(), content);
        return file;
    }

    /**
     * Validates the file with a plain CommonCertificateVerifier. The tests read only diagnostic
     * data from the reports: B-level technical validity and timestamp counts.
     */
    static Reports validate(File signature) {
        SignedDocumentValidator validator = SignedDocumentValidator.fromDocument(new FileDocument(signature));
        validator.setCertificateVerifier(new CommonCertificateVerifier());
        return validator.validateDocument();
    }

    @Test
    void signTabSignsTheListedFileAtLevelTAndTheVerifyTabExtendsAndReports() throws Exception {
        File document = file("umowa.xml", "<umowa><strona>Jan Kowalski</strona></umowa>");
        File out = Files.createDirectories(home.toPath().resolve("podpisane")).toFile();
        // This Transferable offers only the Java file-list flavour, so the list's TransferHandler
        // takes it as a drop of the one document.
        java.awt.datatransfer.Transferable dropped = new java.awt.datatransfer.Transferable() {
            public java.awt.datatransfer.DataFlavor[] getTransferDataFlavors() {
                return new java.awt.datatransfer.DataFlavor[] { java.awt.datatransfer.DataFlavor.javaFileListFlavor };
            }

            public boolean isDataFlavorSupported(java.awt.datatransfer.DataFlavor flavor) {
                return java.awt.datatransfer.DataFlavor.javaFileListFlavor.equals(flavor);
            }

            public Object getTransferData(java.awt.datatransfer.DataFlavor flavor) {
                return Collections.singletonList(document);
            }
        };
        SwingUtilities.invokeAndWait(() -> {
            javax.swing.JList<?> list = field("fileToSignList", javax.swing.JList.class);
            // The drop goes through the list's own TransferHandler on the event thread. Level T is
            // then chosen so the signature gets a timestamp from the TSA.
            assertTrue(list.getTransferHandler().importData(new javax.swing.TransferHandler.TransferSupport(list, dropped)), "dropped on the list");
            field("levelSignComboBox", JComboBox.class).setSelectedItem("T");
        });
        set("signedFilesDirectoryTextField", out.getAbsolutePath());
        click("signingButton");
        Ui.awaitMessage("Sign success");
        // Exactly one file is expected in the output folder: the signed document.
        File[] signed = out.listFiles();
        assertEquals(1, signed.length);
        Reports reports = validate(signed[0]);
        String id = reports.getSimpleReport().getFirstSignatureId();
        assertTrue(reports.getDiagnosticData().isBLevelTechnicallyValid(id));
        // A single timestamp, the signature timestamp from the TSA given with -tsa.
        assertEquals(1, reports.getDiagnosticData().getSignatureById(id).getTimestampList().size(), "time-stamped by the TSA of the settings");

        set("fileToVerifTextField", signed[0].getAbsolutePath());
        // Selecting extend before verifying makes the report offer the extended signature for
        // saving.
        SwingUtilities.invokeAndWait(() -> field("extendSignRadioButton", AbstractButton.class).setSelected(true));
        click("verifButton");
        ReportForm report = (ReportForm) Ui.await("ReportForm");
        // The report's browser fills in its HTML some time after the window appears. This polls up
        // to 100 times at 100 ms, about ten seconds, until content is there.
        for (int i = 0; i < 100 && Ui.field(report, "webBrowser", chrriis.dj.nativeswing.swtimpl.components.JWebBrowser.class).getHTMLContent() == null; i++) {
            Thread.sleep(100);
        }
        assertTrue(Ui.field(report, "webBrowser", chrriis.dj.nativeswing.swtimpl.components.JWebBrowser.class).getHTMLContent().contains(signed[0].getName()));
        File extended = new File(home, "umowa-rozszerzona.xades");
        // The old file is deleted so that a non-zero length below can only come from this save.
        extended.delete();
        // Ui.fileToChoose is the file that the next file chooser is answered with.
        Ui.fileToChoose = extended;
        SwingUtilities.invokeLater(() -> Ui.field(report, "saveExtendedSignButton", AbstractButton.class).doClick());
        for (int i = 0; i < 100 && extended.length() == 0; i++) {
            Thread.sleep(100);
        }
        // Two timestamps after extension against one before shows the WER service added one.
        assertEquals(2, validate(extended).getDiagnosticData().getSignatures().get(0).getTimestampList().size(), "extended to T by the WER service");
        // A new OverwriteFileChooser opened with no file is expected to start in the directory
        // last used, here the home directory used by the saves above.
        assertTrue(Files.isSameFile(home.toPath(), new pl.com.dorlalor.secapp.utils.OverwriteFileChooser().getCurrentDirectory().toPath()),
                "a chooser with no file opens in the directory last seen");
        File pdf = new File(home, "raport.pdf");
        pdf.delete();
        Ui.fileToChoose = pdf;
        SwingUtilities.invokeLater(() -> Ui.field(report, "savePDFButton", AbstractButton.class).doClick());
        Ui.awaitMessage("File saved");
        // Reading as ISO-8859-1 decodes every byte, so the %PDF header can be checked on binary
        // content.
        assertTrue(Files.readString(pdf.toPath(), StandardCharsets.ISO_8859_1).startsWith("%PDF"), "the service's PDF report");
        SwingUtilities.invokeAndWait(report::dispose);
    }

    @Test
    void encryptTabEncryptsForTheRecipientFoundAndDecryptTabDecryptsIt() throws Exception {
        File plain = file("tajne.txt", "Tajny wniosek");
        File encrypted = new File(home, "tajne.txt.enc");
        File decrypted = new File(home, "tajne-odszyfrowane.txt");
        // Outputs from an earlier run are removed so the checks see only this run's files.
        encrypted.delete();
        decrypted.delete();
        set("fileToEncryptTextField", plain.getAbsolutePath());
        set("encryptResultFileTextField", encrypted.getAbsolutePath());
        set("surnameTextField", "Kowalski");
        click("encryptButton");
        Ui.awaitMessage("Encrypt success");
        // The encrypted output is XML containing an EncryptedData element.
        assertTrue(Files.readString(encrypted.toPath()).contains("EncryptedData"));

        set("fileToDecryptTextField", encrypted.getAbsolutePath());
        set("decryptResultFileTextField", decrypted.getAbsolutePath());
        click("decryptButton");
        Ui.awaitMessage("Decrypt success");
        assertEquals("Tajny wniosek", Files.readString(decrypted.toPath(), StandardCharsets.UTF_8));
    }

    @Test
    void refusedInputs() throws Exception {
        // With no file on the sign list the click is answered with "Files required".
        click("signingButton");
        Ui.awaitMessage("Files required");
        set("surnameTextField", "");
        set("fileToEncryptTextField", file("a.txt", "a").getAbsolutePath());
        set("encryptResultFileTextField", new File(home, "a.enc").getAbsolutePath());
        click("encryptButton");
        Ui.awaitMessage("Require surname param");
        set("surnameTextField", "Nieznany");
        click("encryptButton");
        Ui.awaitMessage("No certificates found");
    }

    @Test
    void statusTabChangesTheSigningCertificate() throws Exception {
        // The signing alias is cleared first, so the poll below can only succeed once the button
        // has set it again.
        UserConfiguration.getInstance().setCertSignAlias("", null, null, null, null);
        X509CertDetailsPanel panel = field("signCertDetailsPanel", X509CertDetailsPanel.class);
        SwingUtilities.invokeLater(() -> Ui.field(panel, "changeCertButton", AbstractButton.class).doClick());
        // Polls for up to about ten seconds. The store holds one signing certificate, which the
        // change button is expected to pick.
        for (int i = 0; i < 100 && !"podpis".equals(UserConfiguration.getInstance().getCertSignAlias()); i++) {
            Thread.sleep(100);
        }
        assertEquals("podpis", UserConfiguration.getInstance().getCertSignAlias(), "the one signing certificate of the key store");
        // The panel's labels are checked after a short pause, once the alias has changed.
        Thread.sleep(500);
        assertTrue(Ui.field(panel, "subjectValueLabel", javax.swing.JLabel.class).getText().contains("Jan Kowalski"));
    }

    @Test
    void settingsDialogsSaveWhatIsReadBackAtTheNextStart() throws Exception {
        // Each dialog's save is read back through ConfigurationUtils.readAppCfg(null), the
        // configuration the next start would read.
        click("settingsWSTSAButton");
        java.awt.Window settings = Ui.await("SignVerifSettingsDialog");
        // The query suffix makes the address differ from the one given at start, so reading it
        // back proves the save.
        String tsaAddress = tsa.getUrl() + "?druga";
        SwingUtilities.invokeAndWait(() -> Ui.field(settings, "tsaTextField", JTextField.class).setText(tsaAddress));
        SwingUtilities.invokeAndWait(() -> Ui.field(settings, "saveButton", AbstractButton.class).doClick());
        assertEquals(tsaAddress, ConfigurationUtils.readAppCfg(null).TSAAddress);

        click("ldaptSettingsButton");
        java.awt.Window ldap = Ui.await("LDAPSettingsDialog");
        SwingUtilities.invokeAndWait(() -> Ui.field(ldap, "resultLimitTextField", JTextField.class).setText("7"));
        SwingUtilities.invokeAndWait(() -> Ui.field(ldap, "saveButton", AbstractButton.class).doClick());
        assertEquals(7, ConfigurationUtils.readAppCfg(null).ldapLimit);
        // A limit that is not a number raises "Limit format error", and the stored limit stays 7.
        SwingUtilities.invokeAndWait(() -> Ui.field(ldap, "resultLimitTextField", JTextField.class).setText("x"));
        SwingUtilities.invokeAndWait(() -> Ui.field(ldap, "saveButton", AbstractButton.class).doClick());
        Ui.awaitMessage("Limit format error");
        assertEquals(7, ConfigurationUtils.readAppCfg(null).ldapLimit, "a limit that is no number is refused");
    }

    @Test
    void logIsShownFullAndSaved() throws Exception {
        // At the full level trace entries reach the log area. The listener ANDs into a one-element
        // array, which the lambda may change, whether each document edit ran on the event thread.
        SwingUtilities.invokeAndWait(() -> field("logLevelFullRadioButton", AbstractButton.class).setSelected(true));
        boolean[] onEventThread = { true };
        field("logTextArea", javax.swing.JTextArea.class).getDocument().addUndoableEditListener(e -> onEventThread[0] &= SwingUtilities.isEventDispatchThread());
        // The {} placeholder is filled in, so the area shows the formatted text.
        org.slf4j.LoggerFactory.getLogger(AppConsoleTest.class).trace("Wpis {}", "diagnostyczny"); // shown with its values
        // The entry reaches the text area asynchronously, and the half-second pause lets it
        // arrive.
        Thread.sleep(500);
        String log = field("logTextArea", javax.swing.JTextArea.class).getText();
        assertTrue(log.contains("Wpis diagnostyczny"), "trace entries shown at the full level");
        assertTrue(onEventThread[0], "the log is written on the event thread");
        File saved = new File(home, "dziennik.log");
        saved.delete();
        // The save dialog is answered with this file, deleted first so an older log cannot pass
        // the check.
        Ui.fileToChoose = saved;
        click("saveLogButton");
        Ui.awaitMessage("Log save success");
        // the file is closed once the success message is answered
        for (int i = 0; i < 50 && !Files.readString(saved.toPath(), StandardCharsets.UTF_8).contains("Wpis diagnostyczny"); i++) {
            Thread.sleep(100);
        }
        assertTrue(Files.readString(saved.toPath(), StandardCharsets.UTF_8).contains("Wpis diagnostyczny"));
    }

    @Test
    void fontSizeAndLanguage() throws Exception {
        // A KEY_PRESSED Enter event is dispatched to the button, and it is expected to choose the
        // large size as a click would.
        ChangeFontSizeButton large = field("buttonChangeFontSizeLarge", ChangeFontSizeButton.class);
        SwingUtilities.invokeAndWait(() -> large.dispatchEvent(new java.awt.event.KeyEvent(large, java.awt.event.KeyEvent.KEY_PRESSED,
                System.currentTimeMillis(), 0, java.awt.event.KeyEvent.VK_ENTER, '\n')));
        assertEquals(ChangeFontSizeButton.FontSize.LARGE, ChangeFontSizeButton.getCurrentlyChosenFontSize());

        AppConsole before = window;
        // Whichever language is not current is selected, so a switch always happens.
        SwingUtilities.invokeAndWait(() -> field("languageComboBox", JComboBox.class).setSelectedItem(
                UserConfiguration.getInstance().getLastLanguage() == UserConfiguration.Language.EN ? "PL" : "EN"));
        // Polls for up to about ten seconds until getAppForm returns a different window object.
        for (int i = 0; i < 100 && WebSocketServerInstance.getAppForm() == before; i++) {
            Thread.sleep(100);
        }
        assertNotSame(before, WebSocketServerInstance.getAppForm(), "the window is built again in the new language");
        // Later tests must work on the rebuilt window, so the shared field is updated.
        window = (AppConsole) WebSocketServerInstance.getAppForm();
    }

    @Test
    void autodiagnoseChecksPortsAndSigningAndShowsTheResult() throws Exception {
        // The result window's text must contain "Positive". The whole text is given as the failure
        // message.
        click("autodiagnoseButton");
        java.awt.Window result = Ui.await("AutodiagnoseResult");
        Thread.sleep(500);
        String text = Ui.field(result, "autodiagnoseResultTextPane", javax.swing.JTextPane.class).getText();
        assertTrue(text.contains("Positive"), text);
        SwingUtilities.invokeAndWait(result::dispose);
    }
}
