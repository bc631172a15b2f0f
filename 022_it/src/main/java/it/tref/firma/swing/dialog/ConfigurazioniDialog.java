/*
 * Modal settings dialog with three tabs: the first picks a PKCS#11 library and detects readers,
 * tokens and their certificates; the second loads the CA roots and downloads a CRL for a chosen
 * CA; the third holds CRL checking, proxy, debug and the list of URL services. The constructor
 * builds the widgets, fills them from the Configuration and RootsVerifier singletons, then wires
 * the tree listeners, in that order. Save, or a confirmed Close, copies the form back into both
 * singletons, persists them, and re-sends the current service to FirmaApplication when the proxy
 * settings changed. URL-service events from the embedded button panel are dispatched by code to
 * handlers that rewrite the stored service list, keeping only non-preset entries.
 */
package it.tref.firma.swing.dialog;

import it.tref.firma.PcscDriver;
import it.tref.firma.config.Configuration;
import it.tref.firma.data.CertInfo;
import it.tref.firma.data.UrlServizio;
import it.tref.firma.model.PcscDriverModel;
import it.tref.firma.swing.FirmaApplication;
import it.tref.firma.swing.panel.urlservice.UrlServiceButtonPanel;
import it.tref.firma.swing.swingWorker.SwingWorkerLetturaCertificato;
import it.tref.firma.util.ImageUtils;
import it.trento.comune.j4sign.pcsc.CardInReaderInfo;
import it.trento.comune.j4sign.pcsc.CardInfo;
import it.trento.comune.j4sign.pkcs11.PKCS11SignerWrapper;
import it.trento.comune.j4sign.verification.CertificationAuthorities;
import it.trento.comune.j4sign.verification.RootsVerifier;
import it.trento.comune.j4sign.verification.X509CertRL;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * 
 * Finestra di impostazioni
 * 
 * 
 */
public class ConfigurazioniDialog extends JDialog {

	/**
	 * Fixed serialization id, needed because JDialog is Serializable.
	 */
	private static final long serialVersionUID = -3819434776941829537L;

	private final static Logger _log = LoggerFactory
			.getLogger(ConfigurazioniDialog.class);

	/**
	 * Configuration singleton, set in initComponentsValues; it holds the reader, library, debug
	 * flag, CRL flag and URL services that this dialog reads and saves.
	 */
	private Configuration appletConfiguration;

	/**
	 * RootsVerifier singleton; it supplies the proxy properties shown on the Preferences tab and
	 * the CA roots loaded by createCaNodes.
	 */
	private RootsVerifier rootsVerifier;

	/**
	 * Stays null until CA roots load without error. The CA tree only gets CertInfo nodes after
	 * such a load, and only a selected CertInfo node enables Download CRL.
	 */
	private X509CertRL currentX509Crl;

	/**
	 * Result of the last initQualifiedCARoot call, null when loading failed; the details handler
	 * checks it before opening a certificate dialog.
	 */
	private CertificationAuthorities caRoots;

	private JButton jButtonCaDetails;
	private JButton jButtonCancel;
	private JButton jButtonDownloadCrl;
	private JButton jButtonLoadCA;
	private JButton jButtonLoadToken;
	private JButton jButtonPkcsBrowse;
	private JButton jButtonSave;
	private JButton impostaLettoreJButton;
	private JCheckBox jCheckBoxCheckCrl;
	private JCheckBox jCheckBoxDebug;
	private JCheckBox jCheckBoxProxyAuth;
	private JCheckBox jCheckBoxUseProxy;
	private JComboBox<PcscDriver> jComboBoxPkcs;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel5;
	private JLabel jLabel6;
	private JLabel jLabel7;
	private JLabel jLabel8;
	private JPanel jPanel1;
	private JPanel jPanelCrl;
	private JPanel jPanelPreferences;
	private JPanel jPanelToken;
	private JScrollPane jScrollPane1;
	private JScrollPane jScrollPane2;
	private JTabbedPane jTabbedPaneMain;
	private JTextField jTextFieldPkcsLib;
	private JTextField jTextFieldProxyHost;
	private JTextField jTextFieldProxyPassword;
	private JTextField jTextFieldProxyPort;
	private JTextField jTextFieldProxyUsername;

	/**
	 * Read-only display of the configured reader, refreshed when the user makes a reader node the
	 * default.
	 */
	private JTextField lettoreDigitaleJTextField;

	private JTree jTreeCa;
	private JTree jTreeToken;

	/**
	 * Panel that raises URL-service events to listenerUrlPanel; it is repainted after each event
	 * is handled.
	 */
	private UrlServiceButtonPanel panelSetUrlServices;

	/**
	 * Crea la finestra delle configurazioni
	 */
	public ConfigurazioniDialog() {

		// The main frame is the owner, so the dialog stays tied to it; modality is set later in
		// initComponents.
		super(FirmaApplication.getFrame());

		setResizable(false);
		// The window close button is ignored, so the dialog is hidden only by Save, Close or a
		// confirmed service change in cambiaServizio.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		// Widgets must exist before values are loaded into them, and the tree listeners are
		// attached only after the final tree models are in place.
		initComponents();
		initComponentsValues();
		initCustomListener();
		setIconImage(ImageUtils.getImpostazioniImage());
		// Places the dialog at the top-left corner of the main frame.
		setLocation(FirmaApplication.getFrame().getLocation());

	}

