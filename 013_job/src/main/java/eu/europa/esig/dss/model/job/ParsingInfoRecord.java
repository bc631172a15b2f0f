package eu.europa.esig.dss.model.job;

import java.util.List;

/**
 * The state of the parsing of a document of a validation job
 */
public interface ParsingInfoRecord extends InfoRecord {

	/**
	 * @return the messages of the structure (schema) validation of the document, empty when valid
	 */
	List<String> getStructureValidationMessages();

}
