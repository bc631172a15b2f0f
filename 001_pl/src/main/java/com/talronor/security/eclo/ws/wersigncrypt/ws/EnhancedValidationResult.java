/*
 * Gathers everything reported about one validated signature. Scalar fields describe the signature
 * and its verification, and three lists nest CertificateValidationResult,
 * SignatureValidationResult and TimestampResult entries. The lists have no setters: callers fill
 * them through their getters, which create each list on first use. EnhancedVerificationResult
 * holds these objects in its signaturesValidationArray.
 */
package com.talronor.security.eclo.ws.wersigncrypt.ws;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * With field access, JAXB reads and writes the fields rather than calling the getters. propOrder
 * must list every field and fixes the order of the child elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "enhancedValidationResult", propOrder = {
        "epuapSignerData",
        "finalConclusionComment",
        "fromTSL",
        "listCertValid",
        "listCounter",
        "listTimestamps",
        "signAlg",
        "signFormat",
        "signLevel",
        "signVerStatus",
        "signingTime",
        "tslStatus",
        "verDate"
})
public class EnhancedValidationResult {

    protected EpuapSignerData epuapSignerData;

    protected String finalConclusionComment;

    // Boxed Boolean, so it is null when the element is absent. isFromTSL then returns null, and
    // unboxing that result into a boolean throws NullPointerException.
    protected Boolean fromTSL;

    // nillable lets a null entry in the list be written as an element marked xsi:nil rather than
    // dropped.
    @XmlElement(nillable = true)
    protected List<CertificateValidationResult> listCertValid;

    // Same nillable list binding as listCertValid, holding SignatureValidationResult entries.
    @XmlElement(nillable = true)
    protected List<SignatureValidationResult> listCounter;

    // Same nillable list binding, holding TimestampResult entries.
    @XmlElement(nillable = true)
    protected List<TimestampResult> listTimestamps;

    protected String signAlg;

    protected String signFormat;

    protected String signLevel;

    // Declared as xs:string in the schema for the VerStatus enum.
    @XmlSchemaType(name = "string")
    protected VerStatus signVerStatus;

    // xs:dateTime mapping. It is independent of verDate, and nothing orders the two.
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar signingTime;

    protected String tslStatus;

    // xs:dateTime mapping for the verification time.
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar verDate;

    public EpuapSignerData getEpuapSignerData() {
        return epuapSignerData;
    }

    public void setEpuapSignerData(EpuapSignerData value) {
        this.epuapSignerData = value;
    }

    public String getFinalConclusionComment() {
        return finalConclusionComment;
    }

    public void setFinalConclusionComment(String value) {
        this.finalConclusionComment = value;
    }

    // Returns the boxed field as it is, so the result may be null.
    public Boolean isFromTSL() {
        return fromTSL;
    }

    public void setFromTSL(Boolean value) {
        this.fromTSL = value;
    }

    // Creates an empty ArrayList the first time it is called, so it never returns null. It hands
    // back the stored list itself, so adding to it changes this object, and that is the only way
    // to fill it.
    public List<CertificateValidationResult> getListCertValid() {
        if (listCertValid == null) {
            listCertValid = new ArrayList<CertificateValidationResult>();
        }
        return this.listCertValid;
    }

    // Same lazy pattern as getListCertValid: it returns the live list, created empty on the first
    // call.
    public List<SignatureValidationResult> getListCounter() {
        if (listCounter == null) {
            listCounter = new ArrayList<SignatureValidationResult>();
        }
        return this.listCounter;
    }

    // Same lazy pattern: it never returns null, and changes to the returned list stay on this
    // object.
    public List<TimestampResult> getListTimestamps() {
        if (listTimestamps == null) {
            listTimestamps = new ArrayList<TimestampResult>();
        }
        return this.listTimestamps;
    }

    public String getSignAlg() {
        return signAlg;
    }

    public void setSignAlg(String value) {
        this.signAlg = value;
    }

    public String getSignFormat() {
        return signFormat;
    }

    public void setSignFormat(String value) {
        this.signFormat = value;
    }

    public String getSignLevel() {
        return signLevel;
    }

    public void setSignLevel(String value) {
        this.signLevel = value;
    }

    public VerStatus getSignVerStatus() {
        return signVerStatus;
    }

    public void setSignVerStatus(VerStatus value) {
        this.signVerStatus = value;
    }

    public XMLGregorianCalendar getSigningTime() {
        return signingTime;
    }

    public void setSigningTime(XMLGregorianCalendar value) {
        this.signingTime = value;
    }

    public String getTslStatus() {
        return tslStatus;
    }

    public void setTslStatus(String value) {
        this.tslStatus = value;
    }

    public XMLGregorianCalendar getVerDate() {
        return verDate;
    }

    public void setVerDate(XMLGregorianCalendar value) {
        this.verDate = value;
    }
}
