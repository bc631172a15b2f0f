/*
 * Describes one certificate in a verification result: summary and detailed status, an error text,
 * validation time, revocation details, the X509 certificate, subject, validity dates and flags.
 * Only the two statuses and the error text have setters. The other fields are protected, so they
 * are filled by the constructor, by subclasses or by code in the same package.
 */
package pl.com.dorlalor.eclo.sopel.types;

import java.security.cert.CRLReason;
import java.security.cert.X509Certificate;
import java.util.Date;

/**
 *
 * Reprezentuje certyfikat w wyniku weryfikacji
 *
 */
public class SopelCertificateInfo {

	/** Ogolny status certyfikatu */
	protected ValidityStatus summaryStatus;

	/** Treść ewentualnego bledu */
	protected String statusError = "";
	/**
	 * Detailed status that complements summaryStatus. It stays null until
	 * setCertificateDetailedStatus is called.
	 */
	protected CertificateDetailedStatus certificateDetailedStatus;

	/** czas walidacji */
	protected Date validationTime;

	/**
	 * Revocation fields start as null, and the revocation type as NOT_AVAILABLE, so a certificate
	 * without revocation data shows NOT_AVAILABLE rather than a null type.
	 */
	protected Date revocationDate = null;
	protected String internalId;
	protected CRLReason revocationReason = null;
	protected SopelRevocationType revocationType = SopelRevocationType.NOT_AVAILABLE;

	protected Date revocationThisUpdate = null;
	protected Date revocationNextUpdate = null;

	protected X509Certificate x509Certificate;

	/** Podmiot */
	protected String subject;
	/** Poczatek ważności */
	protected Date notBefore = null;
	/** Koniec ważności */
	protected Date notAfter = null;
	/** True jesli subject i issuer sa rowne */
	protected boolean isSelfSigned = false;

	/** czy ten certyfikat pojawil sie bo byl w zaufanych certyfikatach uslugi */
	protected boolean isFromTSL = false;


	/**
	 * Keeps the given validation time and internal id. summaryStatus and certificateDetailedStatus
	 * stay null and statusError stays an empty string.
	 */
	public SopelCertificateInfo(Date validationTime, String internalId) {
	  this.validationTime = validationTime;
	  this.internalId = internalId;
  }

  public ValidityStatus getSummaryStatus() {
		return summaryStatus;
	}

	public String getStatusError() {
		return statusError;
	}

	public CertificateDetailedStatus getCertificateDetailedStatus() {
		return certificateDetailedStatus;
	}

	public Date getValidationTime() {
		return validationTime;
	}

	public Date getRevocationDate() {
		return revocationDate;
	}

	public String getInternalId() {
		return internalId;
	}

	public CRLReason getRevocationReason() {
		return revocationReason;
	}

	public SopelRevocationType getRevocationType() {
		return revocationType;
	}

	public Date getRevocationThisUpdate() {
		return revocationThisUpdate;
	}

	public Date getRevocationNextUpdate() {
		return revocationNextUpdate;
	}

	public X509Certificate getX509Certificate() {
		return x509Certificate;
	}

	public String getSubject() {
		return subject;
	}

	public Date getNotBefore() {
		return notBefore;
	}

	public Date getNotAfter() {
		return notAfter;
	}

	public boolean isSelfSigned() {
		return isSelfSigned;
	}

	public boolean isFromTSL() {
		return isFromTSL;
	}

  /**
   * Also leaves validationTime and internalId null.
   */
  public SopelCertificateInfo() {
  }

	public void setSummaryStatus(ValidityStatus summaryStatus) {
		this.summaryStatus = summaryStatus;
	}

	public void setStatusError(String statusError) {
		this.statusError = statusError;
	}

	public void setCertificateDetailedStatus(CertificateDetailedStatus certificateDetailedStatus) {
		this.certificateDetailedStatus = certificateDetailedStatus;
	}

}
