/*
 * Lists the signature document formats. Each constant is bound to an exact XML string that differs
 * from its Java name; for example, C_AD_ES is written as "CAdES".
 */
package com.talronor.security.eclo.ws.wersigncrypt.ws;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "documentType")
@XmlEnum
public enum DocumentType {

    @XmlEnumValue("XadES")
    XAD_ES("XadES"),
    @XmlEnumValue("CAdES")
    C_AD_ES("CAdES"),
    @XmlEnumValue("PAdEs")
    P_AD_ES("PAdEs"),
    @XmlEnumValue("XML_DSig")
    XML_D_SIG("XML_DSig"),
    @XmlEnumValue("ASiC_XadES")
    A_SI_C_XAD_ES("ASiC_XadES"),
    @XmlEnumValue("ASiC_CAdES")
    A_SI_C_C_AD_ES("ASiC_CAdES");
    private final String value;

    private DocumentType(final String v) {
        this.value = v;
    }

    public String value() {
        return this.value;
    }

    /**
     * Searches by the bound string, case-sensitively. "CAdES" returns C_AD_ES, while "C_AD_ES",
     * "PAdES" or null match nothing and throw IllegalArgumentException.
     */
    public static DocumentType fromValue(final String v) {
        for (final DocumentType c : DocumentType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
