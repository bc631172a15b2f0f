package eu.europa.esig.dss.model.job;

import java.util.List;

/**
 * A document of a validation job that points to other documents (its children)
 *
 * @param <L> the type of the list itself
 * @param <D> the type of its children
 */
public interface DocumentListInfo<L extends DocumentListInfo<L, D>, D extends DocumentInfo<L>> extends DocumentInfo<L> {

	/**
	 * @return the documents the list points to
	 */
	List<D> getChildrenInfos();

}
