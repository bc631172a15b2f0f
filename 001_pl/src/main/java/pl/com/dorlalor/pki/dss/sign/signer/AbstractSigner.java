/*
 * The contract for producing a signed document as bytes from a named document, signing parameters
 * and the signer's certificate.
 */
package pl.com.dorlalor.pki.dss.sign.signer;

import java.security.cert.X509Certificate;

import pl.com.dorlalor.eclo.sopel.exceptions.SignServiceException;
import pl.com.dorlalor.eclo.sopel.types.SopelSignParameters;
import pl.com.dorlalor.eclo.sopel.types.document.NamedDocument;

public interface AbstractSigner {

    public byte[] signDocument(NamedDocument abstractDocument, SopelSignParameters signParameters,X509Certificate signingCert) throws SignServiceException;
}
