/*
 * Contract for producing a ValidationJobSummary over a document type D and its matching list type
 * L.
 */
package eu.europa.esig.dss.validation.job.summary;

import eu.europa.esig.dss.model.job.DocumentInfo;
import eu.europa.esig.dss.model.job.DocumentListInfo;
import eu.europa.esig.dss.model.job.ValidationJobSummary;

public interface ValidationJobSummaryBuilder<D extends DocumentInfo<L>, L extends DocumentListInfo<L, D>> {

	ValidationJobSummary<D, L> build();

}
