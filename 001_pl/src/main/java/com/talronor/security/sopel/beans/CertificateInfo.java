/*
 * Holds display data for one certificate: issuer and subject names, serial number in hex and
 * validity period, together with a verification result. The main constructor fills these fields
 * from an X509Certificate but takes the names as separate arguments rather than reading them from
 * the certificate. Setters allow later changes, or bean-style filling after the no-argument
 * constructor.
 */
package com.talronor.security.sopel.beans;

import java.security.cert.X509Certificate;
import java.util.Date;

import pl.com.dorlalor.eclo.sopel.report.SignCertVerification;

public class CertificateInfo {

    private String issuerDn;
    private String subjectDn;
    private String sn ;
    private Date beginDate;
    private Date endDate;
    private SignCertVerification verificationResult;

    public CertificateInfo(X509Certificate cert, SignCertVerification verificationResult, String subjectDn, String issuerDn){

        if(cert != null){
            // Converts the BigInteger serial to lowercase hexadecimal with no leading zeros; for
            // example, 255 becomes "ff".
            this.setSn(cert.getSerialNumber().toString(16));
            this.setBeginDate(cert.getNotBefore());
            this.setEndDate(cert.getNotAfter());
            this.setSubjectDn(subjectDn);
            this.setIssuerDn(issuerDn);
        }
        else{
            // Without a certificate, the text fields become empty strings and the dates become
            // null, and the names passed in are ignored.
            this.issuerDn = "";
            this.subjectDn = "";
            sn = "";
            beginDate = null;
            endDate = null;
        }
        // Stored whether or not a certificate was given.
        this.verificationResult = verificationResult;

    }

    public CertificateInfo(){}

    public String getIssuerDn() {
        return issuerDn;
    }

    public String getSubjectDn() {
        return subjectDn;
    }

    public String getSn() {
        return sn;
    }

    public Date getBeginDate() {
        return beginDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public SignCertVerification getVerificationResult() {
        return verificationResult;
    }

    public void setIssuerDn(String issuerDn) {
        this.issuerDn = issuerDn;
    }

    public void setSubjectDn(String subjectDn) {
        this.subjectDn = subjectDn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setBeginDate(Date beginDate) {
        this.beginDate = beginDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setVerificationResult(SignCertVerification verificationResult) {
        this.verificationResult = verificationResult;
    }
}
