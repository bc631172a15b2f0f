package eu.europa.esig.dss.model.job;

import java.util.List;

/**
 * The outcome of a validation job: the lists it processed and the documents outside any list
 *
 * @param <D> the type of the documents
 * @param <L> the type of the lists
 */
public interface ValidationJobSummary<D extends DocumentInfo<L>, L extends DocumentListInfo<L, D>> {

	/**
	 * @return the lists processed by the job, each with its children
	 */
	List<L> getDocumentListInfos();

	/**
	 * @return the documents processed outside any list
	 */
	List<D> getOtherDocumentInfos();

}
