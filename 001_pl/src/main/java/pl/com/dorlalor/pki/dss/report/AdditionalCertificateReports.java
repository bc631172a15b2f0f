package pl.com.dorlalor.pki.dss.report;

import eu.europa.esig.dss.diagnostic.SignatureWrapper;
import eu.europa.esig.dss.enumerations.Indication;
import eu.europa.esig.dss.enumerations.SubIndication;
import eu.europa.esig.dss.validation.reports.CertificateReports;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps certificate indications of signers' certificate chains and updates them with results of later validations.
 *
 * For every signature, the indications of its certificates are stored together with the time in which the best
 * indication has been detected. To keep that moment, certificate indication is upgraded with every change.
 */
public class AdditionalCertificateReports
{
  private static final Logger log = LoggerFactory.getLogger(AdditionalCertificateReports.class);

  /**
   * Keyed by signature id. An entry is created on the first update for a signature and only
   * updated in place after that.
   */
  private Map<String, CertificateIndicationMap> certificateReports = new HashMap<>();

  /**
   * Returns null for a signature id never passed to updateSignatureCertificates.
   */
  public CertificateIndicationMap getSignatureCertIndications(String signatureId)
  {
    return certificateReports.get(signatureId);
  }

  public void updateSignatureCertificates(SignatureWrapper signature, CertificateReports report, Date validationTime)
  {
    log.debug("Updating status of signature's {} certificates", signature.getId());
    CertificateIndicationMap previous = certificateReports.getOrDefault(signature.getId(), null);

    // The first report becomes the baseline and validationTime is not used for it. The map takes
    // its best verify time from the report's own validation time and also adds the signature's
    // chain.
    if (previous == null)
    { // initialize
      certificateReports.put(signature.getId(), new CertificateIndicationMap(report, signature.getCertificateChain()));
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

      // The map stores only improvements. A worse or equal indication keeps the earlier one and
      // its time.
      if (previous.updateCertificateIndication(certId, indication, subIndication, validationTime))
      {
        log.debug("Updated indication of certificate {} to {}\n in time: {}", certId, indication, validationTime);
      }
    }
  }
}
