/*
 * Routes a document to the PAdES signer when its MIME type is PDF and to the XAdES signer for any
 * other type. It destroys the card's PIN once the chosen signer has returned.
 */
package com.rendatix.farmanova.esign.signers;

import com.rendatix.farmanova.esign.CardSignInfo;

import eu.europa.esig.dss.enumerations.MimeType;
import eu.europa.esig.dss.enumerations.MimeTypeEnum;
import eu.europa.esig.dss.model.DSSDocument;

public class SignHelper {
  public static DSSDocument signDocument(DSSDocument document, CardSignInfo card) throws Throwable {
    DSSDocument signedDocument = null;
    MimeType mimeType = document.getMimeType();
    // This is an identity comparison against the enum constant; every other type, null included,
    // goes to XML signing.
    if (mimeType == MimeTypeEnum.PDF) {
      signedDocument = signPdf(document, card);
    } else {
      signedDocument = signXML(document, card);
    }
    card.destroyPin();
    return signedDocument;
  }


  protected static DSSDocument signXML(DSSDocument document, CardSignInfo card) {
    FirmadorXAdES firmador = new FirmadorXAdES();
    return firmador.sign(document, card);
  }
  protected static DSSDocument signPdf(DSSDocument document, CardSignInfo card) {
    FirmadorPAdES firmador = new FirmadorPAdES();
    return firmador.sign(document, card, "", "", "", "", true);
  }
}
