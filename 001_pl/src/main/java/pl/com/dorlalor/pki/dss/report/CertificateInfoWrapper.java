/*
 * Fills the inherited SopelCertificateInfo fields from a certificate's diagnostic wrapper and the
 * indication recorded for it in a CertificateIndicationMap. The constructor passes the map's best
 * verify time and the certificate id to the superclass. It then computes the trust flags, validity
 * dates and status before parsing the DER bytes into an X509Certificate for the subject name.
 * Status is worked out in stages. The stored indication may first be lowered to FAILED and then
 * converted to a summary. The newest revocation entry and the sub-indication then give a detailed
 * status, which can push the summary down to INDETERMINATE or INVALID.
 */
package pl.com.dorlalor.pki.dss.report;

import eu.europa.esig.dss.diagnostic.CertificateRevocationWrapper;
import eu.europa.esig.dss.diagnostic.CertificateWrapper;
import eu.europa.esig.dss.enumerations.CertificateSourceType;
import eu.europa.esig.dss.enumerations.Indication;
import eu.europa.esig.dss.enumerations.RevocationReason;
import eu.europa.esig.dss.enumerations.SubIndication;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.com.dorlalor.eclo.sopel.exceptions.CertificateSopelEx;
import pl.com.dorlalor.eclo.sopel.exceptions.SopelEx;
import pl.com.dorlalor.eclo.sopel.types.CertificateDetailedStatus;
import pl.com.dorlalor.eclo.sopel.types.SopelCertificateInfo;
import pl.com.dorlalor.eclo.sopel.types.ValidityStatus;
import pl.com.dorlalor.pki.dss.utils.DSSConverters;
import pl.com.dorlalor.pki.dss.utils.DSSTranslator;

/** Class adapts digital certificate representation to Sopel. */
public class CertificateInfoWrapper extends SopelCertificateInfo
{

  private static final Logger log = LoggerFactory.getLogger(CertificateInfoWrapper.class);

  /** Certificate data. */
  private CertificateWrapper certificateWrapper;

  /** Certificate validation results. */
  private CertificateIndicationMap certificateReports;

  /** Certificate constructor. */
  public CertificateInfoWrapper(
          CertificateWrapper certificateWrapper, CertificateIndicationMap certificateReports)
          throws SopelEx {
    super(certificateReports.getBestVerifyTime(), certificateWrapper.getId());
    // The null checks come after the superclass call, which has already dereferenced both
    // arguments.
    Objects.requireNonNull(certificateWrapper);
    this.certificateWrapper = certificateWrapper;
    Objects.requireNonNull(certificateReports);
    this.certificateReports = certificateReports;

    processCertificateInfo();
  }

  private void processCertificateInfo() throws CertificateSopelEx {

    log.debug("Parsing certificate with SN: {} (DN: {})",
            certificateWrapper.getSerialNumber(), certificateWrapper.getCertificateDN());

    // Flags and dates are written into inherited fields, which fillCertificateValidityStatus and
    // its helpers then read and overwrite.
    isSelfSigned = certificateWrapper.isSelfSigned();
    isFromTSL = checkIsFromTSL(certificateWrapper);

    // Placeholder only: fillCertificateValidityStatus assigns summaryStatus on each of its paths.
    summaryStatus = ValidityStatus.VALID;
    notBefore = certificateWrapper.getNotBefore();
    notAfter = certificateWrapper.getNotAfter();

    fillCertificateValidityStatus();

    byte[] certBytes = certificateWrapper.getBinaries();
    // Binaries are checked only after the status fields are filled, so a certificate without bytes
    // fails construction with CertificateSopelEx.
    if (certBytes == null) {
      throw new CertificateSopelEx("Null value of X.509 certificate");
    }

    try {
      CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
      InputStream in = new ByteArrayInputStream(certBytes);
      x509Certificate = (X509Certificate) certFactory.generateCertificate(in);
    } catch (Exception ex) {
      // Any factory or parsing failure, including a failed cast, is wrapped so the constructor
      // throws only SopelEx subtypes.
      throw new CertificateSopelEx("Exception while parsing X.509 certificate", ex);
    }

    // RFC1779 format gives comma-separated attributes using keywords such as CN, O and C.
    subject = x509Certificate.getSubjectX500Principal().getName("RFC1779");
  }

  private void fillCertificateValidityStatus() {
    // The returned object is the one held in the map, so lowering it below also changes what later
    // readers of that map see.
    CertificateIndicationMap.CertificateIndication certIndication =
            certificateReports.getCertificateIndication(certificateWrapper.getId());
    if (certIndication == null) {
      log.info("No indication for certificate: {}, {}",
              certificateWrapper.getSerialNumber(), certificateWrapper.getCertificateDN());
      // With no indication, detailed status, revocation fields and statusError are left as they
      // were.
      summaryStatus = ValidityStatus.INDETERMINATE;
      return;
    }
    log.debug("Certificate with sn={} has indication from dss: {}",
            certificateWrapper.getSerialNumber(), certIndication.indication);

    // Must run before conversion so that a lowered FAILED becomes the converted summary status.
    lowerTooOptimisticStatus(certIndication);

    summaryStatus = DSSConverters.convert((certIndication.indication));

    fillCertificateDetailedInfo(certIndication);

    log.debug("Computed summary status of certificate {}: {}",
            certificateWrapper.getSerialNumber(), summaryStatus);
  }

