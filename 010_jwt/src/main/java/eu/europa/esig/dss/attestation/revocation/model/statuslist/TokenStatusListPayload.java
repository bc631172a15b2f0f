package eu.europa.esig.dss.attestation.revocation.model.statuslist;

/**
 * The status list carried by a Token Status List (JWT or CWT)
 */
public interface TokenStatusListPayload {

    /**
     * Gets the number of bits per referenced token (1, 2, 4 or 8)
     *
     * @return bits per status
     */
    int getBits();

    /**
     * Gets the compressed (ZLIB, DEFLATE) byte array of the statuses
     *
     * @return compressed status list
     */
    byte[] getCompressedStatusList();

}
