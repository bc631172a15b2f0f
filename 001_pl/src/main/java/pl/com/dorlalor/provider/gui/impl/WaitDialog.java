/*
 * Shows a small frame with a logo, a message and a spinner image while other work runs, driven
 * through two static methods. showDialog builds a new frame on the Swing event thread and stores
 * it in a shared static field. hideDialog, also queued on that thread, hides whichever frame that
 * field holds at that moment. Both use invokeLater, so a hide requested right after a show runs
 * after it.
 */
package pl.com.dorlalor.provider.gui.impl;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;

public class WaitDialog extends JFrame
{
	private JLabel msgLabel;
	private JLabel iconLabel;
	private JLabel scIconLabel;
	
	/**
	 * Most recently created dialog; it is only read and written inside runnables that run on the
	 * event thread.
	 */
	private static WaitDialog waitDialog;
	
	public WaitDialog()
	{
		initComponents();
	}
	
	public void setMessage(String message)
	{
		msgLabel.setText(message);
		// Resizes the frame so the new text fits.
		pack();
	}
	
	private void initComponents()
	{
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.setBorder(new EtchedBorder());
		setContentPane(panel);
		panel.setBackground(Color.white);
		
		scIconLabel = new JLabel(new ImageIcon(getClass().getResource("/sc-logo.jpg")));
		panel.add(scIconLabel);
		
		msgLabel = new JLabel("Text");
		panel.add(msgLabel);

		iconLabel = new JLabel();
		iconLabel.setIcon(new ImageIcon(getClass().getResource("/spinner.gif")));
		iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
	    iconLabel.setHorizontalTextPosition(SwingConstants.LEFT);
	    iconLabel.setBackground(Color.white);
	    iconLabel.setIconTextGap(20);
		panel.add(iconLabel);
	}
	
	public static void showDialog(final Component parent, final String message, final boolean alwaysOnTop, final boolean showBorder)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				waitDialog = new WaitDialog();
				// Decoration is set before setMessage, because its pack makes the frame
				// displayable, and a displayable frame rejects setUndecorated.
				waitDialog.setUndecorated(showBorder ? false : true);
				waitDialog.setAlwaysOnTop(alwaysOnTop);
				waitDialog.setMessage(message);
				waitDialog.setVisible(true);
				waitDialog.setLocationRelativeTo(parent);
			}
		});
	}
	
	public static void hideDialog()
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				if (waitDialog != null)
					waitDialog.setVisible(false);
			}
		});
	}
}
