package pl.com.dorlalor.secapp.gui;

import chrriis.dj.nativeswing.swtimpl.NativeInterface;

import com.talronor.security.eclo.ws.wersigncrypt.ws.EnhancedVerificationResultWithCertInfo;
import com.talronor.security.eclo.ws.wersigncrypt.ws.ReportData;
import com.talronor.security.eclo.ws.wersigncrypt.ws.SopelStatus;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Locale;
import java.util.ResourceBundle;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import pl.com.dorlalor.eclo.sopel.types.DigestType;
import pl.com.dorlalor.secapp.beans.AppSettingsBean;
import pl.com.dorlalor.secapp.security.SecurityFactory;
import pl.com.dorlalor.secapp.types.VerificationReportType;
import pl.com.dorlalor.secapp.utils.CommonUtils;
import pl.com.dorlalor.secapp.utils.ConfigurationUtils;
import pl.com.dorlalor.secapp.utils.ResultUtils;
import pl.com.dorlalor.secapp.utils.VerificationUtils;
import pl.com.dorlalor.secapp.websocket.WebSocketServerInstance;
import pl.com.dorlalor.utils.ComponentUtils;
import pl.com.dorlalor.utils.OsUtils;

/**
 * Panel holding the verify, encrypt and decrypt forms. Each action checks its input on the event
 * thread and aborts before anything is disabled. It then disables its panels, runs the work in a
 * SwingWorker and re-enables them in that worker's finally block.
 */
public class AppConsole extends JPanel {
    private Boolean hideVerifCertTab = false;
    private ResourceBundle bundle;
    private JPanel verifControlPanel;
    private JTextField fileToVerifTextField;
    private JButton browseFileToVerifButton;
    private JTextField oryginalFileTextField;
    private JCheckBox extendSignRadioButton;
    private JComboBox extendTypeComboBox;
    private JRadioButton invisibleRadioButton;
    private JPanel encryptFileGrupPanel;
    private JTextField fileToEncryptTextField;
    private JButton browseFileToEncryptButton;
    private JTextField encryptResultFileTextField;
    private JButton browseResultEncryptFileButton;
    private JRadioButton aes128RadioButton;
    private JPanel recipientsPanel;
    private JTextField surnameTextField;
    private JTextField firstNameTextField;
    private JTextField firstAndLastNameTextField;
    private JTextField idTextField;
    private JTextField loginTextField;
    private JTextField emailTextField;
    private JPanel encryptBtnPanel;
    private JCheckBox sopelFormatCheckBox;
    private JButton ldaptSettingsButton;
    private JPanel decryptFileGrupPanel;
    private JTextField fileToDecryptTextField;
    private JButton browseFileToDecryptButton;
    private JTextField decryptResultFileTextField;
    private JButton browseResultDecryptFileButton;
    private JPanel decryptBtnPanel;

