/*
 * Modal Swing dialog that lets the user pick one token from a list and reports whether OK or
 * Cancel closed it. The combo box gets one entry per token in list order, so a combo index is also
 * an index into m_tokens. Each selection change updates the label and serial number fields from
 * that token. showDialog blocks until a button hides the dialog; the caller then reads the chosen
 * token through getSelectedToken.
 */
package pl.com.dorlalor.pkcs11.gui;

import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.CC;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import pl.com.dorlalor.pkcs11.PKCSTokenData;
import pl.com.dorlalor.type.ReturnValue;
import pl.com.dorlalor.utils.ChangeFontUtils;

/**A dialog for choosing connected smart card readers
 * 
 */
public class ChooseDeviceDialog extends JDialog
{
	//----------------------------------------------------------------------------
	private ReturnValue	m_retValue;

	//----------------------------------------------------------------------------
	private List<PKCSTokenData> 	m_tokens;
	/**
	 * The token behind the current combo selection; it is set even when the dialog is cancelled,
	 * so only the return value of showDialog tells whether it was accepted.
	 */
	private PKCSTokenData 			m_selectedToken;
	
	//----------------------------------------------------------------------------
	public ChooseDeviceDialog (Window owner, List<PKCSTokenData> tokens)
	{
		super (owner);
		initComponents ();

		// initComponents must run first: it creates devicesCbox and registers the item listener
		// that the first addItem triggers.
		initDevices  (tokens);
		
	    // Shows the first token's details; tokens must not be empty, as get(0) fails on an empty
	    // list.
	    setDevice (0);
	    
        ResourceBundle bundle = ResourceBundle.getBundle("Locale.lang");
        
        setTitle(bundle.getString("ChooseDeviceDialog.panel1.title"));

        // enlarge the packed size so the dialog content has more room
		Dimension currentSize = this.getSize();
		// Example: a packed size of 300 by 200 becomes a minimum and actual size of 450 by 220;
		// the casts drop any fraction.
		this.setMinimumSize (new Dimension( (int)(currentSize.getWidth() * 1.5), (int)(currentSize.getHeight() * 1.1)));
		this.setSize(this.getMinimumSize());

        ChangeFontUtils.scaleWindowFontsToSpecificSize (this, true, true);
	}

	//----------------------------------------------------------------------------
	private void initDevices (List<PKCSTokenData> tokens)
	{
		
		// Assigned before the loop because adding the first item to the empty combo selects it and
		// fires the item listener, which calls setDevice and reads m_tokens.
		this.m_tokens = tokens;

		for ( PKCSTokenData dev : tokens)
		{
			// Entry text matches PKCSTokenData.toString, except that a null reader name shows as
			// "null" here.
			devicesCbox.addItem ( dev.getReaderName() + " | SlotID:" + String.valueOf ((dev.getSlot ())));
		}
		
	}

	//----------------------------------------------------------------------------
	public ChooseDeviceDialog (Dialog owner)
	{
		// Builds the layout only; no tokens are loaded, so the combo stays empty and
		// getSelectedToken returns null.
		super (owner);
		initComponents ();
	}

	//----------------------------------------------------------------------------
	private void setDevice (int i)
	{
		// i is a combo index, which equals the token's position in m_tokens.
		m_selectedToken = m_tokens.get (i);

		tokenLabel.setText(m_selectedToken.getLabel());
		snLabel.setText (m_selectedToken.getSN ());
	}
	
	//----------------------------------------------------------------------------
	public ReturnValue showDialog ()
	{
		// The dialog is modal, so setVisible blocks until OK or Cancel hides it. Closing from the
		// title bar leaves the return value at cancel.
		m_retValue = ReturnValue.RET_CANCEL;
		this.setAlwaysOnTop (true);
	      
		// Modality is set before showing, so setVisible blocks until the dialog is hidden.
		setModal (true);
		setVisible (true);

		return m_retValue;
	}

	//----------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	public PKCSTokenData getSelectedToken ()
	{
		return this.m_selectedToken;
	}
	
	//----------------------------------------------------------------------------
	private void devicesCboxItemStateChanged (ItemEvent e)
	{
		// Runs for both the deselect and the select event of one change; each call reads the
		// current index, so both pick the same token.
		setDevice (this.devicesCbox.getSelectedIndex ());
	}

	//----------------------------------------------------------------------------
	private void okButtonActionPerformed (ActionEvent e)
	{
		this.m_retValue	= ReturnValue.RET_OK;
	
		// Hiding rather than disposing is what releases the blocked setVisible in showDialog.
		setVisible (false);
	}

	//----------------------------------------------------------------------------
	private void cancelButtonActionPerformed (ActionEvent e)
	{
		this.m_retValue	= ReturnValue.RET_CANCEL;

		setVisible (false);
	}

	//----------------------------------------------------------------------------	
	private void initComponents ()
	{
        ResourceBundle bundle = ResourceBundle.getBundle("Locale.lang");
        
        dialogPane = new JPanel();
        contentPanel = new JPanel();
        label2 = new JLabel();
        devicesCbox = new JComboBox<>();
        panel1 = new JPanel();
        labelToken = new JLabel();
        tokenLabel = new JLabel();
        labelSN = new JLabel();
        snLabel = new JLabel();
        buttonBar = new JPanel();
        label1 = new JLabel();
        okButton = new JButton();
        cancelButton = new JButton();

        //======== this ========
        setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());

