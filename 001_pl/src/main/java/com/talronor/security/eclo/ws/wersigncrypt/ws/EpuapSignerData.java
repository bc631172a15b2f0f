/*
 * Holds a signer's first name, last name, pesel and profileID as plain strings for XML binding,
 * with no checks on format, emptiness or null. Both enhanced validation result classes refer to it
 * through their epuapSignerData field.
 */
package com.talronor.security.eclo.ws.wersigncrypt.ws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access binds the four fields directly, in the order given by propOrder.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "epuapSignerData", propOrder = {
    "firstName",
    "lastName",
    "pesel",
    "profileID"
})
public class EpuapSignerData {

    protected String firstName;

    protected String lastName;

    protected String pesel;

    protected String profileID;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String value) {
        this.firstName = value;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String value) {
        this.lastName = value;
    }

    public String getPesel() {
        return pesel;
    }

    public void setPesel(String value) {
        this.pesel = value;
    }

    public String getProfileID() {
        return profileID;
    }

    public void setProfileID(String value) {
        this.profileID = value;
    }
}