  private void lowerTooOptimisticStatus(CertificateIndicationMap.CertificateIndication certIndication) {
    // Only INDETERMINATE is adjusted; for example INDETERMINATE/REVOKED becomes FAILED, while
    // INDETERMINATE/NO_POE stays INDETERMINATE.
    if (certIndication.indication == Indication.INDETERMINATE) {
      if (isSubIndicationSerious(certIndication.subIndication)) {
        log.debug("Lowering too optimistic certificate status in case of error: {}",
                certIndication.subIndication);
        certIndication.indication = Indication.FAILED; // to lower certificate status
      } else {
        log.debug("Status {} is not serious enough to lower INDETERMINATE status",
                certIndication.subIndication);
      }
    }
  }

  private static boolean isSubIndicationSerious(SubIndication subIndication) {
    // Every case listed above NO_POE returns true; REVOKED_NO_POE, NO_POE and any unlisted
    // sub-indication return false.
    switch (subIndication) {
      // <ds:X509Data> element of the signature < ds:KeyInfo> element is
      // missing or does not contain the needed certificate(s)
      case NO_CERTIFICATE_CHAIN_FOUND:
        return true;

      // Certificate in the chain is revoked
      case REVOKED:
      case NOT_YET_VALID:
        return true;

      // Certificate in the chain is out of its validity range and no POE of
      // the related revocation data at the validation time
      case OUT_OF_BOUNDS_NO_POE:
        return true;

      // Signature or message digest validity mismatch
      case SIG_CRYPTO_FAILURE:
      case HASH_FAILURE:
      case EXPIRED:
      case FORMAT_FAILURE:
        return true;

      case REVOKED_CA_NO_POE:
      case POLICY_PROCESSING_ERROR:
      case CHAIN_CONSTRAINTS_FAILURE:
      case CRYPTO_CONSTRAINTS_FAILURE:
      case CERTIFICATE_CHAIN_GENERAL_FAILURE:
      case NO_SIGNING_CERTIFICATE_FOUND:
      case SIGNED_DATA_NOT_FOUND:
      case SIG_CONSTRAINTS_FAILURE:
      case CRYPTO_CONSTRAINTS_FAILURE_NO_POE:
        return true;

      // CA Certificate in the chain is revoked or revocation data is missing
      case REVOKED_NO_POE:
      case NO_POE:
        return false;

      default:
        return false;
    }
  }

  private void fillCertificateDetailedInfo(
          CertificateIndicationMap.CertificateIndication certIndication) {

    CertificateRevocationWrapper latestRevocationData = null;

    List<CertificateRevocationWrapper> revocations = certificateWrapper.getCertificateRevocationData();
    if (revocations != null && !revocations.isEmpty()) {
      // Revocation data is optional; with none, the detailed status comes only from the
      // sub-indication.
      latestRevocationData = getLatestRevocation(revocations);
    }

    // Must run before the summary adjustments below, which read certificateDetailedStatus.
    deduceCertificateDetailedStatus(certIndication, latestRevocationData);

    // Extract other revocation-related properties if revocation data is available
    if (latestRevocationData != null) {
      if (latestRevocationData.getReason() != null) {
        // Each revocation field is copied only when present, so earlier values of revocationReason
        // and revocationType are kept when the entry lacks them.
        revocationReason = DSSConverters.convert(latestRevocationData.getReason());
      }
      if (latestRevocationData.getRevocationType() != null) {
        revocationType = DSSConverters.convert(latestRevocationData.getRevocationType());
      }
      revocationDate = latestRevocationData.getRevocationDate();
      revocationThisUpdate = latestRevocationData.getThisUpdate();
      revocationNextUpdate = latestRevocationData.getNextUpdate();
    }

    // UNKNOWN caps the summary at INDETERMINATE when isWorseThan ranks INDETERMINATE against the
    // current summary; UNKNOWN is not serious, so this path never reaches INVALID.
    if (certificateDetailedStatus == CertificateDetailedStatus.UNKNOWN
            && ValidityStatus.INDETERMINATE.isWorseThan(summaryStatus)) {
      summaryStatus = ValidityStatus.INDETERMINATE;
    }

    // An INDETERMINATE summary, whether converted or capped above, becomes INVALID when the
    // detailed status is serious, e.g. INDETERMINATE with EXPIRED.
    if (summaryStatus == ValidityStatus.INDETERMINATE
            && isDetailedStatusSerious(certificateDetailedStatus)) {
      log.debug("Lowering certificate validity status because of detailed status: {}",
              certificateDetailedStatus);
      summaryStatus = ValidityStatus.INVALID;
    }
  }

