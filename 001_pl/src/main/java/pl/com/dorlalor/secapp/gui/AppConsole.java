/*
 * Builds the application's main Swing panel and handles every user action on it: signing a list of
 * files, verifying a signature against a remote service, encrypting for a recipient looked up over
 * LDAP, and decrypting. Construction first runs initComponents to build the widget tree, then
 * swaps in the sign-list model, drag-and-drop, listeners, translations and a text-area log
 * appender. Each long-running action reads its inputs, hands the call to SecurityFactory inside a
 * SwingWorker, and reports through MessageDialog, ErrorForm or JOptionPane. Handlers share the
 * ResourceBundle, the list model of paths to sign, and a one-shot flag that decides whether a list
 * change may re-pick the signature format. The static registerLogger works with the appender
 * created by the most recent constructor call, and the port and servlet-path setters must run
 * before autodiagnosis starts.
 */
package pl.com.dorlalor.secapp.gui;

import ch.qos.logback.classic.Level;
import com.talronor.security.eclo.ws.wersigncrypt.ws.ExtensionType;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.font.TextAttribute;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.UIManager;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.swing.JSVGCanvas;
import org.apache.batik.util.XMLResourceDescriptor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.svg.SVGDocument;
import pl.com.dorlalor.provider.gui.impl.ChangeFontSizeButton;
import pl.com.dorlalor.provider.impl.UserConfiguration;
import pl.com.dorlalor.secapp.utils.ExistingFileChooser;
import pl.com.dorlalor.secapp.utils.KeystoreHelper;
import pl.com.dorlalor.secapp.websocket.commandArgs.AppConfigType;
import pl.com.dorlalor.utils.ChangeFontUtils;
import pl.com.dorlalor.utils.OsUtils;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Objects;
import java.util.ResourceBundle;
import java.util.concurrent.ExecutionException;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;
import org.apache.commons.io.IOUtils;
import pl.com.dorlalor.eclo.sopel.types.DigestType;
import pl.com.dorlalor.eclo.sopel.types.SignatureType;
import pl.com.dorlalor.eclo.sopel.types.document.DocumentType;
import pl.com.dorlalor.secapp.autodiagnose.helpers.AutodiagnosisException;
import pl.com.dorlalor.secapp.utils.CommonUtils;
import pl.com.dorlalor.secapp.utils.KeyStoreHelperException;
import pl.com.dorlalor.utils.ComponentUtils;
import java.awt.Container;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.IntStream;
import javafx.util.Pair;
import javax.swing.DefaultListModel;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileFilter;
import pl.com.dorlalor.eclo.sopel.types.SopelEncType;
import pl.com.dorlalor.eclo.sopel.types.document.FileDocument;
import pl.com.dorlalor.secapp.autodiagnose.ConnectionTests;
import pl.com.dorlalor.secapp.autodiagnose.CryptoTests;
import pl.com.dorlalor.secapp.security.SecurityFactory;
import pl.com.dorlalor.secapp.utils.ConfigurationUtils;
import pl.com.dorlalor.secapp.utils.FileChooserFilter;
import pl.com.dorlalor.secapp.utils.ResultUtils;
import pl.com.dorlalor.secapp.utils.SignerHelper;
import pl.com.dorlalor.secapp.websocket.WebSocketServerInstance;
import chrriis.dj.nativeswing.swtimpl.NativeInterface;
import com.talronor.security.eclo.ws.wersigncrypt.ws.EnhancedVerificationResultWithCertInfo;
import com.talronor.security.eclo.ws.wersigncrypt.ws.ReportData;
import com.talronor.security.eclo.ws.wersigncrypt.ws.SopelStatus;
import pl.com.dorlalor.secapp.beans.AppSettingsBean;
import pl.com.dorlalor.secapp.types.VerificationReportType;
import pl.com.dorlalor.secapp.utils.VerificationUtils;
import com.jgoodies.forms.factories.CC;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.SizeAndTimeBasedRollingPolicy;
import ch.qos.logback.core.util.FileSize;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.MessageFormat;
import java.util.function.Consumer;
import java.util.stream.Stream;
import javax.swing.text.DefaultCaret;
import pl.com.dorlalor.secapp.utils.LoggerException;
import pl.com.dorlalor.secapp.utils.LoggerNameFilter;
import pl.com.dorlalor.utils.StringUtils;

/**
 * Main application panel: a status header at the top, a footer with font-size, language and close
 * controls, and five tabs for status, sign, verify, encrypt and decrypt. Every widget is a field
 * so event handlers can read and change it, and initComponents creates and wires all of them. In
 * FormLayout specs, the indexes passed to CC.xy and CC.xywh are 1-based and count gap columns and
 * rows such as $lcgap, so content usually sits at odd indexes.
 * <p>
 * Console panel with server, signing, verification, encryption and decryption tabs. The
 * radio-button handlers below keep the signature format, packaging and base64 controls consistent
 * with each other.
 * <p>
 * Panel holding the verify, encrypt and decrypt forms. Each action checks its input on the event
 * thread and aborts before anything is disabled. It then disables its panels, runs the work in a
 * SwingWorker and re-enables them in that worker's finally block.
 */
public class AppConsole extends javax.swing.JPanel {

    /**
     * Footer label that holds the product name and version; it keeps the placeholder "text" until
     * setApplicationNameVersion is called.
     */
    private javax.swing.JLabel applicationNameLabel;
    /**
     * Holds the language codes from lang, so index 0 is EN and index 1 is PL; setLanguage relies
     * on that order, and the item listener set up in initComponents saves the choice once the
     * constructor sets enableActionChangeLanguage.
     */
    private javax.swing.JComboBox languageComboBox;
    /**
     * Its action listener only forwards to onCloseListener, so the button does nothing until an
     * owner registers a listener.
     */
    private javax.swing.JButton closeButton;

    /**
     * Shows the key provider kind (CSP, PKCS#11, JKS or a not-selected message);
     * refreshDeviceCrtInfo rewrites it on every certificate refresh.
     */
    private javax.swing.JLabel keyDeviceValueLabel;
    /**
     * Caption for the provider location; it is blanked for CSP and for the not-selected case,
     * where there is no path to show.
     */
    private javax.swing.JLabel keyMediaLocationLabel;
    private javax.swing.JLabel keyMediaLocationValueLabel;
    /**
     * Detail panel for the signing certificate; its change-click listener opens the keystore
     * selector for KeystoreHelper.CrtType.SIGNING.
     */
    private X509CertDetailsPanel signCertDetailsPanel;
    private X509CertDetailsPanel encCertDetailsPanel;
    /**
     * The two log-level radios share buttonGroup2, and selecting one sets the text-area appender
     * to INFO or TRACE.
     */
    private javax.swing.JRadioButton logLevelSimpleRadioButton;
    private javax.swing.JRadioButton logLevelFullRadioButton;
    /**
     * Starts autodiagnosis; it is disabled while a run is active and is never enabled when the
     * console type is AppConfigType.DESKTOP.
     */
    private javax.swing.JButton autodiagnoseButton;
    private javax.swing.JButton saveLogButton;
    /**
     * Target of the static textAreaAppender and the source text that writeLogToFile saves; it is
     * read-only for the user.
     */
    private javax.swing.JTextArea logTextArea;
    /**
     * Raw JList whose model is replaced by fileToSignListModel right after initComponents, so code
     * must use the model field to read or change entries.
     */
    private javax.swing.JList fileToSignList;
    /**
     * Enabled by the list-selection listener only while at least one entry is selected.
     */
    private javax.swing.JButton removeFileToSignButton;
    /**
     * The five outer format radios plus invisibleRadioButton share signFormGroup, so at most one
     * of them is selected at a time.
     */
    private javax.swing.JRadioButton xadesRadioButton;
    private javax.swing.JRadioButton cadesRadioButton;
    private javax.swing.JRadioButton padesRadioButton;
    private javax.swing.JRadioButton xadesAsicRadioButton;
    private javax.swing.JRadioButton envelopedRadioButton;
    /**
     * Filled in the constructor with "BES" and "T"; choosing "T" makes signing require a
     * configured TSA address.
     */
    private javax.swing.JComboBox levelSignComboBox;
    /**
     * Starts selected; while selected, the format is chosen per file at signing time and
     * signParamsPanel stays disabled.
     */
    private javax.swing.JCheckBox checkBoxUseSuggestedSignFormats;
    /**
     * Offers ExtensionType.T and ExtensionType.A and is enabled only while extendSignRadioButton
     * is ticked; getExtendedForm reads it.
     */
    private javax.swing.JComboBox extendTypeComboBox;
    /**
     * Default encryption key size; the constructor and clearEncryptButtonActionPerformed both
     * select it.
     */
    private javax.swing.JRadioButton aes128RadioButton;

    /**
     * Parsed from the constructor argument by setApplicationType; stays null when the string
     * matches no constant, which leaves autodiagnoseButton enabled.
     */
    AppConfigType type;

    /**
     * Static logger shared by all instances; messages reach the log text area and the rolling file
     * once registerLogger has attached the appenders.
     */
    static Logger dialogLog = LoggerFactory.getLogger(AppConsole.class.getName());

    /**
     * Order must match the indexes used in setLanguage: entry 0 is EN, entry 1 is PL.
     */
    String[] lang = {"EN", "PL"};
    /**
     * Public and static, so setHelpLink on any instance changes the target for all consoles; the
     * help button reads it at click time.
     */
    public static String helpURI = "http://www.vendor.example";

    /**
     * Callback for the footer close button; the console itself never closes a window.
     */
    public static interface OnCloseListener {

        public void actionClose();
    }

    /**
     * Callback run after a new language has been stored in UserConfiguration and the default
     * Locale changed; its single method is named actionClose.
     */
    public static interface OnChangeLanguageListener {

        public void actionClose();
    }

    /**
     * Each constant selects a bundle text and a foreground colour in
     * upadateConnectionStatusTextArea; UNKNOWN is served by that switch's default branch.
     */
    public static enum ConnectionStatus {
        CONNECTED, DISCONNECTED, DESKTOP, UNKNOWN
    }

    /**
     * One-shot switch: signing sets it to false just before removing a signed path, so that
     * removal does not re-pick the format; changeSignFormatConfigurationIfExpected sets it back to
     * true.
     */
    private boolean isSignFormatConfigurationChangeExpectedFlag = true;

    /**
     * Runs on every change to fileToSignListModel. While the suggestion checkbox is selected it
     * returns before touching the flag, so a false flag stays false until the next list event that
     * arrives with the checkbox cleared. Example: checkbox cleared, flag false, a signed file is
     * removed; no re-pick happens and the flag returns to true.
     */
    private void changeSignFormatConfigurationIfExpected() {
        if (checkBoxUseSuggestedSignFormats.isSelected()) {
            return;
        }

        if (isSignFormatConfigurationChangeExpectedFlag) {
            changeDefaultSignatureAlgorithm();
        }
        isSignFormatConfigurationChangeExpectedFlag = true; // restoring flag to default value - default configuration may be changed every time (from outside and from inside) except when checkbox is changed

    }

    /**
     * @return true if the mouse is currently inside the bounds of given component
     */
    public static boolean isMouseWithinComponent(Component c) {
        // Reads the pointer in screen coordinates; the font-size buttons use this so that their
        // action listener acts only for a pointer-driven press.
        java.awt.Point mousePos = java.awt.MouseInfo.getPointerInfo().getLocation();
        java.awt.Rectangle bounds = c.getBounds();
        // getBounds is relative to the parent, so the origin is moved to the on-screen location
        // before comparing; getLocationOnScreen throws IllegalComponentStateException if the
        // component is not showing.
        bounds.setLocation(c.getLocationOnScreen());
        return bounds.contains(mousePos);
    }

    /**
     * Directory remembered between multi-file browse dialogs; existingMultipleFilesChoose receives
     * it and returns the directory to start from next time.
     */
    private String currentDirectoryPath = null;

    /**
     * These three flags are set by the hide methods: the sign and encryption flags stop
     * refreshSelectedCertsControls from filling removed panels, and the verification flag is
     * passed to SignVerifSettingsDialog.
     */
    private Boolean hideSignCertTab = false;
    private Boolean hideEncCertTab = false;
    private Boolean hideVerifCertTab = false;

    /**
     * Translation bundle loaded by translateJavaWindow; it is null until then, which is why
     * initComponents loads its own local copy.
     */
    private java.util.ResourceBundle bundle;
    /**
     * Kept false while the constructor fills and preselects the language combo, so those
     * programmatic item events neither save the configuration nor call onChangeLanguage.
     */
    private Boolean enableActionChangeLanguage = false;

    /**
     * Both listeners are optional; each call site checks for null before invoking.
     */
    private OnCloseListener onCloseListener;
    private OnChangeLanguageListener onChangeLanguage;

    /**
     * Last status passed to setConnectionStatus; the constructor sets it to DISCONNECTED through
     * that setter so the text area matches.
     */
    private ConnectionStatus connectionStatus = ConnectionStatus.DISCONNECTED;

    /**
     * Static, so each new AppConsole replaces it with an appender bound to its own log area;
     * registerLogger must run after at least one construction or it dereferences null.
     */
    private static JTextAreaAppender textAreaAppender;

    /**
     * Set to an empty string after a signing run in which every file succeeded.
     */
    private String AutoFillsignedFileTextField;

    /**
     * Kept so that pressing the LDAP settings button again while the dialog is visible does not
     * open a second one.
     */
    LDAPSettingsDialog ldapDlg = null;

    /**
     * Holds the Standard, Large and Largest buttons in that order; it is null until
     * setFontButtonsListenersAndParameters runs during construction.
     */
    private List<ChangeFontSizeButton> fontSizeButtonList = null;

