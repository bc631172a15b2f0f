package pl.com.dorlalor.secapp.gui;

import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.security.cert.X509Certificate;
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
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.com.dorlalor.eclo.sopel.types.DigestType;
import pl.com.dorlalor.eclo.sopel.types.SignatureType;
import pl.com.dorlalor.eclo.sopel.types.document.DocumentType;
import pl.com.dorlalor.provider.gui.impl.ChangeFontSizeButton;
import pl.com.dorlalor.secapp.autodiagnose.helpers.AutodiagnosisException;
import pl.com.dorlalor.secapp.utils.CommonUtils;
import pl.com.dorlalor.secapp.utils.ExistingFileChooser;
import pl.com.dorlalor.secapp.utils.KeyStoreHelperException;
import pl.com.dorlalor.secapp.utils.KeystoreHelper;
import pl.com.dorlalor.secapp.websocket.commandArgs.AppConfigType;
import pl.com.dorlalor.utils.ComponentUtils;

/**
 * Console panel with server, signing, verification, encryption and decryption tabs. The
 * radio-button handlers below keep the signature format, packaging and base64 controls consistent
 * with each other.
 */
public class AppConsole extends JPanel {

    static Logger dialogLog = LoggerFactory.getLogger(AppConsole.class.getName());
    private ResourceBundle bundle;
    private JLabel connectionStatusLabel;
    private JTextArea connectionStatusTextArea;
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
    private JTextField oryginalFileTextField;
    private JButton browseOryginalFileButton2;
    private JPanel extendedGroup;
    private JPanel extendsControlsPanel;
    private JCheckBox extendSignRadioButton;
    private JComboBox extendTypeComboBox;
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
    private JRadioButton aes128RadioButton;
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

    AppConfigType type;
    private String servletPath;
    private int plainPort;
    private int securePort;

