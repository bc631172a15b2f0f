/*
 * Keeps one row per file in a MigLayout grid, plus a state label per row whose index matches the
 * file's position in listFile, so progress updates address rows by index. Callers set the list,
 * call repaint to rebuild the rows, send setMessage updates during the work, then call
 * abilitaButton to let the user go back. Clicks reach the single listener with the event's source
 * replaced by a list whose first element is the command code.
 */
package it.tref.firma.swing.panel.firma;

import it.tref.firma.data.AggiornaStatoPanel;
import it.tref.firma.shared.RestFile;
import it.tref.firma.swing.button.DynamicButton;
import it.tref.firma.swing.panel.CardLayoutPanel;
import it.tref.firma.util.ImageUtils;

import java.awt.BorderLayout;
import java.awt.Image;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

/**
 * The files being signed or refused, each with its state and message; "open case" per file and
 * "back to the list" once the work is over (listener events [1, file] and [8]).
 */
public class FirmaPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final java.awt.event.ActionListener listener;
	private final CardLayoutPanel cardLayoutPanel;
	private final DynamicButton indietro;
	private final JPanel righe = new JPanel(new MigLayout());
	private List<RestFile> listFile = new ArrayList<>();
	private final List<JLabel> stati = new ArrayList<>();

	public FirmaPanel(java.awt.event.ActionListener listener, CardLayoutPanel cardLayoutPanel) {
		super(new BorderLayout());
		this.listener = listener;
		this.cardLayoutPanel = cardLayoutPanel;
		indietro = new DynamicButton(null, "Torna alla lista", new ImageIcon(ImageUtils.getIndietroImage()),
				new ImageIcon(ImageUtils.getIndietroHoverImage()), null, null, false);
		indietro.addActionListener(e -> {
			// The source becomes [8] so the listener can tell the back command from the others.
			e.setSource(new ArrayList<Object>(Arrays.asList(Integer.valueOf(8))));
			this.listener.actionPerformed(e);
		});
		add(indietro, BorderLayout.NORTH);
		add(new JScrollPane(righe), BorderLayout.CENTER);
	}

	public void setListFile(List<RestFile> listFile) {
		// The rows change only on the next repaint.
		this.listFile = listFile;
	}

	/** Rebuilds the rows, every file waiting; the back button waits for the end. */
	@Override
	public void repaint() {
		super.repaint();
		// repaint can run from JPanel's constructor, before the field initialisers have set righe,
		// so it must return early then.
		if (righe == null) {
			return;
		}
		righe.removeAll();
		// stati is rebuilt together with the rows, so its indexes keep matching listFile.
		stati.clear();
		for (RestFile file : listFile) {
			JLabel stato = new JLabel("", new ImageIcon(ImageUtils.getStatoAttesaImage()), JLabel.LEFT);
			stati.add(stato);
			righe.add(new JLabel(file.getNomeFile()));
			DynamicButton apri = new DynamicButton(null, "Apri pratica", new ImageIcon(ImageUtils.getApriPraticaImage()),
					new ImageIcon(ImageUtils.getApriPraticaHoverImage()), null, null, false);
			apri.addActionListener(e -> {
				// [1, file] carries this row's own file, captured for each iteration.
				e.setSource(new ArrayList<Object>(Arrays.asList(Integer.valueOf(1), file)));
				listener.actionPerformed(e);
			});
			righe.add(apri);
			// Three cells per row; the wrap after the state label starts the next row.
			righe.add(stato, "wrap");
		}
		// Every rebuild disables the back button until abilitaButton runs.
		indietro.setEnabled(false);
		righe.revalidate();
	}

	/** Shows a file's state: 1 in progress, 2 done, 3 error. */
	public void setMessage(AggiornaStatoPanel aggiorna) {
		// An index outside the rows is ignored instead of throwing.
		if (aggiorna.getIndex() < 0 || aggiorna.getIndex() >= stati.size()) {
			return;
		}
		// A state of 2 shows the completed icon and 3 the error icon; any other value, 1 included,
		// shows in progress.
		Image image = aggiorna.getStato() == 2 ? ImageUtils.getStatoCompletatoImage()
				: aggiorna.getStato() == 3 ? ImageUtils.getStatoErroreImage() : ImageUtils.getStatoInCorsoImage();
		JLabel stato = stati.get(aggiorna.getIndex());
		stato.setIcon(new ImageIcon(image));
		stato.setText(aggiorna.getMessaggio());
	}

	public void abilitaButton() {
		indietro.setEnabled(true);
	}
}
