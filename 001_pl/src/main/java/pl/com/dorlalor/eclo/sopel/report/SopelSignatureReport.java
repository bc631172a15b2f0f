/*
 * Collects the outcome of verifying one signature: statuses, identifier, times, algorithms,
 * certificate path, format flags, optional ePUAP signer data, timestamp tokens and
 * counter-signature results. A verifier fills it through the setters and add methods, which only
 * store what they are given and check nothing. Counter-signatures are stored as further reports of
 * this same type, so results can nest into a tree. SopelVerificationResult.addSignatureResult
 * copies the statusErrors set into its own messages once, at the moment of adding, so errors
 * should be recorded before the report is handed over.
 */
package pl.com.dorlalor.eclo.sopel.report;

import com.talronor.security.sopel.beans.EPUAPSignerData;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;

import pl.com.dorlalor.eclo.sopel.types.SopelCertificatePath;
import pl.com.dorlalor.eclo.sopel.types.SopelExtensionType;
import pl.com.dorlalor.eclo.sopel.types.SopelSignatureLevel;
import pl.com.dorlalor.eclo.sopel.types.SopelTimestampToken;
import pl.com.dorlalor.eclo.sopel.types.ValidityStatus;

/**
 * Raport weryfikacji z dodatkowymi informacjami na temat struktury podpisu.
 */
public class SopelSignatureReport {

  /** ogolny wynik weryfikacji, nie dokladny status certyfikatu */
	protected ValidityStatus summaryStatus;
	/**
	 * The signature value status, the certificate path status and the summary status above are
	 * kept separately and all start null until their setters are called.
	 */
	protected ValidityStatus signatureStatus;
	protected ValidityStatus certPathStatus;
	/**
	 * Error texts for this signature. The constructor makes it a TreeSet, so duplicate texts
	 * collapse into one and iteration follows natural string order. setStatusErrors can replace it
	 * with any set, including null, and addSignatureResult skips a null set.
	 */
	protected Set<String> statusErrors;

	/** Id podpisu z pliku podpisu */
	protected String signatureId; // pole id elementu Signature

	/** Date walidacji */
	protected Date validationTime;

	/** Czas ze znacznika czasu albo deklaracji czasu */
	protected Date signingTime;

	/**
     * Informacje na temat sciezki certyfikatow podpisu
     */
	protected SopelCertificatePath certificatePath;

	/** Algorytm podpisu */
	protected String signatureAlgo;

	/** Algorytm skrotu podpisu */
	protected String digestSignatureAlgo;

	/** Stan przedluzania podpisu */
	protected SopelExtensionType signatureExtension;

	/** Format podpisu */
	protected SopelSignatureLevel signatureFormat;

	/** Czy podpis jest kwalifikowany */
	protected boolean isQualified = false;

	/** Czy podpis ma formatu zaawansowanego */
	protected boolean isAdvanced = false;

	/** Dane profilu podpisu [jesli podpis pochodzi z PUAP] */
	protected Optional<EPUAPSignerData> epuapSignerData = Optional.empty();

	/**
	 * Signature timestamp tokens in the order they were added. The getter hands out this live
	 * list, so a caller sees later additions and can also change it.
	 */
	protected List<SopelTimestampToken> signatureTimestamps = new LinkedList<>();

	/**
	 * Archive timestamp tokens, kept apart from the signature timestamps. The list starts empty
	 * rather than null.
	 */
	protected List<SopelTimestampToken> archiveTimestamps = new LinkedList<>();

	/** Wyniki weryfikacji kontrasygnat (pusta lista jesli brak) */
	protected List<SopelSignatureReport> counterSignatureResults = new LinkedList<>();

	/** Dodaj do wyniku weryfikacji znacznik czasu */
	public void addSignatureTimestamp(SopelTimestampToken timestampToken) {
		signatureTimestamps.add(timestampToken);
	}

	/** Dodaj do wyniku weryfikacji znacznik czasu archiwizacji */
	public void addArchiveTimestamp(SopelTimestampToken timestampToken) {
		archiveTimestamps.add(timestampToken);
	}

	/** Dodaj do wyniku weryfikacji wynik weryfikacji kontrasygnaty podpisu */
	public void addCounterSignature(SopelSignatureReport counterSignatureResult) {
		this.counterSignatureResults.add(counterSignatureResult);
	}

