/*
 * Writes one reader's description as plain text into a read-only modal dialog centred on its
 * owner.
 */
package it.tref.firma.swing.dialog;

import it.trento.comune.j4sign.pcsc.CardInReaderInfo;
import it.trento.comune.j4sign.pcsc.CardInfo;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A reader's details: its name, the card's properties and how many certificates it holds.
 */
public class InformazioniLettoreDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	public InformazioniLettoreDialog(JDialog owner, CardInReaderInfo info) {
		super(owner, "Informazioni lettore", true);
		StringBuilder text = new StringBuilder("Lettore: ").append(info.getReader()).append('\n');
		// A null card list prints only the notice, with no certificate count.
		if (info.getCard() == null) {
			text.append("Nessuna carta\n");
		} else {
			for (CardInfo card : info.getCard()) {
				// Four fixed properties per card, in this order. Whatever getProperty returns is
				// appended, and a null appears as the text null.
				for (String property : new String[] { "label", "manufacturer", "model", "serial" }) {
					text.append(property).append(": ").append(card.getProperty(property)).append('\n');
				}
			}
			// A null certificate list counts as 0.
			text.append("Certificati: ").append(info.getCerts() == null ? 0 : info.getCerts().size()).append('\n');
		}
		JTextArea area = new JTextArea(text.toString(), 8, 40);
		area.setEditable(false);
		add(new JScrollPane(area));
		pack();
		setLocationRelativeTo(owner);
	}
}