	/**
	 * Loads both singletons and copies their settings into the widgets, replacing the placeholder
	 * values set up by initComponents.
	 */
	private void initComponentsValues() {

		appletConfiguration = Configuration.getInstance();
		rootsVerifier = RootsVerifier.getInstance();

		// Replaces the placeholder string model from initComponents with the real driver list;
		// setModel fires no ActionEvent, so the library path loaded below is kept.
		jComboBoxPkcs.setModel(new PcscDriverModel());

		// Shows the reader saved in the configuration.
		lettoreDigitaleJTextField.setText(appletConfiguration.getReader());

		jTextFieldPkcsLib.setText(appletConfiguration.getLib());

		// Placeholder root shown until "Rileva token" rebuilds the tree with createTokenNodes.
		DefaultMutableTreeNode tokenRootNode = new DefaultMutableTreeNode(
				"Ricerca non avviata");
		jTreeToken.setModel(new DefaultTreeModel(tokenRootNode));
		jTreeToken.setEditable(false);

		// Placeholder root shown until "Carica CA" rebuilds the tree with createCaNodes.
		DefaultMutableTreeNode caRootNode = new DefaultMutableTreeNode(
				"Caricamento non effettuato");
		jTreeCa.setModel(new DefaultTreeModel(caRootNode));
		jTreeCa.setEditable(false);

		// caso dei filtri di rete per il CRL Verification

		Properties conf = rootsVerifier.getProperties();
		// Boolean.valueOf returns false for a missing or non-"true" value, so an absent useProxy
		// property means no proxy.
		boolean useProxy = Boolean.valueOf(conf.getProperty("useProxy"));
		jCheckBoxUseProxy.setSelected(useProxy);
		if (useProxy) {
			jTextFieldProxyHost.setText(conf.getProperty("host"));
			jTextFieldProxyPort.setText(conf.getProperty("port"));
			String user = conf.getProperty("user");
			String password = conf.getProperty("password");
			// Authentication counts as on only when both values are non-blank; a user with an
			// empty password leaves the box unchecked and both fields cleared.
			boolean autenticazioneProxy = StringUtils.isNotBlank(user)
					&& StringUtils.isNotBlank(password);
			jCheckBoxProxyAuth.setSelected(autenticazioneProxy);
			if (autenticazioneProxy) {
				jTextFieldProxyUsername.setText(user);
				jTextFieldProxyPassword.setText(password);
			} else {
				// Cleared here directly, because setSelected(false) on a box that is already
				// unchecked raises no change event, so jCheckBoxProxyAuthStateChanged would not
				// run.
				jTextFieldProxyUsername.setText("");
				jTextFieldProxyPassword.setText("");
				jTextFieldProxyUsername.setEnabled(false);
				jTextFieldProxyPassword.setEnabled(false);
			}
		} else {
			// Same reset as the unchecked branch of jCheckBoxUseProxyActionPerformed; setSelected
			// raises no ActionEvent, so that handler is not triggered here.
			jTextFieldProxyHost.setText("");
			jTextFieldProxyPort.setText("");
			jCheckBoxProxyAuth.setSelected(false);
			jTextFieldProxyUsername.setText("");
			jTextFieldProxyPassword.setText("");
			jTextFieldProxyHost.setEnabled(false);
			jTextFieldProxyPort.setEnabled(false);
			jCheckBoxProxyAuth.setEnabled(false);
			jTextFieldProxyUsername.setEnabled(false);
			jTextFieldProxyPassword.setEnabled(false);
		}
		// logging / debug
		jCheckBoxCheckCrl.setSelected(appletConfiguration.getCRLupdate());
		jCheckBoxDebug.setSelected(appletConfiguration.getDebug());

	}

