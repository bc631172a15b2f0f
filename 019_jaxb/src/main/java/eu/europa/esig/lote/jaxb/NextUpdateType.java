/*
 * JAXB binding that wraps an optional dateTime, so the next-update element can exist with or
 * without a date.
 */
package eu.europa.esig.lote.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for NextUpdateType complex type: the date and time of the next update, absent for a closed list.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NextUpdateType", propOrder = {
    "dateTime"
})
public class NextUpdateType {

    // The element name here is lowercase dateTime, unlike the capitalized names elsewhere in this
    // package; it must match the XML exactly.
    @XmlElement(name = "dateTime")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar dateTime;

    public XMLGregorianCalendar getDateTime() {
        return dateTime;
    }

    public void setDateTime(XMLGregorianCalendar value) {
        this.dateTime = value;
    }

}
