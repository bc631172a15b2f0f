package eu.europa.esig.asic.manifest.jaxb;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ExtensionsListType complex type.
 * <p>
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="ExtensionsListType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Extension" type="{http://uri.etsi.org/02918/v1.2.1#}ExtensionType" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExtensionsListType", propOrder = {"extension"})
public class ExtensionsListType implements Serializable {

	private static final long serialVersionUID = 1L;

	// The field name must match the propOrder entry "extension"; renaming one without the other
	// makes the JAXB context fail to build.
	@XmlElement(name = "Extension", required = true)
	protected List<ExtensionType> extension;

	/**
	 * Gets the value of the extension property.
	 * <p>
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot.
	 * Therefore any modification you make to the returned list will be present
	 * inside the JAXB object. This is why there is not a <CODE>set</CODE> method for
	 * the extension property.
	 * <p>
	 * <p>
	 * For example, to add a new item, do as follows:
	 *
	 * <pre>
	 *    getExtension().add(newItem);
	 * </pre>
	 * <p>
	 * <p>
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link ExtensionType }
	 */
	public List<ExtensionType> getExtension() {
		// Created lazily, so getExtension never returns null. Add at least one entry before
		// marshalling, since the schema requires one or more Extension elements.
		if (extension == null) {
			this.extension = new ArrayList<ExtensionType>();
		}
		return this.extension;
	}

}
