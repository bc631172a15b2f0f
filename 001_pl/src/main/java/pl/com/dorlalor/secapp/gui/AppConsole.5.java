package pl.com.dorlalor.secapp.gui;
import com.jgoodies.forms.factories.CC;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import pl.com.dorlalor.provider.gui.impl.ChangeFontSizeButton;

/**
 * Main application panel: a status header at the top, a footer with font-size, language and close
 * controls, and five tabs for status, sign, verify, encrypt and decrypt. Every widget is a field
 * so event handlers can read and change it, and initComponents creates and wires all of them. In
 * FormLayout specs, the indexes passed to CC.xy and CC.xywh are 1-based and count gap columns and
 * rows such as $lcgap, so content usually sits at odd indexes.
 */
public class AppConsole extends JPanel {

    //<editor-fold desc="Variable declarations">
    //<editor-fold defaultstate="collapsed" desc="Variables">
    private JPanel titlePanel;
    private JPanel connectionStatusPanel;
    private JPanel panel8;
    private JPanel hSpacer21;
    private JPanel hSpacer11;
    private JLabel connectionStatusLabel;
    private JTextArea connectionStatusTextArea;
    private JSeparator separator6;
    private JButton helpLinkButton;
    private JPanel hSpacer22;
    private JLabel waitingLabel;
    private JPanel footerPanel;
    private JLabel applicationNameLabel;
    private JPanel footerRightPanel;
    private JPanel panel5;
    private ChangeFontSizeButton buttonChangeFontSizeStandard;
    private ChangeFontSizeButton buttonChangeFontSizeLarge;
    private ChangeFontSizeButton buttonChangeFontSizeLargest;
    private JComboBox languageComboBox;
    private JButton closeButton;
    private JPanel tabPanel;
    private JTabbedPane controlTabPanel;
    private JPanel serverTab;
    private JPanel dataPanel;
    private JScrollPane panel1;
    private JPanel configPanel;
    private JPanel vSpacer6;
    private JPanel keyTypePanel;
    private JLabel keyDeviceLabel;
    private JLabel keyDeviceValueLabel;
    private JLabel keyMediaLocationLabel;
    private JLabel keyMediaLocationValueLabel;
    private JTabbedPane userCertsTabsPanel;
    private JPanel signCertTab;
    private X509CertDetailsPanel signCertDetailsPanel;
    private JPanel encCertTab;
    private X509CertDetailsPanel encCertDetailsPanel;
    private JSeparator separator3;
    private JPanel logLevePanel;
    private JLabel logLevelLabel;
    private JPanel panel4;
    private JRadioButton logLevelSimpleRadioButton;
    private JRadioButton logLevelFullRadioButton;
    private JPanel hSpacer9;
    private JCheckBox checkBoxScaling;
    private JRadioButton radioButtonScaling;
    private JButton autodiagnoseButton;
    private JButton saveLogButton;
    private JButton cancelAutodiagnosisButton;
    private JPanel hSpacer1;
    private JScrollPane logScrollPanel;
    private JTextArea logTextArea;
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
    private JList fileToSignList;
    private JPanel panel7;
    private JPanel vSpacer11;
    private JButton browseFileToSignButton;
    private JPanel vSpacer7;
    private JButton removeFileToSignButton;
    private JPanel vSpacer10;
    private JButton browseSignedFileButton;
    private JLabel resultFileLabel;
    private JTextField signedFilesDirectoryTextField;
    private JPanel signParamsGroup;
    private JPanel signParamsPanel;
    private JLabel SignFormatLabel;
    private JPanel signTypePanel;
    private JRadioButton xadesRadioButton;
    private JRadioButton cadesRadioButton;
    private JRadioButton padesRadioButton;
    private JRadioButton asicSRadioButton;
    private JRadioButton asicERadioButton;
    private JLabel asicFormatLabel;
    private JPanel asicSignTypePanel;
    private JRadioButton xadesAsicRadioButton;
    private JRadioButton cadesAsicRadioButton;
    private JLabel hashAlgorithmLabel;
    private JPanel panel3;
    private JRadioButton sha256RadioButton;
    private JRadioButton sha512RadioButton;
    private JLabel packagingLabel;
    private JPanel packagingPanel;
    private JRadioButton envelopingRadioButton;
    private JRadioButton envelopedRadioButton;
    private JRadioButton detachedRadioButton;
    private JPanel hSpacer10;
    private JCheckBox base64EnodingCheckBox;
    private JLabel levelLabel;
    private JComboBox levelSignComboBox;
    private JPanel vSpacer8;
    private JButton signingButton;
    private JPanel signButtonPanel;
    private JCheckBox checkBoxUseSuggestedSignFormats;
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

