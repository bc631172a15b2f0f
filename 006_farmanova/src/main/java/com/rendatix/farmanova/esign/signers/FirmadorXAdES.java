/*
 * Signs an XML document with an enveloped XAdES signature, using a key held on a card and the DSS
 * library. sign opens the card token and takes its private key entry and certificate. It builds
 * parameters with one reference covering the whole document, asks the service for the bytes to
 * sign and has the token sign them. It then assembles the signed document at baseline LT, and if
 * that fails it reinitialises the parameters and assembles again at baseline B with the same
 * signature value. The parameters field is replaced at the start of each call and read throughout
 * it, so one instance handles one signing at a time.
 */
package com.rendatix.farmanova.esign.signers;

import com.rendatix.farmanova.esign.CardSignInfo;
import com.rendatix.farmanova.esign.Signer;
import com.rendatix.farmanova.util.Logs;
import com.rendatix.farmanova.util.Util;

import eu.europa.esig.dss.alert.exception.AlertException;
import eu.europa.esig.dss.enumerations.DigestAlgorithm;
import eu.europa.esig.dss.enumerations.SignatureLevel;
import eu.europa.esig.dss.enumerations.SignaturePackaging;
import eu.europa.esig.dss.model.DSSDocument;
import eu.europa.esig.dss.model.DSSException;
import eu.europa.esig.dss.model.SignatureValue;
import eu.europa.esig.dss.model.ToBeSigned;
import eu.europa.esig.dss.model.x509.CertificateToken;
import eu.europa.esig.dss.service.tsp.OnlineTSPSource;
import eu.europa.esig.dss.token.DSSPrivateKeyEntry;
import eu.europa.esig.dss.token.SignatureTokenConnection;
import eu.europa.esig.dss.validation.CertificateVerifier;
import eu.europa.esig.dss.xades.XAdESSignatureParameters;
import eu.europa.esig.dss.xades.reference.DSSReference;
import eu.europa.esig.dss.xades.reference.DSSTransform;
import eu.europa.esig.dss.xades.reference.XPathEnvelopedSignatureTransform;
import eu.europa.esig.dss.xades.signature.XAdESService;

import java.util.Arrays;

public class FirmadorXAdES extends Signer {
  private final Logs logger = Logs.getInstance();
  /**
   * Holds the current call's parameters; after a fallback they carry level B, not LT.
   */
  XAdESSignatureParameters parameters;
  /**
   * Baseline LT adds a signature time-stamp and revocation data, so the first assembly attempt
   * needs network access.
   */
  private static final SignatureLevel signatureLevel = SignatureLevel.XAdES_BASELINE_LT;

  public FirmadorXAdES() { }

  /** The time-stamping authority: the setting farmanova.tsa.url, else the national TSA. */
  static String tsaUrl() {
    return System.getProperty("farmanova.tsa.url", "http://tsa.sinpe.fi.cr/tsaHttp/");
  }

