/*
 * Synchronization strategy that approves every document and every document list.
 */
package eu.europa.esig.dss.validation.job.sync;

import eu.europa.esig.dss.model.job.DocumentInfo;
import eu.europa.esig.dss.model.job.DocumentListInfo;

public class AcceptAllStrategy<D extends DocumentInfo<L>, L extends DocumentListInfo<L, D>> implements SynchronizationStrategy<D, L> {

	@Override
	public boolean canBeSynchronized(D document) {
		// Returns true without reading the argument, so even null passes.
		return true;
	}

	@Override
	public boolean canBeSynchronized(L documentList) {
		return true;
	}

}
