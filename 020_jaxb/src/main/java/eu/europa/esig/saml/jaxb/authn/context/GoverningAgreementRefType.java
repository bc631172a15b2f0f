/*
 * Binds an empty element that carries only a governingAgreementID attribute, so an instance is
 * just that one string.
 */
package eu.europa.esig.saml.jaxb.authn.context;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for GoverningAgreementRefType complex type: a reference to a governing agreement.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GoverningAgreementRefType")
public class GoverningAgreementRefType {

    /**
     * The attribute is required only in the schema sense. A fresh instance holds null, and
     * marshalling then leaves the attribute out, so set it before writing.
     */
    @XmlAttribute(name = "governingAgreementID", required = true)
    @XmlSchemaType(name = "anyURI")
    protected String governingAgreementID;

    /**
     * Gets the value of the governingAgreementID property.
     * @return
     *     possible object is
     *     {@link String }
     */
    public String getGoverningAgreementID() {
        return governingAgreementID;
    }

    /**
     * Sets the value of the governingAgreementID property.
     * @param value
     *     allowed object is
     *     {@link String }
     */
    public void setGoverningAgreementID(String value) {
        this.governingAgreementID = value;
    }

}
