/*
 * Contract for reading a Token Status List: a caller checks support, then checks the signature
 * against the expected issuer certificate, then asks for the status at the index carried by the
 * referenced token. The nested TokenStatus maps the raw value of an entry's bits to a status.
 */
package eu.europa.esig.dss.attestation.revocation.validation.statuslist;

import eu.europa.esig.dss.model.x509.CertificateToken;

/**
 * Validates a Token Status List document and reads the status of a referenced token
 */
public interface TokenStatusListValidator {

    /**
     * Checks whether the given document is supported by the validator
     *
     * @param statusListDocument byte array of the Token Status List document
     * @return TRUE if the document is supported, FALSE otherwise
     */
    boolean isSupported(byte[] statusListDocument);

    /**
     * Checks the signature of the Token Status List against the given signing certificate
     *
     * @param signingCertificate {@link CertificateToken} expected to have signed the status list
     * @return TRUE if the signature is intact and made with the key of {@code signingCertificate}
     */
    boolean isSignatureValid(CertificateToken signingCertificate);

    /**
     * Gets the status of the referenced token at the given index
     *
     * @param index of the referenced token within the status list
     * @return {@link TokenStatus}
     */
    TokenStatus getStatus(int index);

    /**
     * Status of a referenced token, by the value of its bits
     */
    enum TokenStatus {

        /** 0x00 */
        VALID,

        /** 0x01 */
        INVALID,

        /** 0x02 */
        SUSPENDED,

        /** any other value, defined by the application */
        APPLICATION_SPECIFIC;

        /**
         * Gets the status for a value read from the status list
         *
         * @param value of the bits
         * @return {@link TokenStatus}
         */
        public static TokenStatus fromValue(int value) {
            // Relies on declaration order: VALID, INVALID and SUSPENDED have ordinals 0, 1 and 2,
            // so values below 3 index values() directly (2 gives SUSPENDED), while 3 or more (e.g.
            // 5) gives APPLICATION_SPECIFIC; adding a constant before APPLICATION_SPECIFIC moves
            // that bound.
            return value < APPLICATION_SPECIFIC.ordinal() ? values()[value] : APPLICATION_SPECIFIC;
        }

    }

}
