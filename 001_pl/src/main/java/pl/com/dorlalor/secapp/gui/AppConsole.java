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

public class AppConsole extends javax.swing.JPanel {

    private javax.swing.JLabel applicationNameLabel;
    private javax.swing.JComboBox languageComboBox;
    private javax.swing.JButton closeButton;

    private javax.swing.JLabel keyDeviceValueLabel;
    private javax.swing.JLabel keyMediaLocationLabel;
    private javax.swing.JLabel keyMediaLocationValueLabel;
    private X509CertDetailsPanel signCertDetailsPanel;
    private X509CertDetailsPanel encCertDetailsPanel;
    private javax.swing.JRadioButton logLevelSimpleRadioButton;
    private javax.swing.JRadioButton logLevelFullRadioButton;
    private javax.swing.JButton autodiagnoseButton;
    private javax.swing.JButton saveLogButton;
    private javax.swing.JTextArea logTextArea;
    private javax.swing.JList fileToSignList;
    private javax.swing.JButton removeFileToSignButton;
    private javax.swing.JRadioButton xadesRadioButton;
    private javax.swing.JRadioButton cadesRadioButton;
    private javax.swing.JRadioButton padesRadioButton;
    private javax.swing.JRadioButton xadesAsicRadioButton;
    private javax.swing.JRadioButton envelopedRadioButton;
    private javax.swing.JComboBox levelSignComboBox;
    private javax.swing.JCheckBox checkBoxUseSuggestedSignFormats;
    private javax.swing.JComboBox extendTypeComboBox;
    private javax.swing.JRadioButton aes128RadioButton;

    AppConfigType type;

    static Logger dialogLog = LoggerFactory.getLogger(AppConsole.class.getName());

    String[] lang = {"EN", "PL"};
    public static String helpURI = "http://www.vendor.example";

    public static interface OnCloseListener {

        public void actionClose();
    }

    public static interface OnChangeLanguageListener {

        public void actionClose();
    }

    public static enum ConnectionStatus {
        CONNECTED, DISCONNECTED, DESKTOP, UNKNOWN
    }

    private boolean isSignFormatConfigurationChangeExpectedFlag = true;

    private void changeSignFormatConfigurationIfExpected() {
        if (checkBoxUseSuggestedSignFormats.isSelected()) {
            return;
        }

        if (isSignFormatConfigurationChangeExpectedFlag) {
            changeDefaultSignatureAlgorithm();
        }
        // Because of the early return above, the flag is not restored while the checkbox is
        // selected, so a false value survives until the next pass with the checkbox cleared.
        isSignFormatConfigurationChangeExpectedFlag = true; // restoring flag to default value - default configuration may be changed every time (from outside and from inside) except when checkbox is changed

    }

    /**
     * @return true if the mouse is currently inside the bounds of given component
     */
    public static boolean isMouseWithinComponent(Component c) {
        java.awt.Point mousePos = java.awt.MouseInfo.getPointerInfo().getLocation();
        java.awt.Rectangle bounds = c.getBounds();
        bounds.setLocation(c.getLocationOnScreen());
        return bounds.contains(mousePos);
    }

    private String currentDirectoryPath = null;

    private Boolean hideSignCertTab = false;
    private Boolean hideEncCertTab = false;
    private Boolean hideVerifCertTab = false;

    private java.util.ResourceBundle bundle;
    private Boolean enableActionChangeLanguage = false;

    private OnCloseListener onCloseListener;
    private OnChangeLanguageListener onChangeLanguage;

    private ConnectionStatus connectionStatus = ConnectionStatus.DISCONNECTED;

    private static JTextAreaAppender textAreaAppender;

    private String AutoFillsignedFileTextField;

    LDAPSettingsDialog ldapDlg = null;

    private List<ChangeFontSizeButton> fontSizeButtonList = null;

