package eu.europa.esig.dss.validation.job.dto;

import eu.europa.esig.dss.model.job.ParsingInfoRecord;

import java.util.List;

public abstract class AbstractParsingCacheDTO extends AbstractCacheDTO implements ParsingInfoRecord {

	private static final long serialVersionUID = 5464908480606825440L;

	/**
	 * Stays null until set; the getter returns the list as stored.
	 */
	protected List<String> structureValidationMessages;

	/**
	 * Empty constructor
	 */
	protected AbstractParsingCacheDTO() {
	}

	/**
	 * Copy constructor
	 *
	 * @param cacheDTO {@link AbstractCacheDTO}
	 */
	public AbstractParsingCacheDTO(AbstractCacheDTO cacheDTO) {
		// Copies only the AbstractCacheDTO fields, so structure validation messages stay null.
		super(cacheDTO);
	}

	@Override
	public List<String> getStructureValidationMessages() {
		return structureValidationMessages;
	}

	/**
	 * Sets a list of messages obtained on structure validation
	 *
	 * @param structureValidationMessages a list of {@link String}
	 */
	public void setStructureValidationMessages(List<String> structureValidationMessages) {
		this.structureValidationMessages = structureValidationMessages;
	}

}
