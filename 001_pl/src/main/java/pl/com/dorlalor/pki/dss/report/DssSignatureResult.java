/*
 * Fills a signature report for one signature from DSS validation output. The constructor copies
 * identity, algorithm names and format, plus the values in AdditionalSignatureData. fillTimestamps
 * and updateCertificatePath then attach timestamp tokens and certificate paths built by
 * CertificatePathWrapper. updateOtherStatuses reads the signature's path, so it must run after
 * updateCertificatePath. It sets the signature and path statuses, lowers the summary status to the
 * worst of them, and raises it only for a valid signature from a trusted-store signer.
 */
package pl.com.dorlalor.pki.dss.report;

import com.talronor.security.sopel.beans.EPUAPSignerData;

import eu.europa.esig.dss.detailedreport.DetailedReport;
import eu.europa.esig.dss.diagnostic.DiagnosticData;
import eu.europa.esig.dss.diagnostic.SignatureWrapper;
import eu.europa.esig.dss.diagnostic.TimestampWrapper;
import eu.europa.esig.dss.enumerations.Indication;
import eu.europa.esig.dss.enumerations.TimestampType;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.com.dorlalor.eclo.sopel.exceptions.CertificateSopelEx;
import pl.com.dorlalor.eclo.sopel.exceptions.SopelEx;
import pl.com.dorlalor.eclo.sopel.report.SopelSignatureReport;
import pl.com.dorlalor.eclo.sopel.types.SopelSignatureLevel;
import pl.com.dorlalor.eclo.sopel.types.SopelTimestampToken;
import pl.com.dorlalor.eclo.sopel.types.ValidityStatus;
import pl.com.dorlalor.eclo.sopel.utils.SCollectionUtils;
import pl.com.dorlalor.pki.dss.utils.DSSConverters;
import pl.com.dorlalor.pki.dss.utils.DSSUtils;

public class DssSignatureResult extends SopelSignatureReport {

    private static final Logger log = LoggerFactory.getLogger(DssSignatureResult.class);

    /**
     *      dodatkowe dane do podpisu
     */
    public static class AdditionalSignatureData
    {

        /**
         * czy podpis jest zaawansowany
         */
        public boolean isAdvanced;

        /**
         * czy podpis jest kwalifikowany
         */
        public boolean isQualified;

        /**
         *     dane ePUAP podpisujacego
         */
        public Optional<EPUAPSignerData> epuap = Optional.empty();

        /**
         *      czas sprawdzenia podpisu
         */
        public Date validationTime;
    }



    public DssSignatureResult(SignatureWrapper signatureWrapper, AdditionalSignatureData addSignData)
    {
        setSignatureId(signatureWrapper.getId());
        setSignatureAlgo( signatureWrapper.getEncryptionAlgorithm().name() );
        setDigestSignatureAlgo( signatureWrapper.getDigestAlgorithm().name() );

        // When the DSS format has no converted counterpart, signatureFormat keeps the value it
        // already had, and the extension below is derived from that value.
        Optional<SopelSignatureLevel> signatureLevel = DSSConverters.convert(signatureWrapper.getSignatureFormat());

        if ( signatureLevel.isPresent() )
        {
            this.signatureFormat = signatureLevel.get();
        }

        setSignatureExtension(this.signatureFormat.getSignatureExtension());
        // The signing time is the date DSS reports for the signature. The validation time is set
        // separately from addSignData.
        setSigningTime( signatureWrapper.getDateTime() );

        setEpuapSignerData(addSignData.epuap);
        setQualified(addSignData.isQualified);
        setAdvanced(addSignData.isAdvanced);
        setValidationTime(addSignData.validationTime);
    }


