/*
 * Hosts four cards (login, document list, signing progress and message) in one CardLayout and
 * wires each card's actions to the remote signing service. The login listener reads certificates
 * from the configured smart card, picks one, logs in with data from it and keeps the returned
 * token, which every later service call sends back. The list and signing cards report user actions
 * as an ActionEvent whose source is a List<Object> with the event code at index 0. Before opening
 * the PIN or refusal dialogs, the listeners re-check the selected files against the server.
 * Service replies are switched on a numeric code; in most handlers, code 3 shows the expired-token
 * message and returns to the login card.
 */
package it.tref.firma.swing.panel;

import it.tref.firma.config.Configuration;
import it.tref.firma.data.CertInfo;
import it.tref.firma.data.FileByFirma;
import it.tref.firma.data.FileByService;
import it.tref.firma.data.KeyConfiguration;
import it.tref.firma.service.FirmaService;
import it.tref.firma.shared.RestFile;
import it.tref.firma.shared.Risposta;
import it.tref.firma.swing.FirmaApplication;
import it.tref.firma.swing.dialog.FIleSelezionatiNonDisponibiliDialog;
import it.tref.firma.swing.dialog.LeggiCertificatiDialog;
import it.tref.firma.swing.dialog.PINDialog;
import it.tref.firma.swing.dialog.RifiutaDialog;
import it.tref.firma.swing.dialog.SelezionaCertificato;
import it.tref.firma.swing.panel.error.MessagePanel;
import it.tref.firma.swing.panel.firma.FirmaPanel;
import it.tref.firma.swing.panel.visualizzazioneFile.ListFilePanel;
import it.tref.firma.swing.swingWorker.SwingWorkerFirma;
import it.tref.firma.swing.swingWorker.SwingWorkerLetturaCertificato;
import it.tref.firma.swing.swingWorker.SwingWorkerRifiuta;
import it.tref.firma.task.firma.ProceduraDiFirma;
import it.tref.firma.util.SmartCardUtil;
import it.trento.comune.j4sign.pcsc.CardInReaderInfo;
import it.trento.comune.j4sign.pkcs11.PKCS11Signer;
import it.trento.comune.j4sign.pkcs11.PKCS11SignerWrapper;

import java.awt.CardLayout;
import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.xml.bind.DatatypeConverter;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Pannello a schede: login, lista dei file, firma e messaggi.
 */
public class CardLayoutPanel extends JPanel {
	private static final long serialVersionUID = -1640095059815319053L;
	private static final Logger _log = LoggerFactory.getLogger(CardLayoutPanel.class);
	/**
	 * Card names used both when the panels are added in the constructor and when switching with
	 * layout.show; CardLayout.show does nothing for a name that was never added.
	 */
	public static final String CARD_HOME = "home";
	public static final String CARD_LIST = "list";
	public static final String CARD_FIRMA = "firma";
	public static final String CARD_MESSAGGIO = "messaggio";
	/**
	 * The list and signing panels are kept as fields because the listeners update them later,
	 * while the login panel is only a local variable.
	 */
	private ListFilePanel listFilePanel;
	private FirmaPanel firmaPanel;
	private MessagePanel messsagePanel;
	/**
	 * Session token from the login reply, or in codice_fiscale mode the Base64 of the signed
	 * token; every service call in this class sends it, so it is null until a login succeeds.
	 */
	private String token;
	/**
	 * Kept from the login because signing later reuses it to select the card slot and fetch the
	 * certificate ID for selectedCertIndex, so inizioProceduraFirma needs a completed login first.
	 */
	private SwingWorkerLetturaCertificato swingWorkerLetturaCertificato;
	/**
	 * Index into the worker's slot results of the certificate chosen at login; it is 0 when the
	 * card holds a single slot.
	 */
	private int selectedCertIndex;
	private X509Certificate selectedCert = null;
	/**
	 * The single layout instance shared by every layout.show call; show works only because this
	 * same instance is set as the panel's layout.
	 */
	private CardLayout layout = new CardLayout();

