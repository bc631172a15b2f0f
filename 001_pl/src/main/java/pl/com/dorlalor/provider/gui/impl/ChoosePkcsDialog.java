/*
 * Lets the user pick a PKCS11 library file and reports whether the choice was confirmed. The
 * constructor builds and packs the layout, then widens it. showDialog fills in localized texts and
 * the stored path from UserConfiguration, scales fonts, and blocks modally until OK or Cancel
 * hides the window, then returns m_retValue. The Select button opens a file chooser filtered by
 * the operating system's library extension and writes the chosen path into the text field. OK
 * takes whatever the field holds, so a typed path is accepted too, and callers read it through
 * getPkcs11FilePath after RET_OK.
 */
package pl.com.dorlalor.provider.gui.impl;

import com.jgoodies.forms.factories.CC;
import com.jgoodies.forms.factories.DefaultComponentFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import pl.com.dorlalor.provider.impl.UserConfiguration;
import pl.com.dorlalor.type.ReturnValue;
import pl.com.dorlalor.utils.ChangeFontUtils;
import pl.com.dorlalor.utils.ComponentUtils;
import pl.com.dorlalor.utils.OsUtils;

/**
 * Class for dialog that is responsible for PKCS path selection
 *
 */
public class ChoosePkcsDialog extends JDialog {
	/**Variable for determining return value of popup dialog*/
    private ReturnValue m_retValue;
    /**Variable that stores a path to PKCS11 file*/
    private String pkcs11FilePath;
    /**
     * Start directory for the next file chooser, taken from the current path's parent or from the
     * chooser's last directory; it may be null, in which case JFileChooser opens at its default
     * directory.
     */
    private String mlastPath;

    public ChoosePkcsDialog(Window owner) {
        super(owner);
        initComponents();
        Dimension currentSize = this.getSize();
        
        // Widens the packed dialog by half and keeps its packed height, e.g. a packed 400x200
        // gives a 600x200 minimum, which setSize then applies; this relies on initComponents
        // having called pack, because getSize is zero before that.
        this.setMinimumSize(new Dimension((int)(currentSize.getWidth() * 1.5), (int) currentSize.height));
        this.setSize(this.getMinimumSize());
    }

    private void setToolTip() {
        ResourceBundle rb = ResourceBundle.getBundle("Locale.lang");
        PkcsLibPath.setToolTipText(rb.getString("ChoosePkcsDialog.toolTip.PkcsLibPath"));
        SelectPkcsButton.setToolTipText(rb.getString("ChoosePkcsDialog.toolTip.SelectPkcsButton"));
    }

    public ReturnValue showDialog()
    {
        setToolTip();
        ResourceBundle rb = ResourceBundle.getBundle("Locale.lang");
        title.setText(rb.getString("ChoosePkcsDialog.title"));
        SelectPkcsButton.setText(rb.getString("ChoosePkcsDialog.SelectPkcsButton"));
        cancelButton.setText(rb.getString("ChoosePkcsDialog.cancel"));
        pkcs11FilePath = UserConfiguration.getInstance().getPkcs11Path();
        // A stored path is copied into the field only when it is non-empty; a null or empty
        // configured value leaves the field unchanged.
        if(pkcs11FilePath != null && !pkcs11FilePath.isEmpty())
        {
            PkcsLibPath.setText(UserConfiguration.getInstance().getPkcs11Path());
        }
        ((TitledBorder)contentPanel.getBorder()).setTitle(rb.getString("ChoosePkcsDialog.conftitle"));

        if(pkcs11FilePath != null)
        {
            PkcsLibPath.setText(pkcs11FilePath);
        }

        // Fonts are scaled before the window becomes visible, so the unscaled layout is never
        // shown.
        ChangeFontUtils.scaleWindowFontsToSpecificSize(this, true, true);
        this.setAlwaysOnTop(true);
        // Being modal makes setVisible block until OK or Cancel hides the dialog. Closing it any
        // other way leaves m_retValue at cancel.
        m_retValue = ReturnValue.RET_CANCEL;
        this.setModal(true);
        this.setVisible(true);
        return m_retValue;

    }

    public String getPkcs11FilePath()
    {
        return pkcs11FilePath;
    }
    public void setPkcs11FilePath(String path){
        this.pkcs11FilePath = path;
    }


