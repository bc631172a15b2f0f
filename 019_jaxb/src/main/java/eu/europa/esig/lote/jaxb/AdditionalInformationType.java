/*
 * JAXB binding for an element holding a sequence of items, each either language-tagged text or
 * free content. Field access means JAXB reads and writes the list directly, and code changes the
 * content through the getter's live list.
 */
package eu.europa.esig.lote.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElements;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for AdditionalInformationType complex type: textual or other additional information.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AdditionalInformationType", propOrder = {
    "textualInformationOrOtherInformation"
})
public class AdditionalInformationType {

    // The Java class of each entry picks its XML element name: a MultiLangStringType is written as
    // TextualInformation and an AnyType as OtherInformation. Unmarshalling does the reverse and
    // keeps document order.
    @XmlElements({
        @XmlElement(name = "TextualInformation", type = MultiLangStringType.class),
        @XmlElement(name = "OtherInformation", type = AnyType.class)
    })
    protected List<Object> textualInformationOrOtherInformation;

    /**
     * Gets the textual (MultiLangStringType) and other (AnyType) information of textualInformationOrOtherInformation; add to it to change the content.
     */
    public List<Object> getTextualInformationOrOtherInformation() {
        // Created lazily so the getter never returns null; an absent element gives an empty list.
        if (textualInformationOrOtherInformation == null) {
            textualInformationOrOtherInformation = new ArrayList<Object>();
        }
        return this.textualInformationOrOtherInformation;
    }

}
