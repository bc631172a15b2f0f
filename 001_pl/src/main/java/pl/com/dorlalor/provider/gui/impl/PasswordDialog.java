/*
 * A modal Swing dialog that asks for a card PIN or a file password and, in the two "Set" modes,
 * for a confirmation of it. The constructor first builds every component in initComponents, then
 * initControls hides or retitles rows for the chosen PswdDlgType. A caller may fill the
 * description panel with setTokenInfo or setFileDescription, then calls showDialog, which blocks
 * until OK or Cancel hides the window and returns m_retValue. After RET_OK, the entered value is
 * read back through getPassword.
 */
package pl.com.dorlalor.provider.gui.impl;

import com.jgoodies.forms.factories.CC;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import pl.com.dorlalor.pkcs11.PKCSTokenData;
import pl.com.dorlalor.type.ReturnValue;
import pl.com.dorlalor.utils.ChangeFontUtils;
import pl.com.dorlalor.utils.ComponentUtils;

public class PasswordDialog extends JDialog {

	/**
	 * Loaded once when the class initialises and reloaded by every constructor; initControls and
	 * the OK handler read their texts from it.
	 */
	static ResourceBundle resourceBundle = ResourceBundle.getBundle("Locale.lang");
	
	/**
	 * Pin and Password ask once; SetPin and SetPassword also show the confirmation field. The two
	 * password modes hide the token rows and keep only the file row.
	 */
	public enum PswdDlgType {
		Pin,
		Password,
		SetPin,
		SetPassword
	}
	
	/**
	 * Chosen once in the constructor; initControls and the OK handler branch on it.
	 */
	private PswdDlgType m_dlgtype;
	
	/**
	 * Result handed back by showDialog; only a successful OK changes it from RET_CANCEL.
	 */
	private ReturnValue m_retValue;

	
    /**
     * The order matters: initComponents creates the fields that initControls changes, and setTitle
     * replaces the default title set there. m_retValue is set to RET_CANCEL so that Cancel or the
     * window close button reports a cancel. The second pack sizes the window after initControls
     * has hidden rows.
     */
    public PasswordDialog(Window parent, PswdDlgType dlgType, String title) {
        super(parent);
        resourceBundle = ResourceBundle.getBundle("Locale.lang");
        initComponents();

        setTitle(title);
        m_dlgtype = dlgType;
        initControls();
        getRootPane().setDefaultButton(btnOk);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        m_retValue = ReturnValue.RET_CANCEL;
        pack();
        // The Set modes are given 50 extra pixels of height so that the confirmation row fits.
        if(m_dlgtype == PswdDlgType.SetPassword || m_dlgtype == PswdDlgType.SetPin) {
        	setSize(new Dimension(this.getWidth(), this.getHeight() + 50));
        }
        
        ChangeFontUtils.scaleWindowFontsToSpecificSize(this, true, true);
    }

	/**
	 * The placeholder texts from initComponents are cleared first, so empty rows show nothing
	 * until setTokenInfo or setFileDescription fills them. SetPin matches no branch, so it keeps
	 * all three token rows and both password fields.
	 */
	private void initControls() {
		labelInfo3Value.setText("");
		labelInfo2Value.setText("");
		labelInfo1Value.setText("");
		
		if(m_dlgtype == PswdDlgType.Password || m_dlgtype == PswdDlgType.SetPassword) {
			labelInfo1.setVisible(false);
			labelInfo3.setVisible(false);
			labelInfo2.setText(resourceBundle.getString("PasswordDialog.File.Label"));
			pswdLabel.setText(resourceBundle.getString("PasswordDialog.Password.Label"));		
			
			TitledBorder titled = new TitledBorder(resourceBundle.getString("PasswordDialog.Parameters.Label"));
			panelPasswordDescription.setBorder(titled);
			
			if(m_dlgtype == PswdDlgType.SetPassword) {
				pswdRepeatLabel.setText(resourceBundle.getString("PasswordDialog.ConfirmPassword.Label"));
				labelDialogTitle.setText(resourceBundle.getString("PasswordDialog.NewPswdToFile.Label"));
			} else {
				labelDialogTitle.setText(resourceBundle.getString("PasswordDialog.EneterPswdToFile.Label"));
				pswdRepeatLabel.setVisible(false);
				passwordRepeatField.setVisible(false);
			}
		} else if(m_dlgtype == PswdDlgType.Pin) {
			pswdRepeatLabel.setVisible(false);
			passwordRepeatField.setVisible(false);
		}
	}
	
	/**
	 * Returns the main field's characters whether or not the user confirmed, so callers should
	 * check showDialog's result first.
	 */
	public char[] getPassword() {
		return pinValue.getPassword();
	}
	
