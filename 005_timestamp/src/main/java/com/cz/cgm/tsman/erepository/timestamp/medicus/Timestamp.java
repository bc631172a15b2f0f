/*
 * Describes one archive-level timestamp for Signature's timestampList as a formatted production
 * time plus its signing certificate. The no-argument constructor yields empty values.
 */
package com.cz.cgm.tsman.erepository.timestamp.medicus;

import com.cz.cgm.tsman.erepository.timestamp.support.MedicusSupport;

import eu.europa.esig.dss.diagnostic.TimestampWrapper;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement
@XmlType(propOrder = { "timeStampDate", "certificateInfoTS" })
public class Timestamp {

	private final String timeStampDate;
	private final CertificateInfo certificateInfoTS;
	
	public Timestamp() {
		this.timeStampDate = "";
		this.certificateInfoTS = new CertificateInfo();
	}

	// The timestamp's signing certificate goes straight into CertificateInfo, whose constructor
	// reads from it, so documentTimestamp must carry one.
	public Timestamp(TimestampWrapper documentTimestamp) {
		this.timeStampDate = MedicusSupport.toMedicusTime(documentTimestamp.getProductionTime());
		this.certificateInfoTS = new CertificateInfo(documentTimestamp.getSigningCertificate());
	}

	@XmlElement
	public String getTimeStampDate() {
		return timeStampDate;
	}
	
	@XmlElement
	public CertificateInfo getCertificateInfoTS() {
		return certificateInfoTS;
	}
}
