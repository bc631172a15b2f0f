/*
 * JAXB binding that pairs a postal address list with an electronic address, written in that order
 * because of propOrder. Both fields are optional, and a null one is left out when marshalling.
 */
package eu.europa.esig.lote.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for AddressType complex type: the postal and electronic addresses of an entity.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AddressType", propOrder = {
    "postalAddresses",
    "electronicAddress"
})
public class AddressType {

    // With field access, JAXB fills this field directly rather than through the setter.
    @XmlElement(name = "PostalAddresses")
    protected PostalAddressListType postalAddresses;
    // Null means no ElectronicAddress element is written.
    @XmlElement(name = "ElectronicAddress")
    protected ElectronicAddressType electronicAddress;

    public PostalAddressListType getPostalAddresses() {
        return postalAddresses;
    }

    public void setPostalAddresses(PostalAddressListType value) {
        this.postalAddresses = value;
    }

    public ElectronicAddressType getElectronicAddress() {
        return electronicAddress;
    }

    public void setElectronicAddress(ElectronicAddressType value) {
        this.electronicAddress = value;
    }

}
