/*
 * Request bean with the same three fields and order as ExtVerifySignature, bound to the XML type
 * name extVerifySignature_extended. The two classes share no code, so editing one leaves the other
 * unchanged.
 */
package com.talronor.security.eclo.ws.wersigncrypt.ws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "extVerifySignature_extended", propOrder = {
    "signatureFile",
    "sopelFile",
    "extensionParams"
})
public class ExtVerifySignatureExtended {

    // required=true marks the element mandatory in the schema only, while the setter still takes
    // null.
    @XmlElement(required = true)
    protected SopelFile signatureFile;

    // Optional element. It stays null when absent.
    protected SopelFile sopelFile;

    // Required in the schema. The Java side enforces nothing.
    @XmlElement(required = true)
    protected VerifyParams extensionParams;

    public SopelFile getSignatureFile() {
        return signatureFile;
    }

    public void setSignatureFile(SopelFile value) {
        this.signatureFile = value;
    }

    public SopelFile getSopelFile() {
        return sopelFile;
    }

    public void setSopelFile(SopelFile value) {
        this.sopelFile = value;
    }

    public VerifyParams getExtensionParams() {
        return extensionParams;
    }

    public void setExtensionParams(VerifyParams value) {
        this.extensionParams = value;
    }
}