    private void SelectPkcsButtonActionPerformed(ActionEvent e)
    {
        OsUtils.OSType os = OsUtils.getOperatingSystmeType();
        // The start directory is derived only when a path is known. An empty path on Windows
        // starts in the system library folder; otherwise the parent of the path is used, which is
        // null for an empty path on other systems, so the chooser falls back to its default
        // directory. A null path leaves mlastPath at its previous value.
        if(pkcs11FilePath != null)
        {
            if(pkcs11FilePath.isEmpty() && os == OsUtils.OSType.Windows){
                mlastPath = "C:\\Windows\\System32";
            }else{
                mlastPath = getParentFolder(pkcs11FilePath);
            }
        }
        // Each array holds a description followed by the bare extension, the form getLoadPath
        // expects; any system other than Windows or macOS gets .so.
        String[] extensionsArray = null;
        if(os == OsUtils.OSType.Windows)
            extensionsArray = new String[]{"dll files (*.dll)", "dll"};
        else if(os == OsUtils.OSType.MacOs)
            extensionsArray = new String[]{"dylib files (*.dylib)", "dylib"};
        else
            extensionsArray = new String[]{"so files (*.so)", "so"};


        String getPath = getLoadPath(mlastPath, extensionsArray);
        // getLoadPath returns an empty string on cancel, so this check keeps the previous path and
        // field text when nothing was chosen.
        if(getPath != null && !getPath.isEmpty()){
            pkcs11FilePath = getPath;
            PkcsLibPath.setText(pkcs11FilePath);
        }

    }

    private void okButtonActionPerformed(ActionEvent e)
    {
        ResourceBundle rb = ResourceBundle.getBundle("Locale.lang");
        // The field text, not the chooser result, decides what OK accepts, so a path typed or
        // edited by hand is what gets stored.
        pkcs11FilePath = PkcsLibPath.getText();
        if(pkcs11FilePath != null && !pkcs11FilePath.isEmpty())
        {
            m_retValue = ReturnValue.RET_OK;
            setVisible(false);
        }
        else
        {
            // On an empty field the dialog stays open and m_retValue keeps the cancel value set by
            // showDialog.
            JOptionPane.showMessageDialog(this, ComponentUtils.wrapTextToMainWindowWidth(rb.getString("ChoosePkcsDialog.PKCS11FileEmpty.Message")));
        }
    }

    private void cancelButtonActionPerformed(ActionEvent e)
    {
        setVisible(false);
        m_retValue = ReturnValue.RET_CANCEL;
    }


    private void initComponents()
    {
        DefaultComponentFactory compFactory = DefaultComponentFactory.getInstance();
        dialogPane = new JPanel();
        panel1 = new JPanel();
        title = compFactory.createTitle("Configuration");
        contentPanel = new JPanel();
        label2 = new JLabel();
        PkcsLibPath = new JTextField();
        SelectPkcsButton = new JButton();
        buttonBar = new JPanel();

        label1 = new JLabel();
        okButton = new JButton();
        cancelButton = new JButton();

        //======== this ========
        setBackground(Color.white);
        setAlwaysOnTop(true);
        setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());

