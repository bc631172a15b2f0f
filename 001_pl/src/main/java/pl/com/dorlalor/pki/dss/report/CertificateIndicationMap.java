/*
 * Tracks a validation indication for each certificate id and the time at which the latest
 * improvement was recorded. The constructor seeds the map from a CertificateReports. Trusted chain
 * certificates missing from that report are then added as PASSED. Later results go through
 * updateCertificateIndication, which replaces an entry only when DSSUtils.isWorseThan ranks the
 * stored indication against the new one, and then moves bestVerifyTime to that validation date.
 * Timestamps get their own nested maps keyed by timestamp id, which updateTimestampCertIndications
 * creates and upgrades.
 */
package pl.com.dorlalor.pki.dss.report;

import com.google.common.collect.Lists;

import eu.europa.esig.dss.diagnostic.CertificateWrapper;
import eu.europa.esig.dss.diagnostic.TimestampWrapper;
import eu.europa.esig.dss.enumerations.Indication;
import eu.europa.esig.dss.enumerations.SubIndication;
import eu.europa.esig.dss.policy.ValidationPolicy;
import eu.europa.esig.dss.validation.CertificateVerifier;
import eu.europa.esig.dss.validation.reports.CertificateReports;

import java.io.IOException;
import java.security.cert.CertificateException;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.util.Selector;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.com.dorlalor.eclo.sopel.utils.SCollectionUtils;
import pl.com.dorlalor.pki.dss.utils.DSSUtils;

/**
 * Stores indications of certificates of a certificate chain (and of timestamps' certificates) together with the
 * best known verification time.
 */
public class CertificateIndicationMap
{
  private static final Logger log = LoggerFactory.getLogger(CertificateIndicationMap.class);

  /**
   * Keyed by certificate id; the CertificateIndication objects are mutable and are handed out by
   * getCertificateIndication, so changes made by callers persist here.
   */
  private Map<String, CertificateIndication> certIndicationMap = new HashMap<>();

  /**
   * One nested map per timestamp id, each with its own bestVerifyTime; an upgrade there never
   * moves this map's bestVerifyTime.
   */
  private Map<String, CertificateIndicationMap> tstCertIndicationMap = new HashMap<>();

  /**
   * Starts as the report's validation time and changes only when updateCertificateIndication
   * replaces an existing entry; adding a new id leaves it unchanged.
   */
  private Date bestVerifyTime;

  public CertificateIndicationMap(CertificateReports certificateReports, List<CertificateWrapper> certificateChain)
  {
    // Must be set before addMissingCertificatesFromCertificateChain, which checks each chain
    // certificate's validity period against it.
    this.bestVerifyTime = certificateReports.getSimpleReport()
        .getValidationTime();
    addCertificatesFromReport(certificateReports);
    // Runs after the report entries are loaded, so any certificate the report covers keeps the
    // report's indication rather than an assumed PASSED.
    addMissingCertificatesFromCertificateChain(certificateChain);
  }

  private void addCertificatesFromReport(CertificateReports certificateReports)
  {
    for (String certId : certificateReports.getSimpleReport()
        .getCertificateIds())
    {
      CertificateIndication certIndication = new CertificateIndication(certificateReports.getSimpleReport()
          .getCertificateIndication(certId),
          certificateReports.getSimpleReport()
              .getCertificateSubIndication(certId));
      // mark as failed if certificate was not valid at validation date
      CertificateWrapper certificate = certificateReports.getDiagnosticData()
          .getUsedCertificateById(certId);
      // Checked against the diagnostic data's validation date, not bestVerifyTime; for example, a
      // PASSED certificate whose notAfter is one day before that date is stored as FAILED/EXPIRED.
      correctIndicationIfNeeded(certIndication, certificate, certificateReports.getDiagnosticData()
          .getValidationDate());

      certIndicationMap.put(certId, certIndication);
    }
  }

