/*
 * JAXB binding for the root of a List of Trusted Entities. It holds the scheme information, the
 * entity list and an XML signature as children, plus an Id and a tag as attributes. Field access
 * and propOrder fix the child order on marshal: scheme information, then entities, then signature.
 * Each child is optional in the binding, and a null one is left out.
 */
package eu.europa.esig.lote.jaxb;

import eu.europa.esig.xmldsig.jaxb.SignatureType;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlID;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.CollapsedStringAdapter;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>Java class for ListOfTrustedEntitiesType complex type: a List of Trusted Entities (ETSI TS 119 602): its scheme information, its trusted entities and its signature.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ListOfTrustedEntitiesType", propOrder = {
    "listAndSchemeInformation",
    "trustedEntitiesList",
    "signature"
})
public class ListOfTrustedEntitiesType {

    @XmlElement(name = "ListAndSchemeInformation")
    protected LoTEListAndSchemeInformationType listAndSchemeInformation;
    @XmlElement(name = "TrustedEntitiesList")
    protected TrustedEntitiesListType trustedEntitiesList;
    // The signature element is in the XML Signature namespace and reuses that binding's
    // SignatureType rather than a type of this package.
    @XmlElement(name = "Signature", namespace = "http://www.w3.org/2000/09/xmldsig#")
    protected SignatureType signature;
    // Whitespace in the value is collapsed on unmarshal, and the attribute is registered as an XML
    // ID, so other parts of the same document can refer to this element by it.
    @XmlAttribute(name = "Id")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlID
    @XmlSchemaType(name = "ID")
    protected String id;
    // Kept as a string; JAXB does not check that it is a valid URI.
    @XmlAttribute(name = "LoTETag")
    @XmlSchemaType(name = "anyURI")
    protected String loTETag;

    public LoTEListAndSchemeInformationType getListAndSchemeInformation() {
        return listAndSchemeInformation;
    }

    public void setListAndSchemeInformation(LoTEListAndSchemeInformationType value) {
        this.listAndSchemeInformation = value;
    }

    public TrustedEntitiesListType getTrustedEntitiesList() {
        return trustedEntitiesList;
    }

    public void setTrustedEntitiesList(TrustedEntitiesListType value) {
        this.trustedEntitiesList = value;
    }

    // Null until a signature element is unmarshalled or set; nothing here verifies it.
    public SignatureType getSignature() {
        return signature;
    }

    public void setSignature(SignatureType value) {
        this.signature = value;
    }

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getLoTETag() {
        return loTETag;
    }

    public void setLoTETag(String value) {
        this.loTETag = value;
    }

}