	/**
	 * Sets single selection on both trees and attaches the selection and double-click listeners
	 * that drive the buttons and detail dialogs.
	 */
	private void initCustomListener() {

		// Dichiaro che l'utente puo' selezionare solo un nodo alla volta dei
		// JTree.

		jTreeToken.getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);
		// With single selection, getLastSelectedPathComponent is the one selected node that every
		// handler below acts on.
		jTreeCa.getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);

		// Listeners per il TokenTree

		jTreeToken.addTreeSelectionListener(new TreeSelectionListener() {

			// Only reader nodes, which createTokenNodes places directly under the root, can be
			// made the default reader; the root and certificate nodes disable the button.
			public void valueChanged(TreeSelectionEvent e) {

				DefaultMutableTreeNode node = (DefaultMutableTreeNode) jTreeToken
						.getLastSelectedPathComponent();

				impostaLettoreJButton
						.setEnabled(node != null
								&& node.getUserObject() instanceof CardInReaderInfo);

			}
		});

		jTreeToken.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				// A double click opens reader details or certificate details. The placeholder
				// CertInfo nodes for empty or missing cards also open certificate details; the
				// string root is ignored.
				if (e.getClickCount() == 2) {
					DefaultMutableTreeNode node = (DefaultMutableTreeNode) jTreeToken
							.getLastSelectedPathComponent();
					if (node != null
							&& node.getUserObject() instanceof CardInReaderInfo) {
						InformazioniLettoreDialog cardDetailDialog = new InformazioniLettoreDialog(
								ConfigurazioniDialog.this,
								(CardInReaderInfo) node.getUserObject());
						cardDetailDialog.setVisible(true);
					} else if (node != null
							&& node.getUserObject() instanceof CertInfo) {
						DettagliCertificatoDialog certDetailDialog = new DettagliCertificatoDialog(
								ConfigurazioniDialog.this,
								(CertInfo) node.getUserObject());
						certDetailDialog.setVisible(true);
					}
				}
			}
		});

		// Listeners per il CATree
		jTreeCa.addTreeSelectionListener(new TreeSelectionListener() {

			// The root and the CA group node hold strings, so selecting them disables both CA
			// buttons; only certificate leaves enable them.
			public void valueChanged(TreeSelectionEvent e) {

				DefaultMutableTreeNode node = (DefaultMutableTreeNode) jTreeCa
						.getLastSelectedPathComponent();

				jButtonDownloadCrl.setEnabled(node != null
						&& node.getUserObject() instanceof CertInfo);
				jButtonCaDetails.setEnabled(node != null
						&& node.getUserObject() instanceof CertInfo);

			}

		});

	}

	/**
	 * Copies the chosen driver's library path into the editable field; the user may still change
	 * it by hand or through Sfoglia.
	 */
	private void jComboBoxPkcsActionPerformed(ActionEvent evt) {

		jTextFieldPkcsLib.setText(((PcscDriver) jComboBoxPkcs.getSelectedItem()).getLib());

	}

	private void jButtonPkcsBrowseActionPerformed(ActionEvent evt) {

		// Sfoglia
		JFileChooser jfc = new JFileChooser(new File("c:/windows/system32/"));
		jfc.setFileFilter(new FileFilter() {

			@Override
			public String getDescription() {
				return "Libreria pscs";
			}

			@Override
			public boolean accept(File f) {
				// A case-sensitive suffix test, so "x.DLL" does not match while "x.dll" and "x.so"
				// do.
				return (f.getName().endsWith(".dll") || f.getName().endsWith(
						".so"));
			}
		});

		// The field changes only when the user confirms; cancelling keeps the previous path.
		if (jfc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			jTextFieldPkcsLib.setText(jfc.getSelectedFile().getAbsolutePath());
		}
	}

	/**
	 * Detects tokens through the library path in the text field and rebuilds the token tree from
	 * what the worker found; an empty path does nothing.
	 */
	private void jButtonLoadTokenActionPerformed(ActionEvent evt) {

		if (jTextFieldPkcsLib.getText().length() > 0) {
			LeggiCertificatiDialog rcDialog = new LeggiCertificatiDialog();
			// Passes the current library path to the wrapper singleton before the worker starts;
			// the returned signer is not kept here.
			PKCS11SignerWrapper.getInstance().getPkcs11Signer(
					jTextFieldPkcsLib.getText());
			// The false flag and the configured CRL setting are handed to the worker together with
			// the progress dialog it reports to.
			SwingWorkerLetturaCertificato letturaCertificato = new SwingWorkerLetturaCertificato(
					rcDialog, false, appletConfiguration.getCRLupdate());
			// execute starts the worker in the background; the tree is rebuilt from getSlotInfos
			// only once setVisible returns.
			letturaCertificato.execute();
			rcDialog.setVisible(true);
			createTokenNodes(letturaCertificato.getSlotInfos());
		}

	}

	/**
	 * Reloads the roots and rebuilds the CA tree each time, which also replaces caRoots and
	 * currentX509Crl.
	 */
	private void jButtonLoadCAActionPerformed(ActionEvent evt) {

		createCaNodes();

	}

	private void jButtonDownloadCrlActionPerformed(ActionEvent evt) {

		// Reads the single selected node of the CA tree.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) jTreeCa
				.getLastSelectedPathComponent();

		// Guard for a call with no selection, even though the button is normally disabled then.
		if (node == null) {
			JOptionPane.showMessageDialog(this,
					"Selezionare un certificato CA", "Attenzione",
					JOptionPane.WARNING_MESSAGE);
			return;
		}

		if (node.getUserObject() instanceof CertInfo) {
			CertInfo ci = (CertInfo) node.getUserObject();
			try {
				// Updates the CRL for the selected CA at the current time; an exception is only
				// logged, and the result is reported through getCRLerror below.
				currentX509Crl.update(ci.getCertificate(), new Date(), true);
			} catch (Exception e) {
				_log.error("Errore: ", e);
			}

			// A non-empty error text means the update failed; 0 and 1 are the JOptionPane error
			// and information message types.
			if (currentX509Crl.getCRLerror().length() > 0) {
				JOptionPane.showMessageDialog(this,
						"Errore nella verifica CRL.\n"
								+ currentX509Crl.getCRLerror(),
						"Download CRL", 0);
				// Clears the stored error so the next download does not show this message again.
				currentX509Crl.resetCRLerror();
			} else {
				JOptionPane.showMessageDialog(this, "CRL scaricata",
						"Download CRL", 1);
			}
		}

	}

	/**
	 * Opens a certificate dialog for the selected CA, checked against the loaded roots and the
	 * configured CRL setting.
	 */
	private void jButtonCaDetailsActionPerformed(ActionEvent evt) {

		DefaultMutableTreeNode node = (DefaultMutableTreeNode) jTreeCa
				.getLastSelectedPathComponent();

		// Nothing happens when the last root load failed, because caRoots is null.
		if (node.getUserObject() instanceof CertInfo && caRoots != null) {
			CertInfo ci = (CertInfo) node.getUserObject();
			CertificateDialog certDialog = new CertificateDialog(this,
					ci.getCertificate(), caRoots,
					appletConfiguration.getCRLupdate());
			certDialog.setVisible(true);
		}

	}

	/**
	 * Keeps the proxy fields in step with the "use proxy" box.
	 */
	private void jCheckBoxUseProxyActionPerformed(ActionEvent evt) {

		// Checking enables only host, port and the auth box; username and password stay disabled
		// until authentication is also checked.
		if (jCheckBoxUseProxy.isSelected()) {
			jTextFieldProxyHost.setEnabled(true);
			jTextFieldProxyPort.setEnabled(true);
			jCheckBoxProxyAuth.setEnabled(true);
		} else {
			// Unchecking wipes every proxy value, so saving afterwards stores an empty proxy
			// setup.
			jTextFieldProxyHost.setText("");
			jTextFieldProxyPort.setText("");
			jCheckBoxProxyAuth.setSelected(false);
			jTextFieldProxyUsername.setText("");
			jTextFieldProxyPassword.setText("");
			jTextFieldProxyHost.setEnabled(false);
			jTextFieldProxyPort.setEnabled(false);
			jCheckBoxProxyAuth.setEnabled(false);
			jTextFieldProxyUsername.setEnabled(false);
			jTextFieldProxyPassword.setEnabled(false);
		}

	}

	/**
	 * ChangeEvents also come from rollover and pressing, so this runs often; it only reads
	 * isSelected, so repeated runs give the same result.
	 */
	private void jCheckBoxProxyAuthStateChanged(ChangeEvent e) {

		if (jCheckBoxProxyAuth.isSelected()) {
			jTextFieldProxyUsername.setEnabled(true);
			jTextFieldProxyPassword.setEnabled(true);
		} else {
			// Unchecking authentication erases the credentials, so they are not saved with an
			// unchecked box.
			jTextFieldProxyUsername.setText("");
			jTextFieldProxyPassword.setText("");
			jTextFieldProxyUsername.setEnabled(false);
			jTextFieldProxyPassword.setEnabled(false);
		}

	}

	/**
	 * Saves, then hides the dialog without disposing it.
	 */
	private void jButtonSaveActionPerformed(ActionEvent evt) {

		saveConfiguration();
		setVisible(false);

	}

	private void jButtonCancelActionPerformed(ActionEvent evt) {

		// Option type 0 is YES_NO_OPTION; answering no only closes the dialog and leaves form
		// edits unsaved.
		if (JOptionPane.showConfirmDialog(this,
				"Salvare le modifiche apportate alla configurazione?",
				"FreeSigner", 0) == JOptionPane.YES_OPTION) {
			saveConfiguration();
		}
		setVisible(false);

	}

	/**
	 * Makes the selected reader node the configured reader and shows it in the read-only field.
	 */
	protected void jButtonSetReaderActionPerformed(ActionEvent evt) {

		DefaultMutableTreeNode node = (DefaultMutableTreeNode) jTreeToken
				.getLastSelectedPathComponent();

		if (node.getUserObject() instanceof CardInReaderInfo) {
			CardInReaderInfo ciri = (CardInReaderInfo) node.getUserObject();
			// Only the in-memory configuration changes here; no save() is called in this method.
			appletConfiguration.setReader(ciri.getReader());
			lettoreDigitaleJTextField.setText(appletConfiguration.getReader());
		}

	}

	/**
	 * Writes the form back into both singletons; each save is in its own try block, so a failure
	 * while saving Configuration does not stop the proxy settings from being saved.
	 */
	private void saveConfiguration() {

		try {
			_log.debug("Inizio salvataggio delle configutrazi relative a Configuration");
			appletConfiguration.setLib(jTextFieldPkcsLib.getText());
			appletConfiguration.setDebug(jCheckBoxDebug.isSelected());
			appletConfiguration.setCRLupdate(jCheckBoxCheckCrl.isSelected());
			appletConfiguration.save();
			_log.debug("Completato salvataggio delle configutrazi relative a Configuration");

		} catch (Exception e) {
			_log.error(
					"Errore durante il salvataggio delle configutrazi relative a Configuration: ",
					e);
		}

		// Taken before the proxy setters below run; its result decides whether the current service
		// is sent to FirmaApplication again.
		boolean variazioneSistema = rootsVerifier.impostazioniVariate(
				jCheckBoxUseProxy.isSelected(), jTextFieldProxyUsername.getText(),
				jTextFieldProxyPassword.getText(), jTextFieldProxyHost.getText(),
				jTextFieldProxyPort.getText());

		try {
			_log.debug("Inizio salvataggio delle configutrazi relative a RootsVerifier");
			rootsVerifier.setUseProxy(jCheckBoxUseProxy.isSelected());
			rootsVerifier.setUserProxy(jTextFieldProxyUsername.getText());
			rootsVerifier.setPasswordProxy(jTextFieldProxyPassword.getText());
			rootsVerifier.setHostProxy(jTextFieldProxyHost.getText());
			rootsVerifier.setPortProxy(jTextFieldProxyPort.getText());
			rootsVerifier.save();
			_log.debug("Completato salvataggio delle configutrazi relative a RootsVerifier");

		} catch (Exception e) {
			_log.error(
					"Errore durante il salvataggio delle configutrazi relative a RootsVerifier: ",
					e);
		}

		if (variazioneSistema) {

			// The stored service string is split on commas; the first two parts are passed as
			// strings, the third through Boolean.valueOf, plus a fixed true. StringUtils.split
			// skips empty parts, so the string needs three non-empty ones.
			String oldUrlServiceString = Configuration.getInstance()
					.getUrlService();
			String[] split = StringUtils.split(oldUrlServiceString, ",");
			UrlServizio oldUlrService = new UrlServizio(split[0], split[1],
					Boolean.valueOf(split[2]), true);

			// Hands a service rebuilt from the saved configuration back to the application after a
			// proxy change.
			FirmaApplication.setService(oldUlrService);

		}

	}

	/**
	 * Rebuilds the token tree from the worker's result: a "Token" root, one node per reader, and
	 * under each reader either its certificates or a placeholder CertInfo.
	 */
	public void createTokenNodes(ArrayList<CardInReaderInfo> slotInfos) {
		List<CardInfo> ci = null;
		List certsOnToken;
		X509Certificate cert;
		Iterator<CardInReaderInfo> it1 = slotInfos.iterator();
		CardInReaderInfo cIr;
		DefaultMutableTreeNode tokenRootNode = new DefaultMutableTreeNode(
				"Token");
		DefaultTreeModel model = new DefaultTreeModel(tokenRootNode);

		while (it1.hasNext()) {
			cIr = it1.next();
			// Insert Token
			DefaultMutableTreeNode tokenNode = new DefaultMutableTreeNode(cIr);
			// Appending at getChildCount keeps readers in the order the iterator returns them.
			model.insertNodeInto(tokenNode, tokenRootNode,
					tokenRootNode.getChildCount());
			// Insert Cards in current Token
			ci = cIr.getCard();
			// A reader without card data gets the "Nessuna carta" placeholder; a card whose
			// certificate list is null gets no children at all.
			if (ci != null) {
				// Insert Certs in current Card
				certsOnToken = cIr.getCerts();
				if (certsOnToken != null) {
					// An empty list gets the "Smart card vuota" placeholder; the loop below then
					// adds nothing.
					if (certsOnToken.isEmpty()) {
						CertInfo crli = new CertInfo();
						crli.setName("Smart card vuota");
						DefaultMutableTreeNode certNode = new DefaultMutableTreeNode(
								crli);
						model.insertNodeInto(certNode, tokenNode,
								tokenNode.getChildCount());
					}
					Iterator certIt = certsOnToken.iterator();
					while (certIt.hasNext()) {
						// Elements of the raw list are cast, so each one must be an
						// X509Certificate.
						cert = (X509Certificate) certIt.next();
						CertInfo crli = new CertInfo(cert);
						DefaultMutableTreeNode certNode = new DefaultMutableTreeNode(
								crli);
						model.insertNodeInto(certNode, tokenNode,
								tokenNode.getChildCount());
					}
				}
			} else {

				CertInfo crli = new CertInfo();
				crli.setName("Nessuna carta");
				DefaultMutableTreeNode certNode = new DefaultMutableTreeNode(
						crli);
				model.insertNodeInto(certNode, tokenNode,
						tokenNode.getChildCount());

			}

		}
		// The model is installed before expanding, because expandAll works on the tree's visible
		// rows.
		jTreeToken.setModel(model);
		expandAll(jTreeToken);
		// No reader found leaves the root without children, so its label is changed to say no
		// token was found.
		if (tokenRootNode.isLeaf()) {
			tokenRootNode.setUserObject("Nessun Token rilevato");
		}

	}

	/**
	 * Loads the CA roots and builds a fresh tree: the "Certificati" root, a single CA group node,
	 * and one leaf per CA certificate under that group.
	 */
	private void createCaNodes() {
		DefaultMutableTreeNode caNode;

		// A failed load returns null; the tree then shows only the root and the empty group node.
		caRoots = initQualifiedCARoot();
		// The following statement creates the root Node of a JTree
		DefaultMutableTreeNode caRootNode = new DefaultMutableTreeNode(
				"Certificati");

		DefaultTreeModel model = new DefaultTreeModel(caRootNode);

		// The following statement creates a child Node for CA

		caNode = new DefaultMutableTreeNode("CA firma digitale [CNIPA]");
		// This must be the root's first child, because createCANodes attaches every certificate to
		// child 0.
		caRootNode.add(caNode);

		// The nodes are added to the tree before setModel below, so no model events are needed.
		createCANodes(caRootNode, caRoots);
		jTreeCa.setModel(model);
		expandAll(jTreeCa);

	}

	// Aggiunge un nodo per ogni certificato CA sotto il primo figlio della radice
	private void createCANodes(DefaultMutableTreeNode root,
			CertificationAuthorities ca) {

		DefaultMutableTreeNode child;
		DefaultMutableTreeNode father;
		X509Certificate cert;

		// Null roots, from a failed load, add no nodes.
		if (ca != null) {
			// Each CA certificate becomes one CertInfo leaf, in the collection's iteration order.
			Collection<X509Certificate> s = ca.getCA();
			Iterator<X509Certificate> it1 = s.iterator();

			while (it1.hasNext()) {
				cert = (X509Certificate) it1.next();

				child = new DefaultMutableTreeNode(new CertInfo(cert));
				father = new DefaultMutableTreeNode();
				// Always the first child of the root, the group node created by createCaNodes.
				father = (DefaultMutableTreeNode) root.getChildAt(0);
				father.add(child);
			}

		}

	}

	/**
	 * getRowCount is read again on every pass, so rows shown by expanding a node are expanded in
	 * turn; for example, expanding root row 0 reveals readers at rows 1 and 2, and the loop goes
	 * on into them until the whole tree is open.
	 */
	private void expandAll(JTree jTree) {

		for (int i = 0; i < jTree.getRowCount(); i++) {
			jTree.expandRow(i);
		}

	}

	/**
	 * Returns the roots after also preparing a new CRL helper for them; any exception from either
	 * step gives an error dialog and null, and currentX509Crl then keeps its earlier value.
	 */
	private CertificationAuthorities initQualifiedCARoot() {
		CertificationAuthorities roots;
		try {
			// getRoots runs first, so initCRL is reached only with roots that loaded.
			roots = rootsVerifier.getRoots();
			initCRL(roots);
		} catch (Exception ex) {
			_log.error("Errore: ", "CA CNIPA initialization failed");
			_log.error("Errore: ", ex);
			JOptionPane
					.showMessageDialog(
							this,
							"Controllare che il pacchetto delle CA sia aggiornato, ed eventualmente scaricarlo dal sito del CNIPA.",
							"ATTENZIONE! Inizializzazione delle CA fallita!",
							JOptionPane.ERROR_MESSAGE);
			return null;
		}
		return roots;
	}

	private void initCRL(CertificationAuthorities ca) {
		// Replaces the CRL helper each time the roots are loaded; the second argument is passed as
		// null.
		this.currentX509Crl = new X509CertRL(ca, null);
	}

	// Concatena i servizi separandoli con una virgola
	private String listUrlServiceToString(List<UrlServizio> listUrlService) {
		// Each entry is followed by a comma, including the last; two services A and B give "A,B,",
		// and an empty list gives "".
		StringBuilder sb = new StringBuilder();
		for (UrlServizio urlServizio : listUrlService) {
			sb.append(urlServizio.toString());
			sb.append(",");
		}
		return sb.toString();
	}

	/**
	 * Builds every widget, its text and listeners, and the GroupLayouts of the three tabs and the
	 * button row, then sizes the dialog with pack.
	 */
	private void initComponents() {

		jTabbedPaneMain = new JTabbedPane();
		jPanelToken = new JPanel();
		jPanel1 = new JPanel();
		jLabel1 = new JLabel();
		jScrollPane1 = new JScrollPane();
		jTreeToken = new JTree();
		jLabel2 = new JLabel();
		jComboBoxPkcs = new JComboBox<PcscDriver>();
		jTextFieldPkcsLib = new JTextField();
		jButtonPkcsBrowse = new JButton();
		jButtonLoadToken = new JButton();
		jLabel3 = new JLabel();
		lettoreDigitaleJTextField = new JTextField();
		impostaLettoreJButton = new JButton();

		jPanelCrl = new JPanel();
		jButtonLoadCA = new JButton();
		jButtonDownloadCrl = new JButton();
		jScrollPane2 = new JScrollPane();
		jTreeCa = new JTree();
		jButtonCaDetails = new JButton();

		jPanelPreferences = new JPanel();
		jCheckBoxCheckCrl = new JCheckBox();
		jCheckBoxUseProxy = new JCheckBox();
		jLabel5 = new JLabel();
		jTextFieldProxyHost = new JTextField();
		jLabel6 = new JLabel();
		jTextFieldProxyPort = new JTextField();
		jCheckBoxProxyAuth = new JCheckBox();

		// Registered on the auth box so that username and password follow its state.
		jCheckBoxProxyAuth.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				jCheckBoxProxyAuthStateChanged(e);
			}
		});
		jLabel7 = new JLabel();
		jLabel8 = new JLabel();
		jTextFieldProxyUsername = new JTextField();
		jTextFieldProxyPassword = new JTextField();
		jCheckBoxDebug = new JCheckBox();
		jButtonSave = new JButton();
		jButtonCancel = new JButton();

		setTitle("Configurazioni");
		// With a modal dialog, the caller's setVisible(true) blocks until the dialog is hidden.
		setModal(true);

		jPanel1.setBorder(new SoftBevelBorder(BevelBorder.RAISED));

		jLabel1.setText("Token SmartCard");

		jTreeToken.setToolTipText("Doppio click su un elemento per aprire i dettagli");
		jScrollPane1.setViewportView(jTreeToken);

		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(jPanel1Layout
				.createParallelGroup(Alignment.LEADING).addGroup(
						jPanel1Layout
								.createSequentialGroup().addContainerGap()
								.addGroup(
										jPanel1Layout
												.createParallelGroup(
														Alignment.LEADING)
												.addGroup(
														jPanel1Layout
																.createSequentialGroup()
																.addComponent(
																		jLabel1)
																.addGap(0,
																		149,
																		Short.MAX_VALUE))
												.addComponent(jScrollPane1))
								.addContainerGap()));
		jPanel1Layout.setVerticalGroup(jPanel1Layout
				.createParallelGroup(Alignment.LEADING).addGroup(
						jPanel1Layout
								.createSequentialGroup().addContainerGap()
								.addComponent(jLabel1)
								.addPreferredGap(ComponentPlacement.RELATED)
								.addComponent(jScrollPane1,
										GroupLayout.PREFERRED_SIZE, 0,
										Short.MAX_VALUE).addContainerGap()));

		jLabel2.setText("Selezionare la libreria PKCS11 o impostarla manualmente");

		// Placeholder items only; initComponentsValues installs the PcscDriverModel before the
		// dialog is shown.
		jComboBoxPkcs.setModel(new DefaultComboBoxModel(new String[] {
				"Item 1", "Item 2", "Item 3", "Item 4" }));
		jComboBoxPkcs.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jComboBoxPkcsActionPerformed(evt);
			}
		});

		jButtonPkcsBrowse.setText("Sfoglia");
		jButtonPkcsBrowse.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonPkcsBrowseActionPerformed(evt);
			}
		});

		jButtonLoadToken.setText("Rileva token >>");
		jButtonLoadToken.setToolTipText("Accede al lettore e ricerca i token crittografici");
		jButtonLoadToken.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonLoadTokenActionPerformed(evt);
			}
		});

		jLabel3.setText("Lettore attualmente configurato:");

		lettoreDigitaleJTextField.setEditable(false);
		lettoreDigitaleJTextField.setFont(new Font("Tahoma", 1, 11));
		lettoreDigitaleJTextField.setHorizontalAlignment(SwingConstants.CENTER);

		impostaLettoreJButton
				.setText("Imposta il lettore selezionato come predefinito <<");
		// Disabled until a reader node is selected in the token tree.
		impostaLettoreJButton.setEnabled(false);

		impostaLettoreJButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonSetReaderActionPerformed(evt);
			}
		});

		GroupLayout jPanelTokenLayout = new GroupLayout(jPanelToken);
		jPanelTokenLayout
				.setHorizontalGroup(jPanelTokenLayout
						.createParallelGroup(Alignment.TRAILING)
						.addGroup(
								jPanelTokenLayout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												jPanelTokenLayout
														.createParallelGroup(
																Alignment.LEADING)
														.addComponent(
																jComboBoxPkcs,
																0, 321,
																Short.MAX_VALUE)
														.addGroup(
																jPanelTokenLayout
																		.createSequentialGroup()
																		.addComponent(
																				jTextFieldPkcsLib,
																				250,
																				250,
																				250)
																		.addPreferredGap(
																				ComponentPlacement.RELATED)
																		.addComponent(
																				jButtonPkcsBrowse))
														.addComponent(
																jButtonLoadToken,
																GroupLayout.DEFAULT_SIZE,
																321,
																Short.MAX_VALUE)
														.addComponent(
																lettoreDigitaleJTextField,
																321, 321, 321)
														.addComponent(jLabel2)
														.addComponent(jLabel3)
														.addGroup(
																jPanelTokenLayout
																		.createSequentialGroup()
																		.addGap(0,
																				48,
																				Short.MAX_VALUE)
																		.addComponent(
																				impostaLettoreJButton)))
										.addPreferredGap(
												ComponentPlacement.RELATED)
										.addComponent(jPanel1,
												GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE)
										.addContainerGap()));

		jPanelTokenLayout.setVerticalGroup(jPanelTokenLayout
				.createParallelGroup(Alignment.LEADING).addGroup(
						jPanelTokenLayout
								.createSequentialGroup().addContainerGap()
								.addGroup(
										jPanelTokenLayout
												.createParallelGroup(
														Alignment.LEADING)
												.addComponent(jPanel1,
														GroupLayout.DEFAULT_SIZE,
														253, Short.MAX_VALUE)
												.addGroup(
														jPanelTokenLayout
																.createSequentialGroup()
																.addComponent(
																		jLabel3)
																.addPreferredGap(
																		ComponentPlacement.RELATED)
																.addComponent(
																		lettoreDigitaleJTextField,
																		GroupLayout.PREFERRED_SIZE,
																		GroupLayout.DEFAULT_SIZE,
																		GroupLayout.PREFERRED_SIZE)
																.addPreferredGap(
																		ComponentPlacement.RELATED)
																.addComponent(
																		impostaLettoreJButton)
																.addGap(31)
																.addComponent(
																		jLabel2)
																.addPreferredGap(
																		ComponentPlacement.RELATED)
																.addComponent(
																		jComboBoxPkcs,
																		GroupLayout.PREFERRED_SIZE,
																		GroupLayout.DEFAULT_SIZE,
																		GroupLayout.PREFERRED_SIZE)
																.addPreferredGap(
																		ComponentPlacement.RELATED)
																.addGroup(
																		jPanelTokenLayout
																				.createParallelGroup(
																						Alignment.CENTER)
																				.addComponent(
																						jTextFieldPkcsLib,
																						GroupLayout.PREFERRED_SIZE,
																						GroupLayout.DEFAULT_SIZE,
																						GroupLayout.PREFERRED_SIZE)
																				.addComponent(
																						jButtonPkcsBrowse))
																.addPreferredGap(
																		ComponentPlacement.RELATED)
																.addComponent(
																		jButtonLoadToken)))
								.addContainerGap()));

		jPanelToken.setLayout(jPanelTokenLayout);

		jTabbedPaneMain.addTab("Configura lettore", jPanelToken);

		jButtonLoadCA.setFont(new Font("Tahoma", 1, 11));
		jButtonLoadCA.setText("Carica CA");
		jButtonLoadCA.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonLoadCAActionPerformed(evt);
			}
		});

		jButtonDownloadCrl.setText("Download CRL");
		// Disabled until a CA certificate node is selected.
		jButtonDownloadCrl.setEnabled(false);
		jButtonDownloadCrl.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonDownloadCrlActionPerformed(evt);
			}
		});

		jScrollPane2.setViewportView(jTreeCa);

		jButtonCaDetails.setText("Dettagli ...");
		// Disabled until a CA certificate node is selected.
		jButtonCaDetails.setEnabled(false);
		jButtonCaDetails.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonCaDetailsActionPerformed(evt);
			}
		});

		GroupLayout jPanelCrlLayout = new GroupLayout(jPanelCrl);
		jPanelCrl.setLayout(jPanelCrlLayout);
		jPanelCrlLayout
				.setHorizontalGroup(jPanelCrlLayout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								jPanelCrlLayout
										.createSequentialGroup()
										.addContainerGap()
										.addComponent(jScrollPane2,
												GroupLayout.DEFAULT_SIZE, 478,
												Short.MAX_VALUE)
										.addPreferredGap(
												ComponentPlacement.RELATED)
										.addGroup(
												jPanelCrlLayout
														.createParallelGroup(
																Alignment.LEADING,
																false)
														.addComponent(
																jButtonDownloadCrl,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.DEFAULT_SIZE,
																Short.MAX_VALUE)
														.addComponent(
																jButtonLoadCA,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.DEFAULT_SIZE,
																Short.MAX_VALUE)
														.addComponent(
																jButtonCaDetails,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.DEFAULT_SIZE,
																Short.MAX_VALUE))
										.addContainerGap()));

		jPanelCrlLayout
				.setVerticalGroup(jPanelCrlLayout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								jPanelCrlLayout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												jPanelCrlLayout
														.createParallelGroup(
																Alignment.LEADING)
														.addGroup(
																jPanelCrlLayout
																		.createSequentialGroup()
																		.addComponent(
																				jButtonDownloadCrl)
																		.addPreferredGap(
																				ComponentPlacement.RELATED)
																		.addComponent(
																				jButtonLoadCA)
																		.addPreferredGap(
																				ComponentPlacement.RELATED)
																		.addComponent(
																				jButtonCaDetails)
																		.addGap(0,
																				172,
																				Short.MAX_VALUE))
														.addComponent(
																jScrollPane2,
																GroupLayout.PREFERRED_SIZE,
																0,
																Short.MAX_VALUE))
										.addContainerGap()));

		jTabbedPaneMain.addTab("Elenco certificati", jPanelCrl);

		// Default only; initComponentsValues sets the saved value.
		jCheckBoxCheckCrl.setSelected(true);
		jCheckBoxCheckCrl.setText("Verifica sempre CRL");

		jCheckBoxUseProxy.setText("Utilizza server proxy");
		jCheckBoxUseProxy.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jCheckBoxUseProxyActionPerformed(evt);
			}
		});

		jLabel5.setText("Host:");

		jLabel6.setText(":");

		jTextFieldProxyPort.setHorizontalAlignment(SwingConstants.CENTER);

		jCheckBoxProxyAuth.setText("Autenticazione richiesta");

		jLabel7.setText("Username:");

		jLabel8.setText("Password:");

		// Default only; initComponentsValues sets the saved value.
		jCheckBoxDebug.setSelected(true);
		jCheckBoxDebug.setText("Modalità debug");

		// The returned list is not used here.
		FirmaApplication.getListUrlService();
		ActionListener listenerUrlPanel = new ActionListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void actionPerformed(ActionEvent evt) {

				// The panel passes a List as the event source: index 0 is the Integer code, index
				// 1 the UrlServizio, and index 2, read by the add and modify handlers, the
				// UrlServiceDialog to close.
				List<Object> eventList = (List<Object>) evt.getSource();

				int eventType = (Integer) eventList.get(0);
				UrlServizio urlService = (UrlServizio) eventList.get(1);

				// 9: scelta, 10: aggiunta, 11: modifica, 12: cancellazione
				switch (eventType) {
				case 9:
					cambiaServizio(urlService);
					break;
				case 10:
					aggiungiServizio(eventList, urlService);
					break;
				case 11:
					modificaServizio(eventList, urlService);
					break;
				case 12:
					cancellareServizio(urlService);
					break;
				default:
					break;
				}

				// Runs after every code, unknown ones included, so the application's connection
				// list and the panel are refreshed even when the user cancelled.
				FirmaApplication.aggiornaListaConnessioni(false);
				panelSetUrlServices.repaint();

			}
		};

		// The panel is created with the listener, so every service action goes through the switch
		// above.
		panelSetUrlServices = new UrlServiceButtonPanel(listenerUrlPanel);

		GroupLayout jPanelPreferencesLayout = new GroupLayout(
				jPanelPreferences);
		jPanelPreferencesLayout
				.setHorizontalGroup(jPanelPreferencesLayout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								jPanelPreferencesLayout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												jPanelPreferencesLayout
														.createParallelGroup(
																Alignment.LEADING)
														.addComponent(
																panelSetUrlServices,
																GroupLayout.PREFERRED_SIZE,
																585,
																Short.MAX_VALUE)
														.addComponent(
																jCheckBoxCheckCrl)
														.addComponent(
																jCheckBoxUseProxy)
														.addGroup(
																jPanelPreferencesLayout
																		.createSequentialGroup()
																		.addGap(21)
																		.addGroup(
																				jPanelPreferencesLayout
																						.createParallelGroup(
																								Alignment.LEADING)
																						.addComponent(
																								jCheckBoxProxyAuth)
																						.addGroup(
																								jPanelPreferencesLayout
																										.createSequentialGroup()
																										.addGroup(
																												jPanelPreferencesLayout
																														.createParallelGroup(
																																Alignment.LEADING)
																														.addGroup(
																																jPanelPreferencesLayout
																																		.createSequentialGroup()
																																		.addGap(21)
																																		.addGroup(
																																				jPanelPreferencesLayout
																																						.createParallelGroup(
																																								Alignment.LEADING)
																																						.addComponent(
																																								jLabel8)
																																						.addComponent(
																																								jLabel7))
																																		.addPreferredGap(
																																				ComponentPlacement.RELATED)
																																		.addGroup(
																																				jPanelPreferencesLayout
																																						.createParallelGroup(
																																								Alignment.LEADING)
																																						.addComponent(
																																								jTextFieldProxyPassword,
																																								137,
																																								137,
																																								137)
																																						.addComponent(
																																								jTextFieldProxyUsername,
																																								137,
																																								137,
																																								137)))
														.addGroup(
																jPanelPreferencesLayout
																		.createSequentialGroup()
																		.addComponent(
																				jLabel5)
																		.addPreferredGap(
																				ComponentPlacement.RELATED)
																		.addComponent(
																				jTextFieldProxyHost,
																				GroupLayout.PREFERRED_SIZE,
																				176,
																				GroupLayout.PREFERRED_SIZE)
														.addPreferredGap(
																ComponentPlacement.RELATED)
																		.addComponent(
																				jLabel6)))
														.addPreferredGap(
																ComponentPlacement.RELATED)
										.addComponent(
																jTextFieldProxyPort,
																GroupLayout.PREFERRED_SIZE,
																77,
																GroupLayout.PREFERRED_SIZE))))
														.addComponent(
																jCheckBoxDebug))
										.addContainerGap()));
		jPanelPreferencesLayout
				.setVerticalGroup(jPanelPreferencesLayout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								jPanelPreferencesLayout
										.createSequentialGroup()
										.addContainerGap()
										.addComponent(jCheckBoxCheckCrl)
										.addPreferredGap(
												ComponentPlacement.RELATED)
										.addComponent(jCheckBoxUseProxy)
										.addPreferredGap(
												ComponentPlacement.RELATED)
										.addGroup(
												jPanelPreferencesLayout
														.createParallelGroup(
																Alignment.BASELINE)
														.addComponent(jLabel5)
														.addComponent(
																jTextFieldProxyHost,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(jLabel6)
														.addComponent(
																jTextFieldProxyPort,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(
												ComponentPlacement.RELATED)
										.addComponent(jCheckBoxProxyAuth)
										.addPreferredGap(
												ComponentPlacement.RELATED)
										.addGroup(
												jPanelPreferencesLayout
														.createParallelGroup(
																Alignment.BASELINE)
														.addComponent(jLabel7)
														.addComponent(
																jTextFieldProxyUsername,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(
												ComponentPlacement.RELATED)
										.addGroup(
												jPanelPreferencesLayout
														.createParallelGroup(
																Alignment.BASELINE)
														.addComponent(jLabel8)
														.addComponent(
																jTextFieldProxyPassword,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(
												ComponentPlacement.UNRELATED)
										.addComponent(jCheckBoxDebug)
										.addPreferredGap(
												ComponentPlacement.RELATED)
										.addComponent(
												panelSetUrlServices,
												GroupLayout.DEFAULT_SIZE, 143,
												Short.MAX_VALUE)
										.addContainerGap()));

		jPanelPreferences.setLayout(jPanelPreferencesLayout);

		jTabbedPaneMain.addTab("Preferenze", jPanelPreferences);

		jButtonSave.setText("Salva");
		jButtonSave.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonSaveActionPerformed(evt);
			}
		});

		jButtonCancel.setText("Chiudi");
		jButtonCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonCancelActionPerformed(evt);
			}
		});

		GroupLayout layout = new GroupLayout(getContentPane());
		layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING)
				.addGroup(
						layout.createSequentialGroup()
								.addGroup(
										layout.createParallelGroup(
												Alignment.LEADING)
												.addGroup(
														layout.createSequentialGroup()
																.addGap(494)
																.addComponent(
																		jButtonSave)
																.addPreferredGap(
																		ComponentPlacement.RELATED)
																.addComponent(
																		jButtonCancel))
												.addGroup(
														layout.createSequentialGroup()
																.addContainerGap()
																.addComponent(
																		jTabbedPaneMain,
																		GroupLayout.PREFERRED_SIZE,
																		641,
																		GroupLayout.PREFERRED_SIZE)))
								.addContainerGap(GroupLayout.DEFAULT_SIZE,
										Short.MAX_VALUE)));

		layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING)
				.addGroup(
						layout.createSequentialGroup()
								.addContainerGap()
								.addComponent(jTabbedPaneMain,
										GroupLayout.PREFERRED_SIZE, 405,
										GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(ComponentPlacement.RELATED)
								.addGroup(
										layout.createParallelGroup(
												Alignment.BASELINE)
												.addComponent(jButtonSave)
												.addComponent(jButtonCancel))
								.addContainerGap()));

		getContentPane().setLayout(layout);

		// Sizes the dialog to the preferred sizes set in the layouts; the dialog is not resizable.
		pack();

	}

	/**
	 * Removes a user service from the stored list; the active service is skipped and presets are
	 * refused.
	 */
	private void cancellareServizio(UrlServizio urlService) {
		if (!urlService.isAttualmenteSelezionato()) {
			if (urlService.isPreimpostato()) {
				JOptionPane
						.showMessageDialog(
								FirmaApplication.getFrame(),
								"Non è possibile cancellare la connessione di uno dei valori preimpostati",
								"Attenzione", JOptionPane.ERROR_MESSAGE);
			} else {
				// Passing null as the parent centres the confirmation on the screen rather than on
				// this dialog.
				if (JOptionPane.showConfirmDialog(null,
						"Si è sicuri di voler cancellare il servizio?",
						"FreeSigner", 0) == JOptionPane.YES_OPTION) {

					List<UrlServizio> listUrlService = FirmaApplication
							.getListUrlService();
					List<UrlServizio> saveList = new ArrayList<UrlServizio>();

					for (UrlServizio urlServizioTmp : listUrlService) {

						// Presets are always dropped from the saved string, and every entry with
						// the same URL is removed; two user entries sharing one URL both
						// disappear.
						if (!urlServizioTmp.isPreimpostato() && !StringUtils.equals(urlService.getUrl(), urlServizioTmp.getUrl())) {
							saveList.add(urlServizioTmp);
						}
					}

					// The stored list is rewritten in full from the filtered entries and saved at
					// once.
					appletConfiguration.setListUrlService(listUrlServiceToString(saveList));
					appletConfiguration.save();
				}
			}
		}

	}

	/**
	 * Adds a user service after confirmation, provided its name and URL are both non-blank.
	 */
	private void aggiungiServizio(List<Object> eventList,
			UrlServizio urlService) {
		// With one argument, isNoneBlank gives the same result as isNotBlank.
		if (StringUtils.isNotBlank(urlService.getNomeServizio())
				&& StringUtils.isNoneBlank(urlService.getUrl())) {

			if (JOptionPane.showConfirmDialog(null,
					"Si è sicuri di voler aggiungere questo nuovo servizio?",
					"FreeSigner", 0) == JOptionPane.YES_OPTION) {

				List<UrlServizio> listUrlService = FirmaApplication
						.getListUrlService();
				List<UrlServizio> saveList = new ArrayList<UrlServizio>();
				boolean servizioNuovo = true;
				for (UrlServizio urlServizioTmp : listUrlService) {

					// Duplicates are matched by name against all entries, presets included, so
					// reusing a preset's name is rejected.
					if (!StringUtils.equals(urlService.getNomeServizio(),
							urlServizioTmp.getNomeServizio())) {
						if (!urlServizioTmp.isPreimpostato()) {
							saveList.add(urlServizioTmp);
						}
					} else {
						servizioNuovo = false;
					}
				}

				// Only a new name is saved; the entry dialog from index 2 is then closed, while a
				// rejected name leaves it open for correction.
				if (servizioNuovo == true) {
					saveList.add(urlService);
					appletConfiguration
							.setListUrlService(listUrlServiceToString(saveList));
					appletConfiguration.save();
					UrlServiceDialog urlServiceDialog = (UrlServiceDialog) eventList
							.get(2);
					urlServiceDialog.setVisible(false);
				} else {
					JOptionPane
							.showMessageDialog(
									FirmaApplication.getFrame(),
									"Non è possibile salvare questo servizio, è gia presente",
									"Attenzione", JOptionPane.ERROR_MESSAGE);
				}
			}
		} else {
			JOptionPane
					.showMessageDialog(
							FirmaApplication.getFrame(),
							"Dati non completi. \n Il nome del servizio e l'indirizzo sono dati obbligatori!",
							"Attenzione", JOptionPane.ERROR_MESSAGE);
		}

	}

	/**
	 * Makes the chosen service the current one; choosing the service already active does nothing.
	 */
	private void cambiaServizio(UrlServizio urlService) {
		if (!urlService.isAttualmenteSelezionato()) {
			if (JOptionPane.showConfirmDialog(null, "Cambiare il servizio?",
					"FreeSigner", 0) == JOptionPane.YES_OPTION) {

				// The selection is saved at once in the form that saveConfiguration later splits
				// on commas.
				appletConfiguration.setUrlService(urlService.toStringForSave());
				appletConfiguration.save();

				FirmaApplication.setService(urlService);

				// Hides the settings dialog without calling saveConfiguration, so other unsaved
				// edits in the form are not stored.
				setVisible(false);
			}
		}

	}

	/**
	 * Replaces the stored entry whose name matches with the edited service; presets are refused
	 * and the active service is ignored.
	 */
	private void modificaServizio(List<Object> eventList, UrlServizio urlService) {
		if (urlService.isPreimpostato()) {
			JOptionPane
					.showMessageDialog(
							FirmaApplication.getFrame(),
							"Non è possibile modificare la connessione di uno dei valori preimpostati",
							"Attenzione", JOptionPane.ERROR_MESSAGE);
		} else {
			if (!urlService.isAttualmenteSelezionato()) {
				if (JOptionPane
						.showConfirmDialog(
								null,
								"Si è sicuri di voler modificare questo nuovo servizio?",
								"FreeSigner", 0) == JOptionPane.YES_OPTION) {

					List<UrlServizio> listUrlService = FirmaApplication
							.getListUrlService();
					List<UrlServizio> saveList = new ArrayList<UrlServizio>();

					for (UrlServizio urlServizioTmp : listUrlService) {

						// Presets are left out of the saved list; a user entry with the same name
						// is swapped for the edited one, so when no name matches, no entry is
						// replaced or added.
						if (!urlServizioTmp.isPreimpostato()) {
							if (!StringUtils.equals(urlService.getNomeServizio(),
									urlServizioTmp.getNomeServizio())) {
								saveList.add(urlServizioTmp);
							} else {
								saveList.add(urlService);
							}
						}
					}

					// Saves the rebuilt list, then closes the entry dialog taken from index 2 of
					// the event list.
					appletConfiguration
							.setListUrlService(listUrlServiceToString(saveList));
					appletConfiguration.save();
					UrlServiceDialog urlServiceDialog = (UrlServiceDialog) eventList
							.get(2);
					urlServiceDialog.setVisible(false);
				}
			}
		}

	}
}
