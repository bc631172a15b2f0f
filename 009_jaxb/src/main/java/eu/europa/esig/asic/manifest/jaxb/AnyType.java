/*
 * JAXB base type for open content. One lazily created list holds text as String items and any
 * elements in document order; @XmlSeeAlso makes ExtensionType known to a context built from this
 * class.
 */
package eu.europa.esig.asic.manifest.jaxb;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlMixed;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * Any content: mixed text and elements of any namespace.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AnyType", propOrder = {"content"})
@XmlSeeAlso({ExtensionType.class})
public class AnyType implements Serializable {

	private static final long serialVersionUID = 1L;

	// @XmlMixed keeps text as String items; with lax, elements the context binds become their
	// objects, and others stay DOM elements.
	@XmlMixed
	@XmlAnyElement(lax = true)
	protected List<Object> content;

	/**
	 * Gets the live list of the mixed content (text and elements).
	 */
	public List<Object> getContent() {
		// There is no setter: callers add to the returned list, which is the field itself, and
		// that list is what gets marshalled.
		if (content == null) {
			content = new ArrayList<Object>();
		}
		return this.content;
	}
}
