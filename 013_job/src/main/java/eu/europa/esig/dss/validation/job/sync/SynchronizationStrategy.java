/*
 * Decides whether a single document or a document list may be synchronized, with a separate
 * overload for each.
 */
package eu.europa.esig.dss.validation.job.sync;

import eu.europa.esig.dss.model.job.DocumentInfo;
import eu.europa.esig.dss.model.job.DocumentListInfo;

public interface SynchronizationStrategy<D extends DocumentInfo<L>, L extends DocumentListInfo<L, D>> {

	boolean canBeSynchronized(D document);

	boolean canBeSynchronized(L documentList);

}
