/*
 * Carries the same per-signature report as EnhancedValidationResult, plus two boolean flags and a
 * CertificateInfo for the signer's certificate. It is a separate class, not a subclass, so a field
 * added to one does not appear in the other. Its lists have no setters and are filled through
 * getters that create them on first use. EnhancedVerificationResultWithCertInfo holds these
 * objects in its signaturesValidationArray.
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
 * JAXB binds the fields directly. propOrder must name all sixteen fields and sets the order of the
 * XML child elements, so it must be updated along with any new field.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "enhancedValidationResultWithCertInfo", propOrder = {
        "advancedCert",
        "epuapSignerData",
        "finalConclusionComment",
        "fromTSL",
        "listCertValid",
        "listCounter",
        "listTimestamps",
        "qualifiedCert",
        "signAlg",
        "signFormat",
        "signLevel",
        "signVerStatus",
        "signerCertInfo",
        "signingTime",
        "tslStatus",
        "verDate"
})
public class EnhancedValidationResultWithCertInfo {

    // Primitive boolean, so an absent element leaves false. Unlike the boxed fromTSL, this field
    // cannot show an unknown value.
    protected boolean advancedCert;

    protected EpuapSignerData epuapSignerData;

    protected String finalConclusionComment;

    // Boxed, so it may be null. isFromTSL returns that null, and unboxing it throws
    // NullPointerException.
    protected Boolean fromTSL;

    // nillable lets null entries be written as xsi:nil elements instead of being skipped.
    @XmlElement(nillable = true)
    protected List<CertificateValidationResult> listCertValid;

    // Same nillable list binding, for SignatureValidationResult entries.
    @XmlElement(nillable = true)
    protected List<SignatureValidationResult> listCounter;

    // Same nillable list binding, for TimestampResult entries.
    @XmlElement(nillable = true)
    protected List<TimestampResult> listTimestamps;

    // Primitive like advancedCert: it defaults to false when not set or not present in the XML.
    protected boolean qualifiedCert;

    protected String signAlg;

    protected String signFormat;

    protected String signLevel;

    // Declared as xs:string in the schema for the VerStatus enum.
    @XmlSchemaType(name = "string")
    protected VerStatus signVerStatus;

    // Nested certificate details. It is null unless set, and a null value is left out of the XML.
    protected CertificateInfo signerCertInfo;

    // xs:dateTime mapping, independent of verDate.
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar signingTime;

    protected String tslStatus;

    // xs:dateTime mapping for the verification time.
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar verDate;

    public boolean isAdvancedCert() {
        return advancedCert;
    }

    public void setAdvancedCert(boolean value) {
        this.advancedCert = value;
    }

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

    public Boolean isFromTSL() {
        return fromTSL;
    }

    public void setFromTSL(Boolean value) {
        this.fromTSL = value;
    }

    // Creates an empty list on the first call, so it never returns null. The caller gets the
    // stored list itself and fills it through that reference.
    public List<CertificateValidationResult> getListCertValid() {
        if (listCertValid == null) {
            listCertValid = new ArrayList<CertificateValidationResult>();
        }
        return this.listCertValid;
    }

    // Same lazy creation: it returns the live list, never null.
    public List<SignatureValidationResult> getListCounter() {
        if (listCounter == null) {
            listCounter = new ArrayList<SignatureValidationResult>();
        }
        return this.listCounter;
    }

    // Same lazy creation: changes to the returned list are kept on this object.
    public List<TimestampResult> getListTimestamps() {
        if (listTimestamps == null) {
            listTimestamps = new ArrayList<TimestampResult>();
        }
        return this.listTimestamps;
    }

    public boolean isQualifiedCert() {
        return qualifiedCert;
    }

    public void setQualifiedCert(boolean value) {
        this.qualifiedCert = value;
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

    public CertificateInfo getSignerCertInfo() {
        return signerCertInfo;
    }

    public void setSignerCertInfo(CertificateInfo value) {
        this.signerCertInfo = value;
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
