package eu.europa.esig.dss.lote.runnable;

import eu.europa.esig.dss.lote.parsing.LoTEParsingResult;
import eu.europa.esig.dss.lote.source.LoTESource;
import eu.europa.esig.dss.model.DSSDocument;
import eu.europa.esig.dss.spi.x509.CertificateSource;
import eu.europa.esig.dss.validation.job.download.DownloadTask;
import eu.europa.esig.dss.validation.job.parsing.ParsingTask;
import eu.europa.esig.dss.validation.job.validation.ValidationTask;

/**
 * Creates the download, parsing and validation tasks of a List of Trusted Entities of one format
 */
public interface LoTEAnalysisExecutor {

    /**
     * Checks whether the executor handles the format of the given document
     *
     * @param lotePointer {@link DSSDocument} the LoTE (or a pointer to it)
     * @return TRUE if supported
     */
    boolean isSupported(DSSDocument lotePointer);

    /**
     * @param loteDocument {@link DSSDocument} the content already fetched for the URL, or null to fetch it
     * @param url the location of the LoTE
     * @return {@link DownloadTask}
     */
    DownloadTask getDownloadTask(DSSDocument loteDocument, String url);

    /**
     * @param loteDocument {@link DSSDocument} the downloaded LoTE
     * @param loteSource {@link LoTESource} the configuration of the LoTE
     * @return {@link ParsingTask}
     */
    ParsingTask<LoTEParsingResult> getParsingTask(DSSDocument loteDocument, LoTESource loteSource);

    /**
     * @param loteDocument {@link DSSDocument} the downloaded LoTE
     * @param signingCertificateSource {@link CertificateSource} the certificates allowed to sign the LoTE
     * @return {@link ValidationTask}
     */
    ValidationTask getValidationTask(DSSDocument loteDocument, CertificateSource signingCertificateSource);

}
