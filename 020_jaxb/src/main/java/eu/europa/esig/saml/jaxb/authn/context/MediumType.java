/*
 * Maps the fixed set of key-storage medium strings to constants. Each constant keeps its exact XML
 * spelling, so value and fromValue convert in both directions.
 */
package eu.europa.esig.saml.jaxb.authn.context;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for MediumType: where a cryptographic key is stored.
 */
@XmlType(name = "MediumType")
@XmlEnum
public enum MediumType {

    @XmlEnumValue("memory")
    MEMORY("memory"),
    @XmlEnumValue("smartcard")
    SMARTCARD("smartcard"),
    @XmlEnumValue("token")
    TOKEN("token"),
    @XmlEnumValue("MobileDevice")
    MOBILE_DEVICE("MobileDevice"),
    @XmlEnumValue("MobileAuthCard")
    MOBILE_AUTH_CARD("MobileAuthCard");

    private final String value;

    MediumType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static MediumType fromValue(String v) {
        // This is a linear scan over the five constants with exact, case-sensitive matching, so
        // "SmartCard" does not match SMARTCARD.
        for (MediumType c: MediumType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        // An unknown string, or null, ends here with IllegalArgumentException.
        throw new IllegalArgumentException(v);
    }

}
