/*
 * Exposes JWTTokenStatusListValidator through the TokenStatusListValidatorFactory interface,
 * passing both the support check and construction on to it.
 */
package eu.europa.esig.dss.attestation.revocation.jwt.validation.statuslist;

import eu.europa.esig.dss.attestation.revocation.validation.statuslist.TokenStatusListValidator;
import eu.europa.esig.dss.attestation.revocation.validation.statuslist.TokenStatusListValidatorFactory;

/**
 * The factory to create {@code JWTTokenStatusListValidator}
 */
public class JWTTokenStatusListValidatorFactory implements TokenStatusListValidatorFactory {

    @Override
    public boolean isSupported(byte[] tokenStatusList) {
        // An instance without a document is enough here, because the validator's isSupported
        // inspects only its argument.
        return new JWTTokenStatusListValidator().isSupported(tokenStatusList);
    }

    @Override
    public TokenStatusListValidator create(byte[] tokenStatusList) {
        return new JWTTokenStatusListValidator(tokenStatusList);
    }

}
