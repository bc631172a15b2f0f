/*
 * Stand-in for the Kalkan crypto provider and its helper libraries (closed, not served) that
 * 003_kz calls: only those members, handing on to BouncyCastle and the JDK. Kazakh GOST
 * algorithms are not in BouncyCastle: keys here are RSA or EC.
 */
package kz.gov.quaberex.provider.utils;

import kz.gov.quaberex.kalkan.Storage;
import kz.gov.quaberex.kalkan.asn1.x509.X509ExtensionsGenerator;
import kz.gov.quaberex.kalkan.asn1.x509.X509Name;
import kz.gov.quaberex.provider.exception.ProviderUtilException;
import kz.gov.quaberex.provider.utils.model.SigningEntity;
import kz.gov.quaberex.reference.KeyStoreEntry;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;
import org.bouncycastle.util.io.pem.PemObject;
import org.bouncycastle.util.io.pem.PemWriter;

/** Key stores: open, list, new key pair with its certificate request, the national CA certificates. */
public class KeyStoreUtil {

    /** Opens a key store file (PKCS#12 or JKS). Token storages need a device that is not here. */
    public static KeyStore getKeyStore(Storage storage, String container, char[] password, Provider provider) throws ProviderUtilException {
        if (storage.isToken()) {
            throw new ProviderUtilException("No " + storage.getName() + " device");
        }
        try (InputStream in = new FileInputStream(container)) {
            KeyStore keyStore = storage == Storage.JKS ? KeyStore.getInstance("JKS") : KeyStore.getInstance("PKCS12", provider);
            keyStore.load(in, password);
            return keyStore;
        } catch (Exception e) {
            throw new ProviderUtilException("Unable to open " + container, e);
        }
    }

    /** The key entries by alias. */
    public static Map<String, KeyStoreEntry> getKeyStoreEntries(KeyStore keyStore, char[] password) throws KeyStoreException {
        Map<String, KeyStoreEntry> entries = new LinkedHashMap<>();
        for (String alias : Collections.list(keyStore.aliases())) {
            if (keyStore.isKeyEntry(alias)) {
                entries.put(alias, new KeyStoreEntry((X509Certificate) keyStore.getCertificate(alias)));
            }
        }
        return entries;
    }

    public static SigningEntity getSigningEntity(KeyStore keyStore, String alias, char[] password)
            throws UnrecoverableKeyException, KeyStoreException, NoSuchAlgorithmException {
        List<X509Certificate> chain = new ArrayList<>();
        for (Certificate certificate : keyStore.getCertificateChain(alias)) {
            chain.add((X509Certificate) certificate);
        }
        return new SigningEntity((PrivateKey) keyStore.getKey(alias, password), (X509Certificate) keyStore.getCertificate(alias), chain);
    }

    /** The trusted CA certificates: those of the PEM file named by the setting kalkan.cacerts (none without it). */
    public static List<X509Certificate> getDefaultCACerts() {
        List<X509Certificate> certificates = new ArrayList<>();
        String file = System.getProperty("kalkan.cacerts");
        if (file != null) {
            try (InputStream in = new FileInputStream(file)) {
                for (Certificate certificate : CertificateFactory.getInstance("X.509").generateCertificates(in)) {
                    certificates.add((X509Certificate) certificate);
                }
            } catch (Exception e) {
                throw new IllegalStateException("Unable to read " + file, e);
            }
        }
        return certificates;
    }

    /**
     * Makes a key pair, keeps it in a new PKCS#12 file of the folder (with a self-signed certificate
     * until the issued one replaces it) and returns the PEM certificate request with the subject
     * and the extensions.
     */
    public static String genKeyPairAndGetCSR(Storage storage, String container, String alias, char[] password, String algorithm, int length,
            X509Name subject, X509ExtensionsGenerator extensions, Provider provider) throws Exception {
        if (storage.isToken()) {
            throw new ProviderUtilException("No " + storage.getName() + " device");
        }
        KeyPairGenerator generator = KeyPairGenerator.getInstance(algorithm, provider);
        generator.initialize(length);
        KeyPair keys = generator.generateKeyPair();
        String signatureAlgorithm = "EC".equals(keys.getPublic().getAlgorithm()) ? "SHA256withECDSA" : "SHA256withRSA";
        X500Name name = X500Name.getInstance(subject.toASN1Primitive());
        X509Certificate selfSigned = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name,
                BigInteger.valueOf(System.nanoTime()), new Date(), new Date(System.currentTimeMillis() + 86_400_000L * 365), name, keys.getPublic())
                .build(new JcaContentSignerBuilder(signatureAlgorithm).build(keys.getPrivate())));
        KeyStore keyStore = KeyStore.getInstance("PKCS12", provider);
        keyStore.load(null, null);
        keyStore.setKeyEntry(alias != null ? alias : "key", keys.getPrivate(), password, new Certificate[] { selfSigned });
        File file = new File(container, "key_" + selfSigned.getSerialNumber().toString(16) + ".p12");
        try (OutputStream out = new FileOutputStream(file)) {
            keyStore.store(out, password);
        }
        JcaPKCS10CertificationRequestBuilder request = new JcaPKCS10CertificationRequestBuilder(name, keys.getPublic());
        if (!extensions.isEmpty()) {
            request.addAttribute(PKCSObjectIdentifiers.pkcs_9_at_extensionRequest, extensions.generate());
        }
        PKCS10CertificationRequest csr = request.build(new JcaContentSignerBuilder(signatureAlgorithm).build(keys.getPrivate()));
        StringWriter pem = new StringWriter();
        try (PemWriter writer = new PemWriter(pem)) {
            writer.writeObject(new PemObject("CERTIFICATE REQUEST", csr.getEncoded()));
        }
        return pem.toString();
    }
}