    public void fillTimestamps(ReportsWrapper reports, CertificateIndicationMap certificateReports) throws SopelEx
    {
        // Only timestamps that DSS links to this signature id are visited, so signatureId must
        // already have been set by the constructor.
        List<String> tstIds = reports.getDiagnosticData().getTimestampIdList(this.signatureId);

        for ( String tstId: tstIds )
        {
            TimestampType tstType = reports.getDiagnosticData().getTimestampType(tstId);
            // Each timestamp gets its own indication map, so its chain is judged against its own
            // data rather than the signature's data.
            CertificateIndicationMap tstCertReports = certificateReports.getTstCertIndicationMap(tstId);


            // Signature and archive timestamps both go through createTimestampToken. A null token
            // means the detailed report had no indication for that timestamp, so it is left out.
            if ( tstType == TimestampType.SIGNATURE_TIMESTAMP )
            {
                SopelTimestampToken timestampToken = createTimestampToken(tstId, reports, tstCertReports);

                if ( timestampToken != null )
                {
                    addSignatureTimestamp(timestampToken);
                }
            }
            else if ( tstType == TimestampType.ARCHIVE_TIMESTAMP )
            {
                SopelTimestampToken timestampToken = createTimestampToken(tstId, reports, tstCertReports);

                if ( timestampToken != null )
                {
                    addArchiveTimestamp(timestampToken);
                }
            }
            else
            {
                // Any other timestamp type is logged and left out of the report.
                log.warn("Ignoring unsupported timestamp type: {}", tstType);
            }
        }
    }


    public void updateCertificatePath(SignatureWrapper signatureWrapper, ReportsWrapper reports, CertificateIndicationMap certificateReports) throws SopelEx
    {
        // The list must be mutable, because checkCertOrdering may reverse it in place.
        List<String> ids = signatureWrapper.getCertificateChain().stream().map(c -> c.getId()).collect(Collectors.toList());

        // The order must be fixed before the path is built. CertificatePathWrapper adds
        // certificates in list order and stops at the first trusted one, so a root-first list
        // would stop before reaching the signer.
        checkCertOrdering(ids, signatureWrapper);

        CertificatePathWrapper certificatePathWrapper = reports.getCertificatePathWrapper(ids, certificateReports);

        this.setCertificatePath( certificatePathWrapper );
    }

    private void checkCertOrdering( List<String> ids, SignatureWrapper signatureWrapper ) throws SopelEx
    {
        // An empty chain, a null wrapper or a missing signing certificate all throw
        // CertificateSopelEx.
        if( SCollectionUtils.isEmpty( ids ) || signatureWrapper == null || signatureWrapper.getSigningCertificate() == null )
        {
            log.error("Empty certificate path or signing certificate");

            throw new CertificateSopelEx( "Nie mo\u017cna wskaza\u0107 certyfikatu podpisuj\u0105cego" );
        }

        String signingCertId = signatureWrapper.getSigningCertificate().getId();

        //oczekiwany porzadek: od certyfikatu podpisujacego
        if ( ids.get(0) .equals( signingCertId )  )
        {
            //ok
        }
        else
        {
            // Example: the chain [root, intermediate, signer] becomes [signer, intermediate,
            // root]. The reversal changes the caller's list, and updateCertificatePath builds the
            // path from that reordered list.
            Collections.reverse(ids);

            //po odwroceniu sciezki
            if ( ids.get(0).equals( signingCertId ) )
            {
                //ok
            }
            else
            {
                // The signer is at neither end of the chain, so no order can be assumed and the
                // path is refused.
                throw new CertificateSopelEx( "Nie mo\u017cna wskaza\u0107 certyfikatu podpisuj\u0105cego na \u015bcie\u017cce" );
            }
        }

    }

    public void updateOtherStatuses(boolean isSignatureValid, boolean isSigningCertFromTrustedStore, Set<String> errorMessages)
    {
        if ( isSignatureValid )
        {
            setSignatureStatus( ValidityStatus.VALID );
        }
        else
        {
            setSignatureStatus(ValidityStatus.INVALID);
        }

        // Needs a certificate path to be present already, as set by updateCertificatePath.
        setCertPathStatus( certificatePath.getSummaryStatus() );

        //zeby status podsumowania nie byl "lepszy" niz status podpisu i status sciezki certyfikatow
        lowerSummaryStatusIfNecessary(getSignatureStatus());
        // Each of the two calls can only lower the summary, so together they leave the worst of
        // the summary, signature and path statuses. Example: summary VALID, signature VALID and
        // path INDETERMINATE give INDETERMINATE.
        applyCertPathStatus(getCertPathStatus());

            /*
            Jesli podpis ma VALID, certyfikat podpisujacy jest z TrustedStore, a status podsumowania to INDETERMINATE,
            to status podsumowania jest podnoszony do VALID
             */
        if ( this.getSignatureStatus() == ValidityStatus.VALID && isSigningCertFromTrustedStore
                && this.getSummaryStatus() == ValidityStatus.INDETERMINATE )
        {
            log.debug("Uppering signature status, because signing certificate is in TrustedStore");
            // This is the only place where the summary can go up. Continuing the example, a
            // trusted-store signer turns INDETERMINATE into VALID, and in that case the error
            // messages are not stored at all.
            this.setSummaryStatus(ValidityStatus.VALID);
        }
        else
        {
            // In every other case, including an INVALID signature, the given messages are passed
            // to setStatusErrors.
            this.setStatusErrors(errorMessages);
        }
    }


