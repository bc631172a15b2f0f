/*
 * JAXB bean for the sopelFile XML type. Field access binds name and content as child elements in
 * that order, and the class holds nothing beyond these two texts and their getters and setters.
 */
package com.talronor.security.eclo.ws.wersigncrypt.ws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A file sent to or returned by the WER service: its name and its content in Base64. Either is null
 * when its element is absent.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "sopelFile", propOrder = {
    "name",
    "content"
})
public class SopelFile {

    protected String name;
    protected String content;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String value) {
        this.content = value;
    }
}
