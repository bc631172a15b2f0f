/*
 * Signs a list of remote documents on a background thread and reports progress to a signing panel.
 * doInBackground walks the files in order, downloading each through the application service,
 * signing it with ProceduraDiFirma and uploading the result, and publishes a status update after
 * each step. process applies those updates to the panel on the event thread. done then unlocks the
 * panel, clears the signing flag raised at the start of doInBackground and shows a final dialog
 * whose text comes from the service configuration.
 */
package it.tref.firma.swing.swingWorker;

import it.tref.firma.data.AggiornaStatoPanel;
import it.tref.firma.data.FileByFirma;
import it.tref.firma.data.FileByService;
import it.tref.firma.data.KeyConfiguration;
import it.tref.firma.shared.RestFile;
import it.tref.firma.shared.Risposta;
import it.tref.firma.swing.FirmaApplication;
import it.tref.firma.swing.panel.firma.FirmaPanel;
import it.tref.firma.task.firma.ProceduraDiFirma;

import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("unchecked")
public class SwingWorkerFirma extends SwingWorker<Boolean, AggiornaStatoPanel> {

	private static Logger _log = LoggerFactory.getLogger(SwingWorkerFirma.class);

	/**
	 * The same token, certificate ID, PIN and certificate are reused for every file in this list.
	 */
	private List<RestFile> listFile;
	private String token;
	private byte[] certID;
	private char[] pin;
	private X509Certificate cert4cades;

	private FirmaPanel firmaPanel;

	public SwingWorkerFirma(FirmaPanel firmaPanel, List<RestFile> listFile, String token, byte[] certID, char[] pin, X509Certificate cert4cades) {
		super();
		this.firmaPanel = firmaPanel;
		this.listFile = listFile;
		this.token = token;
		this.certID = certID;
		this.pin = pin;
		this.cert4cades = cert4cades;
	}


	@Override
	protected void process(List<AggiornaStatoPanel> chunks) {
		// Updates can arrive batched, so each one is applied in publish order so the panel shows
		// the latest step last.
		for(AggiornaStatoPanel agg : chunks){
			firmaPanel.setMessage(agg);
		}
	}

	@Override
	protected void done() {
		
		// Re-enabled first because the dialogs below are modal and block until dismissed; the
		// signing is over, so the window may close again.
		firmaPanel.abilitaButton();
		FirmaApplication.setStatoFirma(false);
		
		Map<String, String> configuration = FirmaApplication.getService().getConfiguration();
		JFrame frame = FirmaApplication.getFrame();
		try {
			// An exception thrown in doInBackground, for example by the service or by firma(),
			// stops the remaining files and surfaces here as ExecutionException.
			if (get()){
				// Boolean.valueOf yields false for a missing key or any text other than "true"
				// ignoring case, so "TRUE" shows the dialog while "yes" or an absent entry
				// suppresses it.
				boolean mostraMessaggioSuccesso = Boolean.valueOf(configuration.get(KeyConfiguration.MESSAGGIO_FIRMA_COPLETATA_ENABLE.toString()));
				if (mostraMessaggioSuccesso){
					JOptionPane.showMessageDialog(frame, configuration.get(KeyConfiguration.MESSAGGIO_FIRMA_COPLETATA.toString()), "Attenzione", JOptionPane.INFORMATION_MESSAGE);
				}
				_log.debug("Procedura di firma completata");
			}else{
				JOptionPane.showMessageDialog(frame, configuration.get(KeyConfiguration.MESSAGGIO_FIRMA_ERRORE_BLOCCANTE.toString()), "Attenzione", JOptionPane.WARNING_MESSAGE);
				_log.debug("Errore bloccante durante il tentativo di firma");
			}
		} catch (InterruptedException | ExecutionException e) {
			JOptionPane.showMessageDialog(frame, configuration.get(KeyConfiguration.MESSAGGIO_FIRMA_ERRORE_BLOCCANTE.toString()), "Attenzione", JOptionPane.WARNING_MESSAGE);
			_log.debug("Errore imprevisto", e);
		}
	}

	@Override
	protected Boolean doInBackground() throws Exception {
		
		// Raised here and lowered only in done, so the flag stays set for the whole run, even when
		// an exception ends it.
		FirmaApplication.setStatoFirma(true);
		
		Map<String, String> configuration = FirmaApplication.getService().getConfiguration();
		
		// The index i, not the file ID, is sent with every update, so the panel matches each
		// update to a file by its position in listFile.
		for(int i=0; listFile.size()>i; i++)
		{
			RestFile file = listFile.get(i);
			// The last argument is 1 for each step still in progress, 2 once the signed file is
			// saved and 3 on every failure path.
			publish(new AggiornaStatoPanel(i, configuration.get(KeyConfiguration.MESSAGGIO_FIRMA_RECUPERO_FILE.toString()), 1));
			_log.debug("Inizio il download del file : {}", file.getIdFile());
			Risposta<FileByService> risposta = FirmaApplication.getService().getFile(token, file.getDocumentiType(), String.valueOf(file.getIdFile()));
			switch(risposta.getRisposta()){
			case 0:
				//caso normale
				publish(new AggiornaStatoPanel(i, configuration.get(KeyConfiguration.MESSAGGIO_FIRMA_RECUPERO_FILE_OK.toString()), 1));
				break;
			default:
				_log.error("Impossibile recuperare il file con id: {}, codice di errore: {}", file.toString(), risposta.getRisposta());
				//caso bloccante....
				publish(new AggiornaStatoPanel(i, configuration.get(KeyConfiguration.MESSAGGIO_FIRMA_ERRORE_RECUPERO_FILE.toString()), 3));
				// A failed download only marks that file and moves to the next one, so
				// risposta.getObj() is never read for it.
				continue;
			}
			
			publish(new AggiornaStatoPanel(i, configuration.get(KeyConfiguration.MESSAGGIO_FIRMA.toString()), 1));
			ProceduraDiFirma proceduraDiFirma = new ProceduraDiFirma(cert4cades, risposta.getObj().getFile(), certID, pin);
			FileByFirma fileByFirma = proceduraDiFirma.firma();
			
			// When signing reports no success, nothing is uploaded and the file is marked with the
			// signing error.
			if (fileByFirma.isEsito()){
				Risposta<Boolean> risposta2 = FirmaApplication.getService().setFile(fileByFirma.getFile(), file.getDocumentiType(), String.valueOf(file.getIdFile()), token);
				switch(risposta2.getRisposta()){
				case 0:
					//caso normale
					publish(new AggiornaStatoPanel(i, configuration.get(KeyConfiguration.MESSAGGIO_FIRMA_FILE_OK.toString()), 2));
					break;
				default:
					_log.error("Si è verificato un errore durante il salvataggio del file: {}, codice di errore: {}", file.getIdFile(), risposta2.getRisposta());
					//caso bloccante....
					publish(new AggiornaStatoPanel(i, configuration.get(KeyConfiguration.MESSAGGIO_FIRMA_ERRORE_FIRMA.toString()), 3));
				}	
			}else{
				publish(new AggiornaStatoPanel(i, configuration.get(KeyConfiguration.MESSAGGIO_FIRMA_ERRORE_FIRMA.toString()), 3));
			}
		}
		
		// Per-file failures are shown only in the panel, so the run still returns true when some
		// files failed.
		return true;
	}

}