        //======== dialogPane ========
        {
            dialogPane.setBorder(Borders.createEmptyBorder("7dlu, 7dlu, 7dlu, 7dlu"));
            dialogPane.setBackground(Color.white);
            dialogPane.setLayout(new BorderLayout());

            //======== contentPanel ========
            {
            	contentPanel.setBackground(Color.white);
            	contentPanel.setBorder(new TitledBorder(bundle.getString("ChooseDeviceDialog.contentPanel.border")));
            	// Columns are margin, label, gap and the growing combo column; the last row grows
            	// and holds the details panel.
            	contentPanel.setLayout(new FormLayout(
            			"7dlu, default, 6dlu, default:grow",
            			"6dlu, default, $lgap, 6dlu, $lgap, fill:default:grow"));

                //---- label2 ----
                label2.setText(bundle.getString("ChooseDeviceDialog.label2.text"));
                contentPanel.add(label2, CC.xy(2, 2));

                //---- devicesCbox ----
                devicesCbox.addItemListener(e -> devicesCboxItemStateChanged(e));
                contentPanel.add(devicesCbox, CC.xy(4, 2, CC.FILL, CC.DEFAULT));

                //======== panel1 ========
                {
                	panel1.setBackground(Color.white);
                	panel1.setBorder(new TitledBorder(bundle.getString("ChooseDeviceDialog.panel1.border")));
                	panel1.setLayout(new FormLayout(
                			"left:default, $lcgap, default:grow",
                			"default, $lgap, default"));

                    //---- labelToken ----
                    labelToken.setText(bundle.getString("ChooseDeviceDialog.labelToken.text"));
                    panel1.add(labelToken, CC.xy(1, 1));

                    //---- tokenLabel ----
                    tokenLabel.setText("<token>");
                    panel1.add(tokenLabel, CC.xy(3, 1));

                    //---- labelSN ----
                    labelSN.setText(bundle.getString("ChooseDeviceDialog.labelSN.text"));
                    panel1.add(labelSN, CC.xy(1, 3));

                    //---- snLabel ----
                    snLabel.setText("<sn>");
                    panel1.add(snLabel, CC.xy(3, 3));
                }
                // The details panel spans columns 2 to 4 in the growing row, fills it vertically
                // and keeps a 10-pixel bottom inset.
                contentPanel.add(panel1, new CellConstraints(2, 6, 3, 1, CC.DEFAULT, CC.FILL, new Insets(0, 0, 10, 0)));
            }
            dialogPane.add(contentPanel, BorderLayout.CENTER);

            //======== buttonBar ========
            {
            	buttonBar.setBorder(null);
            	buttonBar.setBackground(Color.white);
            	// The growing third column pushes OK and Cancel to the right edge, leaving the
            	// logo on the left.
            	buttonBar.setLayout(new FormLayout(
            			"$lcgap, default, default:grow, default, $rgap, default",
            			"min"));

                //---- label1 ----
                label1.setIcon(new ImageIcon(getClass().getResource("/sc-logo.png")));
                buttonBar.add(label1, CC.xy(2, 1));

                //---- okButton ----
                okButton.setText(bundle.getString("ChooseDeviceDialog.okButton.text"));
                okButton.addActionListener(e -> okButtonActionPerformed(e));
                buttonBar.add(okButton, CC.xy(4, 1));

                //---- cancelButton ----
                cancelButton.setText(bundle.getString("ChooseDeviceDialog.cancelButton.text"));
                cancelButton.setActionCommand("Anuluj");
                cancelButton.addActionListener(e -> cancelButtonActionPerformed(e));
                buttonBar.add(cancelButton, CC.xy(6, 1));
            }
            dialogPane.add(buttonBar, BorderLayout.SOUTH);
        }
        contentPane.add(dialogPane, BorderLayout.CENTER);
        // pack sets the preferred size that the constructor then enlarges; with a null owner
        // setLocationRelativeTo centres the dialog on screen.
        pack();
        setLocationRelativeTo(getOwner());
	}

	//----------------------------------------------------------------------------	
	private JPanel dialogPane;
	private JPanel contentPanel;
	private JLabel label2;
	private JComboBox devicesCbox;
	private JPanel panel1;
	private JLabel labelToken;
	private JLabel tokenLabel;
	private JLabel labelSN;
	private JLabel snLabel;
	private JPanel buttonBar;
	private JLabel label1;
	private JButton okButton;
	private JButton cancelButton;
	
	//------------------------------------------------------
	// Test harness
	//------------------------------------------------------
	public static void main (String[] args)
	{
		// Two sample tokens with different slots and serial numbers let the combo switching be
		// tried by hand.
		List<PKCSTokenData> tokens = new ArrayList<>();
		
		PKCSTokenData token1 =  new PKCSTokenData ();
		token1.setSN("11111111");
		token1.setFlags( 1234);
		token1.setLabel("ENCARD 1");
		token1.setReaderName("Reader 1");
		token1.setSlot ( 0);
		
		tokens.add(token1);

		PKCSTokenData token2 = new PKCSTokenData ();
		token2.setSN("2222222222222222222222222");
		token2.setFlags(  4321);
		token2.setLabel("ENCARD 2");
		token2.setReaderName("Reader 2");
		token2.setSlot( 1);


		tokens.add(token2);
 
		ChooseDeviceDialog dialog = new ChooseDeviceDialog(null, tokens);
		dialog.showDialog ();
		
		// The hidden dialog is never disposed, so the event thread would keep the JVM running;
		// exit ends the harness.
		System.exit(0);
	}

}
