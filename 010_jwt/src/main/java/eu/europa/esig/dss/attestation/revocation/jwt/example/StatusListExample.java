/*
 * Builds a signed Token Status List JWT and checks it with the DSS validator. newKeyPair makes a
 * P-256 key, and selfSignedCertificate puts its public half in a certificate. createStatusList
 * compresses the status bytes and signs them with the private half. main then asks
 * JWTTokenStatusListValidatorFactory whether it supports the token, creates a validator, checks
 * the signature against the certificate and reads two statuses.
 */
package eu.europa.esig.dss.attestation.revocation.jwt.example;

import eu.europa.esig.dss.attestation.revocation.jwt.validation.statuslist.JWTTokenStatusListValidatorFactory;
import eu.europa.esig.dss.attestation.revocation.validation.statuslist.TokenStatusListValidator;
import eu.europa.esig.dss.model.x509.CertificateToken;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.jose4j.json.JsonUtil;
import org.jose4j.jws.AlgorithmIdentifiers;
import org.jose4j.jws.JsonWebSignature;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.spec.ECGenParameterSpec;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;

/**
 * Example: makes a JWT Status List with its own key and certificate, then validates it and prints
 * the status of two indexes.
 */
public class StatusListExample {

    public static void main(String[] args) throws Exception {
        KeyPair keyPair = newKeyPair();
        CertificateToken certificate = selfSignedCertificate(keyPair);
        // 2 bits per token: index 0 valid, index 1 invalid, index 2 suspended
        byte[] token = createStatusList(keyPair.getPrivate(), 2, new byte[] { (byte) 0b00100100 });

        // Read 2 bits at a time from the low end, 0b00100100 holds 00, 01, 10, 00 for indexes 0 to
        // 3. Index 0 therefore reads 0 and index 2 reads 2, as the comment above says.
        JWTTokenStatusListValidatorFactory factory = new JWTTokenStatusListValidatorFactory();
        System.out.println("supported: " + factory.isSupported(token));
        TokenStatusListValidator validator = factory.create(token);
        // The signature checks out with this certificate because the certificate and the signing
        // key come from the same key pair.
        System.out.println("signature valid: " + validator.isSignatureValid(certificate));
        System.out.println("status of index 0: " + validator.getStatus(0));
        System.out.println("status of index 2: " + validator.getStatus(2));
    }

    /**
     * Creates a compact {@code statuslist+jwt} signed with ES256
     *
     * @param signingKey EC P-256 private key
     * @param bits per referenced token
     * @param statuses the uncompressed status bytes
     * @return the JWT as bytes
     */
    public static byte[] createStatusList(PrivateKey signingKey, int bits, byte[] statuses) throws Exception {
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        // Closing the stream finishes the deflater, so compressed holds the complete zlib stream
        // before it is read below.
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(compressed)) {
            deflater.write(statuses);
        }
        // Map.of rejects null keys and values. iat is in seconds, ttl 43200 seconds is 12 hours,
        // and lst is the unpadded Base64url of the compressed bytes.
        Map<String, Object> claims = Map.of(
                "sub", "https://status.example/statuslists/1",
                "iat", System.currentTimeMillis() / 1000,
                "ttl", 43200,
                "status_list", Map.of("bits", bits,
                        "lst", Base64.getUrlEncoder().withoutPadding().encodeToString(compressed.toByteArray())));
        JsonWebSignature jws = new JsonWebSignature();
        jws.setHeader("typ", "statuslist+jwt");
        // ES256 needs an EC P-256 key, which is what newKeyPair makes.
        jws.setAlgorithmHeaderValue(AlgorithmIdentifiers.ECDSA_USING_P256_CURVE_AND_SHA256);
        jws.setPayload(JsonUtil.toJson(claims));
        jws.setKey(signingKey);
        // The compact form is header.payload.signature, each part Base64url; it is returned as
        // UTF-8 bytes because the factory takes bytes.
        return jws.getCompactSerialization().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Creates an EC P-256 key pair
     *
     * @return {@link KeyPair}
     */
    public static KeyPair newKeyPair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        // secp256r1 is the P-256 curve that ES256 requires.
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        return generator.generateKeyPair();
    }

    /**
     * Creates a self-signed certificate for the key pair
     *
     * @param keyPair {@link KeyPair}
     * @return {@link CertificateToken}
     */
    public static CertificateToken selfSignedCertificate(KeyPair keyPair) throws Exception {
        X500Name name = new X500Name("CN=Status List Issuer");
        long now = System.currentTimeMillis();
        // The current time in milliseconds serves as the serial number; the certificate issues
        // itself and is valid from one minute ago to one day ahead.
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(now),
                new Date(now - 60_000), new Date(now + 86_400_000L), name, keyPair.getPublic());
        return new CertificateToken(new JcaX509CertificateConverter().getCertificate(
                builder.build(new JcaContentSignerBuilder("SHA256withECDSA").build(keyPair.getPrivate()))));
    }

}
