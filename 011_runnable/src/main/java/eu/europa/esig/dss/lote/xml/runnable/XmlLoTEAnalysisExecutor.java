/*
 * Supplies the XML-specific download, parsing and validation tasks for LoTE analysis. isSupported
 * decides whether a document is handled here, and each getter wraps its arguments in a new XML
 * task without keeping any state between calls.
 */
package eu.europa.esig.dss.lote.xml.runnable;

import eu.europa.esig.dss.lote.runnable.LoTEAnalysisExecutor;
import eu.europa.esig.dss.lote.source.LoTESource;
import eu.europa.esig.dss.lote.xml.download.XmlLoTEDownloadTask;
import eu.europa.esig.dss.lote.xml.parsing.XmlLoTEParsingTask;
import eu.europa.esig.dss.lote.xml.validation.XmlLoTEValidationTask;
import eu.europa.esig.dss.model.DSSDocument;
import eu.europa.esig.dss.spi.x509.CertificateSource;
import eu.europa.esig.dss.validation.job.download.DownloadTask;
import eu.europa.esig.dss.validation.job.parsing.ParsingTask;
import eu.europa.esig.dss.validation.job.validation.ValidationTask;
import eu.europa.esig.dss.xml.utils.DomUtils;

/**
 * Executes LoTE analysis tasks for XML
 *
 */
public class XmlLoTEAnalysisExecutor implements LoTEAnalysisExecutor {

    @Override
    public boolean isSupported(DSSDocument lotePointer) {
        // A null pointer is accepted, so a missing document never rules this executor out; any
        // other document must pass the DomUtils.isDOM check.
        return lotePointer == null || DomUtils.isDOM(lotePointer);
    }

    @Override
    public DownloadTask getDownloadTask(DSSDocument loteDocument, String url) {
        // Each call builds a new task, so tasks are never shared between downloads.
        return new XmlLoTEDownloadTask(loteDocument, url);
    }

    @Override
    public ParsingTask getParsingTask(DSSDocument loteDocument, LoTESource loteSource) {
        return new XmlLoTEParsingTask(loteDocument, loteSource);
    }

    @Override
    public ValidationTask getValidationTask(DSSDocument loteDocument, CertificateSource signingCertificateSource) {
        // The given certificate source is handed straight to the task, which uses it as the
        // signing certificates for validation.
        return new XmlLoTEValidationTask(loteDocument, signingCertificateSource);
    }

}
