package eu.europa.esig.lote.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for TEServiceInformationType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="TEServiceInformationType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="ServiceTypeIdentifier" type="{http://www.w3.org/2001/XMLSchema}anyURI" minOccurs="0"/&gt;
 *         &lt;element name="ServiceName" type="{http://uri.etsi.org/019602/v1#}InternationalNamesType"/&gt;
 *         &lt;element name="ServiceDigitalIdentity" type="{http://uri.etsi.org/019602/v1#}DigitalIdentityListType"/&gt;
 *         &lt;element name="ServiceStatus" type="{http://www.w3.org/2001/XMLSchema}anyURI" minOccurs="0"/&gt;
 *         &lt;element name="StatusStartingTime" type="{http://www.w3.org/2001/XMLSchema}dateTime" minOccurs="0"/&gt;
 *         &lt;element name="SchemeServiceDefinitionURI" type="{http://uri.etsi.org/019602/v1#}NonEmptyMultiLangURIListType" minOccurs="0"/&gt;
 *         &lt;element name="ServiceSupplyPoints" type="{http://uri.etsi.org/019602/v1#}ServiceSupplyPointsType" minOccurs="0"/&gt;
 *         &lt;element name="TEServiceDefinitionURI" type="{http://uri.etsi.org/019602/v1#}NonEmptyMultiLangURIListType" minOccurs="0"/&gt;
 *         &lt;element name="ServiceInformationExtensions" type="{http://uri.etsi.org/019602/v1#}ExtensionsListType" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TEServiceInformationType", propOrder = {
    "serviceTypeIdentifier",
    "serviceName",
    "serviceDigitalIdentity",
    "serviceStatus",
    "statusStartingTime",
    "schemeServiceDefinitionURI",
    "serviceSupplyPoints",
    "teServiceDefinitionURI",
    "serviceInformationExtensions"
})
public class TEServiceInformationType {

    // Elements are written in the propOrder above, which follows the schema sequence. Renaming a
    // field means renaming its propOrder entry too, or the JAXB context cannot be built. Optional
    // fields left null are simply not written.
    @XmlElement(name = "ServiceTypeIdentifier")
    @XmlSchemaType(name = "anyURI")
    protected String serviceTypeIdentifier;
    // required=true only marks the element in the generated schema. The setter accepts null, and
    // unmarshalling does not reject a missing ServiceName unless schema validation is switched on.
    @XmlElement(name = "ServiceName", required = true)
    protected InternationalNamesType serviceName;
    // Like ServiceName, nothing in this class stops this required field from being null.
    @XmlElement(name = "ServiceDigitalIdentity", required = true)
    protected DigitalIdentityListType serviceDigitalIdentity;
    // Held as a plain String. This class does no URI parsing or checking, so whatever text is set
    // is written as is.
    @XmlElement(name = "ServiceStatus")
    @XmlSchemaType(name = "anyURI")
    protected String serviceStatus;
    // XMLGregorianCalendar keeps the fields read from the document, such as the timezone and
    // fractional seconds. A value read without a timezone is written back without one.
    @XmlElement(name = "StatusStartingTime")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar statusStartingTime;
    @XmlElement(name = "SchemeServiceDefinitionURI")
    protected NonEmptyMultiLangURIListType schemeServiceDefinitionURI;
    // A ServiceSupplyPointsType set here should hold at least one point to meet the schema. An
    // empty instance still marshals as an empty element.
    @XmlElement(name = "ServiceSupplyPoints")
    protected ServiceSupplyPointsType serviceSupplyPoints;
    // The accessors capitalise TE (getTEServiceDefinitionURI) while the field is
    // teServiceDefinitionURI. With field access JAXB maps the field, so the accessor names have no
    // effect on the XML.
    @XmlElement(name = "TEServiceDefinitionURI")
    protected NonEmptyMultiLangURIListType teServiceDefinitionURI;
    @XmlElement(name = "ServiceInformationExtensions")
    protected ExtensionsListType serviceInformationExtensions;

