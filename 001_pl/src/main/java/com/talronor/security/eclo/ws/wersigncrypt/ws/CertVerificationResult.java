/*
 * Lists the certificate verification outcomes. JAXB binds each constant by its own name, so the
 * XML text and the Java name are the same string.
 */
package com.talronor.security.eclo.ws.wersigncrypt.ws;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "certVerificationResult")
@XmlEnum
public enum CertVerificationResult {

    VALID,
    REVOKE,
    HOLD,
    EXPIRED,
    NOT_YET_VALID,
    NO_CERTIFICATE_CHAIN,
    NO_SIGN_CERT_FOUND,
    BAD_OR_UNKNOW_CERT,
    REVOKE_CA,
    INDETERMINATE;

    public String value() {
        return name();
    }

    /**
     * Uses valueOf, so the match is exact and case-sensitive: "VALID" gives VALID, "valid" throws
     * IllegalArgumentException, and null throws NullPointerException.
     */
    public static CertVerificationResult fromValue(final String v) {
        return valueOf(v);
    }
}
