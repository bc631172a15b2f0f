/*
 * Swing entry point for the signing client. The constructor builds the frame and then, in order,
 * loads firma.properties, loads the native libraries and writes the certificate and keystore files
 * used by RootsVerifier. It then clears a temporary viewing folder and connects to a service URL.
 * The first failing step stops the remaining ones and shows its message in a MessagePanel. All
 * state is static (frame, service, properties, signing flag, URL list) and is shared with the rest
 * of the client through static getters. setService swaps the frame content between a
 * CardLayoutPanel and an error panel, and closeFrame refuses to exit while the signing flag is
 * set.
 */
package it.tref.firma.swing;

import it.tref.firma.config.Configuration;
import it.tref.firma.data.KeyConfiguration;
import it.tref.firma.data.UrlServizio;
import it.tref.firma.service.FirmaService;
import it.tref.firma.shared.Risposta;
import it.tref.firma.shared.Stile;
import it.tref.firma.swing.panel.CardLayoutPanel;
import it.tref.firma.swing.panel.LogoPanel;
import it.tref.firma.swing.panel.error.MessagePanel;
import it.tref.firma.util.DllUtil;
import it.tref.firma.util.ImageUtils;
import it.tref.firma.util.Utility;
import it.trento.comune.j4sign.verification.RootsVerifier;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.xml.bind.DatatypeConverter;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FirmaApplication {

	private static final Logger _log = LoggerFactory.getLogger(FirmaApplication.class);

	/**
	 * Static fields, so each constructor call replaces the state seen by every other class.
	 */
	private static JFrame frame;
	private static FirmaService service;
	private static Properties properties;
	/**
	 * While true, closeFrame only shows a warning and keeps the window open.
	 */
	private static boolean statoFirma;
	private static List<UrlServizio> listUrlService;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Builds the application on the event dispatch thread; the constructor leaves the static
		// frame ready, so it can be shown right after.
		EventQueue.invokeLater(new Runnable() {

			public void run() {
				try {
					new FirmaApplication();
					frame.setVisible(true);
				} catch (Exception e) {
					_log.error("Errore creazione applicazione", e);
				}
			}
		});
	}

	/**
	 * Create the frame.
	 */
	public FirmaApplication() {
		nuovoFrame();
		// Holds the first failure message; each following step runs only while this is still null.
		String errore = null;

		properties = new Properties();
		try {
			properties.load(FirmaApplication.class.getResourceAsStream("/firma.properties"));
		} catch (Exception e) {
			errore = "Errore nel avvio dell'applicazione";
			_log.error(errore, e);
		}

		if (errore == null) {
			try {
				DllUtil.loadDll();
			} catch (Exception e) {
				errore = properties.getProperty("errore.caricamento.librerire");
				_log.error(errore, e);
			}
		}

		if (errore == null) {
			errore = loadCertificati(errore);
		}

		// Recursively deletes the viewing folder under the system temp directory, named by a
		// property; this runs even after an earlier error.
		deleteFolder(
				new File(System.getProperty("java.io.tmpdir") + properties.getProperty("cartella.file.visualizzati")));

		// Set server configuration
		if (errore == null) {
			errore = aggiornaListaConnessioni(true);
		}

		// On failure the frame switches to the larger size so the message panel fits.
		if (errore != null) {
			setNormalSize();
			frame.getContentPane().add(new MessagePanel(errore), BorderLayout.CENTER);
		}
	}

	/**
	 * Rebuilds listUrlService from the preset URLs in the properties (marked preimpostati = true)
	 * followed by the user URLs from Configuration (false). When permettiConnessione is true, it
	 * reconnects to the saved URL if one exists; otherwise it saves the first list entry and
	 * connects to it. Returns an error text, or null.
	 */
	public static String aggiornaListaConnessioni(boolean permettiConnessione) {
		String errore = null;
		String oldUrlServiceString = Configuration.getInstance().getUrlService();
		listUrlService = new ArrayList<>();
		listUrlService.addAll(getListUrlServizio(properties.getProperty("url.service"), true));
		listUrlService.addAll(getListUrlServizio(Configuration.getInstance().getListUrlService(), false));
		if (permettiConnessione) {
			if (StringUtils.isNotBlank(oldUrlServiceString)) {
				// The saved value must have exactly three comma-separated fields, the third parsed
				// as a boolean. For example "a,b,true" becomes UrlServizio("a","b",true,true); any
				// other field count yields the error message.
				String[] split = StringUtils.split(oldUrlServiceString, ",");
				if (split != null && split.length == 3) {
					UrlServizio oldUlrService = new UrlServizio(split[0], split[1], Boolean.parseBoolean(split[2]), true);
					setService(oldUlrService);
				} else {
					errore = properties.getProperty("errore.connessione.servizio");
					_log.error(errore);
				}
			} else {
				// Because presets are added first, index 0 is the first preset whenever at least
				// one is configured.
				if (listUrlService != null && !listUrlService.isEmpty()) {
					Configuration.getInstance().setUrlService(listUrlService.get(0).toStringForSave());
					Configuration.getInstance().save();
					setService(listUrlService.get(0));
				} else {
					errore = properties.getProperty("errore.connessione.servizio.assente");
					_log.error(errore);
				}
			}
		}
		return errore;
	}

	/**
	 * Closing the window does nothing by itself; the listener routes the close request to
	 * closeFrame so that its checks apply.
	 */
	private static void nuovoFrame() {
		statoFirma = false;

		frame = new JFrame();
		frame.setIconImage(ImageUtils.getAppletIconImage());

		setLoginSize();
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		frame.getContentPane().setLayout(new BorderLayout());

		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				closeFrame();
			}
		});
	}

	/**
	 * Clears the frame and creates a FirmaService for the URL, then fetches the server
	 * configuration. A null or empty map counts as a failed connection and shows the error panel
	 * at normal size. Otherwise the style is applied before CardLayoutPanel is created, because
	 * Swing components take the look and feel installed when they are built. The title also comes
	 * from that configuration.
	 */
	public static void setService(UrlServizio urlServizio) {
		frame.getContentPane().removeAll();
		frame.repaint();
		service = new FirmaService(urlServizio);
		Map<String, String> serverConfiguration = service.getConfiguration();
		if (serverConfiguration == null || serverConfiguration.isEmpty()) {
			String errore = properties.getProperty("errore.connessione.servizio");
			setNormalSize();
			frame.getContentPane().add(new MessagePanel(errore), BorderLayout.CENTER);
			frame.revalidate();
			frame.repaint();
		} else {
			setLoginSize();
			setStyleAndLogo();
			frame.setTitle(serverConfiguration.get(KeyConfiguration.TITOLO_APPLICAZIONE_FIRMA.toString()));
			frame.getContentPane().add(new CardLayoutPanel(), BorderLayout.CENTER);
			frame.revalidate();
			frame.repaint();
		}
	}

	/**
	 * Reads the comma-separated entries as consecutive pairs: split[++i] takes the second value
	 * and advances i, and the loop header advances it again. For example "A, x, B, y" gives two
	 * trimmed entries, (A,x) and (B,y).
	 */
	private static List<UrlServizio> getListUrlServizio(String listUrlToSplit, boolean preimpostati) {
		List<UrlServizio> listUrl = new ArrayList<UrlServizio>();
		String[] split = StringUtils.split(listUrlToSplit, ",");
		for (int i = 0; split.length > i; i++) {
			UrlServizio tmp = new UrlServizio(StringUtils.trim(split[i]), StringUtils.trim(split[++i]), preimpostati,
					false);
			listUrl.add(tmp);
		}
		return listUrl;
	}

	/**
	 * Results of delete are ignored. A missing folder makes listFiles return null, so nothing is
	 * deleted and no error is raised.
	 */
	private void deleteFolder(File folder) {
		File[] files = folder.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					deleteFolder(f);
				} else {
					f.delete();
				}
			}
		}
		folder.delete();
	}

	/**
	 * Returns the errore it receives unchanged unless copying fails. It first makes sure the CRL
	 * and TLS directories exist. It rewrites all four files when the CNIPA directory is missing or
	 * any one of them is absent.
	 */
	private String loadCertificati(String errore) {
		boolean createFile = false;
		RootsVerifier rootsVerifier = RootsVerifier.getInstance();
		_log.debug("Setto crl {}", rootsVerifier.getCrlFilePath());
		rootsVerifier.setCrlDir(new File(rootsVerifier.getCrlFilePath()));

		// Set crl dir
		if (!rootsVerifier.getCrlDir().exists()) {
			rootsVerifier.getCrlDir().mkdirs();
		}
		// Set key store dir
		File fileTlsKeystoreDir = new File(rootsVerifier.getTlsDirPath());
		if (!fileTlsKeystoreDir.exists()) {
			fileTlsKeystoreDir.mkdirs();
		}

		File cnipaDir = new File(rootsVerifier.getCNIPADir());
		File fileRoots = new File(rootsVerifier.getCAFilePath());
		File fileCaCert = new File(rootsVerifier.getCNIPACACertFilePath());
		File fileTlsKeystore = new File(rootsVerifier.getTlsKeystorePath());
		File fileTlsKeystore2 = new File(rootsVerifier.getTlsKeystorePath2());

		// mkdir creates only the last path segment, which relies on its parent already existing.
		if (!cnipaDir.exists()) {
			cnipaDir.mkdir();
			createFile = true;
		} else if (!(fileRoots.exists() && fileCaCert.exists() && fileTlsKeystore.exists()
				&& fileTlsKeystore2.exists())) {
			createFile = true;
		} else {
			createFile = false;
		}
		if (createFile) {
			try {
				int len;

				_log.debug("Carico {}", rootsVerifier.getCnipaCa());
				_log.debug("File: {}", rootsVerifier.getCnipaNameDir() + rootsVerifier.getCnipaCa());
				FileOutputStream caOutput = new FileOutputStream(fileCaCert);
				InputStream inputStream = FirmaApplication.class
						.getResourceAsStream(rootsVerifier.getCnipaNameDir() + rootsVerifier.getCnipaCa());
				_log.debug("Input stream : {}", inputStream != null ? inputStream.available() : null);
				byte[] caBuffer = new byte[1024];
				// Copies in 1024-byte chunks until read returns -1 at end of stream; a null
				// resource stream fails here and is caught below.
				while ((len = inputStream.read(caBuffer)) > 0) {
					caOutput.write(caBuffer, 0, len);
				}
				caOutput.close();
				inputStream.close();
				_log.debug("Caricato con successo {}", rootsVerifier.getCnipaCa());
				// Set CA roots
				_log.debug("Carico {}", rootsVerifier.getCnipaRoots());
				FileOutputStream rootsOutput = new FileOutputStream(fileRoots);
				InputStream rootsInput = FirmaApplication.class
						.getResourceAsStream(rootsVerifier.getCnipaNameDir() + rootsVerifier.getCnipaRoots());
				byte[] rootsBuffer = new byte[1024];
				while ((len = rootsInput.read(rootsBuffer)) > 0) {
					rootsOutput.write(rootsBuffer, 0, len);
				}
				rootsOutput.close();
				rootsInput.close();
				_log.debug("Caricoto con successo {}", rootsVerifier.getCnipaCa());

				// Set key store
				_log.debug("Carico {}", rootsVerifier.getTlsKeystorePath());
				FileOutputStream keystoreOutput = new FileOutputStream(fileTlsKeystore);
				InputStream keystoreInput = FirmaApplication.class
						.getResourceAsStream(rootsVerifier.getCnipaNameDir() + rootsVerifier.getTlsKeystore());
				byte[] keystoreBuffer = new byte[1024];
				while ((len = keystoreInput.read(keystoreBuffer)) > 0) {
					keystoreOutput.write(keystoreBuffer, 0, len);
				}
				keystoreOutput.close();
				keystoreInput.close();
				_log.debug("Caricoto con successo {}", rootsVerifier.getTlsDirPath());

				// Set key store 2
				_log.debug("Carico {}", rootsVerifier.getTlsKeystorePath2());
				// Written from the same classpath resource, getTlsKeystore, as the first keystore.
				FileOutputStream keystore2Output = new FileOutputStream(fileTlsKeystore2);
				InputStream keystore2Input = FirmaApplication.class
						.getResourceAsStream(rootsVerifier.getCnipaNameDir() + rootsVerifier.getTlsKeystore());
				byte[] keystore2Buffer = new byte[1024];
				while ((len = keystore2Input.read(keystore2Buffer)) > 0) {
					keystore2Output.write(keystore2Buffer, 0, len);
				}
				keystore2Output.close();
				keystore2Input.close();
				_log.debug("Caricoto con successo {}", rootsVerifier.getTlsDirPath());
			} catch (Exception e) {
				errore = properties.getProperty("errore.caricamento.certificati");
				_log.error(errore, e);
			}
		}
		return errore;
	}

	/**
	 * On Linux nothing is applied, and on Mac only the system look and feel is set. Elsewhere the
	 * style is requested from the service and is used only when the response code is 0.
	 */
	private static void setStyleAndLogo() {
		String logo = null;
		if (!Utility.isLinux()) {
			if (Utility.isMac()) {
				try {

					UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// set stile
				Risposta<Stile> risposta = service.getStile();
				switch (risposta.getRisposta()) {
				case 0:
					Stile stile = risposta.getObj();
					for (String string : stile.getListNumrodlfProperty()) {
						// Each entry is read as key=value, for example "nimrodlf.x=y"; only keys
						// starting with "nimrodlf." are copied into the system properties, and
						// this happens before the look and feel is installed.
						String[] property = StringUtils.split(string, "=");
						if (StringUtils.startsWith(property[0], "nimrodlf.")) {
							System.getProperties().put(property[0], property[1]);
						}
					}
					logo = stile.getLogo();
					if (logo != null) {
						// The logo arrives as Base64 text and is placed above the centre panel.
						byte[] image = DatatypeConverter.parseBase64Binary(logo);
						frame.getContentPane().add(new LogoPanel(image), BorderLayout.PAGE_START);
					}
					try {

						UIManager.setLookAndFeel("com.nilo.plaf.nimrod.NimRODLookAndFeel");

					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			}
		}
	}

	public static FirmaService getService() {
		return service;
	}

	public static Properties getPropertiesApplication() {
		return properties;
	}

	/**
	 * While signing, this shows a warning whose text is fetched again from the server
	 * configuration. Otherwise result 0 (YES_OPTION) disposes the frame and ends the JVM.
	 */
	public static void closeFrame() {
		if (statoFirma) {
			JOptionPane.showMessageDialog(frame,
					getService().getConfiguration().get(KeyConfiguration.MESSAGGIO_FIRMA_IN_CORSO.toString()),
					"Attenzione", JOptionPane.WARNING_MESSAGE);
		} else {
			int result = JOptionPane.showConfirmDialog(frame, " Si desidera chiudere l'applicazione per la firma",
					"Firma", JOptionPane.YES_NO_OPTION);
			if (result == 0) {
				frame.dispose();
				System.exit(0);
			}
		}
	}

	public static JFrame getFrame() {
		return frame;
	}

	public static void setStatoFirma(boolean statoFirma) {
		FirmaApplication.statoFirma = statoFirma;
	}

	/**
	 * A fixed 320x100 window at position 100,100 for the login step; setNormalSize uses 900x600
	 * and allows resizing.
	 */
	public static void setLoginSize() {
		frame.setBounds(100, 100, 320, 100);
		frame.setResizable(false);
	}

	public static void setNormalSize() {
		frame.setBounds(100, 100, 900, 600);
		frame.setResizable(true);
	}

	/**
	 * The list built by the last aggiornaListaConnessioni call, or null before the first call.
	 */
	public static List<UrlServizio> getListUrlService() {
		return listUrlService;
	}
}
