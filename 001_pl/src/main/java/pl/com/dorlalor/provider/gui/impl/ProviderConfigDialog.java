/*
 * Shows a modal Swing dialog in which the user picks a cryptographic provider type (Windows CSP, a
 * PKCS#11 library or a Java KeyStore file) and the file path that goes with it. The chosen type
 * and both paths sit in static fields, so they outlive any one dialog instance and are shared
 * through the static accessors. The expected order is: construct (builds and hides widgets), call
 * showDialog (copies the static state into the widgets and blocks while modal), then read the
 * result. The OK handler copies the widgets back into the static state, and the file-chooser
 * handlers update the paths and the remembered start directory.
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
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.function.Consumer;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.swing.JSVGCanvas;
import org.apache.batik.util.XMLResourceDescriptor;
import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.svg.SVGDocument;

import pl.com.dorlalor.provider.EnigmaProvider;
import pl.com.dorlalor.provider.impl.UserConfiguration;
import pl.com.dorlalor.provider.impl.UserConfiguration.ProviderType;
import pl.com.dorlalor.type.ReturnValue;
import pl.com.dorlalor.utils.ChangeFontUtils;
import pl.com.dorlalor.utils.ComponentUtils;
import pl.com.dorlalor.utils.OsUtils;
import pl.com.dorlalor.utils.StringUtils;

/**
 * Creation of the configuration dialog source
 */
public class ProviderConfigDialog extends JDialog {
    /**
     * Logger of the messages from instances of this class.
     */
    private static final Logger log = LoggerFactory.getLogger(ProviderConfigDialog.class);
    /**
     * Language resource bundle.
     */
    static final ResourceBundle resourceBundle = ResourceBundle.getBundle("Locale.lang");
    
    /**
     * PKCS#11 library path, static so that every dialog instance and the static getter see the
     * same value. It is null until set through the setter, a chooser or the OK handler.
     */
    private static String mPkcsFilePath;
    /**
     * Cryptographic provider keystore path.
     */
    private static String mKeystoreFilePath;
	
    /**
     * The last selected path.
     */
	private static String mlastPath;
	
	/**
	 * Defaults to PKCS#11 until a setter or the OK handler changes it. showDialog selects the
	 * radio button that matches this value.
	 */
	private static ProviderType providerType = ProviderType.PROVIDER_TYPE_PKCS11;

    /**
     * Return value of the dialog.
     */
   	private ReturnValue m_retValue;

    /**
     * Initialization os the configuration dialog.
     *
     * @param owner The parent component of the configuration dialog.
     */
    public ProviderConfigDialog(String title, Window owner) {
        // initComponents must run before the removals below, because they take already created
        // components out of contentPanel.
        super(owner);
        initComponents();
        setToolTip();
        setTitle(title);
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // Starts as cancel, so closing the window through its frame leaves the cancel result that
        // showDialog returns.
        this.m_retValue = ReturnValue.RET_CANCEL;
        
        UserConfiguration usrCfg = UserConfiguration.getInstance();
        // The CSP radio button and its separator are removed when configuration hides them or the
        // system is not Windows. Both conditions have the same effect. The button stays in its
        // ButtonGroup; it is only detached from the panel.
        if (usrCfg.getHideCSPOption()) {
        	contentPanel.remove(CSPradioButton);
            contentPanel.remove(separator1);
        }else if (OsUtils.getOperatingSystmeType() != OsUtils.OSType.Windows){
            contentPanel.remove(CSPradioButton);
            contentPanel.remove(separator1);
        }
        // Removes every widget tied to the keystore option: the separator, radio button, path
        // field and both buttons.
        if (usrCfg.getHideJKSOptions())
        {
            contentPanel.remove(separator2);
            contentPanel.remove(KeystoreRadioButton);
            contentPanel.remove(KeystorePath);
            contentPanel.remove(CreateKeystore);
            contentPanel.remove(SelectKeystoreButton);
        }
        
        // This writes to the global UIManager defaults, so it affects the disabled text colour of
        // buttons created later anywhere in the application, not just in this dialog.
        UIManager.put("Button.disabledText", new Color(50, 50, 50));

        JSVGCanvas svg = new JSVGCanvas();
        // Loads icon.svg from the classpath into the Batik canvas. Any exception, including a
        // missing resource, is swallowed, and the canvas is still added below without a document.
        try {
        	InputStream resource =  getClass().getClassLoader().getResourceAsStream("icon.svg");
	        SAXSVGDocumentFactory factory = new SAXSVGDocumentFactory(XMLResourceDescriptor.getXMLParserClassName());
	        SVGDocument svgDocument = factory.createSVGDocument("file://svg", resource);
	        svg.setSVGDocument(svgDocument);
        }catch (Exception e) {
		}
        
        svg.setVisible(true);
        // Fixed 250x30 size, with interaction and focus turned off, so the logo acts as pure
        // decoration and is skipped by keyboard navigation.
        svg.setSize(new Dimension(250, 30));
        svg.setDisableInteractions(true);
        svg.setFocusable(false);
        iconPanel.add(svg);
        iconPanel.setFocusable(false);
        iconPanel.setVisible(true);
    }
    
