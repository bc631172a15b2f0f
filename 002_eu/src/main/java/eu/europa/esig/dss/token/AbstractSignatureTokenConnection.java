/*
 * Computes a raw signature over prepared bytes with a private key taken from a KSPrivateKeyEntry.
 * sign combines the key's encryption algorithm with the requested digest to choose a JCA
 * Signature, signs the bytes in a single update and wraps the result in a SignatureValue.
 */
package eu.europa.esig.dss.token;

import eu.europa.esig.dss.DSSException;
import eu.europa.esig.dss.DigestAlgorithm;
import eu.europa.esig.dss.EncryptionAlgorithm;
import eu.europa.esig.dss.SignatureAlgorithm;
import eu.europa.esig.dss.SignatureValue;
import eu.europa.esig.dss.ToBeSigned;

import java.security.Signature;

import org.apache.log4j.Logger;

/**
 * This class is an abstraction of the {@code SignatureTokenConnection}.
 */
public abstract class AbstractSignatureTokenConnection implements SignatureTokenConnection {

    private static final Logger logger = Logger.getLogger(AbstractSignatureTokenConnection.class.getName());


    @Override
    public SignatureValue sign(final ToBeSigned toBeSigned, final DigestAlgorithm digestAlgorithm, final DSSPrivateKeyEntry keyEntry) throws DSSException {

        // Other key entry types are refused before any algorithm work, because the private key is
        // only reachable through the KSPrivateKeyEntry cast below.
        if (!(keyEntry instanceof KSPrivateKeyEntry)) {

            throw new IllegalArgumentException("Only KSPrivateKeyEntry are supported");

        }

        final EncryptionAlgorithm encryptionAlgorithm = keyEntry.getEncryptionAlgorithm();
        logger.info("=====> Signature algorithm encryptionAlgorithm: " + encryptionAlgorithm);
        logger.info("=====> Signature algorithm digestAlgorithm: " + digestAlgorithm);

        // For example, an RSA key with SHA256 maps to RSA_SHA256, whose JCE id is SHA256withRSA.
        final SignatureAlgorithm signatureAlgorithm = SignatureAlgorithm.getAlgorithm(encryptionAlgorithm, digestAlgorithm);

        final String javaSignatureAlgorithm = signatureAlgorithm.getJCEId();

        logger.info("=====> javaSignatureAlgorithm: javaSignatureAlgorithm " + javaSignatureAlgorithm);

        try {

            // A missing algorithm, an unusable key or a signing failure is rethrown as
            // DSSException with the original cause attached.
            final Signature signature = Signature.getInstance(javaSignatureAlgorithm);
            signature.initSign(((KSPrivateKeyEntry) keyEntry).getPrivateKey());
            signature.update(toBeSigned.getBytes());

            final byte[] signatureValue = signature.sign();
            SignatureValue value = new SignatureValue();
            logger.info("=====> Signature value length: " + signatureValue.length);
            value.setValue(signatureValue);
            return value;
        } catch (Exception e) {

            throw new DSSException(e.getMessage(), e);

        }
    }
}
