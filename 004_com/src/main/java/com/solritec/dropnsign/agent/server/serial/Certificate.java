/*
 * Captures a snapshot of a private-key entry's certificate for the client. The constructor reads
 * every field once, including two trust checks, and toJSONObject serialises them. Nothing is
 * recomputed later, so an existing object does not reflect a certificate that has since expired or
 * a LOTL list updated after construction.
 */
package com.solritec.dropnsign.agent.server.serial;

import com.solritec.dropnsign.agent.lotl.LOTLCertificateList;
import com.solritec.dropnsign.agent.manager.DropNSignManager;
import com.solritec.dropnsign.agent.modula.ModulaCertificate;
import com.solritec.dropnsign.agent.util.CertificateUtils;

import eu.europa.esig.dss.token.DSSPrivateKeyEntry;

import java.io.FileNotFoundException;
import java.security.cert.CertificateException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.codec.binary.Hex;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A serializable certificate object.
 *
 */
public class Certificate {

    /**
     * DSS ID of the certificate.
     */
    protected String id;

    /**
     * CN (Common Name) of the subject of the certificate.
     */
    protected String subjectCN;

    /**
     * CN (Common Name) of the issuer of the certificate.
     */
    protected String issuerCN;

    /**
     * Certificate expiration date.
     */
    protected Date expiration;

    /**
     * Certificate validity (not expired, not self-signed).
     */
    protected boolean valid;

    /**
     * Certificate validity according to the LOTL.
     */
    protected boolean validLOTL;

    /**
     * Whether the certificate is a Modula certificate.
     */
    protected boolean validModula;

    /**
     * Subject's e-mail address.
     */
    protected String subjectMail;

    /**
     * The ASN1 encoded version of the certificate.
     */
    protected byte[] encoded;


    /**
     * Creates a certificate object using the given parameter.
     *
     * @param entry The DSSPrivateKeyEntry entry that contains the certificate description.
     */
    public Certificate(DSSPrivateKeyEntry entry) throws CertificateException, FileNotFoundException {
        this.id = entry.getCertificate().getDSSIdAsString();
        this.subjectCN = CertificateUtils.getSubjectInfo(entry, "CN");
        this.issuerCN = CertificateUtils.getIssuerInfo(entry, "CN");
        this.expiration = entry.getCertificate().getCertificate().getNotAfter();
        // The certificate counts as valid only when it is valid now, not expired now and not
        // self-signed; each check builds its own current Date.
        this.valid = entry.getCertificate().isValidOn(new Date())
                && !entry.getCertificate().isExpiredOn(new Date())
                && !entry.getCertificate().isSelfSigned();
        // validLOTL stays false when no list has been loaded or when authentication throws; the
        // error is only printed, so the object is still built.
        try {
            LOTLCertificateList lotlCertificateList = DropNSignManager.getManager().getLOTLCertificateList();
            if (lotlCertificateList != null) {
                this.validLOTL = lotlCertificateList.authenticateCertificate(entry);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This flag is set independently of valid and validLOTL.
        this.validModula = ModulaCertificate.isModulaCertificate(entry);
        this.subjectMail = CertificateUtils.getSubjectInfo(entry, "EMAILADDRESS");
        // The DER bytes come from the underlying X.509 certificate, whose getEncoded can throw a
        // CertificateEncodingException, a subtype of the CertificateException the constructor
        // declares.
        this.encoded = entry.getCertificate().getCertificate().getEncoded();
    }

    /**
     * @return The DSS ID of the certificate.
     */
    public String getId() {
        return id;
    }

    /**
     * @return The CN (Common Name) of the subject of the certificate
     */
    public String getSubjectCN() {
        return subjectCN;
    }

    /**
     * @return The CN (Common Name) of the issuer of the certificate
     */
    public String getIssuerCN() {
        return issuerCN;
    }

    /**
     * @return The certificate expiration date.
     */
    public Date getExpiration() {
        return expiration;
    }

    /**
     * @return The certificate validity (not expired, not self-signed).
     */
    public boolean isValid() {
        return valid;
    }

    /**
     * @return The E-Mail address of the user.
     */
    public String getSubjectMail() {
        return subjectMail;
    }

    /**
     * @return The certificate validity according to the LOTL.
     */
    public boolean isValidLOTL() {
        return validLOTL;
    }

    /**
     * @return Whether the certificate is a Modula certificate.
     */
    public boolean isValidModula() {
        return validModula;
    }

    /**
     * @return The ASN1 encoded certificate.
     */
    public byte[] getEncoded() {
        return encoded;
    }

    /**
     * @return A JSONObject representation of the certificate.
     * @throws JSONException When an error occurs with the JSON Object creation (unlikely to happen).
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject o = new JSONObject();
        o.put("id", id);
        o.put("subjectCN", subjectCN);
        o.put("issuerCN", issuerCN);
        // The expiration is formatted in the JVM's default time zone as two-digit day and month, a
        // four-digit year, then the literal à (not a pattern letter), then 24-hour time.
        o.put("expiration", new SimpleDateFormat("dd/MM/yyyy à HH:mm:ss").format(expiration));
        o.put("valid", valid);
        o.put("validLOTL", validLOTL);
        o.put("subjectMail", subjectMail);
        o.put("validModula", validModula);
        // The encoded certificate becomes lowercase hex with two characters per byte, so a
        // 1,000-byte certificate gives a 2,000-character string.
        o.put("encoded", Hex.encodeHexString(encoded));
        return o;
    }
}