    /**
     *     @param counterSignatures - Dodanie do parenta countersignatur
     */
    public void addCounterSignatures( List<SopelSignatureReport> counterSignatures )
    {
        for ( SopelSignatureReport counterSignature: counterSignatures )
        {
            addCounterSignature(counterSignature);
        }
    }

    /**
     *     @param errorMessage - dodanie errora do signatureResult
     */
    public void addStatusError( String errorMessage )
    {
        statusErrors.add( errorMessage );
    }


    private SopelTimestampToken createTimestampToken(String tstId, ReportsWrapper reportsWrapper, CertificateIndicationMap tstCertReports) throws SopelEx
    {
        DetailedReport detailedReport = reportsWrapper.getDetailedReport();
        DiagnosticData diagnosticData = reportsWrapper.getDiagnosticData();

        TimestampWrapper tst = diagnosticData.getTimestampById(tstId);
        SopelTimestampToken timestamp = new SopelTimestampToken();

        // The production time is set before the indication check, but a token without an
        // indication is discarded anyway.
        timestamp.setProductionDate(tst.getProductionTime());

        // A null indication means the detailed report has no validation result for this timestamp.
        // Returning null tells fillTimestamps to skip it.
        Indication tstIndication = detailedReport.getTimestampValidationIndication(tstId);

        if ( tstIndication == null )
        {
            return null;
        }

        timestamp.setSummaryStatus( DSSUtils.convertIndication(tstIndication) );

        // Unlike the signature chain, these ids are used in the order DSS gives, with no ordering
        // check.
        List<String> tstChainIds = tst.getCertificateChain().stream().map(c -> c.getId()).collect(Collectors.toList());


        // Without an indication map the token is still returned, just without a certificate path.
        if ( tstCertReports == null )
        {
            log.warn("Certificate path wrapper not found for timestamp {}", tstId);
        }
        else
        {
            CertificatePathWrapper certificatePathWrapper = reportsWrapper.getCertificatePathWrapper(tstChainIds, tstCertReports);

            // The validation time is set from the timestamp's own map after the path has been
            // built.
            certificatePathWrapper.setValidationTime( tstCertReports.getBestVerifyTime() );

            timestamp.setCertificatePathWrapper(certificatePathWrapper);
        }

        return timestamp;
    }

    /**
     * @param status - status elementu podrzednego
     */
    private void lowerSummaryStatusIfNecessary(ValidityStatus status)
    {
        // Only lowers the summary. A status that is not worse leaves summaryStatus unchanged.
        if (status.isWorseThan(this.summaryStatus))
        {
            log.debug("Lowering status of signature, because status of its child is lower ({} < {})", status, this.summaryStatus);
            this.summaryStatus = status;
        }
    }

    /**
     *     Sprawdza status sciezki i jesli jest nizszy niz aktualny uaktualnia.
     * @param status - status sciezki certyfikatow
     */
    private void applyCertPathStatus(ValidityStatus status)
    {
        // Same rule as lowerSummaryStatusIfNecessary, here applied to the certificate path status.
        if ( status.isWorseThan(this.summaryStatus) )
        {
            log.debug("Status of certificate path is lower than of signature. Lowering status ({} < {})", status, this.summaryStatus);
            this.summaryStatus = status;
        }
    }
}
