/*
 * Reports the outcome of verifying a signed file: overall VerStatus and SopelStatus values, error
 * text, a grace period string, a returned SopelFile and a list of EnhancedValidationResult
 * entries. The list has no setter; callers add to it through its getter, which creates it on first
 * use.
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
 * Field access binds the fields directly. propOrder lists all seven fields and fixes the order of
 * the elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "enhancedVerificationResult", propOrder = {
        "errorText",
        "extendedSopelFile",
        "fromTSL",
        "gracePeriod",
        "signaturesValidationArray",
        "sopelStatus",
        "verificationStatus"
})
public class EnhancedVerificationResult {

    protected String errorText;

    protected SopelFile extendedSopelFile;

    // A primitive boolean here, unlike the boxed Boolean in EnhancedValidationResult, so it reads
    // false when unset and isFromTSL never returns null.
    protected boolean fromTSL;

    // Kept as a plain string, with no parsing or format check in this class.
    protected String gracePeriod;

    // nillable lets null entries travel as xsi:nil elements.
    @XmlElement(nillable = true)
    protected List<EnhancedValidationResult> signaturesValidationArray;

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

    // Creates an empty list on the first call and returns the stored list, so callers fill it
    // through this reference and never get null.
    public List<EnhancedValidationResult> getSignaturesValidationArray() {
        if (signaturesValidationArray == null) {
            signaturesValidationArray = new ArrayList<EnhancedValidationResult>();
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
