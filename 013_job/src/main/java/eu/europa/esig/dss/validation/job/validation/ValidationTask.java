package eu.europa.esig.dss.validation.job.validation;

import eu.europa.esig.dss.tsl.validation.ValidationResult;

import java.util.function.Supplier;

/**
 * Validates the signature of a document of a validation job
 */
public interface ValidationTask extends Supplier<ValidationResult> {

}