    /**
     * Each lookup uses ResourceBundle.getString, which throws MissingResourceException if a key is
     * absent. Because the constructor calls this, a missing tooltip key makes construction fail.
     */
    private void setToolTip()
    {
    	ResourceBundle bundle = ResourceBundle.getBundle("Locale.lang");
    	
    	this.CSPradioButton.setToolTipText(bundle.getString("ProviderConfigDialog.toolTip.CSPradioButton"));
    	this.PKSCRadioButton.setToolTipText(bundle.getString("ProviderConfigDialog.toolTip.PKSCRadioButton"));
    	this.PkcsLibPath.setToolTipText(bundle.getString("ProviderConfigDialog.toolTip.PkcsLibPath"));
    	this.SelectPkcsButton.setToolTipText(bundle.getString("ProviderConfigDialog.toolTip.SelectPkcsButton"));
    	this.KeystoreRadioButton.setToolTipText(bundle.getString("ProviderConfigDialog.toolTip.KeystoreRadioButton"));
    	this.KeystorePath.setToolTipText(bundle.getString("ProviderConfigDialog.toolTip.KeystorePath"));
    	this.SelectKeystoreButton.setToolTipText(bundle.getString("ProviderConfigDialog.toolTip.SelectKeystoreButton"));
    	this.CreateKeystore.setToolTipText(bundle.getString("ProviderConfigDialog.toolTip.CreateKeystore"));
    }
    
	/**
	 * Show the dialog that allows to select the pkcs11 library path. Or an
	 * already existing JKS.
	 *
	 * @param startDirectory The directory where the search will start.
	 * @param ExtensionFilter The description and the extension of the file filter.
	 * @return The absolute path of the selected file, or an empty string if nothing was selected.
	 */
    public String getLoadPath(String startDirectory, String[] ExtensionFilter){
    	// JFileChooser treats a null start directory as the user's default directory. A null path
    	// from getParentFolder is therefore acceptable here.
    	JFileChooser fileChooser = new JFileChooser(startDirectory);
        // The array must hold at least two entries: index 0 is the filter description and index 1
        // the single allowed extension, e.g. {"jks files (*.jks)", "jks"}.
        FileNameExtensionFilter filter = new FileNameExtensionFilter(ExtensionFilter[0], ExtensionFilter[1]);
        fileChooser.setFileFilter(filter);
        int result = fileChooser.showOpenDialog(this);
        if (result == JFileChooser.APPROVE_OPTION) 
        {
        	// The directory is remembered only when the user approves. It stays in the static
        	// mlastPath for later chooser calls from any instance.
        	mlastPath = fileChooser.getCurrentDirectory().getPath();
        	return fileChooser.getSelectedFile().getAbsolutePath();
        }
        return "";
    }
	
    /**
     * Returns the selected provider type.
     *
     * @return The selected ProviderType enum.
     */
	public ProviderType getSelectedProviderType(){
		// This is an instance method, but it reads the static field, so every dialog instance
		// returns the same type.
		return providerType;
	}

    /**
     * Sets the provider type.
     *
     * @param type ProviderType enum that should be set.
     */
	public void setSelectedProviderType(ProviderType type){
		// Writes the shared static field. The value takes effect in the widgets on the next
		// showDialog call.
		providerType = type;
	}