	public CardLayoutPanel() {
		setLayout(layout);
		// Folder name that is appended to java.io.tmpdir when a document is viewed; the two are
		// concatenated with no separator added.
		String dir_tmp = FirmaApplication.getPropertiesApplication().getProperty("cartella.file.visualizzati");

		// Runs the whole login: check the configuration, read the certificates, choose one, call
		// the service login and, on success, load the document list.
		ActionListener listenerLoginPanel = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				PKCS11Signer signer = PKCS11SignerWrapper.getInstance().getPkcs11Signer(
						Configuration.getInstance().getLib());
				String reader = Configuration.getInstance().getReader();

				JFrame frame = FirmaApplication.getFrame();
				// A missing PKCS#11 signer for the configured library, or an empty reader name,
				// stops here with a message before any card access.
				if (signer == null || StringUtils.isEmpty(reader)) {
					JOptionPane.showMessageDialog(frame, FirmaApplication.getService().getConfiguration().get(KeyConfiguration.MESSAGGIO_NO_CARTA_IMPOSTATA.toString()), "Attenzione",
							JOptionPane.ERROR_MESSAGE);
					_log.debug("Carta non impostata, procedere con la configurazione prima di proseguire");
				} else {
					// Apro il dialog di lettura certificati
					LeggiCertificatiDialog rcDialog = new LeggiCertificatiDialog();
					// Stored in the field, replacing any worker from an earlier login, so that
					// later signing uses the slots read now.
					CardLayoutPanel.this.swingWorkerLetturaCertificato = new SwingWorkerLetturaCertificato(rcDialog, true, Configuration.getInstance().getCRLupdate());
					CardLayoutPanel.this.swingWorkerLetturaCertificato.execute();
					// The worker's slot, principal and validity results are read only after
					// setVisible returns.
					rcDialog.setVisible(true);

					// Leggo il risultato del controllo e del certificato
					// selezionato
					ArrayList<CardInReaderInfo> slotInfo = CardLayoutPanel.this.swingWorkerLetturaCertificato.getSlotInfos();
					// Proceeds only if the worker reports verification and found at least one
					// slot; otherwise the no-valid-certificates message is shown.
					if (CardLayoutPanel.this.swingWorkerLetturaCertificato.isVerificato() && slotInfo != null && !(slotInfo.isEmpty())) {
						// Scelta del certificato
						SelezionaCertificato selezionaCertificato = new SelezionaCertificato(
								CardLayoutPanel.this.swingWorkerLetturaCertificato.getPrincipalResults(),
								CardLayoutPanel.this.swingWorkerLetturaCertificato.getCertValidityResults(),
								CardLayoutPanel.this.swingWorkerLetturaCertificato.getSlotInfos());
						// With exactly one slot the chooser dialog is skipped and certificate 0 is
						// taken directly; with more, the user's choice sets both the index and the
						// certificate.
						if (slotInfo.size() == 1) {
							CardLayoutPanel.this.selectedCertIndex = 0;
							CardLayoutPanel.this.selectedCert = selezionaCertificato.getCert(0);
						} else {
							selezionaCertificato.setVisible(true);
							CardLayoutPanel.this.selectedCertIndex = selezionaCertificato.getSelectedCertIndex();
							CardLayoutPanel.this.selectedCert = selezionaCertificato.getCert(CardLayoutPanel.this.selectedCertIndex);
						}

						// A null certificate ends the login with the choose-a-valid-certificate
						// message.
						if (CardLayoutPanel.this.selectedCert != null) {
							// Ricavo le informazioni per utilizzare i servizi
							// web
							CertInfo certInfo = new CertInfo(CardLayoutPanel.this.selectedCert);

							_log.debug("Certificato ok");
							FirmaService service = FirmaApplication.getService();
							// The login mode comes from the service configuration; only
							// nome_cognome and codice_fiscale are handled, and any other value
							// leaves rispostaLogin as the freshly built Risposta.
							String login = FirmaApplication.getService().getConfiguration().get(KeyConfiguration.MODALITA_LOGIN.toString());
							Risposta<String> rispostaLogin = new Risposta<String>();
							// Certificate fields are used only when debug is off and a mode is
							// set; otherwise fixed literal credentials are sent for the chosen
							// mode.
							if (!Configuration.getInstance().getDebug() && StringUtils.isNotBlank(login)) {
								switch (login) {
								case "nome_cognome":
									rispostaLogin = service.login(certInfo.getNome(), certInfo.getCognome());
									break;
								case "codice_fiscale":
									rispostaLogin = service.login(certInfo.getCodiceFiscale());
									break;

								}
							} else {/* Valori che inserisco per fare i test */
								switch (login) {
								case "nome_cognome":
									rispostaLogin = service.login("prova", "prova");
									break;
								case "codice_fiscale":
									rispostaLogin = service.login("prova");
									break;
								}
							}
							// Reply codes: 0 continues, 2 shows the no-user message, 3 the
							// must-log-in message and 6 the application-error message; any other
							// code shows nothing.
							switch (rispostaLogin.getRisposta()) {
							case 0:
								CardLayoutPanel.this.token = rispostaLogin.getObj();
								boolean procedi = true;
								// In codice_fiscale mode the token must also be signed with the
								// card. The PIN is checked, the token bytes are signed with the
								// selected certificate, and the Base64 of the signed result
								// replaces the token; any failure blocks access.
								if (StringUtils.equals(login, "codice_fiscale")) {
									PINDialog pinDialog = new PINDialog();
									char[] pin = pinDialog.showDialog();
									String errorMessage = SmartCardUtil.controlloPinSmartCard(pin);
									// controlloPinSmartCard returns null when the PIN is accepted,
									// and otherwise the message to show.
									if (errorMessage == null) {
										// getBytes uses the platform default charset to turn the
										// token into the data to sign.
										ProceduraDiFirma proceduraDiFirma = new ProceduraDiFirma(CardLayoutPanel.this.selectedCert, CardLayoutPanel.this.token.getBytes(),
												CardLayoutPanel.this.swingWorkerLetturaCertificato.getCertID(CardLayoutPanel.this.selectedCertIndex), pin);
										FileByFirma fileByFirma = proceduraDiFirma.firma();
										procedi = fileByFirma.isEsito();
										if (procedi) {
											CardLayoutPanel.this.token = DatatypeConverter.printBase64Binary(fileByFirma.getFile());
										}
									} else {
										procedi = false;
										_log.debug("Errore nel controllo pin : {}", errorMessage);
										JOptionPane.showMessageDialog(frame, errorMessage, "Attenzione", JOptionPane.ERROR_MESSAGE);
									}
								}
								if (procedi) {
									// Resizes the frame for the working cards before the list is
									// loaded; aggiornaListaDocumenti itself switches to the list
									// card on success.
									FirmaApplication.setNormalSize();
									aggiornaListaDocumenti();
								} else {
									JOptionPane.showMessageDialog(frame, FirmaApplication.getService().getConfiguration()
											.get(KeyConfiguration.MESSAGGIO_FIRMA_TOKEN_ERRORE_FIRMA.toString()), "Attenzione", JOptionPane.ERROR_MESSAGE);
								}
								break;
							case 2:
								JOptionPane.showMessageDialog(frame, FirmaApplication.getService().getConfiguration()
										.get(KeyConfiguration.MESSAGGIO_NO_UTENTE.toString()), "Attenzione", JOptionPane.ERROR_MESSAGE);
								break;
							case 3:
								JOptionPane.showMessageDialog(frame, FirmaApplication.getService().getConfiguration()
										.get(KeyConfiguration.MESSAGGIO_EFFETTUARE_LOGIN.toString()), "Attenzione", JOptionPane.ERROR_MESSAGE);
								break;
							case 6:
								JOptionPane.showMessageDialog(frame, FirmaApplication.getService().getConfiguration()
										.get(KeyConfiguration.MESSAGGIO_ERRORE_APPLICAZIONE.toString()), "Attenzione", JOptionPane.ERROR_MESSAGE);
								break;
							}

						} else {
							JOptionPane.showMessageDialog(frame, FirmaApplication.getService().getConfiguration()
									.get(KeyConfiguration.MESSAGGIO_SCELTA_CERTIFICATO_VALIDO.toString()), "Attenzione", JOptionPane.ERROR_MESSAGE);
							_log.debug("readCertificateDialog == null or readCertificateDialog is empty");
						}
					} else {
						JOptionPane.showMessageDialog(frame, FirmaApplication.getService().getConfiguration().get(KeyConfiguration.MESSAGGIO_NO_CERTIFICATI_VALIDI.toString()),
								"Attenzione", JOptionPane.ERROR_MESSAGE);
						_log.debug("Certificati non validi o non presenti");
					}
				}
			}
		};

		// Handles the refusal dialog. Index 0 is the code, 1 the dialog, 2 the files, 3 the
		// message, 4 the phase-change flag and 5 the assign flag.
		ActionListener listenerRifiuta = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				@SuppressWarnings("unchecked")
				List<Object> eventList = (List<Object>) e.getSource();
				int eventType = (int) eventList.get(0);
				switch (eventType) {
				// Code 6 confirms: with a non-empty list it shows the signing card and runs the
				// refusal in a SwingWorker that reports into firmaPanel. With no break, execution
				// continues into case 7, so the dialog is hidden for both confirm and cancel.
				case 6:
					@SuppressWarnings("unchecked")
					List<RestFile> listFileRifiutare = (List<RestFile>) eventList.get(2);
					if (!listFileRifiutare.isEmpty()) {
						CardLayoutPanel.this.firmaPanel.setListFile(listFileRifiutare);
						CardLayoutPanel.this.firmaPanel.repaint();
						CardLayoutPanel.this.layout.show(CardLayoutPanel.this, CardLayoutPanel.CARD_FIRMA);
						String messaggio = (String) eventList.get(3);
						boolean cambioFase = (boolean) eventList.get(4);
						// assegna is read and passed on as a boxed Boolean, while cambioFase is
						// unboxed to a primitive boolean.
						Boolean assegna = (Boolean) eventList.get(5);
						SwingWorkerRifiuta swingWorkerRifiuta = new SwingWorkerRifiuta(CardLayoutPanel.this.firmaPanel,
								listFileRifiutare, CardLayoutPanel.this.token, messaggio, cambioFase, assegna);
						swingWorkerRifiuta.execute();
					}
				case 7:
					// In entrambi i casi il dialog viene chiuso
					RifiutaDialog rifiutaDialog = (RifiutaDialog) eventList.get(1);
					rifiutaDialog.setVisible(false);
					break;

				}
			}
		};

		// Handles the dialog that lists selected files no longer on the server. Index 0 is the
		// origin (0 from signing, 3 from refusal), 1 the button code, 2 the dialog and 3 the files
		// still available.
		ActionListener listenerFileSelezionatiNoDisp = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				@SuppressWarnings("unchecked")
				List<Object> eventList = (List<Object>) e.getSource();
				int sorgente = (int) eventList.get(0);
				int eventType = (int) eventList.get(1);
				FIleSelezionatiNonDisponibiliDialog dialog;

				switch (sorgente) {
				case 0:
					switch (eventType) {
					// Confirming from the signing origin starts signing with the remaining files,
					// then falls into default, which hides the dialog and returns.
					case 6:
						@SuppressWarnings("unchecked")
						List<RestFile> res = (List<RestFile>) eventList.get(3);
						inizioProceduraFirma(res);
					default:
						dialog = (FIleSelezionatiNonDisponibiliDialog) eventList.get(2);
						dialog.setVisible(false);
						return;
					}

				case 3:
					switch (eventType) {
					// Confirming from the refusal origin opens the refusal dialog for the
					// remaining files and then continues into case 7, which reloads the list; the
					// dialog is hidden after the outer switch.
					case 6:
						@SuppressWarnings("unchecked")
						RifiutaDialog rifiutaDialog = new RifiutaDialog(listenerRifiuta, (List<RestFile>) eventList.get(3));
						rifiutaDialog.setVisible(true);

					case 7:
						aggiornaListaDocumenti();
						break;
					default:
						dialog = (FIleSelezionatiNonDisponibiliDialog) eventList.get(2);
						dialog.setVisible(false);
						return;
					}

					break;
				}

				// Reached from the refusal origin after code 6 or 7, and from any origin other
				// than 0 and 3; it hides the dialog.
				dialog = (FIleSelezionatiNonDisponibiliDialog) eventList.get(2);
				dialog.setVisible(false);

			}
		};

		// Event codes from the list card: 0 sign, 1 open the case, 2 view a document, 3 refuse,
		// and 4 or 5 reload the list.
		ActionListener listenerListFilePanel = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				@SuppressWarnings("unchecked")
				List<Object> eventList = (List<Object>) e.getSource();
				int eventType = (int) eventList.get(0);
				JFrame frame = FirmaApplication.getFrame();
				switch (eventType) {
				case 0: // firma
					@SuppressWarnings("unchecked")
					List<RestFile> listFileFirmare = (List<RestFile>) eventList.get(1);
					// Before signing, the selection is checked against a fresh file list from the
					// server.
					if (!listFileFirmare.isEmpty()) {
						// Controllo aggiornamento
						Risposta<List<RestFile>> risposta = FirmaApplication.getService().getListFile(CardLayoutPanel.this.token);
						switch (risposta.getRisposta()) {
						case 0:
							// Collects the IDs of the files the server still lists; contains
							// compares the boxed Integers with equals.
							List<Integer> listIdFIleAggiornati = new ArrayList<>();
							for (RestFile file : risposta.getObj()) {
								listIdFIleAggiornati.add(file.getIdFile());
							}
							List<RestFile> listFileRifiutareNonPresenti = new ArrayList<>();
							// Moves each selected file whose ID is gone into a separate list,
							// advancing i only when the file stays, since a removal shifts the
							// next file into index i. Example: selected A, B, C with the server
							// listing A and C. A stays (i=1), B is moved (list A, C; i stays 1), C
							// stays (i=2), and the loop ends with A and C to sign and B missing.
							// The isEmpty test above makes the first get(0) valid.
							int i = 0;
							do {
								RestFile restFile = listFileFirmare.get(i);
								if (!listIdFIleAggiornati.contains(restFile.getIdFile())) {
									listFileRifiutareNonPresenti.add(restFile);
									listFileFirmare.remove(restFile);
								} else {
									i++;
								}

							} while (i < listFileFirmare.size());
							// If all files are still present, go straight to the PIN and signing.
							// If some are missing and others remain, the user confirms in a dialog
							// with origin 0; if none remain, only a warning is shown.
							if (listFileRifiutareNonPresenti.isEmpty()) {
								inizioProceduraFirma(listFileFirmare);
							} else {
								if (!listFileFirmare.isEmpty()) {
									FIleSelezionatiNonDisponibiliDialog disponibiliDialog = new FIleSelezionatiNonDisponibiliDialog(listenerFileSelezionatiNoDisp,
											listFileRifiutareNonPresenti, listFileFirmare, 0);
									disponibiliDialog.setVisible(true);
								} else {
									JOptionPane.showMessageDialog(
											frame,
											FirmaApplication.getService().getConfiguration()
													.get(KeyConfiguration.MESSAGGIO_FILE_RIFIUTA_NON_PRESENTI.toString()), "Attenzione", JOptionPane.WARNING_MESSAGE);
								}
							}

							break;
						// Code 3 shows the expired-token message and returns to the login card at
						// login size; code 6 does the same with the application-error message.
						case 3:
							JOptionPane.showMessageDialog(frame, FirmaApplication.getService().getConfiguration().get(KeyConfiguration.ERRORE_TOKEN_SCADUTO.toString()),
									"Attenzione", JOptionPane.WARNING_MESSAGE);
							FirmaApplication.setLoginSize();
							CardLayoutPanel.this.layout.show(CardLayoutPanel.this, CARD_HOME);
							break;
						case 6:
							JOptionPane.showMessageDialog(frame, FirmaApplication.getService().getConfiguration()
									.get(KeyConfiguration.MESSAGGIO_ERRORE_APPLICAZIONE.toString()), "Attenzione", JOptionPane.WARNING_MESSAGE);
							FirmaApplication.setLoginSize();
							CardLayoutPanel.this.layout.show(CardLayoutPanel.this, CARD_HOME);
							break;
						}

					} else {
						JOptionPane.showMessageDialog(frame, FirmaApplication.getService().getConfiguration()
								.get(KeyConfiguration.MESSAGGIO_SELEZIONARE_FILE_FIRMA.toString()), "Attenzione", JOptionPane.WARNING_MESSAGE);
					}
					break;
				case 1: // apri pratica
					apriPratica(eventList);
					break;
				case 2: // visualizza documento
					// Code 2 asks for confirmation, downloads the document and opens it with the
					// desktop's default application.
					int result = JOptionPane.showConfirmDialog(frame, " Si desidera visualizzare il documento?", "Visualizza documento", JOptionPane.YES_NO_OPTION);
					if (result == JOptionPane.YES_OPTION) {
						RestFile link = (RestFile) eventList.get(1);
						try {
							Risposta<FileByService> risposta = FirmaApplication.getService().getFile(CardLayoutPanel.this.token, link.getDocumentiType(), link.getIdFile().toString());
							switch (risposta.getRisposta()) {
							case 0:
								// The tmpdir and the configured folder are joined by plain
								// concatenation, and the file name is appended the same way.
								String pathname = System.getProperty("java.io.tmpdir") + dir_tmp;
								File file = new File(pathname);
								if (!file.exists()) {
									file.mkdirs();
								}
								String nomeFile = risposta.getObj().getNomeFile();
								file = new File(pathname + nomeFile);
								// Rejects names that would land anywhere other than directly in
								// the folder: the canonical path of the name as given must equal
								// that of its last path element. Example: "x.pdf" passes, but
								// "sub/x.pdf" resolves to a different path from "x.pdf" and
								// throws, which the catch below logs.
								File atteso = new File(pathname + new File(String.valueOf(nomeFile)).getName());
								if (!file.getCanonicalPath().equals(atteso.getCanonicalPath())) {
									throw new IOException("Nome file non valido: " + nomeFile);
								}
								// Any earlier copy with the same name is deleted before writing.
								if (file.exists()) {
									file.delete();
								}
								BufferedOutputStream bof = new BufferedOutputStream(new FileOutputStream(file));
								bof.write(risposta.getObj().getFile());
								bof.close();
								// The file is opened before deleteOnExit is registered, so it
								// stays on disk until the JVM exits.
								Desktop.getDesktop().open(file);
								file.deleteOnExit();

								break;
							case 3:
								JOptionPane.showMessageDialog(frame, FirmaApplication.getService().getConfiguration()
										.get(KeyConfiguration.ERRORE_TOKEN_SCADUTO.toString()), "Attenzione", JOptionPane.WARNING_MESSAGE);
								FirmaApplication.setLoginSize();
								CardLayoutPanel.this.layout.show(CardLayoutPanel.this, CARD_HOME);
								break;
							// Code 4 shows the no-file message and stays on the list, while 3 and
							// 6 go back to the login card.
							case 4:
								JOptionPane.showMessageDialog(frame, FirmaApplication.getService().getConfiguration()
										.get(KeyConfiguration.MESSAGGIO_NO_FILE.toString()), "Attenzione", JOptionPane.WARNING_MESSAGE);
								break;
							case 6:
								JOptionPane.showMessageDialog(frame, FirmaApplication.getService().getConfiguration()
										.get(KeyConfiguration.MESSAGGIO_ERRORE_APPLICAZIONE.toString()), "Attenzione", JOptionPane.WARNING_MESSAGE);
								FirmaApplication.setLoginSize();
								CardLayoutPanel.this.layout.show(CardLayoutPanel.this, CARD_HOME);
								break;
							}
						} catch (Exception e1) {
							_log.error("Errore durante il tentativo di aprire il link", e1);
						}
					}
					break;
				case 3: // rifiuta
					@SuppressWarnings("unchecked")
					List<RestFile> listFileRifiutare = (List<RestFile>) eventList.get(1);

					// Same freshness check as for signing; the outcome either opens the refusal
					// dialog directly or opens the not-available dialog with origin 3.
					if (!listFileRifiutare.isEmpty()) {

						// Controllo aggiornamento
						Risposta<List<RestFile>> risposta = FirmaApplication.getService().getListFile(CardLayoutPanel.this.token);
						switch (risposta.getRisposta()) {
						case 0:

							List<Integer> listIdFIleAggiornati = new ArrayList<>();
							for (RestFile file : risposta.getObj()) {
								listIdFIleAggiornati.add(file.getIdFile());
							}
							List<RestFile> listFileRifiutareNonPresenti = new ArrayList<>();
							int i = 0;
							do {
								RestFile restFile = listFileRifiutare.get(i);
								if (!listIdFIleAggiornati.contains(restFile.getIdFile())) {
									listFileRifiutareNonPresenti.add(restFile);
									listFileRifiutare.remove(restFile);
								} else {
									i++;
								}

							} while (i < listFileRifiutare.size());
							if (listFileRifiutareNonPresenti.isEmpty()) {
								RifiutaDialog rifiutaDialog = new RifiutaDialog(listenerRifiuta, listFileRifiutare);
								rifiutaDialog.setVisible(true);
							} else {
								if (!listFileRifiutare.isEmpty()) {
									FIleSelezionatiNonDisponibiliDialog disponibiliDialog = new FIleSelezionatiNonDisponibiliDialog(listenerFileSelezionatiNoDisp,
											listFileRifiutareNonPresenti, listFileRifiutare, 3);
									disponibiliDialog.setVisible(true);
								} else {
									JOptionPane.showMessageDialog(
											frame,
											FirmaApplication.getService().getConfiguration()
													.get(KeyConfiguration.MESSAGGIO_FILE_RIFIUTA_NON_PRESENTI.toString()), "Attenzione", JOptionPane.WARNING_MESSAGE);
								}
							}

							break;
						case 3:
							JOptionPane.showMessageDialog(frame, FirmaApplication.getService().getConfiguration().get(KeyConfiguration.ERRORE_TOKEN_SCADUTO.toString()),
									"Attenzione", JOptionPane.WARNING_MESSAGE);
							FirmaApplication.setLoginSize();
							CardLayoutPanel.this.layout.show(CardLayoutPanel.this, CARD_HOME);
							break;
						case 6:
							JOptionPane.showMessageDialog(frame, FirmaApplication.getService().getConfiguration()
									.get(KeyConfiguration.MESSAGGIO_ERRORE_APPLICAZIONE.toString()), "Attenzione", JOptionPane.WARNING_MESSAGE);
							FirmaApplication.setLoginSize();
							CardLayoutPanel.this.layout.show(CardLayoutPanel.this, CARD_HOME);
							break;
						}

					} else {
						JOptionPane.showMessageDialog(frame, FirmaApplication.getService().getConfiguration()
								.get(KeyConfiguration.MESSAGGIO_SELEZIONARE_FILE_RIFIUTA.toString()), "Attenzione", JOptionPane.WARNING_MESSAGE);
					}
					break;
				// Codes 4 and 5 only reload, and aggiornaListaDocumenti also shows the list card
				// on success.
				case 4:
				case 5:
					aggiornaListaDocumenti();
					break;
				}

			}
		};
		// Signing card events: 1 opens the case in the browser, and 8 reloads the list and returns
		// to it.
		ActionListener listenerFirmaPanel = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				@SuppressWarnings("unchecked")
				List<Object> eventList = (List<Object>) e.getSource();
				int eventType = (int) eventList.get(0);
				switch (eventType) {
				case 1: // apri pratica
					apriPratica(eventList);
					break;
				case 8: // ritorno alla lista
					aggiornaListaDocumenti();
					// Shown again after the reload, so the list card appears even when the reload
					// reply is code 6, which does not change the card.
					CardLayoutPanel.this.layout.show(CardLayoutPanel.this, CARD_LIST);
					break;
				}

			}
		};

		// Cards are added under the names used by layout.show; the first one added, the login
		// card, is shown initially.
		LoginPanel loginPanel = new LoginPanel(listenerLoginPanel);
		add(CARD_HOME, loginPanel);

		// The list card starts with an empty map until the first successful reload.
		this.listFilePanel = new ListFilePanel(listenerListFilePanel, new HashMap<String, Map<String, List<RestFile>>>());
		add(CARD_LIST, this.listFilePanel);

		// firmaPanel receives this panel as well as its listener.
		this.firmaPanel = new FirmaPanel(listenerFirmaPanel, this);
		add(CARD_FIRMA, this.firmaPanel);

		this.messsagePanel = new MessagePanel("");
		add(CARD_MESSAGGIO, this.messsagePanel);

	}

	/**
	 * Switches to the list card first and then reloads it with the current token.
	 */
	public void showListFile() {
		this.layout.show(this, CARD_LIST);
		aggiornaListaDocumenti();
	}

	/**
	 * Fetches the grouped documents for the token. Code 0 fills the list panel and shows it, 3
	 * shows the expired-token message and returns to login, and 6 only shows a warning and leaves
	 * the current card.
	 */
	private void aggiornaListaDocumenti() {
		Risposta<Map<String, Map<String, List<RestFile>>>> risposta = FirmaApplication.getService().getElement(token);
		JFrame frame = FirmaApplication.getFrame();
		switch (risposta.getRisposta()) {
		case 0:
			this.listFilePanel.setMap(risposta.getObj());
			this.listFilePanel.repaint();
			this.layout.show(this, CARD_LIST);
			break;
		case 3:
			JOptionPane.showMessageDialog(frame, FirmaApplication.getService().getConfiguration().get(KeyConfiguration.ERRORE_TOKEN_SCADUTO.toString()), "Attenzione",
					JOptionPane.ERROR_MESSAGE);
			FirmaApplication.setLoginSize();
			this.layout.show(this, CARD_HOME);
			break;
		case 6:
			JOptionPane.showMessageDialog(frame, FirmaApplication.getService().getConfiguration().get(KeyConfiguration.MESSAGGIO_ERRORE_APPLICAZIONE.toString()), "Attenzione",
					JOptionPane.WARNING_MESSAGE);
			break;
		}
	}

	/**
	 * Asks for the PIN and, if the card accepts it, shows the signing card and starts a
	 * SwingWorker that signs the files with the certificate chosen at login. It needs
	 * swingWorkerLetturaCertificato, selectedCertIndex and selectedCert from a completed login.
	 */
	private void inizioProceduraFirma(List<RestFile> listFileFirmare) {
		PINDialog pinDialog = new PINDialog();
		char[] pin = pinDialog.showDialog();
		String errorMessage = SmartCardUtil.controlloPinSmartCard(pin);
		if (errorMessage == null) {
			this.firmaPanel.setListFile(listFileFirmare);
			this.firmaPanel.repaint();
			this.layout.show(CardLayoutPanel.this, CARD_FIRMA);
			// Selects the card slot of the chosen certificate before the signing worker uses the
			// same index to get its certificate ID.
			this.swingWorkerLetturaCertificato.selectTokenFromCertIndex(this.selectedCertIndex);
			SwingWorkerFirma swingWorkerFirma = new SwingWorkerFirma(CardLayoutPanel.this.firmaPanel, listFileFirmare,
					CardLayoutPanel.this.token, this.swingWorkerLetturaCertificato.getCertID(this.selectedCertIndex), pin, this.selectedCert);
			swingWorkerFirma.execute();

		} else {
			_log.debug("Errore nel controllo pin : {}", errorMessage);
			JOptionPane.showMessageDialog(FirmaApplication.getFrame(), errorMessage, "Attenzione", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Asks the service for the case URL of the file at index 1 and opens it in the default
	 * browser.
	 */
	private void apriPratica(List<Object> eventList) {
		RestFile link = (RestFile) eventList.get(1);
		Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
		// Without desktop BROWSE support, the method returns without a message or a service call.
		if ((desktop != null) && desktop.isSupported(Desktop.Action.BROWSE)) {
			try {
				Risposta<String> risposta = FirmaApplication.getService().openPratica(CardLayoutPanel.this.token, link.getIdFile().toString());
				JFrame frame = FirmaApplication.getFrame();
				// Replies: 0 browses, 3 shows the expired-token message and returns to login, 4
				// shows the no-file message, 5 the no-case message, and 6 the application error
				// before returning to login.
				switch (risposta.getRisposta()) {
				case 0:
					desktop.browse(new URI(risposta.getObj()));
					break;
				case 3:
					JOptionPane.showMessageDialog(frame, FirmaApplication.getService().getConfiguration().get(KeyConfiguration.ERRORE_TOKEN_SCADUTO.toString()), "Attenzione",
							JOptionPane.WARNING_MESSAGE);
					FirmaApplication.setLoginSize();
					CardLayoutPanel.this.layout.show(CardLayoutPanel.this, CARD_HOME);
					break;
				case 4:
					JOptionPane.showMessageDialog(frame, FirmaApplication.getService().getConfiguration().get(KeyConfiguration.MESSAGGIO_NO_FILE.toString()), "Attenzione",
							JOptionPane.WARNING_MESSAGE);
					break;
				case 5:
					JOptionPane.showMessageDialog(frame, FirmaApplication.getService().getConfiguration().get(KeyConfiguration.MESSAGGIO_NO_PRATICA.toString()), "Attenzione",
							JOptionPane.WARNING_MESSAGE);
					break;
				case 6:
					JOptionPane.showMessageDialog(frame, FirmaApplication.getService().getConfiguration().get(KeyConfiguration.MESSAGGIO_ERRORE_APPLICAZIONE.toString()), "Attenzione",
							JOptionPane.WARNING_MESSAGE);
					FirmaApplication.setLoginSize();
					CardLayoutPanel.this.layout.show(CardLayoutPanel.this, CARD_HOME);
					break;
				}

			} catch (Exception e1) {
				// URI syntax errors, browse failures and service exceptions are only logged.
				_log.error("Errore durante il tentativo di aprire il link", e1);
			}
		}
	}

}