    /**
     * Replaces any earlier listener; passing null disables the close button's effect.
     */
    public void setOnCloseListener(OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    public void setOnChangeLanguage(OnChangeLanguageListener onChangeLanguage) {
        this.onChangeLanguage = onChangeLanguage;
    }

    /**
     * Fills the key-device labels from the provider type stored in UserConfiguration: PKCS#11
     * shows the library path and JKS shows the keystore file, while CSP and unset show no
     * location. It needs bundle to be loaded.
     */
    private void refreshDeviceCrtInfo() {

        UserConfiguration cfg = UserConfiguration.getInstance();

        // Switching on an enum throws NullPointerException if getSelectedType returns null, so the
        // configuration must always hold a type.
        switch (cfg.getSelectedType()) {
            case PROVIDER_TYPE_CSP:
                keyDeviceValueLabel.setText("CSP");
                keyMediaLocationLabel.setText("");
                keyMediaLocationValueLabel.setText("");
                break;

            case PROVIDER_TYPE_PKCS11:
                keyDeviceValueLabel.setText("PKCS#11");
                keyMediaLocationLabel.setText(bundle.getString("ServerStatusForm.PKCS11DLLPath"));
                keyMediaLocationValueLabel.setText(cfg.getPkcs11Path());
                break;

            case PROVIDER_TYPE_JKS:
                keyDeviceValueLabel.setText("JKS");
                keyMediaLocationLabel.setText(bundle.getString("ServerStatusForm.JKSFileLabel"));
                keyMediaLocationValueLabel.setText(cfg.getJksFilePath());
                break;

            default:
                keyDeviceValueLabel.setText(bundle.getString("ServerStatusForm.KeyLocationNOtSelected"));
                keyMediaLocationLabel.setText("");
                keyMediaLocationValueLabel.setText("");
                break;
        }

    }


    /**
     * Stores the status and repaints the header text; it reads bundle, so it works only after
     * translateJavaWindow has run.
     */
    public void setConnectionStatus(ConnectionStatus connectionStatus) {
        this.connectionStatus = connectionStatus;
        upadateConnectionStatusTextArea(connectionStatus);
    }

    public ConnectionStatus getConnectionStatus() {
        return this.connectionStatus;
    }

    /**
     * Maps the status to a translated text and a fixed RGB colour, then writes both to the
     * read-only header area.
     */
    private void upadateConnectionStatusTextArea(ConnectionStatus connectionStatus) {
        String connectionStatusTxt;
        java.awt.Color foregroundColor;
        switch (connectionStatus) {
            case CONNECTED:
                connectionStatusTxt = bundle.getString("ServerStatusForm.connectionStatus.connected");
                foregroundColor = new java.awt.Color(0, 95, 27);
                break;
            case DISCONNECTED:
                connectionStatusTxt = bundle.getString("ServerStatusForm.connectionStatus.disconnected");
                foregroundColor = new java.awt.Color(227, 24, 55);
                break;
            case DESKTOP:
                connectionStatusTxt = bundle.getString("ServerStatusForm.connectionStatus.desktop");
                foregroundColor = new java.awt.Color(255, 128, 0);
                break;
            // Reached for UNKNOWN, the only constant without its own case.
            default:
                connectionStatusTxt = bundle.getString("ServerStatusForm.connectionStatus.unknown");
                foregroundColor = java.awt.Color.blue;
                break;
        }
        connectionStatusTextArea.setText(connectionStatusTxt);
        connectionStatusTextArea.setForeground(foregroundColor);
    }

    /**
     * Writes the given text as-is to the footer label.
     */
    public void setApplicationNameVersion(String nameVersion) {
        applicationNameLabel.setText(nameVersion);
    }

    /**
     * Only the exact upper-case strings "PL" and "EN" are matched; every other value, for example
     * "en" or a locale string with a country part, selects index 1 (PL). Each index change fires
     * the combo's item listener, which is harmless only while enableActionChangeLanguage is false.
     */
    public void setLanguage(String language) {
        switch (language) {
            case "PL":
                languageComboBox.setSelectedIndex(1);
                break;

            case "EN":
                languageComboBox.setSelectedIndex(0);
                break;

            default:
                languageComboBox.setSelectedIndex(1);
                break;
        }

    }

    /**
     * Picks the outer format radio for one path from its extension, ignoring case. Example:
     * "report.PDF" gives extension "PDF", lower-cased to "pdf", so PAdES is selected; "notes" with
     * no extension gives "" and falls to CAdES.
     */
    private void suggestFileFormatForSpecificFile(String filepath) {
        // FilenameUtils.getExtension returns the text after the last dot of the file name, or an
        // empty string when there is none.
        String fileExtension = org.apache.commons.io.FilenameUtils.getExtension(filepath);
        switch (fileExtension.toLowerCase()) { // auto select the signature type depending on the file extension
            case "xml":
                xadesRadioButton.setSelected(true);
                break;
            case "pdf":
                padesRadioButton.setSelected(true);
                break;
            default:
                cadesRadioButton.setSelected(true);
                break;
        }
    }

    /**
     * Chooses one format for the whole list: XAdES when every entry is xml, PAdES when every entry
     * is pdf, and CAdES otherwise. Example: [a.xml, b.xml] sets only xmlFileAbsent, giving XAdES;
     * [a.xml, b.pdf] sets two flags, giving CAdES.
     */
    private void changeDefaultSignatureAlgorithm() {
        if (fileToSignListModel.isEmpty()) {
            return; // in case of empty list, ignore this call
        }

        // AtomicBoolean is used because the lambda below may only capture effectively final
        // locals; each flag turns true when an entry of that kind is seen.
        java.util.concurrent.atomic.AtomicBoolean pdfFileAbsent = new java.util.concurrent.atomic.AtomicBoolean(false);
        java.util.concurrent.atomic.AtomicBoolean xmlFileAbsent = new java.util.concurrent.atomic.AtomicBoolean(false);
        java.util.concurrent.atomic.AtomicBoolean otherFileAbsent = new java.util.concurrent.atomic.AtomicBoolean(false);

        java.util.stream.IntStream.range(0, fileToSignListModel.size()).forEachOrdered(i -> { // check the list of signed files, what extensions they have
            String fileExtension = org.apache.commons.io.FilenameUtils.getExtension(fileToSignListModel.getElementAt(i));
            switch (fileExtension.toLowerCase()) {
                case "xml":
                    xmlFileAbsent.set(true);
                    break;
                case "pdf":
                    pdfFileAbsent.set(true);
                    break;
                default:
                    otherFileAbsent.set(true);
                    break;
            }
        });

        if (xmlFileAbsent.get() && !pdfFileAbsent.get() && !otherFileAbsent.get()) {    // all the files have xml extension
            xadesRadioButton.setSelected(true);
        } else if (!xmlFileAbsent.get() && pdfFileAbsent.get() && !otherFileAbsent.get()) { // all signed files are pdf 
            padesRadioButton.setSelected(true);
        } else {
            cadesRadioButton.setSelected(true); // in other cases use CAdES
        }
    }

    /**
     * Construction helper whose order matters: initComponents must create the widgets first, then
     * the real list model, its listeners and the drop handler are attached, and the font buttons
     * are wired last.
     */
    private void initCustomListAndComponents() {
        initComponents();

        // Created only after initComponents, so no code that runs inside initComponents may touch
        // this model.
        fileToSignListModel = new javax.swing.DefaultListModel<>();
        // Every add, remove or content change goes through
        // changeSignFormatConfigurationIfExpected; a drop of three new files therefore fires three
        // intervalAdded events and can re-pick the format three times.
        fileToSignListModel.addListDataListener(new ListDataListener() {
            @Override
            public void intervalAdded(ListDataEvent e) {
                changeSignFormatConfigurationIfExpected();
            }

            @Override
            public void intervalRemoved(ListDataEvent e) {
                changeSignFormatConfigurationIfExpected();
            }

            @Override
            public void contentsChanged(ListDataEvent e) {
                changeSignFormatConfigurationIfExpected();
            }
        });
        // Replaces the default model that initComponents left on the JList.
        fileToSignList.setModel(fileToSignListModel);

        // Sets only the drop-line style; importData always appends at the end, whatever the drop
        // position.
        fileToSignList.setDropMode(javax.swing.DropMode.INSERT);
        // Keeps the remove button in step with the selection; an empty selection disables it.
        fileToSignList.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                removeFileToSignButton.setEnabled(!fileToSignList.isSelectionEmpty());
            }
        });
        
        // Accepts only file-list transfers, such as files dragged from a file manager; other
        // flavours are refused in canImport.
        fileToSignList.setTransferHandler(new TransferHandler() {
            @Override
            public boolean canImport(TransferHandler.TransferSupport support) {
                return support.isDataFlavorSupported(java.awt.datatransfer.DataFlavor.javaFileListFlavor);
            }

            @Override
            public boolean importData(TransferHandler.TransferSupport support) {
                List<File> droppedFiles;
                try {
                    // The javaFileListFlavor data is a java.util.List of File, which justifies
                    // this unchecked cast.
                    droppedFiles = (List<File>) support.getTransferable().getTransferData(java.awt.datatransfer.DataFlavor.javaFileListFlavor);
                    // Entries are compared by absolute path, so dropping a file already in the
                    // list is skipped while new ones are appended in drop order.
                    droppedFiles.stream().filter((f) -> !(fileToSignListModel.contains(f.getAbsolutePath()))).forEach((f) -> {
                            fileToSignListModel.addElement(f.getAbsolutePath());
                        });
                    // Returns true even when every dropped file was already listed and nothing was
                    // added.
                    return true;
                } catch (java.awt.datatransfer.UnsupportedFlavorException | java.io.IOException e) {
                    // A flavour or I/O failure reports the drop as rejected and leaves the list
                    // unchanged.
                    return false;
                }
            }

        });

        // Runs last because it needs the font buttons created by initComponents.
        setFontButtonsListenersAndParameters();

    }

    /**
     * Creates new form AppConsole
     */
    public AppConsole(String appletType) {
        // Runs before initComponents so that type is set before the end of the constructor checks
        // it for DESKTOP.
        setApplicationType(appletType);

        // Builds all widgets and the sign-list model; every line below assumes these fields are
        // non-null.
        initCustomListAndComponents();

        // changing colors to make them more restrained
        java.util.List<String> keys = Collections.list(UIManager.getDefaults().keys()).stream().map(Object::toString).filter(s -> s.contains("disabled")).collect(Collectors.toList());
        // Changes global UIManager defaults whose key contains "disabled": keys with "Text" but
        // not "TextField", and any key with "Foreground", get the same grey. Example: a key such
        // as "Label.disabledForeground" matches through "Foreground", and a key such as
        // "TextField.disabledBackground" matches neither test.
        for (String k : keys) {
            if ((k.contains("Text") && !k.contains("TextField")) || k.contains("Foreground")) {
                UIManager.put(k, new java.awt.Color(0x5a5a5a));
            }
        }
        // Set apart from the loop because its key does not contain "disabled".
        UIManager.put("TextField.inactiveForeground", new java.awt.Color(0x5a5a5a));
        // Components already built keep their old UI delegates until this refresh, so the new
        // defaults would otherwise apply only to widgets created later.
        SwingUtilities.updateComponentTreeUI(this);

        // Renders the header image from the classpath resource "icon.svg"; any failure while
        // loading or parsing is swallowed, leaving the canvas without a document.
        JSVGCanvas svg = new JSVGCanvas();
        try {
            InputStream resource = getClass().getClassLoader().getResourceAsStream("icon.svg");
            String parser = XMLResourceDescriptor.getXMLParserClassName();
            SAXSVGDocumentFactory f = new SAXSVGDocumentFactory(parser);
            // The SVG document is parsed directly from the resource stream, with the first
            // argument supplying its URI.
            SVGDocument doc = f.createSVGDocument("file://svg", resource);
            svg.setSVGDocument(doc);
        } catch (Exception e) {
        }

        // Interactions are disabled so the image acts as a static logo and cannot be zoomed or
        // panned.
        svg.setVisible(true);
        svg.setSize(new Dimension(250, 60));
        svg.setFocusable(false);
        svg.setDisableInteractions(true);

        // panel8 uses an X-axis BoxLayout with a fixed 200x60 size from initComponents, which
        // bounds the canvas however setSize was called.
        panel8.add(svg);
        panel8.setFocusable(false);
        panel8.setVisible(true);

        ExistingFileChooser fch = new ExistingFileChooser();

        // Loads bundle; the tooltip setup and everything after it read bundle, so this call must
        // stay ahead of them.
        translateJavaWindow();
        setToolTip();

        // A new appender is created for this console's log area and stored in the static field
        // that registerLogger configures.
        textAreaAppender = new JTextAreaAppender();
        textAreaAppender.setTextArea(logTextArea);

        // Fixed font for the log; if the named family is not installed, Java substitutes a logical
        // font.
        Font logFont = new Font("Segoe UI", Font.PLAIN, 12);
        logTextArea.setFont(logFont);

        try {
            URI uri = new URI("http://vendor.example");
        } catch (URISyntaxException ex) {
            ex.printStackTrace();
        }
        // Styles the help button as a hyperlink: blue text, an underline added through font
        // attributes, and no border or filled background.
        helpLinkButton.setForeground(new Color(0, 0, 153));
        Font helpLinkButtonFont = helpLinkButton.getFont();
        Map helpLinkButtonAttributes = helpLinkButtonFont.getAttributes();
        // Font.getAttributes returns a map, so the underline is added to that map and a derived
        // font is built from it.
        helpLinkButtonAttributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        helpLinkButton.setFont(helpLinkButtonFont.deriveFont(helpLinkButtonAttributes));
        helpLinkButton.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        helpLinkButton.setBorderPainted(false);
        helpLinkButton.setOpaque(false);
        helpLinkButton.setContentAreaFilled(false);
        // Default sub-choices: enveloped packaging, the XAdES variant inside ASiC, and AES-128 for
        // encryption.
        envelopedRadioButton.setSelected(true);
        xadesAsicRadioButton.setSelected(true);
        aes128RadioButton.setSelected(true);

        // Selecting XAdES fires docTypeRadioButtonItemStateChanged; the suggestion checkbox is
        // selected at this point, so that handler leaves the packaging enable states alone.
        xadesRadioButton.setSelected(true);
        // Verification extension targets; getExtendedForm falls back to BES when extension is not
        // ticked.
        extendTypeComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(new ExtensionType[]{ExtensionType.T, ExtensionType.A}));
        // Signature level choices read by getSignatureLevel; "T" needs a TSA address at signing
        // time.
        levelSignComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"BES", "T"}));

        // The first item added to an empty combo becomes selected and fires an item event, which
        // is ignored because enableActionChangeLanguage is still false.
        for (String l : lang) {
            languageComboBox.addItem(l);
        }
        // Passes the JVM default locale string to setLanguage, which accepts only the exact
        // strings "EN" and "PL".
        setLanguage(java.util.Locale.getDefault().toString());
        // From here on, a language change made by the user is saved and reported to
        // onChangeLanguage.
        enableActionChangeLanguage = true;

        // The click listeners are field initialisers, which run before the constructor body, so
        // they are non-null here.
        signCertDetailsPanel.setOnChangeCertClickListener(onSignClickListener);
        encCertDetailsPanel.setOnChangeCertClickListener(onEncryptClickListener);

        // Reads the static helpURI at click time, so a later setHelpLink call takes effect;
        // nothing happens when the Desktop API is unsupported.
        helpLinkButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                if (Desktop.isDesktopSupported()) {
                    try {
                        Desktop.getDesktop().browse(new URI(helpURI));
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    } catch (URISyntaxException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });

        // Closing is delegated entirely to the owner through onCloseListener.
        closeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (onCloseListener != null) {
                    onCloseListener.actionClose();
                }
            }
        });

        // Level changes apply only to the text-area appender, not to the logger or the rolling
        // file appender.
        logLevelSimpleRadioButton.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    textAreaAppender.setLevel(Level.INFO);
                }
            }
        });

        // TRACE lets every event through to the text area, for the most detailed view.
        logLevelFullRadioButton.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    textAreaAppender.setLevel(Level.TRACE);
                }
            }
        });

        // Save-log flow: offers a timestamped default name in the user's home directory, adds
        // ".log" when the chosen name has no extension, then writes the whole text of the log
        // area.
        saveLogButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                final JFileChooser fc = new JFileChooser();
                // The timestamp pattern uses underscores and a hyphen, which are valid in file
                // names on common platforms.
                String date = new java.text.SimpleDateFormat("yyyy_MM_dd-HH_mm_ss").format(new java.util.Date()); // extract current date to use in default name
                String defaultSaveName = System.getProperty("user.home") + "/log" + date; // set default name and path for saving log
                fc.setSelectedFile(new File(defaultSaveName));
                // Filters the dialog to ".log" files; the user can still type any other name.
                FileNameExtensionFilter filter = new FileNameExtensionFilter("xml files (*.log)", "log");
                fc.setFileFilter(filter);

                int returnVal = fc.showSaveDialog(AppConsole.this);

                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    File file = fc.getSelectedFile();
                    // Only a missing extension is fixed: "trace" becomes "trace.log", while
                    // "trace.txt" is kept as typed.
                    if (org.apache.commons.io.FilenameUtils.getExtension(file.getName()).isEmpty()) { // no file extension has been supplied
                        file = new File(file.toString() + ".log"); // add the .log extension
                    }
                    writeLogToFile(file);
                }
            }
        });

        // The simple radio was already selected in initComponents, so this call fires no item
        // event and does not call setLevel.
        logLevelSimpleRadioButton.setSelected(true);
        // Makes the log view follow new lines; see setLogAutoScroll.
        setLogAutoScroll();
        // Goes through the setter so the header text and colour match the stored status.
        setConnectionStatus(ConnectionStatus.DISCONNECTED);
        // The panel is still enabled at this point, so this first toggle disables it and selects
        // XAdES, matching the suggestion checkbox that initComponents selected.
        changeLockStateOfSignFormatConfiguration();

        // On Windows only, a key press with key code 32 opens the language popup.
        if (OsUtils.getOperatingSystmeType() == OsUtils.OSType.Windows) {
            languageComboBox.addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent e) {
                    if (e.getKeyCode() == 32) {
                        languageComboBox.showPopup();
                    }
                }

            });
        }

        // Runs after setToolTip so the accessible descriptions extend the tooltips already set.
        setAccessibleTooltips();

        // A null type, left by an unknown constructor argument, does not match here, so the button
        // stays enabled.
        if (type == AppConfigType.DESKTOP) {
            autodiagnoseButton.setEnabled(false);
        }

    }

    /**
     * Draws the border around the button of the font size that ChangeFontSizeButton currently
     * reports as chosen.
     */
    public void addBorderToCurrentFontSizeButton() {
        ChangeFontUtils.changeCurrentlySelectedButtonBorder(fontSizeButtonList, ChangeFontSizeButton.getCurrentlyChosenFontSize());

    }

    /**
     * Writes the static field, so the new link applies to every console instance.
     */
    public void setHelpLink(String link) {
        helpURI = link;
    }

    /**
     * Refreshes the key-device labels and both certificate panels from UserConfiguration. For each
     * visible tab: with no stored alias the panel is cleared; with an alias and a stored subject
     * the cached details are shown; with an alias but no subject the certificate is read from the
     * keystore.
     */
    public void refreshSelectedCertsControls() {

        UserConfiguration cfg = UserConfiguration.getInstance();

        refreshDeviceCrtInfo();

        // sign cert info
        if (!hideSignCertTab) {
            // An alias that is null or empty means no signing certificate is selected.
            if ((cfg.getCertSignAlias() != null) && (cfg.getCertSignAlias().length() > 0)) {

                String certTabDetails = bundle.getString("ServerStatusForm.signCertDetailsTitle");

                // A stored subject lets the panel be filled from configuration without opening the
                // keystore.
                if ((cfg.getCertSignSubject() != null) && (cfg.getCertSignSubject().length() > 0)) {
                    signCertDetailsPanel.setCertificateDetails(cfg.getCertSignSubject(), cfg.getCertSignIssuer(), cfg.getCertSignSN(), cfg.getCertSignValidTo());

                } else {
                    // Falls back to the keystore, which also stores the certificate's details in
                    // the configuration for the next refresh.
                    readCrtData(KeystoreHelper.CrtType.SIGNING, cfg.getCertSignAlias(), signCertDetailsPanel);
                }
            } else {
                signCertDetailsPanel.clear();
            }
        }

        // encryption cert info
        if (!hideEncCertTab) {
            // Same alias, subject and keystore sequence as for signing, using the encryption
            // certificate fields.
            if ((cfg.getCertEncAlias() != null) && (cfg.getCertEncAlias().length() > 0)) {

                String certTabDetails = bundle.getString("ServerStatusForm.signEncryptDetailsTitle");
                if ((cfg.getCertEncSubject() != null) && (cfg.getCertEncSubject().length() > 0)) {
                    encCertDetailsPanel.setCertificateDetails(cfg.getCertEncSubject(), cfg.getCertEncIssuer(), cfg.getCertEncSN(), cfg.getCertEncValidTo());
                } else {
                    readCrtData(KeystoreHelper.CrtType.ENCRYPT, cfg.getCertEncAlias(), encCertDetailsPanel);
                }
            } else {
                encCertDetailsPanel.clear();
            }
        }

    }

    /**
     * Loads a certificate by alias, shows it, and saves its details into the configuration for
     * crtType. Any exception is logged with the certificate kind and clears the panel instead of
     * propagating.
     */
    private void readCrtData(final KeystoreHelper.CrtType crtType, final String crtAlias, final X509CertDetailsPanel crtPanel) {
        try {

            X509Certificate crt = KeystoreHelper.getCertificate(crtAlias);
            // Called before the null check, so the panel receives whatever the lookup returned,
            // null included.
            crtPanel.setCertificateDetails(crt);

            // Only a certificate that was found is written back to the configuration.
            if (crt != null) {
                KeystoreHelper.saveSelectedCertInfoInConfig(crtType, crt);
            }

        } catch (Exception e) {
            if (crtType == KeystoreHelper.CrtType.ENCRYPT) {
                dialogLog.error("Exception search encrypt certificate: " + e.getMessage());
            } else {
                dialogLog.error("Exception search signature certificate: " + e.getMessage());
            }
            crtPanel.clear();
        }
    }

    /**
     * Field initialiser, so the listener exists before the constructor body attaches it to
     * signCertDetailsPanel.
     */
    private X509CertDetailsPanel.OnChangeCertClickListener onSignClickListener = new X509CertDetailsPanel.OnChangeCertClickListener() {
        @Override
        public void action() {
            selectCertificate(KeystoreHelper.CrtType.SIGNING);
        }
    };

    /**
     * Same as above for the encryption certificate panel.
     */
    private X509CertDetailsPanel.OnChangeCertClickListener onEncryptClickListener = new X509CertDetailsPanel.OnChangeCertClickListener() {
        @Override
        public void action() {
            selectCertificate(KeystoreHelper.CrtType.ENCRYPT);
        }
    };
    /**
     * Model of the sign list; it holds absolute path strings, and every mutation triggers
     * changeSignFormatConfigurationIfExpected through its data listener.
     */
    private javax.swing.DefaultListModel<String> fileToSignListModel;
    //<editor-fold desc="Variable declarations">
    //<editor-fold defaultstate="collapsed" desc="Variables">
    private javax.swing.JPanel titlePanel;
    private javax.swing.JPanel connectionStatusPanel;
    /**
     * Hosts the SVG canvas added by the constructor.
     */
    private javax.swing.JPanel panel8;
    private javax.swing.JPanel hSpacer21;
    private javax.swing.JPanel hSpacer11;
    private javax.swing.JLabel connectionStatusLabel;
    private javax.swing.JTextArea connectionStatusTextArea;
    private javax.swing.JSeparator separator6;
    private javax.swing.JButton helpLinkButton;

    private JPanel hSpacer22;
    /**
     * Built with a spinner icon and kept hidden.
     */
    private JLabel waitingLabel;
    private JPanel footerPanel;
    private JPanel footerRightPanel;
    private JPanel panel5;
    private ChangeFontSizeButton buttonChangeFontSizeStandard;
    private ChangeFontSizeButton buttonChangeFontSizeLarge;
    private ChangeFontSizeButton buttonChangeFontSizeLargest;
    private JPanel tabPanel;
    private JTabbedPane controlTabPanel;
    private JPanel serverTab;
    private JPanel dataPanel;
    private JScrollPane panel1;
    private JPanel configPanel;
    private JPanel vSpacer6;
    private JPanel keyTypePanel;
    private JLabel keyDeviceLabel;
    private JTabbedPane userCertsTabsPanel;
    private JPanel signCertTab;
    private JPanel encCertTab;
    private JSeparator separator3;
    private JPanel logLevePanel;
    private JLabel logLevelLabel;
    private JPanel panel4;
    private JPanel hSpacer9;
    private JCheckBox checkBoxScaling;
    private JRadioButton radioButtonScaling;
    /**
     * Shown and enabled only while an autodiagnosis run is active; its mouse listener starts the
     * cancel worker.
     */
    private JButton cancelAutodiagnosisButton;
    private JPanel hSpacer1;
    private JScrollPane logScrollPanel;
    private JPanel hSpacer2;
    private JPanel vSpacer3;
    private JScrollPane signScrollTab;
    private JPanel signTab;
    private JPanel signControlsPanel;
    private JPanel hSpacer3;
    private JPanel vSpacer1;
    private JPanel hSpacer4;
    private JPanel signFileGrupPanel;
    private JPanel signFilePanel;
    private JLabel signOfflineLabel2;
    private JScrollPane scrollPane1;
    private JPanel panel7;
    private JPanel vSpacer11;
    private JButton browseFileToSignButton;
    private JPanel vSpacer7;
    private JPanel vSpacer10;
    private JButton browseSignedFileButton;
    private JLabel resultFileLabel;
    /**
     * Target directory for signed files; an empty value is passed on to createSaveFilepath and
     * signFile as-is.
     */
    private JTextField signedFilesDirectoryTextField;
    private JPanel signParamsGroup;
    private JPanel signParamsPanel;
    private JLabel SignFormatLabel;
    private JPanel signTypePanel;
    private JRadioButton asicSRadioButton;
    private JRadioButton asicERadioButton;
    private JLabel asicFormatLabel;
    private JPanel asicSignTypePanel;
    private JRadioButton cadesAsicRadioButton;
    private JLabel hashAlgorithmLabel;
    private JPanel panel3;
    private JRadioButton sha256RadioButton;
    private JRadioButton sha512RadioButton;
    private JLabel packagingLabel;
    private JPanel packagingPanel;
    private JRadioButton envelopingRadioButton;
    private JRadioButton detachedRadioButton;
    private JPanel hSpacer10;
    private JCheckBox base64EnodingCheckBox;
    private JLabel levelLabel;
    private JPanel vSpacer8;
    private JButton signingButton;
    private JPanel signButtonPanel;
    private JButton clearButton;
    private JButton settingsWSTSAButton;
    private JPanel verifTab;
    private JScrollPane panel6;
    private JPanel verifControlPanel;
    private JPanel hSpacer6;
    private JPanel vSpacer2;
    private JPanel hSpacer7;
    private JPanel verifParamGroupPanel;
    private JPanel verifFilesCotrolsPanel;
    private JLabel signFileLabel;
    private JPanel hSpacer16;
    private JTextField fileToVerifTextField;
    private JPanel hSpacer17;
    private JButton browseFileToVerifButton;
    private JPanel detectSIgnatureControlsPanelpanel;
    private JLabel detectedSignTypeLabel;
    private JLabel docTypeToVerifLabel;
    private JLabel oryginalFileLabel;
    //</editor-fold>
    private JTextField oryginalFileTextField;
    private JButton browseOryginalFileButton2;
    private JPanel extendedGroup;
    private JPanel extendsControlsPanel;
    private JCheckBox extendSignRadioButton;
    /**
     * Hidden and placed on the verify tab, yet it belongs to signFormGroup, so selecting it clears
     * whichever sign-format radio was selected.
     */
    private JRadioButton invisibleRadioButton;
    private JButton verifButton;
    private JPanel verifBtnPanel;
    private JButton clearVerifButton;
    private JButton settingsButton;
    private JScrollPane encryptScrollTab;
    private JPanel encryptTab;
    private JPanel hSpacer5;
    private JPanel vSpacer4;
    private JPanel hSpacer8;
    private JPanel encryptFileGrupPanel;
    private JPanel signFilePanel2;
    private JLabel encryptInFileLabel;
    private JPanel hSpacer12;
    private JTextField fileToEncryptTextField;
    private JButton browseFileToEncryptButton;
    private JLabel encryptResultFileLabel;
    private JTextField encryptResultFileTextField;
    private JButton browseResultEncryptFileButton;
    private JLabel label2;
    private JPanel encAlgoControlsPanel;
    private JRadioButton aes192RadioButton2;
    private JRadioButton aes256RadioButton;
    private JPanel recipientsPanel;
    private JPanel panel2;
    private JLabel surNameLabel;
    private JPanel hSpacer13;
    private JTextField surnameTextField;
    private JLabel firstNameLabel;
    private JTextField firstNameTextField;
    private JLabel firstAndLastNameLabel;
    private JTextField firstAndLastNameTextField;
    private JLabel idLabel;
    private JTextField idTextField;
    private JLabel label7;
    private JTextField loginTextField;
    private JLabel emailLabel;
    private JTextField emailTextField;
    private JPanel panel9;
    private JButton encryptButton;
    private JPanel hSpacer20;
    private JPanel vSpacer9;
    private JPanel encryptBtnPanel;
    /**
     * Its state is passed as the last argument of encryptFile; clearing the encrypt form does not
     * reset it.
     */
    private JCheckBox sopelFormatCheckBox;
    private JButton clearEncryptButton;
    private JButton ldaptSettingsButton;
    private JScrollPane decryptScrollTab;
    private JPanel decryptTab;
    private JPanel hSpacer14;
    private JPanel vSpacer5;
    private JPanel hSpacer15;
    private JPanel decryptFileGrupPanel;
    private JPanel decryptFilePanel;
    private JLabel decryptFileLabel;
    private JPanel hSpacer18;
    private JTextField fileToDecryptTextField;
    private JPanel hSpacer19;
    private JButton browseFileToDecryptButton;
    private JLabel decryptResultFileLabel;
    private JTextField decryptResultFileTextField;
    private JButton browseResultDecryptFileButton;
    private JPanel decryptBtnPanel;
    private JButton decryptButton;
    private JButton clearDecryptButton;
    /**
     * Servlet path and ports are unset (null and 0) until the setters run; autodiagnose hands them
     * to the test classes when it builds its worker.
     */
    private String servletPath;
    private int plainPort;
    private int securePort;

    /**
     * Opens the keystore selector for the given kind and refreshes the panels when a certificate
     * is returned. A missing-certificate error shows a message, a user cancel is only logged at
     * debug level, and any other error is logged and shown with its message or, if that is empty,
     * the error code name.
     */
    private void selectCertificate(KeystoreHelper.CrtType crtType) {
        try {
            // The window that owns the parent must be a JFrame, otherwise this cast throws
            // ClassCastException.
            X509Certificate selCert = KeystoreHelper.selectCertificate((JFrame) SwingUtilities.getWindowAncestor(this.getParent()), crtType);
            if (selCert != null) {
                refreshSelectedCertsControls();
            }
        } catch (KeyStoreHelperException e) {
            if (e.getErrCode() == KeystoreHelper.KeyStoreErrCode.CRT_NOT_FOUND) {
                MessageDialog dialog = new MessageDialog(
                        this.getParent(),
                        ComponentUtils.wrapTextToMainWindowWidth(bundle.getString("MainApp.enptystorage")),
                        "");
                dialog.setVisible(true);
            } else {
                KeystoreHelper.KeyStoreErrCode errCode = e.getErrCode();
                // Cancelling the selector is treated as a normal outcome, so no dialog is shown.
                if (errCode != KeystoreHelper.KeyStoreErrCode.CANCELED_BY_USER) {
                    // Example: an error with a null or empty message is reported by its code name
                    // instead.
                    String errorInfo = (e.getMessage() != null && !e.getMessage().isEmpty())
                            ? e.getMessage()
                            : errCode.name();
                    dialogLog.error("exception while changing cert: " + errorInfo);
                    showErrorDialog(bundle.getString("KeyStoreHelper.errorSearchCertificate"), errorInfo);
                } else {
                    dialogLog.debug("Certificate selection canceled by user.");
                }
            }
        }
    }

    /**
     * Sets tooltips and accessible descriptions from bundle, so it must run after
     * translateJavaWindow; the recipient fields and the suggestion checkbox use the bundle's
     * "NoHtml" variants as descriptions.
     */
    private void setToolTip() {
        connectionStatusLabel.setToolTipText(bundle.getString("AppConsole.toolTip.connectionStatus"));
        connectionStatusTextArea.setToolTipText(bundle.getString("AppConsole.toolTip.connectionStatus"));
        saveLogButton.setToolTipText(bundle.getString("AppConsole.toolTip.saveLogButton"));
        logTextArea.setToolTipText(bundle.getString("AppConsole.toolTip.logTextArea"));
        closeButton.setToolTipText(bundle.getString("AppConsole.toolTip.closeButton"));
        languageComboBox.setToolTipText(bundle.getString("AppConsole.toolTip.languageComboBox"));
        helpLinkButton.setToolTipText(bundle.getString("AppConsole.toolTip.helpLinkButton"));
        firstNameTextField.getAccessibleContext().setAccessibleDescription(bundle.getString("EncryptForm.LegendDataCtrlNoHtml"));
        surnameTextField.getAccessibleContext().setAccessibleDescription(bundle.getString("EncryptForm.LegendDataCtrlNoHtml"));
        firstAndLastNameTextField.getAccessibleContext().setAccessibleDescription(bundle.getString("EncryptForm.LegendDataCtrlNoHtml"));
        emailTextField.getAccessibleContext().setAccessibleDescription(bundle.getString("EncryptForm.LegendDataCtrlNoHtml"));
        idTextField.getAccessibleContext().setAccessibleDescription(bundle.getString("EncryptForm.LegendDataCtrlNoHtml"));
        loginTextField.getAccessibleContext().setAccessibleDescription(bundle.getString("EncryptForm.LegendDataCtrlNoHtml"));
        checkBoxUseSuggestedSignFormats.getAccessibleContext().setAccessibleDescription(bundle.getString("ServerStatusForm.checkBoxUseSuggestedSignFormat.toolTip.noHtml"));
    }

    /**
     * Loads the bundle for the default locale at this moment; a later language switch changes
     * Locale.setDefault but not this bundle, so new texts appear only in consoles built
     * afterwards.
     */
    private void translateJavaWindow() {
        bundle = ResourceBundle.getBundle("serverstatusform");
        new ExistingFileChooser();

        // These UIManager keys are global, so every JOptionPane in the application uses the
        // translated button labels from then on.
        UIManager.put("OptionPane.cancelButtonText", bundle.getString("OptionPane.cancelButtonText"));
        UIManager.put("OptionPane.noButtonText", bundle.getString("OptionPane.noButtonText"));
        UIManager.put("OptionPane.yesButtonText", bundle.getString("OptionPane.yesButtonText"));
    }

    /**
     * Overwrites the chosen file with the whole text of the log area.
     */
    private void writeLogToFile(File file) {
        PrintWriter writer = null;
        try {
            // The false flag truncates an existing file instead of appending to it.
            writer = new PrintWriter(new FileWriter(file, false));
            String logs = logTextArea.getText();
            writer.write(logs);
            // PrintWriter keeps write errors to itself instead of throwing, so only a failure to
            // open the file reaches the IOException branch.
            JOptionPane.showMessageDialog(this, ComponentUtils.wrapTextToMainWindowWidth(bundle.getString("ServerStatusForm.logSaveSuccess")));
        } catch (IOException e) {
            MessageDialog dialog = new MessageDialog(
                    this,
                    ComponentUtils.wrapTextToMainWindowWidth(bundle.getString("ServerStatusForm.logSaveError")),
                    bundle.getString("ServerStatusForm.error"));
            dialog.setVisible(true);
        } finally {
            // Closing in finally flushes the buffered text; closeQuietly accepts a null writer
            // when opening failed.
            IOUtils.closeQuietly(writer);
        }
    }

    /**
     * Shows or hides the ASiC inner-format row. Showing it also selects detached packaging, and
     * while the panel is unlocked only detached stays enabled; hiding re-enables all three
     * packaging radios.
     */
    private void showASiCFormatControls(Boolean visible) {
        asicFormatLabel.setVisible(visible);
        asicSignTypePanel.setVisible(visible);
        // When the ASiC row is shown, detached is selected before the other packaging options are
        // disabled.
        if (visible) {
            detachedRadioButton.setSelected(true);
        }
        // While the suggestion checkbox is selected, enable states are left to the panel-wide
        // lock.
        if (!checkBoxUseSuggestedSignFormats.isSelected()) {
            detachedRadioButton.setEnabled(true);
            envelopingRadioButton.setEnabled(!visible);
            envelopedRadioButton.setEnabled(!visible);
        }
    }

    /**
     * Converts the radio state into a DocumentType, testing in the order XAdES, CAdES, PAdES,
     * ASiC-S, ASiC-E. Example: ASiC-E with the CAdES inner radio gives ASiC_E_CAdES.
     */
    private DocumentType getDocumentTypeFormat() {
        DocumentType type = null;
        if (xadesRadioButton.isSelected()) {
            type = DocumentType.XadES;
        } else if (cadesRadioButton.isSelected()) {
            type = DocumentType.CAdES;
        } else if (padesRadioButton.isSelected()) {
            type = DocumentType.PAdEs;
        } else if (asicSRadioButton.isSelected()) {
            if (xadesAsicRadioButton.isSelected()) {
                type = DocumentType.ASiC_XadES;
            } else if (cadesAsicRadioButton.isSelected()) {
                type = DocumentType.ASiC_CAdES;
            }
        } else if (asicERadioButton.isSelected()) {
            if (xadesAsicRadioButton.isSelected()) {
                type = DocumentType.ASiC_E_XadES;
            } else if (cadesAsicRadioButton.isSelected()) {
                type = DocumentType.ASiC_E_CAdES;
            }
        }
        // Null when no outer radio is selected, for example after invisibleRadioButton took the
        // group's selection; callers wrap the result in requireNonNull.
        return type;
    }

    /**
     * Null when none of the three packaging radios is selected.
     */
    private SignatureType getSignatureType() {
        SignatureType type = null;
        if (detachedRadioButton.isSelected()) {
            type = SignatureType.DETACHED;
        } else if (envelopingRadioButton.isSelected()) {
            type = SignatureType.ENVELOPING;
        } else if (envelopedRadioButton.isSelected()) {
            type = SignatureType.ENVELOPED;
        }
        return type;
    }

    /**
     * SHA-256 is preselected in initComponents, so null appears only if both radios end up
     * cleared.
     */
    private DigestType getDigestType() {
        DigestType type = null;
        if (sha256RadioButton.isSelected()) {
            type = DigestType.SHA256;
        } else if (sha512RadioButton.isSelected()) {
            type = DigestType.SHA512;
        }
        return type;
    }

    private String getSignatureLevel() {
        // The level model always has a selection, so requireNonNull throws only if the model was
        // emptied.
        return Objects.requireNonNull(levelSignComboBox.getSelectedItem()).toString();
    }

    /**
     * Adjusts packaging and base64 controls to the outer format. The ItemEvent state is not
     * checked, so it runs on deselection too; the group deselects the old button before selecting
     * the new one, so the new button's branch runs last and decides the result.
     */
    private void docTypeRadioButtonItemStateChanged(ItemEvent e) {
        // A null event is ignored.
        if (e == null) {
            return;
        }
        boolean b = false;
        // XAdES allows all three packagings; base64 is only shown here, and hiding it is left to
        // packingRadioButtonItemStateChanged.
        if (e.getSource() == xadesRadioButton) {
            showASiCFormatControls(b);
            if (!checkBoxUseSuggestedSignFormats.isSelected()) {
                envelopingRadioButton.setEnabled(true);
                detachedRadioButton.setEnabled(true);
                envelopedRadioButton.setEnabled(true);
            }
            // Example: moving from CAdES-enveloping to XAdES keeps enveloping, so the base64
            // checkbox reappears.
            if (envelopingRadioButton.isSelected()) {
                base64EnodingCheckBox.setVisible(true);
            }
        } else if (e.getSource() == cadesRadioButton) {
            showASiCFormatControls(b);
            if (!checkBoxUseSuggestedSignFormats.isSelected()) {
                envelopingRadioButton.setEnabled(true);
                detachedRadioButton.setEnabled(true);
                envelopedRadioButton.setEnabled(b);
                base64EnodingCheckBox.setVisible(b);
            }
            if (envelopedRadioButton.isSelected()) {
                envelopingRadioButton.setSelected(true);
            }
        } else if (e.getSource() == padesRadioButton) {
            showASiCFormatControls(b);
            if (!checkBoxUseSuggestedSignFormats.isSelected()) {
                envelopedRadioButton.setEnabled(true);
                envelopingRadioButton.setEnabled(b);
                detachedRadioButton.setEnabled(b);
                base64EnodingCheckBox.setVisible(b);
            }
            envelopedRadioButton.setSelected(true);
        } else if ((e.getSource() == asicSRadioButton)
                || (e.getSource() == asicERadioButton)) {
            // ASiC shows the inner-format row, which also forces detached, and always hides
            // base64.
            b = true;
            showASiCFormatControls(b);
            base64EnodingCheckBox.setVisible(false);
        }
    }

    private void formSignStateChanged(ChangeEvent e) {
    }

    /**
     * Reverse of getDocumentTypeFormat for the outer radio only: both ASiC-S variants map to
     * asicSRadioButton and both ASiC-E variants to asicERadioButton. A null type makes the switch
     * throw NullPointerException.
     */
    private JRadioButton getSelectedRadioButton(DocumentType documentType) {
        switch (documentType) {
            case XadES:
                return xadesRadioButton;
            case PAdEs:
                return padesRadioButton;
            case CAdES:
                return cadesRadioButton;
            case ASiC_XadES:
            case ASiC_CAdES:
                return asicSRadioButton;
            case ASiC_E_XadES:
            case ASiC_E_CAdES:
                return asicERadioButton;
        }
        return null;
    }

    /**
     * After setPanelEnabled has enabled every child, this replays the format handler with a
     * synthetic SELECTED event so the packaging radios get back the enable states the current
     * format allows.
     */
    private void updateRadioButtonsLocks() {
        // While locked, setPanelEnabled has already disabled signParamsPanel, so there is nothing
        // to restore.
        if (checkBoxUseSuggestedSignFormats.isSelected()) {
            return;
        }
        // Throws NullPointerException when no format is selected, because getSelectedRadioButton
        // cannot map null.
        JRadioButton selectedRadioButton = Objects
                .requireNonNull(getSelectedRadioButton(getDocumentTypeFormat()));
        selectedRadioButton.getUIClassID();
        // The event carries the selected radio as its source, which is all
        // docTypeRadioButtonItemStateChanged looks at.
        ItemEvent itemEvent = new ItemEvent(selectedRadioButton, ItemEvent.ITEM_STATE_CHANGED, null,
                ItemEvent.SELECTED);
        docTypeRadioButtonItemStateChanged(itemEvent);

    }

    /**
     * Keeps the extension combo usable only while extension is ticked;
     * verifButtonActionPerformed's finally block repeats this rule after re-enabling the panel.
     */
    private void extendSignRadioButtonItemStateChanged(ItemEvent e) {
        extendTypeComboBox.setEnabled(extendSignRadioButton.isSelected());
    }

    /**
     * Creates a worker that cancels the given autodiagnosis worker with interruption, then shows
     * and enables the cancel button and attaches a listener that starts it. The caller needs
     * nothing back beyond the returned worker.
     */
    private SwingWorker<Void, Void> createCancelAutodiagnosisThread(SwingWorker<Void, Void> autodiagnosisThreadPtr) {
        SwingWorker<Void, Void> cancelAutodiagnosisThread = new SwingWorker<Void, Void>() {
            @Override
            protected Void doInBackground() throws AutodiagnosisException {
                // A missing target makes doInBackground throw, which done() then sees as an
                // ExecutionException and logs.
                if (autodiagnosisThreadPtr == null) {
                    throw new AutodiagnosisException(
                            "autodiagnosisThreadPtr is null, can not cancel the autodiagnosis."
                    );
                }
                dialogLog.info("Cancelling the autodiagnosis thread...");
                // cancel(true) may interrupt the background thread; the autodiagnosis worker also
                // checks isCancelled between its steps.
                autodiagnosisThreadPtr.cancel(true);
                return null;
            }

            @Override
            protected void done() {
                try {
                    // get() rethrows any failure from doInBackground, so the listeners are removed
                    // only after a successful cancel.
                    this.get();
                    // Remove listeners from the cancelAutodiagnosisButton object
                    MouseListener[] mouseListeners = cancelAutodiagnosisButton.getMouseListeners();
                    for (MouseListener mouseListener : mouseListeners) {
                        cancelAutodiagnosisButton.removeMouseListener(mouseListener);
                    }
                } catch (InterruptedException | ExecutionException e) {
                    dialogLog.error("Could not remove mouse listener from cancelAutodiagnosisButton. Exception: " + e.getMessage());
                    CommonUtils.logStackTrace(e);
                }
            }
        };

        cancelAutodiagnosisButton.setVisible(true);
        cancelAutodiagnosisButton.setEnabled(true);
        // One click produces both a release and a click event, but a SwingWorker runs
        // doInBackground at most once, so the second execute call has no effect.
        cancelAutodiagnosisButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                cancelAutodiagnosisThread.execute();
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                cancelAutodiagnosisThread.execute();
            }
        });

        // The caller in autodiagnose does not keep this reference; the button's listener holds the
        // worker.
        return cancelAutodiagnosisThread;
    }

    /**
     * Starts autodiagnosis in a worker and returns immediately. It returns true only if building
     * or starting the workers threw; otherwise it returns readyToFinish, which nothing in this
     * method sets, so the result is false.
     */
    private boolean autodiagnose() {
        // The button is greyed here and re-enabled by the worker's done(); its custom background
        // and foreground are not reset there.
        autodiagnoseButton.setEnabled(false);
        autodiagnoseButton.setBackground(new Color(215,215,215,187));
        autodiagnoseButton.setForeground(new Color(50,50,50));

            AtomicBoolean readyToFinish = new AtomicBoolean(false);
        try {
            dialogLog.info("Beggining of " +
                    "application autodiagnosis: ports' availability and " +
                    "signature correctness are going to be checked.");
            SwingWorker<Void, Void> autodiagnoseThread = new SwingWorker<Void, Void>() {
                // Both test objects are built when this worker is created, capturing the current
                // servletPath and ports, so the setters must have run earlier.
                ConnectionTests connectionTests = new ConnectionTests(servletPath, plainPort, securePort);
                CryptoTests cryptoTests = new CryptoTests(servletPath, plainPort, securePort);
                @Override
                protected Void doInBackground() {
                    try{
                        // Passed into getAllTestsResults, which may set it to false; its final
                        // value chooses the summary line logged below.
                        AtomicBoolean isEveryTestPassedSuccessfully = new AtomicBoolean(true);
                        UserConfiguration.Language language = UserConfiguration.getInstance().getLastLanguage();
                        // Tests run in sequence: connection positive, crypto negative, then crypto
                        // positive; the crypto tests also receive this worker.
                        List<Pair<String, Boolean>> connectionPositiveResults = connectionTests.positiveTests(language);
                        List<Pair<String, Boolean>> cryptoNegativeResults = cryptoTests.negativeTests(language, this);
                        List<Pair<String, Boolean>> cryptoPositiveResults = cryptoTests.positiveTests(language, this);
                        // The results are formatted twice: with false for the log text and with
                        // true for the HTML shown in the result dialog.
                        String resultsString = CommonUtils.getAllTestsResults(connectionPositiveResults,
                                cryptoNegativeResults,
                                cryptoPositiveResults,
                                isEveryTestPassedSuccessfully,
                                false,
                                bundle);
                        // Turns a cancel request into a CancellationException between steps;
                        // done() logs that as a normal cancellation.
                        if (isCancelled()) throw new CancellationException();
                        dialogLog.info(bundle.getString("AutodiagnoseResult.title") + ":" + resultsString);
                        dialogLog.info(isEveryTestPassedSuccessfully.get()? "All autodiagnostic tests passed successfully." : "There were autodiagnostic tests that failed.");

                        // The dialog's owner is the JFrame above the console's parent; any other
                        // window type would fail this cast.
                        AutodiagnoseResult autodiagnoseResult = new AutodiagnoseResult((JFrame)SwingUtilities.getWindowAncestor(getParent()));
                        String resultsStringHtml = CommonUtils.getAllTestsResults(connectionPositiveResults,
                                cryptoNegativeResults,
                                cryptoPositiveResults,
                                isEveryTestPassedSuccessfully,
                                true,
                                bundle);
                        if (isCancelled()) throw new CancellationException();
                        autodiagnoseResult.setText(resultsStringHtml);
                        autodiagnoseResult.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
                        autodiagnoseResult.setVisible(true);
                        if (isCancelled()) throw new CancellationException();
                    } catch (AutodiagnosisException e){
                        dialogLog.error(e.getMessage());
                    }
                    return null;
                }
                // Runs on the event thread after the work ends, whether it finished, failed or was
                // cancelled.
                @Override
                protected void done() {
                    try {
                        get();
                    } catch (InterruptedException | ExecutionException e) {
                        dialogLog.error(e.getClass() + ": " + e.getMessage());
                    } catch (CancellationException e) {
                        // A cancelled worker makes get() throw CancellationException, so this
                        // branch is the normal path for a user cancel.
                        dialogLog.info(e.getClass() + ": Autodiagnosis thread has been cancelled properly.");
                    } finally {
                        // The finally block restores the start button and hides the cancel button
                        // on every outcome.
                        autodiagnoseButton.setEnabled(true);
                        cancelAutodiagnosisButton.setEnabled(false);
                        cancelAutodiagnosisButton.setVisible(false);
                    }
                }
            };
            // Made before execute so the cancel button is visible and listening before the tests
            // begin.
            createCancelAutodiagnosisThread(autodiagnoseThread);
            autodiagnoseThread.execute();
        } catch (Exception e){
            // Reached only if building or starting the workers failed; errors during the tests are
            // handled inside the worker.
            dialogLog.error(e.getMessage() != null && !e.getMessage().isEmpty()?
                            e.getMessage()
                            : "There was an error while performing autodiagnostic tests.");
            CommonUtils.logStackTrace(e);
            return true;
        }
        return readyToFinish.get();
    }

    /**
     * Returns the chosen extension target when extension is ticked, otherwise the BES name.
     * Example: box ticked with T selected gives "T"; box cleared gives
     * ExtensionType.BES.toString().
     */
    public String getExtendedForm() {
        return extendSignRadioButton.isSelected()? Objects.requireNonNull(extendTypeComboBox.getSelectedItem()).toString() : ExtensionType.BES.toString();
    }

    /**
     * Opens a modal-style error form owned by the JFrame above the parent; msg is the headline and
     * details carries the raw text.
     */
    private void showErrorDialog(String msg, String details) {
        ErrorForm errFrm = new ErrorForm((JFrame)SwingUtilities.getWindowAncestor(getParent()), msg, details);
        errFrm.setVisible(true);
    }

    /**
     * The else branch covers the 256 radio and also the case where none is selected, so this never
     * returns null.
     */
    private SopelEncType getEncKey() {
        if (aes128RadioButton.isSelected()) {
            return SopelEncType.AES128;
        } else if (aes192RadioButton2.isSelected()) {
            return SopelEncType.AES192;
        } else {
            return SopelEncType.AES256;
        }
    }

    /**
     * Saves a user-chosen language. The combo fires a DESELECTED and a SELECTED event that both
     * read the new item; the first saves and notifies, and the second stops at the comparison with
     * the stored language.
     */
    private void languageComboBoxItemStateChanged(ItemEvent e) {
        // Ignores the events produced while the constructor fills and preselects the combo.
        if (!enableActionChangeLanguage) return;

        UserConfiguration config = UserConfiguration.getInstance();
        String lang = languageComboBox.getSelectedItem().toString();
        dialogLog.trace("selected language: " + (lang != null ? lang : "null"));
        if (lang == null) return;
        // Example: stored language PL and "PL" selected means no change, so nothing is saved and
        // the listener is not called.
        if (config.getLastLanguage().toString().equals(lang.toUpperCase()))  //Compare current config language
            return;

        // EN sets the configuration and switches the JVM default locale to English.
        if (lang.compareToIgnoreCase("EN") == 0){
            config.setLanguage(UserConfiguration.Language.EN);
            Locale.setDefault(Locale.ENGLISH);
        } else if (lang.compareToIgnoreCase("PL") == 0 || lang.compareToIgnoreCase("NOTSET") == 0){
            // "NOTSET" is mapped to PL as well, using the pl-PL language tag.
            config.setLanguage((UserConfiguration.Language.PL));
            Locale.setDefault(Locale.forLanguageTag("pl-PL"));
        } else return;

        // Saved before notifying, so the listener sees the new language in UserConfiguration.
        config.save();
         if (onChangeLanguage!=null) onChangeLanguage.actionClose();
    }

    /**
     * Base64 encoding is offered only for XAdES with enveloping packaging. Example: XAdES with
     * detached hides the checkbox; switching to enveloping shows it again.
     */
    private void packingRadioButtonItemStateChanged(java.awt.event.ItemEvent e) {
        if (envelopingRadioButton.isSelected() && xadesRadioButton.isSelected())
            base64EnodingCheckBox.setVisible(true);
        else
            base64EnodingCheckBox.setVisible(false);
    }

    private void createUIComponents() {}
    /**
     * The boolean from autodiagnose is discarded; progress and results are reported through the
     * log and the result dialog.
     */
    private void autodiagnoseButtonActionPerformed(ActionEvent e) {
        autodiagnose();
    }

    /**
     * Recursively enables or disables a component tree. When disabling, plain JLabels and the
     * Windows combo renderer keep their enabled state and JLabels are greyed through their
     * foreground instead; when enabling, every component is enabled and JLabels turn black.
     */
    private void recursiveSetEnabled(Component component, boolean enabled){
        // The class names are compared exactly, so subclasses of JLabel are treated like any other
        // component.
        if (enabled || (!component.getClass().toString().equals("class javax.swing.JLabel")
                && !component.getClass().toString().equals("class com.sun.java.swing.plaf.windows.WindowsComboBoxUI$WindowsComboBoxRenderer")))
            component.setEnabled(enabled);
        if (component.getClass().toString().equals("class javax.swing.JLabel")){
            if (!enabled)
                component.setForeground(new Color(90,90,90));
            else
                component.setForeground(Color.black);
            component.repaint();
        }
        // Every Swing component is a Container, so the recursion reaches all descendants,
        // including those inside nested panels.
        if (component instanceof Container){
            for (Component child : ((Container) component).getComponents()){
                recursiveSetEnabled(child, enabled);
            }
        }
    }

    /**
     * Toggles signParamsPanel based on its current enabled state, so each call inverts the lock;
     * the invariant "panel enabled exactly when the suggestion checkbox is cleared" holds only
     * while this runs once at startup and once per checkbox action.
     */
    private void changeLockStateOfSignFormatConfiguration() {
        boolean isSignParamsPanelEnabled = signParamsPanel.isEnabled();
        recursiveSetEnabled(signParamsPanel, !isSignParamsPanelEnabled);
        // Locking also resets the format to XAdES, so the hidden settings always start from a
        // known value.
        if (isSignParamsPanelEnabled)
            xadesRadioButton.setSelected(true);
    }
    /**
     * Each checkbox action flips the lock once, keeping the panel in step with the checkbox.
     */
    private void checkBoxUseSuggestedSignFormatsActionPerformed(ActionEvent e) {
        changeLockStateOfSignFormatConfiguration();

    }



    /**
     * Signs every listed file: it validates on the event thread, then a worker signs each path in
     * turn, removes the successful ones from the list, and shows one success or error dialog after
     * the last file.
     */
    private void signingButtonActionPerformed(ActionEvent e) {
        // An empty list stops here with a message, which also guarantees the loop below has a last
        // index to report on.
        if (fileToSignListModel.size() == 0) {
            MessageDialog dialog = new MessageDialog(this.getParent(),
                    ComponentUtils.wrapTextToMainWindowWidth(bundle.getString("SignForm.filesRequired")),
                    bundle.getString("SecurityForm.BadParameter"));
            dialog.setVisible(true);
            return;
        }
        // The window returned by getAppWindow is passed to every SecurityFactory created in this
        // class.
        SecurityFactory sgn = new SecurityFactory(WebSocketServerInstance.getAppWindow());
        String level = getSignatureLevel();
        // The level combo always holds a value, so this early return guards only against an
        // emptied model.
        if (level == null || level.isEmpty()) return;
        // Level "T" (case-insensitive) needs a TSA address; when none is configured the run stops
        // before anything is disabled.
        if (ConfigurationUtils.getTSAAddress() == null && level.compareToIgnoreCase("T") == 0) {
            MessageDialog dialog = new MessageDialog(this.getParent(),
                    ComponentUtils.wrapTextToMainWindowWidth(bundle.getString("SignForm.badTSAAddress")),
                    bundle.getString("SecurityForm.BadParameter"));
            dialog.setVisible(true);
            return;
        }
        // Collects one line per failed file; the per-file lambda appends to it, which works
        // because only the reference is captured.
        StringBuilder errorSummary = new StringBuilder();

        // The signing calls run on the worker thread, keeping the event thread free while files
        // are signed.
        new SwingWorker<Void, Void>() {
            @Override
            protected Void doInBackground() throws Exception {
                try{
                    AtomicInteger resultSummary = new AtomicInteger(0);
                    // Disables the sign tab for the whole run; the last iteration or the outer
                    // catch enables it again.
                    setPanelEnabled(signControlsPanel,false);
                    // Copies the paths first because successful files are removed from the model
                    // during the loop, which would shift indexes in a live iteration.
                    String[] originalFilepaths = Arrays.copyOf(fileToSignListModel.toArray(), fileToSignListModel.size(), String[].class);
                    // Runs in list order on the worker thread, one file at a time.
                    IntStream.range(0, originalFilepaths.length).forEachOrdered((int i) -> {
                        try {
                            // With suggestions on, each file gets its own format from its
                            // extension before its type is read below.
                            if (checkBoxUseSuggestedSignFormats.isSelected())
                                suggestFileFormatForSpecificFile(originalFilepaths[i]);
                            // The showXml argument is true only for plain XAdES.
                            Boolean showXml = false;
                            if (getDocumentTypeFormat() == DocumentType.XadES) showXml = true;
                            // requireNonNull makes a missing packaging or format fail this file
                            // with a NullPointerException, which the per-file catch records as -1.
                            String packing = Objects.requireNonNull(getSignatureType()).toString();
                            String docType = Objects.requireNonNull(getDocumentTypeFormat()).toString();
                            // The output path is computed from the source path, the target
                            // directory, the format and the packaging.
                            String filenameAfterSigning = sgn.createSaveFilepath(originalFilepaths[i], signedFilesDirectoryTextField.getText(), getDocumentTypeFormat(), getSignatureType(), false);
                            // If the user declines to overwrite an existing output, the file is
                            // logged and skipped.
                            if (!CommonUtils.checkOverwriteFile(getParent(), filenameAfterSigning, bundle)){
                                setPanelEnabled(signControlsPanel, true);
                                updateRadioButtonsLocks();
                                dialogLog.info("This file already exists: " + filenameAfterSigning);
                                // This only skips signing the current file; the remaining
                                // files are still processed.
                            } else {
                                // The result string encodes a status in part 0 and a message or
                                // payload in part 1, read through ResultUtils.getResultPart.
                                String result = sgn.signFile(originalFilepaths[i],
                                        docType,
                                        level,
                                        packing,
                                        ConfigurationUtils.getTSAAddress(),
                                        showXml,
                                        signedFilesDirectoryTextField.getText(),
                                        getDigestType(),
                                        base64EnodingCheckBox.isSelected());
                                // A non-numeric status makes parseInt throw, which the per-file
                                // catch turns into -1.
                                int res = Integer.parseInt(ResultUtils.getResultPart(result,0));
                                // resultSummary keeps the status of the last failing file, so any
                                // failure makes the final dialog an error.
                                if (res != 0) {
                                    resultSummary.set(res);
                                    errorSummary.append(ResultUtils.getResultPart(result,1)).append("\n");
                                }
                                else{
                                    // Suppresses the format re-pick that the upcoming removal
                                    // would otherwise trigger through the list data listener.
                                    isSignFormatConfigurationChangeExpectedFlag = false;
                                    // Removes the signed file so that, after a partial failure,
                                    // only the files still to sign remain listed.
                                    if (!fileToSignListModel.removeElement(originalFilepaths[i]))
                                        dialogLog.error("Following file cannot be removed from list: " + originalFilepaths[i]);
                                }
                            }
                        } catch (Exception ex1) {
                            // Any exception for this file marks the run as failed and adds the
                            // cause's text, or the exception's own text when it has no cause.
                            resultSummary.set(-1);
                            errorSummary.append(ex1.getCause() == null ? ex1.toString() : ex1.getCause().toString()).append("\n");
                        }
                        // The summary runs inside the last iteration. Example: three files where
                        // only the second fails with status 5 end with files 1 and 3 removed and
                        // an error dialog holding one line.
                        if (i == originalFilepaths.length-1) {
                            // A status of 0 means every file was signed or skipped as existing.
                            if (resultSummary.get() == 0){
                                AutoFillsignedFileTextField ="";
                                // Passing null is enough because the handler ignores its event;
                                // the list is cleared and the target directory emptied.
                                clearButtonActionPerformed(null);
                                JOptionPane.showMessageDialog(AppConsole.this.getParent(),
                                        ComponentUtils.wrapTextToMainWindowWidth(bundle.getString("SignForm.SignSuccessMsg")),
                                        bundle.getString("Forms.SuccessTitle"),
                                        JOptionPane.INFORMATION_MESSAGE
                                );
                            }
                            else
                                showErrorDialog(bundle.getString("SignForm.SignError"), errorSummary.toString());
                            // updateRadioButtonsLocks runs after enabling so the packaging radios
                            // get back their format-specific states.
                            setPanelEnabled(signControlsPanel, true);
                            updateRadioButtonsLocks();
                        }
                    });
                } catch (Exception ex){
                    // Catches failures outside the per-file try, such as copying the list, and
                    // reports them with any errors already collected.
                    setPanelEnabled(signControlsPanel, true);
                    showErrorDialog(bundle.getString("SignForm.SignError"), ex.toString() + "\n" + errorSummary.toString());
                }
                return null;
            }
        }.execute();
    }

    /**
     * Clears both the target directory and the list; clearing fires one removal event, and the
     * empty-list check in changeDefaultSignatureAlgorithm then makes it a no-op.
     */
    private void clearButtonActionPerformed(ActionEvent e) {
        signedFilesDirectoryTextField.setText("");
        fileToSignListModel.clear();
    }

    /**
     * Opens the shared sign/verify settings dialog; hideVerifCertTab tells it whether the
     * verification tab was hidden.
     */
    private void settingsWSTSAButtonActionPerformed(ActionEvent e) {
        SignVerifSettingsDialog confDialog = new SignVerifSettingsDialog((JFrame)SwingUtilities.getWindowAncestor(getParent()), hideVerifCertTab);
        confDialog.setVisible(true);
    }


    /**
     * The helper adds the chosen files to the model and returns the directory to reuse; the filter
     * offers xml and pdf only.
     */
    private void browseFileToSignButtonActionPerformed(ActionEvent e) {
        currentDirectoryPath = CommonUtils.existingMultipleFilesChoose(this, fileToSignListModel, new FileFilter[] {
                new FileNameExtensionFilter(bundle.getString("SignForm.fileFilter") + " (*.xml,*.pdf)", "xml","pdf")
        } ,currentDirectoryPath);
    }

    /**
     * Removes the selected rows from the highest index down. Example: selection [1, 3] removes 3
     * then 1; removing 1 first would move the old row 3 to index 2 and delete the wrong entry.
     */
    private void removeFileToSignButtonActionPerformed(ActionEvent e) {
        IntStream.of(fileToSignList.getSelectedIndices())
                .boxed()
                .sorted(Comparator.reverseOrder())
                .forEachOrdered(i -> {String s = fileToSignListModel.remove(i);});
    }

    /**
     * Directory chooser for the output folder; a cancelled dialog returns null and leaves the
     * field as it was.
     */
    private void browseSignedFileButtonActionPerformed(ActionEvent e) {
        String selectedFile = CommonUtils.overwriteFileChooser(AppConsole.this, (String) null,false, JFileChooser.DIRECTORIES_ONLY);
        if (selectedFile != null)
            signedFilesDirectoryTextField.setText(selectedFile);
    }

    /**
     * Offers detached and enveloping signature filters, then labels the detected type of the
     * chosen file, or "unknown" when none is found.
     */
    private void browseFileToVerifButtonActionPerformed(ActionEvent e) {
        String selectedFile = CommonUtils.existingFileChoose(AppConsole.this, fileToVerifTextField.getText(), new FileFilter[] {
                new FileChooserFilter(bundle.getString("VerifForm.fileFilter.detached") + " (*.xsig,*.csig,*.asic)","xsig","csig","asic"),
                new FileChooserFilter(bundle.getString("VerifForm.fileFilter.enveloping") + " (*.xades,*.cades,*.pades)","xades", "cades", "pades"),
        });
        if (selectedFile != null){
            fileToVerifTextField.setText(selectedFile);
            // The detected type is informational only; verification sends the file without it.
            DocumentType docType = CommonUtils.getSuggestedVerifyDocType(new FileDocument(selectedFile));
            docTypeToVerifLabel.setText(docType == null? "unknown" : docType.toString());
        }

    }

    /**
     * Chooses the original file for detached verification. The dialog starts at the current
     * original path, else a path derived from the signature file, else that file's directory, else
     * the default.
     */
    private void browseOryginalFileButton2ActionPerformed(ActionEvent e) {
        String startPath = "";
        if (oryginalFileTextField.getText().length() > 0)
            startPath = oryginalFileTextField.getText();
        else if (fileToVerifTextField.getText().length() > 0){
            // SignerHelper derives the original's path from the signature path; a null result
            // falls back to the signature's directory.
            startPath = SignerHelper.getOrgFilePath(fileToVerifTextField.getText());
            if (startPath == null)
                startPath = CommonUtils.getDirectory(fileToVerifTextField.getText());
        }
        // No filter is passed, so any file may be picked as the original.
        String selectedFile = CommonUtils.existingFileChoose(AppConsole.this, startPath, null);
        if (selectedFile != null)
            oryginalFileTextField.setText(selectedFile);
    }

    /**
     * Verifies a signature file through the remote verification service and shows the report on
     * success. Checks on the event thread: a file is required (the browse dialog is offered once)
     * and the service address must be configured.
     */
    private void verifButtonActionPerformed(ActionEvent e) {
        SecurityFactory verificator = new SecurityFactory(WebSocketServerInstance.getAppWindow());
        // An empty path shows a message and opens the browse dialog; verification goes ahead only
        // if that dialog filled the field.
        if(fileToVerifTextField.getText().isEmpty()) {
            MessageDialog dialog = new MessageDialog(getParent(),  ComponentUtils.wrapTextToMainWindowWidth( bundle.getString("VerifForm.requiredFileToVerif")), bundle.getString("SecurityForm.BadParameter"));
            dialog.setVisible(true);
            // doClick runs the browse handler synchronously, so the field can be checked again
            // straight after.
            browseFileToVerifButton.doClick();
            if(fileToVerifTextField.getText().isEmpty()) {
                return;
            }
        }

        // A null address from configuration means the service is not set up, so nothing is
        // disabled or started.
        String werAddress = ConfigurationUtils.getWSWERAddress();
        if(werAddress == null) {
            MessageDialog dialog = new MessageDialog(getParent(),  ComponentUtils.wrapTextToMainWindowWidth( bundle.getString("VerifForm.wrongWSWERAddress")), bundle.getString("SecurityForm.BadParameter"));
            dialog.setVisible(true);
            return;
        }

        // Disabled before the worker starts; the worker's finally block enables the panel again on
        // every path.
        setPanelEnabled(verifControlPanel, false);
        // The file reading, the service calls and the report request all run on the worker thread.
        new SwingWorker<Void, Void>() {

            @Override protected Void doInBackground() throws Exception {
                String orgFile = null;
                String orgFileName = null;
                EnhancedVerificationResultWithCertInfo result = null;
                String inFile = null;
                String inFileName = null;

                try {
                    //sprawdzenie rozmiaru pliku do weryfikacji
                    String filePath = fileToVerifTextField.getText();
                    // A file rejected by the size check ends the worker here; the finally block
                    // still enables the panel.
                    if(!CommonUtils.checkFileToVerifySize((JFrame)SwingUtilities.getWindowAncestor(AppConsole.this.getParent()), filePath, bundle)) {
                        return null;
                    }
                    // Both files are sent as base64 text together with their names.
                    inFile = CommonUtils.getFileContentB64(fileToVerifTextField.getText());
                    inFileName = CommonUtils.getFileName(fileToVerifTextField.getText());

                    // The original file is optional; without it orgFile and orgFileName stay null.
                    if(!oryginalFileTextField.getText().isEmpty()) {
                        orgFile = CommonUtils.getFileContentB64(oryginalFileTextField.getText());
                        orgFileName = CommonUtils.getFileName(oryginalFileTextField.getText());
                    }

                    // Sends the extension target, the signature file and the optional original to
                    // the service at werAddress.
                    result = verificator.extVerifyFile(getExtendedForm(), inFileName, inFile, orgFileName, orgFile, werAddress);

                } catch (Exception ex) {
                    String msg = "";
                    // A message that mentions WSDL is shown with a translated "service
                    // unavailable" headline.
                    if(ex.getMessage() != null && ex.getMessage().contains("WSDL") ) {
                        msg = bundle.getString("ServerStatusForm.werServiceUnavailableError") + "\n" + ex.getMessage();
                    } else {
                        // Otherwise the cause's message is preferred, falling back to the
                        // exception's own text when there is no cause.
                        if (ex.getCause() == null) {
                            msg = ex.toString();
                        } else {
                            msg = ex.getCause().getMessage();
                        }
                    }
                    // After an exception result stays null, so the result handling below is
                    // skipped.
                    showErrorDialog(bundle.getString("VerifForm.VerifError"), msg);
                } finally {
                    // setPanelEnabled enables every child, including the extension combo, so the
                    // combo is disabled again when extension is not ticked.
                    setPanelEnabled(verifControlPanel, true);
                    // Restores the rule kept by extendSignRadioButtonItemStateChanged.
                    if(!extendSignRadioButton.isSelected()) {
                        extendTypeComboBox.setEnabled(false);
                    }
                }

                //jezeli udało się zweryfikować podpis
                if(result != null) {
                    //sprawdzenie czy nie wystąpił bląd brakującego oryginalnego pliku podczas weryfikacji
                    if(result.getSopelStatus() == SopelStatus.ORIGINAL_FILE_MISSING) {
                        // A missing original gets its own message instead of the generic error
                        // dialog.
                        MessageDialog dialog = new MessageDialog(getParent(),  ComponentUtils.wrapTextToMainWindowWidth(bundle.getString("VerificationError.misingOrgFileMsg")), bundle.getString("VerificationError.misingOrgFileTitle"));
                        dialog.setVisible(true);
                    } else if(result.getSopelStatus() == SopelStatus.OPERATION_SUCCESS) {
                        //pobieranie hash'a pliku
                        String hashAlgo = DigestType.SHA1.toString();
                        // SHA-1 hashes of the verified file, and of the original when one was
                        // given, are sent with the report request.
                        String inFileHash = CommonUtils.getFileHash(fileToVerifTextField.getText(), hashAlgo);
                        String orgFileHash = null;
                        // No original means orgFileHash stays null.
                        if(orgFileName != null && !orgFileName.isEmpty()) {
                            orgFileHash = CommonUtils.getFileHash(oryginalFileTextField.getText(), hashAlgo);
                        }
                        //pobieranie raportu (PDF na macOS, w pozostałych systemach HTML)
                        ReportData  report = null;
                        // A report failure is shown right away and leaves report null, so neither
                        // branch below runs.
                        try {
                            // macOS requests a PDF report and every other system an HTML one; the
                            // default locale string is sent as well.
                            report = verificator.getVerificationReport(
                                    result,
                                    (OsUtils.getOperatingSystmeType() == OsUtils.OSType.MacOs) ? VerificationReportType.PDF : VerificationReportType.HTML,
                                    inFileName,
                                    inFileHash,
                                    orgFileName,
                                    orgFileHash,
                                    Locale.getDefault().toString(),
                                    werAddress);
                        } catch (Exception e) {
                            showErrorDialog(e.getMessage(), e.toString());
                        }
                        // The report is shown only when its status is OPERATION_SUCCESS; any other
                        // status shows the report's operation error.
                        if(report != null && report.getSopelStatus() == SopelStatus.OPERATION_SUCCESS) {
                            // The File is captured before the clear below empties the text field
                            // that holds its path.
                            File f = new File(fileToVerifTextField.getText());
                            // Clears the verify form once a report is ready, so the next
                            // verification starts empty.
                            clearVerifButtonActionPerformed(null);
                            // Copies into final locals so the anonymous Runnable can capture them.
                            final String orgFile2 = orgFile;
                            final String orgFileName2 = orgFileName;
                            final EnhancedVerificationResultWithCertInfo result2 = result;
                            final String inFile2 = inFile;
                            final String inFileName2 = inFileName;
                            final ReportData report2 = report;
                            final String orgFileHash2 = orgFileHash;
                            try {
                                // The report window is built and shown on the event thread, and
                                // only if displayVerificationReport returns true.
                                SwingUtilities.invokeLater(new Runnable() {
                                    public void run() {
                                        ReportForm frm = new ReportForm();
                                        if(frm.displayVerificationReport(result2, report2, f.getAbsolutePath(), inFileName2, inFile2,  orgFileName2, orgFile2, orgFileHash2, inFileHash)) {
                                            frm.setVisible(true);
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                CommonUtils.logStackTrace(e);
                            } finally {
                                try {
                                    // Called after the report window is queued; its exceptions are
                                    // logged and not shown.
                                    NativeInterface.runEventPump();
                                } catch (Exception e) {
                                    CommonUtils.logStackTrace(e);
                                }
                            }

                        } else if(report != null) {
                            // A returned report with a failing status shows that report's
                            // operation error.
                            showErrorDialog(bundle.getString("SecurityFactory.getReport.error"), report.getOperationError());
                        }
                    } else {
                        // Any other verification status is turned into a translated message by
                        // VerificationUtils, with the service's error text as details.
                        String errMsg = bundle.getString("VerificationError.VerificationError") + ": " + VerificationUtils.getVerificationOperationErrorMsg(result.getSopelStatus());
                        showErrorDialog(errMsg, result.getErrorText());
                    }
                }

                return null;
            }
        }.execute();
    }

    /**
     * Empties both paths and selects invisibleRadioButton, which shares signFormGroup with the
     * sign-format radios.
     */
    private void clearVerifButtonActionPerformed(ActionEvent e) {
        fileToVerifTextField.setText("");
        oryginalFileTextField.setText("");
        invisibleRadioButton.setSelected(true);
    }

    /**
     * Opens the same settings dialog as the sign tab's settings button.
     */
    private void settingsButtonActionPerformed(ActionEvent e) {
        SignVerifSettingsDialog confDialog = new SignVerifSettingsDialog((JFrame) SwingUtilities.getWindowAncestor(getParent()), hideVerifCertTab);
        confDialog.setVisible(true);
    }

    /**
     * Picks the file to encrypt and proposes its output path. Example: "a.pdf" proposes
     * "a.pdf.enc", replacing any output path typed earlier.
     */
    private void browseFileToEncryptButtonActionPerformed(ActionEvent e) {
        String selectedFile = CommonUtils.existingFileChoose(this, fileToEncryptTextField.getText(), null);
        if(selectedFile != null) {
            fileToEncryptTextField.setText(selectedFile);
            encryptResultFileTextField.setText(selectedFile + ".enc");
        }
    }

    /**
     * Chooses the output file, starting from the current output path, else the input path plus
     * ".enc", else the default.
     */
    private void browseResultEncryptFileButtonActionPerformed(ActionEvent e) {
        String startPath = "";
        if(encryptResultFileTextField.getText().length() > 0) {
            startPath = encryptResultFileTextField.getText();
        } else if(fileToEncryptTextField.getText().length() > 0) {
            startPath = fileToEncryptTextField.getText() + ".enc";
        }

        String selectedFile = CommonUtils.overwriteFileChooser(this, startPath, false, 1);
        if(selectedFile != null) {
            encryptResultFileTextField.setText(selectedFile);
        }
    }

    /**
     * Encrypts a file for one LDAP-resolved recipient. Checks run in order on the event thread:
     * LDAP configuration, input file, output file, surname, overwrite confirmation; each failing
     * check stops before anything is disabled.
     */
    private void encryptButtonActionPerformed(ActionEvent e) {
        // An invalid LDAP configuration opens the settings dialog, then the configuration is
        // checked again and the method returns if it is still invalid.
        if(!ConfigurationUtils.isCorrectLDAPConfiguration()) {
            MessageDialog dialog = new MessageDialog(getParent(),  ComponentUtils.wrapTextToMainWindowWidth(bundle.getString("EncryptForm.wrongLDAPConfiguration")), bundle.getString("SecurityForm.BadParameter"));
            dialog.setVisible(true);
            // The LDAP settings handler opens a new dialog only if none is visible.
            ldaptSettingsButton.doClick();
            if(!ConfigurationUtils.isCorrectLDAPConfiguration()) {
                return;
            }
        }

        // Input and output paths may each be filled by one browse dialog before the method gives
        // up.
        if(fileToEncryptTextField.getText().isEmpty()) {
            MessageDialog dialog = new MessageDialog(getParent(),  ComponentUtils.wrapTextToMainWindowWidth(bundle.getString("EncryptForm.requiredFileToEncrypt")), bundle.getString("SecurityForm.BadParameter"));
            dialog.setVisible(true);
            browseFileToEncryptButton.doClick();
            if(fileToEncryptTextField.getText().isEmpty()) {
                return;
            }
        }

        // An empty output path opens the output chooser, then is checked again.
        if(encryptResultFileTextField.getText().isEmpty()) {
            MessageDialog dialog = new MessageDialog(getParent(),  ComponentUtils.wrapTextToMainWindowWidth(bundle.getString("EncryptForm.requiredEncryptResultFile")), bundle.getString("SecurityForm.BadParameter"));
            dialog.setVisible(true);
            browseResultEncryptFileButton.doClick();
            if(encryptResultFileTextField.getText().isEmpty()) {
                return;
            }
        }

        // Surname is the only recipient field that is required.
        if(surnameTextField.getText().isEmpty()) {
            MessageDialog dialog = new MessageDialog(getParent(),  ComponentUtils.wrapTextToMainWindowWidth(bundle.getString("EncryptForm.requireSurnameParam")), bundle.getString("SecurityForm.BadParameter"));
            dialog.setVisible(true);
            return;
        }

        // Declining to overwrite an existing output ends the action.
        if(!CommonUtils.checkOverwriteFile(getParent(), encryptResultFileTextField.getText(), bundle)) {
            return;
        }

        // Created on the event thread and used on the worker thread.
        final SecurityFactory secFactory = new SecurityFactory(WebSocketServerInstance.getAppWindow());
        // Three panels are disabled, covering the file group, the recipient fields and the
        // buttons; the finally block enables the same three.
        setPanelEnabled(encryptFileGrupPanel, false);
        setPanelEnabled(recipientsPanel, false);
        setPanelEnabled(encryptBtnPanel, false);
        // Reading the file, querying LDAP and encrypting all run on the worker thread.
        new SwingWorker<Void, Void>() {

            @Override protected Void doInBackground() throws Exception {
                //pobranie zawartości pliku i zakodowanie go w base64
                try {
                    // The input file is read and encoded as base64 before any LDAP call.
                    String inFile = CommonUtils.getFileContentB64(fileToEncryptTextField.getText());
                    String result;

                    // Empty recipient fields are passed as null, not as empty strings, so the
                    // lookup can ignore them.
                    String userId = idTextField.getText().length() == 0 ? null : idTextField.getText();
                    String userSN = surnameTextField.getText().length() == 0 ? null : surnameTextField.getText();
                    String userL = firstAndLastNameTextField.getText().length() == 0 ? null : firstAndLastNameTextField.getText();
                    String userLogin = loginTextField.getText().length() == 0 ? null : loginTextField.getText();
                    String userG = firstNameTextField.getText().length() == 0 ? null : firstNameTextField.getText();
                    String userMail = emailTextField.getText().length() == 0 ? null : emailTextField.getText();
                    // A configured LDAP limit of 0 or less is passed as null; example: 0 gives
                    // null and 50 gives 50.
                    Integer limitResult = ConfigurationUtils.appCfg.ldapLimit <= 0 ? null : Integer.valueOf(ConfigurationUtils.appCfg.ldapLimit);
                    String encKey = getEncKey().toString();
                    AppSettingsBean appConfig = ConfigurationUtils.appCfg;

                    // The last argument passes the isSecured setting as 1 or 0.
                    result = secFactory.ldapInit(
                            appConfig.ldapHost,
                            appConfig.ldapPort,
                            appConfig.ldapLogin,
                            appConfig.ldapPass,
                            appConfig.ldapbaseDN,
                            appConfig.isSecured.booleanValue() ? 1 : 0);
                    // A status starting with "0" means success; encryptFile runs only after a
                    // successful init.
                    if(result.startsWith("0")) {
                        // If init failed, this call is skipped and the init result is reported by
                        // the check below.
                        result = secFactory.encryptFile(
                              userId,
                              userSN,
                              userL,
                              userLogin,
                              userG,
                              userMail,
                              limitResult,
                              encKey, fileToEncryptTextField.getText(), inFile, sopelFormatCheckBox.isSelected());
                    }

                    // Either step's failure shows part 1 of its result string.
                    if(!result.startsWith("0")) {
                        showErrorDialog(bundle.getString("EncryptForm.EncryptError"), ResultUtils.getResultPart(result, 1));
                    } else {
                        // Part 1 of a successful result is the output text written to the chosen
                        // file.
                        String resultB64 = ResultUtils.getResultPart(result, 1);
                        CommonUtils.writeToFile(encryptResultFileTextField.getText(),
                                resultB64);
                        // The form is cleared only after the output has been written.
                        clearEncryptButtonActionPerformed(null);
                        MessageDialog dialog = new MessageDialog(getParent(),  ComponentUtils.wrapTextToMainWindowWidth(bundle.getString("EncryptForm.EncryptSuccessMsg")), bundle.getString("Forms.SuccessTitle"));
                        dialog.setVisible(true);
                    }
                } catch (Exception ex) {
                    // Exceptions from reading, LDAP or writing are reported by their message
                    // alone.
                    showErrorDialog(bundle.getString("EncryptForm.EncryptError"), ex.getMessage());
                } finally {
                    // Runs on every path, so the tab never stays disabled after a failure.
                    setPanelEnabled(encryptFileGrupPanel, true);
                    setPanelEnabled(recipientsPanel, true);
                    setPanelEnabled(encryptBtnPanel, true);
                }
                return null;
            }
        }.execute();
    }

    /**
     * Resets the paths and all six recipient fields and selects AES-128; the output-format
     * checkbox keeps its state.
     */
    private void clearEncryptButtonActionPerformed(ActionEvent e) {
        encryptResultFileTextField.setText("");
        fileToEncryptTextField.setText("");
        surnameTextField.setText("");
        firstNameTextField.setText("");
        firstAndLastNameTextField.setText("");
        idTextField.setText("");
        loginTextField.setText("");
        emailTextField.setText("");
        aes128RadioButton.setSelected(true);
    }
    /**
     * Opens the LDAP settings dialog only when none has been created or the last one is no longer
     * visible.
     */
    private void ldaptSettingsButtonActionPerformed(ActionEvent e) {
        if(ldapDlg == null || !ldapDlg.isVisible()) {
            ldapDlg = new LDAPSettingsDialog((JFrame)SwingUtilities.getWindowAncestor(getParent()));
            ldapDlg.setVisible(true);
        }
    }

    /**
     * Accepts ".enc" files and proposes the output path from CommonUtils.getDecFilePath, replacing
     * any earlier output path.
     */
    private void browseFileToDecryptButtonActionPerformed(ActionEvent e) {
        String selectedFile = CommonUtils.existingFileChoose(this, fileToDecryptTextField.getText(), new FileFilter[] {new FileNameExtensionFilter(bundle.getString("DecryptForm.fileFilter") +" (*.enc)", "enc")});
        if(selectedFile != null) {
            fileToDecryptTextField.setText(selectedFile);
            decryptResultFileTextField.setText(CommonUtils.getDecFilePath(selectedFile));
        }
    }

    /**
     * Same start-path logic as the encrypt output chooser, with the proposed path from
     * getDecFilePath.
     */
    private void browseResultDecryptFileButtonActionPerformed(ActionEvent e) {
        String startPath = "";
        if(decryptResultFileTextField.getText().length() > 0) {
            startPath = decryptResultFileTextField.getText();
        } else if(fileToDecryptTextField.getText().length() > 0) {
            startPath = CommonUtils.getDecFilePath(fileToDecryptTextField.getText());
        }

        String selectedFile = CommonUtils.overwriteFileChooser(this, startPath, false, 1);
        if(selectedFile != null) {
            decryptResultFileTextField.setText(selectedFile);
        }
    }

    /**
     * Decrypts the chosen file and writes the result, after checks for input, output and overwrite
     * on the event thread.
     */
    private void decryptButtonActionPerformed(ActionEvent e) {
        if(fileToDecryptTextField.getText().isEmpty()) {
            MessageDialog dialog = new MessageDialog(getParent(),  ComponentUtils.wrapTextToMainWindowWidth(bundle.getString("DecryptForm.requiredFileToDecryp")), bundle.getString("SecurityForm.BadParameter"));
            dialog.setVisible(true);
            browseFileToDecryptButton.doClick();
            if(fileToDecryptTextField.getText().isEmpty()) {
                return;
            }
            // When the input was picked in this step, the output path is recomputed from it and
            // overwrites whatever the field held.
            decryptResultFileTextField.setText(CommonUtils.getDecFilePath(fileToDecryptTextField.getText()));
        }

        // An empty output path opens the output chooser, then is checked again.
        if(decryptResultFileTextField.getText().isEmpty()) {
            MessageDialog dialog = new MessageDialog(getParent(),  ComponentUtils.wrapTextToMainWindowWidth(bundle.getString("DecryptForm.requiredDecryptResultFile")), bundle.getString("SecurityForm.BadParameter"));
            dialog.setVisible(true);
            browseResultDecryptFileButton.doClick();
            if(decryptResultFileTextField.getText().isEmpty()) {
                return;
            }
        }

        // Declining to overwrite ends the action before anything is disabled.
        if(!CommonUtils.checkOverwriteFile(getParent(), decryptResultFileTextField.getText(), bundle)) {
            return;
        }

        // The panels are disabled here and enabled in the worker's finally block.
        final SecurityFactory secFactory = new SecurityFactory(WebSocketServerInstance.getAppWindow());
        setPanelEnabled(decryptFileGrupPanel, false);
        setPanelEnabled(decryptBtnPanel, false);
        new SwingWorker<Void, Void>() {

            @Override protected Void doInBackground() throws Exception {
                try {
                    // Only the input path is passed; reading the file and decrypting are left to
                    // SecurityFactory.
                    String result = secFactory.decryptFile(fileToDecryptTextField.getText());
                    // A result not starting with "0" is a failure whose message is in part 1.
                    if(!result.startsWith("0")) {
                        String errorString = ResultUtils.getResultPart(result, 1);
                        //tłumaczenie komunikatów
                        if(errorString.endsWith("encryption.nokey")) {
                            // A message ending in "encryption.nokey" is replaced by a translated
                            // explanation.
                            errorString = bundle.getString("DecryptForm.Error.EncryptionNoKey");
                        }
                        showErrorDialog(bundle.getString("DecryptForm.DecryptError"), errorString);
                    } else {
                        // Part 1 of a successful result is written to the output file, then the
                        // form is cleared.
                        String resultB64 = ResultUtils.getResultPart(result, 1);
                        CommonUtils.writeToFile(decryptResultFileTextField.getText(),
                                resultB64);
                        clearDecryptButtonActionPerformed(null);
                        MessageDialog dialog = new MessageDialog(getParent(),  ComponentUtils.wrapTextToMainWindowWidth(bundle.getString("DecryptForm.DecryptSuccessMsg")), bundle.getString("Forms.SuccessTitle"));
                        dialog.setVisible(true);
                    }
                } catch (Exception ex) {
                    // Exceptions are reported by their message alone.
                    showErrorDialog(bundle.getString("DecryptForm.DecryptError"), ex.getMessage());
                } finally {
                    setPanelEnabled(decryptFileGrupPanel, true);
                    setPanelEnabled(decryptBtnPanel, true);
                }
                return null;
            }
        }.execute();
    }

    /**
     * Empties both path fields; no other decrypt state exists.
     */
    private void clearDecryptButtonActionPerformed(ActionEvent e) {
        fileToDecryptTextField.setText("");
        decryptResultFileTextField.setText("");
    }

    /**
     * Builds the full widget tree: a header to the NORTH, a footer to the SOUTH and a tabbed pane
     * in the CENTER with status, sign, verify, encrypt and decrypt tabs, then button groups. Every
     * icon resource must be on the classpath, because a missing one makes ImageIcon throw
     * NullPointerException.
     */
    private void initComponents() {
        // Local bundle used only for the texts below; it shadows the field, which stays null until
        // translateJavaWindow.
        ResourceBundle bundle = ResourceBundle.getBundle("serverstatusform");
        titlePanel = new JPanel();
        connectionStatusPanel = new JPanel();
        panel8 = new JPanel();
        hSpacer21 = new JPanel(null);
        hSpacer11 = new JPanel(null);
        connectionStatusLabel = new JLabel();
        connectionStatusTextArea = new JTextArea();
        separator6 = new JSeparator();
        helpLinkButton = new JButton();
        hSpacer22 = new JPanel(null);
        waitingLabel = new JLabel();
        footerPanel = new JPanel();
        applicationNameLabel = new JLabel();
        footerRightPanel = new JPanel();
        panel5 = new JPanel();
        buttonChangeFontSizeStandard = new ChangeFontSizeButton();
        buttonChangeFontSizeLarge = new ChangeFontSizeButton();
        buttonChangeFontSizeLargest = new ChangeFontSizeButton();
        languageComboBox = new JComboBox<>();
        closeButton = new JButton();
        tabPanel = new JPanel();
        controlTabPanel = new JTabbedPane();
        serverTab = new JPanel();
        dataPanel = new JPanel();
        panel1 = new JScrollPane();
        configPanel = new JPanel();
        vSpacer6 = new JPanel(null);
        keyTypePanel = new JPanel();
        keyDeviceLabel = new JLabel();
        keyDeviceValueLabel = new JLabel();
        keyMediaLocationLabel = new JLabel();
        keyMediaLocationValueLabel = new JLabel();
        userCertsTabsPanel = new JTabbedPane();
        signCertTab = new JPanel();
        signCertDetailsPanel = new X509CertDetailsPanel();
        encCertTab = new JPanel();
        encCertDetailsPanel = new X509CertDetailsPanel();
        separator3 = new JSeparator();
        logLevePanel = new JPanel();
        logLevelLabel = new JLabel();
        panel4 = new JPanel();
        logLevelSimpleRadioButton = new JRadioButton();
        logLevelFullRadioButton = new JRadioButton();
        hSpacer9 = new JPanel(null);
        checkBoxScaling = new JCheckBox();
        radioButtonScaling = new JRadioButton();
        autodiagnoseButton = new JButton();
        saveLogButton = new JButton();
        cancelAutodiagnosisButton = new JButton();
        hSpacer1 = new JPanel(null);
        logScrollPanel = new JScrollPane();
        logTextArea = new JTextArea();
        hSpacer2 = new JPanel(null);
        vSpacer3 = new JPanel(null);
        signScrollTab = new JScrollPane();
        signTab = new JPanel();
        signControlsPanel = new JPanel();
        hSpacer3 = new JPanel(null);
        vSpacer1 = new JPanel(null);
        hSpacer4 = new JPanel(null);
        signFileGrupPanel = new JPanel();
        signFilePanel = new JPanel();
        signOfflineLabel2 = new JLabel();
        scrollPane1 = new JScrollPane();
        fileToSignList = new JList<>();
        panel7 = new JPanel();
        vSpacer11 = new JPanel(null);
        browseFileToSignButton = new JButton();
        vSpacer7 = new JPanel(null);
        removeFileToSignButton = new JButton();
        vSpacer10 = new JPanel(null);
        browseSignedFileButton = new JButton();
        resultFileLabel = new JLabel();
        signedFilesDirectoryTextField = new JTextField();
        signParamsGroup = new JPanel();
        signParamsPanel = new JPanel();
        SignFormatLabel = new JLabel();
        signTypePanel = new JPanel();
        xadesRadioButton = new JRadioButton();
        cadesRadioButton = new JRadioButton();
        padesRadioButton = new JRadioButton();
        asicSRadioButton = new JRadioButton();
        asicERadioButton = new JRadioButton();
        asicFormatLabel = new JLabel();
        asicSignTypePanel = new JPanel();
        xadesAsicRadioButton = new JRadioButton();
        cadesAsicRadioButton = new JRadioButton();
        hashAlgorithmLabel = new JLabel();
        panel3 = new JPanel();
        sha256RadioButton = new JRadioButton();
        sha512RadioButton = new JRadioButton();
        packagingLabel = new JLabel();
        packagingPanel = new JPanel();
        envelopingRadioButton = new JRadioButton();
        envelopedRadioButton = new JRadioButton();
        detachedRadioButton = new JRadioButton();
        hSpacer10 = new JPanel(null);
        base64EnodingCheckBox = new JCheckBox();
        levelLabel = new JLabel();
        levelSignComboBox = new JComboBox<>();
        vSpacer8 = new JPanel(null);
        signingButton = new JButton();
        signButtonPanel = new JPanel();
        checkBoxUseSuggestedSignFormats = new JCheckBox();
        clearButton = new JButton();
        settingsWSTSAButton = new JButton();
        verifTab = new JPanel();
        panel6 = new JScrollPane();
        verifControlPanel = new JPanel();
        hSpacer6 = new JPanel(null);
        vSpacer2 = new JPanel(null);
        hSpacer7 = new JPanel(null);
        verifParamGroupPanel = new JPanel();
        verifFilesCotrolsPanel = new JPanel();
        signFileLabel = new JLabel();
        hSpacer16 = new JPanel(null);
        fileToVerifTextField = new JTextField();
        hSpacer17 = new JPanel(null);
        browseFileToVerifButton = new JButton();
        detectSIgnatureControlsPanelpanel = new JPanel();
        detectedSignTypeLabel = new JLabel();
        docTypeToVerifLabel = new JLabel();
        oryginalFileLabel = new JLabel();
        oryginalFileTextField = new JTextField();
        browseOryginalFileButton2 = new JButton();
        extendedGroup = new JPanel();
        extendsControlsPanel = new JPanel();
        extendSignRadioButton = new JCheckBox();
        extendTypeComboBox = new JComboBox<>();
        invisibleRadioButton = new JRadioButton();
        verifButton = new JButton();
        verifBtnPanel = new JPanel();
        clearVerifButton = new JButton();
        settingsButton = new JButton();
        encryptScrollTab = new JScrollPane();
        encryptTab = new JPanel();
        hSpacer5 = new JPanel(null);
        vSpacer4 = new JPanel(null);
        hSpacer8 = new JPanel(null);
        encryptFileGrupPanel = new JPanel();
        signFilePanel2 = new JPanel();
        encryptInFileLabel = new JLabel();
        hSpacer12 = new JPanel(null);
        fileToEncryptTextField = new JTextField();
        browseFileToEncryptButton = new JButton();
        encryptResultFileLabel = new JLabel();
        encryptResultFileTextField = new JTextField();
        browseResultEncryptFileButton = new JButton();
        label2 = new JLabel();
        encAlgoControlsPanel = new JPanel();
        aes128RadioButton = new JRadioButton();
        aes192RadioButton2 = new JRadioButton();
        aes256RadioButton = new JRadioButton();
        recipientsPanel = new JPanel();
        panel2 = new JPanel();
        surNameLabel = new JLabel();
        hSpacer13 = new JPanel(null);
        surnameTextField = new JTextField();
        firstNameLabel = new JLabel();
        firstNameTextField = new JTextField();
        firstAndLastNameLabel = new JLabel();
        firstAndLastNameTextField = new JTextField();
        idLabel = new JLabel();
        idTextField = new JTextField();
        label7 = new JLabel();
        loginTextField = new JTextField();
        emailLabel = new JLabel();
        emailTextField = new JTextField();
        panel9 = new JPanel();
        encryptButton = new JButton();
        hSpacer20 = new JPanel(null);
        vSpacer9 = new JPanel(null);
        encryptBtnPanel = new JPanel();
        sopelFormatCheckBox = new JCheckBox();
        clearEncryptButton = new JButton();
        ldaptSettingsButton = new JButton();
        decryptScrollTab = new JScrollPane();
        decryptTab = new JPanel();
        hSpacer14 = new JPanel(null);
        vSpacer5 = new JPanel(null);
        hSpacer15 = new JPanel(null);
        decryptFileGrupPanel = new JPanel();
        decryptFilePanel = new JPanel();
        decryptFileLabel = new JLabel();
        hSpacer18 = new JPanel(null);
        fileToDecryptTextField = new JTextField();
        hSpacer19 = new JPanel(null);
        browseFileToDecryptButton = new JButton();
        decryptResultFileLabel = new JLabel();
        decryptResultFileTextField = new JTextField();
        browseResultDecryptFileButton = new JButton();
        decryptBtnPanel = new JPanel();
        decryptButton = new JButton();
        clearDecryptButton = new JButton();

        //======== this ========
        setBackground(new Color(240, 240, 240));
        // Component names let look-and-feel or test tools find each widget by name.
        setName("this");
        // BorderLayout places the header, footer and tabs added at the end of each section.
        setLayout(new BorderLayout());

        //======== titlePanel ========
        {
            titlePanel.setBackground(Color.white);
            titlePanel.setBorder(new EtchedBorder());
            titlePanel.setName("titlePanel");
            // Five columns with no gap columns, so indexes 1 to 5 refer to them directly; the
            // first grows and pushes the rest right.
            titlePanel.setLayout(new FormLayout(
                "default:grow, default, right:default, [7dlu,default], default",
                "fill:default"));

            //======== connectionStatusPanel ========
            {
                connectionStatusPanel.setForeground(Color.white);
                connectionStatusPanel.setBackground(Color.white);
                connectionStatusPanel.setBorder(null);
                connectionStatusPanel.setFont(connectionStatusPanel.getFont().deriveFont(connectionStatusPanel.getFont().getSize() + 2f));
                connectionStatusPanel.setName("connectionStatusPanel");
                // Columns are 1 logo, 2 gap, 3 spacer of at least 10dlu, 4 gap, 5, 6 gap, 7; the
                // status text sits in column 7.
                connectionStatusPanel.setLayout(new FormLayout(
                    "left:default, $lcgap, [10dlu,default], 2*($lcgap, default)",
                    "top:default"));

                //======== panel8 ========
                {
                    // Fixed 200x60 size for the logo slot that holds the SVG canvas.
                    panel8.setPreferredSize(new Dimension(200, 60));
                    panel8.setMinimumSize(new Dimension(200, 60));
                    panel8.setMaximumSize(new Dimension(200, 60));
                    panel8.setName("panel8");
                    panel8.setLayout(new BoxLayout(panel8, BoxLayout.X_AXIS));
                }
                connectionStatusPanel.add(panel8, CC.xy(1, 1));

                //---- hSpacer21 ----
                hSpacer21.setOpaque(false);
                hSpacer21.setName("hSpacer21");
                connectionStatusPanel.add(hSpacer21, CC.xy(3, 1));

                //---- hSpacer11 ----
                hSpacer11.setOpaque(false);
                hSpacer11.setName("hSpacer11");
                connectionStatusPanel.add(hSpacer11, CC.xy(5, 1));

                //---- connectionStatusLabel ----
                connectionStatusLabel.setText(bundle.getString("ServerStatusForm.connectionStatusLabel.text"));
                // The status label uses a bold font two points larger than its default.
                connectionStatusLabel.setFont(new Font("Tahoma", connectionStatusLabel.getFont().getStyle() | Font.BOLD, connectionStatusLabel.getFont().getSize() + 2));
                connectionStatusLabel.setForeground(Color.darkGray);
                connectionStatusLabel.setName("connectionStatusLabel");
                connectionStatusPanel.add(connectionStatusLabel, CC.xy(5, 1, CC.DEFAULT, CC.CENTER));

                //---- connectionStatusTextArea ----
                connectionStatusTextArea.setBackground(Color.white);
                // The header status area is a read-only text area whose content and colour come
                // from upadateConnectionStatusTextArea.
                connectionStatusTextArea.setEditable(false);
                connectionStatusTextArea.setFont(new Font("Tahoma", connectionStatusTextArea.getFont().getStyle() | Font.BOLD, 14));
                connectionStatusTextArea.setName("connectionStatusTextArea");
                connectionStatusPanel.add(connectionStatusTextArea, CC.xy(7, 1, CC.DEFAULT, CC.CENTER));
            }
            titlePanel.add(connectionStatusPanel, CC.xy(1, 1));

            //---- separator6 ----
            separator6.setForeground(Color.white);
            separator6.setName("separator6");
            titlePanel.add(separator6, CC.xy(2, 1));

            //---- helpLinkButton ----
            helpLinkButton.setText(bundle.getString("ServerStatusForm.helpLinkButton.text"));
            helpLinkButton.setHorizontalTextPosition(SwingConstants.CENTER);
            helpLinkButton.setFont(helpLinkButton.getFont().deriveFont(helpLinkButton.getFont().getStyle() | Font.BOLD, helpLinkButton.getFont().getSize() + 2f));
            helpLinkButton.setToolTipText(bundle.getString("AppConsole.toolTip.helpLinkButton"));
            helpLinkButton.setContentAreaFilled(false);
            helpLinkButton.setOpaque(false);
            helpLinkButton.setBorder(null);
            helpLinkButton.setBorderPainted(false);
            helpLinkButton.setName("helpLinkButton");
            titlePanel.add(helpLinkButton, CC.xy(3, 1, CC.RIGHT, CC.FILL));

            //---- hSpacer22 ----
            hSpacer22.setOpaque(false);
            hSpacer22.setName("hSpacer22");
            titlePanel.add(hSpacer22, CC.xy(4, 1));

            //---- waitingLabel ----
            waitingLabel.setHorizontalAlignment(SwingConstants.RIGHT);
            // Loaded from the classpath root; the label stays hidden.
            waitingLabel.setIcon(new ImageIcon(getClass().getResource("/spinner.gif")));
            waitingLabel.setText("ABC");
            waitingLabel.setHorizontalTextPosition(SwingConstants.LEFT);
            waitingLabel.setMaximumSize(new Dimension(500, 66));
            waitingLabel.setMinimumSize(new Dimension(117, 66));
            waitingLabel.setAutoscrolls(true);
            waitingLabel.setPreferredSize(new Dimension(300, 66));
            waitingLabel.setVisible(false);
            waitingLabel.setName("waitingLabel");
            titlePanel.add(waitingLabel, CC.xy(5, 1));
        }
        // The header is added NORTH so it spans the full width above the tabs.
        add(titlePanel, BorderLayout.NORTH);

        //======== footerPanel ========
        {
            // The footer has a 7-pixel right margin and no other border.
            footerPanel.setBorder(new EmptyBorder(0, 0, 0, 7));
            footerPanel.setName("footerPanel");
            // Column 1 holds the name label, column 2 is a gap and column 3 grows with its content
            // aligned right.
            footerPanel.setLayout(new FormLayout(
                "left:default, $lcgap, right:default:grow",
                "fill:default:grow"));

            //---- applicationNameLabel ----
            applicationNameLabel.setText("text");
            applicationNameLabel.setName("applicationNameLabel");
            footerPanel.add(applicationNameLabel, CC.xy(1, 1));

            //======== footerRightPanel ========
            {
                footerRightPanel.setName("footerRightPanel");
                // Column 1 grows and holds the font buttons, and columns 3 and 5 hold the language
                // combo and the close button.
                footerRightPanel.setLayout(new FormLayout(
                    "default:grow, 2*($lcgap, default)",
                    "default"));

                //======== panel5 ========
                {
                    panel5.setName("panel5");
                    // Three equal growing columns of at least 30dlu, with no gaps, for the three
                    // font-size buttons; ChangeFontUtils later replaces these specs.
                    panel5.setLayout(new FormLayout(
                        "3*(30dlu:grow)",
                        "fill:30dlu:grow"));

                    //---- buttonChangeFontSizeStandard ----
                    buttonChangeFontSizeStandard.setBorderPainted(false);
                    buttonChangeFontSizeStandard.setBorder(null);
                    buttonChangeFontSizeStandard.setText("A");
                    buttonChangeFontSizeStandard.setToolTipText(bundle.getString("ChangeFontSizeButton.Standard.toolTip"));
                    // An alpha of 0 makes the button background fully transparent.
                    buttonChangeFontSizeStandard.setBackground(new Color(60, 63, 65, 0));
                    buttonChangeFontSizeStandard.setName("buttonChangeFontSizeStandard");
                    panel5.add(buttonChangeFontSizeStandard, CC.xy(1, 1, CC.FILL, CC.FILL));

                    //---- buttonChangeFontSizeLarge ----
                    buttonChangeFontSizeLarge.setBorderPainted(false);
                    buttonChangeFontSizeLarge.setBorder(null);
                    buttonChangeFontSizeLarge.setText("A");
                    // Each "A" is drawn larger than the last, by 0, 5 and 10 points, as a preview
                    // of the three scales.
                    buttonChangeFontSizeLarge.setFont(buttonChangeFontSizeLarge.getFont().deriveFont(buttonChangeFontSizeLarge.getFont().getSize() + 5f));
                    buttonChangeFontSizeLarge.setToolTipText(bundle.getString("ChangeFontSizeButton.Large.toolTip"));
                    buttonChangeFontSizeLarge.setBackground(new Color(60, 63, 65, 0));
                    buttonChangeFontSizeLarge.setName("buttonChangeFontSizeLarge");
                    panel5.add(buttonChangeFontSizeLarge, CC.xy(2, 1, CC.FILL, CC.FILL));

                    //---- buttonChangeFontSizeLargest ----
                    buttonChangeFontSizeLargest.setBorderPainted(false);
                    buttonChangeFontSizeLargest.setBorder(null);
                    buttonChangeFontSizeLargest.setText("A");
                    buttonChangeFontSizeLargest.setFont(buttonChangeFontSizeLargest.getFont().deriveFont(buttonChangeFontSizeLargest.getFont().getSize() + 10f));
                    buttonChangeFontSizeLargest.setToolTipText(bundle.getString("ChangeFontSizeButton.Largest.toolTip"));
                    buttonChangeFontSizeLargest.setBackground(new Color(60, 63, 65, 0));
                    buttonChangeFontSizeLargest.setName("buttonChangeFontSizeLargest");
                    panel5.add(buttonChangeFontSizeLargest, CC.xy(3, 1, CC.FILL, CC.FILL));
                }
                footerRightPanel.add(panel5, CC.xy(1, 1));

                //---- languageComboBox ----
                languageComboBox.setName("languageComboBox");
                // Every item event of the combo goes to languageComboBoxItemStateChanged,
                // including those fired while the constructor fills it.
                languageComboBox.addItemListener(e -> languageComboBoxItemStateChanged(e));
                footerRightPanel.add(languageComboBox, CC.xy(3, 1));

                //---- closeButton ----
                closeButton.setText(bundle.getString("ReportForm.cancelButton.text"));
                closeButton.setIcon(new ImageIcon(getClass().getResource("/close.png")));
                closeButton.setName("closeButton");
                footerRightPanel.add(closeButton, CC.xy(5, 1));
            }
            // The right panel is aligned right in the growing third column.
            footerPanel.add(footerRightPanel, CC.xy(3, 1, CC.RIGHT, CC.DEFAULT));
        }
        add(footerPanel, BorderLayout.SOUTH);

        //======== tabPanel ========
        {
            tabPanel.setName("tabPanel");
            // One growing cell holds the tabbed pane.
            tabPanel.setLayout(new FormLayout(
                "default:grow",
                "default:grow"));

            //======== controlTabPanel ========
            {
                // Tab titles use bold Tahoma two points above the default size.
                controlTabPanel.setFont(new Font("Tahoma", controlTabPanel.getFont().getStyle() | Font.BOLD, controlTabPanel.getFont().getSize() + 2));
                controlTabPanel.setForeground(new Color(51, 51, 51));
                controlTabPanel.setName("controlTabPanel");

                //======== serverTab ========
                {
                    serverTab.setName("serverTab");
                    // The status tab lays its single content panel along the X axis.
                    serverTab.setLayout(new BoxLayout(serverTab, BoxLayout.X_AXIS));

                    //======== dataPanel ========
                    {
                        dataPanel.setName("dataPanel");
                        dataPanel.setLayout(new BoxLayout(dataPanel, BoxLayout.Y_AXIS));

                        //======== panel1 ========
                        {
                            panel1.setName("panel1");

                            //======== configPanel ========
                            {
                                configPanel.setName("configPanel");
                                // Columns 1 to 9 alternate content and gaps (content at 1, 3, 5,
                                // 7, 9, column 5 growing). Row 10 is the only growing row, so
                                // extra height goes to the log area placed there.
                                configPanel.setLayout(new FormLayout(
                                    "2*(default, $lcgap), default:grow, $lcgap, left:default, $lcgap, default",
                                    "pref, fill:default, $ugap, top:default, $lgap, 9dlu, $lgap, fill:default, $lgap, fill:pref:grow, $lgap, default"));

                                //---- vSpacer6 ----
                                vSpacer6.setPreferredSize(new Dimension(10, 15));
                                vSpacer6.setName("vSpacer6");
                                configPanel.add(vSpacer6, CC.xy(3, 1));

                                //======== keyTypePanel ========
                                {
                                    keyTypePanel.setName("keyTypePanel");
                                    // A 2x2 grid with gap column 2 and gap row 2: captions in
                                    // column 1, values in column 3.
                                    keyTypePanel.setLayout(new FormLayout(
                                        "left:default, $lcgap, left:default",
                                        "fill:default, $lgap, fill:default"));

                                    //---- keyDeviceLabel ----
                                    keyDeviceLabel.setText(bundle.getString("ServerStatusForm.KeyDeviceLabelText"));
                                    keyDeviceLabel.setFont(new Font("Tahoma", keyDeviceLabel.getFont().getStyle() | Font.BOLD, keyDeviceLabel.getFont().getSize() + 2));
                                    keyDeviceLabel.setForeground(new Color(215, 15, 49));
                                    keyDeviceLabel.setName("keyDeviceLabel");
                                    keyTypePanel.add(keyDeviceLabel, CC.xy(1, 1, CC.LEFT, CC.FILL));

                                    //---- keyDeviceValueLabel ----
                                    keyDeviceValueLabel.setText("text");
                                    keyDeviceValueLabel.setFont(new Font("Tahoma", keyDeviceValueLabel.getFont().getStyle(), keyDeviceValueLabel.getFont().getSize() + 2));
                                    keyDeviceValueLabel.setToolTipText(bundle.getString("ServerStatusForm.keyDeviceValueLabel.tooltip"));
                                    keyDeviceValueLabel.setName("keyDeviceValueLabel");
                                    keyTypePanel.add(keyDeviceValueLabel, CC.xy(3, 1, CC.DEFAULT, CC.FILL));

                                    //---- keyMediaLocationLabel ----
                                    keyMediaLocationLabel.setText("<media location>");
                                    keyMediaLocationLabel.setForeground(new Color(215, 15, 49));
                                    keyMediaLocationLabel.setFont(new Font("Tahoma", keyMediaLocationLabel.getFont().getStyle() | Font.BOLD, keyMediaLocationLabel.getFont().getSize() + 2));
                                    keyMediaLocationLabel.setName("keyMediaLocationLabel");
                                    keyTypePanel.add(keyMediaLocationLabel, CC.xy(1, 3, CC.LEFT, CC.FILL));

                                    //---- keyMediaLocationValueLabel ----
                                    keyMediaLocationValueLabel.setText("text");
                                    keyMediaLocationValueLabel.setToolTipText(bundle.getString("ServerStatusForm.keyMediaLocationValueLabel.tooltip"));
                                    keyMediaLocationValueLabel.setFont(new Font("Tahoma", keyMediaLocationValueLabel.getFont().getStyle(), keyMediaLocationValueLabel.getFont().getSize() + 2));
                                    keyMediaLocationValueLabel.setName("keyMediaLocationValueLabel");
                                    keyTypePanel.add(keyMediaLocationValueLabel, CC.xy(3, 3, CC.DEFAULT, CC.FILL));
                                }
                                // Spans columns 5 to 7 of row 2.
                                configPanel.add(keyTypePanel, CC.xywh(5, 2, 3, 1, CC.DEFAULT, CC.FILL));

                                //======== userCertsTabsPanel ========
                                {
                                    userCertsTabsPanel.setBackground(Color.white);
                                    userCertsTabsPanel.setFont(userCertsTabsPanel.getFont().deriveFont(userCertsTabsPanel.getFont().getStyle() | Font.BOLD));
                                    userCertsTabsPanel.setForeground(new Color(51, 51, 51));
                                    userCertsTabsPanel.setName("userCertsTabsPanel");

                                    //======== signCertTab ========
                                    {
                                        signCertTab.setBackground(Color.white);
                                        signCertTab.setName("signCertTab");
                                        signCertTab.setLayout(new BoxLayout(signCertTab, BoxLayout.X_AXIS));

                                        //---- signCertDetailsPanel ----
                                        signCertDetailsPanel.setText(bundle.getString("ServerStatusForm.signCertDetailsTitle"));
                                        signCertDetailsPanel.setToolTipText(bundle.getString("ServerStatusForm.signCertDetailsPanel.tooltip"));
                                        signCertDetailsPanel.setAutoscrolls(true);
                                        signCertDetailsPanel.setName("signCertDetailsPanel");
                                        signCertTab.add(signCertDetailsPanel);
                                    }
                                    // The signing certificate tab comes first, so
                                    // hideSignCertSelectTab removes tab index 0 of two.
                                    userCertsTabsPanel.addTab(bundle.getString("ServerStatusForm.tabSignCertTitle"), new ImageIcon(getClass().getResource("/cert_16.png")), signCertTab);

                                    //======== encCertTab ========
                                    {
                                        encCertTab.setBackground(Color.white);
                                        encCertTab.setName("encCertTab");
                                        encCertTab.setLayout(new BoxLayout(encCertTab, BoxLayout.X_AXIS));

                                        //---- encCertDetailsPanel ----
                                        encCertDetailsPanel.setText(bundle.getString("ServerStatusForm.signEncryptDetailsTitle"));
                                        encCertDetailsPanel.setToolTipText(bundle.getString("ServerStatusForm.encCertDetailsPanel.tooltip"));
                                        encCertDetailsPanel.setName("encCertDetailsPanel");
                                        encCertTab.add(encCertDetailsPanel);
                                    }
                                    userCertsTabsPanel.addTab(bundle.getString("ServerStatusForm.tabEncryptCertTitle"), new ImageIcon(getClass().getResource("/cert_16.png")), encCertTab);
                                }
                                // Spans columns 3 to 6 of row 4.
                                configPanel.add(userCertsTabsPanel, CC.xywh(3, 4, 4, 1));

                                //---- separator3 ----
                                separator3.setMaximumSize(new Dimension(32767, 1));
                                separator3.setPreferredSize(new Dimension(0, 1));
                                separator3.setName("separator3");
                                configPanel.add(separator3, CC.xywh(3, 6, 4, 1));

                                //======== logLevePanel ========
                                {
                                    logLevePanel.setName("logLevePanel");
                                    // Content sits at odd columns 1 to 15; growing column 5 pushes
                                    // autodiagnose, save and cancel to the right.
                                    logLevePanel.setLayout(new FormLayout(
                                        "2*(default, $lcgap), default:grow, 6*($lcgap, default)",
                                        "default"));

                                    //---- logLevelLabel ----
                                    logLevelLabel.setText(bundle.getString("ServerStatusForm.logLevelLabel.text"));
                                    logLevelLabel.setFont(new Font("Tahoma", Font.BOLD, 12));
                                    logLevelLabel.setForeground(new Color(215, 15, 49));
                                    logLevelLabel.setName("logLevelLabel");
                                    logLevePanel.add(logLevelLabel, CC.xy(1, 1));

                                    //======== panel4 ========
                                    {
                                        panel4.setName("panel4");
                                        // GridLayout with default arguments puts the two radios in
                                        // one row of equal cells.
                                        panel4.setLayout(new GridLayout());

                                        //---- logLevelSimpleRadioButton ----
                                        logLevelSimpleRadioButton.setText(bundle.getString("ServerStatusForm.logLevelSimpleRadioButton.text"));
                                        logLevelSimpleRadioButton.setToolTipText(bundle.getString("ServerStatusForm.logLevelSimpleRadioButton.tooltip"));
                                        // Selected here, so the constructor's later
                                        // setSelected(true) fires no event.
                                        logLevelSimpleRadioButton.setSelected(true);
                                        logLevelSimpleRadioButton.setName("logLevelSimpleRadioButton");
                                        panel4.add(logLevelSimpleRadioButton);

                                        //---- logLevelFullRadioButton ----
                                        logLevelFullRadioButton.setText(bundle.getString("ServerStatusForm.logLevelFullRadioButton.text"));
                                        logLevelFullRadioButton.setToolTipText(bundle.getString("ServerStatusForm.logLevelFullRadioButton.tooltip"));
                                        logLevelFullRadioButton.setName("logLevelFullRadioButton");
                                        panel4.add(logLevelFullRadioButton);
                                    }
                                    logLevePanel.add(panel4, CC.xy(3, 1));

                                    //---- hSpacer9 ----
                                    hSpacer9.setName("hSpacer9");
                                    logLevePanel.add(hSpacer9, CC.xy(5, 1, CC.FILL, CC.DEFAULT));

                                    //---- checkBoxScaling ----
                                    checkBoxScaling.setText("text");
                                    // The scaling checkbox and radio are never shown;
                                    // setFontButtonsListenersAndParameters passes them to
                                    // ChangeFontUtils.initializeClassToAbstractButtonMap.
                                    checkBoxScaling.setVisible(false);
                                    checkBoxScaling.setName("checkBoxScaling");
                                    logLevePanel.add(checkBoxScaling, CC.xy(7, 1));

                                    //---- radioButtonScaling ----
                                    radioButtonScaling.setText("text");
                                    radioButtonScaling.setVisible(false);
                                    radioButtonScaling.setName("radioButtonScaling");
                                    logLevePanel.add(radioButtonScaling, CC.xy(9, 1));

                                    //---- autodiagnoseButton ----
                                    autodiagnoseButton.setText(bundle.getString("Autodiagnose.autodiagnoseButton.text"));
                                    autodiagnoseButton.setToolTipText(bundle.getString("ServerStatusForm.autodiagnosisButton.tooltip"));
                                    autodiagnoseButton.setName("autodiagnoseButton");
                                    // Autodiagnose button: the action listener starts
                                    // autodiagnosis.
                                    autodiagnoseButton.addActionListener(e -> autodiagnoseButtonActionPerformed(e));
                                    logLevePanel.add(autodiagnoseButton, CC.xy(11, 1, CC.DEFAULT, CC.CENTER));

                                    //---- saveLogButton ----
                                    saveLogButton.setText(bundle.getString("ServerStatusForm.saveLogButton.text"));
                                    // The action command is also translated from the bundle.
                                    saveLogButton.setActionCommand(bundle.getString("ServerStatusForm.saveLogButton.actionCommand"));
                                    saveLogButton.setToolTipText(bundle.getString("ServerStatusForm.saveLogButton.tooltip"));
                                    saveLogButton.setName("saveLogButton");
                                    logLevePanel.add(saveLogButton, CC.xy(13, 1, CC.FILL, CC.CENTER));

                                    //---- cancelAutodiagnosisButton ----
                                    cancelAutodiagnosisButton.setText(bundle.getString("ServerStatusForm.cancelAutodiagnosisButton"));
                                    // Hidden and disabled until createCancelAutodiagnosisThread
                                    // shows it.
                                    cancelAutodiagnosisButton.setVisible(false);
                                    cancelAutodiagnosisButton.setEnabled(false);
                                    cancelAutodiagnosisButton.setToolTipText(bundle.getString("ServerStatusForm.cancelAutodiagnosisButton.toolTip"));
                                    cancelAutodiagnosisButton.setName("cancelAutodiagnosisButton");
                                    logLevePanel.add(cancelAutodiagnosisButton, CC.xy(15, 1));
                                }
                                // Spans columns 3 to 5 of row 8 and fills the cell.
                                configPanel.add(logLevePanel, CC.xywh(3, 8, 3, 1, CC.FILL, CC.FILL));

                                //---- hSpacer1 ----
                                hSpacer1.setMaximumSize(new Dimension(32767, 20));
                                hSpacer1.setMinimumSize(new Dimension(10, 20));
                                hSpacer1.setPreferredSize(new Dimension(20, 20));
                                hSpacer1.setName("hSpacer1");
                                configPanel.add(hSpacer1, CC.xy(1, 10));

                                //======== logScrollPanel ========
                                {
                                    logScrollPanel.setMaximumSize(new Dimension(32767, 200));
                                    logScrollPanel.setPreferredSize(new Dimension(3, 200));
                                    logScrollPanel.setName("logScrollPanel");

                                    //---- logTextArea ----
                                    logTextArea.setEditable(false);
                                    // Read-only, so the log shows only what the appender writes.
                                    logTextArea.setName("logTextArea");
                                    logScrollPanel.setViewportView(logTextArea);
                                }
                                // The log spans columns 5 to 8 of growing row 10.
                                configPanel.add(logScrollPanel, CC.xywh(5, 10, 4, 1));

                                //---- hSpacer2 ----
                                hSpacer2.setMaximumSize(new Dimension(20, 32767));
                                hSpacer2.setMinimumSize(new Dimension(20, 12));
                                hSpacer2.setPreferredSize(new Dimension(20, 10));
                                hSpacer2.setName("hSpacer2");
                                configPanel.add(hSpacer2, CC.xy(7, 10));

                                //---- vSpacer3 ----
                                vSpacer3.setMinimumSize(new Dimension(20, 20));
                                vSpacer3.setPreferredSize(new Dimension(10, 20));
                                vSpacer3.setName("vSpacer3");
                                configPanel.add(vSpacer3, CC.xy(3, 12));
                            }
                            // The status content is inside a scroll pane, so small windows scroll
                            // instead of clipping.
                            panel1.setViewportView(configPanel);
                        }
                        dataPanel.add(panel1);
                    }
                    serverTab.add(dataPanel);
                }
                // Tabs are added in the order status, sign, verify, encrypt, decrypt; the hide
                // methods remove them by component, not by index.
                controlTabPanel.addTab(bundle.getString("ServerStatusForm.Status"), new ImageIcon(getClass().getResource("/server_green.png")), serverTab);

                //======== signScrollTab ========
                {
                    signScrollTab.setName("signScrollTab");

                    //======== signTab ========
                    {
                        signTab.setName("signTab");
                        signTab.setLayout(new BoxLayout(signTab, BoxLayout.Y_AXIS));

                        //======== signControlsPanel ========
                        {
                            signControlsPanel.setName("signControlsPanel");
                            // Five columns with no gaps; nine rows: 1 10dlu, 2 file group, 3 gap,
                            // 4 parameters, 5 0dlu, 6 gap, 7 growing row with the sign button, 8
                            // gap, 9 button panel.
                            signControlsPanel.setLayout(new FormLayout(
                                "left:default, left:76dlu, default:grow, 86dlu:grow, right:default",
                                "10dlu, default, $ugap, fill:default, 0dlu, $lgap, fill:default:grow, $ugap, default"));

                            //---- hSpacer3 ----
                            hSpacer3.setMaximumSize(new Dimension(32767, 20));
                            hSpacer3.setMinimumSize(new Dimension(10, 20));
                            hSpacer3.setPreferredSize(new Dimension(20, 20));
                            hSpacer3.setName("hSpacer3");
                            // The spacers in row 1 set the top margin and the side columns'
                            // minimum widths.
                            signControlsPanel.add(hSpacer3, CC.xy(1, 1));

                            //---- vSpacer1 ----
                            vSpacer1.setName("vSpacer1");
                            signControlsPanel.add(vSpacer1, CC.xy(3, 1, CC.FILL, CC.FILL));

                            //---- hSpacer4 ----
                            hSpacer4.setMaximumSize(new Dimension(20, 32767));
                            hSpacer4.setMinimumSize(new Dimension(20, 12));
                            hSpacer4.setPreferredSize(new Dimension(20, 10));
                            hSpacer4.setName("hSpacer4");
                            signControlsPanel.add(hSpacer4, CC.xy(5, 1));

                            //======== signFileGrupPanel ========
                            {
                                // Titled border with a red title colour; the other group panels
                                // use the same style.
                                signFileGrupPanel.setBorder(new TitledBorder(null, bundle.getString("SignForm.FileGroupTitle"), TitledBorder.LEADING, TitledBorder.DEFAULT_JUSTIFICATION, null, new Color(215, 15, 49)));
                                signFileGrupPanel.setName("signFileGrupPanel");

                                //======== signFilePanel ========
                                {
                                    signFilePanel.setName("signFilePanel");
                                    // Columns: 1 label, 2 gap, 3 5dlu, 4 gap, 5 growing list or
                                    // field, 6 gap, 7 7dlu, 8 gap, 9 buttons; rows 1 and 3 with
                                    // gap row 2.
                                    signFilePanel.setLayout(new FormLayout(
                                        "left:default, $lcgap, left:5dlu, $lcgap, default:grow, $lcgap, right:7dlu, $lcgap, default",
                                        "default, $lgap, default"));

                                    //---- signOfflineLabel2 ----
                                    signOfflineLabel2.setText(bundle.getString("ServerStatusForm.signOfflineLabel2.text"));
                                    signOfflineLabel2.setMaximumSize(null);
                                    signOfflineLabel2.setMinimumSize(null);
                                    signOfflineLabel2.setPreferredSize(null);
                                    signOfflineLabel2.setName("signOfflineLabel2");
                                    signFilePanel.add(signOfflineLabel2, CC.xy(1, 1, CC.LEFT, CC.DEFAULT));

                                    //======== scrollPane1 ========
                                    {
                                        scrollPane1.setName("scrollPane1");

                                        //---- fileToSignList ----
                                        fileToSignList.setToolTipText(bundle.getString("ServerStatusForm.filesToSignList.tooltip"));
                                        fileToSignList.setPreferredSize(null);
                                        fileToSignList.setMaximumSize(null);
                                        fileToSignList.setMinimumSize(null);
                                        fileToSignList.setName("fileToSignList");
                                        scrollPane1.setViewportView(fileToSignList);
                                    }
                                    // The list fills column 5 of row 1 with a 1-pixel top and
                                    // bottom inset.
                                    signFilePanel.add(scrollPane1, new CellConstraints(5, 1, 1, 1, CC.FILL, CC.FILL, new Insets(1, 0, 1, 0)));

                                    //======== panel7 ========
                                    {
                                        panel7.setName("panel7");
                                        // Three growing rows weighted 0.2, 0.5 and 1 spread spare
                                        // height between the buttons. Example: 34 spare pixels
                                        // split over total weight 1.7 give 4, 10 and 20 pixels.
                                        panel7.setLayout(new FormLayout(
                                            "default",
                                            "default:grow(0.19999999999999998), $lgap, fill:default, $lgap, default:grow(0.5), $lgap, fill:default, $lgap, default:grow, $lgap, fill:default"));

                                        //---- vSpacer11 ----
                                        vSpacer11.setName("vSpacer11");
                                        panel7.add(vSpacer11, CC.xy(1, 1));

                                        //---- browseFileToSignButton ----
                                        browseFileToSignButton.setText(bundle.getString("ServerStatusForm.browseFileToSignButton.text"));
                                        browseFileToSignButton.setIcon(null);
                                        browseFileToSignButton.setToolTipText(bundle.getString("ServerStatusForm.browseFileToSignButton.tooltip"));
                                        browseFileToSignButton.setName("browseFileToSignButton");
                                        browseFileToSignButton.addActionListener(e -> browseFileToSignButtonActionPerformed(e));
                                        panel7.add(browseFileToSignButton, CC.xy(1, 3, CC.FILL, CC.DEFAULT));

                                        //---- vSpacer7 ----
                                        vSpacer7.setPreferredSize(new Dimension(10, 15));
                                        vSpacer7.setName("vSpacer7");
                                        panel7.add(vSpacer7, CC.xy(1, 5));

                                        //---- removeFileToSignButton ----
                                        removeFileToSignButton.setIcon(null);
                                        removeFileToSignButton.setText(bundle.getString("ServerStatusForm.removeFilesToSign"));
                                        removeFileToSignButton.setToolTipText(bundle.getString("ServerStatusForm.removeFilesToSign.tooltip"));
                                        removeFileToSignButton.setName("removeFileToSignButton");
                                        removeFileToSignButton.addActionListener(e -> removeFileToSignButtonActionPerformed(e));
                                        panel7.add(removeFileToSignButton, CC.xy(1, 7, CC.FILL, CC.DEFAULT));

                                        //---- vSpacer10 ----
                                        vSpacer10.setName("vSpacer10");
                                        panel7.add(vSpacer10, CC.xy(1, 9));

                                        //---- browseSignedFileButton ----
                                        browseSignedFileButton.setText(bundle.getString("ServerStatusForm.browseDirectory"));
                                        browseSignedFileButton.setToolTipText(bundle.getString("ServerStatusForm.browseDirectory.tooltip"));
                                        browseSignedFileButton.setName("browseSignedFileButton");
                                        browseSignedFileButton.addActionListener(e -> browseSignedFileButtonActionPerformed(e));
                                        panel7.add(browseSignedFileButton, CC.xy(1, 11, CC.FILL, CC.DEFAULT));
                                    }
                                    // panel7 spans rows 1 to 3 in column 9, beside both the list
                                    // and the directory field.
                                    signFilePanel.add(panel7, CC.xywh(9, 1, 1, 3, CC.RIGHT, CC.DEFAULT));

                                    //---- resultFileLabel ----
                                    resultFileLabel.setText(bundle.getString("SignForm.ResultSignFile"));
                                    resultFileLabel.setMaximumSize(null);
                                    resultFileLabel.setMinimumSize(null);
                                    resultFileLabel.setPreferredSize(null);
                                    resultFileLabel.setName("resultFileLabel");
                                    signFilePanel.add(resultFileLabel, CC.xy(1, 3, CC.LEFT, CC.DEFAULT));

                                    //---- signedFilesDirectoryTextField ----
                                    signedFilesDirectoryTextField.setToolTipText(bundle.getString("ServerStatusForm.signedFilesDirectoryTextField.tooltip"));
                                    // A preferred width of 0 lets the growing column decide the
                                    // width, while the height stays at 30 pixels.
                                    signedFilesDirectoryTextField.setPreferredSize(new Dimension(0, 30));
                                    signedFilesDirectoryTextField.setMaximumSize(null);
                                    signedFilesDirectoryTextField.setMinimumSize(null);
                                    signedFilesDirectoryTextField.setName("signedFilesDirectoryTextField");
                                    signFilePanel.add(signedFilesDirectoryTextField, new CellConstraints(5, 3, 1, 1, CC.FILL, CC.FILL, new Insets(1, 0, 1, 0)));
                                }

                                // GroupLayout frames the inner panel with fixed gaps of 21 pixels
                                // on the left and 26 on the right; it stretches vertically.
                                GroupLayout signFileGrupPanelLayout = new GroupLayout(signFileGrupPanel);
                                signFileGrupPanel.setLayout(signFileGrupPanelLayout);
                                signFileGrupPanelLayout.setHorizontalGroup(
                                    signFileGrupPanelLayout.createParallelGroup()
                                        .addGroup(signFileGrupPanelLayout.createSequentialGroup()
                                            .addGap(21, 21, 21)
                                            .addComponent(signFilePanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                            .addGap(26, 26, 26))
                                );
                                signFileGrupPanelLayout.setVerticalGroup(
                                    signFileGrupPanelLayout.createParallelGroup()
                                        .addComponent(signFilePanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                );
                            }
                            // The file group spans columns 2 to 4 of row 2.
                            signControlsPanel.add(signFileGrupPanel, CC.xywh(2, 2, 3, 1, CC.FILL, CC.FILL));

                            //======== signParamsGroup ========
                            {
                                signParamsGroup.setBorder(new TitledBorder(null, bundle.getString("SignForm.DetailsSignatureGroupTitle"), TitledBorder.LEADING, TitledBorder.DEFAULT_JUSTIFICATION, null, new Color(215, 15, 49)));
                                signParamsGroup.setName("signParamsGroup");

                                //======== signParamsPanel ========
                                {
                                    signParamsPanel.setName("signParamsPanel");
                                    // Columns 1 (weight 0.1) and 5 (weight 1) grow; example: 110
                                    // spare pixels give 10 to the labels and 100 to the controls.
                                    // Rows 1, 3, 5, 7 and 9 hold content, with gaps between.
                                    signParamsPanel.setLayout(new FormLayout(
                                        "left:default:grow(0.1), $lcgap, default, $lcgap, default:grow, 2*($lcgap, default)",
                                        "4*(fill:default, $lgap), fill:default"));

                                    //---- SignFormatLabel ----
                                    SignFormatLabel.setText(bundle.getString("SignForm.SignatureFormat"));
                                    SignFormatLabel.setName("SignFormatLabel");
                                    // Row 1 holds the format radios, row 3 the ASiC inner format,
                                    // row 5 the hash, row 7 packaging and row 9 the level.
                                    signParamsPanel.add(SignFormatLabel, CC.xy(1, 1, CC.DEFAULT, CC.FILL));

                                    //======== signTypePanel ========
                                    {
                                        signTypePanel.setName("signTypePanel");
                                        signTypePanel.setLayout(new FlowLayout(FlowLayout.LEFT));

                                        //---- xadesRadioButton ----
                                        xadesRadioButton.setText("XadES");
                                        // Tooltips come from the bundle, while the format names
                                        // are fixed literals.
                                        xadesRadioButton.setToolTipText(bundle.getString("ServerStatusForm.xadesRadioButton.tooltip"));
                                        xadesRadioButton.setName("xadesRadioButton");
                                        // The change listener does nothing; the item listener
                                        // below carries the format rules.
                                        xadesRadioButton.addChangeListener(e -> formSignStateChanged(e));
                                        xadesRadioButton.addItemListener(e -> docTypeRadioButtonItemStateChanged(e));
                                        signTypePanel.add(xadesRadioButton);

                                        //---- cadesRadioButton ----
                                        cadesRadioButton.setText("CadES");
                                        cadesRadioButton.setToolTipText(bundle.getString("ServerStatusForm.cadesRadioButton.tooltip"));
                                        cadesRadioButton.setName("cadesRadioButton");
                                        cadesRadioButton.addChangeListener(e -> formSignStateChanged(e));
                                        cadesRadioButton.addItemListener(e -> docTypeRadioButtonItemStateChanged(e));
                                        signTypePanel.add(cadesRadioButton);

                                        //---- padesRadioButton ----
                                        padesRadioButton.setText("PadES");
                                        padesRadioButton.setToolTipText(bundle.getString("ServerStatusForm.padesRadioButton.tooltip"));
                                        padesRadioButton.setName("padesRadioButton");
                                        padesRadioButton.addChangeListener(e -> formSignStateChanged(e));
                                        padesRadioButton.addItemListener(e -> docTypeRadioButtonItemStateChanged(e));
                                        signTypePanel.add(padesRadioButton);

                                        //---- asicSRadioButton ----
                                        asicSRadioButton.setText("ASiC-S");
                                        asicSRadioButton.setToolTipText(bundle.getString("ServerStatusForm.asicSRadioButton.tooltip"));
                                        asicSRadioButton.setName("asicSRadioButton");
                                        asicSRadioButton.addChangeListener(e -> formSignStateChanged(e));
                                        asicSRadioButton.addItemListener(e -> docTypeRadioButtonItemStateChanged(e));
                                        signTypePanel.add(asicSRadioButton);

                                        //---- asicERadioButton ----
                                        asicERadioButton.setText("ASiC-E");
                                        asicERadioButton.setToolTipText(bundle.getString("ServerStatusForm.asicERadioButton.toolTipText"));
                                        asicERadioButton.setName("asicERadioButton");
                                        // The change listener calls the no-op handler.
                                        asicERadioButton.addChangeListener(e -> {formSignStateChanged(e);
				formSignStateChanged(e);
			});
                                        asicERadioButton.addItemListener(e -> docTypeRadioButtonItemStateChanged(e));
                                        signTypePanel.add(asicERadioButton);
                                    }
                                    // FlowLayout LEFT keeps the radios packed at the start of
                                    // column 5.
                                    signParamsPanel.add(signTypePanel, CC.xy(5, 1, CC.DEFAULT, CC.FILL));

                                    //---- asicFormatLabel ----
                                    asicFormatLabel.setText(bundle.getString("SignForm.AsicFormat"));
                                    asicFormatLabel.setName("asicFormatLabel");
                                    signParamsPanel.add(asicFormatLabel, CC.xy(1, 3, CC.DEFAULT, CC.FILL));

                                    //======== asicSignTypePanel ========
                                    {
                                        asicSignTypePanel.setName("asicSignTypePanel");
                                        // Shown only for ASiC formats by showASiCFormatControls.
                                        asicSignTypePanel.setLayout(new FlowLayout(FlowLayout.LEFT));

                                        //---- xadesAsicRadioButton ----
                                        xadesAsicRadioButton.setText(bundle.getString("ServerStatusForm.xadesAsicRadioButton.text"));
                                        xadesAsicRadioButton.setToolTipText(bundle.getString("ServerStatusForm.xadesAsicRadioButton.tooltip"));
                                        xadesAsicRadioButton.setName("xadesAsicRadioButton");
                                        asicSignTypePanel.add(xadesAsicRadioButton);

                                        //---- cadesAsicRadioButton ----
                                        cadesAsicRadioButton.setText(bundle.getString("ServerStatusForm.cadesAsicRadioButton.text"));
                                        cadesAsicRadioButton.setToolTipText(bundle.getString("ServerStatusForm.cadesAsicRadioButton.tooltip"));
                                        cadesAsicRadioButton.setName("cadesAsicRadioButton");
                                        asicSignTypePanel.add(cadesAsicRadioButton);
                                    }
                                    // The ASiC inner-format row is column 5, row 3.
                                    signParamsPanel.add(asicSignTypePanel, CC.xy(5, 3, CC.DEFAULT, CC.FILL));

                                    //---- hashAlgorithmLabel ----
                                    hashAlgorithmLabel.setText(bundle.getString("ServerStatusForm.hashAlgorithm"));
                                    hashAlgorithmLabel.setName("hashAlgorithmLabel");
                                    signParamsPanel.add(hashAlgorithmLabel, CC.xy(1, 5, CC.DEFAULT, CC.FILL));

                                    //======== panel3 ========
                                    {
                                        panel3.setName("panel3");
                                        panel3.setLayout(new FlowLayout(FlowLayout.LEFT));

                                        //---- sha256RadioButton ----
                                        sha256RadioButton.setText("SHA256");
                                        // SHA-256 starts selected, so getDigestType returns
                                        // non-null by default.
                                        sha256RadioButton.setSelected(true);
                                        sha256RadioButton.setToolTipText(bundle.getString("ServerStatusForm.hashAlgorithm.sha256.tooltip"));
                                        sha256RadioButton.setPreferredSize(null);
                                        sha256RadioButton.setMaximumSize(null);
                                        sha256RadioButton.setMinimumSize(null);
                                        sha256RadioButton.setName("sha256RadioButton");
                                        panel3.add(sha256RadioButton);

                                        //---- sha512RadioButton ----
                                        sha512RadioButton.setText("SHA512");
                                        sha512RadioButton.setPreferredSize(null);
                                        sha512RadioButton.setToolTipText(bundle.getString("ServerStatusForm.hashAlgorithm.sha512.tooltip"));
                                        sha512RadioButton.setMaximumSize(null);
                                        sha512RadioButton.setMinimumSize(null);
                                        sha512RadioButton.setName("sha512RadioButton");
                                        panel3.add(sha512RadioButton);
                                    }
                                    signParamsPanel.add(panel3, CC.xy(5, 5, CC.DEFAULT, CC.FILL));

                                    //---- packagingLabel ----
                                    packagingLabel.setText(bundle.getString("SignForm.Packaging"));
                                    packagingLabel.setName("packagingLabel");
                                    signParamsPanel.add(packagingLabel, CC.xy(1, 7, CC.DEFAULT, CC.FILL));

                                    //======== packagingPanel ========
                                    {
                                        packagingPanel.setName("packagingPanel");
                                        packagingPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

                                        //---- envelopingRadioButton ----
                                        envelopingRadioButton.setText(bundle.getString("SignForm.EnvelopingPacking"));
                                        envelopingRadioButton.setToolTipText(bundle.getString("ServerStatusForm.envelopingRadioButton.tooltip"));
                                        envelopingRadioButton.setName("envelopingRadioButton");
                                        // All three packaging radios share one listener, which
                                        // controls whether the base64 checkbox is visible.
                                        envelopingRadioButton.addItemListener(e -> packingRadioButtonItemStateChanged(e));
                                        packagingPanel.add(envelopingRadioButton);

                                        //---- envelopedRadioButton ----
                                        envelopedRadioButton.setText(bundle.getString("SignForm.EnvelpedPacking"));
                                        envelopedRadioButton.setToolTipText(bundle.getString("ServerStatusForm.envelopedRadioButton.tooltip"));
                                        envelopedRadioButton.setName("envelopedRadioButton");
                                        envelopedRadioButton.addItemListener(e -> packingRadioButtonItemStateChanged(e));
                                        packagingPanel.add(envelopedRadioButton);

                                        //---- detachedRadioButton ----
                                        detachedRadioButton.setText(bundle.getString("SignForm.DetachedPacking"));
                                        detachedRadioButton.setToolTipText(bundle.getString("ServerStatusForm.detachedRadioButton.tooltip"));
                                        detachedRadioButton.setName("detachedRadioButton");
                                        detachedRadioButton.addItemListener(e -> packingRadioButtonItemStateChanged(e));
                                        packagingPanel.add(detachedRadioButton);

                                        //---- hSpacer10 ----
                                        hSpacer10.setName("hSpacer10");
                                        packagingPanel.add(hSpacer10);

                                        //---- base64EnodingCheckBox ----
                                        base64EnodingCheckBox.setText(bundle.getString("SignForm.EncodeBase64"));
                                        base64EnodingCheckBox.setActionCommand("Encode base64");
                                        base64EnodingCheckBox.setToolTipText(bundle.getString("ServerStatusForm.EncodeBase64.tooltip"));
                                        base64EnodingCheckBox.setName("base64EnodingCheckBox");
                                        packagingPanel.add(base64EnodingCheckBox);
                                    }
                                    // The packaging row spans columns 5 to 9 so the base64
                                    // checkbox fits beside the radios.
                                    signParamsPanel.add(packagingPanel, CC.xywh(5, 7, 5, 1, CC.FILL, CC.FILL));

                                    //---- levelLabel ----
                                    levelLabel.setText(bundle.getString("SignForm.Level"));
                                    levelLabel.setName("levelLabel");
                                    signParamsPanel.add(levelLabel, CC.xy(1, 9, CC.DEFAULT, CC.FILL));

                                    //---- levelSignComboBox ----
                                    levelSignComboBox.setName("levelSignComboBox");
                                    signParamsPanel.add(levelSignComboBox, CC.xy(5, 9, CC.LEFT, CC.CENTER));
                                }

                                // Frames signParamsPanel with fixed gaps of 21 and 43 pixels and
                                // default container gaps above and below.
                                GroupLayout signParamsGroupLayout = new GroupLayout(signParamsGroup);
                                signParamsGroup.setLayout(signParamsGroupLayout);
                                signParamsGroupLayout.setHorizontalGroup(
                                    signParamsGroupLayout.createParallelGroup()
                                        .addGroup(signParamsGroupLayout.createSequentialGroup()
                                            .addGap(21, 21, 21)
                                            .addComponent(signParamsPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                            .addGap(43, 43, 43))
                                );
                                signParamsGroupLayout.setVerticalGroup(
                                    signParamsGroupLayout.createParallelGroup()
                                        .addGroup(signParamsGroupLayout.createSequentialGroup()
                                            .addContainerGap()
                                            .addComponent(signParamsPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                            .addContainerGap())
                                );
                            }
                            // The parameters group spans columns 2 to 4 of row 4.
                            signControlsPanel.add(signParamsGroup, CC.xywh(2, 4, 3, 1, CC.FILL, CC.FILL));

                            //---- vSpacer8 ----
                            vSpacer8.setName("vSpacer8");
                            signControlsPanel.add(vSpacer8, CC.xy(3, 7, CC.DEFAULT, CC.FILL));

                            //---- signingButton ----
                            signingButton.setText(bundle.getString("ServerStatusForm.SignButton.text"));
                            signingButton.setToolTipText(bundle.getString("ServerStatusForm.signingButton.tooltip"));
                            signingButton.setFont(signingButton.getFont().deriveFont(signingButton.getFont().getStyle() | Font.BOLD));
                            signingButton.setName("signingButton");
                            signingButton.addActionListener(e -> signingButtonActionPerformed(e));
                            // The sign button sits in column 4 of growing row 7, aligned
                            // top-right.
                            signControlsPanel.add(signingButton, CC.xy(4, 7, CC.RIGHT, CC.TOP));

                            //======== signButtonPanel ========
                            {
                                signButtonPanel.setName("signButtonPanel");
                                signButtonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

                                //---- checkBoxUseSuggestedSignFormats ----
                                checkBoxUseSuggestedSignFormats.setText(bundle.getString("ServerStatusForm.checkBoxUseSuggestedSignFormats.Text"));
                                // Starting selected matches the constructor's first lock toggle,
                                // which disables signParamsPanel.
                                checkBoxUseSuggestedSignFormats.setSelected(true);
                                checkBoxUseSuggestedSignFormats.setToolTipText(bundle.getString("ServerStatusForm.checkBoxUseSuggestedSignFormat.toolTip"));
                                checkBoxUseSuggestedSignFormats.setName("checkBoxUseSuggestedSignFormats");
                                // ActionListener, not ItemListener, so only user clicks (and
                                // doClick) toggle the lock, not programmatic setSelected.
                                checkBoxUseSuggestedSignFormats.addActionListener(e -> checkBoxUseSuggestedSignFormatsActionPerformed(e));
                                signButtonPanel.add(checkBoxUseSuggestedSignFormats);

                                //---- clearButton ----
                                clearButton.setText(bundle.getString("SignForm.ClearButton"));
                                clearButton.setToolTipText(bundle.getString("ServerStatusForm.clearButton.tooltip"));
                                clearButton.setName("clearButton");
                                clearButton.addActionListener(e -> clearButtonActionPerformed(e));
                                signButtonPanel.add(clearButton);

                                //---- settingsWSTSAButton ----
                                settingsWSTSAButton.setIcon(new ImageIcon(getClass().getResource("/settings.png")));
                                settingsWSTSAButton.setText(bundle.getString("ServerStatusForm.settingsWSTSAButton.text"));
                                settingsWSTSAButton.setToolTipText(bundle.getString("ServerStatusForm.settingsWSTSAButton.tooltip"));
                                settingsWSTSAButton.setName("settingsWSTSAButton");
                                settingsWSTSAButton.addActionListener(e -> settingsWSTSAButtonActionPerformed(e));
                                signButtonPanel.add(settingsWSTSAButton);
                            }
                            // Checkbox, clear and settings buttons span columns 3 and 4 of row 9,
                            // aligned right.
                            signControlsPanel.add(signButtonPanel, CC.xywh(3, 9, 2, 1, CC.RIGHT, CC.DEFAULT));
                        }
                        signTab.add(signControlsPanel);
                    }
                    signScrollTab.setViewportView(signTab);
                }
                // The sign tab is wrapped in a scroll pane, which hideSignVerifTabs removes.
                controlTabPanel.addTab(bundle.getString("ServerStatusForm.SignTab"), new ImageIcon(getClass().getResource("/sign.png")), signScrollTab);

                //======== verifTab ========
                {
                    verifTab.setName("verifTab");
                    verifTab.setLayout(new BoxLayout(verifTab, BoxLayout.X_AXIS));

                    //======== panel6 ========
                    {
                        panel6.setName("panel6");

                        //======== verifControlPanel ========
                        {
                            verifControlPanel.setName("verifControlPanel");
                            // Five columns with no gaps, column 3 growing; rows: 1 15dlu, 2 files,
                            // 3 unused, 4 extension, 5 growing row with the verify button, 6
                            // buttons.
                            verifControlPanel.setLayout(new FormLayout(
                                "default, left:87dlu, default:grow, 2*(default)",
                                "15dlu, 3*(default), fill:default:grow, default"));

                            //---- hSpacer6 ----
                            hSpacer6.setPreferredSize(new Dimension(20, 10));
                            hSpacer6.setName("hSpacer6");
                            verifControlPanel.add(hSpacer6, CC.xy(1, 1, CC.FILL, CC.FILL));

                            //---- vSpacer2 ----
                            vSpacer2.setName("vSpacer2");
                            verifControlPanel.add(vSpacer2, CC.xy(3, 1, CC.DEFAULT, CC.FILL));

                            //---- hSpacer7 ----
                            hSpacer7.setPreferredSize(new Dimension(20, 10));
                            hSpacer7.setName("hSpacer7");
                            verifControlPanel.add(hSpacer7, CC.xy(5, 1, CC.FILL, CC.FILL));

                            //======== verifParamGroupPanel ========
                            {
                                verifParamGroupPanel.setBorder(new TitledBorder(null, bundle.getString("VerifForm.FileGroupTitle"), TitledBorder.LEADING, TitledBorder.DEFAULT_JUSTIFICATION, null, new Color(215, 15, 49)));
                                verifParamGroupPanel.setName("verifParamGroupPanel");

                                //======== verifFilesCotrolsPanel ========
                                {
                                    verifFilesCotrolsPanel.setName("verifFilesCotrolsPanel");
                                    // Content at columns 1, 3, 5, 7, 9 with column 5 growing; rows
                                    // 1, 3, 5 with gap rows 2 and 4.
                                    verifFilesCotrolsPanel.setLayout(new FormLayout(
                                        "2*(default, $lcgap), default:grow, 2*($lcgap, default)",
                                        "2*(default, $lgap), default"));

                                    //---- signFileLabel ----
                                    signFileLabel.setText(bundle.getString("VerifForm.SignFile"));
                                    signFileLabel.setName("signFileLabel");
                                    verifFilesCotrolsPanel.add(signFileLabel, CC.xy(1, 1, CC.LEFT, CC.CENTER));

                                    //---- hSpacer16 ----
                                    hSpacer16.setMinimumSize(new Dimension(20, 12));
                                    hSpacer16.setPreferredSize(new Dimension(20, 10));
                                    hSpacer16.setName("hSpacer16");
                                    verifFilesCotrolsPanel.add(hSpacer16, CC.xy(3, 1));

                                    //---- fileToVerifTextField ----
                                    fileToVerifTextField.setToolTipText(bundle.getString("ServerStatusForm.fileToVerifTextField.tooltip"));
                                    fileToVerifTextField.setName("fileToVerifTextField");
                                    // The signature-file field fills column 5, centred vertically,
                                    // with a 1-pixel top and bottom inset.
                                    verifFilesCotrolsPanel.add(fileToVerifTextField, new CellConstraints(5, 1, 1, 1, CC.FILL, CC.CENTER, new Insets(1, 0, 1, 0)));

                                    //---- hSpacer17 ----
                                    hSpacer17.setMinimumSize(new Dimension(20, 12));
                                    hSpacer17.setPreferredSize(new Dimension(20, 10));
                                    hSpacer17.setName("hSpacer17");
                                    verifFilesCotrolsPanel.add(hSpacer17, CC.xy(7, 1));

                                    //---- browseFileToVerifButton ----
                                    browseFileToVerifButton.setText(bundle.getString("ServerStatusForm.browseFileToVerifButton.text"));
                                    browseFileToVerifButton.setToolTipText(bundle.getString("ServerStatusForm.browseFileToVerifButton.tooltip"));
                                    browseFileToVerifButton.setName("browseFileToVerifButton");
                                    browseFileToVerifButton.addActionListener(e -> browseFileToVerifButtonActionPerformed(e));
                                    verifFilesCotrolsPanel.add(browseFileToVerifButton, CC.xy(9, 1, CC.FILL, CC.CENTER));

                                    //======== detectSIgnatureControlsPanelpanel ========
                                    {
                                        detectSIgnatureControlsPanelpanel.setName("detectSIgnatureControlsPanelpanel");
                                        detectSIgnatureControlsPanelpanel.setLayout(new FlowLayout());

                                        //---- detectedSignTypeLabel ----
                                        detectedSignTypeLabel.setText(bundle.getString("VerifForm.DetectedSignType"));
                                        detectedSignTypeLabel.setName("detectedSignTypeLabel");
                                        detectSIgnatureControlsPanelpanel.add(detectedSignTypeLabel);

                                        //---- docTypeToVerifLabel ----
                                        docTypeToVerifLabel.setForeground(new Color(215, 15, 49));
                                        docTypeToVerifLabel.setToolTipText(bundle.getString("ServerStatusForm.docTypeToVerifLabel.tooltip"));
                                        docTypeToVerifLabel.setName("docTypeToVerifLabel");
                                        detectSIgnatureControlsPanelpanel.add(docTypeToVerifLabel);
                                    }
                                    // The detected-type row uses column 5 of row 3, under the file
                                    // field.
                                    verifFilesCotrolsPanel.add(detectSIgnatureControlsPanelpanel, CC.xy(5, 3, CC.LEFT, CC.CENTER));

                                    //---- oryginalFileLabel ----
                                    oryginalFileLabel.setText(bundle.getString("VerifForm.OrginalFile"));
                                    oryginalFileLabel.setName("oryginalFileLabel");
                                    verifFilesCotrolsPanel.add(oryginalFileLabel, CC.xy(1, 5, CC.LEFT, CC.CENTER));

                                    //---- oryginalFileTextField ----
                                    oryginalFileTextField.setToolTipText(bundle.getString("ServerStatusForm.oryginalFileTextField.tooltip"));
                                    oryginalFileTextField.setName("oryginalFileTextField");
                                    verifFilesCotrolsPanel.add(oryginalFileTextField, new CellConstraints(5, 5, 1, 1, CC.FILL, CC.CENTER, new Insets(1, 0, 1, 0)));

                                    //---- browseOryginalFileButton2 ----
                                    browseOryginalFileButton2.setText(bundle.getString("ServerStatusForm.browseOryginalFileButton2.text"));
                                    browseOryginalFileButton2.setMinimumSize(new Dimension(100, 26));
                                    browseOryginalFileButton2.setMaximumSize(new Dimension(100, 26));
                                    browseOryginalFileButton2.setToolTipText(bundle.getString("ServerStatusForm.browseOryginalFileButton2.tooltip"));
                                    browseOryginalFileButton2.setName("browseOryginalFileButton2");
                                    browseOryginalFileButton2.addActionListener(e -> browseOryginalFileButton2ActionPerformed(e));
                                    verifFilesCotrolsPanel.add(browseOryginalFileButton2, CC.xy(9, 5, CC.FILL, CC.CENTER));
                                }

                                // Default container gaps on all sides around the file controls.
                                GroupLayout verifParamGroupPanelLayout = new GroupLayout(verifParamGroupPanel);
                                verifParamGroupPanel.setLayout(verifParamGroupPanelLayout);
                                verifParamGroupPanelLayout.setHorizontalGroup(
                                    verifParamGroupPanelLayout.createParallelGroup()
                                        .addGroup(verifParamGroupPanelLayout.createSequentialGroup()
                                            .addContainerGap()
                                            .addComponent(verifFilesCotrolsPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                            .addContainerGap())
                                );
                                verifParamGroupPanelLayout.setVerticalGroup(
                                    verifParamGroupPanelLayout.createParallelGroup()
                                        .addGroup(verifParamGroupPanelLayout.createSequentialGroup()
                                            .addContainerGap()
                                            .addComponent(verifFilesCotrolsPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                            .addContainerGap())
                                );
                            }
                            // The file group spans columns 2 to 4 of row 2.
                            verifControlPanel.add(verifParamGroupPanel, CC.xywh(2, 2, 3, 1, CC.FILL, CC.FILL));

                            //======== extendedGroup ========
                            {
                                extendedGroup.setBorder(new TitledBorder(null, bundle.getString("VerifForm.ExtendedFileCtrlsGroup"), TitledBorder.LEADING, TitledBorder.DEFAULT_JUSTIFICATION, null, new Color(215, 15, 49)));
                                extendedGroup.setName("extendedGroup");

                                //======== extendsControlsPanel ========
                                {
                                    extendsControlsPanel.setName("extendsControlsPanel");
                                    extendsControlsPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

                                    //---- extendSignRadioButton ----
                                    extendSignRadioButton.setText(bundle.getString("ServerStatusForm.extendSignRadioButton.text"));
                                    extendSignRadioButton.setRolloverEnabled(false);
                                    extendSignRadioButton.setName("extendSignRadioButton");
                                    // Extension checkbox: the item listener enables the extension
                                    // combo while the box is ticked.
                                    extendSignRadioButton.addItemListener(e -> extendSignRadioButtonItemStateChanged(e));
                                    extendsControlsPanel.add(extendSignRadioButton);

                                    //---- extendTypeComboBox ----
                                    extendTypeComboBox.setInheritsPopupMenu(true);
                                    // Starts disabled to match the unticked extension checkbox.
                                    extendTypeComboBox.setEnabled(false);
                                    extendTypeComboBox.setName("extendTypeComboBox");
                                    extendsControlsPanel.add(extendTypeComboBox);

                                    //---- invisibleRadioButton ----
                                    invisibleRadioButton.setText("text");
                                    // Hidden and initially selected; see the field comment on its
                                    // group.
                                    invisibleRadioButton.setSelected(true);
                                    invisibleRadioButton.setVisible(false);
                                    invisibleRadioButton.setName("invisibleRadioButton");
                                    extendsControlsPanel.add(invisibleRadioButton);
                                }

                                // Fixed preferred width for the controls, with a stretchable
                                // trailing gap.
                                GroupLayout extendedGroupLayout = new GroupLayout(extendedGroup);
                                extendedGroup.setLayout(extendedGroupLayout);
                                extendedGroupLayout.setHorizontalGroup(
                                    extendedGroupLayout.createParallelGroup()
                                        .addGroup(extendedGroupLayout.createSequentialGroup()
                                            .addGap(31, 31, 31)
                                            .addComponent(extendsControlsPanel, GroupLayout.PREFERRED_SIZE, 583, GroupLayout.PREFERRED_SIZE)
                                            .addContainerGap(226, Short.MAX_VALUE))
                                );
                                extendedGroupLayout.setVerticalGroup(
                                    extendedGroupLayout.createParallelGroup()
                                        .addGroup(extendedGroupLayout.createSequentialGroup()
                                            .addContainerGap()
                                            .addComponent(extendsControlsPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                            .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                );
                            }
                            // The extension group spans columns 2 to 4 of row 4.
                            verifControlPanel.add(extendedGroup, CC.xywh(2, 4, 3, 1, CC.FILL, CC.FILL));

                            //---- verifButton ----
                            verifButton.setText(bundle.getString("VerifForm.VerificationButtonText"));
                            verifButton.setToolTipText(bundle.getString("ServerStatusForm.verifButton.tooltip"));
                            verifButton.setFont(verifButton.getFont().deriveFont(verifButton.getFont().getStyle() | Font.BOLD));
                            verifButton.setName("verifButton");
                            verifButton.addActionListener(e -> verifButtonActionPerformed(e));
                            // The verify button sits in column 4 of growing row 5, aligned
                            // top-right.
                            verifControlPanel.add(verifButton, CC.xy(4, 5, CC.RIGHT, CC.TOP));

                            //======== verifBtnPanel ========
                            {
                                verifBtnPanel.setName("verifBtnPanel");
                                verifBtnPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

                                //---- clearVerifButton ----
                                clearVerifButton.setText(bundle.getString("ServerStatusForm.clearVerifButton.text"));
                                clearVerifButton.setToolTipText(bundle.getString("ServerStatusForm.clearVerifButton.tooltip"));
                                clearVerifButton.setName("clearVerifButton");
                                clearVerifButton.addActionListener(e -> clearVerifButtonActionPerformed(e));
                                verifBtnPanel.add(clearVerifButton);

                                //---- settingsButton ----
                                settingsButton.setIcon(new ImageIcon(getClass().getResource("/settings.png")));
                                settingsButton.setText(bundle.getString("VerifForm.SettingsButton"));
                                settingsButton.setToolTipText(bundle.getString("ServerStatusForm.settingsButton.tooltip"));
                                settingsButton.setName("settingsButton");
                                settingsButton.addActionListener(e -> settingsButtonActionPerformed(e));
                                verifBtnPanel.add(settingsButton);
                            }
                            // The clear and settings buttons span columns 3 and 4 of the last row,
                            // aligned bottom-right.
                            verifControlPanel.add(verifBtnPanel, CC.xywh(3, 6, 2, 1, CC.RIGHT, CC.BOTTOM));
                        }
                        panel6.setViewportView(verifControlPanel);
                    }
                    verifTab.add(panel6);
                }
                // The verify tab is added without a scroll pane of its own; panel6 inside it
                // scrolls.
                controlTabPanel.addTab(bundle.getString("ServerStatusForm.VerifTab"), new ImageIcon(getClass().getResource("/verify.png")), verifTab);

                //======== encryptScrollTab ========
                {
                    encryptScrollTab.setName("encryptScrollTab");

                    //======== encryptTab ========
                    {
                        encryptTab.setName("encryptTab");
                        // Three columns with column 2 growing; rows: 1 13dlu, 2 file group, 3
                        // 5dlu, 4 recipients, 5 encrypt button, 6 unused, 7 growing spacer, 8
                        // buttons.
                        encryptTab.setLayout(new FormLayout(
                            "default, default:grow, default",
                            "13dlu, top:default, 5dlu, 3*(default), default:grow, default"));

                        //---- hSpacer5 ----
                        hSpacer5.setPreferredSize(new Dimension(20, 10));
                        hSpacer5.setName("hSpacer5");
                        encryptTab.add(hSpacer5, CC.xy(1, 1, CC.FILL, CC.FILL));

                        //---- vSpacer4 ----
                        vSpacer4.setName("vSpacer4");
                        encryptTab.add(vSpacer4, CC.xy(2, 1, CC.DEFAULT, CC.FILL));

                        //---- hSpacer8 ----
                        hSpacer8.setPreferredSize(new Dimension(20, 10));
                        hSpacer8.setName("hSpacer8");
                        encryptTab.add(hSpacer8, CC.xy(3, 1, CC.FILL, CC.FILL));

                        //======== encryptFileGrupPanel ========
                        {
                            // encryptFileGrupPanel is one of the three panels that
                            // encryptButtonActionPerformed disables.
                            encryptFileGrupPanel.setBorder(new TitledBorder(null, bundle.getString("EncryptForm.EcnryptParameters"), TitledBorder.LEADING, TitledBorder.DEFAULT_JUSTIFICATION, null, new Color(215, 15, 49)));
                            encryptFileGrupPanel.setName("encryptFileGrupPanel");

                            //======== signFilePanel2 ========
                            {
                                signFilePanel2.setName("signFilePanel2");
                                // Content at columns 1, 3, 5, 7, 9 with column 5 growing; rows 1,
                                // 3 and 5 separated by unrelated-gap rows.
                                signFilePanel2.setLayout(new FormLayout(
                                    "right:default, $lcgap, default, $lcgap, default:grow, 2*($lcgap, default)",
                                    "2*(default, $ugap), default"));

                                //---- encryptInFileLabel ----
                                encryptInFileLabel.setText(bundle.getString("EncryptForm.EncryptFileLabel"));
                                encryptInFileLabel.setName("encryptInFileLabel");
                                signFilePanel2.add(encryptInFileLabel, CC.xy(1, 1, CC.LEFT, CC.DEFAULT));

                                //---- hSpacer12 ----
                                hSpacer12.setMinimumSize(new Dimension(20, 12));
                                hSpacer12.setPreferredSize(new Dimension(20, 10));
                                hSpacer12.setName("hSpacer12");
                                signFilePanel2.add(hSpacer12, CC.xy(3, 1, CC.FILL, CC.FILL));

                                //---- fileToEncryptTextField ----
                                fileToEncryptTextField.setToolTipText(bundle.getString("ServerStatusForm.fileToEncryptTextField.tooltip"));
                                fileToEncryptTextField.setName("fileToEncryptTextField");
                                // The input field fills growing column 5 of row 1.
                                signFilePanel2.add(fileToEncryptTextField, new CellConstraints(5, 1, 1, 1, CC.FILL, CC.CENTER, new Insets(1, 0, 1, 0)));

                                //---- browseFileToEncryptButton ----
                                browseFileToEncryptButton.setText(bundle.getString("ServerStatusForm.browseFileToEncryptButton.text"));
                                browseFileToEncryptButton.setToolTipText(bundle.getString("ServerStatusForm.browseFileToEncryptButton.tooltip"));
                                browseFileToEncryptButton.setName("browseFileToEncryptButton");
                                browseFileToEncryptButton.addActionListener(e -> browseFileToEncryptButtonActionPerformed(e));
                                signFilePanel2.add(browseFileToEncryptButton, CC.xy(9, 1, CC.FILL, CC.DEFAULT));

                                //---- encryptResultFileLabel ----
                                encryptResultFileLabel.setText(bundle.getString("EncryptForm.EncryptResultFileLabel"));
                                encryptResultFileLabel.setName("encryptResultFileLabel");
                                signFilePanel2.add(encryptResultFileLabel, CC.xy(1, 3, CC.LEFT, CC.DEFAULT));

                                //---- encryptResultFileTextField ----
                                encryptResultFileTextField.setToolTipText(bundle.getString("ServerStatusForm.encryptResultFileTextField.tooltip"));
                                encryptResultFileTextField.setName("encryptResultFileTextField");
                                signFilePanel2.add(encryptResultFileTextField, new CellConstraints(5, 3, 1, 1, CC.FILL, CC.CENTER, new Insets(1, 0, 1, 0)));

                                //---- browseResultEncryptFileButton ----
                                browseResultEncryptFileButton.setText(bundle.getString("ServerStatusForm.browseResultEncryptFileButton.text"));
                                browseResultEncryptFileButton.setToolTipText(bundle.getString("ServerStatusForm.browseResultEncryptFileButton.tooltip"));
                                browseResultEncryptFileButton.setName("browseResultEncryptFileButton");
                                browseResultEncryptFileButton.addActionListener(e -> browseResultEncryptFileButtonActionPerformed(e));
                                signFilePanel2.add(browseResultEncryptFileButton, CC.xy(9, 3, CC.FILL, CC.DEFAULT));

                                //---- label2 ----
                                label2.setText(bundle.getString("EncryptForm.AlgoEncryptGorupTitle"));
                                label2.setName("label2");
                                signFilePanel2.add(label2, CC.xy(1, 5, CC.LEFT, CC.DEFAULT));

                                //======== encAlgoControlsPanel ========
                                {
                                    encAlgoControlsPanel.setName("encAlgoControlsPanel");
                                    // The three AES radios share buttonGroup1; getEncKey reads
                                    // them.
                                    encAlgoControlsPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

                                    //---- aes128RadioButton ----
                                    aes128RadioButton.setText(bundle.getString("ServerStatusForm.aes128RadioButton.text"));
                                    aes128RadioButton.setRolloverEnabled(false);
                                    aes128RadioButton.setToolTipText(bundle.getString("ServerStatusForm.aes128RadioButton.tooltip"));
                                    aes128RadioButton.setName("aes128RadioButton");
                                    encAlgoControlsPanel.add(aes128RadioButton);

                                    //---- aes192RadioButton2 ----
                                    aes192RadioButton2.setText(bundle.getString("ServerStatusForm.aes192RadioButton2.text"));
                                    aes192RadioButton2.setRolloverEnabled(false);
                                    aes192RadioButton2.setToolTipText(bundle.getString("ServerStatusForm.aes192RadioButton.tooltip"));
                                    aes192RadioButton2.setName("aes192RadioButton2");
                                    encAlgoControlsPanel.add(aes192RadioButton2);

                                    //---- aes256RadioButton ----
                                    aes256RadioButton.setText(bundle.getString("ServerStatusForm.aes256RadioButton.text"));
                                    aes256RadioButton.setRolloverEnabled(false);
                                    aes256RadioButton.setToolTipText(bundle.getString("ServerStatusForm.aes256RadioButton.tooltip"));
                                    aes256RadioButton.setName("aes256RadioButton");
                                    encAlgoControlsPanel.add(aes256RadioButton);
                                }
                                // The algorithm row is column 5 of row 5.
                                signFilePanel2.add(encAlgoControlsPanel, CC.xy(5, 5));
                            }

                            // Trailing-aligned group with default container gaps on the left and
                            // right.
                            GroupLayout encryptFileGrupPanelLayout = new GroupLayout(encryptFileGrupPanel);
                            encryptFileGrupPanel.setLayout(encryptFileGrupPanelLayout);
                            encryptFileGrupPanelLayout.setHorizontalGroup(
                                encryptFileGrupPanelLayout.createParallelGroup()
                                    .addGroup(GroupLayout.Alignment.TRAILING, encryptFileGrupPanelLayout.createSequentialGroup()
                                        .addContainerGap()
                                        .addComponent(signFilePanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addContainerGap())
                            );
                            encryptFileGrupPanelLayout.setVerticalGroup(
                                encryptFileGrupPanelLayout.createParallelGroup()
                                    .addGroup(encryptFileGrupPanelLayout.createSequentialGroup()
                                        .addComponent(signFilePanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addContainerGap())
                            );
                        }
                        encryptTab.add(encryptFileGrupPanel, CC.xy(2, 2, CC.FILL, CC.FILL));

                        //======== recipientsPanel ========
                        {
                            // The recipients panel is disabled as a whole during encryption.
                            recipientsPanel.setBorder(new TitledBorder(null, bundle.getString("EncryptForm.RecipientsGroupTitle"), TitledBorder.LEADING, TitledBorder.DEFAULT_JUSTIFICATION, null, new Color(215, 15, 49)));
                            recipientsPanel.setName("recipientsPanel");

                            //======== panel2 ========
                            {
                                panel2.setName("panel2");
                                // Columns 1 label, 2 spacer, 3 growing field, 4 gap, 5 1dlu; rows
                                // alternate field and gap, so fields sit in rows 1 to 11.
                                panel2.setLayout(new FormLayout(
                                    "2*(default), default:grow, $ugap, 1dlu",
                                    "5*(default, $lgap), default"));

                                //---- surNameLabel ----
                                surNameLabel.setText(bundle.getString("EncryptForm.Surname"));
                                surNameLabel.setName("surNameLabel");
                                panel2.add(surNameLabel, CC.xy(1, 1, CC.LEFT, CC.DEFAULT));

                                //---- hSpacer13 ----
                                hSpacer13.setMinimumSize(new Dimension(20, 12));
                                hSpacer13.setPreferredSize(new Dimension(20, 10));
                                hSpacer13.setName("hSpacer13");
                                panel2.add(hSpacer13, CC.xy(2, 1, CC.FILL, CC.FILL));

                                //---- surnameTextField ----
                                surnameTextField.setToolTipText(bundle.getString("EncryptForm.LegendDataCtrl"));
                                surnameTextField.setName("surnameTextField");
                                // Each field has a 1-pixel right inset; the same pattern repeats
                                // for all six recipient fields.
                                panel2.add(surnameTextField, new CellConstraints(3, 1, 1, 1, CC.FILL, CC.CENTER, new Insets(0, 0, 0, 1)));

                                //---- firstNameLabel ----
                                firstNameLabel.setText(bundle.getString("EncryptForm.FirstNameLabel"));
                                firstNameLabel.setName("firstNameLabel");
                                panel2.add(firstNameLabel, CC.xy(1, 3, CC.LEFT, CC.DEFAULT));

                                //---- firstNameTextField ----
                                firstNameTextField.setToolTipText(bundle.getString("EncryptForm.LegendDataCtrl"));
                                firstNameTextField.setName("firstNameTextField");
                                panel2.add(firstNameTextField, new CellConstraints(3, 3, 1, 1, CC.FILL, CC.CENTER, new Insets(0, 0, 0, 1)));

                                //---- firstAndLastNameLabel ----
                                firstAndLastNameLabel.setText(bundle.getString("EncryptForm.FirstAndLastNameLabel"));
                                firstAndLastNameLabel.setName("firstAndLastNameLabel");
                                panel2.add(firstAndLastNameLabel, CC.xy(1, 5, CC.LEFT, CC.DEFAULT));

                                //---- firstAndLastNameTextField ----
                                firstAndLastNameTextField.setToolTipText(bundle.getString("EncryptForm.LegendDataCtrl"));
                                firstAndLastNameTextField.setName("firstAndLastNameTextField");
                                panel2.add(firstAndLastNameTextField, new CellConstraints(3, 5, 1, 1, CC.FILL, CC.CENTER, new Insets(0, 0, 0, 1)));

                                //---- idLabel ----
                                idLabel.setText(bundle.getString("EncryptForm.IdLabel"));
                                idLabel.setName("idLabel");
                                panel2.add(idLabel, CC.xy(1, 7, CC.LEFT, CC.DEFAULT));

                                //---- idTextField ----
                                idTextField.setToolTipText(bundle.getString("EncryptForm.LegendDataCtrl"));
                                idTextField.setName("idTextField");
                                panel2.add(idTextField, new CellConstraints(3, 7, 1, 1, CC.FILL, CC.CENTER, new Insets(0, 0, 0, 1)));

                                //---- label7 ----
                                label7.setText(bundle.getString("EncryptForm.LoginLabel"));
                                label7.setName("label7");
                                panel2.add(label7, CC.xy(1, 9, CC.LEFT, CC.DEFAULT));

                                //---- loginTextField ----
                                loginTextField.setToolTipText(bundle.getString("EncryptForm.LegendDataCtrl"));
                                loginTextField.setName("loginTextField");
                                panel2.add(loginTextField, new CellConstraints(3, 9, 1, 1, CC.FILL, CC.CENTER, new Insets(0, 0, 0, 1)));

                                //---- emailLabel ----
                                emailLabel.setText(bundle.getString("EncryptForm.EmailLabel"));
                                emailLabel.setName("emailLabel");
                                panel2.add(emailLabel, CC.xy(1, 11, CC.LEFT, CC.DEFAULT));

                                //---- emailTextField ----
                                emailTextField.setToolTipText(bundle.getString("EncryptForm.LegendDataCtrl"));
                                emailTextField.setName("emailTextField");
                                panel2.add(emailTextField, new CellConstraints(3, 11, 1, 1, CC.FILL, CC.CENTER, new Insets(0, 0, 0, 1)));
                            }

                            GroupLayout recipientsPanelLayout = new GroupLayout(recipientsPanel);
                            recipientsPanel.setLayout(recipientsPanelLayout);
                            recipientsPanelLayout.setHorizontalGroup(
                                recipientsPanelLayout.createParallelGroup()
                                    .addGroup(recipientsPanelLayout.createSequentialGroup()
                                        .addContainerGap()
                                        .addComponent(panel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addContainerGap())
                            );
                            recipientsPanelLayout.setVerticalGroup(
                                recipientsPanelLayout.createParallelGroup()
                                    .addGroup(recipientsPanelLayout.createSequentialGroup()
                                        .addComponent(panel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addContainerGap())
                            );
                        }
                        // Recipients go in row 4 of the encrypt tab.
                        encryptTab.add(recipientsPanel, CC.xy(2, 4, CC.FILL, CC.FILL));

                        //======== panel9 ========
                        {
                            panel9.setName("panel9");
                            // 59 columns alternating content and gap; only 57 (the encrypt button)
                            // and 59 (a spacer) are used, and the empty content columns take no
                            // width.
                            panel9.setLayout(new FormLayout(
                                "29*(default, $lcgap), default",
                                "default"));

                            //---- encryptButton ----
                            encryptButton.setText(bundle.getString("EncryptForm.EncryptButton"));
                            encryptButton.setToolTipText(bundle.getString("EncryptForm.EncryptButton.tooltip"));
                            encryptButton.setFont(encryptButton.getFont().deriveFont(encryptButton.getFont().getStyle() | Font.BOLD));
                            encryptButton.setName("encryptButton");
                            encryptButton.addActionListener(e -> encryptButtonActionPerformed(e));
                            // The encrypt button is aligned top-right in its cell.
                            panel9.add(encryptButton, CC.xy(57, 1, CC.RIGHT, CC.TOP));

                            //---- hSpacer20 ----
                            hSpacer20.setName("hSpacer20");
                            panel9.add(hSpacer20, CC.xy(59, 1));
                        }
                        // The button row is row 5, aligned right.
                        encryptTab.add(panel9, CC.xy(2, 5, CC.RIGHT, CC.DEFAULT));

                        //---- vSpacer9 ----
                        vSpacer9.setName("vSpacer9");
                        // vSpacer9 fills the growing row 7, pushing the bottom buttons down.
                        encryptTab.add(vSpacer9, CC.xy(2, 7, CC.DEFAULT, CC.FILL));

                        //======== encryptBtnPanel ========
                        {
                            encryptBtnPanel.setName("encryptBtnPanel");
                            encryptBtnPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

                            //---- sopelFormatCheckBox ----
                            sopelFormatCheckBox.setText(bundle.getString("ServerStatusForm.encodePanel.sopelFileCheckBoxText"));
                            sopelFormatCheckBox.setToolTipText(bundle.getString("ServerStatusForm.sopelFomatCheckBox.tooltipText"));
                            sopelFormatCheckBox.setName("sopelFormatCheckBox");
                            encryptBtnPanel.add(sopelFormatCheckBox);

                            //---- clearEncryptButton ----
                            clearEncryptButton.setText(bundle.getString("EncryptForm.ClearButton"));
                            clearEncryptButton.setToolTipText(bundle.getString("ServerStatusForm.clearEncryptButton.tooltip"));
                            clearEncryptButton.setName("clearEncryptButton");
                            clearEncryptButton.addActionListener(e -> clearEncryptButtonActionPerformed(e));
                            encryptBtnPanel.add(clearEncryptButton);

                            //---- ldaptSettingsButton ----
                            ldaptSettingsButton.setIcon(new ImageIcon(getClass().getResource("/settings.png")));
                            ldaptSettingsButton.setText(bundle.getString("EncryptForm.SettingsLDAPButton"));
                            ldaptSettingsButton.setToolTipText(bundle.getString("ServerStatusForm.ldapSettingsButton.tooltip"));
                            ldaptSettingsButton.setName("ldaptSettingsButton");
                            ldaptSettingsButton.addActionListener(e -> ldaptSettingsButtonActionPerformed(e));
                            encryptBtnPanel.add(ldaptSettingsButton);
                        }
                        // The bottom buttons occupy row 8, aligned right.
                        encryptTab.add(encryptBtnPanel, CC.xy(2, 8, CC.RIGHT, CC.DEFAULT));
                    }
                    encryptScrollTab.setViewportView(encryptTab);
                }
                // The encrypt tab is wrapped in a scroll pane that hideEncDecTabs removes.
                controlTabPanel.addTab(bundle.getString("ServerStatusForm.EncryptTab"), new ImageIcon(getClass().getResource("/encrypt.png")), encryptScrollTab);

                //======== decryptScrollTab ========
                {
                    decryptScrollTab.setName("decryptScrollTab");

                    //======== decryptTab ========
                    {
                        decryptTab.setName("decryptTab");
                        // Three columns with column 2 growing; rows: 1 21dlu top margin, 2 file
                        // group, 3 10dlu, 4 buttons, 5 gap, 6 unused.
                        decryptTab.setLayout(new FormLayout(
                            "default, default:grow, default",
                            "21dlu, fill:default, 10dlu, fill:default, $lgap, default"));

                        //---- hSpacer14 ----
                        hSpacer14.setPreferredSize(new Dimension(20, 20));
                        hSpacer14.setMinimumSize(new Dimension(20, 12));
                        hSpacer14.setName("hSpacer14");
                        decryptTab.add(hSpacer14, CC.xy(1, 1));

                        //---- vSpacer5 ----
                        vSpacer5.setName("vSpacer5");
                        decryptTab.add(vSpacer5, CC.xy(2, 1, CC.FILL, CC.FILL));

                        //---- hSpacer15 ----
                        hSpacer15.setPreferredSize(new Dimension(20, 20));
                        hSpacer15.setMinimumSize(new Dimension(20, 12));
                        hSpacer15.setName("hSpacer15");
                        decryptTab.add(hSpacer15, CC.xy(3, 1));

                        //======== decryptFileGrupPanel ========
                        {
                            decryptFileGrupPanel.setBorder(new TitledBorder(null, bundle.getString("ServerStatusForm.decryptFileGrupPanel.border"), TitledBorder.LEADING, TitledBorder.DEFAULT_JUSTIFICATION, null, new Color(215, 15, 49)));
                            decryptFileGrupPanel.setName("decryptFileGrupPanel");

                            //======== decryptFilePanel ========
                            {
                                decryptFilePanel.setName("decryptFilePanel");
                                // Rows 1 and 5 hold the two path lines, separated by gaps and a
                                // 4dlu spacer row.
                                decryptFilePanel.setLayout(new FormLayout(
                                    "right:default, $lcgap, default, $lcgap, default:grow, 2*($lcgap, default)",
                                    "fill:default, $lgap, 4dlu, $lgap, fill:default"));

                                //---- decryptFileLabel ----
                                decryptFileLabel.setText(bundle.getString("ServerStatusForm.decryptFileLabel.text"));
                                decryptFileLabel.setName("decryptFileLabel");
                                decryptFilePanel.add(decryptFileLabel, CC.xy(1, 1, CC.LEFT, CC.DEFAULT));

                                //---- hSpacer18 ----
                                hSpacer18.setMinimumSize(new Dimension(20, 12));
                                hSpacer18.setPreferredSize(new Dimension(20, 10));
                                hSpacer18.setName("hSpacer18");
                                decryptFilePanel.add(hSpacer18, CC.xy(3, 1));

                                //---- fileToDecryptTextField ----
                                fileToDecryptTextField.setToolTipText(bundle.getString("ServerStatusForm.fileToDecryptTextField.tooltip"));
                                fileToDecryptTextField.setName("fileToDecryptTextField");
                                decryptFilePanel.add(fileToDecryptTextField, new CellConstraints(5, 1, 1, 1, CC.FILL, CC.CENTER, new Insets(1, 0, 1, 0)));

                                //---- hSpacer19 ----
                                hSpacer19.setMinimumSize(new Dimension(20, 12));
                                hSpacer19.setPreferredSize(new Dimension(20, 10));
                                hSpacer19.setName("hSpacer19");
                                decryptFilePanel.add(hSpacer19, CC.xy(7, 1));

                                //---- browseFileToDecryptButton ----
                                browseFileToDecryptButton.setText(bundle.getString("ServerStatusForm.browseFileToDecryptButton.text"));
                                browseFileToDecryptButton.setIcon(null);
                                browseFileToDecryptButton.setToolTipText(bundle.getString("ServerStatusForm.browseFileToDecryptButton.tooltip"));
                                browseFileToDecryptButton.setName("browseFileToDecryptButton");
                                browseFileToDecryptButton.addActionListener(e -> browseFileToDecryptButtonActionPerformed(e));
                                // The browse buttons fill column 9 in both directions.
                                decryptFilePanel.add(browseFileToDecryptButton, CC.xy(9, 1, CC.FILL, CC.FILL));

                                //---- decryptResultFileLabel ----
                                decryptResultFileLabel.setText(bundle.getString("ServerStatusForm.decryptResultFileLabel.text"));
                                decryptResultFileLabel.setName("decryptResultFileLabel");
                                decryptFilePanel.add(decryptResultFileLabel, CC.xy(1, 5, CC.LEFT, CC.DEFAULT));

                                //---- decryptResultFileTextField ----
                                decryptResultFileTextField.setToolTipText(bundle.getString("ServerStatusForm.decryptResultFileTextField.tooltip"));
                                decryptResultFileTextField.setName("decryptResultFileTextField");
                                decryptFilePanel.add(decryptResultFileTextField, new CellConstraints(5, 5, 1, 1, CC.FILL, CC.CENTER, new Insets(1, 0, 1, 0)));

                                //---- browseResultDecryptFileButton ----
                                browseResultDecryptFileButton.setText(bundle.getString("ServerStatusForm.browseResultDecryptFileButton.text"));
                                browseResultDecryptFileButton.setToolTipText(bundle.getString("ServerStatusForm.browseResultDecryptFileButton.tooltip"));
                                browseResultDecryptFileButton.setName("browseResultDecryptFileButton");
                                browseResultDecryptFileButton.addActionListener(e -> browseResultDecryptFileButtonActionPerformed(e));
                                decryptFilePanel.add(browseResultDecryptFileButton, CC.xy(9, 5, CC.FILL, CC.FILL));
                            }

                            // Default container gaps on the left and right; the panel stretches
                            // vertically.
                            GroupLayout decryptFileGrupPanelLayout = new GroupLayout(decryptFileGrupPanel);
                            decryptFileGrupPanel.setLayout(decryptFileGrupPanelLayout);
                            decryptFileGrupPanelLayout.setHorizontalGroup(
                                decryptFileGrupPanelLayout.createParallelGroup()
                                    .addGroup(GroupLayout.Alignment.TRAILING, decryptFileGrupPanelLayout.createSequentialGroup()
                                        .addContainerGap()
                                        .addComponent(decryptFilePanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addContainerGap())
                            );
                            decryptFileGrupPanelLayout.setVerticalGroup(
                                decryptFileGrupPanelLayout.createParallelGroup()
                                    .addComponent(decryptFilePanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            );
                        }
                        // The file group is in row 2 of the decrypt tab.
                        decryptTab.add(decryptFileGrupPanel, CC.xy(2, 2, CC.FILL, CC.FILL));

                        //======== decryptBtnPanel ========
                        {
                            decryptBtnPanel.setName("decryptBtnPanel");
                            decryptBtnPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

                            //---- decryptButton ----
                            decryptButton.setText(bundle.getString("DecryptForm.dectyprButton"));
                            decryptButton.setToolTipText(bundle.getString("ServerStatusForm.decryptButton.tooltip"));
                            decryptButton.setFont(decryptButton.getFont().deriveFont(decryptButton.getFont().getStyle() | Font.BOLD));
                            decryptButton.setName("decryptButton");
                            decryptButton.addActionListener(e -> decryptButtonActionPerformed(e));
                            decryptBtnPanel.add(decryptButton);

                            //---- clearDecryptButton ----
                            clearDecryptButton.setText(bundle.getString("DecryptForm.ClearButton"));
                            clearDecryptButton.setToolTipText(bundle.getString("ServerStatusForm.clearDecryptButton.tooltip"));
                            clearDecryptButton.setName("clearDecryptButton");
                            clearDecryptButton.addActionListener(e -> clearDecryptButtonActionPerformed(e));
                            decryptBtnPanel.add(clearDecryptButton);
                        }
                        // The decrypt buttons fill row 4; FlowLayout RIGHT keeps them at the right
                        // edge.
                        decryptTab.add(decryptBtnPanel, CC.xy(2, 4, CC.FILL, CC.DEFAULT));
                    }
                    decryptScrollTab.setViewportView(decryptTab);
                }
                controlTabPanel.addTab(bundle.getString("ServerStatusForm.DecryptTab"), new ImageIcon(getClass().getResource("/decrypt.png")), decryptScrollTab);
            }
            // The tabbed pane fills its cell with 10-pixel insets on the top, left and right.
            tabPanel.add(controlTabPanel, new CellConstraints(1, 1, 1, 1, CC.FILL, CC.FILL, new Insets(10, 10, 0, 10)));
        }
        // The tabs are added CENTER and take the space left by the header and footer.
        add(tabPanel, BorderLayout.CENTER);

        //---- buttonGroup2 ----
        ButtonGroup buttonGroup2 = new ButtonGroup();
        // Makes the two log-level radios mutually exclusive.
        buttonGroup2.add(logLevelSimpleRadioButton);
        buttonGroup2.add(logLevelFullRadioButton);

        //---- signFormGroup ----
        ButtonGroup signFormGroup = new ButtonGroup();
        // invisibleRadioButton joins this group too, so selecting it leaves no visible format
        // radio selected.
        signFormGroup.add(xadesRadioButton);
        signFormGroup.add(cadesRadioButton);
        signFormGroup.add(padesRadioButton);
        signFormGroup.add(asicSRadioButton);
        signFormGroup.add(asicERadioButton);
        signFormGroup.add(invisibleRadioButton);

        //---- asicFormGroup ----
        ButtonGroup asicFormGroup = new ButtonGroup();
        // Inner ASiC choice; the constructor selects the XAdES variant.
        asicFormGroup.add(xadesAsicRadioButton);
        asicFormGroup.add(cadesAsicRadioButton);

        //---- signatureFormatGroup ----
        ButtonGroup signatureFormatGroup = new ButtonGroup();
        // The hash radios are exclusive; SHA-256 was selected above.
        signatureFormatGroup.add(sha256RadioButton);
        signatureFormatGroup.add(sha512RadioButton);

        //---- packagingGroup ----
        ButtonGroup packagingGroup = new ButtonGroup();
        // Packaging radios are exclusive; the format handlers enable and disable them.
        packagingGroup.add(envelopingRadioButton);
        packagingGroup.add(envelopedRadioButton);
        packagingGroup.add(detachedRadioButton);

        //---- buttonGroup1 ----
        ButtonGroup buttonGroup1 = new ButtonGroup();
        // AES radios are exclusive; the constructor and the clear handler select AES-128.
        buttonGroup1.add(aes128RadioButton);
        buttonGroup1.add(aes192RadioButton2);
        buttonGroup1.add(aes256RadioButton);
    }// </editor-fold>

	
	/**
	 * Attaches the text-area appender and a rolling file appender to the given logback logger,
	 * then starts the logger context. It needs slf4j to be backed by logback, since the factory is
	 * cast to LoggerContext, and an AppConsole must already have been built so textAreaAppender is
	 * set.
	 */
	public static void registerLogger(ch.qos.logback.classic.Logger logger) {
        LoggerContext lc = (LoggerContext) LoggerFactory.getILoggerFactory();

        // The two appenders get LoggerNameFilter instances for "jetty" that differ only in their
        // boolean argument.
        createAndConfigureMainLoggerAppender(logger, lc);
        createAndConfigureJettyLoggerAppender(logger, lc);
        
        // Starting the context after both appenders are attached makes it active with the full
        // setup.
        lc.start();
    }

    /**
     * Binds the static text-area appender to the context, adds its name filter, starts it and
     * attaches it to the logger.
     */
    private static void createAndConfigureMainLoggerAppender(ch.qos.logback.classic.Logger logger, LoggerContext lc) {
        textAreaAppender.setContext(lc);
        try {
            // If the filter cannot be built, the stack trace is printed and the appender starts
            // without it.
            LoggerNameFilter mainLoggerFilter = new LoggerNameFilter("jetty", false);
            textAreaAppender.addFilter(mainLoggerFilter);
        } catch (LoggerException e) {
            e.printStackTrace();
        }
        // Logback appenders accept events only after start(), so start comes before addAppender.
        textAreaAppender.start();
        logger.addAppender(textAreaAppender);
    }

    /**
     * Builds a file appender for events passing LoggerNameFilter("jetty", true), with size- and
     * time-based rolling under the working directory's "logs" folder.
     */
    private static void createAndConfigureJettyLoggerAppender(ch.qos.logback.classic.Logger logger, LoggerContext lc) {
        RollingFileAppender<ILoggingEvent> fileAppender = new RollingFileAppender<>();

        SizeAndTimeBasedRollingPolicy<ILoggingEvent> sizeAndTimeBasedRollingPolicy = new SizeAndTimeBasedRollingPolicy<>();
        // Each archive file is capped at 10*1024*1024 = 10,485,760 bytes before the index %i moves
        // on.
        sizeAndTimeBasedRollingPolicy.setMaxFileSize(new FileSize((long) 10 * 1024 * 1024));
        sizeAndTimeBasedRollingPolicy.setContext(lc);
        // %d{yyyy-MM-dd} rolls once per day and %i numbers the size-based parts within a day,
        // starting at 0.
        sizeAndTimeBasedRollingPolicy.setFileNamePattern("logs/jetty_icb-%d{yyyy-MM-dd}.%i.log");
        // Keeps up to 50 rolling periods, which are days with this pattern.
        sizeAndTimeBasedRollingPolicy.setMaxHistory(50);
        // 750*1024*1024 = 786,432,000 bytes in total; the long cast keeps the product in long
        // arithmetic, though this value would also fit in an int.
        sizeAndTimeBasedRollingPolicy.setTotalSizeCap(new FileSize((long) 750 * 1024 * 1024));
        // The policy needs its parent appender set before start() so it can find the active file.
        sizeAndTimeBasedRollingPolicy.setParent(fileAppender);
        sizeAndTimeBasedRollingPolicy.start();

        // The policy is started before it is handed to the appender.
        fileAppender.setRollingPolicy(sizeAndTimeBasedRollingPolicy);

        // The encoder is started before the appender, since logback checks that its parts are
        // started.
        PatternLayoutEncoder ple = new PatternLayoutEncoder();

        // Each line holds date, level, thread, the logger name shortened to about 10 characters,
        // source file and line, and the message.
        ple.setPattern("%date %level [%thread] %logger{10} [%file:%line] %msg%n");
        ple.setContext(lc);
        ple.start();

        // The active log file; older content rolls into the dated files.
        fileAppender.setFile("logs/jetty-icb.log");
        fileAppender.setEncoder(ple);
        fileAppender.setContext(lc);
        LoggerNameFilter jettyFileFilter = null;
        try {
            // A failed filter is reported and the appender starts without it.
            jettyFileFilter = new LoggerNameFilter("jetty", true);
            fileAppender.addFilter(jettyFileFilter);
        } catch (LoggerException e) {
            e.printStackTrace();
        }
        fileAppender.start();
        // Attached after start so it can write at once.
        logger.addAppender(fileAppender);
    }
	
	/**
	 * With ALWAYS_UPDATE the caret follows every document change, even one made off the event
	 * thread, so the view scrolls to each appended line.
	 */
	private void setLogAutoScroll() {
		DefaultCaret caret = (DefaultCaret) logTextArea.getCaret();
		caret.setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);		
	}

	/**
	 * Read only when autodiagnose builds its test objects; changing it afterwards does not affect
	 * a running test.
	 */
	public void setPlainPort(int plainPort) {
		this.plainPort = plainPort;		
	}
	
	public void setSecurePort(int securePort) {
		this.securePort = securePort;		
	}

	/**
	 * Passed with the ports to ConnectionTests and CryptoTests.
	 */
	public void setServletPath(String servletPath) {
		this.servletPath = servletPath;
	}
	
	/**
	 * Removes the logo and status block from the header; later status updates still change the
	 * detached text area.
	 */
	public void hideConnectionPanel() {
		titlePanel.remove(connectionStatusPanel);
	}
	
	/**
	 * valueOf is case-sensitive and must match a constant name exactly; an unknown name is logged
	 * and leaves type as it was, while a null string throws NullPointerException, which is not
	 * caught.
	 */
	public void setApplicationType(String apptype) {
		try {
			type = AppConfigType.valueOf(apptype);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			dialogLog.error("setApplicationType exception: unknown AppConfigType");
		}
	}
	
	/**
	 * Removes the sign tab and the autodiagnose button, then the verify tab through hideVerifTabs.
	 */
	public void hideSignVerifTabs() {
		controlTabPanel.remove(signScrollTab);
		logLevePanel.remove(autodiagnoseButton);
		hideVerifTabs();
	}
	
	/**
	 * Also records the hidden state, so the settings dialogs are opened without the verification
	 * certificate tab.
	 */
	public void hideVerifTabs() {
		controlTabPanel.remove(verifTab);
		hideVerifCertTab = true;
	}
	
	/**
	 * Removes both the encrypt and the decrypt scroll tabs.
	 */
	public void hideEncDecTabs() {
		controlTabPanel.remove(encryptScrollTab);
		controlTabPanel.remove(decryptScrollTab);
	}
	
	/**
	 * Removes the signing certificate tab, drops the whole tabbed pane when no tab is left, and
	 * stops refreshSelectedCertsControls from updating that panel.
	 */
	public void hideSignCertSelectTab() {
		userCertsTabsPanel.remove(signCertTab);
        // Checks the tab count so the container disappears only after both certificate tabs are
        // gone, whichever order they were hidden in.
        if (userCertsTabsPanel.getTabCount() == 0) {
        	configPanel.remove(userCertsTabsPanel);
        }
		hideSignCertTab = true;
	}
	
	/**
	 * Same removal rules for the encryption certificate tab.
	 */
	public void hideEncCertSelectTab() {
		userCertsTabsPanel.remove(encCertTab);
        if (userCertsTabsPanel.getTabCount() == 0) {
        	configPanel.remove(userCertsTabsPanel);
        }
        hideEncCertTab = true;
	}
	
	/**
	 * Enables or disables a panel and its direct children, recursing only into children whose
	 * exact class is JPanel; scroll panes are toggled themselves but what they contain is not.
	 * Example: disabling signControlsPanel reaches scrollPane1 but not fileToSignList inside it.
	 */
	private void setPanelEnabled(JPanel panel, Boolean isEnabled) {
	    panel.setEnabled(isEnabled);
	    Component[] components = panel.getComponents();
	    for (int i = 0; i < components.length; i++) {
	        if (components[i].getClass().getName()=="javax.swing.JPanel") {
	        	setPanelEnabled((JPanel)components[i], isEnabled);
	        }
	        // Each child is also toggled itself after any recursion into it.
	        components[i].setEnabled(isEnabled);
	    }
	    // Re-locks the format settings on every call, since enabling a whole tab would otherwise
	    // unlock them while the suggestion checkbox is selected.
	    if (checkBoxUseSuggestedSignFormats.isSelected()) {
	    	recursiveSetEnabled(signParamsPanel, false);
	    }
	}
	
	/**
	 * @param button - calling resizeJframe procedure for not windows operating systems.
	 */
	private  void resizeMainDialogIfNotWindows(ChangeFontSizeButton button) {
		// On Windows the frame is left as is; on other systems the button resizes the window
		// before fonts change.
		if (OsUtils.getOperatingSystmeType() != OsUtils.OSType.Windows) {
			// The console must sit inside a JFrame, otherwise this cast throws ClassCastException.
			JFrame rootWindow = (JFrame) SwingUtilities.getWindowAncestor(this);
			button.resizeJFrame(rootWindow);
		}
	}
	
    /**
     * Disable "Largest" or simultaneously "Large" and "Largest" if the screen size is too small to be able to handle the scale.
     */
    public void disableButtonsIfScaleTooBigForCurrentResolution() {
        // Checks Large first; if Large is disabled, Largest is disabled without a check.
        buttonChangeFontSizeLarge.disableButtonIfScaleTooBigForCurrentResolution(this);
        if (buttonChangeFontSizeLarge.isEnabled()) {
            buttonChangeFontSizeLargest.disableButtonIfScaleTooBigForCurrentResolution(this);
        } else {
            // Keeps the sizes ordered, so Largest is never available when Large is not.
            buttonChangeFontSizeLargest.setEnabled(false);
        }
    }

    /**
     * Wires the font-size buttons: builds fontSizeButtonList, assigns each button its FontSize,
     * and adds pointer, keyboard and (except on Windows) focus listeners, then disables sizes too
     * big for the screen.
     */
    private void setFontButtonsListenersAndParameters() {
        Component rootComponent = this;

        // Kept in Standard, Large, Largest order for the border helper.
        fontSizeButtonList = Stream.of(
                buttonChangeFontSizeStandard,
                buttonChangeFontSizeLarge,
                buttonChangeFontSizeLargest)
                .collect(Collectors.toList());

        // Hands the two hidden scaling controls to ChangeFontUtils.
        ChangeFontUtils.initializeClassToAbstractButtonMap(checkBoxScaling,radioButtonScaling);

        // The pointer path resizes the frame, changes fonts from the console downwards, then fixes
        // the button panel layout and border.
        Consumer<ChangeFontSizeButton> addActionListenerToFontSizeButtons = (button) -> button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Acts only when the pointer is over the button; keyboard activation is handled by
                // the key listener below.
                if (isMouseWithinComponent(button)) {
                    resizeMainDialogIfNotWindows(button);
                    button.changeFonts(rootComponent);
                    resizeChangeFontSizeButtonsAndFixBorder();
                }
            }
        });


        // The keyboard path does the same three steps for Enter or Space.
        Consumer<ChangeFontSizeButton> addKeyListenersToFontSizeButtons = (button) -> button.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                // Pressing enter or space mean that we've chosen a new font size and we want to scale elements.
                if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_SPACE) {
                    // Same order as the pointer path: resize, change fonts, then fix the border.
                    resizeMainDialogIfNotWindows(button);
                    button.changeFonts(rootComponent);
                    resizeChangeFontSizeButtonsAndFixBorder();
                }
            }
        });

        // On non-Windows systems a focused button gets an opaque background as a focus cue, and
        // loses it again on blur.
        Consumer<ChangeFontSizeButton> addFocusListenerToFontSizeButton = (button) -> button.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                // Runs on focus gain; focusLost reverses it.
                ComponentUtils.setComponentBackgroundNonTransparent(button);
            }

            @Override
            public void focusLost(FocusEvent e) {
                ComponentUtils.setComponentBackgroundTransparent(button);
            }
        });

        // Each button learns which FontSize it applies before any listener can fire.
        buttonChangeFontSizeStandard.setComponentParameters(ChangeFontSizeButton.FontSize.STANDARD);
        buttonChangeFontSizeLarge.setComponentParameters(ChangeFontSizeButton.FontSize.LARGE);
        buttonChangeFontSizeLargest.setComponentParameters(ChangeFontSizeButton.FontSize.LARGEST);

        // Each button gets its own listener instance bound to it through the consumer.
        addActionListenerToFontSizeButtons.accept(buttonChangeFontSizeStandard);
        addActionListenerToFontSizeButtons.accept(buttonChangeFontSizeLarge);
        addActionListenerToFontSizeButtons.accept(buttonChangeFontSizeLargest);

        addKeyListenersToFontSizeButtons.accept(buttonChangeFontSizeStandard);
        addKeyListenersToFontSizeButtons.accept(buttonChangeFontSizeLarge);
        addKeyListenersToFontSizeButtons.accept(buttonChangeFontSizeLargest);

        // The focus styling is added on every system except Windows.
        if (OsUtils.getOperatingSystmeType() != OsUtils.OSType.Windows) {
            addFocusListenerToFontSizeButton.accept(buttonChangeFontSizeStandard);
            addFocusListenerToFontSizeButton.accept(buttonChangeFontSizeLarge);
            addFocusListenerToFontSizeButton.accept(buttonChangeFontSizeLargest);
        } else {
            // On Windows the button content area is not filled.
            buttonChangeFontSizeStandard.setContentAreaFilled(false);
            // Windows uses unfilled content areas instead of the focus-based background switching.
            buttonChangeFontSizeLarge.setContentAreaFilled(false);
            buttonChangeFontSizeLargest.setContentAreaFilled(false);
        }

        // Runs last so the buttons are fully configured before any is disabled.
        disableButtonsIfScaleTooBigForCurrentResolution();
    }

	/**
	 * Switches to STANDARD if another size is active and returns the size that was active before.
	 * Example: with LARGE active this applies STANDARD and returns LARGE, which the caller can
	 * later pass to reloadPreviousFontSizeIfNeeded.
	 */
	public ChangeFontSizeButton.FontSize bringFontSizeBackToStandardGetPreviousFontSize() {
		ChangeFontSizeButton.FontSize fontSize = ChangeFontSizeButton.getCurrentlyChosenFontSize();
		// At STANDARD already, nothing is reapplied.
		if (fontSize != ChangeFontSizeButton.FontSize.STANDARD) {
			buttonChangeFontSizeStandard.changeFonts(this);
		}
		// The return value is read before the switch, so it always reports the size from before
		// the call.
		return fontSize;
	}

	/**
	 * Reapplies a size saved by bringFontSizeBackToStandardGetPreviousFontSize, resizing the frame
	 * first as the button handlers do; a null argument makes the switch throw
	 * NullPointerException.
	 */
	public void reloadPreviousFontSizeIfNeeded(ChangeFontSizeButton.FontSize previousFontSize) {
		switch (previousFontSize) {
			case STANDARD:
				// STANDARD returns before the border fix, since the standard call did not change
				// anything.
				return; // Nothing to change!
			case LARGE:
				resizeMainDialogIfNotWindows(buttonChangeFontSizeLarge);
				buttonChangeFontSizeLarge.changeFonts(this);
				break;
			case LARGEST:
				resizeMainDialogIfNotWindows(buttonChangeFontSizeLargest);
				buttonChangeFontSizeLargest.changeFonts(this);
				break;
			// Unlisted sizes are logged and ignored, leaving the fonts unchanged.
			default:
				dialogLog.error("Unknown font size: " + previousFontSize);
				return;
		}
		// Runs only after LARGE or LARGEST has been reapplied.
		resizeChangeFontSizeButtonsAndFixBorder();
	}

	/*
	Calling this methods has two effects:
	1. Change the layout specs of the change font size buttons panel.
	2. Fix the border so that it is seen around the currently chosen FontSize
	 */
	public void resizeChangeFontSizeButtonsAndFixBorder() {
		// Reads the currently chosen size when called, so callers invoke this after changeFonts.
		ChangeFontUtils.setCorrectChangeFontSizeButtonsPanelLayoutSpecs(panel5);
		ChangeFontUtils.changeCurrentlySelectedButtonBorder(fontSizeButtonList, ChangeFontSizeButton.getCurrentlyChosenFontSize());
	}

	/**
	 * Adds accessible descriptions to the tooltips of the log radios, both tabbed panes and the
	 * language combo. Each description is a MessageFormat pattern from the bundle whose {0}, {1}
	 * placeholders are filled with the radio's text or key-binding strings.
	 */
	public void setAccessibleTooltips() {
		// The radio pattern receives the radio's own text and an OS-specific key-binding text
		// chosen by StringUtils.
		Consumer<JRadioButton> modifyRadioButton = radio -> StringUtils.extendTooltipWithAccessibleDescription(radio, MessageFormat.format(bundle.getString("Accessibility.radioButton.loggingLevel"), 
				radio.getText(),
				StringUtils.getProperOSVersionResourceBundleString("Accessibility.radioButton.keyBinding",bundle)));
		// Both log radios get the same pattern, filled with their own texts.
		modifyRadioButton.accept(logLevelSimpleRadioButton);
		modifyRadioButton.accept(logLevelFullRadioButton);

		// The main tab pane gets its forward and backward key-binding texts.
		StringUtils.extendTooltipWithAccessibleDescription(controlTabPanel, MessageFormat.format(bundle.getString("Accessibility.tabGroup.mainWindowTabs"),
				bundle.getString("Accessibility.tabGroup.keyBindingForward"), bundle.getString("Accessibility.tabGroup.keyBindingBackwards")));

		// The certificate tabs use the same two key-binding texts with their own pattern.
		StringUtils.extendTooltipWithAccessibleDescription(userCertsTabsPanel, MessageFormat.format(bundle.getString("Accessibility.tabGroup.certificatesTab"),
				bundle.getString("Accessibility.tabGroup.keyBindingForward"), bundle.getString("Accessibility.tabGroup.keyBindingBackwards")));

		// The combo pattern takes the show-popup key text and an OS-specific switch key text.
		StringUtils.extendTooltipWithAccessibleDescription(languageComboBox, MessageFormat.format(bundle.getString("Accessibility.comboBox.language"),
				bundle.getString("Accessibility.comboBox.keyBinding.showPopup"),
				StringUtils.getProperOSVersionResourceBundleString("Accessibility.comboBox.keyBinding.switch",bundle)));
	}
}