    /**
     * Gets the value of the serviceTypeIdentifier property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getServiceTypeIdentifier() {
        return serviceTypeIdentifier;
    }

    /**
     * Sets the value of the serviceTypeIdentifier property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setServiceTypeIdentifier(String value) {
        this.serviceTypeIdentifier = value;
    }

    /**
     * Gets the value of the serviceName property.
     * 
     * @return
     *     possible object is
     *     {@link InternationalNamesType }
     *     
     */
    public InternationalNamesType getServiceName() {
        return serviceName;
    }

    /**
     * Sets the value of the serviceName property.
     * 
     * @param value
     *     allowed object is
     *     {@link InternationalNamesType }
     *     
     */
    public void setServiceName(InternationalNamesType value) {
        this.serviceName = value;
    }

    /**
     * Gets the value of the serviceDigitalIdentity property.
     * 
     * @return
     *     possible object is
     *     {@link DigitalIdentityListType }
     *     
     */
    public DigitalIdentityListType getServiceDigitalIdentity() {
        return serviceDigitalIdentity;
    }

    /**
     * Sets the value of the serviceDigitalIdentity property.
     * 
     * @param value
     *     allowed object is
     *     {@link DigitalIdentityListType }
     *     
     */
    public void setServiceDigitalIdentity(DigitalIdentityListType value) {
        this.serviceDigitalIdentity = value;
    }

    /**
     * Gets the value of the serviceStatus property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getServiceStatus() {
        return serviceStatus;
    }

    /**
     * Sets the value of the serviceStatus property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setServiceStatus(String value) {
        this.serviceStatus = value;
    }

    /**
     * Gets the value of the statusStartingTime property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getStatusStartingTime() {
        return statusStartingTime;
    }

    /**
     * Sets the value of the statusStartingTime property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setStatusStartingTime(XMLGregorianCalendar value) {
        // The reference is stored, not copied. XMLGregorianCalendar is mutable, so later changes
        // to the passed object show up here.
        this.statusStartingTime = value;
    }

    /**
     * Gets the value of the schemeServiceDefinitionURI property.
     * 
     * @return
     *     possible object is
     *     {@link NonEmptyMultiLangURIListType }
     *     
     */
    public NonEmptyMultiLangURIListType getSchemeServiceDefinitionURI() {
        return schemeServiceDefinitionURI;
    }

    /**
     * Sets the value of the schemeServiceDefinitionURI property.
     * 
     * @param value
     *     allowed object is
     *     {@link NonEmptyMultiLangURIListType }
     *     
     */
    public void setSchemeServiceDefinitionURI(NonEmptyMultiLangURIListType value) {
        this.schemeServiceDefinitionURI = value;
    }

    /**
     * Gets the value of the serviceSupplyPoints property.
     * 
     * @return
     *     possible object is
     *     {@link ServiceSupplyPointsType }
     *     
     */
    public ServiceSupplyPointsType getServiceSupplyPoints() {
        return serviceSupplyPoints;
    }

    /**
     * Sets the value of the serviceSupplyPoints property.
     * 
     * @param value
     *     allowed object is
     *     {@link ServiceSupplyPointsType }
     *     
     */
    public void setServiceSupplyPoints(ServiceSupplyPointsType value) {
        this.serviceSupplyPoints = value;
    }

    /**
     * Gets the value of the teServiceDefinitionURI property.
     * 
     * @return
     *     possible object is
     *     {@link NonEmptyMultiLangURIListType }
     *     
     */
    public NonEmptyMultiLangURIListType getTEServiceDefinitionURI() {
        return teServiceDefinitionURI;
    }

    /**
     * Sets the value of the teServiceDefinitionURI property.
     * 
     * @param value
     *     allowed object is
     *     {@link NonEmptyMultiLangURIListType }
     *     
     */
    public void setTEServiceDefinitionURI(NonEmptyMultiLangURIListType value) {
        this.teServiceDefinitionURI = value;
    }

    /**
     * Gets the value of the serviceInformationExtensions property.
     * 
     * @return
     *     possible object is
     *     {@link ExtensionsListType }
     *     
     */
    public ExtensionsListType getServiceInformationExtensions() {
        return serviceInformationExtensions;
    }

    /**
     * Sets the value of the serviceInformationExtensions property.
     * 
     * @param value
     *     allowed object is
     *     {@link ExtensionsListType }
     *     
     */
    public void setServiceInformationExtensions(ExtensionsListType value) {
        this.serviceInformationExtensions = value;
    }

}