    private void verifButtonActionPerformed(ActionEvent e) {
        SecurityFactory verificator = new SecurityFactory(WebSocketServerInstance.getAppWindow());
        // If the input is empty, the browse dialog opens right after the message. A cancelled
        // chooser leaves the field empty, so the action stops.
        if(fileToVerifTextField.getText().isEmpty()) {
            MessageDialog dialog = new MessageDialog(getParent(),  ComponentUtils.wrapTextToMainWindowWidth( bundle.getString("VerifForm.requiredFileToVerif")), bundle.getString("SecurityForm.BadParameter"));
            dialog.setVisible(true);
            browseFileToVerifButton.doClick();
            if(fileToVerifTextField.getText().isEmpty()) {
                return;
            }
        }

        String werAddress = ConfigurationUtils.getWSWERAddress();
        // A missing service address aborts before the panel is disabled, so nothing needs
        // re-enabling.
        if(werAddress == null) {
            MessageDialog dialog = new MessageDialog(getParent(),  ComponentUtils.wrapTextToMainWindowWidth( bundle.getString("VerifForm.wrongWSWERAddress")), bundle.getString("SecurityForm.BadParameter"));
            dialog.setVisible(true);
            return;
        }

        // Re-enabled only by the finally block inside the worker, which also covers the early
        // size-check return.
        setPanelEnabled(verifControlPanel, false);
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
                    // Returning null here still runs the finally block below. The result stays
                    // null, so no dialog follows.
                    if(!CommonUtils.checkFileToVerifySize((JFrame)SwingUtilities.getWindowAncestor(AppConsole.this.getParent()), filePath, bundle)) {
                        return null;
                    }
                    inFile = CommonUtils.getFileContentB64(fileToVerifTextField.getText());
                    inFileName = CommonUtils.getFileName(fileToVerifTextField.getText());

                    // The original file is optional. When its field is empty, orgFile and
                    // orgFileName stay null and are passed to the service as null.
                    if(!oryginalFileTextField.getText().isEmpty()) {
                        orgFile = CommonUtils.getFileContentB64(oryginalFileTextField.getText());
                        orgFileName = CommonUtils.getFileName(oryginalFileTextField.getText());
                    }

                    result = verificator.extVerifyFile(getExtendedForm(), inFileName, inFile, orgFileName, orgFile, werAddress);

                } catch (Exception ex) {
                    String msg = "";
                    // Messages mentioning "WSDL" get the service-unavailable text plus the raw
                    // message. Otherwise the cause's message is shown, or the exception's toString
                    // when there is no cause.
                    if(ex.getMessage() != null && ex.getMessage().contains("WSDL") ) {
                        msg = bundle.getString("ServerStatusForm.werServiceUnavailableError") + "\n" + ex.getMessage();
                    } else {
                        if (ex.getCause() == null) {
                            msg = ex.toString();
                        } else {
                            msg = ex.getCause().getMessage();
                        }
                    }
                    showErrorDialog(bundle.getString("VerifForm.VerifError"), msg);
                } finally {
                    setPanelEnabled(verifControlPanel, true);
                    // Re-enabling the whole panel also turns the extension type combo back on. It
                    // is switched off again unless the extend option is selected.
                    if(!extendSignRadioButton.isSelected()) {
                        extendTypeComboBox.setEnabled(false);
                    }
                }

