/*
 * Refuses a list of files one by one through the application service on a Swing background thread,
 * and pushes a status entry for each file to the panel as it goes. The constructor captures the
 * panel, the files, the refusal options and the configuration map, which supplies every message
 * text. doInBackground raises the application's signing-state flag and calls the service once per
 * file. done clears that flag, re-enables the panel buttons and shows one closing dialog.
 */
package it.tref.firma.swing.swingWorker;

import it.tref.firma.data.AggiornaStatoPanel;
import it.tref.firma.data.KeyConfiguration;
import it.tref.firma.shared.RestFile;
import it.tref.firma.shared.Risposta;
import it.tref.firma.swing.FirmaApplication;
import it.tref.firma.swing.panel.firma.FirmaPanel;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SwingWorkerRifiuta extends SwingWorker<Boolean, AggiornaStatoPanel> {

	private static final Logger _log = LoggerFactory.getLogger(SwingWorkerRifiuta.class);

	private FirmaPanel firmaPanel;
	private List<RestFile> listFile;
	private String token;
	private String messaggio;
	private boolean cambioFase;
	private boolean assegna;

	private Map<String, String> configuration;

	public SwingWorkerRifiuta(FirmaPanel firmaPanel, List<RestFile> listFile, String token, String messaggio,
			boolean cambioFase, boolean assegna) {

		this.firmaPanel = firmaPanel;
		this.listFile = listFile;
		this.token = token;
		this.messaggio = messaggio;
		this.cambioFase = cambioFase;
		this.assegna = assegna;

		// The message map is read once here, so texts changed later in the service are not seen by
		// this worker.
		configuration = FirmaApplication.getService().getConfiguration();
	}

	@Override
	protected void process(List<AggiornaStatoPanel> chunks) {
		// Runs on the event dispatch thread, and one call may carry several published entries in
		// publish order.
		for (AggiornaStatoPanel agg : chunks) {
			firmaPanel.setMessage(agg);
		}
	}

	@Override
	protected void done() {
		// Buttons are re-enabled before any dialog is shown, on the success path and on every
		// failure path; the refusal is over, so the window may close again.
		firmaPanel.abilitaButton();
		FirmaApplication.setStatoFirma(false);

		JFrame frame = FirmaApplication.getFrame();

		try {
			// doInBackground returns true whenever its loop finishes, so failures for single files
			// show only in the published entries. An exception thrown there arrives below as
			// ExecutionException.
			if (get()) {
				JOptionPane.showMessageDialog(frame, configuration.get(KeyConfiguration.MESSAGGIO_RIFIUTO_COPLETATA
						.toString()), "Attenzione", JOptionPane.WARNING_MESSAGE);
				_log.debug("Procedura di rifiuto completata con successo");
			}
			else {
				JOptionPane.showMessageDialog(frame, configuration
						.get(KeyConfiguration.MESSAGGIO_RIFIUTO_ERRORE_BLOCCANTE.toString()), "Attenzione",
						JOptionPane.WARNING_MESSAGE);
				_log.debug("Errore bloccante durante il tentativo di rifiuto");
			}
		}
		catch (InterruptedException | ExecutionException e) {
			JOptionPane.showMessageDialog(frame, configuration.get(KeyConfiguration.MESSAGGIO_RIFIUTO_ERRORE_BLOCCANTE
					.toString()), "Attenzione", JOptionPane.WARNING_MESSAGE);
			_log.debug("Errore imprevisto");
		}
	}

	@Override
	protected Boolean doInBackground() throws Exception {
		// This is set from the worker thread, before any service call.
		FirmaApplication.setStatoFirma(true);

		for (int i = 0; i < listFile.size(); i++) {
			RestFile restFile = listFile.get(i);

			Risposta<Boolean> risposta = FirmaApplication.getService()
					.rifiuta(token, restFile.getIdFile().toString(), messaggio, String.valueOf(cambioFase),
							String.valueOf(assegna));
			// A response code of 0 counts as success and any other code as an error; the loop goes
			// on to the next file either way.
			switch (risposta.getRisposta()) {
				case 0:
					// The index i ties the status to the file's position in listFile.
					publish(new AggiornaStatoPanel(i, configuration.get(KeyConfiguration.MESSAGGIO_RIFIUTO_OK
							.toString()), 2));
					break;
				default:
					_log.error("Si è verificato un errore durante il tentativo di rifiutare il file con id: {} a causa dell'errore : {}", restFile
							.getIdFile(), risposta.getRisposta());
					publish(new AggiornaStatoPanel(i, configuration.get(KeyConfiguration.MESSAGGIO_RIFIUTO_ERRORE
							.toString()), 3));
					break;
			}
		}

		return true;
	}

}
