package eu.europa.esig.dss.attestation.revocation.validation.statuslist;

/**
 * Creates a {@code TokenStatusListValidator} for a Token Status List document of a supported format
 */
public interface TokenStatusListValidatorFactory {

    /**
     * Checks whether the factory can create a validator for the given document
     *
     * @param tokenStatusList byte array of the Token Status List document
     * @return TRUE if supported, FALSE otherwise
     */
    boolean isSupported(byte[] tokenStatusList);

    /**
     * Creates a validator for the given document
     *
     * @param tokenStatusList byte array of the Token Status List document
     * @return {@link TokenStatusListValidator}
     */
    TokenStatusListValidator create(byte[] tokenStatusList);

}
