package pl.com.dorlalor.eclo.sopel.services;

import pl.com.dorlalor.eclo.sopel.exceptions.SignServiceException;
import pl.com.dorlalor.eclo.sopel.exceptions.SopelEx;
import pl.com.dorlalor.eclo.sopel.report.SopelVerificationResult;
import pl.com.dorlalor.eclo.sopel.types.SopelExtensionType;
import pl.com.dorlalor.eclo.sopel.types.document.DocumentType;
import pl.com.dorlalor.eclo.sopel.types.document.NamedDocument;

/**
 * Interface serwisu weryfikacji podpisu.
 */
public abstract class IVerifyService {

  /**
   * Zweryfikuj podpis zawarty w dokumencie.
   *
   * @param encSignatureDoc
   *            obiekt NamedDocument z dss lub kontener do 'rozpakowania'
   * @return raport weryfikacji podpisu
   * @throws SopelEx
   * @throws SignServiceException
   */
  public abstract SopelVerificationResult verifySignature(NamedDocument encSignatureDoc) throws SopelEx, SignServiceException;

  /**
   * Zweryfikuj podpis w oparciu o podpisane dokumenty.
   *
   * @param signatureDoc
   *            obiekt NamedDocument z danymi podpisanymi
   * @return raport weryfikacji podpisu
   * @throws SopelEx
   * @throws SignServiceException
   */
  public abstract SopelVerificationResult verifySignature(NamedDocument signatureDoc, NamedDocument[] documents,
      DocumentType docType) throws SopelEx, SignServiceException;

  /**
   * Delegates with a null DocumentType. Implementations of the three-argument method must
   * therefore accept null docType.
   */
  @Deprecated
  public SopelVerificationResult verifySignature(NamedDocument signatureDoc, NamedDocument[] documents)
      throws SopelEx, SignServiceException {
    // The null here means no document type is given.
    return verifySignature(signatureDoc, documents, null);
  }

  /**
   * Wykonaj przedluzenie plikow podpisu do formatu dostarczonego jako SopelExtensionType
   */
  public abstract SopelVerificationResult verifySignatureExt(NamedDocument signatureDoc, NamedDocument[] documents,
      DocumentType docType, SopelExtensionType extendTo_opt) throws SignServiceException, SopelEx;

  /**
   * Delegates with a null DocumentType. Implementations of the four-argument verifySignatureExt
   * must therefore accept null docType.
   */
  @Deprecated
  public SopelVerificationResult verifySignatureExt(NamedDocument signatureDoc, NamedDocument[] documents,
      SopelExtensionType extendTo_opt) throws SignServiceException, SopelEx {
    return verifySignatureExt(signatureDoc, documents, null, extendTo_opt);
  }

  /**
   * @param validationLevel
   *            poziom walidacji podpisu
   */
  public abstract void setValidationLevel(String validationLevel);

  public abstract boolean getAutoExtendToT();
}
