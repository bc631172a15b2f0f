/*
 * Binds confirmation data whose body may be any mix of text and elements, plus optional NotBefore,
 * NotOnOrAfter and Recipient attributes. The body goes into one ordered list and each attribute
 * into its own field. KeyInfoConfirmationDataType is registered as a subclass, so JAXB can build
 * it when xsi:type names it.
 */
package eu.europa.esig.saml.jaxb.assertion;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAnyElement;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlMixed;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for SubjectConfirmationDataType complex type: when, where and to whom a subject
 * may be confirmed, with any further content.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SubjectConfirmationDataType", propOrder = {
    "content"
})
@XmlSeeAlso({
    KeyInfoConfirmationDataType.class
})
public class SubjectConfirmationDataType {

    // Text runs arrive as String items. An element becomes a bound object when the context knows
    // its class (lax mode), and otherwise stays a DOM Element. All items are kept in document
    // order.
    @XmlMixed
    @XmlAnyElement(lax = true)
    protected List<Object> content;
    // Both time attributes are optional and null when absent, and nothing here checks that
    // NotBefore comes before NotOnOrAfter.
    @XmlAttribute(name = "NotBefore")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar notBefore;
    @XmlAttribute(name = "NotOnOrAfter")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar notOnOrAfter;
    // Recipient is held as a plain string and is not checked as a URI.
    @XmlAttribute(name = "Recipient")
    @XmlSchemaType(name = "anyURI")
    protected String recipient;

    /**
     * Gets the live list of the mixed content (text and elements).
     * @return
     *     The value of the content property.
     */
    public List<Object> getContent() {
        if (content == null) {
            content = new ArrayList<Object>();
        }
        return this.content;
    }

    public XMLGregorianCalendar getNotBefore() {
        return notBefore;
    }

    public void setNotBefore(XMLGregorianCalendar value) {
        this.notBefore = value;
    }

    public XMLGregorianCalendar getNotOnOrAfter() {
        return notOnOrAfter;
    }

    public void setNotOnOrAfter(XMLGregorianCalendar value) {
        this.notOnOrAfter = value;
    }

    public String getRecipient() {
        return recipient;
    }

    public void setRecipient(String value) {
        this.recipient = value;
    }

}
