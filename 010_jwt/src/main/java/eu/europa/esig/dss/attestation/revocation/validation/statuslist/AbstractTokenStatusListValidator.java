/*
 * Shared base for Token Status List validators: a subclass supplies the parsed signature of the
 * stored document and the payload under it, and this class checks that signature against a given
 * certificate and reads one referenced token's status. getStatus reuses one lazily built
 * signature, inflates the ZLIB status list on every call and picks the index's bits out of it,
 * lowest bits of each byte first. isSignatureValid builds a fresh signature on each call instead.
 * Both rely on statusListDocument being set before they are called.
 */
package eu.europa.esig.dss.attestation.revocation.validation.statuslist;

import eu.europa.esig.dss.attestation.revocation.model.statuslist.TokenStatusListPayload;
import eu.europa.esig.dss.model.DSSException;
import eu.europa.esig.dss.model.x509.CertificateToken;
import eu.europa.esig.dss.spi.signature.AdvancedSignature;
import eu.europa.esig.dss.spi.x509.CommonCertificateSource;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;

/**
 * The common work of a Token Status List validator: checks the token's signature and looks up the
 * status of a referenced token
 */
public abstract class AbstractTokenStatusListValidator implements TokenStatusListValidator {

    /** The Token Status List document */
    protected byte[] statusListDocument;

    /** The signature of the document, built once */
    private AdvancedSignature signature;

    /**
     * Empty constructor
     */
    protected AbstractTokenStatusListValidator() {
    }

    /**
     * Default constructor
     *
     * @param statusListDocument byte array containing TokenStatusList document
     */
    protected AbstractTokenStatusListValidator(final byte[] statusListDocument) {
        this.statusListDocument = statusListDocument;
    }

    /**
     * Builds the signature of the token
     *
     * @return {@link AdvancedSignature}, or null when the document does not hold one signature
     */
    protected abstract AdvancedSignature buildTokenSignature();

    /**
     * Reads the status list from the signed payload
     *
     * @param signature {@link AdvancedSignature} of the token
     * @return {@link TokenStatusListPayload}
     */
    protected abstract TokenStatusListPayload getPayload(AdvancedSignature signature);

    /**
     * Builds the signature on first use and keeps it; a null result is not cached, so
     * buildTokenSignature is tried again on the next call.
     */
    private AdvancedSignature getSignature() {
        if (signature == null) {
            signature = buildTokenSignature();
        }
        return signature;
    }

    @Override
    public boolean isSignatureValid(CertificateToken signingCertificate) {
        // each certificate is checked on a signature of its own: a checked signature keeps its result
        AdvancedSignature tokenSignature = buildTokenSignature();
        // No signature or no certificate gives false rather than an exception.
        if (tokenSignature == null || signingCertificate == null) {
            return false;
        }
        // The given certificate is the only candidate signer, so the check below tests the
        // signature against that key alone.
        CommonCertificateSource certificateSource = new CommonCertificateSource();
        certificateSource.addCertificate(signingCertificate);
        tokenSignature.setSigningCertificateSource(certificateSource);
        tokenSignature.checkSignatureIntegrity();
        // Both the cryptographic check and the match between the resolved signing certificate and
        // the given one must pass.
        return tokenSignature.getSignatureCryptographicVerification().isSignatureValid()
                && signingCertificate.equals(tokenSignature.getSigningCertificateToken());
    }

    @Override
    public TokenStatus getStatus(int index) {
        AdvancedSignature tokenSignature = getSignature();
        if (tokenSignature == null) {
            throw new DSSException("No signature found within the Token Status List!");
        }
        TokenStatusListPayload payload = getPayload(tokenSignature);
        // The list is decompressed on each call; nothing is kept between indexes.
        byte[] statuses = inflate(payload.getCompressedStatusList());
        int bits = payload.getBits();
        // Bit offset of the entry, computed as a long so that a large index times bits cannot
        // overflow int; for 4 bits and index 1 the offset is 4, which means byte 0 and shift 4.
        long position = (long) index * bits;
        // Negative indexes and offsets past the last byte are rejected; the message gives the
        // entry count, e.g. 2 bytes at 1 bit give 16 entries.
        if (index < 0 || position / 8 >= statuses.length) {
            throw new DSSException(String.format("Index %s is out of the status list of %s entries", index, statuses.length * 8 / bits));
        }
        // Shifts the entry down within its byte and keeps its low bits: with byte 0x52 and 4 bits,
        // index 0 gives 0x52 & 0xF = 2 and index 1 gives 0x5 = 5; the mask also drops the sign
        // extension of the signed byte.
        int value = (statuses[(int) (position / 8)] >> (position % 8)) & ((1 << bits) - 1);
        return TokenStatus.fromValue(value);
    }

    private static byte[] inflate(byte[] compressed) {
        // InflaterInputStream expects ZLIB-wrapped data; corrupt input surfaces as an IOException
        // and is wrapped in a DSSException.
        try (InputStream is = new InflaterInputStream(new ByteArrayInputStream(compressed))) {
            return is.readAllBytes();
        } catch (IOException e) {
            throw new DSSException(String.format("Unable to decompress the status list : %s", e.getMessage()), e);
        }
    }

}
