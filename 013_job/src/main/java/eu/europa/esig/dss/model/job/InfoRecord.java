package eu.europa.esig.dss.model.job;

import java.io.Serializable;
import java.util.Date;

/**
 * The state of one step (download, parsing, validation) of a document of a validation job
 */
public interface InfoRecord extends Serializable {

	/**
	 * @return TRUE if the step produced a result
	 */
	boolean isResultExist();

	/**
	 * @return TRUE if the step ended with an error
	 */
	boolean isError();

	/**
	 * @return the message of the error, or null
	 */
	String getExceptionMessage();

	/**
	 * @return the time of the last change of state
	 */
	Date getLastStateTransitionTime();

}
