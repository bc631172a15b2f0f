/*
 * Builds the certificate-path part of a validation report from DSS diagnostic data.
 * getCertificatePath walks a list of certificate ids in order and wraps each used certificate with
 * its indication data. Each wrapped certificate is added through add, which keeps the path's
 * summary status at the worst status seen so far. The walk stops right after the first certificate
 * whose sources include the trusted store or a trusted list. The static source and validity checks
 * are public for callers outside this class.
 */
package pl.com.dorlalor.pki.dss.report;

import eu.europa.esig.dss.diagnostic.CertificateWrapper;
import eu.europa.esig.dss.diagnostic.DiagnosticData;
import eu.europa.esig.dss.enumerations.CertificateSourceType;

import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.com.dorlalor.eclo.sopel.exceptions.SopelEx;
import pl.com.dorlalor.eclo.sopel.types.CertificateDetailedStatus;
import pl.com.dorlalor.eclo.sopel.types.SopelCertificatePath;
import pl.com.dorlalor.eclo.sopel.types.ValidityStatus;
import pl.com.dorlalor.eclo.sopel.utils.SCollectionUtils;

/**
 * Wrapper for path
 */
public class CertificatePathWrapper extends SopelCertificatePath {

    private static final Logger log = LoggerFactory.getLogger(CertificatePathWrapper.class);

    /**
     *     @param validationTime pzekazyana data weryfikacjii
     */
    public CertificatePathWrapper(Date validationTime)
    {
        this.validationTime = validationTime;
    }

    /**
     *     @param certificatePathIds - sciezka certyfiakatow
     */
    public static CertificatePathWrapper getCertificatePath(List<String> certificatePathIds, DiagnosticData diagnosticData, CertificateIndicationMap certificateReports) throws SopelEx
    {
        // The path's validation time comes from the indication map's best verification time, not
        // from the current clock.
        CertificatePathWrapper certificatePathWrapper = new CertificatePathWrapper(certificateReports.getBestVerifyTime());

        // Only a non-empty path starts at VALID, and add can only lower it from there. An empty
        // list leaves the summary status at whatever the superclass holds.
        if ( !SCollectionUtils.isEmpty(certificatePathIds) )
        {
            //poczatkowy status to VALID (moze zostac obnizony przez certyfikaty sciezki)
            certificatePathWrapper.setSummaryStatus(ValidityStatus.VALID);
        }

        for (String certificateId: certificatePathIds)
        {
            CertificateWrapper certificateWrapper = diagnosticData.getUsedCertificateById(certificateId);
            CertificateInfoWrapper certificateInfoWrapper = new CertificateInfoWrapper(certificateWrapper, certificateReports);


            //certyfikat z TrustedStore, wazny w chwili obecnej, jest traktowany jako VALID
            {
                // A trusted-store certificate that is within its notBefore..notAfter window at the
                // moment of this call overrides the status the indication map gave it, and its
                // error text is cleared. Trusted-list certificates get no such override.
                if ( isFromTrustedStore(certificateWrapper) && isCertValidNow(certificateWrapper) )
                {
                    certificateInfoWrapper.setSummaryStatus(ValidityStatus.VALID);
                    certificateInfoWrapper.setCertificateDetailedStatus(CertificateDetailedStatus.VALID);
                    certificateInfoWrapper.setStatusError("");
                }
            }

            log.debug("Adding certificate: {} (DN={}) to certificate path wrapper", certificateId, certificateWrapper.getCertificateDN());
            certificatePathWrapper.add( certificateInfoWrapper );

            // Certificates after the first trusted one are left out. Example: ids [signer,
            // intermediate, root] with the intermediate on a trusted list yield a path of signer
            // and intermediate only, and the root's status cannot lower the path.
            if ( isCertTrusted(certificateWrapper) )
            {
                log.debug("Certificate {} is in TRUSTED_STORE or TRUSTED LIST so assuming end of path validity", certificateId);

                break;
            }
        }

        return certificatePathWrapper;
    }


    public static boolean isCertTrusted(CertificateWrapper certificateWrapper)
    {
        return isFromTrustedStore(certificateWrapper) || isFromTrustedList(certificateWrapper);
    }

    public static boolean isFromTrustedStore(CertificateWrapper certificateWrapper)
    {
        // A certificate can carry several source types, so any single match counts.
        return SCollectionUtils.collectionAsStream(certificateWrapper.getSources()).anyMatch(s -> s.equals(CertificateSourceType.TRUSTED_STORE));
    }

    public static boolean isFromTrustedList(CertificateWrapper certificateWrapper)
    {
        return SCollectionUtils.collectionAsStream(certificateWrapper.getSources()).anyMatch(s -> s.equals(CertificateSourceType.TRUSTED_LIST));
    }

    public static boolean isCertValidNow(CertificateWrapper certificateWrapper)
    {
        // Checks against the wall clock at call time, not the path's validation time, so the same
        // certificate can pass today and fail once it has expired.
        Date now = new Date();

        if ( now.before(certificateWrapper.getNotBefore() ) )
        {
            log.info("Validity of signing certificate is before of certificate notBefore: {}", certificateWrapper.getNotBefore());

            return false;
        }

        if ( now.after( certificateWrapper.getNotAfter() ) )
        {
            log.info("Validity of signing certificate is before of certificate notAfter: {}", certificateWrapper.getNotAfter());
            return false;
        }

        return true;
    }

    /**
     *     Dodanie sertfikatu do certificate path i ewentualne okreslenie summaryStatus dla sciezki
     * @param certWrapper - wrapper certyfakatu
     */
    private void add(CertificateInfoWrapper certWrapper)
    {
        sopelCertificates.add(certWrapper);

        // Example: with the path at VALID, an INDETERMINATE certificate lowers it to
        // INDETERMINATE, and a later VALID certificate cannot raise it again.
        if ( certWrapper.getSummaryStatus().isWorseThan(this.summaryStatus) )
        {
            log.debug("Lowering status of certificatePath because of certificate {} with worse status ({} < {})",
                      certWrapper.getInternalId(), certWrapper.getSummaryStatus(), this.summaryStatus);

            this.summaryStatus = certWrapper.getSummaryStatus();
        }
    }
}
