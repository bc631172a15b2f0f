/*
 * Reports a whole verification outcome in the same shape as EnhancedVerificationResult, but its
 * entries are EnhancedValidationResultWithCertInfo objects, and it adds a list of SopelFile
 * entries named originalFiles. ExtVerifySignatureExtendedResponse wraps one instance. Both lists
 * are filled through getters that create them on first use.
 */
package com.talronor.security.eclo.ws.wersigncrypt.ws;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB binds the fields directly. propOrder must list all eight fields and sets the order of the
 * XML child elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "enhancedVerificationResultWithCertInfo", propOrder = {
        "errorText",
        "extendedSopelFile",
        "fromTSL",
        "gracePeriod",
        "originalFiles",
        "signaturesValidationArray",
        "sopelStatus",
        "verificationStatus"
})
public class EnhancedVerificationResultWithCertInfo {

    protected String errorText;

    protected SopelFile extendedSopelFile;

    // Primitive, so it defaults to false, and isFromTSL cannot return null.
    protected boolean fromTSL;

    protected String gracePeriod;

    // nillable lets a null file entry be written as an xsi:nil element.
    @XmlElement(nillable = true)
    protected List<SopelFile> originalFiles;

    // Same nillable binding, for the per-entry results with certificate info.
    @XmlElement(nillable = true)
    protected List<EnhancedValidationResultWithCertInfo> signaturesValidationArray;

    // Declared as xs:string in the schema for SopelStatus.
    @XmlSchemaType(name = "string")
    protected SopelStatus sopelStatus;

    @XmlSchemaType(name = "string")
    protected VerStatus verificationStatus;

    public String getErrorText() {
        return errorText;
    }

    public void setErrorText(String value) {
        this.errorText = value;
    }

    public SopelFile getExtendedSopelFile() {
        return extendedSopelFile;
    }

    public void setExtendedSopelFile(SopelFile value) {
        this.extendedSopelFile = value;
    }

    public boolean isFromTSL() {
        return fromTSL;
    }

    public void setFromTSL(boolean value) {
        this.fromTSL = value;
    }

    public String getGracePeriod() {
        return gracePeriod;
    }

    public void setGracePeriod(String value) {
        this.gracePeriod = value;
    }

    // Creates an empty list on the first call. The stored list is returned, so callers add files
    // through it and never get null.
    public List<SopelFile> getOriginalFiles() {
        if (originalFiles == null) {
            originalFiles = new ArrayList<SopelFile>();
        }
        return this.originalFiles;
    }

    // Same lazy creation: the returned list is the one this object keeps and marshals.
    public List<EnhancedValidationResultWithCertInfo> getSignaturesValidationArray() {
        if (signaturesValidationArray == null) {
            signaturesValidationArray = new ArrayList<EnhancedValidationResultWithCertInfo>();
        }
        return this.signaturesValidationArray;
    }

    public SopelStatus getSopelStatus() {
        return sopelStatus;
    }

    public void setSopelStatus(SopelStatus value) {
        this.sopelStatus = value;
    }

    public VerStatus getVerificationStatus() {
        return verificationStatus;
    }

    public void setVerificationStatus(VerStatus value) {
        this.verificationStatus = value;
    }
}
