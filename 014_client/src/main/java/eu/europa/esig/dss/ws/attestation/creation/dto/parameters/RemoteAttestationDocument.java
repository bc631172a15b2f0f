/*
 * Holds the three results of parsing an attestation as strings and a list, so the result can be
 * serialized and returned to a remote caller. The constructor and setters keep exactly what they
 * are given, with no parsing or checking.
 */
package eu.europa.esig.dss.ws.attestation.creation.dto.parameters;

import java.io.Serializable;
import java.util.List;

/**
 * A parsed attestation: its issuer-signed JWT, its claims with the disclosed ones in place, and its disclosures
 */
public class RemoteAttestationDocument implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The issuer-signed JWT */
    private String issuerSignedJwt;

    /** The claims as a JSON object, disclosures resolved */
    private String claims;

    /** The disclosures, base64url encoded */
    private List<String> disclosures;

    /**
     * Empty constructor
     */
    public RemoteAttestationDocument() {
    }

    /**
     * Default constructor
     *
     * @param issuerSignedJwt The issuer-signed JWT
     * @param claims The claims as a JSON object, disclosures resolved
     * @param disclosures The disclosures, base64url encoded
     */
    public RemoteAttestationDocument(String issuerSignedJwt, String claims, List<String> disclosures) {
        // References are stored directly, so the list passed in is shared with the caller rather
        // than copied.
        this.issuerSignedJwt = issuerSignedJwt;
        this.claims = claims;
        this.disclosures = disclosures;
    }

    public String getIssuerSignedJwt() {
        return issuerSignedJwt;
    }

    public void setIssuerSignedJwt(String issuerSignedJwt) {
        this.issuerSignedJwt = issuerSignedJwt;
    }

    public String getClaims() {
        return claims;
    }

    public void setClaims(String claims) {
        this.claims = claims;
    }

    /**
     * Returns the stored list itself, so changes by the caller show up in this object; it is null
     * until set.
     */
    public List<String> getDisclosures() {
        return disclosures;
    }

    public void setDisclosures(List<String> disclosures) {
        this.disclosures = disclosures;
    }

}