  /**
   * Returns the signed document, or rethrows after logging when the device, the key or the
   * fallback fails; the card is asked to sign only once.
   */
  public DSSDocument sign(DSSDocument toSignDocument, CardSignInfo card) {
    CertificateVerifier verifier = getCertificateVerifier();
    XAdESService service = new XAdESService(verifier);
    parameters = new XAdESSignatureParameters();
    SignatureValue signatureValue = null;
    DSSDocument signedDocument = null;
    SignatureTokenConnection token = null;
    DSSPrivateKeyEntry privateKey;
    logger.info("Obteniendo servicios de verificación de certificados");
    try {
      token = getSignatureConnection(card);
      privateKey = null;
    } catch (DSSException | AlertException | Error e) {
      logger.severe("Error al conectar con el dispositivo", e);
      throw e;
    }
    try {
      privateKey = getPrivateKey(token);
      logger.info("Obteniendo manejador de llaves privadas");
    } catch (Exception e) {
      logger.severe("Error al acceder al objeto de llave del dispositivo", e);
      throw e;
    }


    try {
      logger.info("Obteniendo certificados de la tarjeta");
      // Aquí realmente se obtiene el X.509 Public Key Certificate (i.e. el archivo .cer)
      CertificateToken certificate =  privateKey.getCertificate();
      parameters.setSignatureLevel(signatureLevel);
      parameters.setDigestAlgorithm(DigestAlgorithm.SHA256);
      parameters.setSigningCertificate(certificate);
      parameters.setSigningCertificateDigestMethod(parameters.getDigestAlgorithm());
      OnlineTSPSource onlineTSPSource = new OnlineTSPSource(tsaUrl());
      logger.info("Obteniendo servicios TSP");
      service.setTspSource(onlineTSPSource);

      parameters.setSignaturePackaging(SignaturePackaging.ENVELOPED);
      // The empty URI selects the whole enclosing document, and the enveloped-signature transform
      // drops the signature element before digesting, so the digest still matches once the
      // signature is inserted.
      DSSReference dssReference = new DSSReference();
      dssReference.setTransforms(Arrays.asList(new DSSTransform[] { new XPathEnvelopedSignatureTransform() }));
      dssReference.setContents(toSignDocument);
      // The reference id is r-, then the deterministic id of these parameters, then -1.
      dssReference.setId("r-" + parameters.getDeterministicId() + "-1");
      dssReference.setUri("");
      dssReference.setDigestMethodAlgorithm(parameters.getDigestAlgorithm());
      parameters.setReferences(Arrays.asList(new DSSReference[] { dssReference }));
      parameters.setEn319132(false);

      // Get the SignedInfo segment that need to be signed (a.k.a. DataToSign)
      ToBeSigned dataToSign = service.getDataToSign(toSignDocument, parameters);
      logger.info("Obteniendo estructura de datos a firmar");

      // This is the only call that uses the card's private key; its value is reused by both
      // assembly attempts.
      signatureValue = token.sign(dataToSign, parameters.getDigestAlgorithm(), privateKey);
    } catch (DSSException | Error e) {
      logger.severe("Error al solicitar firma al dispositivo", e);
      throw e;
    }

    try {
      logger.info("Firmando estructura de datos");
      // LT assembly contacts the time-stamp authority and revocation sources, so connection
      // problems surface here.
      signedDocument = service.signDocument(toSignDocument, parameters, signatureValue);
      logger.info("Firmado del documento completo");
    }catch (Exception e){
      logger.severe("Error al procesar información de firma avanzada", e);
      e.printStackTrace();
      logger.info("Aviso: no se ha podido agregar el sello de tiempo y la información de revocación porque es posible\n" +
              "que haya problemas de conexión a Internet o con los servidores del sistema de Firma Digital.\n" +
              "Detalle del error: " + Util.getRootCause(e) + "\n\n" +
              "Se ha agregado una firma básica solamente. No obstante, si el sello de tiempo resultara importante\n" +
              "para este documento, debería agregarse lo antes posible antes de enviarlo al destinatario.\n\n" +
              "Si lo prefiere, puede cancelar el guardado del documento firmado e intentar firmarlo más tarde.\n");

      // Level B needs no timestamp or revocation data, so the retry works offline with the
      // signature value already obtained.
      // The failed attempt left its signature in the parameters' context; without reinit the retry
      // reuses it and the signature value no longer verifies.
      parameters.reinit();
      parameters.setSignatureLevel(SignatureLevel.XAdES_BASELINE_B);
      try{
        // On success the method returns a level-B document without a time-stamp; a second failure
        // ends the call with an exception after logging.
        signedDocument = service.signDocument(toSignDocument, parameters, signatureValue);
      } catch (Exception ex) {
        logger.severe("Error al procesar información de firma avanzada en nivel fallback (sin Internet) a AdES-B", e);
        throw e;
      }

    }

    return signedDocument;
  }

}
