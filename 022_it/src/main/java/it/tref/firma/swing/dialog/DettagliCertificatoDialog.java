/*
 * Builds a read-only modal text view of one certificate, centred on the dialog that opened it.
 */
package it.tref.firma.swing.dialog;

import it.tref.firma.data.CertInfo;

import java.security.cert.X509Certificate;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A certificate's details: holder, issuer, serial number and validity.
 */
public class DettagliCertificatoDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	public DettagliCertificatoDialog(JDialog owner, CertInfo info) {
		super(owner, "Dettagli certificato", true);
		X509Certificate certificate = info.getCertificate();
		// Without a certificate, the CertInfo's own string is shown instead. Names use the RFC
		// 2253 form of getName() and the serial is hexadecimal, so serial 10 shows as a. The dates
		// use Date.toString in the default time zone.
		String text = certificate == null ? String.valueOf(info)
				: "Titolare: " + certificate.getSubjectX500Principal().getName() + "\nEmesso da: " + certificate.getIssuerX500Principal().getName()
						+ "\nNumero di serie: " + certificate.getSerialNumber().toString(16) + "\nValido dal: " + certificate.getNotBefore()
						+ "\nValido fino al: " + certificate.getNotAfter();
		JTextArea area = new JTextArea(text, 8, 60);
		area.setEditable(false);
		add(new JScrollPane(area));
		pack();
		setLocationRelativeTo(owner);
	}
}
