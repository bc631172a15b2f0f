package com.talronor.security.eclo.ws.wersigncrypt.ws;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Klasa Java dla verStatus.
 * 
 * <p>Poniższy fragment schematu określa, jaka zawartość jest oczekiwana w tej klasie.
 * <p>
 * <pre>
 * &lt;simpleType name="verStatus">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="VALID"/>
 *     &lt;enumeration value="REVOKED"/>
 *     &lt;enumeration value="UNKNOWN"/>
 *     &lt;enumeration value="INVALID"/>
 *     &lt;enumeration value="UNDETERMINED"/>
 *     &lt;enumeration value="VALID_WITH_WARNINGS"/>
 *     &lt;enumeration value="INFORMATION"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "verStatus")
@XmlEnum
public enum VerStatus {

    /**
     * VALID_WITH_WARNINGS is a separate constant, so a check for VALID alone does not match it.
     * Constant names are the XML literals.
     */
    VALID,
    REVOKED,
    UNKNOWN,
    INVALID,
    UNDETERMINED,
    VALID_WITH_WARNINGS,
    INFORMATION;

    public String value() {
        return name();
    }

    /**
     * Unknown text throws IllegalArgumentException, and null throws NullPointerException.
     */
    public static VerStatus fromValue(String v) {
        return valueOf(v);
    }

}
