/*
 * Makes the parts of a self-signed identity: createKeyPair gives a 2048-bit RSA pair, and
 * generateSelfSignedCertificate signs a certificate for the public key with the private key.
 * Callers must pass the two halves of the same pair, and the private key must be RSA to suit the
 * signature algorithm.
 */
package com.solritec.dropnsign.agent.certificates;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * Key pair and self-signed certificate of the agent's HTTPS key store.
 */
public class PKIManager {

    public KeyPair createKeyPair() throws NoSuchAlgorithmException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        return generator.generateKeyPair();
    }

    public X509Certificate generateSelfSignedCertificate(PrivateKey privateKey, PublicKey publicKey, Date notBefore, Date notAfter, String dn)
            throws OperatorCreationException, CertificateException {
        X500Name name = new X500Name(dn);
        // Subject and issuer are the same name, which makes the certificate self-signed. The
        // serial is the current time in milliseconds, so certificates made later get larger
        // serials.
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(System.currentTimeMillis()), notBefore, notAfter, name, publicKey);
        // SHA256withRSA ties the signing key to RSA; the builder's result is converted into a JCA
        // X509Certificate for the caller.
        return new JcaX509CertificateConverter().getCertificate(builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(privateKey)));
    }
}
