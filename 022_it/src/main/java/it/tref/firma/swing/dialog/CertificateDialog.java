/*
 * Deprecated dialog whose constructor takes an owner, a certificate, authorities and a CRL flag,
 * and builds a modal JDialog over that owner.
 */
package it.tref.firma.swing.dialog;

import it.trento.comune.j4sign.verification.CertificationAuthorities;

import java.security.cert.X509Certificate;

import javax.swing.JDialog;

@Deprecated
public class CertificateDialog extends JDialog {

    private static final long serialVersionUID = -3102216606384269738L;

    public CertificateDialog(JDialog owner, X509Certificate certificate, CertificationAuthorities authorities, boolean isDownloadCRLForced) {
        super(owner, true);
    }
}
