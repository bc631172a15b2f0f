/*
 * A file chooser that refuses to approve a file which does not exist and shows a localized warning
 * instead, so the dialog stays open. The constructor loads the "serverstatusform" bundle before
 * setLocaleTexts, which needs it. setLocaleTexts writes the chooser labels into the global
 * UIManager defaults, so they also apply to file choosers created later, and then refreshes this
 * instance. An optional starting file becomes the current directory if it is a directory, and the
 * selected file otherwise.
 */
package pl.com.dorlalor.secapp.utils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import pl.com.dorlalor.utils.ComponentUtils;

/**
 * Lokalizowalny JFileChooser, który nie pozwala na selekcję nieistniejących
 * plików
 * 
 */
public class ExistingFileChooser extends JFileChooser {

	private ResourceBundle bundle;

	public ExistingFileChooser() {
		// The cast selects the File constructor, because a bare null would match both the String
		// and File overloads.
		this((File)null);
	}

	public ExistingFileChooser(String fileName) {
		// A null fileName makes new File throw NullPointerException; use the no-argument
		// constructor for no initial file.
		this(new File(fileName));
	}

	public ExistingFileChooser(File file) {
		super();
		bundle = 
			ResourceBundle.getBundle("serverstatusform");
		setLocaleTexts();

		// Without a starting file, only the localized texts are applied.
		if (file == null)
			return;

		addPropertyChangeListener(
				JFileChooser.DIRECTORY_CHANGED_PROPERTY,
				new PropertyChangeListener() {
					public void propertyChange(
							PropertyChangeEvent evt) {
						File dir = (File) evt.getNewValue();
					}
				});

		// A path that does not exist is not a directory, so it is preselected as a file and
		// rejected later by approveSelection.
		if (file.isDirectory())
			setCurrentDirectory(file);
		else
			setSelectedFile(file);
	}

	@Override
	public void approveSelection() {
		File file = getSelectedFile();
		if (!file.exists()) {
			JOptionPane.showMessageDialog(this, 
					ComponentUtils
					.wrapTextToMainWindowWidth(
					bundle.getString(
							"FileChooser.fileNotExistMessage"
					)
					),
					bundle.getString(
							"FileChooser.fileNotExistTitle"),
							JOptionPane.WARNING_MESSAGE);
			return;
		}
		super.approveSelection();
	}

	/**
	 * Each key must be present in the bundle, or getString throws MissingResourceException from
	 * the constructor.
	 */
	private void setLocaleTexts() {
		UIManager.put("FileChooser.cancelButtonText", bundle
				.getString("FileChooser.cancelButtonText"));
		UIManager.put("FileChooser.saveButtonText", bundle
				.getString("FileChooser.saveButtonText"));
		UIManager.put("FileChooser.saveInLabelText", bundle
				.getString("FileChooser.saveInLabelText"));
		UIManager.put("FileChooser.fileNameLabelText", bundle
				.getString("FileChooser.fileNameLabelText"));
		UIManager.put("FileChooser.filesOfTypeLabelText", bundle
				.getString("FileChooser.filesOfTypeLabelText"));

		UIManager.put("FileChooser.upFolderToolTipText", bundle
				.getString("FileChooser.upFolderToolTipText"));
		UIManager.put("FileChooser.homeFolderToolTipText", bundle
				.getString("FileChooser.homeFolderToolTipText"));
		UIManager.put("FileChooser.newFolderToolTipText", bundle
				.getString("FileChooser.newFolderToolTipText"));
		UIManager.put("FileChooser.detailsViewButtonToolTipText", bundle
				.getString("FileChooser.detailsViewButtonToolTipText"));
		UIManager.put("FileChooser.listViewButtonToolTipText", bundle
				.getString("FileChooser.listViewButtonToolTipText"));

		UIManager.put("FileChooser.openButtonToolTipText", bundle
				.getString("FileChooser.openButtonToolTipText"));
		UIManager.put("FileChooser.fileNameHeaderText", bundle
				.getString("FileChooser.fileNameHeaderText"));

		UIManager.put("FileChooser.cancelButtonToolTipText", bundle
				.getString("FileChooser.cancelButtonToolTipText"));
		UIManager.put("FileChooser.openDialogTitleText", bundle
				.getString("FileChooser.openDialogTitleText"));
		UIManager.put("FileChooser.lookInLabelText", bundle
				.getString("FileChooser.lookInLabelText"));
		UIManager.put("FileChooser.openButtonText", bundle
				.getString("FileChooser.openButtonText"));

		UIManager.put("FileChooser.newFolderButtonText", bundle
				.getString("FileChooser.newFolderButtonText"));
		UIManager.put("FileChooser.renameFileButtonText", bundle
				.getString("FileChooser.renameFileButtonText"));
		UIManager.put("FileChooser.deleteFileButtonText", bundle
				.getString("FileChooser.deleteFileButtonText"));
		UIManager.put("FileChooser.filterLabelText", bundle
				.getString("FileChooser.filterLabelText"));

		UIManager.put("FileChooser.fileSizeHeaderText", bundle
				.getString("FileChooser.fileSizeHeaderText"));
		UIManager.put("FileChooser.fileDateHeaderText", bundle
				.getString("FileChooser.fileDateHeaderText"));

		UIManager.put("FileChooser.saveButtonToolTipText", bundle
				.getString("FileChooser.saveButtonToolTipText"));
		UIManager.put("FileChooser.saveDialogTitleText", bundle
				.getString("FileChooser.saveDialogTitleText"));
		UIManager.put("FileChooser.acceptAllFileFilterText", bundle
				.getString("FileChooser.acceptAllFileFilterText"));

		// updateUI rebuilds this chooser's UI so it reads the values just placed in UIManager;
		// UIManager.put alone does not relabel a chooser whose UI is already installed.
		updateUI();
	}



}
