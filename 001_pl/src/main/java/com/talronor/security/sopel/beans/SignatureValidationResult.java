/*
 * Collects the outcome of verifying one signature: certificate text, verification status, signing
 * time, algorithm, format and optional EPUAP signer data. The fields are package-private, so code
 * in the same package can set them directly as well as through the setters. toString joins these
 * fields into a one-line summary.
 */
package com.talronor.security.sopel.beans;

import java.util.Date;
import java.util.Map;

import pl.com.dorlalor.eclo.sopel.types.VerStatus;

public class SignatureValidationResult {
    String cert;
    VerStatus verStat;
    Date signTime;
    String signAlg;
    String signFormat;
    EPUAPSignerData epuapSignerData;

    @Override
    public String toString(){
        // A null status or time is left out after its label, but a null algorithm or format prints
        // as "null"; with nothing set, the result is "VerifyStat: Signtime: SignAlg:null
        // SignFmt:null".
        StringBuilder sb = new StringBuilder();
        sb.append("VerifyStat:");
        if(verStat != null)
            sb.append(verStat.toString());
        sb.append(" Signtime:");
        if(signTime != null)
            sb.append(signTime.toString());
        sb.append(" SignAlg:");
        sb.append(signAlg);
        sb.append(" SignFmt:");
        sb.append(signFormat);
        if ( epuapSignerData != null )
        {
            sb.append ( "EPUAP signer data: [" );
            sb.append ( epuapSignerData.toString() );
            sb.append ( "]" );
        }

        return sb.toString();
    }

    public String getSignAlg() {
        return signAlg;
    }

    public void setSignAlg(String signAlg) {
        this.signAlg = signAlg;
    }

    public String getSignFormat() {
        return signFormat;
    }

    public void setSignFormat(String signFormat) {
        this.signFormat = signFormat;
    }

    public Date getSignTime() {
        return signTime;
    }

    public void setSignTime(Date signTime) {
        this.signTime = signTime;
    }

    public VerStatus getVerStat() {
        return verStat;
    }

    public void setVerStat(VerStatus verStat) {
        this.verStat = verStat;
    }

    public String getCert(){
        return cert;
    }
    public void setCert(String cert){
        this.cert = cert;
    }

    public EPUAPSignerData getEpuapSignerData() {
        return epuapSignerData;
    }

    /**
     * A null map leaves any earlier signer data in place; otherwise a new EPUAPSignerData is built
     * from the map and replaces the old one.
     */
    public void setEpuapSignerData(Map<String, String> signerData) {
        if ( signerData != null )
            this.epuapSignerData = new EPUAPSignerData ( signerData );
    }
}
