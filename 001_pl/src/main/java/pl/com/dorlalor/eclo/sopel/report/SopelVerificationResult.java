/*
 * Gathers the outcome of one verification run: the input container, the signature file taken out
 * of it, an optional extended file, the reconstructed detached files and one SopelSignatureReport
 * per signature. Reports enter through addSignatureResult, which also merges each report's error
 * texts into one shared message set. The three overall status fields are separate values that the
 * caller sets.
 */
package pl.com.dorlalor.eclo.sopel.report;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import pl.com.dorlalor.eclo.sopel.types.SopelFile;
import pl.com.dorlalor.eclo.sopel.types.ValidityStatus;

/**
 * Raport z weryfikacji o dodatkowych informacji na temat struktury podpisu.
 */
public class SopelVerificationResult {

	/**
	 * Original signature container. DSS or encapsulating document. (encapsulating document will need to be unwrapped
	 * before verification)
	 */
	private SopelFile origSignatureFile;

	/** Original signature file stored inside origSignatureFile */
	private SopelFile unprotectedFile;

	/** file with extended signature (set only if extension was performed) */
	private SopelFile extendedFile;

	/** List of reconstructed files for detached signatures */
	private List<SopelFile> detachedFiles = new LinkedList<>();

	/** Wyniki weryfikacji podpisow */
	protected List<SopelSignatureReport> signatureResults = new LinkedList<>();

	/**
	 * Overall statuses for the whole run. They start null, and nothing here derives them from the
	 * per-signature reports.
	 */
	protected ValidityStatus summaryStatus;
	protected ValidityStatus signaturesValidityStatus;
	protected ValidityStatus certificatesValidityStatus;

	/**
	 * A HashSet, so a text reported by several signatures appears once and no order is kept.
	 */
	protected Set<String> errorMessages = new HashSet<>();

	public void addDetachedFile(SopelFile detachedFile) {
		detachedFiles.add(detachedFile);
	}

	/**
	 * Copies the report's statusErrors as they are now. Errors added to that report later do not
	 * reach errorMessages. A report whose statusErrors is null is still added, and its errors are
	 * skipped.
	 */
	public void addSignatureResult(SopelSignatureReport signatureResult) {
		signatureResults.add(signatureResult);
		if (signatureResult.statusErrors != null) errorMessages.addAll(signatureResult.statusErrors);

	}

	/**
	 * True once setExtendedFile has been given a non-null file.
	 */
	public boolean wasSignatureExtended() {
		return extendedFile != null;
	}

	public SopelFile getOrigSignatureFile() {
		return origSignatureFile;
	}

	public SopelFile getUnprotectedFile() {
		return unprotectedFile;
	}

	public SopelFile getExtendedFile() {
		return extendedFile;
	}

	public List<SopelFile> getDetachedFiles() {
		return detachedFiles;
	}

	public List<SopelSignatureReport> getSignatureResults() {
		return signatureResults;
	}

	public ValidityStatus getSummaryStatus() {
		return summaryStatus;
	}

	public ValidityStatus getSignaturesValidityStatus() {
		return signaturesValidityStatus;
	}

	public ValidityStatus getCertificatesValidityStatus() {
		return certificatesValidityStatus;
	}

	public Set<String> getErrorMessages() {
		return errorMessages;
	}

	public void setOrigSignatureFile(SopelFile origSignatureFile) {
		this.origSignatureFile = origSignatureFile;
	}
	public void setUnprotectedFile(SopelFile unprotectedFile) {
		this.unprotectedFile = unprotectedFile;
	}
	public void setExtendedFile(SopelFile extendedFile) {
		this.extendedFile = extendedFile;
	}
	public void setSummaryStatus(ValidityStatus summaryStatus) {
		this.summaryStatus = summaryStatus;
	}
	public void setSignaturesValidityStatus(ValidityStatus signaturesValidityStatus) {
		this.signaturesValidityStatus = signaturesValidityStatus;
	}
	public void setCertificatesValidityStatus(ValidityStatus certificatesValidityStatus) {
		this.certificatesValidityStatus = certificatesValidityStatus;
	}
	/**
	 * The new set replaces everything merged so far. Later addSignatureResult calls add into
	 * whatever set is installed here.
	 */
	public void setErrorMessages(Set<String> errorMessages) {
		this.errorMessages = errorMessages;
	}

}