    /**
     * Returns the pkcs11 library path.
     *
     * @return The String object that contains the pkcs11 library path.
     */
	public static String getPkcsFilePath(){
		return mPkcsFilePath;
    }

    /**
     * Sets the pkcs11 library path.
     *
     * @param path The path that should be set.
     */
    public static void setPkcsFilePath(String path)
    {
    	mPkcsFilePath = path;
    }

    /**
     * Returns the JKS file path.
     *
     * @return The String object that contains the JKS file path.
     */
	public static String getKeystoreFilePath(){
		return mKeystoreFilePath;
	}


    /**
     * Sets the JKS file path.
     *
     * @param path The path that should be set.
     */
    public static void setKeystoreFilePath(String path)
    {
    	mKeystoreFilePath = path;
    }

    /**
     * \brief Used to enable/disable the pkcs11 specific buttons and labels, according to the radio button state.
     *
     * @param e State of the ChangeEvent.
     */
    private void PKSCRadioButtonStateChanged(ChangeEvent e) {
        // The path field and chooser button start out disabled in initComponents. This listener is
        // the only thing that enables them, either when the user clicks the radio button or when
        // showDialog selects it.
        Boolean selected = PKSCRadioButton.isSelected();
        PkcsLibPath.setEnabled(selected);
        SelectPkcsButton.setEnabled(selected);
    }

    /**
     * \brief Used to enable/disable the keystore specific buttons and labels, according to the radio button state.
     *
     * @param e State of the ChangeEvent.
     */
    private void KeystoreRadioButtonStateChanged(ChangeEvent e) {
    	// Also toggles the create button. Because the three radio buttons share a ButtonGroup,
    	// selecting another option deselects this one and disables all three widgets.
    	Boolean selected = KeystoreRadioButton.isSelected();
        KeystorePath.setEnabled(selected);
        SelectKeystoreButton.setEnabled(selected);
        CreateKeystore.setEnabled(selected);
    }

    /**
     * \brief Allows to select the pkcs11 library path.
     *
     * @param e State of the ActionEvent.
     */
    private void SelectPkcsButtonActionPerformed(ActionEvent e) {
        OsUtils.OSType os = OsUtils.getOperatingSystmeType();

        // The start directory is derived only when a path is already known. While mPkcsFilePath is
        // null, the last remembered directory is kept.
        if (mPkcsFilePath != null) 
        {
            // An empty path on Windows starts the chooser in the system directory. Otherwise it
            // starts in the existing parent of the current path. For example, "/usr/lib/libp11.so"
            // gives "/usr/lib" if that directory exists, and null if it does not.
            if (mPkcsFilePath.isEmpty() && os == OsUtils.OSType.Windows)
            {
                mlastPath = "C:\\Windows\\System32";
            }else{
            	mlastPath = this.getParentFolder(mPkcsFilePath);
            }
        }

        // Picks the filter by operating system: dll on Windows, dylib on macOS and so on every
        // other system.
        String[] extensionsArray;
        if (os == OsUtils.OSType.Windows) {
            extensionsArray = new String[]{"dll files (*.dll)", "dll"};
        } else if (os == OsUtils.OSType.MacOs) {
            extensionsArray = new String[]{"dylib files (*.dylib)", "dylib"};
        } else {
            extensionsArray = new String[]{"so files (*.so)", "so"};
        }
        String getPath = getLoadPath(mlastPath, extensionsArray);
        // getLoadPath returns "" on cancel. In that case the previous path and the text field are
        // left unchanged.
        if (getPath != null && !getPath.isEmpty()) 
        {
        	mPkcsFilePath = getPath;
        	PkcsLibPath.setText(mPkcsFilePath);
        }
    }

    /**
     * \brief Allows to select the keystore file path.
     *
     * @param e State of the ActionEvent.
     */
    private void SelectKeystoreButtonActionPerformed(ActionEvent e) {
        // Unlike the PKCS#11 handler, there is no Windows default here. A known keystore path
        // always overrides mlastPath with its parent folder, which may be null.
        if (mKeystoreFilePath !=null)
        	mlastPath = this.getParentFolder(mKeystoreFilePath);
        
        String getPath = getLoadPath(mlastPath, new String[]{"jks files (*.jks)", "jks"});
        // The field is updated only on a real selection, so cancelling the chooser keeps the
        // earlier keystore path.
        if (getPath != null && !getPath.isEmpty()) 
        {
        	mKeystoreFilePath = getPath;
        	KeystorePath.setText(mKeystoreFilePath);
        }
    }