  private void deduceCertificateDetailedStatus(
          CertificateIndicationMap.CertificateIndication certIndication, CertificateRevocationWrapper latestRevocationData) {
    // Deduce certificate detailed status from several sources: sub-indication,
    // revocation data, certificate wrapper
    certificateDetailedStatus = CertificateDetailedStatus.VALID;

    if (certIndication.subIndication != null) {

      log.debug("Basing on subIndication: {}", certIndication.subIndication);
      // Sub-indication text is appended to any existing statusError, separated by a newline.
      if (!statusError.isEmpty()) {
        statusError += "\n";
      }
      statusError += DSSTranslator.translate(certIndication.subIndication);

      // Deduce detailed certificate error from sub-indication
      switch (certIndication.subIndication) {
        case NO_CERTIFICATE_CHAIN_FOUND:
        case CERTIFICATE_CHAIN_GENERAL_FAILURE:
          certificateDetailedStatus = CertificateDetailedStatus.NO_CERTIFICATE_CHAIN;
          break;
        case REVOKED:
        case REVOKED_CA_NO_POE:
        case REVOKED_NO_POE:
        // NO_POE maps to REVOKED here even though isSubIndicationSerious treats it as not serious.
        case NO_POE:
          certificateDetailedStatus = CertificateDetailedStatus.REVOKED;
          break;
        case NOT_YET_VALID:
          certificateDetailedStatus = CertificateDetailedStatus.NOT_YET_VALID;
          break;
        case OUT_OF_BOUNDS_NO_POE:
          // The period check uses the current time, not the validation time.
          certificateDetailedStatus = guessCertificateOutOfBoundsStatus(certificateWrapper);
          break;
        case SIG_CRYPTO_FAILURE:
        case HASH_FAILURE:
        case FORMAT_FAILURE:
        case CHAIN_CONSTRAINTS_FAILURE:
        case CRYPTO_CONSTRAINTS_FAILURE:
        case CRYPTO_CONSTRAINTS_FAILURE_NO_POE:
          certificateDetailedStatus = CertificateDetailedStatus.BAD_OR_UNKNOWN_CERT;
          break;
        case EXPIRED:
          certificateDetailedStatus = CertificateDetailedStatus.EXPIRED;
          break;
        default:
          log.warn("Not mappable certificate sub-indication: {}",
                  certIndication.subIndication);
          // Unlisted sub-indications give UNKNOWN, which fillCertificateDetailedInfo turns into an
          // INDETERMINATE summary at best.
          certificateDetailedStatus = CertificateDetailedStatus.UNKNOWN;
      }
    }

    if (latestRevocationData == null) {
      if (certificateDetailedStatus == null) {
        certificateDetailedStatus = CertificateDetailedStatus.UNKNOWN;
      }
    } else {
      // A certificate-hold reason overrides whatever the sub-indication produced; other revocation
      // reasons leave it unchanged.
      if (latestRevocationData.getReason() == RevocationReason.CERTIFICATE_HOLD) {
        certificateDetailedStatus = CertificateDetailedStatus.HOLD;
      }
    }

    log.debug("Deduced certificate detailed status: {}", certificateDetailedStatus);
  }

  private static CertificateDetailedStatus guessCertificateOutOfBoundsStatus(
          CertificateWrapper certificateWrapper) {
    Date now = new Date();
    // Bounds are strict, so a current time within the period or exactly on a boundary gives
    // BAD_OR_UNKNOWN_CERT.
    if (now.before(certificateWrapper.getNotBefore())) {
      return CertificateDetailedStatus.NOT_YET_VALID;
    }
    if (now.after(certificateWrapper.getNotAfter())) {
      return CertificateDetailedStatus.EXPIRED;
    }
    return CertificateDetailedStatus.BAD_OR_UNKNOWN_CERT;
  }

  private static boolean isDetailedStatusSerious(
          CertificateDetailedStatus certificateDetailedStatus) {
    // UNKNOWN, VALID and any other status are not serious, so they never turn INDETERMINATE into
    // INVALID.
    switch (certificateDetailedStatus) {
      case REVOKED:
      case HOLD:
      case EXPIRED:
      case NOT_YET_VALID:
      case NO_CERTIFICATE_CHAIN:
      case BAD_OR_UNKNOWN_CERT:
      case REVOKE_CA:
        return true;
      default:
        return false;
    }
  }

  private CertificateRevocationWrapper getLatestRevocation(
          List<CertificateRevocationWrapper> revocations) {
    // The caller passes only non-empty lists, so findFirst always has an element; ties in
    // production date keep stream order.
    Objects.requireNonNull(revocations);
    // newest production date first
    return revocations.stream()
            .sorted(Comparator.comparing(CertificateRevocationWrapper::getProductionDate).reversed())
            .findFirst().get();
  }

  private static boolean checkIsFromTSL(CertificateWrapper certificateWrapper) {
    if (certificateWrapper.getSources() == null) {
      return false;
    }
    // True when any source is TRUSTED_LIST; a null or empty source list gives false.
    return certificateWrapper.getSources().stream().filter(s -> s == CertificateSourceType.TRUSTED_LIST).findAny().isPresent();
  }

}
