/*
 * Shows a modal dialog that lists the signing certificates found on the cards in the given readers
 * and reports which one the user picked. The constructor receives subject principals and validity
 * results that line up by position. initComponentsValues matches each principal to a certificate
 * in the flat, slot-by-slot certificate sequence, keeps only those whose key usage byte has the
 * 0x40 bit set, and records each listed row's flat index in certsIndexes. Once the dialog is
 * hidden, getSelectedCertIndex yields that index, or -1 after a cancel, and getCert turns it back
 * into the certificate.
 */
package it.tref.firma.swing.dialog;

import it.tref.firma.data.CertInfo;
import it.tref.firma.swing.FirmaApplication;
import it.tref.firma.util.ImageUtils;
import it.trento.comune.j4sign.pcsc.CardInReaderInfo;
import it.trento.comune.j4sign.verification.CertValidity;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.security.Principal;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;

import org.bouncycastle.asn1.DERBitString;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SelezionaCertificato extends JDialog {

	private static final long serialVersionUID = -738889370870220330L;

	private final static Logger _log = LoggerFactory.getLogger(SelezionaCertificato.class);

	/**
	 * Maps each list row to the flat certificate index used by getCert; it grows in step with the
	 * list model, so row r corresponds to element r.
	 */
	private final List<Integer> certsIndexes = new ArrayList<Integer>();
	/**
	 * Read by position together with certValidityResults: entry p of both lists describes the same
	 * certificate.
	 */
	private List<Principal> principalResults;
	private List<CertValidity> certValidityResults;
	/**
	 * Readers whose certificates, taken slot by slot in iteration order, form the flat sequence
	 * that getCert and getCertIndex both walk.
	 */
	private final List<CardInReaderInfo> slotInfo;
	/**
	 * Set only by Procedi, so the close handler knows whether to keep the selection.
	 */
	private boolean userClick = false;

	private JButton jButtoNext;
	private JButton jButtonCancel;
	private JButton jButtonOpenCert;
	private JLabel jLabel1;
	private JList<String> jListCerts;
	private JPanel jPanel1;
	private JScrollPane jScrollPane1;

	public SelezionaCertificato(List<Principal> principalResults, List<CertValidity> certValidityResults, List<CardInReaderInfo> slotInfos) {
		super(FirmaApplication.getFrame());
		this.principalResults = principalResults;
		this.certValidityResults = certValidityResults;
		this.slotInfo = slotInfos;
		initComponents();
		initComponentsValues();
		setIconImage(ImageUtils.getAppletIconImage());
		setLocation(FirmaApplication.getFrame().getLocation());
		addWindowStateListener();
	}

	/**
	 * Builds one row per principal whose certificate carries the 0x40 key usage bit, labelled with
	 * common name, usage type and CRL outcome; a row and its certsIndexes entry are always added
	 * together so they stay aligned.
	 */
	private void initComponentsValues() {
		DefaultListModel<String> certsModel = new DefaultListModel<String>();
		int i = -1;
		
		int p = -1;
		for (Principal principal : principalResults) {
			p++;
			// Equal subject names are told apart by their order among the principals.
			int occ = 0;
			for (int k = 0; k < p; k++) {
				if (principalResults.get(k).toString().equals(principal.toString())) occ++;
			}
			// Example: with principals A, B, A, the third gets occ 1 and therefore maps to the
			// second certificate whose subject DN reads A.
			int certIndex = getCertIndex(principal.toString(), occ);
			String verifica;
			CertValidity cv = certValidityResults.get(p);
			String cnnName = CertInfo.toCNName(principal.toString());
			DERBitString dbs = null;
			try{
				
				dbs = new DERBitString(getCert(certIndex).getExtensionValue("2.5.29.15"));
				
			}catch(Exception ex){
				_log.debug("Errore",ex);
				continue;
			}
    		
    		String usage = new String();
    		try{
    			usage = dbs.getString();
    		}
    		catch(Exception e){
    			usage = "00000000"; //valore di default
    		}
			
			// Only the last two characters of the encoded string are used, read as one hex byte
			// and padded to eight binary digits: "C0" gives 192 and "11000000", while "06" gives
			// "110", padded to "00000110".
			String hexusage = usage.substring(usage.length()-2, usage.length());
			usage = Integer.toBinaryString(Integer.parseInt(hexusage,16));
			while(usage.length()<8) {usage = "0"+usage;}

			boolean certNonRipudio = false;
			String certType = "#";
			
			// Character 1 of the padded string is the 0x40 bit: "11000000" yields Firma digitale
			// and "10000000" yields Autenticazione; the "00000000" fallback also yields
			// Autenticazione.
			if(usage.substring(1, 2).equals("0")) {
				certType = "Autenticazione";
			} else if (usage.substring(1, 2).equals("1"))
			{
				certType = "Firma digitale";
				certNonRipudio = true;
			}

			
			// A CRL outcome is shown only when the check ran; otherwise the row says Non
			// verificata whatever isPassed returns.
			if (cv.isCRLChecked()) {
                if (!cv.isPassed()) {
                    verifica = "Non valida";
                } else {
                    verifica = "Valida";
                }
            } else {
                verifica = "Non verificata";
            }
			
			// Authentication-only certificates are skipped, so there can be fewer rows than
			// principals.
			if (certNonRipudio){
				String item = String.format("%s :: %s :: %s", cnnName, certType, verifica);
				certsModel.addElement(item);
				i = certIndex;
				certsIndexes.add(i);
			}

		}
		jListCerts.setModel(certsModel);
		// Preselecting row 0 lets Procedi work without a click; with no rows the button stays
		// disabled and getSelectedCertIndex yields -1.
		if (!certsModel.isEmpty())
			jListCerts.setSelectedIndex(0);
		jButtoNext.setEnabled(!certsModel.isEmpty());
	}
	
	/**
	 * Walks every slot's certificates in order, counting a flat position, and returns the one at
	 * certIndex; returns null when slotInfo is null or the index is negative or past the end.
	 */
	public X509Certificate getCert(int certIndex)
	{
		X509Certificate cert = null;
		CardInReaderInfo slot = null;
		int i = 0;
		
    	if (slotInfo != null) {
            Iterator<CardInReaderInfo> slotsIterator = slotInfo.iterator();
            while (slotsIterator.hasNext()) {
                slot = slotsIterator.next();
                Iterator<?> certIterator = slot.getCerts().iterator();
                while (certIterator.hasNext()) {
                    cert = (X509Certificate) certIterator.next();
                    if(i == certIndex)
                    	{
                    	return cert;
                    	}
                    i++;
                }
            }
    	}
    	return null;
	}
	
	/**
	 * Flat index of the certificate that is the occurrence-th (from 0) match of the subject DN, so
	 * duplicate subject DNs map to their own certificates. -1 when there is no such match.
	 */
	private int getCertIndex(String DN, int occurrence)
	{
		X509Certificate cert = null;
		CardInReaderInfo slot = null;
		int i = 0;
		
    	if (slotInfo != null) {
            Iterator<CardInReaderInfo> slotsIterator = slotInfo.iterator();
            while (slotsIterator.hasNext()) {
                slot = slotsIterator.next();
                Iterator<?> certIterator = slot.getCerts().iterator();
                while (certIterator.hasNext()) {
                    cert = (X509Certificate) certIterator.next();
                    // Because of the &&, occurrence is decremented only on a match, so occurrence
                    // 1 skips the first matching certificate and returns the second.
                    if(cert.getSubjectDN().toString().equals(DN) && occurrence-- == 0)
                    	{
                    	return i;
                    	}
                    i++;
                }
            }
    	}
    	return -1;
	}

	private void jButtonCancelActionPerformed(ActionEvent evt) {
		// Clearing the selection before hiding makes getSelectedCertIndex return -1.
		if (JOptionPane.showConfirmDialog(this,
				"Annullare la procedura di firma?", "Attenzione",
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
			jListCerts.clearSelection();
			this.setVisible(false);
		}
	}

	/**
	 * Turns the selected row into its flat certificate index; with no selection, getSelectedIndex
	 * is -1, List.get throws, and -1 is returned.
	 */
	public int getSelectedCertIndex() {
		try {
		
			return certsIndexes.get(jListCerts.getSelectedIndex());
		} catch(IndexOutOfBoundsException e) {
			
			return -1;
		}
	}

	/**
	 * Hides without touching the selection, so the chosen row survives for getSelectedCertIndex;
	 * userClick keeps the close handler from clearing it.
	 */
	private void jButtoNextActionPerformed(ActionEvent evt) {
		this.userClick = true;
		this.setVisible(false);
	}

	private void addWindowStateListener() {
		this.addWindowListener(new WindowListener() {
			public void windowOpened(WindowEvent e) {
			}

			public void windowIconified(WindowEvent e) {
			}

			public void windowDeiconified(WindowEvent e) {
			}

			public void windowDeactivated(WindowEvent e) {
			}

			// A close request made before Procedi clears the selection; since the close operation
			// is DO_NOTHING_ON_CLOSE, the dialog stays visible until a button hides it.
			public void windowClosing(WindowEvent e) {
				if (!userClick) {
					jListCerts.clearSelection();
				}
			}

			public void windowClosed(WindowEvent e) {
			}

			public void windowActivated(WindowEvent e) {
			}
		});
	}

	private void initComponents() {
		jPanel1 = new JPanel();
		jLabel1 = new JLabel();
		jScrollPane1 = new JScrollPane();
		jListCerts = new JList<String>();
		jButtonOpenCert = new JButton();
		// This button is hidden, disabled and given no listener, so only Procedi and Annula act.
		jButtonOpenCert.setVisible(false);
		jButtonOpenCert.setEnabled(false);
		jButtoNext = new JButton();
		jButtonCancel = new JButton();

		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		setTitle("Seleziona certificato di firma");
		// Modal, so showing the dialog blocks until a button hides it.
		setModal(true);
		setResizable(false);

		jPanel1.setBorder(BorderFactory.createEtchedBorder());

		jLabel1.setFont(new Font("Tahoma", 1, 12));
		jLabel1.setText("Scelta e verifia del certificato di firma");

		jListCerts.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jScrollPane1.setViewportView(jListCerts);

		jButtonOpenCert.setText("Apri certificato");
		jButtonOpenCert.setToolTipText("Apre i dettagli del certificato");

		jButtoNext.setText("Procedi");
		jButtoNext.setToolTipText("Procede alla firma digitale");
		jButtoNext.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtoNextActionPerformed(evt);
			}
		});

		jButtonCancel.setText("Annula");
		jButtonCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonCancelActionPerformed(evt);
			}
		});

		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(jPanel1Layout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(
						jPanel1Layout
								.createSequentialGroup()
								.addContainerGap()
								.addGroup(
										jPanel1Layout
												.createParallelGroup(
														GroupLayout.Alignment.LEADING)
												.addComponent(jScrollPane1,
														GroupLayout.DEFAULT_SIZE,
														356, Short.MAX_VALUE)
												.addGroup(
														jPanel1Layout
																.createSequentialGroup()
																.addComponent(
																		jLabel1)
																.addGap(0, 0,
																		Short.MAX_VALUE))
												.addGroup(
														jPanel1Layout
																.createSequentialGroup()
																.addComponent(
																		jButtonOpenCert)
																.addPreferredGap(
																		LayoutStyle.ComponentPlacement.RELATED,
																		GroupLayout.DEFAULT_SIZE,
																		Short.MAX_VALUE)
																.addComponent(
																		jButtonCancel)
																.addPreferredGap(
																		LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(
																		jButtoNext)))
								.addContainerGap()));
		// The list viewport is fixed at 74 pixels high, so longer lists scroll.
		jPanel1Layout
				.setVerticalGroup(jPanel1Layout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(
								jPanel1Layout
										.createSequentialGroup()
										.addContainerGap()
										.addComponent(jLabel1)
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(jScrollPane1,
												GroupLayout.PREFERRED_SIZE, 74,
												GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												jPanel1Layout
														.createParallelGroup(
																GroupLayout.Alignment.BASELINE)
														.addComponent(
																jButtonOpenCert)
														.addComponent(
																jButtoNext)
														.addComponent(
																jButtonCancel))
										.addContainerGap(
												GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)));

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup().addContainerGap()
						.addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, -1,
								Short.MAX_VALUE).addContainerGap()));
		layout.setVerticalGroup(layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup().addContainerGap()
						.addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, -1,
								Short.MAX_VALUE).addContainerGap()));

		pack();
	}
}
