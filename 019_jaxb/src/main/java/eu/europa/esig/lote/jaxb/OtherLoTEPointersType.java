package eu.europa.esig.lote.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * This type specifies a set of pointers toward other lists of trusted entities
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OtherLoTEPointersType", propOrder = {
    "otherLoTEPointer"
})
public class OtherLoTEPointersType {

    // required is not enforced here; the list can stay null or empty, and then no OtherLoTEPointer
    // element is written.
    @XmlElement(name = "OtherLoTEPointer", required = true)
    protected List<OtherLoTEPointerType> otherLoTEPointer;


    /**
     * Gets the value of the otherLoTEPointer property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the otherLoTEPointer property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getOtherLoTEPointer().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link OtherLoTEPointerType }
     * 
     * 
     */
    public List<OtherLoTEPointerType> getOtherLoTEPointer() {
        // Lazy creation means this getter never returns null; the list exists from the first call
        // on, even if left empty.
        if (otherLoTEPointer == null) {
            otherLoTEPointer = new ArrayList<OtherLoTEPointerType>();
        }
        // The live list is returned, so clear() or addAll() on it replaces the contents; there is
        // no setter.
        return this.otherLoTEPointer;
    }

}
