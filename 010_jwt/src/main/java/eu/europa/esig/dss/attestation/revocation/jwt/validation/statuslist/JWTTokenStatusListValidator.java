/*
 * Validates a Token Status List sent as a compact JWS by supplying the JWT-specific steps of
 * AbstractTokenStatusListValidator. isSupported checks raw bytes with the compact serialization
 * parser. buildTokenSignature extracts the single signature from the statusListDocument field.
 * getPayload turns that signature's JSON payload into a JWTStatusListPayload, and accepts only a
 * JAdESSignature such as the one the analyzer produces.
 */
package eu.europa.esig.dss.attestation.revocation.jwt.validation.statuslist;

import eu.europa.esig.dss.attestation.revocation.jwt.model.statuslist.JWTStatusListPayload;
import eu.europa.esig.dss.attestation.revocation.validation.statuslist.AbstractTokenStatusListValidator;
import eu.europa.esig.dss.jades.JWSCompactSerializationParser;
import eu.europa.esig.dss.jades.validation.JAdESSignature;
import eu.europa.esig.dss.jades.validation.JWSCompactDocumentAnalyzer;
import eu.europa.esig.dss.model.DSSException;
import eu.europa.esig.dss.model.InMemoryDocument;
import eu.europa.esig.dss.spi.signature.AdvancedSignature;
import eu.europa.esig.dss.utils.Utils;

import java.util.List;
import java.util.Map;

import org.jose4j.json.JsonUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JWT implementation for TokenStatusListValidator
 */
public class JWTTokenStatusListValidator extends AbstractTokenStatusListValidator {

    private static final Logger LOG = LoggerFactory.getLogger(JWTTokenStatusListValidator.class);

    /**
     * Empty constructor
     */
    public JWTTokenStatusListValidator() {
    }

    /**
     * Default constructor
     *
     * @param statusListDocument byte array containing TokenStatusList document (e.g. JWT or CWT document)
     */
    public JWTTokenStatusListValidator(final byte[] statusListDocument) {
        super(statusListDocument);
    }

    @Override
    public boolean isSupported(byte[] statusListDocument) {
        // Parses only the bytes passed in, not the statusListDocument field, so an instance made
        // with the no-argument constructor can call it.
        return new JWSCompactSerializationParser(new InMemoryDocument(statusListDocument)).isSupported();
    }

    @Override
    protected AdvancedSignature buildTokenSignature() {
        JWSCompactDocumentAnalyzer documentAnalyzer = new JWSCompactDocumentAnalyzer(new InMemoryDocument(statusListDocument));
        List<AdvancedSignature> signatures = documentAnalyzer.getSignatures();
        // Exactly one signature is accepted. A null or empty list has size 0 and, like two or more
        // signatures, falls through to the warning and a null result.
        if (Utils.collectionSize(signatures) == 1) {
            return signatures.get(0);
        }
        LOG.warn("One and only one signature shall be present within JWT Status List body! Found : {} signatures", Utils.collectionSize(signatures));
        return null;
    }

    @Override
    protected JWTStatusListPayload getPayload(AdvancedSignature signature) {
        try {
            if (!(signature instanceof JAdESSignature)) {
                throw new IllegalStateException("JAdESSignature is expected!");
            }
            JAdESSignature jadesSignature = (JAdESSignature) signature;
            // The payload is read without verifying the signature here, then parsed as a JSON
            // object mapping claim names to values.
            Map<String, Object> decodedPayload = JsonUtil.parseJson(jadesSignature.getJws().getUnverifiedPayload());
            return new JWTStatusListPayload(decodedPayload);

        } catch (Exception e) {
            // Any failure, including the non-JAdES case thrown above and malformed JSON, is
            // rethrown as a DSSException carrying only the original message.
            throw new DSSException(String.format("Unable to extract JWT payload : %s", e.getMessage()));
        }
    }

}
