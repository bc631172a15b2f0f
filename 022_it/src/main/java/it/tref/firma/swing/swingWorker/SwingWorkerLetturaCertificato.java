/*
 * doInBackground runs on the worker thread and walks every token slot of the signer, filling two
 * sets of parallel lists. slotInfos and slots hold one entry per slot; principalResults, certIds,
 * certSlots and certValidityResults hold one per certificate, across all slots in slot order. The
 * getters are meant for use after done(), which runs on the event thread and closes the dialog
 * whatever the outcome. One certificate index therefore picks the same certificate in all four
 * lists, and selectTokenFromCertIndex uses it to point the signer at that certificate's slot.
 */
package it.tref.firma.swing.swingWorker;

import it.tref.firma.swing.dialog.LeggiCertificatiDialog;
import it.trento.comune.j4sign.pcsc.CardInReaderInfo;
import it.trento.comune.j4sign.pcsc.CardInfo;
import it.trento.comune.j4sign.pkcs11.PKCS11Signer;
import it.trento.comune.j4sign.pkcs11.PKCS11SignerWrapper;
import it.trento.comune.j4sign.verification.CertValidity;
import it.trento.comune.j4sign.verification.CertificationAuthorities;
import it.trento.comune.j4sign.verification.RootsVerifier;
import it.trento.comune.j4sign.verification.X509CertRL;

import iaik.pkcs.pkcs11.Slot;
import iaik.pkcs.pkcs11.TokenInfo;

import java.io.ByteArrayInputStream;
import java.security.Principal;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.SwingWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads the readers (token slots) of the configured PKCS#11 library and the certificates of their
 * cards, then closes the waiting dialog. With verification on, each certificate is checked: in
 * its validity period, issued by a trusted CA and, with CRL checking, not revoked.
 */
public class SwingWorkerLetturaCertificato extends SwingWorker<Void, Void> {

	private static final Logger _log = LoggerFactory.getLogger(SwingWorkerLetturaCertificato.class);

	private final LeggiCertificatiDialog dialog;
	private final boolean verifica;
	private final boolean crlUpdate;
	private final ArrayList<CardInReaderInfo> slotInfos = new ArrayList<>();
	private final List<Slot> slots = new ArrayList<>();
	private final List<Principal> principalResults = new ArrayList<>();
	private final List<CertValidity> certValidityResults = new ArrayList<>();
	private final List<byte[]> certIds = new ArrayList<>();
	private final List<Slot> certSlots = new ArrayList<>();
	/**
	 * Set only after every slot has been read. If anything throws, it stays false and the lists
	 * keep whatever was gathered before the failure.
	 */
	private boolean verificato;

	public SwingWorkerLetturaCertificato(LeggiCertificatiDialog dialog, boolean verifica, boolean crlUpdate) {
		this.dialog = dialog;
		this.verifica = verifica;
		this.crlUpdate = crlUpdate;
	}

	@Override
	protected Void doInBackground() throws Exception {
		try {
			PKCS11Signer signer = PKCS11SignerWrapper.getInstance().getPkcs11Signer(null);
			CertificateFactory factory = CertificateFactory.getInstance("X.509");
			// The trust roots are loaded only when verifying, and the CRL helper only when CRL
			// checking is also on; verifica() reads a null crl as CRL checking off.
			CertificationAuthorities roots = verifica ? RootsVerifier.getInstance().getRoots() : null;
			X509CertRL crl = verifica && crlUpdate ? new X509CertRL(roots, null) : null;
			for (Slot slot : signer.getTokenSlots()) {
				TokenInfo token = slot.getToken().getTokenInfo();
				CardInfo card = new CardInfo();
				// PKCS#11 token info fields are fixed-width and padded with blanks, hence the
				// trims.
				card.addProperty("label", token.getLabel().trim());
				card.addProperty("manufacturer", token.getManufacturerID().trim());
				card.addProperty("model", token.getModel().trim());
				card.addProperty("serial", token.getSerialNumber().trim());
				List<X509Certificate> certs = new ArrayList<>();
				// Each entry found pairs the DER certificate at index 0 with its ID at index 1.
				for (byte[][] found : signer.getCertificates(slot)) {
					X509Certificate cert = (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(found[0]));
					certs.add(cert);
					principalResults.add(cert.getSubjectX500Principal());
					certIds.add(found[1]);
					certSlots.add(slot);
					// Appended in step with the other three lists. With 2 certificates in slot A
					// and 1 in slot B, index 2 is B's certificate in all four lists. Without
					// verification every entry is (false, false).
					certValidityResults.add(verifica ? verifica(cert, roots, crl) : new CertValidity(false, false));
				}
				List<CardInfo> cards = new ArrayList<>();
				cards.add(card);
				slotInfos.add(new CardInReaderInfo(slot.getSlotInfo().getSlotDescription().trim(), cards, certs));
				slots.add(slot);
			}
			verificato = true;
		} catch (Exception e) {
			_log.error("Errore nella lettura dei certificati", e);
		}
		return null;
	}

	/**
	 * The checks run in this order: the validity period at this moment, a known issuer among the
	 * roots, then the CRL. The first CertValidity argument is always crl != null, and the second
	 * says whether every check that ran passed. An expired certificate thus gives (true, false)
	 * with CRL checking on and (false, false) with it off.
	 */
	private static CertValidity verifica(X509Certificate cert, CertificationAuthorities roots, X509CertRL crl) {
		try {
			cert.checkValidity(new Date());
			if (roots.getIssuer(cert) == null) {
				return new CertValidity(crl != null, false);
			}
			if (crl == null) {
				return new CertValidity(false, true);
			}
			// The same X509CertRL serves every certificate, so its error list is reset before the
			// next certificate is checked.
			crl.update(cert, new Date(), false);
			boolean ok = crl.getCRLerror().isEmpty() && !crl.isRevoked(cert);
			crl.resetCRLerror();
			return new CertValidity(true, ok);
		} catch (Exception e) {
			_log.debug("Certificato non valido", e);
			return new CertValidity(crl != null, false);
		}
	}

	@Override
	protected void done() {
		// SwingWorker runs this on the event thread after doInBackground, even after a failure, so
		// the modal wait dialog always closes.
		dialog.setVisible(false);
		dialog.dispose();
	}

	public ArrayList<CardInReaderInfo> getSlotInfos() {
		return slotInfos;
	}

	public boolean isVerificato() {
		return verificato;
	}

	public List<Principal> getPrincipalResults() {
		return principalResults;
	}

	public List<CertValidity> getCertValidityResults() {
		return certValidityResults;
	}

	/** The CKA_ID of the certificate (index over all the cards' certificates). */
	public byte[] getCertID(int index) {
		// Throws IndexOutOfBoundsException for an index outside the certificates read.
		return certIds.get(index);
	}

	/** Signs from then on with the token that holds the certificate. */
	public void selectTokenFromCertIndex(int index) {
		// certSlots maps the certificate index to the slot the certificate was read from.
		PKCS11SignerWrapper.getInstance().getPkcs11Signer(null).selectToken(certSlots.get(index));
	}
}