                //jezeli udało się zweryfikować podpis
                if(result != null) {
                    //sprawdzenie czy nie wystąpił bląd brakującego oryginalnego pliku podczas weryfikacji
                    if(result.getSopelStatus() == SopelStatus.ORIGINAL_FILE_MISSING) {
                        MessageDialog dialog = new MessageDialog(getParent(),  ComponentUtils.wrapTextToMainWindowWidth(bundle.getString("VerificationError.misingOrgFileMsg")), bundle.getString("VerificationError.misingOrgFileTitle"));
                        dialog.setVisible(true);
                    } else if(result.getSopelStatus() == SopelStatus.OPERATION_SUCCESS) {
                        //pobieranie hash'a pliku
                        String hashAlgo = DigestType.SHA1.toString();
                        String inFileHash = CommonUtils.getFileHash(fileToVerifTextField.getText(), hashAlgo);
                        String orgFileHash = null;
                        // orgFileName is non-null only when the original-file field was filled in.
                        if(orgFileName != null && !orgFileName.isEmpty()) {
                            orgFileHash = CommonUtils.getFileHash(oryginalFileTextField.getText(), hashAlgo);
                        }
                        //pobieranie raportu (PDF na macOS, w pozostałych systemach HTML)
                        ReportData  report = null;
                        try {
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
                            // On failure, report stays null. Neither branch below fires, so this
                            // dialog is the only feedback.
                            showErrorDialog(e.getMessage(), e.toString());
                        }
                        if(report != null && report.getSopelStatus() == SopelStatus.OPERATION_SUCCESS) {
                            // The File is captured before the form is cleared on the next line.
                            // The cleared field would otherwise give an empty path.
                            File f = new File(fileToVerifTextField.getText());
                            // The form is reset before the report opens. This also selects the
                            // invisible option again.
                            clearVerifButtonActionPerformed(null);
                            // These variables are reassigned above, so they are not effectively
                            // final. The Runnable needs final copies. f and inFileHash are
                            // assigned once and are used directly.
                            final String orgFile2 = orgFile;
                            final String orgFileName2 = orgFileName;
                            final EnhancedVerificationResultWithCertInfo result2 = result;
                            final String inFile2 = inFile;
                            final String inFileName2 = inFileName;
                            final ReportData report2 = report;
                            final String orgFileHash2 = orgFileHash;
                            try {
                                // The report form is built and shown on the event thread.
                                SwingUtilities.invokeLater(new Runnable() {
                                    public void run() {
                                        ReportForm frm = new ReportForm();
                                        // The form is shown only when displayVerificationReport
                                        // returns true.
                                        if(frm.displayVerificationReport(result2, report2, f.getAbsolutePath(), inFileName2, inFile2,  orgFileName2, orgFile2, orgFileHash2, inFileHash)) {
                                            frm.setVisible(true);
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                CommonUtils.logStackTrace(e);
                            } finally {
                                try {
                                    // Runs whether or not scheduling the report succeeded. Its
                                    // exceptions are only logged.
                                    NativeInterface.runEventPump();
                                } catch (Exception e) {
                                    CommonUtils.logStackTrace(e);
                                }
                            }

                        } else if(report != null) {
                            showErrorDialog(bundle.getString("SecurityFactory.getReport.error"), report.getOperationError());
                        }
                    } else {
                        // Any status other than success or missing original ends here, with a
                        // message chosen from the status plus the service's error text.
                        String errMsg = bundle.getString("VerificationError.VerificationError") + ": " + VerificationUtils.getVerificationOperationErrorMsg(result.getSopelStatus());
                        showErrorDialog(errMsg, result.getErrorText());
                    }
                }

                // The worker's result is never read. All feedback goes through dialogs.
                return null;
            }
        }.execute();
    }

    /**
     * Also called with null after a successful verification.
     */
    private void clearVerifButtonActionPerformed(ActionEvent e) {
        fileToVerifTextField.setText("");
        oryginalFileTextField.setText("");
        invisibleRadioButton.setSelected(true);
    }

    private void settingsButtonActionPerformed(ActionEvent e) {
        SignVerifSettingsDialog confDialog = new SignVerifSettingsDialog((JFrame) SwingUtilities.getWindowAncestor(getParent()), hideVerifCertTab);
        confDialog.setVisible(true);
    }

    private void browseFileToEncryptButtonActionPerformed(ActionEvent e) {
        String selectedFile = CommonUtils.existingFileChoose(this, fileToEncryptTextField.getText(), null);
        if(selectedFile != null) {
            fileToEncryptTextField.setText(selectedFile);
            // The output defaults to the input path plus ".enc", for example "a.pdf" gives
            // "a.pdf.enc". Picking a new input replaces any earlier output choice.
            encryptResultFileTextField.setText(selectedFile + ".enc");
        }
    }

    private void browseResultEncryptFileButtonActionPerformed(ActionEvent e) {
        // Start path priority: the current output, else the input plus ".enc", else empty.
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

    private void encryptButtonActionPerformed(ActionEvent e) {
        // LDAP settings are checked before anything else. After the settings button is clicked,
        // the configuration is checked again and the action stops if it is still incorrect.
        if(!ConfigurationUtils.isCorrectLDAPConfiguration()) {
            MessageDialog dialog = new MessageDialog(getParent(),  ComponentUtils.wrapTextToMainWindowWidth(bundle.getString("EncryptForm.wrongLDAPConfiguration")), bundle.getString("SecurityForm.BadParameter"));
            dialog.setVisible(true);
            ldaptSettingsButton.doClick();
            if(!ConfigurationUtils.isCorrectLDAPConfiguration()) {
                return;
            }
        }

        if(fileToEncryptTextField.getText().isEmpty()) {
            MessageDialog dialog = new MessageDialog(getParent(),  ComponentUtils.wrapTextToMainWindowWidth(bundle.getString("EncryptForm.requiredFileToEncrypt")), bundle.getString("SecurityForm.BadParameter"));
            dialog.setVisible(true);
            browseFileToEncryptButton.doClick();
            if(fileToEncryptTextField.getText().isEmpty()) {
                return;
            }
        }

        if(encryptResultFileTextField.getText().isEmpty()) {
            MessageDialog dialog = new MessageDialog(getParent(),  ComponentUtils.wrapTextToMainWindowWidth(bundle.getString("EncryptForm.requiredEncryptResultFile")), bundle.getString("SecurityForm.BadParameter"));
            dialog.setVisible(true);
            browseResultEncryptFileButton.doClick();
            if(encryptResultFileTextField.getText().isEmpty()) {
                return;
            }
        }

        // Surname is the only required search field. Unlike the file fields, no dialog is opened
        // to fill it.
        if(surnameTextField.getText().isEmpty()) {
            MessageDialog dialog = new MessageDialog(getParent(),  ComponentUtils.wrapTextToMainWindowWidth(bundle.getString("EncryptForm.requireSurnameParam")), bundle.getString("SecurityForm.BadParameter"));
            dialog.setVisible(true);
            return;
        }

        // Declining the overwrite prompt aborts before any panel is disabled.
        if(!CommonUtils.checkOverwriteFile(getParent(), encryptResultFileTextField.getText(), bundle)) {
            return;
        }

        final SecurityFactory secFactory = new SecurityFactory(WebSocketServerInstance.getAppWindow());
        // All three panels are re-enabled in the worker's finally block.
        setPanelEnabled(encryptFileGrupPanel, false);
        setPanelEnabled(recipientsPanel, false);
        setPanelEnabled(encryptBtnPanel, false);
        new SwingWorker<Void, Void>() {

            @Override protected Void doInBackground() throws Exception {
                //pobranie zawartości pliku i zakodowanie go w base64
                try {
                    String inFile = CommonUtils.getFileContentB64(fileToEncryptTextField.getText());
                    String result;

                    // Empty search fields are passed as null rather than as empty strings.
                    String userId = idTextField.getText().length() == 0 ? null : idTextField.getText();
                    String userSN = surnameTextField.getText().length() == 0 ? null : surnameTextField.getText();
                    String userL = firstAndLastNameTextField.getText().length() == 0 ? null : firstAndLastNameTextField.getText();
                    String userLogin = loginTextField.getText().length() == 0 ? null : loginTextField.getText();
                    String userG = firstNameTextField.getText().length() == 0 ? null : firstNameTextField.getText();
                    String userMail = emailTextField.getText().length() == 0 ? null : emailTextField.getText();
                    // A limit of zero or less is sent as null, for example 0 or -1 gives null,
                    // while 50 gives 50.
                    Integer limitResult = ConfigurationUtils.appCfg.ldapLimit <= 0 ? null : Integer.valueOf(ConfigurationUtils.appCfg.ldapLimit);
                    String encKey = getEncKey().toString();
                    AppSettingsBean appConfig = ConfigurationUtils.appCfg;

                    // isSecured is unboxed here, so it must be set when this runs.
                    result = secFactory.ldapInit(
                            appConfig.ldapHost,
                            appConfig.ldapPort,
                            appConfig.ldapLogin,
                            appConfig.ldapPass,
                            appConfig.ldapbaseDN,
                            appConfig.isSecured.booleanValue() ? 1 : 0);
                    // Results are strings that start with "0" on success. Part 1 carries the
                    // payload or the error text. Encryption runs only after ldapInit succeeds.
                    // Otherwise ldapInit's own result reaches the error check below.
                    if(result.startsWith("0")) {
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

                    if(!result.startsWith("0")) {
                        // The same path reports both LDAP initialisation errors and encryption
                        // errors.
                        showErrorDialog(bundle.getString("EncryptForm.EncryptError"), ResultUtils.getResultPart(result, 1));
                    } else {
                        String resultB64 = ResultUtils.getResultPart(result, 1);
                        CommonUtils.writeToFile(encryptResultFileTextField.getText(),
                                resultB64);
                        // Inputs are cleared only on success, so a failed attempt keeps them for a
                        // retry.
                        clearEncryptButtonActionPerformed(null);
                        MessageDialog dialog = new MessageDialog(getParent(),  ComponentUtils.wrapTextToMainWindowWidth(bundle.getString("EncryptForm.EncryptSuccessMsg")), bundle.getString("Forms.SuccessTitle"));
                        dialog.setVisible(true);
                    }
                } catch (Exception ex) {
                    // The dialog gets the exception message as it is, which may be null.
                    showErrorDialog(bundle.getString("EncryptForm.EncryptError"), ex.getMessage());
                } finally {
                    setPanelEnabled(encryptFileGrupPanel, true);
                    setPanelEnabled(recipientsPanel, true);
                    setPanelEnabled(encryptBtnPanel, true);
                }
                return null;
            }
        }.execute();
    }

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
     * The dialog is kept so that a click while it is visible does not open a second one.
     */
    LDAPSettingsDialog ldapDlg = null;
    private void ldaptSettingsButtonActionPerformed(ActionEvent e) {
        if(ldapDlg == null || !ldapDlg.isVisible()) {
            ldapDlg = new LDAPSettingsDialog((JFrame)SwingUtilities.getWindowAncestor(getParent()));
            ldapDlg.setVisible(true);
        }
    }

    private void browseFileToDecryptButtonActionPerformed(ActionEvent e) {
        // The chooser offers only *.enc files.
        String selectedFile = CommonUtils.existingFileChoose(this, fileToDecryptTextField.getText(), new FileFilter[] {new FileNameExtensionFilter(bundle.getString("DecryptForm.fileFilter") +" (*.enc)", "enc")});
        if(selectedFile != null) {
            fileToDecryptTextField.setText(selectedFile);
            // The output path is derived from the chosen input and replaces any earlier output
            // choice.
            decryptResultFileTextField.setText(CommonUtils.getDecFilePath(selectedFile));
        }
    }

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

    private void decryptButtonActionPerformed(ActionEvent e) {
        if(fileToDecryptTextField.getText().isEmpty()) {
            MessageDialog dialog = new MessageDialog(getParent(),  ComponentUtils.wrapTextToMainWindowWidth(bundle.getString("DecryptForm.requiredFileToDecryp")), bundle.getString("SecurityForm.BadParameter"));
            dialog.setVisible(true);
            browseFileToDecryptButton.doClick();
            if(fileToDecryptTextField.getText().isEmpty()) {
                return;
            }
            // Reached only when the input came from the prompt's chooser. The output is then
            // re-derived from the new input, replacing whatever was in that field.
            decryptResultFileTextField.setText(CommonUtils.getDecFilePath(fileToDecryptTextField.getText()));
        }

        if(decryptResultFileTextField.getText().isEmpty()) {
            MessageDialog dialog = new MessageDialog(getParent(),  ComponentUtils.wrapTextToMainWindowWidth(bundle.getString("DecryptForm.requiredDecryptResultFile")), bundle.getString("SecurityForm.BadParameter"));
            dialog.setVisible(true);
            browseResultDecryptFileButton.doClick();
            if(decryptResultFileTextField.getText().isEmpty()) {
                return;
            }
        }

        if(!CommonUtils.checkOverwriteFile(getParent(), decryptResultFileTextField.getText(), bundle)) {
            return;
        }

        final SecurityFactory secFactory = new SecurityFactory(WebSocketServerInstance.getAppWindow());
        setPanelEnabled(decryptFileGrupPanel, false);
        setPanelEnabled(decryptBtnPanel, false);
        new SwingWorker<Void, Void>() {

            @Override protected Void doInBackground() throws Exception {
                try {
                    // Only the path is passed here, unlike encryption, which reads the file
                    // content first.
                    String result = secFactory.decryptFile(fileToDecryptTextField.getText());
                    if(!result.startsWith("0")) {
                        String errorString = ResultUtils.getResultPart(result, 1);
                        //tłumaczenie komunikatów
                        if(errorString.endsWith("encryption.nokey")) {
                            errorString = bundle.getString("DecryptForm.Error.EncryptionNoKey");
                        }
                        showErrorDialog(bundle.getString("DecryptForm.DecryptError"), errorString);
                    } else {
                        String resultB64 = ResultUtils.getResultPart(result, 1);
                        CommonUtils.writeToFile(decryptResultFileTextField.getText(),
                                resultB64);
                        // Inputs are cleared only on success.
                        clearDecryptButtonActionPerformed(null);
                        MessageDialog dialog = new MessageDialog(getParent(),  ComponentUtils.wrapTextToMainWindowWidth(bundle.getString("DecryptForm.DecryptSuccessMsg")), bundle.getString("Forms.SuccessTitle"));
                        dialog.setVisible(true);
                    }
                } catch (Exception ex) {
                    showErrorDialog(bundle.getString("DecryptForm.DecryptError"), ex.getMessage());
                } finally {
                    setPanelEnabled(decryptFileGrupPanel, true);
                    setPanelEnabled(decryptBtnPanel, true);
                }
                return null;
            }
        }.execute();
    }

    private void clearDecryptButtonActionPerformed(ActionEvent e) {
        fileToDecryptTextField.setText("");
        decryptResultFileTextField.setText("");
    }

}
