package pl.com.dorlalor.secapp.gui;
import com.talronor.security.eclo.ws.wersigncrypt.ws.ExtensionType;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.ResourceBundle;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.IntStream;

import javafx.util.Pair;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import pl.com.dorlalor.eclo.sopel.types.SignatureType;
import pl.com.dorlalor.eclo.sopel.types.SopelEncType;
import pl.com.dorlalor.eclo.sopel.types.document.DocumentType;
import pl.com.dorlalor.eclo.sopel.types.document.FileDocument;
import pl.com.dorlalor.provider.impl.UserConfiguration;
import pl.com.dorlalor.secapp.autodiagnose.ConnectionTests;
import pl.com.dorlalor.secapp.autodiagnose.CryptoTests;
import pl.com.dorlalor.secapp.autodiagnose.helpers.AutodiagnosisException;
import pl.com.dorlalor.secapp.security.SecurityFactory;
import pl.com.dorlalor.secapp.utils.CommonUtils;
import pl.com.dorlalor.secapp.utils.ConfigurationUtils;
import pl.com.dorlalor.secapp.utils.FileChooserFilter;
import pl.com.dorlalor.secapp.utils.ResultUtils;
import pl.com.dorlalor.secapp.utils.SignerHelper;
import pl.com.dorlalor.secapp.websocket.WebSocketServerInstance;
import pl.com.dorlalor.utils.ComponentUtils;

public class AppConsole extends javax.swing.JPanel {
    static Logger dialogLog = LoggerFactory.getLogger(AppConsole.class.getName());

    private boolean isSignFormatConfigurationChangeExpectedFlag = true;

    private String currentDirectoryPath = null;
    private Boolean hideVerifCertTab = false;

    private String AutoFillsignedFileTextField;


    private ResourceBundle bundle;

    private Boolean enableActionChangeLanguage = false;
    private OnChangeLanguageListener onChangeLanguage;

    private DefaultListModel<String> fileToSignListModel;
    private JComboBox languageComboBox;
    private String servletPath;
    private int plainPort;
    private int securePort;