	/**
	 * Validates the input and, on success, records RET_OK and hides the window, which lets the
	 * blocked showDialog call return.
	 */
	private void btnOkActionPerformed(ActionEvent e) {

		char[] pin = getPassword();
		// An empty value is rejected only in Pin mode. In Password mode it passes, and in the Set
		// modes two empty fields match each other and pass too.
		if(pin == null || pin.length == 0) {
			if(m_dlgtype == PswdDlgType.Pin) {
				JOptionPane.showMessageDialog(this, 
						ComponentUtils.wrapTextToMainWindowWidth(resourceBundle.getString("PasswordDialog.EmptyPswd.Message")),
						resourceBundle.getString("PasswordDialog.PinToCard.Title"),
						JOptionPane.WARNING_MESSAGE);
				return;
			}
		}

		if(m_dlgtype == PswdDlgType.SetPin || m_dlgtype == PswdDlgType.SetPassword) {
			// Both fields are turned into Strings and compared; compareTo returns 0 only for
			// identical text, so any difference, length included, shows the mode-specific warning
			// and keeps the dialog open.
			String pswd = new String(getPassword());
			String repeatPswd = new String(passwordRepeatField.getPassword());
			
			if(pswd.compareTo(repeatPswd) != 0) {
				if(m_dlgtype == PswdDlgType.SetPin) {
					JOptionPane.showMessageDialog(this, 
							ComponentUtils.wrapTextToMainWindowWidth(resourceBundle.getString("PasswordDialog.WrongConfirmPIN.Message")),
							resourceBundle.getString("PasswordDialog.PinToCard.Title"),
							JOptionPane.WARNING_MESSAGE);
				} else {
					JOptionPane.showMessageDialog(this, 
							ComponentUtils.wrapTextToMainWindowWidth(resourceBundle.getString("PasswordDialog.WrongConfirmPswd.Message")),
							resourceBundle.getString("PasswordDialog.Pswd.Title"),
							JOptionPane.WARNING_MESSAGE);
				}
				return;
			}
		}
		
		m_retValue = ReturnValue.RET_OK;
		// Hiding instead of disposing keeps the fields alive, so getPassword still works after
		// showDialog returns.
		this.setVisible(false);
	}

	/**
	 * Rows map as: row 1 token label, row 2 serial number, row 3 reader name. A null argument
	 * blanks all three.
	 */
	public void setTokenInfo(PKCSTokenData data) {
		if(data != null) {
			labelInfo3Value.setText(data.getReaderName());
			labelInfo2Value.setText(data.getSN());
			labelInfo1Value.setText(data.getLabel());
		} else {
			labelInfo3Value.setText("");
			labelInfo2Value.setText("");
			labelInfo1Value.setText("");
		}
	}

	/**
	 * Shows a file description in the second value label, split into 40-character lines with HTML
	 * breaks. Text shorter than 40 characters is set as it is. A null argument fails at length().
	 */
	public void setFileDescription(String description) {
		final int lineSize = 40;
		
		if(description.length() < lineSize) {
			labelInfo2Value.setText(description);
		} else {
			String out = "<html>";
			int endindex = lineSize;
			// Each pass appends one full 40-character slice. For a 95-character string, the slices
			// are 0–40 and 40–80, then endindex becomes 120 and the loop stops.
			for(; endindex <= description.length(); endindex += lineSize) {
				out += description.substring(endindex - lineSize, endindex);
				out += "<br/>";
			}
			int test = endindex;
			// Adds the leftover tail. In the 95-character example, 80 < 95, so characters 80–95
			// become the third line. For exactly 80 characters, 80 < 80 fails, and the text ends
			// with a trailing break.
			if(endindex - lineSize < description.length()) {
				out += description.substring(endindex - lineSize);				
			}
			out += "</html>";			
			labelInfo2Value.setText(out);
		}
	}
	
	/**
	 * Only hides the window; m_retValue keeps the RET_CANCEL value set in the constructor.
	 */
	private void btnCancelActionPerformed(ActionEvent e) {
		setVisible(false);
	}

	/**
	 * Because the dialog is modal, setVisible(true) blocks until the OK or Cancel handler, or the
	 * close button, hides the window. Only then is the result read.
	 */
	public ReturnValue showDialog() {
		setAlwaysOnTop(true);
		setModal(true);
		setVisible(true);		
		return m_retValue;
	}

