package pl.com.dorlalor.eclo.sopel.types;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Reprezentuje sciezke certyfikacji w wyniku weryfikacji
 */
public class SopelCertificatePath {

	/** Ogolny status pelnej sciezki certyfikatow */
	protected ValidityStatus summaryStatus = ValidityStatus.INDETERMINATE;

	/** czas walidacji */
	protected Date validationTime;

	/**
	 * The signer is at index 0 and the next certificate up the path at index 1.
	 * getSigningCertificate throws IndexOutOfBoundsException when the list is empty.
	 */
	protected List<SopelCertificateInfo> sopelCertificates = new LinkedList<>();

	/** Certyfikat signera */
	public SopelCertificateInfo getSigningCertificate() {
	  // certyfikat signera jest pierwszym elementem listy
		return this.sopelCertificates.get(0);
	}

	/** Dodaje status [newStatus] do pierwszych certyfikatów w ścieżce (typowo signer i instytucja wystawiająca) */
	public void invalidatePathEnd (ValidityStatus newStatus) {
	  // Statuses only ever get worse here. Each one is replaced just when newStatus is worse, so
	  // repeated calls never restore a better status.
	  if (newStatus.isWorseThan(this.summaryStatus))
	    this.summaryStatus = newStatus;
	  // Only the first two certificates are touched. The size checks skip entries that a path of
	  // zero or one certificate lacks.
	  if (this.sopelCertificates.size() >= 2 && newStatus.isWorseThan(this.sopelCertificates.get(1).summaryStatus))
	    this.sopelCertificates.get(1).summaryStatus = newStatus;
	  if (this.sopelCertificates.size() >= 1 && newStatus.isWorseThan(this.sopelCertificates.get(0).summaryStatus))
      this.sopelCertificates.get(0).summaryStatus = newStatus;
  }

	public ValidityStatus getSummaryStatus() {
		return summaryStatus;
	}

	public Date getValidationTime() {
		return validationTime;
	}

	/**
	 * Live list, and the only way to add certificates.
	 */
	public List<SopelCertificateInfo> getSopelCertificates() {
		return sopelCertificates;
	}

	public void setSummaryStatus(ValidityStatus summaryStatus) {
		this.summaryStatus = summaryStatus;
	}

	public void setValidationTime(Date validationTime) {
		this.validationTime = validationTime;
	}

}