    private void initComponents() {
        // All texts are read once here from the serverstatusform bundle, for the default locale at
        // call time. A missing bundle, or any key missing from it and its parents, throws
        // MissingResourceException and stops the build. Changing the default locale afterwards
        // does not relabel components built here.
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
        setName("this");
        // BorderLayout remembers one component per region. If initComponents ran a second time, it
        // would add a new set of panels, and the old ones would stay children of this panel
        // without being laid out. Like all Swing construction, this method belongs on the event
        // dispatch thread.
        setLayout(new BorderLayout());

        //======== titlePanel ========
        {
            titlePanel.setBackground(Color.white);
            titlePanel.setBorder(new EtchedBorder());
            titlePanel.setName("titlePanel");
            // Five columns. Column 1 grows and takes all spare width, which keeps the help button
            // (column 3) and waitingLabel (column 5) at the right edge. Column 4 is at least 7dlu
            // wide, and wider if its content needs more.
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
                // Seven columns once the $lcgap entries are counted. Column 3 is at least 10dlu
                // wide, and content goes in columns 1, 3, 5 and 7.
                connectionStatusPanel.setLayout(new FormLayout(
                    "left:default, $lcgap, [10dlu,default], 2*($lcgap, default)",
                    "top:default"));

                //======== panel8 ========
                {
                    // Minimum, preferred and maximum sizes are all 200 by 60, so neither BoxLayout
                    // nor FormLayout can resize panel8. It keeps a fixed 200×60 area at the left
                    // of the status header.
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
                // new Font("Tahoma", ...) names a physical font family. Where that family is not
                // installed, the JDK falls back to Dialog with the same style and size. The
                // current style is OR'ed with BOLD, so an italic font stays italic. A 12 pt label
                // font becomes 14 pt bold.
                connectionStatusLabel.setFont(new Font("Tahoma", connectionStatusLabel.getFont().getStyle() | Font.BOLD, connectionStatusLabel.getFont().getSize() + 2));
                connectionStatusLabel.setForeground(Color.darkGray);
                connectionStatusLabel.setName("connectionStatusLabel");
                connectionStatusPanel.add(connectionStatusLabel, CC.xy(5, 1, CC.DEFAULT, CC.CENTER));

                //---- connectionStatusTextArea ----
                connectionStatusTextArea.setBackground(Color.white);
                connectionStatusTextArea.setEditable(false);
                // A fixed 14 pt bold font, not derived from the current size like the neighbouring
                // labels.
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
            // With no content fill, no opacity and no border, the button paints only its text on
            // the white header, but it still reacts to clicks like any button.
            helpLinkButton.setContentAreaFilled(false);
            helpLinkButton.setOpaque(false);
            helpLinkButton.setBorder(null);
            helpLinkButton.setBorderPainted(false);
            helpLinkButton.setName("helpLinkButton");
            // RIGHT and FILL: the button keeps to the right of column 3 and fills the header's
            // height.
            titlePanel.add(helpLinkButton, CC.xy(3, 1, CC.RIGHT, CC.FILL));

            //---- hSpacer22 ----
            hSpacer22.setOpaque(false);
            hSpacer22.setName("hSpacer22");
            titlePanel.add(hSpacer22, CC.xy(4, 1));

            //---- waitingLabel ----
            waitingLabel.setHorizontalAlignment(SwingConstants.RIGHT);
            // getResource with a leading slash resolves from the classpath root. If the file is
            // absent it returns null, and new ImageIcon with a null URL throws a
            // NullPointerException that aborts the whole build. Every icon loaded in this method
            // follows the same rule.
            waitingLabel.setIcon(new ImageIcon(getClass().getResource("/spinner.gif")));
            waitingLabel.setText("ABC");
            waitingLabel.setHorizontalTextPosition(SwingConstants.LEFT);
            waitingLabel.setMaximumSize(new Dimension(500, 66));
            waitingLabel.setMinimumSize(new Dimension(117, 66));
            waitingLabel.setAutoscrolls(true);
            // Minimum, preferred and maximum heights are all 66 px, which fixes the label's
            // height. Its width can range from 117 to 500 px, with 300 preferred.
            waitingLabel.setPreferredSize(new Dimension(300, 66));
            // Hidden at start. FormLayout by default leaves invisible components out of cell
            // sizing, so column 5 takes no width until the label is shown.
            waitingLabel.setVisible(false);
            waitingLabel.setName("waitingLabel");
            titlePanel.add(waitingLabel, CC.xy(5, 1));
        }
        add(titlePanel, BorderLayout.NORTH);

        //======== footerPanel ========
        {
            // A 7 px empty margin on the right side only.
            footerPanel.setBorder(new EmptyBorder(0, 0, 0, 7));
            footerPanel.setName("footerPanel");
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
                footerRightPanel.setLayout(new FormLayout(
                    "default:grow, 2*($lcgap, default)",
                    "default"));

                //======== panel5 ========
                {
                    panel5.setName("panel5");
                    // Three equal columns, each at least 30dlu, share spare width evenly. The
                    // single row is at least 30dlu tall and its content fills it.
                    panel5.setLayout(new FormLayout(
                        "3*(30dlu:grow)",
                        "fill:30dlu:grow"));

                    //---- buttonChangeFontSizeStandard ----
                    buttonChangeFontSizeStandard.setBorderPainted(false);
                    buttonChangeFontSizeStandard.setBorder(null);
                    buttonChangeFontSizeStandard.setText("A");
                    buttonChangeFontSizeStandard.setToolTipText(bundle.getString("ChangeFontSizeButton.Standard.toolTip"));
                    // An alpha of 0 makes the background fully transparent, so its RGB part has no
                    // visible effect. With no border painted, only the "A" glyph shows.
                    buttonChangeFontSizeStandard.setBackground(new Color(60, 63, 65, 0));
                    buttonChangeFontSizeStandard.setName("buttonChangeFontSizeStandard");
                    panel5.add(buttonChangeFontSizeStandard, CC.xy(1, 1, CC.FILL, CC.FILL));

                    //---- buttonChangeFontSizeLarge ----
                    buttonChangeFontSizeLarge.setBorderPainted(false);
                    buttonChangeFontSizeLarge.setBorder(null);
                    buttonChangeFontSizeLarge.setText("A");
                    // deriveFont with a float changes the size, and deriveFont with an int changes
                    // the style. The f suffix keeps this call on the size overload. With a 12 pt
                    // base font the three buttons become 12, 17 and 22 pt. Without the f, the
                    // value 17 would be passed as a style mask.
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
                // A combo box ItemListener fires twice per change, DESELECTED for the old item and
                // SELECTED for the new one, so the handler must check getStateChange to act only
                // once. The listener is registered while the combo box is still empty. Adding the
                // first item to an empty default model selects that item and fires SELECTED, so
                // filling the list later already calls languageComboBoxItemStateChanged.
                languageComboBox.addItemListener(e -> languageComboBoxItemStateChanged(e));
                footerRightPanel.add(languageComboBox, CC.xy(3, 1));

                //---- closeButton ----
                closeButton.setText(bundle.getString("ReportForm.cancelButton.text"));
                closeButton.setIcon(new ImageIcon(getClass().getResource("/close.png")));
                closeButton.setName("closeButton");
                footerRightPanel.add(closeButton, CC.xy(5, 1));
            }
            // The controls are right-aligned in the growing column 3, so they stay at the footer's
            // right edge.
            footerPanel.add(footerRightPanel, CC.xy(3, 1, CC.RIGHT, CC.DEFAULT));
        }
        add(footerPanel, BorderLayout.SOUTH);

        //======== tabPanel ========
        {
            tabPanel.setName("tabPanel");
            tabPanel.setLayout(new FormLayout(
                "default:grow",
                "default:grow"));

            //======== controlTabPanel ========
            {
                controlTabPanel.setFont(new Font("Tahoma", controlTabPanel.getFont().getStyle() | Font.BOLD, controlTabPanel.getFont().getSize() + 2));
                controlTabPanel.setForeground(new Color(51, 51, 51));
                controlTabPanel.setName("controlTabPanel");

                //======== serverTab ========
                {
                    serverTab.setName("serverTab");
                    serverTab.setLayout(new BoxLayout(serverTab, BoxLayout.X_AXIS));

                    //======== dataPanel ========
                    {
                        dataPanel.setName("dataPanel");
                        dataPanel.setLayout(new BoxLayout(dataPanel, BoxLayout.Y_AXIS));

                        //======== panel1 ========
                        {
                            // The view of this scroll pane is configPanel, so the status content
                            // scrolls when the window is too small.
                            panel1.setName("panel1");

                            //======== configPanel ========
                            {
                                configPanel.setName("configPanel");
                                // The column spec expands to nine columns: default, gap, default,
                                // gap, growing, gap, left default, gap, default. The rows expand
                                // to twelve. Row 6 is a fixed 9dlu band for separator3, and row 10
                                // is the only growing row; it holds the log.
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
                                    keyTypePanel.setLayout(new FormLayout(
                                        "left:default, $lcgap, left:default",
                                        "fill:default, $lgap, fill:default"));

                                    //---- keyDeviceLabel ----
                                    keyDeviceLabel.setText(bundle.getString("ServerStatusForm.KeyDeviceLabelText"));
                                    keyDeviceLabel.setFont(new Font("Tahoma", keyDeviceLabel.getFont().getStyle() | Font.BOLD, keyDeviceLabel.getFont().getSize() + 2));
                                    // The same heading colour (215, 15, 49) as the titled group
                                    // borders.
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
                                // keyTypePanel spans columns 5 to 7 of row 2 and fills that row's
                                // height.
                                configPanel.add(keyTypePanel, CC.xywh(5, 2, 3, 1, CC.DEFAULT, CC.FILL));

                                //======== userCertsTabsPanel ========
                                {
                                    userCertsTabsPanel.setBackground(Color.white);
                                    // Here deriveFont receives an int, so only the style changes
                                    // to bold and the size stays the same. Compare the float
                                    // arguments elsewhere in this method, where the f suffix
                                    // selects the size overload.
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
                                // The certificate tabs span columns 3 to 6 of row 4, whose spec
                                // aligns content to the top.
                                configPanel.add(userCertsTabsPanel, CC.xywh(3, 4, 4, 1));

                                //---- separator3 ----
                                separator3.setMaximumSize(new Dimension(32767, 1));
                                separator3.setPreferredSize(new Dimension(0, 1));
                                separator3.setName("separator3");
                                configPanel.add(separator3, CC.xywh(3, 6, 4, 1));

                                //======== logLevePanel ========
                                {
                                    logLevePanel.setName("logLevePanel");
                                    // The spec expands to 17 columns: two default columns with
                                    // gaps, the growing column 5, then six gap/default pairs
                                    // ending at column 17. Components use odd columns 1 to 15.
                                    logLevePanel.setLayout(new FormLayout(
                                        "2*(default, $lcgap), default:grow, 6*($lcgap, default)",
                                        "default"));

                                    //---- logLevelLabel ----
                                    logLevelLabel.setText(bundle.getString("ServerStatusForm.logLevelLabel.text"));
                                    // A fixed 12 pt bold font, not derived from the component's
                                    // current font as the other headings are. Any italic in the
                                    // default style is dropped.
                                    logLevelLabel.setFont(new Font("Tahoma", Font.BOLD, 12));
                                    logLevelLabel.setForeground(new Color(215, 15, 49));
                                    logLevelLabel.setName("logLevelLabel");
                                    logLevePanel.add(logLevelLabel, CC.xy(1, 1));

                                    //======== panel4 ========
                                    {
                                        panel4.setName("panel4");
                                        // A no-argument GridLayout uses one row with one
                                        // equal-width cell per component, so the two log-level
                                        // buttons get the same width.
                                        panel4.setLayout(new GridLayout());

                                        //---- logLevelSimpleRadioButton ----
                                        logLevelSimpleRadioButton.setText(bundle.getString("ServerStatusForm.logLevelSimpleRadioButton.text"));
                                        logLevelSimpleRadioButton.setToolTipText(bundle.getString("ServerStatusForm.logLevelSimpleRadioButton.tooltip"));
                                        // Selected before joining buttonGroup2, so the simple log
                                        // level is the group's starting choice.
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
                                    // hSpacer9 sits in the growing column 5. It takes the spare
                                    // width, which pushes the autodiagnose, save and cancel
                                    // buttons to the right edge.
                                    logLevePanel.add(hSpacer9, CC.xy(5, 1, CC.FILL, CC.DEFAULT));

                                    //---- checkBoxScaling ----
                                    checkBoxScaling.setText("text");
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
                                    autodiagnoseButton.addActionListener(e -> autodiagnoseButtonActionPerformed(e));
                                    logLevePanel.add(autodiagnoseButton, CC.xy(11, 1, CC.DEFAULT, CC.CENTER));

                                    //---- saveLogButton ----
                                    saveLogButton.setText(bundle.getString("ServerStatusForm.saveLogButton.text"));
                                    // The action command comes from the bundle, so
                                    // getActionCommand on this button returns a localized string
                                    // that changes with the locale, not a fixed identifier.
                                    saveLogButton.setActionCommand(bundle.getString("ServerStatusForm.saveLogButton.actionCommand"));
                                    saveLogButton.setToolTipText(bundle.getString("ServerStatusForm.saveLogButton.tooltip"));
                                    saveLogButton.setName("saveLogButton");
                                    logLevePanel.add(saveLogButton, CC.xy(13, 1, CC.FILL, CC.CENTER));

                                    //---- cancelAutodiagnosisButton ----
                                    cancelAutodiagnosisButton.setText(bundle.getString("ServerStatusForm.cancelAutodiagnosisButton"));
                                    // This button is both hidden and disabled, so showing a usable
                                    // button needs both setVisible(true) and setEnabled(true).
                                    cancelAutodiagnosisButton.setVisible(false);
                                    cancelAutodiagnosisButton.setEnabled(false);
                                    cancelAutodiagnosisButton.setToolTipText(bundle.getString("ServerStatusForm.cancelAutodiagnosisButton.toolTip"));
                                    cancelAutodiagnosisButton.setName("cancelAutodiagnosisButton");
                                    logLevePanel.add(cancelAutodiagnosisButton, CC.xy(15, 1));
                                }
                                // logLevePanel spans columns 3 to 5 of row 8 and fills the cell in
                                // both directions.
                                configPanel.add(logLevePanel, CC.xywh(3, 8, 3, 1, CC.FILL, CC.FILL));

                                //---- hSpacer1 ----
                                hSpacer1.setMaximumSize(new Dimension(32767, 20));
                                hSpacer1.setMinimumSize(new Dimension(10, 20));
                                hSpacer1.setPreferredSize(new Dimension(20, 20));
                                hSpacer1.setName("hSpacer1");
                                configPanel.add(hSpacer1, CC.xy(1, 10));

                                //======== logScrollPanel ========
                                {
                                    // The maximum height of 200 px caps the log view. The small
                                    // preferred width lets the spanned columns decide the width.
                                    logScrollPanel.setMaximumSize(new Dimension(32767, 200));
                                    logScrollPanel.setPreferredSize(new Dimension(3, 200));
                                    logScrollPanel.setName("logScrollPanel");

                                    //---- logTextArea ----
                                    logTextArea.setEditable(false);
                                    logTextArea.setName("logTextArea");
                                    logScrollPanel.setViewportView(logTextArea);
                                }
                                // The log spans columns 5 to 8 of row 10, the growing row, so the
                                // log takes the spare height up to its 200 px cap.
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
                            panel1.setViewportView(configPanel);
                        }
                        dataPanel.add(panel1);
                    }
                    serverTab.add(dataPanel);
                }
                // Tab indexes follow the order of the addTab calls: 0 status, 1 sign, 2 verify, 3
                // encrypt, 4 decrypt. Moving these blocks changes every index.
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
                            // Five columns with no gap columns. Column 2 is fixed at 76dlu, and
                            // column 4 starts at 86dlu and grows. Nine rows, of which row 7 grows
                            // and keeps the bottom button row 9 at the foot.
                            signControlsPanel.setLayout(new FormLayout(
                                "left:default, left:76dlu, default:grow, 86dlu:grow, right:default",
                                "10dlu, default, $ugap, fill:default, 0dlu, $lgap, fill:default:grow, $ugap, default"));

                            //---- hSpacer3 ----
                            hSpacer3.setMaximumSize(new Dimension(32767, 20));
                            hSpacer3.setMinimumSize(new Dimension(10, 20));
                            hSpacer3.setPreferredSize(new Dimension(20, 20));
                            hSpacer3.setName("hSpacer3");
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
                                // A null inner border and null font take the look-and-feel
                                // defaults. Only the title colour is set, and it matches the
                                // heading labels.
                                signFileGrupPanel.setBorder(new TitledBorder(null, bundle.getString("SignForm.FileGroupTitle"), TitledBorder.LEADING, TitledBorder.DEFAULT_JUSTIFICATION, null, new Color(215, 15, 49)));
                                signFileGrupPanel.setName("signFileGrupPanel");

                                //======== signFilePanel ========
                                {
                                    signFilePanel.setName("signFilePanel");
                                    // Nine columns: label 1, fixed 5dlu column 3, growing field
                                    // column 5, fixed 7dlu column 7, button column 9. Content rows
                                    // are 1 and 3.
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
                                        // Clearing the fixed sizes lets the list compute its
                                        // preferred size from its items. The scroll pane's
                                        // viewport scrolls against that preferred size. A fixed
                                        // preferred size would stop the list from growing and
                                        // scrolling as files are added.
                                        fileToSignList.setPreferredSize(null);
                                        fileToSignList.setMaximumSize(null);
                                        fileToSignList.setMinimumSize(null);
                                        fileToSignList.setName("fileToSignList");
                                        scrollPane1.setViewportView(fileToSignList);
                                    }
                                    // 1 px insets above and below the list, none at the sides.
                                    signFilePanel.add(scrollPane1, new CellConstraints(5, 1, 1, 1, CC.FILL, CC.FILL, new Insets(1, 0, 1, 0)));

                                    //======== panel7 ========
                                    {
                                        panel7.setName("panel7");
                                        // The spec expands to 11 rows, with buttons in rows 3, 7
                                        // and 11. Rows 1, 5 and 9 grow with weights 0.2, 0.5 and
                                        // 1, so 34 px of spare height splits into about 4, 10 and
                                        // 20 px. The weight 0.19999999999999998 behaves as 0.2.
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
                                    // panel7 spans rows 1 to 3 of signFilePanel, so its button
                                    // column covers both the file list row and the result
                                    // directory row.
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
                                    // Preferred width 0 leaves the width to the growing column 5,
                                    // and the preferred height is 30 px.
                                    signedFilesDirectoryTextField.setPreferredSize(new Dimension(0, 30));
                                    signedFilesDirectoryTextField.setMaximumSize(null);
                                    signedFilesDirectoryTextField.setMinimumSize(null);
                                    signedFilesDirectoryTextField.setName("signedFilesDirectoryTextField");
                                    signFilePanel.add(signedFilesDirectoryTextField, new CellConstraints(5, 3, 1, 1, CC.FILL, CC.FILL, new Insets(1, 0, 1, 0)));
                                }

                                GroupLayout signFileGrupPanelLayout = new GroupLayout(signFileGrupPanel);
                                signFileGrupPanel.setLayout(signFileGrupPanelLayout);
                                // 21 px on the left and 26 px on the right. The Short.MAX_VALUE
                                // maximum lets signFilePanel stretch across the whole group width.
                                signFileGrupPanelLayout.setHorizontalGroup(
                                    signFileGrupPanelLayout.createParallelGroup()
                                        .addGroup(signFileGrupPanelLayout.createSequentialGroup()
                                            .addGap(21, 21, 21)
                                            .addComponent(signFilePanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                            .addGap(26, 26, 26))
                                );
                                // No container gaps vertically, so the inner panel fills the full
                                // height inside the border.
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
                                    // Nine columns, with content rows at 1, 3, 5, 7 and 9. Column
                                    // 1 grows with weight 0.1 against column 5's weight 1, so of
                                    // 110 px spare width about 10 go to the labels and 100 to the
                                    // options.
                                    signParamsPanel.setLayout(new FormLayout(
                                        "left:default:grow(0.1), $lcgap, default, $lcgap, default:grow, 2*($lcgap, default)",
                                        "4*(fill:default, $lgap), fill:default"));

                                    //---- SignFormatLabel ----
                                    SignFormatLabel.setText(bundle.getString("SignForm.SignatureFormat"));
                                    SignFormatLabel.setName("SignFormatLabel");
                                    signParamsPanel.add(SignFormatLabel, CC.xy(1, 1, CC.DEFAULT, CC.FILL));

                                    //======== signTypePanel ========
                                    {
                                        signTypePanel.setName("signTypePanel");
                                        // FlowLayout.LEFT places the buttons left to right in add
                                        // order, and they wrap onto a new line when the panel is
                                        // narrower than their total width.
                                        signTypePanel.setLayout(new FlowLayout(FlowLayout.LEFT));

                                        //---- xadesRadioButton ----
                                        xadesRadioButton.setText("XadES");
                                        xadesRadioButton.setToolTipText(bundle.getString("ServerStatusForm.xadesRadioButton.tooltip"));
                                        xadesRadioButton.setName("xadesRadioButton");
                                        // A ChangeListener on a radio button runs on every model
                                        // change: rollover, armed, pressed and selected. So
                                        // formSignStateChanged runs several times per click, and
                                        // also when the pointer only passes over the button. It
                                        // must be cheap and give the same result when called again
                                        // with nothing changed. The item listener added next fires
                                        // only on SELECTED and DESELECTED.
                                        xadesRadioButton.addChangeListener(e -> formSignStateChanged(e));
                                        // When the user switches from one format to another,
                                        // ButtonGroup deselects the old button before selecting
                                        // the new one. docTypeRadioButtonItemStateChanged
                                        // therefore receives a DESELECTED event for the old format
                                        // first and a SELECTED event for the new format second.
                                        // Selecting invisibleRadioButton from code produces a
                                        // DESELECTED event here with no SELECTED event from any
                                        // visible format.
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
                                        asicERadioButton.addChangeListener(e -> {formSignStateChanged(e);
				formSignStateChanged(e);
			});
                                        asicERadioButton.addItemListener(e -> docTypeRadioButtonItemStateChanged(e));
                                        signTypePanel.add(asicERadioButton);
                                    }
                                    signParamsPanel.add(signTypePanel, CC.xy(5, 1, CC.DEFAULT, CC.FILL));

                                    //---- asicFormatLabel ----
                                    asicFormatLabel.setText(bundle.getString("SignForm.AsicFormat"));
                                    asicFormatLabel.setName("asicFormatLabel");
                                    signParamsPanel.add(asicFormatLabel, CC.xy(1, 3, CC.DEFAULT, CC.FILL));

                                    //======== asicSignTypePanel ========
                                    {
                                        asicSignTypePanel.setName("asicSignTypePanel");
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
                                        // SHA256 is selected before it joins signatureFormatGroup,
                                        // so it becomes that group's initial selection.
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
                                        // The same event order applies to packaging: each switch
                                        // gives packingRadioButtonItemStateChanged a DESELECTED
                                        // event for the old choice, then a SELECTED event for the
                                        // new one. No packaging button is selected at start, so
                                        // the first choice produces a SELECTED event only.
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
                                        // Unlike saveLogButton's, this action command is a fixed
                                        // literal and does not depend on the locale, while the
                                        // visible text does.
                                        base64EnodingCheckBox.setActionCommand("Encode base64");
                                        base64EnodingCheckBox.setToolTipText(bundle.getString("ServerStatusForm.EncodeBase64.tooltip"));
                                        base64EnodingCheckBox.setName("base64EnodingCheckBox");
                                        packagingPanel.add(base64EnodingCheckBox);
                                    }
                                    // packagingPanel spans columns 5 to 9, which lets it grow
                                    // wider than the other option rows.
                                    signParamsPanel.add(packagingPanel, CC.xywh(5, 7, 5, 1, CC.FILL, CC.FILL));

                                    //---- levelLabel ----
                                    levelLabel.setText(bundle.getString("SignForm.Level"));
                                    levelLabel.setName("levelLabel");
                                    signParamsPanel.add(levelLabel, CC.xy(1, 9, CC.DEFAULT, CC.FILL));

                                    //---- levelSignComboBox ----
                                    levelSignComboBox.setName("levelSignComboBox");
                                    // LEFT alignment keeps the combo box at its preferred width
                                    // instead of stretching it across the column.
                                    signParamsPanel.add(levelSignComboBox, CC.xy(5, 9, CC.LEFT, CC.CENTER));
                                }

                                GroupLayout signParamsGroupLayout = new GroupLayout(signParamsGroup);
                                signParamsGroup.setLayout(signParamsGroupLayout);
                                // 21 px on the left and 43 px on the right, with the inner panel
                                // stretching in between.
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
                            // Top-right of the growing row 7, so the button sits just under the
                            // parameter group and the spare height falls below it.
                            signControlsPanel.add(signingButton, CC.xy(4, 7, CC.RIGHT, CC.TOP));

                            //======== signButtonPanel ========
                            {
                                signButtonPanel.setName("signButtonPanel");
                                signButtonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

                                //---- checkBoxUseSuggestedSignFormats ----
                                checkBoxUseSuggestedSignFormats.setText(bundle.getString("ServerStatusForm.checkBoxUseSuggestedSignFormats.Text"));
                                // Selected by default, and the action listener on this box does
                                // not report that initial state.
                                checkBoxUseSuggestedSignFormats.setSelected(true);
                                checkBoxUseSuggestedSignFormats.setToolTipText(bundle.getString("ServerStatusForm.checkBoxUseSuggestedSignFormat.toolTip"));
                                checkBoxUseSuggestedSignFormats.setName("checkBoxUseSuggestedSignFormats");
                                // An ActionListener fires on user clicks and on doClick, but not
                                // on setSelected from code. The default selected state set above
                                // therefore never reaches
                                // checkBoxUseSuggestedSignFormatsActionPerformed. Code that
                                // depends on this checkbox has to read isSelected itself instead
                                // of waiting for an event.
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
                            // Spans columns 3 to 4 of the last row, right-aligned.
                            // FlowLayout.RIGHT keeps the add order from left to right.
                            signControlsPanel.add(signButtonPanel, CC.xywh(3, 9, 2, 1, CC.RIGHT, CC.DEFAULT));
                        }
                        signTab.add(signControlsPanel);
                    }
                    signScrollTab.setViewportView(signTab);
                }
                // The sign tab's component is the scroll pane signScrollTab, not signTab, so
                // getComponentAt(1) returns the scroll pane.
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
                            // Five columns and six rows. Row 1 is a fixed 15dlu, rows 2 to 4 are
                            // default with row 3 empty, row 5 grows, and row 6 holds the bottom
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
                                    // Nine columns and five rows. Content is in rows 1, 3 and 5,
                                    // fields are in the growing column 5, and buttons are in
                                    // column 9.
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
                                    // Vertically centred in its row, with 1 px insets above and
                                    // below.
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
                                        // The default FlowLayout centres its content with 5 px
                                        // gaps, but the panel itself is left-aligned in its cell.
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
                                    // Unlike the action listener on the suggested-formats
                                    // checkbox, this ItemListener also fires when setSelected is
                                    // called from code, in both directions. So
                                    // extendSignRadioButtonItemStateChanged sees programmatic
                                    // changes as well as clicks.
                                    extendSignRadioButton.addItemListener(e -> extendSignRadioButtonItemStateChanged(e));
                                    extendsControlsPanel.add(extendSignRadioButton);

                                    //---- extendTypeComboBox ----
                                    extendTypeComboBox.setInheritsPopupMenu(true);
                                    // The combo box starts disabled, and nothing in this method
                                    // enables it. setInheritsPopupMenu makes it show its parent's
                                    // component popup menu when it has none of its own.
                                    extendTypeComboBox.setEnabled(false);
                                    extendTypeComboBox.setName("extendTypeComboBox");
                                    extendsControlsPanel.add(extendTypeComboBox);

                                    //---- invisibleRadioButton ----
                                    invisibleRadioButton.setText("text");
                                    // This button is selected and never shown. Its effect comes
                                    // only from its membership in signFormGroup at the end of this
                                    // method: while it is selected, none of the visible format
                                    // buttons is. It sits in extendsControlsPanel, but its
                                    // position there has no effect because it is invisible.
                                    invisibleRadioButton.setSelected(true);
                                    invisibleRadioButton.setVisible(false);
                                    invisibleRadioButton.setName("invisibleRadioButton");
                                    extendsControlsPanel.add(invisibleRadioButton);
                                }

                                GroupLayout extendedGroupLayout = new GroupLayout(extendedGroup);
                                extendedGroup.setLayout(extendedGroupLayout);
                                extendedGroupLayout.setHorizontalGroup(
                                    extendedGroupLayout.createParallelGroup()
                                        .addGroup(extendedGroupLayout.createSequentialGroup()
                                            .addGap(31, 31, 31)
                                            .addComponent(extendsControlsPanel, GroupLayout.PREFERRED_SIZE, 583, GroupLayout.PREFERRED_SIZE)
                                            .addContainerGap(226, Short.MAX_VALUE))
                                );
                                // The inner panel's height is fixed at its preferred size, and the
                                // trailing container gap absorbs any extra height below it.
                                extendedGroupLayout.setVerticalGroup(
                                    extendedGroupLayout.createParallelGroup()
                                        .addGroup(extendedGroupLayout.createSequentialGroup()
                                            .addContainerGap()
                                            .addComponent(extendsControlsPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                            .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                );
                            }
                            verifControlPanel.add(extendedGroup, CC.xywh(2, 4, 3, 1, CC.FILL, CC.FILL));

                            //---- verifButton ----
                            verifButton.setText(bundle.getString("VerifForm.VerificationButtonText"));
                            verifButton.setToolTipText(bundle.getString("ServerStatusForm.verifButton.tooltip"));
                            verifButton.setFont(verifButton.getFont().deriveFont(verifButton.getFont().getStyle() | Font.BOLD));
                            verifButton.setName("verifButton");
                            verifButton.addActionListener(e -> verifButtonActionPerformed(e));
                            // Top-right of the growing row 5, so the verify button sits just under
                            // the extension group.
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
                            // Spans columns 3 to 4 of the last row, placed at the bottom-right.
                            verifControlPanel.add(verifBtnPanel, CC.xywh(3, 6, 2, 1, CC.RIGHT, CC.BOTTOM));
                        }
                        panel6.setViewportView(verifControlPanel);
                    }
                    verifTab.add(panel6);
                }
                // Here the tab component is verifTab itself, with the scroll pane panel6 inside
                // it, unlike the sign, encrypt and decrypt tabs.
                controlTabPanel.addTab(bundle.getString("ServerStatusForm.VerifTab"), new ImageIcon(getClass().getResource("/verify.png")), verifTab);

                //======== encryptScrollTab ========
                {
                    encryptScrollTab.setName("encryptScrollTab");

                    //======== encryptTab ========
                    {
                        encryptTab.setName("encryptTab");
                        // Three columns, of which the middle one grows, and eight rows. The groups
                        // are in rows 2 and 4, the encrypt button in row 5, the growing spacer in
                        // row 7 and the bottom buttons in row 8. When the tab is taller than its
                        // content, row 7 pushes encryptBtnPanel to the bottom.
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
                            encryptFileGrupPanel.setBorder(new TitledBorder(null, bundle.getString("EncryptForm.EcnryptParameters"), TitledBorder.LEADING, TitledBorder.DEFAULT_JUSTIFICATION, null, new Color(215, 15, 49)));
                            encryptFileGrupPanel.setName("encryptFileGrupPanel");

                            //======== signFilePanel2 ========
                            {
                                signFilePanel2.setName("signFilePanel2");
                                // Nine columns, with content rows 1, 3 and 5 separated by $ugap.
                                signFilePanel2.setLayout(new FormLayout(
                                    "right:default, $lcgap, default, $lcgap, default:grow, 2*($lcgap, default)",
                                    "2*(default, $ugap), default"));

                                //---- encryptInFileLabel ----
                                encryptInFileLabel.setText(bundle.getString("EncryptForm.EncryptFileLabel"));
                                encryptInFileLabel.setName("encryptInFileLabel");
                                // An explicit LEFT on the cell overrides the column's right
                                // default alignment.
                                signFilePanel2.add(encryptInFileLabel, CC.xy(1, 1, CC.LEFT, CC.DEFAULT));

                                //---- hSpacer12 ----
                                hSpacer12.setMinimumSize(new Dimension(20, 12));
                                hSpacer12.setPreferredSize(new Dimension(20, 10));
                                hSpacer12.setName("hSpacer12");
                                signFilePanel2.add(hSpacer12, CC.xy(3, 1, CC.FILL, CC.FILL));

                                //---- fileToEncryptTextField ----
                                fileToEncryptTextField.setToolTipText(bundle.getString("ServerStatusForm.fileToEncryptTextField.tooltip"));
                                fileToEncryptTextField.setName("fileToEncryptTextField");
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
                                    encAlgoControlsPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

                                    //---- aes128RadioButton ----
                                    aes128RadioButton.setText(bundle.getString("ServerStatusForm.aes128RadioButton.text"));
                                    // With rollover disabled, the model no longer changes state as
                                    // the pointer passes over the button.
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
                                // The encryption key-size buttons sit in column 5 of row 5.
                                signFilePanel2.add(encAlgoControlsPanel, CC.xy(5, 5));
                            }

                            GroupLayout encryptFileGrupPanelLayout = new GroupLayout(encryptFileGrupPanel);
                            encryptFileGrupPanel.setLayout(encryptFileGrupPanelLayout);
                            // A TRAILING-aligned sequence with container gaps on both sides, in
                            // which the inner panel stretches to the width.
                            encryptFileGrupPanelLayout.setHorizontalGroup(
                                encryptFileGrupPanelLayout.createParallelGroup()
                                    .addGroup(GroupLayout.Alignment.TRAILING, encryptFileGrupPanelLayout.createSequentialGroup()
                                        .addContainerGap()
                                        .addComponent(signFilePanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addContainerGap())
                            );
                            // No gap above the inner panel, and only a trailing container gap
                            // below it.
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
                            recipientsPanel.setBorder(new TitledBorder(null, bundle.getString("EncryptForm.RecipientsGroupTitle"), TitledBorder.LEADING, TitledBorder.DEFAULT_JUSTIFICATION, null, new Color(215, 15, 49)));
                            recipientsPanel.setName("recipientsPanel");

                            //======== panel2 ========
                            {
                                panel2.setName("panel2");
                                // Five columns: labels, spacer, growing fields, $ugap and a 1dlu
                                // edge. Eleven rows, with fields in the odd rows.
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
                                // A 1 px inset on the right only, the same for every recipient
                                // field.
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
                        encryptTab.add(recipientsPanel, CC.xy(2, 4, CC.FILL, CC.FILL));

                        //======== panel9 ========
                        {
                            panel9.setName("panel9");
                            // The spec expands to 29 default/gap pairs plus one final default, 59
                            // columns in all. Odd columns hold components and even columns are
                            // $lcgap gaps.
                            panel9.setLayout(new FormLayout(
                                "29*(default, $lcgap), default",
                                "default"));

                            //---- encryptButton ----
                            encryptButton.setText(bundle.getString("EncryptForm.EncryptButton"));
                            encryptButton.setToolTipText(bundle.getString("EncryptForm.EncryptButton.tooltip"));
                            encryptButton.setFont(encryptButton.getFont().deriveFont(encryptButton.getFont().getStyle() | Font.BOLD));
                            encryptButton.setName("encryptButton");
                            encryptButton.addActionListener(e -> encryptButtonActionPerformed(e));
                            // Only columns 57 and 59 are occupied. The 28 empty default columns
                            // before 57 have zero width, so the button's offset from the left
                            // comes only from the 28 gap columns (2 to 56). Putting a component in
                            // any of the earlier columns would change that offset.
                            panel9.add(encryptButton, CC.xy(57, 1, CC.RIGHT, CC.TOP));

                            //---- hSpacer20 ----
                            hSpacer20.setName("hSpacer20");
                            panel9.add(hSpacer20, CC.xy(59, 1));
                        }
                        // Right-aligned in column 2, which keeps the encrypt button at the right
                        // edge of the recipient group's width.
                        encryptTab.add(panel9, CC.xy(2, 5, CC.RIGHT, CC.DEFAULT));

                        //---- vSpacer9 ----
                        vSpacer9.setName("vSpacer9");
                        // vSpacer9 sits in the growing row 7 and takes the spare height.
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
                        encryptTab.add(encryptBtnPanel, CC.xy(2, 8, CC.RIGHT, CC.DEFAULT));
                    }
                    encryptScrollTab.setViewportView(encryptTab);
                }
                controlTabPanel.addTab(bundle.getString("ServerStatusForm.EncryptTab"), new ImageIcon(getClass().getResource("/encrypt.png")), encryptScrollTab);

                //======== decryptScrollTab ========
                {
                    decryptScrollTab.setName("decryptScrollTab");

                    //======== decryptTab ========
                    {
                        decryptTab.setName("decryptTab");
                        // Six rows with none growing, so any extra height stays below the buttons.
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
                                // Five rows: the file in row 1, a fixed 4dlu band in row 3 with
                                // gaps around it, and the result in row 5.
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

                            GroupLayout decryptFileGrupPanelLayout = new GroupLayout(decryptFileGrupPanel);
                            decryptFileGrupPanel.setLayout(decryptFileGrupPanelLayout);
                            decryptFileGrupPanelLayout.setHorizontalGroup(
                                decryptFileGrupPanelLayout.createParallelGroup()
                                    .addGroup(GroupLayout.Alignment.TRAILING, decryptFileGrupPanelLayout.createSequentialGroup()
                                        .addContainerGap()
                                        .addComponent(decryptFilePanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addContainerGap())
                            );
                            // No container gaps vertically, so the inner panel fills the group
                            // height.
                            decryptFileGrupPanelLayout.setVerticalGroup(
                                decryptFileGrupPanelLayout.createParallelGroup()
                                    .addComponent(decryptFilePanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            );
                        }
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
                        // FILL horizontally lets FlowLayout.RIGHT place the buttons at the right
                        // edge of column 2.
                        decryptTab.add(decryptBtnPanel, CC.xy(2, 4, CC.FILL, CC.DEFAULT));
                    }
                    decryptScrollTab.setViewportView(decryptTab);
                }
                controlTabPanel.addTab(bundle.getString("ServerStatusForm.DecryptTab"), new ImageIcon(getClass().getResource("/decrypt.png")), decryptScrollTab);
            }
            // Insets of 10 px on the top, left and right sides, and none at the bottom, around the
            // tabbed pane.
            tabPanel.add(controlTabPanel, new CellConstraints(1, 1, 1, 1, CC.FILL, CC.FILL, new Insets(10, 10, 0, 10)));
        }
        // The CENTER region takes all the space left over after NORTH and SOUTH.
        add(tabPanel, BorderLayout.CENTER);

        //---- buttonGroup2 ----
        ButtonGroup buttonGroup2 = new ButtonGroup();
        // The button groups are local variables, but ButtonGroup.add stores the group in each
        // button's model, so the grouping lasts as long as the buttons do. Each group is built
        // after all its buttons have been configured.
        buttonGroup2.add(logLevelSimpleRadioButton);
        buttonGroup2.add(logLevelFullRadioButton);

        //---- signFormGroup ----
        ButtonGroup signFormGroup = new ButtonGroup();
        signFormGroup.add(xadesRadioButton);
        signFormGroup.add(cadesRadioButton);
        signFormGroup.add(padesRadioButton);
        signFormGroup.add(asicSRadioButton);
        signFormGroup.add(asicERadioButton);
        // invisibleRadioButton joins this group last and is already selected, so ButtonGroup.add
        // makes it the group's selection and none of the five visible format buttons starts out
        // selected. ButtonGroup keeps only the first selected member it is given. If a visible
        // format button were selected before this point, adding the selected invisibleRadioButton
        // would deselect it instead. Selecting invisibleRadioButton from code clears the visible
        // choice while the group still has exactly one selected member.
        signFormGroup.add(invisibleRadioButton);

        //---- asicFormGroup ----
        ButtonGroup asicFormGroup = new ButtonGroup();
        // Neither ASiC variant is preselected, so this group has no selection until the user or
        // code picks one.
        asicFormGroup.add(xadesAsicRadioButton);
        asicFormGroup.add(cadesAsicRadioButton);

        //---- signatureFormatGroup ----
        ButtonGroup signatureFormatGroup = new ButtonGroup();
        signatureFormatGroup.add(sha256RadioButton);
        signatureFormatGroup.add(sha512RadioButton);

        //---- packagingGroup ----
        ButtonGroup packagingGroup = new ButtonGroup();
        // No packaging option is preselected.
        packagingGroup.add(envelopingRadioButton);
        packagingGroup.add(envelopedRadioButton);
        packagingGroup.add(detachedRadioButton);

        //---- buttonGroup1 ----
        ButtonGroup buttonGroup1 = new ButtonGroup();
        // No AES key size is preselected. The group allows at most one, but permits none.
        buttonGroup1.add(aes128RadioButton);
        buttonGroup1.add(aes192RadioButton2);
        buttonGroup1.add(aes256RadioButton);
    }// </editor-fold>
}