    public void setOnCloseListener(OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    public void setOnChangeLanguage(OnChangeLanguageListener onChangeLanguage) {
        this.onChangeLanguage = onChangeLanguage;
    }

    /**
     * Only PKCS#11 and JKS have a media location to show. Other types blank both location labels.
     */
    private void refreshDeviceCrtInfo() {

        UserConfiguration cfg = UserConfiguration.getInstance();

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


    public void setConnectionStatus(ConnectionStatus connectionStatus) {
        this.connectionStatus = connectionStatus;
        upadateConnectionStatusTextArea(connectionStatus);
    }

    public ConnectionStatus getConnectionStatus() {
        return this.connectionStatus;
    }

    /**
     * Every branch reads bundle, so it must be set before the first call. The colors are dark
     * green for connected, red for disconnected, orange for desktop and blue otherwise.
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
            default:
                connectionStatusTxt = bundle.getString("ServerStatusForm.connectionStatus.unknown");
                foregroundColor = java.awt.Color.blue;
                break;
        }
        connectionStatusTextArea.setText(connectionStatusTxt);
        connectionStatusTextArea.setForeground(foregroundColor);
    }

    public void setApplicationNameVersion(String nameVersion) {
        applicationNameLabel.setText(nameVersion);
    }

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
     * The extension is compared case-insensitively, so "A.PDF" selects PAdES. Anything other than
     * xml or pdf, including no extension, selects CAdES.
     */
    private void suggestFileFormatForSpecificFile(String filepath) {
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

    private void changeDefaultSignatureAlgorithm() {
        if (fileToSignListModel.isEmpty()) {
            return; // in case of empty list, ignore this call
        }

        java.util.concurrent.atomic.AtomicBoolean pdfFileAbsent = new java.util.concurrent.atomic.AtomicBoolean(false);
        java.util.concurrent.atomic.AtomicBoolean xmlFileAbsent = new java.util.concurrent.atomic.AtomicBoolean(false);
        java.util.concurrent.atomic.AtomicBoolean otherFileAbsent = new java.util.concurrent.atomic.AtomicBoolean(false);

        // Each flag turns true once any listed file has that extension, so all three together
        // record which kinds occur. For example, [a.xml, b.XML] picks XAdES, [c.pdf] picks PAdES,
        // and [a.xml, c.pdf] or a file with no extension picks CAdES.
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

    private void initCustomListAndComponents() {
        initComponents();

        fileToSignListModel = new javax.swing.DefaultListModel<>();
        // This must be registered before the model gets any elements; otherwise added or removed
        // files would not update the suggested signature format.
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
        fileToSignList.setModel(fileToSignListModel);

        fileToSignList.setDropMode(javax.swing.DropMode.INSERT);
        fileToSignList.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                removeFileToSignButton.setEnabled(!fileToSignList.isSelectionEmpty());
            }
        });
        
        fileToSignList.setTransferHandler(new TransferHandler() {
            @Override
            public boolean canImport(TransferHandler.TransferSupport support) {
                return support.isDataFlavorSupported(java.awt.datatransfer.DataFlavor.javaFileListFlavor);
            }

            @Override
            public boolean importData(TransferHandler.TransferSupport support) {
                List<File> droppedFiles;
                try {
                    droppedFiles = (List<File>) support.getTransferable().getTransferData(java.awt.datatransfer.DataFlavor.javaFileListFlavor);
                    // Paths are compared by absolute path against the model as it grows, so a file
                    // repeated within one drop is also added only once. The drop still reports
                    // success when every file was already listed.
                    droppedFiles.stream().filter((f) -> !(fileToSignListModel.contains(f.getAbsolutePath()))).forEach((f) -> {
                            // Every addElement fires intervalAdded, so the sign format is
                            // re-evaluated once per newly added file.
                            fileToSignListModel.addElement(f.getAbsolutePath());
                        });
                    return true;
                } catch (java.awt.datatransfer.UnsupportedFlavorException | java.io.IOException e) {
                    return false;
                }
            }

        });

        setFontButtonsListenersAndParameters();

    }

    /**
     * Creates new form AppConsole
     */
    public AppConsole(String appletType) {
        // This must run first because the DESKTOP check at the end of the constructor reads the
        // type field.
        setApplicationType(appletType);

        initCustomListAndComponents();

        // changing colors to make them more restrained
        java.util.List<String> keys = Collections.list(UIManager.getDefaults().keys()).stream().map(Object::toString).filter(s -> s.contains("disabled")).collect(Collectors.toList());
        for (String k : keys) {
            if ((k.contains("Text") && !k.contains("TextField")) || k.contains("Foreground")) {
                UIManager.put(k, new java.awt.Color(0x5a5a5a));
            }
        }
        UIManager.put("TextField.inactiveForeground", new java.awt.Color(0x5a5a5a));
        // This refreshes only this panel's component tree. Components created later pick up the
        // new defaults on their own.
        SwingUtilities.updateComponentTreeUI(this);

        JSVGCanvas svg = new JSVGCanvas();
        try {
            InputStream resource = getClass().getClassLoader().getResourceAsStream("icon.svg");
            String parser = XMLResourceDescriptor.getXMLParserClassName();
            SAXSVGDocumentFactory f = new SAXSVGDocumentFactory(parser);
            // The first argument is the URI the parsed document is given; the content comes from
            // the stream.
            SVGDocument doc = f.createSVGDocument("file://svg", resource);
            svg.setSVGDocument(doc);
        } catch (Exception e) {
        }

        svg.setVisible(true);
        svg.setSize(new Dimension(250, 60));
        svg.setFocusable(false);
        svg.setDisableInteractions(true);

        panel8.add(svg);
        panel8.setFocusable(false);
        panel8.setVisible(true);

        ExistingFileChooser fch = new ExistingFileChooser();

        translateJavaWindow();
        setToolTip();

        // The appender is static, so each new console replaces it, and the log-level listeners
        // below act on the latest console's text area.
        textAreaAppender = new JTextAreaAppender();
        textAreaAppender.setTextArea(logTextArea);

        Font logFont = new Font("Segoe UI", Font.PLAIN, 12);
        logTextArea.setFont(logFont);

        try {
            URI uri = new URI("http://vendor.example");
        } catch (URISyntaxException ex) {
            ex.printStackTrace();
        }
        helpLinkButton.setForeground(new Color(0, 0, 153));
        Font helpLinkButtonFont = helpLinkButton.getFont();
        Map helpLinkButtonAttributes = helpLinkButtonFont.getAttributes();
        helpLinkButtonAttributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        helpLinkButton.setFont(helpLinkButtonFont.deriveFont(helpLinkButtonAttributes));
        helpLinkButton.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        helpLinkButton.setBorderPainted(false);
        helpLinkButton.setOpaque(false);
        helpLinkButton.setContentAreaFilled(false);
        // These are the initial selections. XAdES is only a starting value, since the format is
        // recomputed once files are added.
        envelopedRadioButton.setSelected(true);
        xadesAsicRadioButton.setSelected(true);
        aes128RadioButton.setSelected(true);

        xadesRadioButton.setSelected(true);
        // The extension offers T and A, and the signature level offers BES and T.
        extendTypeComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(new ExtensionType[]{ExtensionType.T, ExtensionType.A}));
        levelSignComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"BES", "T"}));

        for (String l : lang) {
            languageComboBox.addItem(l);
        }
        // Only the exact strings "EN" and "PL" match. A locale string such as "en_US" falls to the
        // default case and selects PL.
        setLanguage(java.util.Locale.getDefault().toString());
        // The flag is set only after the initial selection, so the selection made above happens
        // while it is still false.
        enableActionChangeLanguage = true;

        signCertDetailsPanel.setOnChangeCertClickListener(onSignClickListener);
        encCertDetailsPanel.setOnChangeCertClickListener(onEncryptClickListener);

        helpLinkButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                if (Desktop.isDesktopSupported()) {
                    try {
                        // helpURI is read at click time and is static, so setHelpLink affects
                        // every console, including ones already built. Nothing happens where
                        // Desktop is unsupported.
                        Desktop.getDesktop().browse(new URI(helpURI));
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    } catch (URISyntaxException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });

        closeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (onCloseListener != null) {
                    onCloseListener.actionClose();
                }
            }
        });

        logLevelSimpleRadioButton.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    textAreaAppender.setLevel(Level.INFO);
                }
            }
        });

        logLevelFullRadioButton.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    textAreaAppender.setLevel(Level.TRACE);
                }
            }
        });

        saveLogButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                final JFileChooser fc = new JFileChooser();
                String date = new java.text.SimpleDateFormat("yyyy_MM_dd-HH_mm_ss").format(new java.util.Date()); // extract current date to use in default name
                // The timestamp has no characters that are illegal in file names, which gives
                // names like log<yyyy_MM_dd-HH_mm_ss>.
                String defaultSaveName = System.getProperty("user.home") + "/log" + date; // set default name and path for saving log
                fc.setSelectedFile(new File(defaultSaveName));
                FileNameExtensionFilter filter = new FileNameExtensionFilter("xml files (*.log)", "log");
                fc.setFileFilter(filter);

                int returnVal = fc.showSaveDialog(AppConsole.this);

                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    File file = fc.getSelectedFile();
                    // The extension is appended only when none was typed, so "report.txt" stays as
                    // it is. The default name "log" plus the timestamp has no dot, so it always
                    // gets ".log".
                    if (org.apache.commons.io.FilenameUtils.getExtension(file.getName()).isEmpty()) { // no file extension has been supplied
                        file = new File(file.toString() + ".log"); // add the .log extension
                    }
                    writeLogToFile(file);
                }
            }
        });

        // This is selected after the listeners are registered so the appender starts at INFO.
        logLevelSimpleRadioButton.setSelected(true);
        setLogAutoScroll();
        setConnectionStatus(ConnectionStatus.DISCONNECTED);
        // This runs after the defaults above are set, so the lock state reflects them.
        changeLockStateOfSignFormatConfiguration();

        if (OsUtils.getOperatingSystmeType() == OsUtils.OSType.Windows) {
            languageComboBox.addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent e) {
                    // 32 is the Space key code. On Windows, Space opens the language list.
                    if (e.getKeyCode() == 32) {
                        languageComboBox.showPopup();
                    }
                }

            });
        }

        setAccessibleTooltips();

        // type was set by setApplicationType at the start of the constructor.
        if (type == AppConfigType.DESKTOP) {
            autodiagnoseButton.setEnabled(false);
        }

    }

    public void addBorderToCurrentFontSizeButton() {
        ChangeFontUtils.changeCurrentlySelectedButtonBorder(fontSizeButtonList, ChangeFontSizeButton.getCurrentlyChosenFontSize());

    }

    public void setHelpLink(String link) {
        helpURI = link;
    }

    public void refreshSelectedCertsControls() {

        UserConfiguration cfg = UserConfiguration.getInstance();

        refreshDeviceCrtInfo();

        // sign cert info
        if (!hideSignCertTab) {
            // A null or empty alias clears the panel. A stored subject is shown directly;
            // otherwise the certificate is read from the keystore.
            if ((cfg.getCertSignAlias() != null) && (cfg.getCertSignAlias().length() > 0)) {

                String certTabDetails = bundle.getString("ServerStatusForm.signCertDetailsTitle");

                if ((cfg.getCertSignSubject() != null) && (cfg.getCertSignSubject().length() > 0)) {
                    signCertDetailsPanel.setCertificateDetails(cfg.getCertSignSubject(), cfg.getCertSignIssuer(), cfg.getCertSignSN(), cfg.getCertSignValidTo());

                } else {
                    readCrtData(KeystoreHelper.CrtType.SIGNING, cfg.getCertSignAlias(), signCertDetailsPanel);
                }
            } else {
                signCertDetailsPanel.clear();
            }
        }

        // encryption cert info
        if (!hideEncCertTab) {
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
     * On success the certificate details are saved to the configuration, so later refreshes can
     * take the stored-subject path instead of reading the keystore. A null certificate is passed
     * to the panel but not saved.
     */
    private void readCrtData(final KeystoreHelper.CrtType crtType, final String crtAlias, final X509CertDetailsPanel crtPanel) {
        try {

            X509Certificate crt = KeystoreHelper.getCertificate(crtAlias);
            crtPanel.setCertificateDetails(crt);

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

    private X509CertDetailsPanel.OnChangeCertClickListener onSignClickListener = new X509CertDetailsPanel.OnChangeCertClickListener() {
        @Override
        public void action() {
            selectCertificate(KeystoreHelper.CrtType.SIGNING);
        }
    };

    private X509CertDetailsPanel.OnChangeCertClickListener onEncryptClickListener = new X509CertDetailsPanel.OnChangeCertClickListener() {
        @Override
        public void action() {
            selectCertificate(KeystoreHelper.CrtType.ENCRYPT);
        }
    };
    private javax.swing.DefaultListModel<String> fileToSignListModel;
    private javax.swing.JPanel titlePanel;
    private javax.swing.JPanel connectionStatusPanel;
    private javax.swing.JPanel panel8;
    private javax.swing.JPanel hSpacer21;
    private javax.swing.JPanel hSpacer11;
    private javax.swing.JLabel connectionStatusLabel;
    private javax.swing.JTextArea connectionStatusTextArea;
    private javax.swing.JSeparator separator6;
    private javax.swing.JButton helpLinkButton;
}
