/*
 * Builds a one-label About window showing the version beside a logo loaded from the classpath,
 * then sizes and centres it.
 */
package com.solritec.dropnsign.agent.ui;

import com.solritec.dropnsign.agent.manager.DropNSignManager;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * About dialog of the agent: logo, name and version.
 */
public class JDialogAbout extends JDialog {

	public JDialogAbout() {
		setTitle("About");
		JLabel label = new JLabel("DropNSign Agent " + DropNSignManager.getVersion(),
				new ImageIcon(JDialogAbout.class.getResource("/resources/logo.png")), SwingConstants.CENTER);
		label.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
		add(label);
		// pack comes after add so the window fits the label, and centring uses the packed size.
		pack();
		setLocationRelativeTo(null);
	}
}
