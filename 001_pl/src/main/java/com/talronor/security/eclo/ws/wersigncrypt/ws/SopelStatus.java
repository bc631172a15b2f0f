package com.talronor.security.eclo.ws.wersigncrypt.ws;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Klasa Java dla sopelStatus.
 * 
 * <p>Poniższy fragment schematu określa, jaka zawartość jest oczekiwana w tej klasie.
 * <p>
 * <pre>
 * &lt;simpleType name="sopelStatus">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="OPERATION_SUCCESS"/>
 *     &lt;enumeration value="UNSUPPORTED_SIGNATURE_FORMAT"/>
 *     &lt;enumeration value="UNSUPPORTED_SIGNATURE_DOCUMENT_TYPE"/>
 *     &lt;enumeration value="UNSUPPORTED_SIGNATURE_EXTENSION"/>
 *     &lt;enumeration value="ENCRYPTION_ERROR"/>
 *     &lt;enumeration value="DATA_ENCODING_ERROR"/>
 *     &lt;enumeration value="CERTIFICATE_ERROR"/>
 *     &lt;enumeration value="CRL_ERROR"/>
 *     &lt;enumeration value="ENCRYPTION_ALGORITHM_ERROR"/>
 *     &lt;enumeration value="ERROR_DURING_VERIFICATION_PROCESS"/>
 *     &lt;enumeration value="ORIGINAL_FILE_MISSING"/>
 *     &lt;enumeration value="INVALID_FILE"/>
 *     &lt;enumeration value="GENERAL_ERROR"/>
 *     &lt;enumeration value="NO_PERMISSION_FOR_KEY"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "sopelStatus")
@XmlEnum
public enum SopelStatus {

    /**
     * Constant names are the XML literals, so renaming or removing one breaks unmarshalling of
     * that value. Compare by constant, not by ordinal.
     */
    OPERATION_SUCCESS,
    UNSUPPORTED_SIGNATURE_FORMAT,
    UNSUPPORTED_SIGNATURE_DOCUMENT_TYPE,
    UNSUPPORTED_SIGNATURE_EXTENSION,
    ENCRYPTION_ERROR,
    DATA_ENCODING_ERROR,
    CERTIFICATE_ERROR,
    CRL_ERROR,
    ENCRYPTION_ALGORITHM_ERROR,
    ERROR_DURING_VERIFICATION_PROCESS,
    ORIGINAL_FILE_MISSING,
    INVALID_FILE,
    GENERAL_ERROR,
    NO_PERMISSION_FOR_KEY;

    public String value() {
        return name();
    }

    /**
     * valueOf rejects unknown text with IllegalArgumentException and null with
     * NullPointerException. No fallback such as GENERAL_ERROR is applied.
     */
    public static SopelStatus fromValue(String v) {
        return valueOf(v);
    }

}
