/*
 * Builds a list of authority certificates from a JSON array of LOTLCertificate objects and checks
 * whether a key's certificate chains up to one of them. All matching is by exact encoded bytes.
 * lastUpdate records when this object was built, not when the JSON was obtained.
 */
package com.solritec.dropnsign.agent.lotl;

import eu.europa.esig.dss.token.DSSPrivateKeyEntry;
import eu.europa.esig.dss.x509.CertificateToken;

import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class LOTLCertificateList {
    protected List<LOTLCertificate> list;
    protected Date lastUpdate;
    
    public LOTLCertificateList(JSONArray source) throws JSONException {
        this.list = new LinkedList<LOTLCertificate>();
        this.lastUpdate = new Date();
        for (int i=0;i<source.length();i++) {
            this.list.add(new LOTLCertificate(source.getJSONObject(i)));
        }
    }
    
    public List<LOTLCertificate> getList() {
        return this.list;
    }
    
    /**
     * For a chain [leaf, mid, root], the method returns true at once if the leaf itself is listed.
     * Otherwise the leaf entry is skipped as equal to previous, mid's key must verify the leaf,
     * and then mid is checked against the list. If mid is not listed, root must verify mid and is
     * checked in turn. A failed verify returns false, as does a chain that ends without a match.
     */
    public boolean authenticateCertificate(DSSPrivateKeyEntry key) {
        // Each certificate of the chain must be signed by the next one, up to one of the list's.
        CertificateToken previous = key.getCertificate();
        if (isTrusted(previous.getEncoded())) {
            return true;
        }
        try {
            for (CertificateToken certificate : key.getCertificateChain()) {
                byte[] bytesCertificate = certificate.getEncoded();
                if (Arrays.equals(bytesCertificate, previous.getEncoded())) {
                    continue;
                }
                previous.getCertificate().verify(certificate.getPublicKey());
                
                if (isTrusted(bytesCertificate)) {
                    return true;
                }
                previous = certificate;
            }
        } catch (GeneralSecurityException e) {
            return false;
        }
        
        return false;
    }
    
    private boolean isTrusted(byte[] bytesCertificate) {
        for (LOTLCertificate c : this.list) {
            if (Arrays.equals(bytesCertificate, c.getCertificate())) {
                return true;
            }
        }
        return false;
    }
    
    public Date getLastUpdate() {
        return this.lastUpdate;
    }
}
