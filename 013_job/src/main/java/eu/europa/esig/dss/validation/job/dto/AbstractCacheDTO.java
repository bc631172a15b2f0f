/*
 * Holds the state every step record shares: whether a result exists, when the state last changed,
 * and the error message. The error flag is derived from that message rather than stored.
 */
package eu.europa.esig.dss.validation.job.dto;

import eu.europa.esig.dss.model.job.InfoRecord;

import java.util.Date;

/**
 * The common state of a step of a validation job, kept for a document
 */
public abstract class AbstractCacheDTO implements InfoRecord {

	private static final long serialVersionUID = -1487416426373459541L;

	private boolean resultExist;

	private Date lastStateTransitionTime;

	private String exceptionMessage;

	protected AbstractCacheDTO() {
	}

	/**
	 * Copy constructor
	 *
	 * @param cacheDTO {@link AbstractCacheDTO} to copy
	 */
	protected AbstractCacheDTO(AbstractCacheDTO cacheDTO) {
		this.resultExist = cacheDTO.resultExist;
		// The Date reference itself is copied, so the copy and the original share one Date object.
		this.lastStateTransitionTime = cacheDTO.lastStateTransitionTime;
		this.exceptionMessage = cacheDTO.exceptionMessage;
	}

	@Override
	public boolean isResultExist() {
		return resultExist;
	}

	public void setResultExist(boolean resultExist) {
		this.resultExist = resultExist;
	}

	@Override
	public boolean isError() {
		// This is true exactly when a message is set; setting the message back to null clears the
		// error.
		return exceptionMessage != null;
	}

	@Override
	public String getExceptionMessage() {
		return exceptionMessage;
	}

	public void setExceptionMessage(String exceptionMessage) {
		this.exceptionMessage = exceptionMessage;
	}

	@Override
	public Date getLastStateTransitionTime() {
		return lastStateTransitionTime;
	}

	public void setLastStateTransitionTime(Date lastStateTransitionTime) {
		this.lastStateTransitionTime = lastStateTransitionTime;
	}

}