  private void addMissingCertificatesFromCertificateChain(List<CertificateWrapper> certificateChain)
  {
    for (CertificateWrapper cert : certificateChain)
    {
      // Untrusted certificates without a report entry are never added, so getCertificateIndication
      // returns null for them.
      if (!cert.isTrusted())
      {
        continue;
      }
      if (certIndicationMap.containsKey(cert.getId()))
      {
        // there is information about validity of this certificate, ignoring
        continue;
      }

      // if cert was not valid in bestVerifyTime, ignoring
      if (bestVerifyTime.before(cert.getNotBefore()) || bestVerifyTime.after(cert.getNotAfter()))
      {
        // Both bounds are inclusive: a bestVerifyTime equal to notBefore or notAfter does not
        // reach here and the certificate is added.
        log.debug("Certificate {} was is not valid in bestVerifyTime={}. Ignoring", cert.getId(), bestVerifyTime);
        continue;
      }

      // trusted certificate valid in bestVerifyTime is assumed PASSED
      certIndicationMap.put(cert.getId(), new CertificateIndication(Indication.PASSED, null));
    }
  }

  private static void correctIndicationIfNeeded(CertificateIndication certIndication, CertificateWrapper certificate,
      Date validationDate)
  {
    // These indications are already failures and keep their original sub-indication.
    if (certIndication.indication == Indication.FAILED || certIndication.indication == Indication.TOTAL_FAILED
        || certIndication.indication == Indication.NO_SIGNATURE_FOUND)
    {
      return;
    }
    // Before/after are strict, so a validationDate exactly at notAfter or notBefore leaves the
    // indication untouched; the object is changed in place, which is why callers build it before
    // storing or comparing it.
    if (validationDate.after(certificate.getNotAfter()))
    {
      log.error("Certificate {} notAfter date ({}) is after validationDate ({})", certificate.getId(),
          certificate.getNotAfter(), validationDate);
      certIndication.indication = Indication.FAILED;
      certIndication.subIndication = SubIndication.EXPIRED;
    }
    else if (validationDate.before(certificate.getNotBefore()))
    {
      log.error("Certificate {} notBefore date ({}) is before validationDate ({})", certificate.getId(),
          certificate.getNotBefore(), validationDate);
      certIndication.indication = Indication.FAILED;
      certIndication.subIndication = SubIndication.NOT_YET_VALID;
    }
  }

  public CertificateIndication getCertificateIndication(String certId)
  {
    return certIndicationMap.getOrDefault(certId, null);
  }

  public boolean updateCertificateIndication(String certificateId, Indication indication, SubIndication subIndication,
      Date validationDate)
  {
    // A null previous entry and an absent key are treated the same, so the first result for a new
    // id is stored unconditionally.
    CertificateIndication previous = certIndicationMap.getOrDefault(certificateId, null);
    CertificateIndication newCI = new CertificateIndication(indication, subIndication);

    if (previous == null)
    {
      certIndicationMap.put(certificateId, newCI);
      // Returns true whenever the map changed, which callers use only to decide whether to log.
      return true;
    }
    // Only this branch moves bestVerifyTime; when isWorseThan does not hold, the stored entry and
    // time stay unchanged and false is returned.
    if (DSSUtils.isWorseThan(previous.indication, indication))
    {
      // override if previous indication is worse than the new one
      certIndicationMap.put(certificateId, newCI);
      bestVerifyTime = validationDate; // now we know that signature was valid in time of validationDate
      return true;
    }
    return false;
  }

  public CertificateIndicationMap getTstCertIndicationMap(String tstId)
  {
    return tstCertIndicationMap.getOrDefault(tstId, null);
  }

