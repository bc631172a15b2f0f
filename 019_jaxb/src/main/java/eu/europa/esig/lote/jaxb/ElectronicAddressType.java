package eu.europa.esig.lote.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for ElectronicAddressType complex type: electronic addresses (e-mail, web) in several languages.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ElectronicAddressType", propOrder = {
    "uri"
})
public class ElectronicAddressType {

    @XmlElement(name = "URI", required = true)
    protected List<NonEmptyMultiLangURIType> uri;

    /**
     * Gets the live list of uri; add to it to change the content.
     */
    public List<NonEmptyMultiLangURIType> getUri() {
        if (uri == null) {
            uri = new ArrayList<NonEmptyMultiLangURIType>();
        }
        return this.uri;
    }

}
