/*
 * Builds one signature entry of the report from a DSS SignatureWrapper. It copies the field name,
 * location, reason and claimed signing time. It also describes the signing certificate, the first
 * signature timestamp with its certificate, and one Timestamp per archive-level timestamp. The
 * caller supplies the revision number, and SignatureList numbers signatures 1, 2, 3 in id order.
 * When a certificate or signature timestamp is absent, the entry gets an empty CertificateInfo or
 * an empty date, so every entry carries the same elements.
 */
package com.cz.cgm.tsman.erepository.timestamp.medicus;

import com.cz.cgm.tsman.erepository.timestamp.support.MedicusSupport;

import eu.europa.esig.dss.diagnostic.SignatureWrapper;
import eu.europa.esig.dss.diagnostic.TimestampWrapper;

import java.util.LinkedList;
import java.util.List;

import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement
@XmlType(propOrder = { "name", "revision", "location", "reason", "signdate", "timeStampDate", "certificateInfo", "certificateInfoTS", "timestampList"})
public class Signature {

	private final String name;
    private final int revision;
    private final String location;
    private final String reason;
    private final String signdate;
    private final String timeStampDate;
    private final CertificateInfo certificateInfo;
    private final CertificateInfo certificateInfoTS;
        
    @XmlAnyElement
    private final List<Timestamp> timestampList;
    
    public Signature() {
		this.name = "";
		this.revision = 0;
		this.location = "";
		this.reason = "";
		this.signdate = "";
		this.timeStampDate = "";
		this.certificateInfo = new CertificateInfo();
		this.certificateInfoTS = new CertificateInfo();
		this.timestampList = new LinkedList<>();
	}

	// The revision is taken as given rather than derived from the wrapper, so numbering is
	// entirely up to the caller.
	public Signature(SignatureWrapper signature, int revision) {
		this.name = MedicusSupport.emptyIfNull(signature.getFirstFieldName());
		this.revision = revision;
		this.location = MedicusSupport.emptyIfNull(signature.getLocation());
		this.reason = MedicusSupport.emptyIfNull(signature.getReason());
		this.signdate = MedicusSupport.toMedicusTime(signature.getClaimedSigningTime());
		final int signatureTimestampsSize = signature.getSignatureTimestamps().size();
		// CertificateInfo's certificate constructor reads from its argument, so a missing signing
		// certificate is replaced by the empty placeholder.
		this.certificateInfo = signature.getSigningCertificate() != null
				? new CertificateInfo(signature.getSigningCertificate()) : new CertificateInfo();
		
		// Only the first signature timestamp is reported, so with two signature timestamps the
		// second one does not appear in timeStampDate or certificateInfoTS.
		if (signatureTimestampsSize > 0) {
			TimestampWrapper signatureTimestamp = signature.getSignatureTimestamps().get(0);
			this.timeStampDate = MedicusSupport.toMedicusTime(signatureTimestamp.getProductionTime());
			this.certificateInfoTS = signatureTimestamp.getSigningCertificate() != null
					? new CertificateInfo(signatureTimestamp.getSigningCertificate()) : new CertificateInfo();
		} else {
			// Without a signature timestamp, the date and timestamp certificate are still set to
			// empty values so the final fields are always assigned and still serialised.
			this.timeStampDate = "";
			this.certificateInfoTS = new CertificateInfo();			
		}
		
		// The list holds only archive-level timestamps, in the order the wrapper returns them. An
		// empty result leaves the list empty, and the signature timestamp above is never added
		// here.
		this.timestampList = new LinkedList<>();
		for (TimestampWrapper documentTimestamp : signature.getALevelTimestamps()) {
			this.timestampList.add(new Timestamp(documentTimestamp));
		}
	}

	@XmlElement
	public String getName() {
		return name;
	}

	@XmlElement
	public int getRevision() {
		return revision;
	}
	@XmlElement
	public String getLocation() {
		return location;
	}
	@XmlElement
	public String getReason() {
		return reason;
	}
	@XmlElement
	public String getSigndate() {
		return signdate;
	}
	@XmlElement
	public String getTimeStampDate() {
		return timeStampDate;
	}
    @XmlElement
    public CertificateInfo getCertificateInfo() {
        return certificateInfo;
    }
    @XmlElement
    public CertificateInfo getCertificateInfoTS() {
		return certificateInfoTS;
	}
}
