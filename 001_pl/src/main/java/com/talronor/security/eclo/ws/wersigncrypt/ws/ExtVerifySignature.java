/*
 * Request bean carrying a signature file, an optional second SopelFile and VerifyParams. Only the
 * schema marks which elements are required.
 */
package com.talronor.security.eclo.ws.wersigncrypt.ws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "extVerifySignature", propOrder = {
    "signatureFile",
    "sopelFile",
    "extensionParams"
})
public class ExtVerifySignature {

    // required=true makes this element mandatory in the generated schema. The setter still accepts
    // null.
    @XmlElement(required = true)
    protected SopelFile signatureFile;

    // Has no required flag, so the element is optional and may stay null.
    protected SopelFile sopelFile;

    // Required in the schema, like signatureFile.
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
