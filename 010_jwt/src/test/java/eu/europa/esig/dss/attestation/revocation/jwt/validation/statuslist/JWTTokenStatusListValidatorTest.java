/*
 * Tests the JWT Token Status List validator through its factory, using tokens made by
 * StatusListExample from a signing key, a bit width and the status bytes. It covers support
 * detection, the signature check against matching and unrelated certificates, rejection of a token
 * whose payload was swapped, and reading statuses at 1 and 4 bits per entry.
 */
package eu.europa.esig.dss.attestation.revocation.jwt.validation.statuslist;

import static eu.europa.esig.dss.attestation.revocation.jwt.example.StatusListExample.createStatusList;
import static eu.europa.esig.dss.attestation.revocation.jwt.example.StatusListExample.newKeyPair;
import static eu.europa.esig.dss.attestation.revocation.jwt.example.StatusListExample.selfSignedCertificate;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import eu.europa.esig.dss.attestation.revocation.validation.statuslist.TokenStatusListValidator;
import eu.europa.esig.dss.attestation.revocation.validation.statuslist.TokenStatusListValidator.TokenStatus;
import eu.europa.esig.dss.model.DSSException;
import eu.europa.esig.dss.model.x509.CertificateToken;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;

import org.junit.jupiter.api.Test;

class JWTTokenStatusListValidatorTest {

    private final JWTTokenStatusListValidatorFactory factory = new JWTTokenStatusListValidatorFactory();

    @Test
    void validTokenIsRecognisedAndVerified() throws Exception {
        KeyPair keyPair = newKeyPair();
        byte[] token = createStatusList(keyPair.getPrivate(), 1, new byte[] { 0 });

        assertTrue(factory.isSupported(token));
        TokenStatusListValidator validator = factory.create(token);
        // a wrong certificate first: the issuer's is still checked on its own
        assertFalse(validator.isSignatureValid(selfSignedCertificate(newKeyPair())));
        // Passes only for the certificate of the key that signed the token.
        assertTrue(validator.isSignatureValid(selfSignedCertificate(keyPair)));
        // Plain text is not recognised as a token.
        assertFalse(factory.isSupported("not a token".getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    void tamperedTokenFailsItsSignature() throws Exception {
        KeyPair keyPair = newKeyPair();
        CertificateToken certificate = selfSignedCertificate(keyPair);
        // The compact JWT is split on dots into header, payload and signature; the dot is escaped
        // because split takes a regular expression.
        String[] parts = new String(createStatusList(keyPair.getPrivate(), 1, new byte[] { 0 }), StandardCharsets.UTF_8).split("\\.");
        // A second token from the same key supplies a different payload that is validly signed on
        // its own.
        String otherPayload = new String(createStatusList(keyPair.getPrivate(), 1, new byte[] { (byte) 0xFF }), StandardCharsets.UTF_8).split("\\.")[1];
        // The first token's header and signature wrap the second token's payload, so the signature
        // no longer covers the payload and the check fails even with the right certificate.
        byte[] tampered = String.join(".", parts[0], otherPayload, parts[2]).getBytes(StandardCharsets.UTF_8);

        assertFalse(factory.create(tampered).isSignatureValid(certificate));
    }

    @Test
    void statusIsReadFromTheBitsOfTheIndex() throws Exception {
        // 1 bit per token: index 3 and index 9 are set
        TokenStatusListValidator oneBit = factory.create(createStatusList(newKeyPair().getPrivate(), 1,
                new byte[] { 0b00001000, 0b00000010 }));
        // Index 2 reads bit 2 of byte 0x08, which is 0.
        assertEquals(TokenStatus.VALID, oneBit.getStatus(2));
        assertEquals(TokenStatus.INVALID, oneBit.getStatus(3));
        // Index 9 reads bit 1 of the second byte, 0x02.
        assertEquals(TokenStatus.INVALID, oneBit.getStatus(9));
        // Two bytes hold 16 one-bit entries, so index 16 is past the end.
        assertThrows(DSSException.class, () -> oneBit.getStatus(16));

        // 4 bits per token: index 0 = 2, index 1 = 5
        TokenStatusListValidator fourBits = factory.create(createStatusList(newKeyPair().getPrivate(), 4,
                new byte[] { 0x52 }));
        // In 0x52 the low nibble 2 is index 0 and the high nibble 5 is index 1, which is above
        // SUSPENDED.
        assertEquals(TokenStatus.SUSPENDED, fourBits.getStatus(0));
        assertEquals(TokenStatus.APPLICATION_SPECIFIC, fourBits.getStatus(1));
    }
}
