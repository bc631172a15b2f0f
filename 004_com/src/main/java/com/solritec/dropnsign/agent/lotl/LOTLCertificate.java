/*
 * Holds one CA certificate read from a JSON object: idLOTLCertificate as a long and certificate as
 * Base64-decoded bytes. Missing keys throw JSONException, and invalid Base64 throws
 * IllegalArgumentException.
 */
package com.solritec.dropnsign.agent.lotl;

import java.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

public class LOTLCertificate {
    protected long idLOTLCertificate;
    protected byte[] certificate;

    public LOTLCertificate(JSONObject source) throws JSONException {
        this.idLOTLCertificate = source.getLong("idLOTLCertificate");
        this.certificate = Base64.getDecoder().decode(source.getString("certificate"));
    }
    
    public long getIdLOTLCertificate() {
        return this.idLOTLCertificate;
    }
    
    public byte[] getCertificate() {
        return this.certificate;
    }    
}
