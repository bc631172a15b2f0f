package eu.europa.esig.validationreport.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlIDREF;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Java class for XAdESSignaturePtrType complex type.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * <code>
 * &lt;complexType name="XAdESSignaturePtrType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element ref="{http://uri.etsi.org/19102/v1.4.1#}NsPrefixMapping" maxOccurs="unbounded" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *       &lt;attribute name="WhichDocument" type="{http://www.w3.org/2001/XMLSchema}IDREF" /&gt;
 *       &lt;attribute name="XPath" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="SchemaRefs" type="{http://www.w3.org/2001/XMLSchema}IDREFS" /&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </code>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XAdESSignaturePtrType", propOrder = { "nsPrefixMapping" })
public class XAdESSignaturePtrType implements Serializable {

	// Changing this value makes instances serialized earlier fail to deserialize.
	private static final long serialVersionUID = -1L;

	// Only element fields belong in propOrder. A new element field must be listed there, or JAXB
	// rejects the class.
	@XmlElement(name = "NsPrefixMapping")
	protected List<NsPrefixMappingType> nsPrefixMapping;
	// On marshalling, the XML ID of the referenced object is written instead of the object itself.
	// On unmarshalling, the ID is resolved back to the object that carries it, so the referent's
	// class needs an @XmlID property.
	@XmlAttribute(name = "WhichDocument")
	@XmlIDREF
	@XmlSchemaType(name = "IDREF")
	protected Object whichDocument;
	@XmlAttribute(name = "XPath")
	protected String xPath;
	// Written as a single attribute of space-separated IDs, and each entry is resolved the same
	// way as WhichDocument.
	@XmlAttribute(name = "SchemaRefs")
	@XmlIDREF
	@XmlSchemaType(name = "IDREFS")
	protected List<Object> schemaRefs;

	/**
	 * Gets the value of the nsPrefixMapping property.
	 * <p>
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the nsPrefixMapping property.
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getNsPrefixMapping().add(newItem);
	 * </pre>
	 * <p>
	 * Objects of the following type(s) are allowed in the list.
	 * {@link NsPrefixMappingType}
	 * 
	 * @return
	 *         The value of the nsPrefixMapping property.
	 */
	public List<NsPrefixMappingType> getNsPrefixMapping() {
		// Created lazily, so this getter never returns null. An absent element and an empty list
		// look the same to callers.
		if (nsPrefixMapping == null) {
			nsPrefixMapping = new ArrayList<>();
		}
		return this.nsPrefixMapping;
	}

	/**
	 * Gets the value of the whichDocument property.
	 * 
	 * @return
	 *         possible object is
	 *         {@link Object }
	 * 
	 */
	public Object getWhichDocument() {
		return whichDocument;
	}

	/**
	 * Sets the value of the whichDocument property.
	 * 
	 * @param value
	 *              allowed object is
	 *              {@link Object }
	 * 
	 */
	public void setWhichDocument(Object value) {
		this.whichDocument = value;
	}

	/**
	 * Gets the value of the xPath property.
	 * 
	 * @return
	 *         possible object is
	 *         {@link String }
	 * 
	 */
	public String getXPath() {
		return xPath;
	}

	/**
	 * Sets the value of the xPath property.
	 * 
	 * @param value
	 *              allowed object is
	 *              {@link String }
	 * 
	 */
	public void setXPath(String value) {
		this.xPath = value;
	}

	/**
	 * Gets the value of the schemaRefs property.
	 * <p>
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the schemaRefs property.
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getSchemaRefs().add(newItem);
	 * </pre>
	 * <p>
	 * Objects of the following type(s) are allowed in the list.
	 * {@link Object }
	 * 
	 * @return
	 *         The value of the schemaRefs property.
	 */
	public List<Object> getSchemaRefs() {
		// Created lazily like the prefix mappings, so the field stays null until first requested.
		if (schemaRefs == null) {
			schemaRefs = new ArrayList<>();
		}
		return this.schemaRefs;
	}

}