    /**
     * \brief Allows to create keystore.
     *
     * @param e State of the ActionEvent.
     */
    private void CreateKeystoreActionPerformed(ActionEvent e) {
        JFileChooser fc = new JFileChooser();
        // Proposes a file named newJKS in the user's home directory as the default save target.
        String defaultSaveName = System.getProperty("user.home") + "/newJKS";
        fc.setSelectedFile(new File(defaultSaveName));
        FileNameExtensionFilter filter = new FileNameExtensionFilter("jks files (*.jks)", "jks");
        fc.setFileFilter(filter);
        int returnVal = fc.showSaveDialog(this);

        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File file = fc.getSelectedFile();
            // Adds .jks only when the chosen name has no extension at all. "keys" becomes
            // "keys.jks", while "keys.p12" is kept as it is.
            if (FilenameUtils.getExtension(file.getName()).isEmpty()) {
                file = new File(file.toString() + ".jks");
            }

            // On failure the stored path and text field are not touched, so the user can try
            // another location.
            if (!EnigmaProvider.createJKS(file.getAbsolutePath(), true)) {
                JOptionPane.showMessageDialog(this, 
                		ComponentUtils.wrapTextToMainWindowWidth
						(resourceBundle.getString("ProviderConfigDialog.cannotCreateKeystore")),
                    	"Java KeyStore",
                    	JOptionPane.WARNING_MESSAGE);
            } else {
                // A successfully created keystore becomes the current keystore path right away.
                // The user still has to select the keystore option and press OK to confirm it.
                mKeystoreFilePath = file.getAbsolutePath();
                KeystorePath.setText(mKeystoreFilePath);
                log.info("JKS file has been created under the path: " + mKeystoreFilePath);
            }
        }
    }

    /**
     * \brief OK button click event handler.
     *
     * @param e State of the ActionEvent.
     */
    private void okButtonActionPerformed(ActionEvent e) {
    	// The text fields are copied into the static paths before any check. A later early return
    	// keeps these values even though the dialog stays open.
    	mPkcsFilePath = PkcsLibPath.getText();
    	mKeystoreFilePath = KeystorePath.getText();
        if (CSPradioButton.isSelected()) 
        {
        	providerType = ProviderType.PROVIDER_TYPE_CSP;
        }
        else if (PKSCRadioButton.isSelected()) 
        {
        	// providerType is assigned before the empty-path check. If the check fails, the type
        	// is already PKCS#11 but m_retValue stays unchanged and the dialog remains visible.
        	providerType = ProviderType.PROVIDER_TYPE_PKCS11;
            if (mPkcsFilePath == null || mPkcsFilePath.isEmpty()) 
            {
                JOptionPane.showMessageDialog(this, 
                		ComponentUtils.wrapTextToMainWindowWidth
								(resourceBundle.getString("ProviderConfigDialog.PKCS11FileEmpty.Message")));
                return;
            }
        } 
        else if (KeystoreRadioButton.isSelected())
        {
            // In the keystore branch the type is assigned only after the path check passes.
            if (mKeystoreFilePath == null || mKeystoreFilePath.isEmpty()) 
            {
                JOptionPane.showMessageDialog(this, 
                		ComponentUtils.wrapTextToMainWindowWidth
                			(resourceBundle.getString("ProviderConfigDialog.JKSFilePathEmpty.Message")));
                return;
            }
        	providerType = ProviderType.PROVIDER_TYPE_JKS;
        } else
        {
        	// Reached when no radio button is selected. The type falls back to JKS without
        	// checking any path.
        	providerType = ProviderType.PROVIDER_TYPE_JKS;
        }
        // Hiding the modal dialog releases the setVisible(true) call inside showDialog, which then
        // returns this value.
        m_retValue = ReturnValue.RET_OK;
        setVisible(false);
    }

    /**
     * \brief Cancel button click event handler.
     *
     * @param e State of the ActionEvent.
     */
    private void cancelButtonActionPerformed(ActionEvent e) {
        // Hides the dialog without disposing it, so showDialog returns and the instance can be
        // shown again.
        m_retValue = ReturnValue.RET_CANCEL;
        setVisible(false);
    }
	
    /**
     * \brief Help button click event handler.
     *
     * @param e State of the ActionEvent.
     */
    private void helpButtonActionPerformed(ActionEvent e) {
    	// The help dialog gets this dialog as its parent so that it is placed and made modal
    	// relative to it.
    	HelpToConfigDialog dialog = new HelpToConfigDialog(this);
    	dialog.showDialog();
	}

    /**
     * \brief Initialization of the gui components.
     */
    private void initComponents() {
        // Every widget is created first and configured afterwards, so the layout code below can
        // refer to any component no matter where it appears on screen.
        ResourceBundle bundle = ResourceBundle.getBundle("Locale.lang");
        
    	DefaultComponentFactory compFactory = DefaultComponentFactory.getInstance();
        dialogPane = new JPanel();
        panel1 = new JPanel();
        title2 = compFactory.createTitle("");
        hSpacer1 = new JPanel(null);
        helpButton = new JButton();
        hSpacer2 = new JPanel(null);
        contentPanel = new JPanel();
        CSPradioButton = new JRadioButton();
        separator1 = new JSeparator();
        PKSCRadioButton = new JRadioButton();
        PkcsLibPath = new JTextField();
        SelectPkcsButton = new JButton();
        separator2 = new JSeparator();
        KeystoreRadioButton = new JRadioButton();
        KeystorePath = new JTextField();
        CreateKeystore = new JButton();
        SelectKeystoreButton = new JButton();
        buttonBar = new JPanel();
        iconPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();

        //======== this ========
        setBackground(Color.white);
        setAlwaysOnTop(true);
        // Application modal: while the dialog is visible, it blocks input to every other window of
        // the application and blocks the calling thread inside setVisible(true).
        setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        setResizable(false);
        setName("this");
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());

        //======== dialogPane ========
        {
            dialogPane.setBackground(Color.white);
            dialogPane.setAutoscrolls(true);
            dialogPane.setName("dialogPane");
            // Three columns (a left margin, a 340dlu growing middle, a right margin) and three
            // rows (header, content, button bar). Only the middle column and middle row absorb
            // extra space.
            dialogPane.setLayout(new FormLayout(
            	"left:16dlu, 340dlu:grow, center:19dlu",
                "50dlu, 149dlu:grow, 42dlu"
            ));

            //======== panel1 ========
            {
                panel1.setBackground(Color.white);
                panel1.setPreferredSize(new Dimension(220, 50));
                panel1.setName("panel1");
                panel1.setLayout(new BoxLayout(panel1, BoxLayout.X_AXIS));

                //---- title2 ----
                title2.setForeground(new Color(215, 15, 49));
                title2.setIcon(new ImageIcon(getClass().getResource("/greenico.png")));
                title2.setHorizontalAlignment(SwingConstants.LEFT);
                title2.setFont(new Font("Tahoma", Font.BOLD, 18));
                title2.setText(bundle.getString("ProviderConfigDialog.title2.textWithMnemonic"));
                title2.setName("title2");
                panel1.add(title2);

                //---- hSpacer1 ----
                hSpacer1.setBackground(Color.white);
                hSpacer1.setPreferredSize(new Dimension(150, 10));
                hSpacer1.setName("hSpacer1");
                panel1.add(hSpacer1);

                //---- helpButton ----
                helpButton.setIcon(new ImageIcon(getClass().getResource("/info1.png")));
                helpButton.setContentAreaFilled(false);
                helpButton.setBorder(null);
                helpButton.setToolTipText(bundle.getString("ProviderConfigDialog.helpButton.tooltip"));
                helpButton.setName("helpButton");
                helpButton.addActionListener(e -> helpButtonActionPerformed(e));
                panel1.add(helpButton);

                //---- hSpacer2 ----
                hSpacer2.setMaximumSize(new Dimension(50, 32767));
                hSpacer2.setPreferredSize(new Dimension(20, 10));
                hSpacer2.setBackground(Color.white);
                hSpacer2.setName("hSpacer2");
                panel1.add(hSpacer2);
            }
            // The header spans all three columns of row 1, with a 10-pixel left inset.
            dialogPane.add(panel1, new CellConstraints(1, 1, 3, 1, CellConstraints.DEFAULT, CellConstraints.FILL, new Insets(0, 10, 0, 0)));

            //======== contentPanel ========
            {
                contentPanel.setBackground(Color.white);
                contentPanel.setBorder(new TitledBorder(null, bundle.getString("ProviderConfigDialog.contentPanel.border"), TitledBorder.LEADING, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", Font.BOLD, 13), new Color(215, 15, 49)));
                contentPanel.setName("contentPanel");
                // In FormLayout every gap counts as a column or row. The real cells are therefore
                // columns 3, 5 and 7 and rows 3, 5, 7, 9, 11, 13 and 15. "2*(...)" expands to rows
                // 6 to 9.
                contentPanel.setLayout(new FormLayout(
                	"6dlu, $lcgap, default, $lcgap, 180dlu, $lcgap, right:77dlu:grow, $lcgap, 10dlu",
                    "6dlu, $lgap, fill:min, $lgap, fill:8dlu, 2*($lgap, fill:default), $lgap, 7dlu, $lgap, fill:default, $lgap, 24dlu"
                ));

                //---- CSPradioButton ----
                CSPradioButton.setText(bundle.getString("ProviderConfigDialog.CSPradioButton.text"));
                CSPradioButton.setBackground(Color.white);
                CSPradioButton.setFont(new Font("Tahoma", Font.BOLD, 12));
                CSPradioButton.setName("CSPradioButton");
                // The CSP option sits alone in row 3, so removing it together with separator1 in
                // the constructor leaves only empty rows behind.
                contentPanel.add(CSPradioButton, CC.xy(3, 3));

                //---- separator1 ----
                separator1.setForeground(new Color(204, 204, 204));
                separator1.setName("separator1");
                // The separator spans columns 3 through 8, the full width from the radio button
                // column to the trailing gap.
                contentPanel.add(separator1, CC.xywh(3, 5, 6, 1));

                //---- PKSCRadioButton ----
                PKSCRadioButton.setText(bundle.getString("ProviderConfigDialog.PKSCRadioButton.text"));
                PKSCRadioButton.setBackground(Color.white);
                PKSCRadioButton.setFont(new Font("Tahoma", Font.BOLD, 12));
                PKSCRadioButton.setName("PKSCRadioButton");
                PKSCRadioButton.addChangeListener(e -> PKSCRadioButtonStateChanged(e));
                contentPanel.add(PKSCRadioButton, CC.xy(3, 7));

                //---- PkcsLibPath ----
                PkcsLibPath.setEnabled(false);
                PkcsLibPath.setName("PkcsLibPath");
                // The path field covers columns 5 to 7, and its chooser button sits below it in
                // row 9, aligned to the right of column 7.
                contentPanel.add(PkcsLibPath, CC.xywh(5, 7, 3, 1));

                //---- SelectPkcsButton ----
                SelectPkcsButton.setText(bundle.getString("ProviderConfigDialog.SelectPkcsButton.text"));
                SelectPkcsButton.setEnabled(false);
                SelectPkcsButton.setName("SelectPkcsButton");
                SelectPkcsButton.addActionListener(e -> SelectPkcsButtonActionPerformed(e));
                contentPanel.add(SelectPkcsButton, CC.xy(7, 9, CC.RIGHT, CC.DEFAULT));

                //---- separator2 ----
                separator2.setForeground(new Color(204, 204, 204));
                separator2.setName("separator2");
                // Covers rows 11 and 12 (the 7dlu row and its following gap) between the PKCS#11
                // and keystore sections.
                contentPanel.add(separator2, CC.xywh(3, 11, 6, 2));

                //---- KeystoreRadioButton ----
                KeystoreRadioButton.setText(bundle.getString("ProviderConfigDialog.KeystoreRadioButton.text"));
                KeystoreRadioButton.setBackground(Color.white);
                KeystoreRadioButton.setFont(new Font("Tahoma", Font.BOLD, 12));
                KeystoreRadioButton.setName("KeystoreRadioButton");
                KeystoreRadioButton.addChangeListener(e -> KeystoreRadioButtonStateChanged(e));
                contentPanel.add(KeystoreRadioButton, CC.xy(3, 13));

                //---- KeystorePath ----
                KeystorePath.setEnabled(false);
                KeystorePath.setName("KeystorePath");
                // The keystore path field uses the same columns as the PKCS#11 field. Its two
                // buttons share row 15, in columns 5 and 7.
                contentPanel.add(KeystorePath, CC.xywh(5, 13, 3, 1));

                //---- CreateKeystore ----
                CreateKeystore.setText(bundle.getString("PasswordDialog.CreateJKS.button"));
                CreateKeystore.setEnabled(false);
                CreateKeystore.setName("CreateKeystore");
                CreateKeystore.addActionListener(e -> CreateKeystoreActionPerformed(e));
                contentPanel.add(CreateKeystore, CC.xy(5, 15, CC.RIGHT, CC.DEFAULT));

                //---- SelectKeystoreButton ----
                SelectKeystoreButton.setText(bundle.getString("ProviderConfigDialog.SelectKeystoreButton.text"));
                SelectKeystoreButton.setEnabled(false);
                SelectKeystoreButton.setAutoscrolls(true);
                SelectKeystoreButton.setName("SelectKeystoreButton");
                SelectKeystoreButton.addActionListener(e -> SelectKeystoreButtonActionPerformed(e));
                contentPanel.add(SelectKeystoreButton, CC.xy(7, 15, CC.RIGHT, CC.DEFAULT));
            }
            dialogPane.add(contentPanel, CC.xy(2, 2));

            //======== buttonBar ========
            {
                buttonBar.setBorder(null);
                buttonBar.setBackground(Color.white);
                buttonBar.setName("buttonBar");
                // The glue column pushes OK and Cancel to the right edge, while the icon panel
                // stays in column 1.
                buttonBar.setLayout(new FormLayout(
                	"default, $lcgap, default, $glue, $button, $rgap, $button",
                    "36dlu"
                ));

                //======== iconPanel ========
                {
                    iconPanel.setName("iconPanel");
                    iconPanel.setLayout(new GridLayout());
                }
                buttonBar.add(iconPanel, CC.xy(1, 1));

                //---- okButton ----
                okButton.setText(bundle.getString("ProviderConfigDialog.okButton.text"));
                okButton.setName("okButton");
                okButton.addActionListener(e -> okButtonActionPerformed(e));
                buttonBar.add(okButton, CC.xy(5, 1, CC.FILL, CC.CENTER));

                //---- cancelButton ----
                cancelButton.setText(bundle.getString("ProviderConfigDialog.cancelButton.text"));
                cancelButton.setName("cancelButton");
                cancelButton.addActionListener(e -> cancelButtonActionPerformed(e));
                buttonBar.add(cancelButton, CC.xy(7, 1, CC.FILL, CC.CENTER));
            }
            dialogPane.add(buttonBar, CC.xy(2, 3));
        }
        contentPane.add(dialogPane, BorderLayout.CENTER);
        // pack must come before setLocationRelativeTo, because centering relative to the owner
        // uses the packed size.
        pack();
        setLocationRelativeTo(getOwner());
        // The group makes the three options mutually exclusive. Its change events drive the enable
        // and disable listeners above.
        ButtonGroup selectKeyGroup = new ButtonGroup();
        selectKeyGroup.add(this.CSPradioButton);
        selectKeyGroup.add(this.PKSCRadioButton);
        selectKeyGroup.add(this.KeystoreRadioButton);
    }

    /**
     * Hides the dialog.
     *
     * @param e State of the ActionEvent.
     */
    private void btnCancelActionPerformed(ActionEvent e) {
        // Hides the dialog without assigning m_retValue.
        setVisible(false);
    }

    /**
     * \brief Returns parent directory within which 'path' is located
     *
     * @param path An absolute path that points to the file from which we want to get the parent folder.
     * @return Absolute path that of parent directory or null if no parent folder exists
     */
    private String getParentFolder(String path) {
    	// A path with no parent component, such as a bare file name, yields null. So does a parent
    	// that does not exist on disk.
    	File file = new File(path);
    	File parent = file.getParentFile();
    	if (parent != null && parent.exists())
    		return parent.getAbsolutePath();
    	return null;
    }

    /**
     * \brief Shows the configuration dialog modally.
     *
     * @return Return value of this dialog
     */
    public ReturnValue showDialog() {
    	// Tooltips are set again here and accessibility text is appended, so each showing starts
    	// from the plain bundle tooltips.
    	setToolTip();
    	setAccessibleDescription();
        // Null paths leave the fields as they are. A path set through the static setters before
        // the dialog is shown appears here.
        if (mPkcsFilePath != null)
            PkcsLibPath.setText(mPkcsFilePath);

        if (mKeystoreFilePath !=null)
            KeystorePath.setText(mKeystoreFilePath);
        
        // Selecting the matching radio button fires its change listener, which enables that
        // option's path field and buttons. Any value not listed selects nothing.
        switch (providerType){
			case PROVIDER_TYPE_CSP:
				CSPradioButton.setSelected(true);
				break;
			case PROVIDER_TYPE_JKS:
				KeystoreRadioButton.setSelected(true);
				break;
			case PROVIDER_TYPE_PKCS11:
				PKSCRadioButton.setSelected(true);
				break;
			default:
				break;
		}

        // Font scaling happens just before the dialog becomes visible, after the text is
        // populated.
        ChangeFontUtils.scaleWindowFontsToSpecificSize(this, true, true);
        this.setAlwaysOnTop(true);
        this.setModal(true);
        // Blocks until the OK or Cancel handler hides the dialog or the window is closed, then
        // returns the value those handlers left.
        setVisible(true);

        return m_retValue;
    }
    
    private void setAccessibleDescription()
    {
    	try{
	    	// For each radio button, formats the bundle pattern with the button's label and an
	    	// OS-specific key-binding text, then adds it to the button's tooltip through
	    	// StringUtils.
	    	Consumer<JRadioButton> setAccessibleDescriptionAndPassProperServiceName = (radio) -> StringUtils.extendTooltipWithAccessibleDescription
					(radio, MessageFormat.format
							(resourceBundle.getString("Accessibility.radioButton.cryptoConfig"), radio.getText()
									,StringUtils.getProperOSVersionResourceBundleString
											("Accessibility.radioButton.cryptoConfig.keyBindings")));
	    	setAccessibleDescriptionAndPassProperServiceName.accept(this.PKSCRadioButton);
	    	setAccessibleDescriptionAndPassProperServiceName.accept(this.CSPradioButton);
	    	setAccessibleDescriptionAndPassProperServiceName.accept(this.KeystoreRadioButton);
    	}catch (Exception e){
    		log.error(e.getMessage());
    	}
    }

    /**
     * Main pane of the dialog.
     */
    private JPanel dialogPane;

    /**
     * Header panel with the title and the help button.
     */
    private JPanel panel1;

    /**
     * Dialog title.
     */
    private JLabel title2;

    /**
     * Panel for horizontal space.
     */
    private JPanel hSpacer1;

    /**
     * Help button.
     */
    private JButton helpButton;

    /**
     * Panel for horizontal space.
     */
    private JPanel hSpacer2;

    /**
     * Contents panel.
     */
    private JPanel contentPanel;

    /**
     * The Windows CSP radioButton
     */
    private JRadioButton CSPradioButton;

    /**
     * The separator
     */
    private JSeparator separator1;

    /**
     * The PKCS#11 radioButton
     */
    private JRadioButton PKSCRadioButton;

    /**
     * Field contains the PKCS#11 path
     */
    private JTextField PkcsLibPath;

    /**
     * Select the PKCS#11 button
     */
    private JButton SelectPkcsButton;

    /**
     * The separator
     */
    private JSeparator separator2;

    /**
     * The Java Keystore radioButton
     */
    private JRadioButton KeystoreRadioButton;

    /**
     * Field contains the Java Keystore path
     */
    private JTextField KeystorePath;

    /**
     * Create the Java Keystore button
     */
    private JButton CreateKeystore;

    /**
     * Select the Java Keystore button
     */
    private JButton SelectKeystoreButton;

    /**
     * Button bar.
     */
    private JPanel buttonBar;

    /**
     * Icon panel.
     */
    private JPanel iconPanel;

    /**
     * OK button.
     */
    private JButton okButton;

    /**
     * Cancel button.
     */
    private JButton cancelButton;
}