    private boolean autodiagnose() {
        autodiagnoseButton.setEnabled(false);
        autodiagnoseButton.setBackground(new Color(215,215,215,187));
        autodiagnoseButton.setForeground(new Color(50,50,50));

            // Only the exception path sets a result; the flag is never set here, so a successful
            // start returns false.
            AtomicBoolean readyToFinish = new AtomicBoolean(false);
        try {
            dialogLog.info("Beggining of " +
                    "application autodiagnosis: ports' availability and " +
                    "signature correctness are going to be checked.");
            SwingWorker<Void, Void> autodiagnoseThread = new SwingWorker<Void, Void>() {
                ConnectionTests connectionTests = new ConnectionTests(servletPath, plainPort, securePort);
                CryptoTests cryptoTests = new CryptoTests(servletPath, plainPort, securePort);
                @Override
                protected Void doInBackground() {
                    try{
                        AtomicBoolean isEveryTestPassedSuccessfully = new AtomicBoolean(true);
                        UserConfiguration.Language language = UserConfiguration.getInstance().getLastLanguage();
                        List<Pair<String, Boolean>> connectionPositiveResults = connectionTests.positiveTests(language);
                        List<Pair<String, Boolean>> cryptoNegativeResults = cryptoTests.negativeTests(language, this);
                        List<Pair<String, Boolean>> cryptoPositiveResults = cryptoTests.positiveTests(language, this);
                        // The pass flag is read after this call, so the value logged reflects
                        // whatever this helper left in it.
                        String resultsString = CommonUtils.getAllTestsResults(connectionPositiveResults,
                                cryptoNegativeResults,
                                cryptoPositiveResults,
                                isEveryTestPassedSuccessfully,
                                false,
                                bundle);
                        // Cancellation is checked between the long steps. Throwing here makes
                        // get() in done() report a cancellation instead of a normal finish.
                        if (isCancelled()) throw new CancellationException();
                        dialogLog.info(bundle.getString("AutodiagnoseResult.title") + ":" + resultsString);
                        dialogLog.info(isEveryTestPassedSuccessfully.get()? "All autodiagnostic tests passed successfully." : "There were autodiagnostic tests that failed.");

                        AutodiagnoseResult autodiagnoseResult = new AutodiagnoseResult((JFrame)SwingUtilities.getWindowAncestor(getParent()));
                        // The same results are built a second time as HTML for the dialog; the
                        // plain version above is only logged.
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
                @Override
                protected void done() {
                    try {
                        get();
                    } catch (InterruptedException | ExecutionException e) {
                        dialogLog.error(e.getClass() + ": " + e.getMessage());
                    } catch (CancellationException e) {
                        dialogLog.info(e.getClass() + ": Autodiagnosis thread has been cancelled properly.");
                    } finally {
                        autodiagnoseButton.setEnabled(true);
                        cancelAutodiagnosisButton.setEnabled(false);
                        cancelAutodiagnosisButton.setVisible(false);
                    }
                }
            };
            createCancelAutodiagnosisThread(autodiagnoseThread);
            autodiagnoseThread.execute();
        } catch (Exception e){
            dialogLog.error(e.getMessage() != null && !e.getMessage().isEmpty()?
                            e.getMessage()
                            : "There was an error while performing autodiagnostic tests.");
            CommonUtils.logStackTrace(e);
            return true;
        }
        return readyToFinish.get();
    }

    public String getExtendedForm() {
        // Without the extend checkbox the form is BES. With it, an empty selection fails with a
        // NullPointerException.
        return extendSignRadioButton.isSelected()? Objects.requireNonNull(extendTypeComboBox.getSelectedItem()).toString() : ExtensionType.BES.toString();
    }

    private void showErrorDialog(String msg, String details) {
        ErrorForm errFrm = new ErrorForm((JFrame)SwingUtilities.getWindowAncestor(getParent()), msg, details);
        errFrm.setVisible(true);
    }

    private SopelEncType getEncKey() {
        if (aes128RadioButton.isSelected()) {
            return SopelEncType.AES128;
        } else if (aes192RadioButton2.isSelected()) {
            return SopelEncType.AES192;
        } else {
            return SopelEncType.AES256;
        }
    }

    private void languageComboBoxItemStateChanged(ItemEvent e) {
        // Selection events are ignored until this flag is set.
        if (!enableActionChangeLanguage) return;

        UserConfiguration config = UserConfiguration.getInstance();
        String lang = languageComboBox.getSelectedItem().toString();
        dialogLog.trace("selected language: " + (lang != null ? lang : "null"));
        if (lang == null) return;
        // The stored language is compared with the selection in upper case, so choosing the
        // current language does nothing.
        if (config.getLastLanguage().toString().equals(lang.toUpperCase()))  //Compare current config language
            return;

        if (lang.compareToIgnoreCase("EN") == 0){
            config.setLanguage(UserConfiguration.Language.EN);
            // Locale.setDefault changes the default for the whole JVM, not only for this panel.
            Locale.setDefault(Locale.ENGLISH);
        } else if (lang.compareToIgnoreCase("PL") == 0 || lang.compareToIgnoreCase("NOTSET") == 0){
            config.setLanguage((UserConfiguration.Language.PL));
            Locale.setDefault(Locale.forLanguageTag("pl-PL"));
        } else return;

        config.save();
         // The listener is notified only after the new language has been saved.
         if (onChangeLanguage!=null) onChangeLanguage.actionClose();
    }

    private void packingRadioButtonItemStateChanged(java.awt.event.ItemEvent e) {
        // The Base64 option is offered only for enveloping XAdES; every other combination hides
        // it.
        if (envelopingRadioButton.isSelected() && xadesRadioButton.isSelected())
            base64EnodingCheckBox.setVisible(true);
        else
            base64EnodingCheckBox.setVisible(false);
    }

    private void createUIComponents() {}

    private JButton autodiagnoseButton;
    private JButton cancelAutodiagnosisButton;
    private JPanel signControlsPanel;
    private JList fileToSignList;
    private JTextField signedFilesDirectoryTextField;
    private JPanel signParamsPanel;
    private JRadioButton xadesRadioButton;
    private JRadioButton envelopingRadioButton;
    private JCheckBox base64EnodingCheckBox;
    private JTextField fileToVerifTextField;
    private JLabel docTypeToVerifLabel;
    private JTextField oryginalFileTextField;
    private JCheckBox extendSignRadioButton;
    private JComboBox extendTypeComboBox;
    private JRadioButton aes128RadioButton;
    private JRadioButton aes192RadioButton2;
    private void autodiagnoseButtonActionPerformed(ActionEvent e) {
        autodiagnose();
    }

    private void recursiveSetEnabled(Component component, boolean enabled){
        // Class names are compared as exact strings, so subclasses of JLabel or of that renderer
        // do not match. Matching labels and renderers are left enabled when disabling, so they are
        // only greyed out below.
        if (enabled || (!component.getClass().toString().equals("class javax.swing.JLabel")
                && !component.getClass().toString().equals("class com.sun.java.swing.plaf.windows.WindowsComboBoxUI$WindowsComboBoxRenderer")))
            component.setEnabled(enabled);
        // Labels show the locked state through their foreground colour: grey (90,90,90) when
        // disabling, black when enabling.
        if (component.getClass().toString().equals("class javax.swing.JLabel")){
            if (!enabled)
                component.setForeground(new Color(90,90,90));
            else
                component.setForeground(Color.black);
            component.repaint();
        }
        // Every Swing component is a Container, so the call reaches every descendant of the given
        // component.
        if (component instanceof Container){
            for (Component child : ((Container) component).getComponents()){
                recursiveSetEnabled(child, enabled);
            }
        }
    }

    private void changeLockStateOfSignFormatConfiguration() {
        // The panel's own enabled state decides the direction of the toggle, so each call flips
        // it. The checkbox and the panel stay in step only while nothing else changes the panel's
        // enabled state.
        boolean isSignParamsPanelEnabled = signParamsPanel.isEnabled();
        recursiveSetEnabled(signParamsPanel, !isSignParamsPanelEnabled);
        // When the panel is being locked, the format is forced back to XAdES.
        if (isSignParamsPanelEnabled)
            xadesRadioButton.setSelected(true);
    }

    private JCheckBox checkBoxUseSuggestedSignFormats;
    private void checkBoxUseSuggestedSignFormatsActionPerformed(ActionEvent e) {
        changeLockStateOfSignFormatConfiguration();

    }



    private void signingButtonActionPerformed(ActionEvent e) {
        if (fileToSignListModel.size() == 0) {
            MessageDialog dialog = new MessageDialog(this.getParent(),
                    ComponentUtils.wrapTextToMainWindowWidth(bundle.getString("SignForm.filesRequired")),
                    bundle.getString("SecurityForm.BadParameter"));
            dialog.setVisible(true);
            return;
        }
        SecurityFactory sgn = new SecurityFactory(WebSocketServerInstance.getAppWindow());
        String level = getSignatureLevel();
        // A missing level stops signing without any message.
        if (level == null || level.isEmpty()) return;
        // A T-level signature needs a time-stamp authority, so signing is refused while no TSA
        // address is configured.
        if (ConfigurationUtils.getTSAAddress() == null && level.compareToIgnoreCase("T") == 0) {
            MessageDialog dialog = new MessageDialog(this.getParent(),
                    ComponentUtils.wrapTextToMainWindowWidth(bundle.getString("SignForm.badTSAAddress")),
                    bundle.getString("SecurityForm.BadParameter"));
            dialog.setVisible(true);
            return;
        }
        // Shared by all iterations and by the outer catch, so the error dialog lists every failure
        // of the batch.
        StringBuilder errorSummary = new StringBuilder();

        new SwingWorker<Void, Void>() {
            @Override
            protected Void doInBackground() throws Exception {
                try{
                    AtomicInteger resultSummary = new AtomicInteger(0);
                    setPanelEnabled(signControlsPanel,false);
                    // The list is copied first because files that sign successfully are removed
                    // from the model inside the loop, and indexing the live model would then skip
                    // entries.
                    String[] originalFilepaths = Arrays.copyOf(fileToSignListModel.toArray(), fileToSignListModel.size(), String[].class);
                    // Files are handled one at a time in list order; the result dialog is raised
                    // from inside the loop once the last index is reached.
                    IntStream.range(0, originalFilepaths.length).forEachOrdered((int i) -> {
                        try {
                            // Applying the suggested format rewrites the format controls for this
                            // file, so the format and packing must be read after this call, not
                            // before the loop.
                            if (checkBoxUseSuggestedSignFormats.isSelected())
                                suggestFileFormatForSpecificFile(originalFilepaths[i]);
                            Boolean showXml = false;
                            // XML output is shown only for XAdES documents.
                            if (getDocumentTypeFormat() == DocumentType.XadES) showXml = true;
                            String packing = Objects.requireNonNull(getSignatureType()).toString();
                            String docType = Objects.requireNonNull(getDocumentTypeFormat()).toString();
                            String filenameAfterSigning = sgn.createSaveFilepath(originalFilepaths[i], signedFilesDirectoryTextField.getText(), getDocumentTypeFormat(), getSignatureType(), false);
                            if (!CommonUtils.checkOverwriteFile(getParent(), filenameAfterSigning, bundle)){
                                setPanelEnabled(signControlsPanel, true);
                                updateRadioButtonsLocks();
                                dialogLog.info("This file already exists: " + filenameAfterSigning);
                                // This only leaves the current file's iteration; the remaining
                                // files are still processed.
                                return;
                            }
                            String result = sgn.signFile(originalFilepaths[i],
                                    docType,
                                    level,
                                    packing,
                                    ConfigurationUtils.getTSAAddress(),
                                    showXml,
                                    signedFilesDirectoryTextField.getText(),
                                    getDigestType(),
                                    base64EnodingCheckBox.isSelected());
                            // The result string carries a numeric code in part 0 (0 means success)
                            // and a message in part 1. A non-numeric code lands in the catch below
                            // and counts as -1.
                            int res = Integer.parseInt(ResultUtils.getResultPart(result,0));
                            if (res != 0) {
                                // Only the most recent non-zero code is kept, but the summary is
                                // never reset to 0, so one failure anywhere marks the whole batch
                                // as failed.
                                resultSummary.set(res);
                                errorSummary.append(ResultUtils.getResultPart(result,1)).append("\n");
                            }
                            else{
                                isSignFormatConfigurationChangeExpectedFlag = false;
                                // Signed files leave the list, so after a mixed batch only the
                                // failed ones stay queued.
                                if (!fileToSignListModel.removeElement(originalFilepaths[i]))
                                    dialogLog.error("Following file cannot be removed from list: " + originalFilepaths[i]);
                            }
                        } catch (Exception ex1) {
                            resultSummary.set(-1);
                            errorSummary.append(ex1.getCause() == null ? ex1.toString() : ex1.getCause().toString()).append("\n");
                        }
                        // The summary runs once, after the last file, whether that file succeeded
                        // or not.
                        if (i == originalFilepaths.length-1) {
                            if (resultSummary.get() == 0){
                                // A fully successful batch clears the target directory field and
                                // the file list before the success message.
                                AutoFillsignedFileTextField ="";
                                clearButtonActionPerformed(null);
                                JOptionPane.showMessageDialog(AppConsole.this.getParent(),
                                        ComponentUtils.wrapTextToMainWindowWidth(bundle.getString("SignForm.SignSuccessMsg")),
                                        bundle.getString("Forms.SuccessTitle"),
                                        JOptionPane.INFORMATION_MESSAGE
                                );
                            }
                            else
                                showErrorDialog(bundle.getString("SignForm.SignError"), errorSummary.toString());
                            setPanelEnabled(signControlsPanel, true);
                            updateRadioButtonsLocks();
                        }
                    });
                } catch (Exception ex){
                    setPanelEnabled(signControlsPanel, true);
                    showErrorDialog(bundle.getString("SignForm.SignError"), ex.toString() + "\n" + errorSummary.toString());
                }
                return null;
            }
        }.execute();
    }

    private void clearButtonActionPerformed(ActionEvent e) {
        signedFilesDirectoryTextField.setText("");
        fileToSignListModel.clear();
    }

    private void settingsWSTSAButtonActionPerformed(ActionEvent e) {
        SignVerifSettingsDialog confDialog = new SignVerifSettingsDialog((JFrame)SwingUtilities.getWindowAncestor(getParent()), hideVerifCertTab);
        confDialog.setVisible(true);
    }


    private void browseFileToSignButtonActionPerformed(ActionEvent e) {
        currentDirectoryPath = CommonUtils.existingMultipleFilesChoose(this, fileToSignListModel, new FileFilter[] {
                new FileNameExtensionFilter(bundle.getString("SignForm.fileFilter") + " (*.xml,*.pdf)", "xml","pdf")
        } ,currentDirectoryPath);
    }

    private void removeFileToSignButtonActionPerformed(ActionEvent e) {
        // Indices are removed highest first so each removal leaves the lower, still pending
        // indices in place. With 1 and 3 selected, removing 1 first would shift the old 3 to 2.
        IntStream.of(fileToSignList.getSelectedIndices())
                .boxed()
                .sorted(Comparator.reverseOrder())
                .forEachOrdered(i -> {String s = fileToSignListModel.remove(i);});
    }

    private void browseSignedFileButtonActionPerformed(ActionEvent e) {
        String selectedFile = CommonUtils.overwriteFileChooser(AppConsole.this, (String) null,false, JFileChooser.DIRECTORIES_ONLY);
        if (selectedFile != null)
            signedFilesDirectoryTextField.setText(selectedFile);
    }

    private void browseFileToVerifButtonActionPerformed(ActionEvent e) {
        String selectedFile = CommonUtils.existingFileChoose(AppConsole.this, fileToVerifTextField.getText(), new FileFilter[] {
                new FileChooserFilter(bundle.getString("VerifForm.fileFilter.detached") + " (*.xsig,*.csig,*.asic)","xsig","csig","asic"),
                new FileChooserFilter(bundle.getString("VerifForm.fileFilter.enveloping") + " (*.xades,*.cades,*.pades)","xades", "cades", "pades"),
        });
        if (selectedFile != null){
            fileToVerifTextField.setText(selectedFile);
            DocumentType docType = CommonUtils.getSuggestedVerifyDocType(new FileDocument(selectedFile));
            // "unknown" is shown when no document type can be suggested for the chosen file.
            docTypeToVerifLabel.setText(docType == null? "unknown" : docType.toString());
        }

    }

    private void browseOryginalFileButton2ActionPerformed(ActionEvent e) {
        // The chooser starts at the typed original file, then at the original path derived from
        // the file to verify, then at that file's directory, and otherwise at an empty path.
        String startPath = "";
        if (oryginalFileTextField.getText().length() > 0)
            startPath = oryginalFileTextField.getText();
        else if (fileToVerifTextField.getText().length() > 0){
            startPath = SignerHelper.getOrgFilePath(fileToVerifTextField.getText());
            if (startPath == null)
                startPath = CommonUtils.getDirectory(fileToVerifTextField.getText());
        }
        String selectedFile = CommonUtils.existingFileChoose(AppConsole.this, startPath, null);
        if (selectedFile != null)
            oryginalFileTextField.setText(selectedFile);
    }

}