        //======== dialogPane ========
        {
            dialogPane.setBackground(Color.white);
            dialogPane.setAutoscrolls(true);
            // Three columns and three rows: the title panel spans the top row, the content panel
            // sits in the middle cell, which grows in both directions, and the button bar sits
            // below it.
            dialogPane.setLayout(new FormLayout(
                    "left:default, default:grow, center:default",
                    "default, fill:default:grow, bottom:default"));


            panel1.setBackground(Color.white);
            panel1.setLayout(new BoxLayout(panel1, BoxLayout.X_AXIS));

            title.setForeground(new Color(215, 15, 49));
            title.setIcon(new ImageIcon(getClass().getResource("/greenico.png")));
            title.setHorizontalAlignment(SwingConstants.LEFT);
            title.setFont(new Font("Tahoma", Font.BOLD, 18));
            panel1.add(title);

            dialogPane.add(panel1, new CellConstraints(1, 1, 3, 1, CC.FILL, CC.FILL, new Insets(0, 10, 0, 0)));

            //======== contentPanel ========
            {
                contentPanel.setBackground(Color.white);
                contentPanel.setBorder(new TitledBorder(null, "Cryptographic services:", TitledBorder.LEADING, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", Font.BOLD, 13), new Color(215, 15, 49)));
                // Row 3 holds the label and the path field, row 5 is a fixed 8dlu spacer, and row
                // 7 holds the Select button; column 5 grows, so the field takes the spare width.
                contentPanel.setLayout(new FormLayout(
                        "6dlu, $lcgap, default, $lcgap, default:grow, $lcgap, 10dlu",
                        "4dlu, $lgap, fill:default, $lgap, fill:8dlu, $lgap, fill:default"));

                label2.setText("PKCS11");
                label2.setFont(new Font("Segoe UI", Font.BOLD, 12));
                contentPanel.add(label2, CC.xy(3, 3));

                PkcsLibPath.setRequestFocusEnabled(false);
                contentPanel.add(PkcsLibPath, CC.xywh(5, 3, 2, 1));

                //---- SelectPkcsButton ----
                SelectPkcsButton.setText("Select...");
                SelectPkcsButton.addActionListener(e -> SelectPkcsButtonActionPerformed(e));
                contentPanel.add(SelectPkcsButton, CC.xy(5, 7, CC.RIGHT, CC.DEFAULT));
            }
            dialogPane.add(contentPanel, CC.xy(2, 2));


            buttonBar.setBorder(null);
            buttonBar.setBackground(Color.white);
            // The $glue column absorbs spare width, which pushes OK and Cancel to the right while
            // the logo stays on the left.
            buttonBar.setLayout(new FormLayout(
                    "default, $lcgap, default, $glue, default, $rgap, default",
                    "default"));
            label1.setIcon(new ImageIcon(getClass().getResource("/sc-logo.png")));
            buttonBar.add(label1, CC.xy(1, 1));

            //---- okButton ----
            okButton.setText("OK");
            okButton.addActionListener(e -> okButtonActionPerformed(e));
            buttonBar.add(okButton, CC.xy(5, 1, CC.FILL, CC.CENTER));
            cancelButton.setText("Cancel");
            cancelButton.addActionListener(e -> cancelButtonActionPerformed(e));
            buttonBar.add(cancelButton, CC.xy(7, 1, CC.FILL, CC.CENTER));


            dialogPane.add(buttonBar, CC.xy(2, 3));
        }
        contentPane.add(dialogPane, BorderLayout.CENTER);
        // pack runs before positioning so the dialog's size is known when it is placed relative to
        // the owner; a null owner centers it on screen.
        pack();
        setLocationRelativeTo(getOwner());
    }

    /**
     * Returns the absolute parent directory only if it exists. A path with no parent part, such as
     * a bare file name or an empty string, or a parent that does not exist, yields null.
     */
    private String getParentFolder(String path)
    {
        File file = new File(path);
        File parent = file.getParentFile();
        if(parent != null && parent.exists())
            return parent.getAbsolutePath();
        return null;
    }

    /**
     * Ask user for path to file with ending. If user cancels then an empty string is returned.
     *
     * @param ExtensionFilter - e.g. { "openssh keys and cert (*.pem)", "pem" }
     * @return path to selected file
     */
    public String getLoadPath(String startDirectory, String[] ExtensionFilter){
        JFileChooser fileChooser = new JFileChooser(startDirectory);
        // The filter array must hold at least two entries: index 0 is the description shown, and
        // index 1 is the accepted extension.
        FileNameExtensionFilter filter = new FileNameExtensionFilter(ExtensionFilter[0], ExtensionFilter[1]);
        fileChooser.setFileFilter(filter);

        int result = fileChooser.showOpenDialog(this);

        if (result == JFileChooser.APPROVE_OPTION) {
            // Records the folder the user ended in, though the Select handler recomputes mlastPath
            // from the current path whenever that path is non-null.
            mlastPath = fileChooser.getCurrentDirectory().getPath();
            return fileChooser.getSelectedFile().getAbsolutePath();
        }
        return "";
    }

    private JPanel dialogPane;
    private JPanel panel1;
    private JLabel title;
    private JPanel contentPanel;
    private JLabel label2;
    private JTextField PkcsLibPath;
    private JButton SelectPkcsButton;
    private JPanel buttonBar;
    private JLabel label1;
    private JButton okButton;
    private JButton cancelButton;
}