  public void updateTimestampCertIndications(TimestampWrapper timestamp, ValidationPolicy validationPolicy,
      CertificateVerifier certificateVerifier) throws CertificateException
  {
    byte[] signingCert;
    try
    {
      // Any exception from DER parsing or certificate extraction is reported to callers only as a
      // CertificateException.
      signingCert = findSigningCertificate(timestamp);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      log.error(e.toString());
      throw new CertificateException("Could not extract signing certificate from SignedData");
    }
    // The current time is used both to build the report and as the time recorded if the update
    // improves an indication.
    Date validationTime = new Date();

    log.debug("Checking validity of timestamp {}", timestamp.getId());
    CertificateReports report = DSSUtils.createCertificateReport(signingCert, validationPolicy, certificateVerifier,
        validationTime);

    updateTimestampReports(timestamp.getId(), report, validationTime);
  }

  /**
   * The diagnostic-data certificate takes precedence; the CMS structure is parsed only when it is
   * absent.
   */
  private byte[] findSigningCertificate(TimestampWrapper timestamp) throws CMSException, IOException
  {
    // first try to use the one from diagnostic data
    if (timestamp.getSigningCertificate() != null)
    {
      return timestamp.getSigningCertificate()
          .getBinaries();
    }

    byte[] tstDer = timestamp.getBinaries();
    CMSSignedData signedData = new CMSSignedData(tstDer);

    // GreedySelector accepts every certificate, so this collects the whole certificate store of
    // the timestamp's SignedData.
    Collection<X509CertificateHolder> certificates = signedData.getCertificates()
        .getMatches(new GreedySelector());
    // The returned bytes come from whichever certificate SCollectionUtils.getFirst yields; no
    // match against the signer identifier is made.
    X509CertificateHolder cert = SCollectionUtils.getFirst(certificates);

    return cert.getEncoded();
  }

  private void updateTimestampReports(String timestampId, CertificateReports report, Date validationTime)
  {
    log.trace("Updating status of certificates of timestamp {}", timestampId);
    CertificateIndicationMap previous = tstCertIndicationMap.getOrDefault(timestampId, null);

    if (previous == null)
    { // initialize
      // An empty chain means the first report alone fills the nested map, with no trusted
      // certificates added as PASSED.
      tstCertIndicationMap.put(timestampId, new CertificateIndicationMap(report, Lists.newArrayList()));
      return;
    }

    // update reports
    for (String certId : report.getSimpleReport()
        .getCertificateIds())
    {
      Indication indication = report.getSimpleReport()
          .getCertificateIndication(certId);
      SubIndication subIndication = report.getSimpleReport()
          .getCertificateSubIndication(certId);
      CertificateIndication certIndication = new CertificateIndication(indication, subIndication);
      CertificateWrapper certificate = report.getDiagnosticData()
          .getUsedCertificateById(certId);
      // Later reports are corrected against the current validation time before comparison, so an
      // expired certificate enters the comparison as FAILED/EXPIRED.
      correctIndicationIfNeeded(certIndication, certificate, validationTime);

      // This can move only the nested map's bestVerifyTime.
      if (previous.updateCertificateIndication(certId, certIndication.indication, certIndication.subIndication,
          validationTime))
      {
        log.debug("Updated indication of certificate {} to {}\n in time: {}", certId, certIndication.indication,
            validationTime);
      }
    }
  }

  public Date getBestVerifyTime()
  {
    return bestVerifyTime;
  }

  /**
   * Stateless selector accepting every certificate; clone returns the same instance because no
   * state needs copying.
   */
  static class GreedySelector implements Selector<X509CertificateHolder>
  {
    @Override
    public boolean match(X509CertificateHolder x509CertificateHolder)
    {
      return true;
    }

    @Override
    public Object clone()
    {
      return this;
    }
  }

  /**
   * Public mutable pair; correctIndicationIfNeeded and CertificateInfoWrapper rewrite its fields
   * in place.
   */
  public static class CertificateIndication
  {
    public Indication indication;

    public SubIndication subIndication;

    public CertificateIndication(Indication indication, SubIndication subIndication)
    {
      this.indication = indication;
      this.subIndication = subIndication;
    }
  }

}
