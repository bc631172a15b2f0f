/*
 * Opens the card's token, reads its first key and certificate, and builds PAdES parameters:
 * baseline LT, SHA-256, reason, location, contact and the optional visible field. PAdESService
 * then gives the data to sign, the card signs it, and the service builds the signed PDF,
 * timestamped through the TSA URL that FirmadorXAdES gives. If that last step fails, the same
 * signature value is used again at baseline B, so the card and PIN are used only once. The token
 * is closed on every path.
 */
package com.rendatix.farmanova.esign.signers;

import com.rendatix.farmanova.esign.CardSignInfo;
import com.rendatix.farmanova.esign.Signer;
import com.rendatix.farmanova.util.Logs;
import com.rendatix.farmanova.util.Util;

import eu.europa.esig.dss.enumerations.DigestAlgorithm;
import eu.europa.esig.dss.enumerations.SignatureLevel;
import eu.europa.esig.dss.model.DSSDocument;
import eu.europa.esig.dss.model.FileDocument;
import eu.europa.esig.dss.model.SignatureValue;
import eu.europa.esig.dss.model.ToBeSigned;
import eu.europa.esig.dss.model.x509.CertificateToken;
import eu.europa.esig.dss.pades.PAdESSignatureParameters;
import eu.europa.esig.dss.pades.SignatureFieldParameters;
import eu.europa.esig.dss.pades.SignatureImageParameters;
import eu.europa.esig.dss.pades.SignatureImageTextParameters;
import eu.europa.esig.dss.pades.signature.PAdESService;
import eu.europa.esig.dss.service.tsp.OnlineTSPSource;
import eu.europa.esig.dss.spi.DSSASN1Utils;
import eu.europa.esig.dss.token.DSSPrivateKeyEntry;
import eu.europa.esig.dss.token.SignatureTokenConnection;

import java.text.SimpleDateFormat;

/**
 * Signs PDF as PAdES, with an optional visible signature on the first page. Like FirmadorXAdES it
 * aims for baseline LT and falls back to baseline B when the LT extension cannot be completed.
 */
public class FirmadorPAdES extends Signer {
  private final Logs logger = Logs.getInstance();

  public DSSDocument sign(DSSDocument toSignDocument, CardSignInfo card, String reason, String location,
                          String contactInfo, String image, boolean visibleSignature) {
    PAdESService service = new PAdESService(getCertificateVerifier());
    PAdESSignatureParameters parameters = new PAdESSignatureParameters();
    SignatureTokenConnection token = getSignatureConnection(card);
    try {
      DSSPrivateKeyEntry privateKey = getPrivateKey(token);
      CertificateToken certificate = privateKey.getCertificate();

      // LT makes signDocument add a timestamp and the revocation data that the verifier's online
      // CRL and OCSP sources fetch; this is the step that can fail and trigger the fallback.
      parameters.setSignatureLevel(SignatureLevel.PAdES_BASELINE_LT);
      parameters.setDigestAlgorithm(DigestAlgorithm.SHA256);
      parameters.setSigningCertificate(certificate);
      parameters.setCertificateChain(privateKey.getCertificateChain());
      parameters.setReason(reason);
      parameters.setLocation(location);
      parameters.setContactInfo(contactInfo);
      if (visibleSignature) {
        SignatureFieldParameters field = new SignatureFieldParameters();
        field.setPage(1);
        field.setOriginX(30);
        field.setOriginY(30);
        field.setWidth(220);
        field.setHeight(60);
        SignatureImageTextParameters text = new SignatureImageTextParameters();
        // The text shows the signer's common name and the signing date held by the parameters,
        // which is the same date the signature carries, written as day/month/year hour:minute.
        text.setText("Firmado por " + DSSASN1Utils.getSubjectCommonName(certificate)
            + "\n" + new SimpleDateFormat("dd/MM/yyyy HH:mm").format(parameters.bLevel().getSigningDate()));
        SignatureImageParameters imageParameters = new SignatureImageParameters();
        imageParameters.setFieldParameters(field);
        imageParameters.setTextParameters(text);
        // A null or empty path leaves the field with text only.
        if (image != null && !image.isEmpty()) {
          imageParameters.setImage(new FileDocument(image));
        }
        parameters.setImageParameters(imageParameters);
      }
      service.setTspSource(new OnlineTSPSource(FirmadorXAdES.tsaUrl()));

      ToBeSigned dataToSign = service.getDataToSign(toSignDocument, parameters);
      // The PIN callback is invoked here, so a wrong PIN or a missing card fails at this point,
      // before the fallback, and is thrown to the caller.
      SignatureValue signatureValue = token.sign(dataToSign, parameters.getDigestAlgorithm(), privateKey);
      try {
        return service.signDocument(toSignDocument, parameters, signatureValue);
      } catch (Exception e) {
        logger.info("Aviso: no se ha podido agregar el sello de tiempo y la información de revocación. Detalle del error: "
            + Util.getRootCause(e) + "\nSe ha agregado una firma básica solamente.");
        // Only the level changes: the document, the parameters and the card's signature stay the
        // same. Any failure of this second attempt propagates.
        parameters.setSignatureLevel(SignatureLevel.PAdES_BASELINE_B);
        return service.signDocument(toSignDocument, parameters, signatureValue);
      }
    } finally {
      // Releases the card session even when getting the key, signing or both signDocument calls
      // throw.
      token.close();
    }
  }
}
