/*
 * Turns the key usage bits and extended key usage purposes of an X.509 certificate into enum
 * values and localized, comma-separated text. getKeyUsageString maps the JDK boolean array to
 * KeyUsage constants by their position in keyUsageDictionary. getKeyUsageDescription then looks up
 * each constant's message key in the "Locale.lang" resource bundle. getExtendedKeyUsageDescription
 * re-parses the certificate with BouncyCastle and translates each known purpose through
 * extendedKeyUsageDictionary.
 */
package pl.com.dorlalor.utils;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.cert.X509CertificateHolder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KeyUsageUtils {

  private static final Logger log = LoggerFactory.getLogger(KeyUsageUtils.class);

  public static enum KeyUsage {
    DIGITAL_SIGNATURE,
    NON_REPUDIATION,
    KEY_ENCIPHERMENT,
    DATA_ENCIPHERMENT,
    KEY_AGREEMENT,
    KEY_CERTSIGN,
    CRL_SIGN,
    ENCIPHER_ONLY,
    DECIPHER_ONLY,
    NONE,
    ALL
  }

  /**
   * A LinkedHashMap keeps insertion order, and getKeyUsageString depends on it: the first nine
   * entries must stay in the same order as the bits from X509Certificate.getKeyUsage, so
   * reordering or inserting entries shifts every translated bit.
   */
  private static LinkedHashMap<KeyUsage, String> keyUsageDictionary  = new LinkedHashMap<KeyUsage, String>() {{
      put(KeyUsage.DIGITAL_SIGNATURE, "KeyUsageUtils.KeyUsage.Signature");
      put(KeyUsage.NON_REPUDIATION,   "KeyUsageUtils.KeyUsage.NonRepudation");
      put(KeyUsage.KEY_ENCIPHERMENT,  "KeyUsageUtils.KeyUsage.KeyEncipherment");
      put(KeyUsage.DATA_ENCIPHERMENT, "KeyUsageUtils.KeyUsage.DataEncipherment");
      put(KeyUsage.KEY_AGREEMENT,     "KeyUsageUtils.KeyUsage.KeyAgreement");
      put(KeyUsage.KEY_CERTSIGN,      "KeyUsageUtils.KeyUsage.KeyCertSign");
      put(KeyUsage.CRL_SIGN,          "KeyUsageUtils.KeyUsage.CRLSign");
      put(KeyUsage.ENCIPHER_ONLY,     "KeyUsageUtils.KeyUsage.EncipherOnly");
      put(KeyUsage.DECIPHER_ONLY,     "KeyUsageUtils.KeyUsage.DecipherOnly");
      put(KeyUsage.NONE ,             "KeyUsageUtils.KeyUsage.None");
      put(KeyUsage.ALL,               "ó");
    }
  };

  /**
   * Purpose identifiers not listed here are left out of the extended key usage description, so
   * supporting a new purpose needs both an entry here and its key in the bundle.
   */
  private static LinkedHashMap<KeyPurposeId, String> extendedKeyUsageDictionary = new LinkedHashMap<KeyPurposeId, String>() {{
      put(KeyPurposeId.id_kp_serverAuth,           "KeyUsageUtils.ExtendedKeyUsage.serverAuth");
      put(KeyPurposeId.id_kp_clientAuth,           "KeyUsageUtils.ExtendedKeyUsage.clientAuth");
      put(KeyPurposeId.id_kp_codeSigning,          "KeyUsageUtils.ExtendedKeyUsage.codeSigning");
      put(KeyPurposeId.id_kp_emailProtection,      "KeyUsageUtils.ExtendedKeyUsage.emailProtection");
      put(KeyPurposeId.id_kp_ipsecEndSystem,       "KeyUsageUtils.ExtendedKeyUsage.ipsecEndSystem");
      put(KeyPurposeId.id_kp_ipsecTunnel,          "KeyUsageUtils.ExtendedKeyUsage.ipsecTunnel");
      put(KeyPurposeId.id_kp_ipsecUser,            "KeyUsageUtils.ExtendedKeyUsage.ipsecUser");
      put(KeyPurposeId.id_kp_timeStamping,         "KeyUsageUtils.ExtendedKeyUsage.timeStamping");
      put(KeyPurposeId.id_kp_OCSPSigning,          "KeyUsageUtils.ExtendedKeyUsage.OCSPSigning");
      put(KeyPurposeId.id_kp_dvcs,                 "KeyUsageUtils.ExtendedKeyUsage.dvcs");
      put(KeyPurposeId.id_kp_sbgpCertAAServerAuth, "KeyUsageUtils.ExtendedKeyUsage.sbgpCertAAServerAuth");
      put(KeyPurposeId.id_kp_scvp_responder,       "KeyUsageUtils.ExtendedKeyUsage.scvp_responder");
      put(KeyPurposeId.id_kp_eapOverPPP,           "KeyUsageUtils.ExtendedKeyUsage.eapOverPPP");
      put(KeyPurposeId.id_kp_eapOverLAN,           "KeyUsageUtils.ExtendedKeyUsage.eapOverLAN");
      put(KeyPurposeId.id_kp_scvpServer,           "KeyUsageUtils.ExtendedKeyUsage.scvpServer");
      put(KeyPurposeId.id_kp_scvpClient,           "KeyUsageUtils.ExtendedKeyUsage.scvpClient");
      put(KeyPurposeId.id_kp_ipsecIKE,             "KeyUsageUtils.ExtendedKeyUsage.ipsecIKE");
      put(KeyPurposeId.id_kp_capwapAC,             "KeyUsageUtils.ExtendedKeyUsage.capwapAC");
      put(KeyPurposeId.id_kp_capwapWTP,            "KeyUsageUtils.ExtendedKeyUsage.capwapWTP");
      put(KeyPurposeId.id_kp_smartcardlogon,       "KeyUsageUtils.ExtendedKeyUsage.smartcardlogon");
    }
  };

  /**
   * Returns the usages whose bit is set, in bit order; a certificate without the key usage
   * extension yields the single value NONE.
   */
  public static List<KeyUsage> getKeyUsageString(X509Certificate certificate){

    List<KeyUsage> ret = new LinkedList<KeyUsage>();
    // Keys are taken in map insertion order so that array position i lines up with bit i of the
    // certificate's key usage; for example bits [true, false, true] give DIGITAL_SIGNATURE and
    // KEY_ENCIPHERMENT.
    Object[] keyUsageDef = keyUsageDictionary.keySet().toArray();
    boolean keyUsage[] = certificate.getKeyUsage();
    if (keyUsage == null){
      ret.add(KeyUsage.NONE);
    }
    else {
      for (int i = 0; i < keyUsage.length; i++){
        if(keyUsage[i]){
          ret.add((KeyUsage)keyUsageDef[i]);
        }
      }
    }
    return ret;
  }

  /**
   * Joins the translated names with ", " in list order; constants missing from keyUsageDictionary
   * are skipped, and an empty list gives an empty string. A key absent from the bundle makes
   * getString throw MissingResourceException.
   */
  public static String getKeyUsageDescription(List<KeyUsage> keyUsages){
    List<String> keyUsageTxt = new ArrayList<String>();
    ResourceBundle resourceBundle = ResourceBundle.getBundle("Locale.lang");
    for (KeyUsage kUsage : keyUsages){
      if(keyUsageDictionary.containsKey(kUsage)){
        keyUsageTxt.add(resourceBundle.getString(keyUsageDictionary.get(kUsage)));
      }
    }
    return String.join(", ", keyUsageTxt);
  }

  public static String getExtendedKeyUsageDescription(X509Certificate cert){
    ResourceBundle resourceBundle = ResourceBundle.getBundle("Locale.lang");
    X509CertificateHolder bcCert = null;
    try {
      // Re-encoding into a BouncyCastle holder gives access to the raw extension; any encoding or
      // parse failure is returned as an empty description rather than thrown.
      bcCert = new X509CertificateHolder(cert.getEncoded());
    } catch (Exception e) {
      return "";
    }
    Extension ext = bcCert.getExtension(Extension.extendedKeyUsage);
    if (ext == null) {
      return "";
    }
    // Purposes are visited in the order the certificate lists them, so the joined text follows
    // that order and not the dictionary order.
    ExtendedKeyUsage extKeyUsage = ExtendedKeyUsage.getInstance(ext.getParsedValue());
    List<String> extkeyUsageTxt = new ArrayList<String>();
    for(KeyPurposeId extkUsage : extKeyUsage.getUsages()){
      if(extendedKeyUsageDictionary.containsKey(extkUsage)){
        extkeyUsageTxt.add(resourceBundle.getString(extendedKeyUsageDictionary.get(extkUsage)));
      }
    }
    return String.join(", ", extkeyUsageTxt);
  }
  
}
