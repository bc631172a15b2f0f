package eu.europa.esig.dss.validation.job.download;

import eu.europa.esig.dss.model.DSSDocument;

import java.util.function.Supplier;

/**
 * Downloads a document of a validation job
 */
public interface DownloadTask extends Supplier<DSSDocument> {

}
