/*
 * Lays out the login button filling the centre and the configuration button on the east edge.
 */
package it.tref.firma.swing.panel;

import it.tref.firma.swing.button.DynamicButton;
import it.tref.firma.swing.dialog.ConfigurazioniDialog;
import it.tref.firma.util.ImageUtils;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * The first card: log in with the smart card (handed to the listener), or open the configuration.
 */
public class LoginPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	public LoginPanel(ActionListener listenerLogin) {
		super(new BorderLayout());
		JButton login = new JButton("Accedi con la smart card", new ImageIcon(ImageUtils.getAppletIconImage()));
		login.addActionListener(listenerLogin);
		add(login, BorderLayout.CENTER);
		DynamicButton configurazioni = new DynamicButton(null, "Configurazioni", new ImageIcon(ImageUtils.getImpostazioniImage()),
				new ImageIcon(ImageUtils.getImpostazioniHoverImage()), null, null, false);
		// A new ConfigurazioniDialog is built on every click.
		configurazioni.addActionListener(e -> new ConfigurazioniDialog().setVisible(true));
		// Added second, so it is component 1 of the panel; the application test finds the settings
		// button by that index.
		add(configurazioni, BorderLayout.EAST);
	}
}
