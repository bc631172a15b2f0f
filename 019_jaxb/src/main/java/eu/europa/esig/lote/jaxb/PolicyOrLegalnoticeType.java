package eu.europa.esig.lote.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * This type specifies a sequence of policy URIs or legal notices within the scope of the list of trusted entities and associated scheme
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PolicyOrLegalnoticeType", propOrder = {
    "loTEPolicy",
    "loTELegalNotice"
})
public class PolicyOrLegalnoticeType {

    // propOrder writes every LoTEPolicy entry before any LoTELegalNotice entry, whatever order
    // entries were added.
    @XmlElement(name = "LoTEPolicy")
    protected List<NonEmptyMultiLangURIType> loTEPolicy;
    // Both lists are optional; a null or empty list writes no element.
    @XmlElement(name = "LoTELegalNotice")
    protected List<MultiLangStringType> loTELegalNotice;

    /**
     * Gets the value of the loTEPolicy property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the loTEPolicy property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getLoTEPolicy().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link NonEmptyMultiLangURIType }
     * 
     * 
     */
    public List<NonEmptyMultiLangURIType> getLoTEPolicy() {
        // Created on first access so callers can add directly; the getter never returns null.
        if (loTEPolicy == null) {
            loTEPolicy = new ArrayList<NonEmptyMultiLangURIType>();
        }
        // The live list is returned; changes made through it are changes to this object.
        return this.loTEPolicy;
    }

    /**
     * Gets the value of the loTELegalNotice property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the loTELegalNotice property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getLoTELegalNotice().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link MultiLangStringType }
     * 
     * 
     */
    public List<MultiLangStringType> getLoTELegalNotice() {
        // Same lazy rule as getLoTEPolicy: never null after this call.
        if (loTELegalNotice == null) {
            loTELegalNotice = new ArrayList<MultiLangStringType>();
        }
        // The live list is returned; there is no setter, so replace entries through it.
        return this.loTELegalNotice;
    }

}