    private void selectCertificate(KeystoreHelper.CrtType crtType) {
        try {
            // The window containing the parent must be a JFrame, or the cast throws
            // ClassCastException. A null result means nothing was chosen, and the controls stay as
            // they are.
            X509Certificate selCert = KeystoreHelper.selectCertificate((JFrame) SwingUtilities.getWindowAncestor(this.getParent()), crtType);
            if (selCert != null) {
                refreshSelectedCertsControls();
            }
        } catch (KeyStoreHelperException e) {
            // An empty store gets an informational dialog with an empty title instead of the error
            // dialog.
            if (e.getErrCode() == KeystoreHelper.KeyStoreErrCode.CRT_NOT_FOUND) {
                MessageDialog dialog = new MessageDialog(
                        this.getParent(),
                        ComponentUtils.wrapTextToMainWindowWidth(bundle.getString("MainApp.enptystorage")),
                        "");
                dialog.setVisible(true);
            } else {
                KeystoreHelper.KeyStoreErrCode errCode = e.getErrCode();
                // A user cancel is logged at debug level only, with no dialog. For other errors
                // the text falls back to the error code name when the exception has no message.
                if (errCode != KeystoreHelper.KeyStoreErrCode.CANCELED_BY_USER) {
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

    private void setToolTip() {
        connectionStatusLabel.setToolTipText(bundle.getString("AppConsole.toolTip.connectionStatus"));
        connectionStatusTextArea.setToolTipText(bundle.getString("AppConsole.toolTip.connectionStatus"));
        saveLogButton.setToolTipText(bundle.getString("AppConsole.toolTip.saveLogButton"));
        logTextArea.setToolTipText(bundle.getString("AppConsole.toolTip.logTextArea"));
        closeButton.setToolTipText(bundle.getString("AppConsole.toolTip.closeButton"));
        languageComboBox.setToolTipText(bundle.getString("AppConsole.toolTip.languageComboBox"));
        helpLinkButton.setToolTipText(bundle.getString("AppConsole.toolTip.helpLinkButton"));
        // The six recipient fields share one accessible description.
        firstNameTextField.getAccessibleContext().setAccessibleDescription(bundle.getString("EncryptForm.LegendDataCtrlNoHtml"));
        surnameTextField.getAccessibleContext().setAccessibleDescription(bundle.getString("EncryptForm.LegendDataCtrlNoHtml"));
        firstAndLastNameTextField.getAccessibleContext().setAccessibleDescription(bundle.getString("EncryptForm.LegendDataCtrlNoHtml"));
        emailTextField.getAccessibleContext().setAccessibleDescription(bundle.getString("EncryptForm.LegendDataCtrlNoHtml"));
        idTextField.getAccessibleContext().setAccessibleDescription(bundle.getString("EncryptForm.LegendDataCtrlNoHtml"));
        loginTextField.getAccessibleContext().setAccessibleDescription(bundle.getString("EncryptForm.LegendDataCtrlNoHtml"));
        checkBoxUseSuggestedSignFormats.getAccessibleContext().setAccessibleDescription(bundle.getString("ServerStatusForm.checkBoxUseSuggestedSignFormat.toolTip.noHtml"));
    }

    private void translateJavaWindow() {
        // The bundle is loaded for the default locale. setToolTip and every other getString call
        // here depend on this field being set first.
        bundle = ResourceBundle.getBundle("serverstatusform");
        new ExistingFileChooser();

        // UIManager settings are global, so these labels apply to every JOptionPane created later
        // in the application, not only to this panel's.
        UIManager.put("OptionPane.cancelButtonText", bundle.getString("OptionPane.cancelButtonText"));
        UIManager.put("OptionPane.noButtonText", bundle.getString("OptionPane.noButtonText"));
        UIManager.put("OptionPane.yesButtonText", bundle.getString("OptionPane.yesButtonText"));
    }

    private void writeLogToFile(File file) {
        PrintWriter writer = null;
        try {
            // Passing false truncates an existing file rather than appending to it.
            writer = new PrintWriter(new FileWriter(file, false));
            String logs = logTextArea.getText();
            writer.write(logs);
            JOptionPane.showMessageDialog(this, ComponentUtils.wrapTextToMainWindowWidth(bundle.getString("ServerStatusForm.logSaveSuccess")));
        } catch (IOException e) {
            MessageDialog dialog = new MessageDialog(
                    this,
                    ComponentUtils.wrapTextToMainWindowWidth(bundle.getString("ServerStatusForm.logSaveError")),
                    bundle.getString("ServerStatusForm.error"));
            dialog.setVisible(true);
        } finally {
            // Runs on success and on failure. closeQuietly accepts the null writer left when the
            // FileWriter could not be opened.
            IOUtils.closeQuietly(writer);
        }
    }

    private void showASiCFormatControls(Boolean visible) {
        asicFormatLabel.setVisible(visible);
        asicSignTypePanel.setVisible(visible);
        // Showing the ASiC controls forces detached packaging. Hiding them leaves the current
        // packaging choice as it is.
        if (visible) {
            detachedRadioButton.setSelected(true);
        }
        // When suggested formats are on, enable states are not touched here. Otherwise detached
        // stays enabled, and enveloping and enveloped are enabled only while the ASiC controls are
        // hidden.
        if (!checkBoxUseSuggestedSignFormats.isSelected()) {
            detachedRadioButton.setEnabled(true);
            envelopingRadioButton.setEnabled(!visible);
            envelopedRadioButton.setEnabled(!visible);
        }
    }

    /**
     * Maps the chosen format buttons to a DocumentType. ASiC-S and ASiC-E each also need the inner
     * XAdES/CAdES choice. Returns null when no format is chosen, or when ASiC has no inner choice.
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
        return type;
    }

    /**
     * Returns null when no packaging button is selected.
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
     * Returns null when neither digest button is selected.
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
        // Throws NullPointerException when the level combo box has no selection.
        return Objects.requireNonNull(levelSignComboBox.getSelectedItem()).toString();
    }

    private void docTypeRadioButtonItemStateChanged(ItemEvent e) {
        if (e == null) {
            return;
        }
        // b is false for XAdES, CAdES and PAdES and true only for the ASiC buttons. It drives both
        // the ASiC control visibility and the locks below. The handler checks only the event
        // source, not whether the button was selected or deselected.
        boolean b = false;
        if (e.getSource() == xadesRadioButton) {
            // Each branch calls showASiCFormatControls first, because that call re-enables
            // enveloping and enveloped. The branch's own setEnabled calls after it then override
            // those states.
            showASiCFormatControls(b);
            if (!checkBoxUseSuggestedSignFormats.isSelected()) {
                envelopingRadioButton.setEnabled(true);
                detachedRadioButton.setEnabled(true);
                envelopedRadioButton.setEnabled(true);
            }
            // For XAdES, base64 is shown again only when enveloping is already chosen. Otherwise
            // its visibility is left unchanged.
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
            // CAdES offers no enveloped packaging here, so an enveloped choice is moved to
            // enveloping. This happens even when suggested formats are on.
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
            // PAdES always gets enveloped packaging, whether or not the locks above were applied.
            envelopedRadioButton.setSelected(true);
        } else if ((e.getSource() == asicSRadioButton)
                || (e.getSource() == asicERadioButton)) {
            b = true;
            showASiCFormatControls(b);
            // ASiC forces detached packaging through showASiCFormatControls, and base64 is hidden
            // regardless of the suggested-formats setting.
            base64EnodingCheckBox.setVisible(false);
        }
    }

    private void formSignStateChanged(ChangeEvent e) {
    }

    /**
     * Inverse of getDocumentTypeFormat: both ASiC-S types map to asicSRadioButton and both ASiC-E
     * types to asicERadioButton. Other constants give null, and a null argument throws
     * NullPointerException from the switch.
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

    private void updateRadioButtonsLocks() {
        // With suggested formats on, the enable states are left as they are, so there is nothing
        // to reapply.
        if (checkBoxUseSuggestedSignFormats.isSelected()) {
            return;
        }
        // getSelectedRadioButton switches on the format. A null format throws NullPointerException
        // in that switch. A format is null when nothing is chosen, or when ASiC is chosen without
        // an inner XAdES/CAdES choice. requireNonNull also rejects the null returned for unmapped
        // constants.
        JRadioButton selectedRadioButton = Objects
                .requireNonNull(getSelectedRadioButton(getDocumentTypeFormat()));
        selectedRadioButton.getUIClassID();
        // The synthesized event replays the format handler for the current selection, so the
        // packaging buttons get the enable states that format requires. The handler reads only the
        // event source, so the null item is never used.
        ItemEvent itemEvent = new ItemEvent(selectedRadioButton, ItemEvent.ITEM_STATE_CHANGED, null,
                ItemEvent.SELECTED);
        docTypeRadioButtonItemStateChanged(itemEvent);

    }

    private void extendSignRadioButtonItemStateChanged(ItemEvent e) {
        // The extension type can be chosen only while the extend check box is selected.
        extendTypeComboBox.setEnabled(extendSignRadioButton.isSelected());
    }

    /**
     * Returns the cancel worker without starting it. It starts when the user clicks the cancel
     * button.
     */
    private SwingWorker<Void, Void> createCancelAutodiagnosisThread(SwingWorker<Void, Void> autodiagnosisThreadPtr) {
        SwingWorker<Void, Void> cancelAutodiagnosisThread = new SwingWorker<Void, Void>() {
            @Override
            protected Void doInBackground() throws AutodiagnosisException {
                // The exception is thrown inside the worker, so it reaches done() as an
                // ExecutionException and is only logged. The mouse listeners are then left in
                // place.
                if (autodiagnosisThreadPtr == null) {
                    throw new AutodiagnosisException(
                            "autodiagnosisThreadPtr is null, can not cancel the autodiagnosis."
                    );
                }
                dialogLog.info("Cancelling the autodiagnosis thread...");
                // cancel(true) also interrupts the thread running the autodiagnosis worker if it
                // has started.
                autodiagnosisThreadPtr.cancel(true);
                return null;
            }

            @Override
            protected void done() {
                try {
                    // get() rethrows anything from doInBackground, so the listeners are removed
                    // only after a successful cancel request. All mouse listeners on the button
                    // are removed, not just the one added below.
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

        // The button is shown and enabled here. done() only removes listeners and does not hide it
        // again.
        cancelAutodiagnosisButton.setVisible(true);
        cancelAutodiagnosisButton.setEnabled(true);
        // Both the click and the release handlers call execute. A SwingWorker runs doInBackground
        // at most once, so the second call does nothing.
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

        return cancelAutodiagnosisThread;
    }

}
