/*
 * Modal dialog that shows read-only, justified text with accept and cancel buttons and records
 * which was pressed as an int code. A caller sets the text with setSzDispoztionText, makes the
 * dialog visible, which blocks because it is modal, and reads getiResult after it closes. Each
 * button listener stores its code and disposes the dialog, which ends that blocking call.
 */
package pl.com.dorlalor.secapp.opin.gui;

import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextPane;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class OpinSignatureInfo extends JDialog{
	private JTextPane textUnblockDispozition;
	private int iResult = 8;
	private String szDispoztionText;
	/**
	 * The heading and button labels come from this bundle; a missing key makes getString throw
	 * while the dialog is being built.
	 */
	private ResourceBundle bundle = ResourceBundle.getBundle("serverstatusform");
	/**
	 * Create the dialog.
	 */
	public OpinSignatureInfo() {
		setModal(true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setBounds(100, 100, 450, 276);
		// With no layout manager, each component sits at the absolute bounds set below, so moving
		// or resizing one means editing its setBounds values.
		getContentPane().setLayout(null);
		
		Font oDispozitionFont = new Font("Segoe UI", 0, 18);
		textUnblockDispozition = new JTextPane();
		textUnblockDispozition.setEditable(false);
		textUnblockDispozition.setBounds(10, 41, 414, 150);
		textUnblockDispozition.setFont(oDispozitionFont);
		getContentPane().add(textUnblockDispozition);
		
		final JButton btnAccept = new JButton(bundle.getString("OpinSignatureInfo.btnAccept"));
		btnAccept.setBounds(119, 202, 89, 23);
		getContentPane().add(btnAccept);
		
		final JButton btnCancel = new JButton(bundle.getString("OpinSignatureInfo.btnCancel"));
		btnCancel.setBounds(218, 202, 89, 23);
		getContentPane().add(btnCancel);
		
		JLabel lblDispozitionLabel = new JLabel(bundle.getString("OpinSignatureInfo.lblDispozitionLabel"));
		lblDispozitionLabel.setBounds(10, 11, 251, 14);
		getContentPane().add(lblDispozitionLabel);
		
		//layout
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[]{0, 0, 0};
		gridBagLayout.rowHeights = new int[]{0, 0, 0};
		gridBagLayout.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		gridBagLayout.rowWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		//listeners
		btnAccept.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				setiResult(0);
				dispose();			
			}
		});
		
		btnCancel.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				setiResult(8);
				dispose();
			}
		});
		
	}
	/**
	 * Closing the window through its frame runs neither listener. The result then keeps its
	 * earlier value, which is 8 (cancel) by default.
	 */
	public int getiResult() {
		return iResult;
	}
	public void setiResult(int iResult) {
		this.iResult = iResult;
	}
	public void setSzDispoztionText(String szDispoztionText) {
	    // The text is set first and the paragraph attributes are then applied over its full
	    // length, so all of it is justified; the text must not be null because its length is read.
	    SimpleAttributeSet oSa = new SimpleAttributeSet();
	    StyleConstants.setAlignment(oSa, StyleConstants.ALIGN_JUSTIFIED);
		this.textUnblockDispozition.setText(szDispoztionText);
		this.textUnblockDispozition.getStyledDocument().setParagraphAttributes(0, szDispoztionText.length(), oSa, false);
	}
}