	/**
	 * Builds the fixed layout. Components sit in FormLayout columns 1, 3 and 5, with gap columns 2
	 * and 4 between them. From the top, the rows are 1 logo banner, 3 heading, 5 description
	 * panel, 7 input fields and 9 buttons, with gap rows between them.
	 */
	private void initComponents() {
        ResourceBundle bundle = ResourceBundle.getBundle("Locale.lang");
        mainPanel = new JPanel();
        titlePanel = new JPanel();
        label2 = new JLabel();
        hSpacer1 = new JPanel(null);
        labelDialogTitle = new JLabel();
        hSpacer2 = new JPanel(null);
        panelPasswordDescription = new JPanel();
        labelInfo1 = new JLabel();
        hSpacer3 = new JPanel(null);
        labelInfo1Value = new JLabel();
        labelInfo2 = new JLabel();
        labelInfo3 = new JLabel();
        labelInfo2Value = new JLabel();
        labelInfo3Value = new JLabel();
        panel1 = new JPanel();
        pswdLabel = new JLabel();
        pinValue = new JPasswordField();
        pswdRepeatLabel = new JLabel();
        passwordRepeatField = new JPasswordField();
        btnPanel = new JPanel();
        btnOk = new JButton();
        btnCancel = new JButton();

        //======== this ========
        setTitle(bundle.getString("PasswordDialog.this.title"));
        setAlwaysOnTop(true);
        setModal(true);
        Container contentPane = getContentPane();
        contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.X_AXIS));

        //======== mainPanel ========
        {
            mainPanel.setOpaque(false);
            // Fixes the main panel's preferred size to 350 by 225 pixels, which pack uses for the
            // first window size.
            mainPanel.setPreferredSize(new Dimension(350, 225));
            mainPanel.setLayout(new FormLayout(
                "default, $lcgap, default:grow, $lcgap, default",
                "2*(default, $lgap), 2*(fill:default, $lgap), bottom:default"));

            //======== titlePanel ========
            {
                titlePanel.setBorder(new EtchedBorder());
                titlePanel.setBackground(Color.white);
                titlePanel.setLayout(new BoxLayout(titlePanel, BoxLayout.X_AXIS));

                //---- label2 ----
                label2.setIcon(new ImageIcon(getClass().getResource("/sc-logo.png")));
                titlePanel.add(label2);
            }
            // The banner spans all five columns and fills its cell in both directions.
            mainPanel.add(titlePanel, CC.xywh(1, 1, 5, 1, CC.FILL, CC.FILL));

            //---- hSpacer1 ----
            hSpacer1.setPreferredSize(new Dimension(20, 10));
            mainPanel.add(hSpacer1, CC.xy(1, 3));

            //---- labelDialogTitle ----
            labelDialogTitle.setText(bundle.getString("PasswordDialog.labelDialogTitle.text"));
            labelDialogTitle.setFont(new Font("Tahoma", Font.BOLD, 14));
            labelDialogTitle.setForeground(new Color(215, 15, 49));
            mainPanel.add(labelDialogTitle, CC.xy(3, 3));

            //---- hSpacer2 ----
            hSpacer2.setPreferredSize(new Dimension(20, 10));
            mainPanel.add(hSpacer2, CC.xy(5, 3));

            //======== panelPasswordDescription ========
            {
                panelPasswordDescription.setBorder(new TitledBorder(bundle.getString("PasswordDialog.panelPasswordDescription.border")));
                // Inner grid: labels in column 1, hSpacer3 in column 3 and values in the growing
                // column 5, on rows 1, 3 and 5.
                panelPasswordDescription.setLayout(new FormLayout(
                    "2*(default, $lcgap), default:grow",
                    "2*(fill:default, $lgap), fill:default"));

                //---- labelInfo1 ----
                labelInfo1.setText(bundle.getString("PasswordDialog.labelInfo1.text"));
                labelInfo1.setHorizontalAlignment(SwingConstants.LEFT);
                labelInfo1.setFont(new Font("Tahoma", Font.BOLD, 10));
                panelPasswordDescription.add(labelInfo1, CC.xy(1, 1));
                panelPasswordDescription.add(hSpacer3, CC.xy(3, 1));

                //---- labelInfo1Value ----
                labelInfo1Value.setText("<nazwa tokenu>");
                labelInfo1Value.setFont(new Font("Tahoma", Font.PLAIN, 10));
                panelPasswordDescription.add(labelInfo1Value, CC.xy(5, 1));

                //---- labelInfo2 ----
                labelInfo2.setText(bundle.getString("PasswordDialog.labelInfo2.text"));
                labelInfo2.setHorizontalAlignment(SwingConstants.LEFT);
                labelInfo2.setFont(new Font("Tahoma", Font.BOLD, 10));
                panelPasswordDescription.add(labelInfo2, CC.xy(1, 3));

                //---- labelInfo3 ----
                labelInfo3.setText(bundle.getString("PasswordDialog.labelInfo3.text"));
                labelInfo3.setHorizontalAlignment(SwingConstants.LEFT);
                labelInfo3.setFont(new Font("Tahoma", Font.BOLD, 10));
                panelPasswordDescription.add(labelInfo3, CC.xy(1, 5));

                //---- labelInfo2Value ----
                labelInfo2Value.setText("<numer seryjny karty>");
                labelInfo2Value.setFont(new Font("Tahoma", Font.PLAIN, 10));
                panelPasswordDescription.add(labelInfo2Value, CC.xy(5, 3));

                //---- labelInfo3Value ----
                labelInfo3Value.setText("<nazwa czytnika>");
                labelInfo3Value.setHorizontalAlignment(SwingConstants.LEFT);
                labelInfo3Value.setFont(new Font("Tahoma", Font.PLAIN, 10));
                panelPasswordDescription.add(labelInfo3Value, CC.xy(5, 5));
            }
            mainPanel.add(panelPasswordDescription, CC.xy(3, 5));

            //======== panel1 ========
            {
                panel1.setLayout(new FormLayout(
                    "default, $lcgap, default:grow",
                    "default, $lgap, default"));

                //---- pswdLabel ----
                pswdLabel.setText(bundle.getString("PasswordDialog.pswdLabel.text"));
                pswdLabel.setFont(new Font("Tahoma", Font.PLAIN, 11));
                pswdLabel.setHorizontalAlignment(SwingConstants.LEFT);
                // The 3-pixel bottom inset only affects this label's cell.
                panel1.add(pswdLabel, new CellConstraints(1, 1, 1, 1, CC.DEFAULT, CC.DEFAULT, new Insets(0, 0, 3, 0)));

                //---- pinValue ----
                panel1.add(pinValue, CC.xy(3, 1, CC.FILL, CC.DEFAULT));

                //---- pswdRepeatLabel ----
                pswdRepeatLabel.setText(bundle.getString("PasswordDialog.pswdRepeatLabel.text"));
                pswdRepeatLabel.setFont(new Font("Tahoma", Font.PLAIN, 11));
                pswdRepeatLabel.setHorizontalAlignment(SwingConstants.LEFT);
                panel1.add(pswdRepeatLabel, CC.xy(1, 3));

                //---- passwordRepeatField ----
                panel1.add(passwordRepeatField, CC.xy(3, 3, CC.FILL, CC.DEFAULT));
            }
            mainPanel.add(panel1, CC.xy(3, 7));

            //======== btnPanel ========
            {
                btnPanel.setBackground(Color.white);
                btnPanel.setBorder(new EtchedBorder());
                btnPanel.setOpaque(false);
                btnPanel.setLayout(new FormLayout(
                    "default, $lcgap, default",
                    "fill:default"));

                //---- btnOk ----
                btnOk.setText(bundle.getString("PasswordDialog.btnOk.text"));
                btnOk.setOpaque(false);
                // Both buttons send their events to the private handlers above. The constructor
                // also makes OK the root pane's default button.
                btnOk.addActionListener(e -> btnOkActionPerformed(e));
                btnPanel.add(btnOk, CC.xy(1, 1));

                //---- btnCancel ----
                btnCancel.setText(bundle.getString("PasswordDialog.btnCancel.text"));
                btnCancel.addActionListener(e -> btnCancelActionPerformed(e));
                btnPanel.add(btnCancel, CC.xy(3, 1));
            }
            // The button panel spans all five columns and is centred horizontally.
            mainPanel.add(btnPanel, CC.xywh(1, 9, 5, 1, CC.CENTER, CC.FILL));
        }
        contentPane.add(mainPanel);
        // Packs once to compute the window size, then centres the window relative to its owner.
        pack();
        setLocationRelativeTo(getOwner());
    }

    /**
     * Opens a stand-alone SetPin dialog showing a sample file path, so the layout can be viewed
     * without the rest of the program.
     */
    public static void main(String[] options) {
    	ResourceBundle bundle = ResourceBundle.getBundle("Locale.lang");
		PasswordDialog dlg = new PasswordDialog(null, PswdDlgType.SetPin, bundle.getString("PasswordDialog.jks.password"));
		dlg.setFileDescription("C:\\temp\\user_key.jks");
		dlg.showDialog();
    }

//    JFormDesigner - Variables declaration - DO NOT MODIFY //GEN-BEGIN:variables
    private JPanel mainPanel;
    private JPanel titlePanel;
    private JLabel label2;
    private JPanel hSpacer1;
    private JLabel labelDialogTitle;
    private JPanel hSpacer2;
    private JPanel panelPasswordDescription;
    private JLabel labelInfo1;
    private JPanel hSpacer3;
    private JLabel labelInfo1Value;
    private JLabel labelInfo2;
    private JLabel labelInfo3;
    private JLabel labelInfo2Value;
    private JLabel labelInfo3Value;
    private JPanel panel1;
    private JLabel pswdLabel;
    private JPasswordField pinValue;
    private JLabel pswdRepeatLabel;
    private JPasswordField passwordRepeatField;
    private JPanel btnPanel;
    private JButton btnOk;
    private JButton btnCancel;
    // JFormDesigner - End of variables declaration  //GEN-END:variables
}
