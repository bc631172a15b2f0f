package eu.europa.esig.lote.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TrustedEntityInformationType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="TrustedEntityInformationType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="TEName" type="{http://uri.etsi.org/019602/v1#}InternationalNamesType"/&gt;
 *         &lt;element name="TETradeName" type="{http://uri.etsi.org/019602/v1#}InternationalNamesType" minOccurs="0"/&gt;
 *         &lt;element name="TEAddress" type="{http://uri.etsi.org/019602/v1#}AddressType"/&gt;
 *         &lt;element name="TEInformationURI" type="{http://uri.etsi.org/019602/v1#}NonEmptyMultiLangURIListType"/&gt;
 *         &lt;element name="TEInformationExtensions" type="{http://uri.etsi.org/019602/v1#}ExtensionsListType" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TrustedEntityInformationType", propOrder = {
    "teName",
    "teTradeName",
    "teAddress",
    "teInformationURI",
    "teInformationExtensions"
})
public class TrustedEntityInformationType {

    // Fields are written in propOrder: name, trade name, address, information URI, extensions.
    // Name, address and information URI are required only in the schema; the setters take null.
    @XmlElement(name = "TEName", required = true)
    protected InternationalNamesType teName;
    // The trade name is optional. Leaving it null omits TETradeName from the output.
    @XmlElement(name = "TETradeName")
    protected InternationalNamesType teTradeName;
    @XmlElement(name = "TEAddress", required = true)
    protected AddressType teAddress;
    @XmlElement(name = "TEInformationURI", required = true)
    protected NonEmptyMultiLangURIListType teInformationURI;
    // The extensions are optional. Leaving them null omits TEInformationExtensions.
    @XmlElement(name = "TEInformationExtensions")
    protected ExtensionsListType teInformationExtensions;

    /**
     * Gets the value of the teName property.
     * 
     * @return
     *     possible object is
     *     {@link InternationalNamesType }
     *     
     */
    public InternationalNamesType getTEName() {
        // Getter names capitalise TE while the fields use te. JAXB maps the fields, so only the
        // @XmlElement names decide the XML.
        return teName;
    }

    /**
     * Sets the value of the teName property.
     * 
     * @param value
     *     allowed object is
     *     {@link InternationalNamesType }
     *     
     */
    public void setTEName(InternationalNamesType value) {
        this.teName = value;
    }

    /**
     * Gets the value of the teTradeName property.
     * 
     * @return
     *     possible object is
     *     {@link InternationalNamesType }
     *     
     */
    public InternationalNamesType getTETradeName() {
        return teTradeName;
    }

    /**
     * Sets the value of the teTradeName property.
     * 
     * @param value
     *     allowed object is
     *     {@link InternationalNamesType }
     *     
     */
    public void setTETradeName(InternationalNamesType value) {
        this.teTradeName = value;
    }

    /**
     * Gets the value of the teAddress property.
     * 
     * @return
     *     possible object is
     *     {@link AddressType }
     *     
     */
    public AddressType getTEAddress() {
        return teAddress;
    }

    /**
     * Sets the value of the teAddress property.
     * 
     * @param value
     *     allowed object is
     *     {@link AddressType }
     *     
     */
    public void setTEAddress(AddressType value) {
        this.teAddress = value;
    }

    /**
     * Gets the value of the teInformationURI property.
     * 
     * @return
     *     possible object is
     *     {@link NonEmptyMultiLangURIListType }
     *     
     */
    public NonEmptyMultiLangURIListType getTEInformationURI() {
        return teInformationURI;
    }

    /**
     * Sets the value of the teInformationURI property.
     * 
     * @param value
     *     allowed object is
     *     {@link NonEmptyMultiLangURIListType }
     *     
     */
    public void setTEInformationURI(NonEmptyMultiLangURIListType value) {
        this.teInformationURI = value;
    }

    /**
     * Gets the value of the teInformationExtensions property.
     * 
     * @return
     *     possible object is
     *     {@link ExtensionsListType }
     *     
     */
    public ExtensionsListType getTEInformationExtensions() {
        return teInformationExtensions;
    }

    /**
     * Sets the value of the teInformationExtensions property.
     * 
     * @param value
     *     allowed object is
     *     {@link ExtensionsListType }
     *     
     */
    public void setTEInformationExtensions(ExtensionsListType value) {
        this.teInformationExtensions = value;
    }

}
