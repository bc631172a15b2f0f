/*
 * Binds a password description: optional Length and Alphabet elements, any number of Extension
 * elements, and an optional ExternalVerification URI attribute. RestrictedPasswordType is
 * registered as a subclass, so a context built from this class can also read and write it.
 */
package eu.europa.esig.saml.jaxb.authn.context;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for PasswordType complex type: the length and alphabet of a password.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PasswordType", propOrder = {
    "length",
    "alphabet",
    "extension"
})
@XmlSeeAlso({
    RestrictedPasswordType.class
})
public class PasswordType {

    @XmlElement(name = "Length")
    protected LengthType length;
    @XmlElement(name = "Alphabet")
    protected AlphabetType alphabet;
    // This repeating element has no setter; entries are added through the list that getExtension
    // returns.
    @XmlElement(name = "Extension")
    protected List<ExtensionType> extension;
    // ExternalVerification is a plain string that is not checked as a URI. Null means the
    // attribute is absent, and it is then not written.
    @XmlAttribute(name = "ExternalVerification")
    @XmlSchemaType(name = "anyURI")
    protected String externalVerification;

    // Returns null when no Length element was read or set.
    public LengthType getLength() {
        return length;
    }

    public void setLength(LengthType value) {
        this.length = value;
    }

    public AlphabetType getAlphabet() {
        return alphabet;
    }

    public void setAlphabet(AlphabetType value) {
        this.alphabet = value;
    }

    /**
     * Gets the live list of the extensions.
     * @return
     *     The value of the extension property.
     */
    public List<ExtensionType> getExtension() {
        if (extension == null) {
            extension = new ArrayList<ExtensionType>();
        }
        return this.extension;
    }

    public String getExternalVerification() {
        return externalVerification;
    }

    public void setExternalVerification(String value) {
        this.externalVerification = value;
    }

}
