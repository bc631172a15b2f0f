/*
 * A modal wait box over the main frame, with an endless progress bar and no way for the user to
 * close it.
 */
package it.tref.firma.swing.dialog;

import it.tref.firma.swing.FirmaApplication;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

/**
 * Shown while the card's certificates are read; the reading closes it.
 */
public class LeggiCertificatiDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	public LeggiCertificatiDialog() {
		super(FirmaApplication.getFrame(), "Lettura certificati", true);
		JLabel label = new JLabel("Lettura dei certificati della smart card in corso...");
		label.setBorder(BorderFactory.createEmptyBorder(16, 16, 8, 16));
		add(label, BorderLayout.CENTER);
		JProgressBar progress = new JProgressBar();
		progress.setIndeterminate(true);
		add(progress, BorderLayout.SOUTH);
		// The window's close button does nothing, so only the worker's done() can take the dialog
		// down. Because setVisible(true) on a modal dialog returns only once the dialog is hidden,
		// the worker must be started before the dialog is shown.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		pack();
		setLocationRelativeTo(FirmaApplication.getFrame());
	}
}
