package eu.europa.esig.asic.manifest.jaxb;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ExtensionType complex type.
 * <p>
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="ExtensionType">
 *   &lt;complexContent>
 *     &lt;extension base="{http://uri.etsi.org/02918/v1.2.1#}AnyType">
 *       &lt;attribute name="Critical" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExtensionType")
public class ExtensionType extends AnyType
		implements Serializable {

	/**
	 * Fixed version number; Java serialization rejects streams written with a different value, so
	 * change it only when dropping compatibility with earlier serialized forms.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * A primitive boolean is never null, so marshalling always writes Critical, and an instance
	 * built in code or read without the attribute reports false.
	 */
	@XmlAttribute(name = "Critical", required = true)
	protected boolean critical;

	/**
	 * Gets the value of the critical property.
	 *
	 */
	public boolean isCritical() {
		return critical;
	}

	/**
	 * Sets the value of the critical property.
	 *
	 */
	public void setCritical(boolean value) {
		this.critical = value;
	}

}
