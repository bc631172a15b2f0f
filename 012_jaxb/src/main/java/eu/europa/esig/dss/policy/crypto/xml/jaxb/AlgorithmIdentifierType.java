package eu.europa.esig.dss.policy.crypto.xml.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Java class for AlgorithmIdentifierType complex type.
 * 
 * <p> The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>{@code
 * <complexType name="AlgorithmIdentifierType">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element ref="{urn:ietf:params:xml:ns:dssc}Name"/>
 *         <element ref="{urn:ietf:params:xml:ns:dssc}ObjectIdentifier" maxOccurs="unbounded"/>
 *         <element ref="{urn:ietf:params:xml:ns:dssc}URI" maxOccurs="unbounded" minOccurs="0"/>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * }</pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AlgorithmIdentifierType", propOrder = {
    "name",
    "objectIdentifier",
    "uri"
})
public class AlgorithmIdentifierType {

    // Name is marshalled first, then ObjectIdentifier, then URI, as fixed by propOrder. The schema
    // sequence requires that order, so reordering the fields or the propOrder entries changes the
    // XML produced. The schema requires one Name, but the field is simply null until set or
    // unmarshalled.
    @XmlElement(name = "Name", required = true)
    protected String name;
    // The schema requires at least one ObjectIdentifier, but nothing here checks the count. The
    // list can be null before the getter runs and empty afterwards.
    @XmlElement(name = "ObjectIdentifier", required = true)
    protected List<String> objectIdentifier;
    // There can be zero or more URI entries. Each value is kept as a plain String typed as anyURI,
    // not parsed or checked.
    @XmlElement(name = "URI")
    @XmlSchemaType(name = "anyURI")
    protected List<String> uri;

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the objectIdentifier property.
     * 
     * <p> This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the objectIdentifier property.
     * 
     * <p> For example, to add a new item, do as follows:
     * <pre>
     *    getObjectIdentifier().add(newItem);
     * </pre>
     * 
     * 
     * <p> Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getObjectIdentifier() {
        // The list is created on first access, so callers get an empty list instead of null when
        // no entry was read. The returned list is the field itself, so additions go straight into
        // this object.
        if (objectIdentifier == null) {
            objectIdentifier = new ArrayList<String>();
        }
        return this.objectIdentifier;
    }

    /**
     * Gets the value of the uri property.
     * 
     * <p> This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the uri property.
     * 
     * <p> For example, to add a new item, do as follows:
     * <pre>
     *    getURI().add(newItem);
     * </pre>
     * 
     * 
     * <p> Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getURI() {
        if (uri == null) {
            uri = new ArrayList<String>();
        }
        return this.uri;
    }

}
