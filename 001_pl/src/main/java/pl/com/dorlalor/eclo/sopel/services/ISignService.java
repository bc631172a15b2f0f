package pl.com.dorlalor.eclo.sopel.services;

import pl.com.dorlalor.eclo.sopel.exceptions.SignServiceException;
import pl.com.dorlalor.eclo.sopel.types.SopelSignParameters;
import pl.com.dorlalor.eclo.sopel.types.document.NamedDocument;

/**
 * Serwis podpisu.
 */
public interface ISignService {

	/**
	 * Podpisz pojedynczy plik zgodnie z zadanymi parametrami podpisu.
	 *
	 * @param document
	 *            plik do podpisania + nazwa
	 * @param signParameters
	 *            parametry podpisu
	 * @return podpisany dokument
	 * @throws SignServiceException
	 */
	byte[] signDocument(NamedDocument document, SopelSignParameters signParameters) throws SignServiceException;

}
