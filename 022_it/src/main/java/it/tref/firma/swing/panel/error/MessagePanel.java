/*
 * Centres one message in large text across the panel.
 */
package it.tref.firma.swing.panel.error;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * A message in the middle of the window (an error, or a notice such as "no documents").
 */
public class MessagePanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JLabel label = new JLabel("", SwingConstants.CENTER);

	public MessagePanel(String messaggio) {
		super(new BorderLayout());
		label.setFont(new Font("Tahoma", Font.PLAIN, 18));
		setMessaggio(messaggio);
		add(label, BorderLayout.CENTER);
	}

	public void setMessaggio(String messaggio) {
		// The HTML wrapper lets long messages break across lines and stay centred, and a null
		// shows nothing. getMessaggio therefore returns the wrapped HTML, not the text passed in.
		label.setText("<html><div style='text-align:center'>" + (messaggio == null ? "" : messaggio) + "</div></html>");
	}

	public String getMessaggio() {
		return label.getText();
	}
}
