package eu.europa.esig.dss.validation.job.parsing;

import eu.europa.esig.dss.validation.job.dto.AbstractParsingCacheDTO;

import java.util.function.Supplier;

/**
 * Parses a document of a validation job
 *
 * @param <R> the parsing result
 */
public interface ParsingTask<R extends AbstractParsingCacheDTO> extends Supplier<R> {

}
