/*
 * Copies translated labels into Swing's global UIManager defaults so that file choosers and option
 * panes show the current language. Each UIManager key is looked up in the Translations singleton
 * under the same key string. The result replaces the look-and-feel default for every component
 * created afterwards. setFileChooserTexts then refreshes a given component tree so a chooser that
 * is already built picks up the texts, while updateUITexts does no refresh. Both need to be called
 * again after the active translation changes.
 */
package com.talronor.security.eclo.commons;

import com.talronor.security.eclo.commons.translation.Translations;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class SwingUtils {

  /**
   * Set i18n translations for the {@link javax.swing.JFileChooser} controls.
   *
   * @param comp Parent component to refresh texts.
   */
  public static void setFileChooserTexts(JComponent comp) {
    // Each lookup uses the UIManager key itself as the translation key, so adding a chooser label
    // also needs a translation entry under that exact key.
    Translations translations = Translations.getInstance();

    // Top label before users "paste" his file path - texts should be almost same everywhere.
    UIManager.put("FileChooser.openDialogTitleText",translations.getTranslation("FileChooser.openDialogTitleText"));
    UIManager.put("FileChooser.lookInLabelText",translations.getTranslation("FileChooser.lookInLabelText"));

    // Buttons
    UIManager.put("FileChooser.openButtonText", translations.getTranslation("FileChooser.openButtonText"));
    UIManager.put("FileChooser.cancelButtonText",translations.getTranslation("FileChooser.cancelButtonText"));

    // Labels above text fields (filename/filetype)
    UIManager.put("FileChooser.fileNameLabelText",translations.getTranslation("FileChooser.fileNameLabelText"));
    UIManager.put("FileChooser.filesOfTypeLabelText",translations.getTranslation("FileChooser.filesOfTypeLabelText"));

    // Tooltips
    UIManager.put("FileChooser.openButtonToolTipText", translations.getTranslation("FileChooser.openButtonToolTipText"));
    UIManager.put("FileChooser.cancelButtonToolTipText", translations.getTranslation("FileChooser.cancelButtonToolTipText"));
    // This and the size and date header keys below label the columns of the chooser's details
    // view.
    UIManager.put("FileChooser.fileNameHeaderText", translations.getTranslation("FileChooser.fileNameHeaderText"));
    UIManager.put("FileChooser.upFolderToolTipText", translations.getTranslation("FileChooser.upFolderToolTipText"));
    UIManager.put("FileChooser.homeFolderToolTipText", translations.getTranslation("FileChooser.homeFolderToolTipText"));
    UIManager.put("FileChooser.newFolderToolTipText", translations.getTranslation("FileChooser.newFolderToolTipText"));
    UIManager.put("FileChooser.listViewButtonToolTipText", translations.getTranslation("FileChooser.listViewButtonToolTipText"));

    // File manipulation options
    UIManager.put("FileChooser.newFolderButtonText", translations.getTranslation("FileChooser.newFolderButtonText"));
    UIManager.put("FileChooser.renameFileButtonText", translations.getTranslation("FileChooser.renameFileButtonText"));
    UIManager.put("FileChooser.deleteFileButtonText", translations.getTranslation("FileChooser.deleteFileButtonText"));

    // Filter
    UIManager.put("FileChooser.filterLabelText", translations.getTranslation("FileChooser.filterLabelText"));
    UIManager.put("FileChooser.detailsViewButtonToolTipText", translations.getTranslation("FileChooser.detailsViewButtonToolTipText"));
    UIManager.put("FileChooser.fileSizeHeaderText", translations.getTranslation("FileChooser.fileSizeHeaderText"));
    UIManager.put("FileChooser.fileDateHeaderText", translations.getTranslation("FileChooser.fileDateHeaderText"));

    // Save dialog
    UIManager.put("FileChooser.saveButtonText", translations.getTranslation("FileChooser.saveButtonText"));
    UIManager.put("FileChooser.saveButtonToolTipText",translations.getTranslation("FileChooser.saveButtonToolTipText"));
    UIManager.put("FileChooser.saveDialogTitleText",translations.getTranslation("FileChooser.saveDialogTitleText"));
    UIManager.put("FileChooser.saveInLabelText",translations.getTranslation("FileChooser.saveInLabelText"));

    // Without this step, components already in comp's tree keep the texts their UI delegates
    // installed earlier; it reinstalls the delegates for comp and its descendants only, not for
    // other open windows.
    SwingUtilities.updateComponentTreeUI(comp);
  }

  /**
   * Update generic UI component texts to match the current translation.
   */
  public static void updateUITexts() {
    Translations translations = Translations.getInstance();
    // No tree refresh here: the static JOptionPane show methods build a new pane on each call, so
    // the next dialog reads these values.
    UIManager.put("OptionPane.yesButtonText", translations.getTranslation("OptionPane.yesButtonText"));
    UIManager.put("OptionPane.noButtonText", translations.getTranslation("OptionPane.noButtonText"));
    UIManager.put("OptionPane.cancelButtonText", translations.getTranslation("OptionPane.cancelButtonText"));
  }

}
