/*
 * Binds one earlier state of a service: its type URI, names, digital identities, status URI, the
 * time that status began and optional extensions. JAXB fills the fields directly and writes the
 * elements in propOrder order. The nested name, identity and extension objects are held by
 * reference, so changes made to them through a getter show up in this object.
 */
package eu.europa.esig.lote.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for ServiceHistoryInstanceType complex type: a former state of a service.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ServiceHistoryInstanceType", propOrder = {
    "serviceTypeIdentifier",
    "serviceName",
    "serviceDigitalIdentity",
    "serviceStatus",
    "statusStartingTime",
    "serviceInformationExtensions"
})
public class ServiceHistoryInstanceType {

    // Type and status are kept as plain strings, and nothing here checks that they are URIs or
    // known values.
    @XmlElement(name = "ServiceTypeIdentifier")
    @XmlSchemaType(name = "anyURI")
    protected String serviceTypeIdentifier;
    @XmlElement(name = "ServiceName")
    protected InternationalNamesType serviceName;
    @XmlElement(name = "ServiceDigitalIdentity")
    protected DigitalIdentityListType serviceDigitalIdentity;
    @XmlElement(name = "ServiceStatus")
    @XmlSchemaType(name = "anyURI")
    protected String serviceStatus;
    // XMLGregorianCalendar keeps the time zone exactly as the XML gave it, or its absence, instead
    // of converting the time to local time.
    @XmlElement(name = "StatusStartingTime")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar statusStartingTime;
    // This field is null when the element is absent, and getServiceInformationExtensions returns
    // that null rather than an empty holder.
    @XmlElement(name = "ServiceInformationExtensions")
    protected ExtensionsListType serviceInformationExtensions;

    public String getServiceTypeIdentifier() {
        return serviceTypeIdentifier;
    }

    public void setServiceTypeIdentifier(String value) {
        this.serviceTypeIdentifier = value;
    }

    public InternationalNamesType getServiceName() {
        return serviceName;
    }

    public void setServiceName(InternationalNamesType value) {
        this.serviceName = value;
    }

    public DigitalIdentityListType getServiceDigitalIdentity() {
        return serviceDigitalIdentity;
    }

    public void setServiceDigitalIdentity(DigitalIdentityListType value) {
        this.serviceDigitalIdentity = value;
    }

    public String getServiceStatus() {
        return serviceStatus;
    }

    public void setServiceStatus(String value) {
        this.serviceStatus = value;
    }

    public XMLGregorianCalendar getStatusStartingTime() {
        return statusStartingTime;
    }

    public void setStatusStartingTime(XMLGregorianCalendar value) {
        this.statusStartingTime = value;
    }

    public ExtensionsListType getServiceInformationExtensions() {
        return serviceInformationExtensions;
    }

    public void setServiceInformationExtensions(ExtensionsListType value) {
        this.serviceInformationExtensions = value;
    }

}
