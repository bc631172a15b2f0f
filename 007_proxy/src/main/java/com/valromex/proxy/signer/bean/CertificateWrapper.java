/*
 * Carries one X.509 certificate and, once setPkcs11Source is called, the PKCS#11 name, library and
 * slot it was read from; hasPkcs11Source tells whether that call set a library. It also derives a
 * PIN lookup key and a display name from the certificate alone.
 */
package com.valromex.proxy.signer.bean;

import java.security.MessageDigest;
import java.security.cert.X509Certificate;

import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

/**
 * A signer certificate of the card, with the PKCS#11 library and slot it was read from.
 */
public class CertificateWrapper {

    private final X509Certificate certificate;
    private String pkcs11Name;
    private String pkcs11Lib;
    /**
     * Stays 0 until setPkcs11Source runs.
     */
    private int slotListIndex;

    public CertificateWrapper(X509Certificate certificate) {
        this.certificate = certificate;
    }

    public X509Certificate getCertificate() {
        return certificate;
    }

    public void setPkcs11Source(String name, String lib, int slot) {
        this.pkcs11Name = name;
        this.pkcs11Lib = lib;
        this.slotListIndex = slot;
    }

    public boolean hasPkcs11Source() {
        return pkcs11Lib != null;
    }

    public String getPkcs11Name() {
        return pkcs11Name;
    }

    public String getPkcs11Lib() {
        return pkcs11Lib;
    }

    public int getSlotListIndex() {
        return slotListIndex;
    }

    /**
     * Key of the remembered PIN in the user's config file: the certificate's SHA-256 in hex.
     */
    public String getPinStorageKey() throws Exception {
        StringBuilder key = new StringBuilder();
        // Hashes the DER encoding, so the key depends only on the certificate. The 32 digest bytes
        // give 64 lowercase hex characters; %02x prints a byte of -1 as ff and 10 as 0a.
        for (byte b : MessageDigest.getInstance("SHA-256").digest(certificate.getEncoded())) {
            key.append(String.format("%02x", b));
        }
        return key.toString();
    }

    /**
     * The subject's common name, or the whole subject where it has none.
     */
    public String getCertOwner() {
        String subject = certificate.getSubjectX500Principal().getName();
        try {
            // LdapName lists RDNs starting from the rightmost one, so with several CNs the
            // rightmost wins. For CN=A,O=B the list is [O=B, CN=A] and A is returned.
            for (Rdn rdn : new LdapName(subject).getRdns()) {
                if ("CN".equalsIgnoreCase(rdn.getType())) {
                    return rdn.getValue().toString();
                }
            }
        } catch (Exception e) {
            // not a parsable name: the subject as it is
        }
        return subject;
    }
}
