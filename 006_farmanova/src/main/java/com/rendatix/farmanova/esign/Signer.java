/*
 * Base for the format signers. They take a verifier with online revocation sources, open the
 * card's PKCS#11 token from a CardSignInfo and use its first key, and they close the token
 * themselves when done.
 */
package com.rendatix.farmanova.esign;

import eu.europa.esig.dss.service.crl.OnlineCRLSource;
import eu.europa.esig.dss.service.ocsp.OnlineOCSPSource;
import eu.europa.esig.dss.token.DSSPrivateKeyEntry;
import eu.europa.esig.dss.token.Pkcs11SignatureToken;
import eu.europa.esig.dss.token.SignatureTokenConnection;
import eu.europa.esig.dss.validation.CertificateVerifier;
import eu.europa.esig.dss.validation.CommonCertificateVerifier;

import java.util.List;

/**
 * What every signer needs: the certificate verifier, the connection to the card and its private
 * key entry.
 */
public abstract class Signer {

    /**
     * Verifies certificates with online CRL and OCSP sources, so revocation data can be added for
     * the LT level.
     */
    protected CertificateVerifier getCertificateVerifier() {
        CommonCertificateVerifier verifier = new CommonCertificateVerifier();
        verifier.setCrlSource(new OnlineCRLSource());
        verifier.setOcspSource(new OnlineOCSPSource());
        return verifier;
    }

    /**
     * Opens the card's token with the PIN the user gave.
     */
    protected SignatureTokenConnection getSignatureConnection(CardSignInfo card) {
        // The password callback reads the PIN at the moment the token asks for it, so setPin must
        // come before the connection is first used and destroyPin only after signing. The slot is
        // chosen by the same list index the detector used.
        return new Pkcs11SignatureToken(card.getLibrary(), () -> card.getPin().getPassword(), -1,
                card.getSlotListIndex(), null);
    }

    /**
     * The card's signing key: the first private key entry of the token.
     */
    protected DSSPrivateKeyEntry getPrivateKey(SignatureTokenConnection token) {
        List<DSSPrivateKeyEntry> keys = token.getKeys();
        if (keys.isEmpty()) {
            throw new IllegalStateException("La tarjeta no contiene llaves de firma");
        }
        // Keys other than the first, in the order the token returns them, are never used.
        return keys.get(0);
    }
}
