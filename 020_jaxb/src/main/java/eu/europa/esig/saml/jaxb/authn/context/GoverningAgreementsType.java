package eu.europa.esig.saml.jaxb.authn.context;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 *
 *                 Express one or more references to governing agreements.
 *             
 * 
 * <p>Java class for GoverningAgreementsType complex type.
 * 
 * <pre>{@code
 * <complexType name="GoverningAgreementsType">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element ref="{urn:oasis:names:tc:SAML:2.0:ac}GoverningAgreementRef" maxOccurs="unbounded"/>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * }</pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GoverningAgreementsType", propOrder = {
    "governingAgreementRef"
})
public class GoverningAgreementsType {

    // The schema requires at least one GoverningAgreementRef, since minOccurs defaults to 1.
    // Nothing here enforces that. An empty list marshals a GoverningAgreements element with no
    // references, which schema validation would reject.
    @XmlElement(name = "GoverningAgreementRef", required = true)
    protected List<GoverningAgreementRefType> governingAgreementRef;

    /**
     * Gets the value of the governingAgreementRef property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the governingAgreementRef property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getGoverningAgreementRef().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link GoverningAgreementRefType }
     * 
     * 
     * @return
     *     The value of the governingAgreementRef property.
     */
    public List<GoverningAgreementRefType> getGoverningAgreementRef() {
        // Lazy creation keeps the getter from returning null. Without a setter, the live list
        // returned here is the only way to add references.
        if (governingAgreementRef == null) {
            governingAgreementRef = new ArrayList<GoverningAgreementRefType>();
        }
        return this.governingAgreementRef;
    }

}
