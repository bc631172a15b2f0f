/*
 * Swing file chooser that asks for confirmation before approving an existing file, and remembers
 * the last directory across all instances through a static field that a directory-change listener
 * updates. A null or blank file opens the chooser in that remembered directory; any other file is
 * preselected.
 */
package pl.com.dorlalor.secapp.utils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import pl.com.dorlalor.utils.ComponentUtils;

public class OverwriteFileChooser extends JFileChooser {

    private ResourceBundle bundle = ResourceBundle.getBundle("serverstatusform");

    public OverwriteFileChooser() {
        // Both convenience constructors delegate to the File constructor, where the listener is
        // installed.
        this((File) null);
    }

    public OverwriteFileChooser(String file) {
        this(new File(file));
    }

    public void setCheckExistsFile(Boolean checkExistsFile) {
        this.checkExistsFile = checkExistsFile;
    }

    /**
     * True by default, so the overwrite prompt stays on unless a caller turns it off.
     */
    private Boolean checkExistsFile = true;
    /**
     * Shared by every instance and overwritten on each directory change in any of them.
     */
    public static String lastSeenDirectory = "";

    public OverwriteFileChooser(File file) {
        // Records every directory change, including the one caused by setSelectedFile in this
        // constructor.
        addPropertyChangeListener(JFileChooser.DIRECTORY_CHANGED_PROPERTY, new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                File directory = (File) (evt.getNewValue());
                lastSeenDirectory = directory.getAbsolutePath();
            }
        });

        // With no file, the chooser opens in the last directory itself, not with it selected in
        // its parent.
        if (file == null || file.getName().trim().isEmpty()) {
            setCurrentDirectory(new File(lastSeenDirectory));
        } else {
            // Selecting a file also moves the chooser into that file's parent directory.
            setSelectedFile(file);
        }
    }

    @Override
    public void approveSelection() {
        File file = getSelectedFile();

        // The prompt appears only when checking is on and the selected file already exists on
        // disk.
        if (checkExistsFile && file.exists()) {
            int option = JOptionPane.showConfirmDialog(this, ComponentUtils.wrapTextToMainWindowWidth(bundle.getString("FileChooser.overwriteFileMessage")),
                    bundle.getString("FileChooser.overwriteFileTitle"),
                    JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
            // Only Yes proceeds; No or closing the dialog keeps the chooser open.
            if (option == JOptionPane.NO_OPTION || option == JOptionPane.CLOSED_OPTION) {
                return;
            }
        }

        super.approveSelection();
    }
}
