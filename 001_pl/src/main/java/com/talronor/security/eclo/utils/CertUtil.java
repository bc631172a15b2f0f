package com.talronor.security.eclo.utils;

import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Serves as a collection of utility methods for X509Certificate-related operations
 */
public class CertUtil {

    /**
     * Compared as a string against the entries of getExtendedKeyUsage.
     */
    public static final String EXT_KEY_USAGE_EMAIL_PROTECTION = "1.3.6.1.5.5.7.3.4";

    /**
     * Determines whether a given certificate is valid for encryption.
     * <p>
     * The condition that must be met is that both regular and extended key usage must permit encryption or be absent.
     *
     * @param cert certificate to check
     * @return true, if the certificate is valid for encryption; false otherwise
     */
    public static boolean isEncryptionCert(X509Certificate cert) throws CertificateParsingException {
        // cert.getKeyUsage(); returns:
        // 0- digital signature
        // 1- non repudiation
        // 2- key encipherment
        // 3- data encipherment
        // 4- key agreement

        if (cert.getKeyUsage() != null && !hasKeyUsageEncryption(cert)) {
            // An absent key usage counts as unrestricted. A present one must have bit 2 or bit 3
            // set.
            return false;
        }

        // cert.getExtendedKeyUsage() ; returns list of OID's (Object IDentifiers) - for encryption it's 1.3.6.1.5.5.7.3.4
        // - e-mail protection;

        if (cert.getExtendedKeyUsage() != null && !hasExtendedKeyUsageEncryption(cert)) {
            // An absent extended key usage passes. A present one must include e-mail protection,
            // and other purposes may appear alongside it.
            return false;
        }

        return true;
    }

    /**
     * Determines whether a certificate is valid *only* for encryption.
     * <p>
     * The condition that must be met is that the regular key usage must permit exactly key encipherment (bit 2) and data
     * encipherment (bit 3), and the extended key usage must be exactly e-mail protection
     * or be absent
     *
     * @param cert certificate to check
     * @return true, if the certificate is valid only for encryption; false otherwise
     */
    public static boolean isEncryptionOnlyCert(X509Certificate cert) throws CertificateParsingException {
        // cert.getKeyUsage(); returns:
        // 0- digital signature
        // 1- non repudiation
        // 2- key encipherment
        // 3- data encipherment

        // The correct state of 'key usage' array for encryption purposes is: [false, false, true, true, false, false, false, false, false]
        boolean[] EXPECTED_KEY_USAGE_ENCRYPTION = new boolean[9];
        EXPECTED_KEY_USAGE_ENCRYPTION[2] = true;
        EXPECTED_KEY_USAGE_ENCRYPTION[3] = true;


        // getKeyUsage() returns null if the certificate does not define the key usage
        // Also extendedKeyUsage can be absent
        boolean[] keyUsage = cert.getKeyUsage();

        // The correct state of 'extended key usage' array for encryption purposes is: [1.3.6.1.5.5.7.3.4] (e-mail protection)
        List<String> EXPECTED_EXT_KEY_USAGE_ENCRYPTION = new LinkedList<String>();
        EXPECTED_EXT_KEY_USAGE_ENCRYPTION.add(EXT_KEY_USAGE_EMAIL_PROTECTION);

        List<String> extendedKeyUsage = cert.getExtendedKeyUsage();
        // Unlike isEncryptionCert, an absent key usage rejects here. Arrays.equals also requires
        // length 9, so a longer array fails even with only bits 2 and 3 set.
        if (keyUsage == null || !Arrays.equals(keyUsage, EXPECTED_KEY_USAGE_ENCRYPTION)) {
            return false;
        }
        // List.equals checks count and order, so the list must hold exactly this one OID. An
        // absent extension passes.
        if (extendedKeyUsage != null && !extendedKeyUsage.equals(EXPECTED_EXT_KEY_USAGE_ENCRYPTION)) {
            return false;
        }
        return true;
    }

    /**
     * Determines whether a certificate's regular key usage permits encryption.
     *
     * @param cert the certificate to check
     * @return true, if the certificate's key usage includes encipherment (key or data), false otherwise
     */
    public static boolean hasKeyUsageEncryption(X509Certificate cert) {
        // Precondition: key usage is present, as isEncryptionCert checks before calling. A null
        // array throws NullPointerException.
        boolean[] keyUsage = cert.getKeyUsage();
        // Either key encipherment or data encipherment is enough.
        if (!keyUsage[2] && !keyUsage[3]) {
            return false;
        }
        return true;
    }

    /**
     * Determines whether a certificate's extended key usage permits e-mail protection.
     *
     * @param cert the certificate to check
     * @return true, if the certificate's extended key usage includes e-mail protection, besides being valid for other purposes,
     *         false otherwise
     * @throws CertificateParsingException if the extension cannot be decoded
     */
    public static boolean hasExtendedKeyUsageEncryption(X509Certificate cert) throws CertificateParsingException {
        // Precondition: the extension is present. A null list throws in the loop below.
        List<String> extendedKeyUsage = cert.getExtendedKeyUsage();

        boolean emailValueExist = false;
        for (String value : extendedKeyUsage) {
            if (value.equals(CertUtil.EXT_KEY_USAGE_EMAIL_PROTECTION)) {
                emailValueExist = true;
                break;
            }
        }
        if (!emailValueExist) {
            return false;
        }
        return true;
    }

}
