package eu.europa.esig.dss.policy.crypto.xml.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAnyElement;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Java class for AlgorithmType complex type.
 * 
 * <p> The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>{@code
 * <complexType name="AlgorithmType">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element ref="{urn:ietf:params:xml:ns:dssc}AlgorithmIdentifier"/>
 *         <element ref="{urn:ietf:params:xml:ns:dssc}Evaluation" maxOccurs="unbounded"/>
 *         <element ref="{urn:ietf:params:xml:ns:dssc}Information" minOccurs="0"/>
 *         <any processContents='lax'/>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * }</pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AlgorithmType", propOrder = {
    "algorithmIdentifier",
    "evaluation",
    "information",
    "any"
})
public class AlgorithmType {

    // The schema requires exactly one AlgorithmIdentifier. It is null until set or unmarshalled,
    // and no getter here creates it.
    @XmlElement(name = "AlgorithmIdentifier", required = true)
    protected AlgorithmIdentifierType algorithmIdentifier;
    // The schema asks for at least one Evaluation, but an empty or null list is not rejected by
    // this class.
    @XmlElement(name = "Evaluation", required = true)
    protected List<EvaluationType> evaluation;
    @XmlElement(name = "Information")
    protected InformationType information;
    // This single Object holds the one trailing element allowed by the schema's any wildcard. With
    // lax set, an element known to the JAXB context is bound to its class. Any other element is
    // kept as a DOM Element, so callers must check the runtime type.
    @XmlAnyElement(lax = true)
    protected Object any;

    /**
     * Gets the value of the algorithmIdentifier property.
     * 
     * @return
     *     possible object is
     *     {@link AlgorithmIdentifierType }
     *     
     */
    public AlgorithmIdentifierType getAlgorithmIdentifier() {
        return algorithmIdentifier;
    }

    /**
     * Sets the value of the algorithmIdentifier property.
     * 
     * @param value
     *     allowed object is
     *     {@link AlgorithmIdentifierType }
     *     
     */
    public void setAlgorithmIdentifier(AlgorithmIdentifierType value) {
        this.algorithmIdentifier = value;
    }

    /**
     * Gets the value of the evaluation property.
     * 
     * <p> This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the evaluation property.
     * 
     * <p> For example, to add a new item, do as follows:
     * <pre>
     *    getEvaluation().add(newItem);
     * </pre>
     * 
     * 
     * <p> Objects of the following type(s) are allowed in the list
     * {@link EvaluationType }
     * 
     * 
     */
    public List<EvaluationType> getEvaluation() {
        // The list is created lazily so that an Algorithm with no Evaluation returns an empty list
        // rather than null. Changes to the returned list change this object.
        if (evaluation == null) {
            evaluation = new ArrayList<EvaluationType>();
        }
        return this.evaluation;
    }

    /**
     * Gets the value of the information property.
     * 
     * @return
     *     possible object is
     *     {@link InformationType }
     *     
     */
    public InformationType getInformation() {
        // Information is optional in the schema, so this returns null when the element is absent.
        return information;
    }

    /**
     * Sets the value of the information property.
     * 
     * @param value
     *     allowed object is
     *     {@link InformationType }
     *     
     */
    public void setInformation(InformationType value) {
        this.information = value;
    }

    /**
     * Gets the value of the any property.
     * 
     * @return
     *     possible object is
     *     {@link Object }
     *     
     */
    public Object getAny() {
        return any;
    }

    /**
     * Sets the value of the any property.
     * 
     * @param value
     *     allowed object is
     *     {@link Object }
     *     
     */
    public void setAny(Object value) {
        this.any = value;
    }

}
