package eu.europa.esig.dss.policy.crypto.xml.jaxb;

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

import java.util.ArrayList;
import java.util.List;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Java class for SecuritySuitabilityPolicyType complex type.
 * 
 * <p> The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>{@code
 * <complexType name="SecuritySuitabilityPolicyType">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element ref="{urn:ietf:params:xml:ns:dssc}PolicyName"/>
 *         <element ref="{urn:ietf:params:xml:ns:dssc}Publisher"/>
 *         <element ref="{urn:ietf:params:xml:ns:dssc}PolicyIssueDate"/>
 *         <element ref="{urn:ietf:params:xml:ns:dssc}NextUpdate" minOccurs="0"/>
 *         <element ref="{urn:ietf:params:xml:ns:dssc}Usage" minOccurs="0"/>
 *         <element ref="{urn:ietf:params:xml:ns:dssc}Algorithm" maxOccurs="unbounded"/>
 *         <element ref="{http://www.w3.org/2000/09/xmldsig#}Signature" minOccurs="0"/>
 *       </sequence>
 *       <attribute name="version" type="{http://www.w3.org/2001/XMLSchema}string" default="1" />
 *       <attribute ref="{http://www.w3.org/XML/1998/namespace}lang default="en""/>
 *       <attribute name="id" type="{http://www.w3.org/2001/XMLSchema}ID" />
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * }</pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SecuritySuitabilityPolicyType", propOrder = {
    "policyName",
    "publisher",
    "policyIssueDate",
    "nextUpdate",
    "usage",
    "algorithm",
    "signature"
})
public class SecuritySuitabilityPolicyType {

    // PolicyName, Publisher, PolicyIssueDate and at least one Algorithm are required by the
    // schema. This class does not enforce any of them, so each reads as null or empty when
    // missing.
    @XmlElement(name = "PolicyName", required = true)
    protected PolicyNameType policyName;
    @XmlElement(name = "Publisher", required = true)
    protected PublisherType publisher;
    // This is an xs:dateTime, so it keeps a time of day and an optional timezone. The Start and
    // End fields of ValidityType are xs:date and have no time part.
    @XmlElement(name = "PolicyIssueDate", required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar policyIssueDate;
    // NextUpdate is optional and reads as null when absent.
    @XmlElement(name = "NextUpdate")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar nextUpdate;
    @XmlElement(name = "Usage")
    protected String usage;
    // Algorithm entries are kept in document order.
    @XmlElement(name = "Algorithm", required = true)
    protected List<AlgorithmType> algorithm;
    // The namespace is given explicitly because the package default is the dssc namespace. Without
    // it, this element would be expected in the wrong namespace.
    @XmlElement(name = "Signature", namespace = "http://www.w3.org/2000/09/xmldsig#")
    protected SignatureType signature;
    // This stays null when the attribute is absent. Only getVersion applies the schema default, so
    // the raw field and the getter can differ. A null field is left out when marshalling.
    @XmlAttribute(name = "version")
    protected String version;
    @XmlAttribute(name = "lang")
    @XmlSchemaType(name = "anySimpleType")
    protected String lang;
    // The CollapsedStringAdapter trims leading and trailing whitespace and collapses inner runs,
    // so " p1 " is read as "p1". @XmlID makes this value the target for IDREF references to this
    // object.
    @XmlAttribute(name = "id")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlID
    @XmlSchemaType(name = "ID")
    protected String id;

    /**
     * Gets the value of the policyName property.
     * 
     * @return
     *     possible object is
     *     {@link PolicyNameType }
     *     
     */
    public PolicyNameType getPolicyName() {
        return policyName;
    }

    /**
     * Sets the value of the policyName property.
     * 
     * @param value
     *     allowed object is
     *     {@link PolicyNameType }
     *     
     */
    public void setPolicyName(PolicyNameType value) {
        this.policyName = value;
    }

    /**
     * Gets the value of the publisher property.
     * 
     * @return
     *     possible object is
     *     {@link PublisherType }
     *     
     */
    public PublisherType getPublisher() {
        return publisher;
    }

    /**
     * Sets the value of the publisher property.
     * 
     * @param value
     *     allowed object is
     *     {@link PublisherType }
     *     
     */
    public void setPublisher(PublisherType value) {
        this.publisher = value;
    }

    /**
     * Gets the value of the policyIssueDate property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getPolicyIssueDate() {
        return policyIssueDate;
    }

    /**
     * Sets the value of the policyIssueDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setPolicyIssueDate(XMLGregorianCalendar value) {
        this.policyIssueDate = value;
    }

    /**
     * Gets the value of the nextUpdate property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getNextUpdate() {
        return nextUpdate;
    }

    /**
     * Sets the value of the nextUpdate property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setNextUpdate(XMLGregorianCalendar value) {
        this.nextUpdate = value;
    }

    /**
     * Gets the value of the usage property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUsage() {
        return usage;
    }

    /**
     * Sets the value of the usage property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUsage(String value) {
        this.usage = value;
    }

    /**
     * Gets the value of the algorithm property.
     * 
     * <p> This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the algorithm property.
     * 
     * <p> For example, to add a new item, do as follows:
     * <pre>
     *    getAlgorithm().add(newItem);
     * </pre>
     * 
     * 
     * <p> Objects of the following type(s) are allowed in the list
     * {@link AlgorithmType }
     * 
     * 
     */
    public List<AlgorithmType> getAlgorithm() {
        // The list is created on first access, so a policy read without Algorithm elements returns
        // an empty list. Changes to the returned list change this object.
        if (algorithm == null) {
            algorithm = new ArrayList<AlgorithmType>();
        }
        return this.algorithm;
    }

    /**
     * Gets the value of the signature property.
     * 
     * @return
     *     possible object is
     *     {@link SignatureType }
     *     
     */
    public SignatureType getSignature() {
        return signature;
    }

    /**
     * Sets the value of the signature property.
     * 
     * @param value
     *     allowed object is
     *     {@link SignatureType }
     *     
     */
    public void setSignature(SignatureType value) {
        this.signature = value;
    }

    /**
     * Gets the value of the version property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getVersion() {
        // If the attribute is absent, "1" is returned. Calling setVersion(null) brings the default
        // back instead of storing an empty value.
        if (version == null) {
            return "1";
        } else {
            return version;
        }
    }

    /**
     * Sets the value of the version property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setVersion(String value) {
        this.version = value;
    }

    /**
     * Gets the value of the lang property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLang() {
        // If the attribute is absent, "en" is returned. Calling setLang(null) restores that
        // default.
        if (lang == null) {
            return "en";
        } else {
            return lang;
        }
    }

    /**
     * Sets the value of the lang property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLang(String value) {
        this.lang = value;
    }

    /**
     * Gets the value of the id property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setId(String value) {
        this.id = value;
    }

}
