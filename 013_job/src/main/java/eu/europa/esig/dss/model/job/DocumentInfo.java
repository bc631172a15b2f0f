package eu.europa.esig.dss.model.job;

/**
 * A document of a validation job
 *
 * @param <P> the type of the list the document belongs to
 */
public interface DocumentInfo<P extends DocumentInfo<P>> {

	/**
	 * @return the URL the document is downloaded from
	 */
	String getUrl();

	/**
	 * @return the list the document belongs to, or null
	 */
	P getParent();

	/**
	 * @return the state of the parsing of the document
	 */
	ParsingInfoRecord getParsingCacheInfo();

}
