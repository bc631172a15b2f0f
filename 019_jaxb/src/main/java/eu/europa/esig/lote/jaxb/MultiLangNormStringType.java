/*
 * JAXB binding for a language-tagged string: the text is the element content and the language is
 * the xml:lang attribute.
 */
package eu.europa.esig.lote.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.XmlValue;

/**
 * <p>Java class for MultiLangNormStringType complex type: a normalized string in a language.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MultiLangNormStringType", propOrder = {
    "value"
})
public class MultiLangNormStringType {

    @XmlValue
    protected String value;
    // Bound to xml:lang in the XML namespace and marked required; JAXB does not check that the
    // value is a valid language tag.
    @XmlAttribute(name = "lang", namespace = "http://www.w3.org/XML/1998/namespace", required = true)
    protected String lang;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String value) {
        this.lang = value;
    }

}