	/**
	 * Stamps validationTime with the moment of construction, so a report carries its creation time
	 * unless setValidationTime overrides it. It also gives statusErrors an empty sorted set, so
	 * errors can be added straight away.
	 */
	public SopelSignatureReport() {
		this.statusErrors = new TreeSet<>();
		this.validationTime = new Date();
	}
	
	public ValidityStatus getSummaryStatus() {
		return summaryStatus;
	}

	public ValidityStatus getSignatureStatus() {
		return signatureStatus;
	}

	public ValidityStatus getCertPathStatus() {
		return certPathStatus;
	}

	/**
	 * Returns the live set, so callers add errors to it directly. Add them before passing the
	 * report to SopelVerificationResult.addSignatureResult, which copies the contents only at that
	 * moment.
	 */
	public Set<String> getStatusErrors() {
		return statusErrors;
	}

	public String getSignatureId() {
		return signatureId;
	}

	public Date getValidationTime() {
		return validationTime;
	}

	public Date getSigningTime() {
		return signingTime;
	}

	public SopelCertificatePath getCertificatePath() {
		return certificatePath;
	}

	public String getSignatureAlgo() {
		return signatureAlgo;
	}

	public String getDigestSignatureAlgo() {
		return digestSignatureAlgo;
	}

	public SopelExtensionType getSignatureExtension() {
		return signatureExtension;
	}

	public SopelSignatureLevel getSignatureFormat() {
		return signatureFormat;
	}

	public boolean isQualified() {
		return isQualified;
	}

	public boolean isAdvanced() {
		return isAdvanced;
	}

	/**
	 * Defaults to Optional.empty(), but setEpuapSignerData stores whatever it receives, null
	 * included.
	 */
	public Optional<EPUAPSignerData> getEpuapSignerData() {
		return epuapSignerData;
	}

	public List<SopelTimestampToken> getSignatureTimestamps() {
		return signatureTimestamps;
	}

	public List<SopelTimestampToken> getArchiveTimestamps() {
		return archiveTimestamps;
	}

	/**
	 * Each element is a full report for one counter-signature and may hold counter-signatures of
	 * its own. The list is empty when there are none.
	 */
	public List<SopelSignatureReport> getCounterSignatureResults() {
		return counterSignatureResults;
	}

	public void setSummaryStatus(ValidityStatus summaryStatus) {
		this.summaryStatus = summaryStatus;
	}
	public void setSignatureStatus(ValidityStatus signatureStatus) {
		this.signatureStatus = signatureStatus;
	}
	public void setCertPathStatus(ValidityStatus certPathStatus) {
		this.certPathStatus = certPathStatus;
	}
	/**
	 * Replacing the set drops any errors already collected in the old one.
	 */
	public void setStatusErrors(Set<String> statusErrors) {
		this.statusErrors = statusErrors;
	}
	public void setSignatureId(String signatureId) {
		this.signatureId = signatureId;
	}
	public void setValidationTime(Date validationTime) {
		this.validationTime = validationTime;
	}
	public void setSigningTime(Date signingTime) {
		this.signingTime = signingTime;
	}
	public void setCertificatePath(SopelCertificatePath certificatePath) {
		this.certificatePath = certificatePath;
	}
	public void setSignatureAlgo(String signatureAlgo) {
		this.signatureAlgo = signatureAlgo;
	}
	public void setDigestSignatureAlgo(String digestSignatureAlgo) {
		this.digestSignatureAlgo = digestSignatureAlgo;
	}
	public void setSignatureExtension(SopelExtensionType signatureExtension) {
		this.signatureExtension = signatureExtension;
	}
	public void setSignatureFormat(SopelSignatureLevel signatureFormat) {
		this.signatureFormat = signatureFormat;
	}
	public void setQualified(boolean isQualified) {
		this.isQualified = isQualified;
	}
	public void setAdvanced(boolean isAdvanced) {
		this.isAdvanced = isAdvanced;
	}
	public void setEpuapSignerData(Optional<EPUAPSignerData> epuapSignerData) {
		this.epuapSignerData = epuapSignerData;
	}

}
