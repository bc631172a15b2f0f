/*
 * Runs card operations from a Swing window and reports every outcome as a string: a status code
 * first (0 success, -1 error, 1 user cancellation), then fields separated by "|". init asks for
 * the PKCS#11 library path and keeps it in static state. getCardDN and sign read that path, which
 * is null until init succeeds. getUnblockXML gets the card serial through getCardDN and encrypts
 * the password with encryptPassword; unblockCard later decrypts the PUK with decryptPUK and hands
 * it to the PKCS#11 layer. A wait form is shown around the slow calls and hidden in finally
 * blocks.
 */
package pl.com.dorlalor.secapp.opin;

import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.security.spec.X509EncodedKeySpec;
import java.util.IllegalFormatException;
import java.util.ResourceBundle;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Hex;
import org.bouncycastle.util.io.pem.PemReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import pl.com.dorlalor.pkcs11.PKCS11Helper;
import pl.com.dorlalor.pkcs11.PKCS11Object;
import pl.com.dorlalor.pkcs11.PKCSRegister;
import pl.com.dorlalor.pkcs11.PKCSTokenData;
import pl.com.dorlalor.pkcs11.exception.PKCS11OperationException;
import pl.com.dorlalor.provider.gui.impl.ChoosePkcsDialog;
import pl.com.dorlalor.provider.impl.KeyManager;
import pl.com.dorlalor.provider.impl.UserConfiguration;
import pl.com.dorlalor.secapp.opin.gui.OpinSignatureInfo;
import pl.com.dorlalor.secapp.security.SecurityFactory;
import pl.com.dorlalor.secapp.security.WaitFormManager;
import pl.com.dorlalor.secapp.utils.ResultUtils;
import pl.com.dorlalor.type.ReturnValue;
import pl.com.dorlalor.utils.ComponentUtils;

public class OpinApplet implements IOpinAplet {

  private static final Logger log = LoggerFactory.getLogger(OpinApplet.class);

  /**
   * Modal wait form shown with successive messages during long calls; every method that shows it
   * hides it in a finally block.
   */
  private WaitFormManager waitForm;

  /**
   * Static, so the library path chosen in init is shared by every instance; null until init
   * succeeds.
   */
  private static String pkcs11Path = null;


  /**
   * Also static: once any instance has completed init, later init calls on any instance return 0
   * without showing the chooser.
   */
  private static boolean isInit = false;

  private Window parentWindow = null;

  /**
   * Localised texts for dialogs and error results, looked up by key at each use.
   */
  private ResourceBundle bundle = ResourceBundle.getBundle("serverstatusform");

  /**
   * The parent window is used to place the wait form, the library chooser, error dialogs and the
   * signing confirmation.
   */
  public OpinApplet(Window parentWindow) {
    this.parentWindow = parentWindow;
    waitForm = new WaitFormManager(parentWindow, true);
  }

  /**
   * Returns 0 when already initialised or after the user picks a library, -1 when the user cancels
   * the chooser and -2 on a PKCS#11 error. isInit is set only on success, so after -1 or -2 the
   * next call shows the chooser again.
   */
  public int init() {
    if (!isInit) {
      log.debug("init Aplet OPIN, version: " + getVersion());

      try {

        ChoosePkcsDialog dlg = new ChoosePkcsDialog(parentWindow);
        if (dlg.showDialog() == ReturnValue.RET_CANCEL) {
          log.error("User cancelled registering pkcs11 library path in OPIN");
          return -1;
        }

        // The PKCS#11 singleton is deinitialised before the new path is stored. If this throws,
        // the path and flag keep their old values, and the error log shows the earlier path (null
        // on a first attempt).
        PKCS11Object.getInstance().deinit();
        pkcs11Path = dlg.getPkcs11FilePath();
        isInit = true;
      } catch (PKCS11OperationException e) {
        log.error("Error while registering pkcs11 path: " + pkcs11Path);
        JOptionPane.showMessageDialog(parentWindow, ComponentUtils.wrapTextToMainWindowWidth(bundle
            .getString("OpinApplet.init.pkcserror")), bundle.getString("OpinApplet.error"), JOptionPane.ERROR_MESSAGE);
        return -2;
      }

      return 0;
    }

    return 0;
  }

  /**
   * Reloads the key manager, registers the stored library path and returns the selected token's
   * trimmed serial number as field 1, e.g. "0|1234ABCD". Any exception becomes -1 with a localised
   * message.
   */
  public String getCardDN() {
    try {
      KeyManager.getInstance().reload();

      PKCSRegister.getInstance().register(pkcs11Path);
      // The token used is whichever one PKCSRegister reports as selected after registration.
      PKCSTokenData tokenData = PKCSRegister.getInstance().getSelectedToken();
      String cardDN = tokenData.getSN().trim();
      log.info("get card SN: " + cardDN);
      return buildResult(0, cardDN);
    } catch (Exception ex) {
      log.error("B\u0142\u0105d pobierania informacji o karcie", ex);
      return buildResult(-1, bundle.getString("OpinApplet.results.getCardDN.error"));
    }

  }

  /**
   * Shows the wait form, fetches the serial through getCardDN and passes it to the five-argument
   * overload as the card DN. An error result from getCardDN is returned unchanged. The finally
   * block hides the wait form on every path, including that early return.
   */
  public String getUnblockXML(String v_szName, String v_szSurname, String v_szPassword, String v_szPubKey) {
    waitForm.show(bundle.getString("OpinApplet.generateapplication"));
    log.debug("getUnblockXML with params: NAME " + v_szName + " SURNAME " + v_szSurname + " PASSWORD ******* PUBKEY "
        + v_szPubKey);
    log.info("getUnblockXML: with params, name: " + v_szName + " surname: " + v_szSurname);

    try {
      String cardDNResult = getCardDN();
      if (ResultUtils.isResultError(cardDNResult)) {
        return cardDNResult;
      }

      String cardDN = ResultUtils.getResultPart(cardDNResult, 1);
      return getUnblockXML(v_szName, v_szSurname, v_szPassword, cardDN, v_szPubKey);
    } catch (Exception ex) {
      log.error("getUnblockXML exception", ex);
      ex.printStackTrace();
    } finally {
      waitForm.hide();
    }

    // Reached only when an exception was caught above; results from either called method are
    // returned directly.
    return buildResult(-1, bundle.getString("OpinApplet.results.getUnblockXML.error"));
  }

  /**
   * Encrypts the password with an RSA public key supplied as PEM text and returns the ciphertext
   * as uppercase hex in field 1.
   */
  public String encryptPassword(String v_szPassword, String v_szCertificate) {
    log.debug("encryptPassword: encryption with public Key " + v_szCertificate);
    log.info("encryptPassword: call");

    String szHexCipher;
    try {
      BouncyCastleProvider oBouncyCastleProvider = new BouncyCastleProvider();
      // Security.addProvider returns -1 and changes nothing when the provider is already
      // installed, so repeated calls do not stack copies.
      Security.addProvider(oBouncyCastleProvider);

      KeyFactory oKeyFactory = KeyFactory.getInstance("RSA");
      PemReader oPemReader = new PemReader(new StringReader(v_szCertificate));
      // The PEM body is decoded as an X.509 SubjectPublicKeyInfo public key. If the text holds no
      // PEM block, readPemObject returns null and the resulting exception becomes the -1 result.
      byte[] ayPublicKeyKRM = oPemReader.readPemObject().getContent();
      X509EncodedKeySpec oX509EncodedKeySpec = new X509EncodedKeySpec(ayPublicKeyKRM);
      PublicKey oPublicKey = oKeyFactory.generatePublic(oX509EncodedKeySpec);

      Cipher oCryptCipher = Cipher.getInstance("RSA");
      oCryptCipher.init(Cipher.ENCRYPT_MODE, oPublicKey);
      // The password is turned into bytes with the platform default charset before encryption.
      byte[] ayPukCrypte = oCryptCipher.doFinal(v_szPassword.getBytes());

      StringBuilder oStringBuilder = new StringBuilder();
      for (byte oBytePuk : ayPukCrypte) {
        // Each byte becomes two uppercase hex digits. A negative byte is formatted unsigned, so
        // (byte) -1 gives "FF", and a 256-byte RSA block gives 512 characters.
        oStringBuilder.append(String.format("%02X", oBytePuk));
      }
      szHexCipher = oStringBuilder.toString();
      oPemReader.close();
      return buildResult(0, szHexCipher);
    } catch (SecurityException secEx) {
      log.error("encryptPassword: exception", secEx);
      return buildResult(-1, bundle.getString("OpinApplet.results.encryptPassword.error"));
    } catch (IllegalFormatException hexEx) {
      log.error("encryptPassword: exception", hexEx);
      return buildResult(-1, bundle.getString("OpinApplet.results.encryptPassword.error"));
    } catch (Exception ex) {
      log.error("encryptPassword: exception: ", ex);
      return buildResult(-1, bundle.getString("OpinApplet.results.encryptPassword.error"));
    }
  }

  /**
   * Reverses the PUK encryption: the password is hashed with SHA-256, and the hex input is
   * decrypted with Triple DES in OFB mode. The plaintext string is returned in field 1.
   */
  public String decryptPUK(String v_szPassword, String v_szEncryptedPUKInHex) {
    log.debug("decryptPUK:");
    log.info("decryptPUK: call");

    String szHexCipher;
    try {
      BouncyCastleProvider oBouncyCastleProvider = new BouncyCastleProvider();
      Security.addProvider(oBouncyCastleProvider);

      MessageDigest oMessageDigest = MessageDigest.getInstance("SHA-256");
      oMessageDigest.update(v_szPassword.getBytes());
      byte[] digest = oMessageDigest.digest();
      // DESedeKeySpec takes the first 24 of the 32 digest bytes as the key; the last 8 bytes are
      // not used.
      DESedeKeySpec oDESedeKeySpec = new DESedeKeySpec(digest);
      SecretKeyFactory oKeyFactory = SecretKeyFactory.getInstance("DESede");

      SecretKey oSecretKey = oKeyFactory.generateSecret(oDESedeKeySpec);

      // The IV is fixed, so the encrypting side must use the same eight bytes for decryption to
      // match.
      byte abyIV[] = { 0, 0, 0, 0, 0, 0, 0, 0 };

      IvParameterSpec iv = new IvParameterSpec(abyIV);

      // OFB is a stream mode and no padding is used, so the plaintext has exactly as many bytes as
      // the decoded input: hex "A1B2C3" yields 3 bytes.
      Cipher oCipher = Cipher.getInstance("DESede/OFB/Nopadding");
      oCipher.init(Cipher.DECRYPT_MODE, oSecretKey, iv);
      // Hex.decode throws on characters outside hex, which ends in the -1 result.
      byte[] plainText = oCipher.doFinal(Hex.decode(v_szEncryptedPUKInHex));
      // The bytes are turned into text with the platform default charset.
      szHexCipher = new String(plainText);

      return buildResult(0, szHexCipher);
    } catch (SecurityException secEx) {
      log.error("decryptPUK: exception: ", secEx);
      return buildResult(-1, bundle.getString("OpinApplet.results.decryptPUK.error"));
    } catch (Exception ex) {
      log.error("decryptPUK: exception: ", ex);
      return buildResult(-1, bundle.getString("OpinApplet.results.decryptPUK.error"));
    }
  }

  /**
   * Builds the unblock request under a root data element. It adds a localised title, a description
   * from the localised template, the trimmed first and last names, the card identifier and the
   * encrypted password. The document is then serialised to text and returned in field 1.
   */
  public String getUnblockXML(String v_szName, String v_szSurname, String v_szPassword, String v_szDN, String v_szPubKey) {
    log.debug("getUnblockXML with params: NAME " + v_szName + " SURNAME " + v_szSurname + "PASSWORD ******* PUBKEY "
        + v_szPubKey);
    log.info("getUnblockXML: call");

    try {
      DocumentBuilderFactory oDocFactory = DocumentBuilderFactory.newInstance();
      DocumentBuilder oDocBuilder = oDocFactory.newDocumentBuilder();

      Document oXMLDoc = oDocBuilder.newDocument();
      Element oXMLRootElement = oXMLDoc.createElement("data");
      oXMLDoc.appendChild(oXMLRootElement);

      Element oTitleNode = oXMLDoc.createElement("title");
      oTitleNode.setTextContent(bundle.getString("OpinApplet.xml.title"));
      oXMLRootElement.appendChild(oTitleNode);

      Element oDescriptionNode = oXMLDoc.createElement("description");
      // The template receives the card identifier, first name and surname in that order,
      // untrimmed.
      oDescriptionNode.setTextContent(String.format(bundle.getString("OpinApplet.xml.text"), v_szDN, v_szName, v_szSurname));
      oXMLRootElement.appendChild(oDescriptionNode);

      Element oNameNode = oXMLDoc.createElement("firstname");
      // trim throws on a null name or surname; the exception is caught below and yields the
      // generic -1 result.
      oNameNode.setTextContent(v_szName.trim());
      oXMLRootElement.appendChild(oNameNode);

      Element oLastnameNode = oXMLDoc.createElement("lastname");
      oLastnameNode.setTextContent(v_szSurname.trim());
      oXMLRootElement.appendChild(oLastnameNode);

      Element oCardDNNode = oXMLDoc.createElement("carddn");
      oCardDNNode.setTextContent(v_szDN);
      oXMLRootElement.appendChild(oCardDNNode);

      Element oPasswordNode = oXMLDoc.createElement("password");
      // Encryption runs after the other elements are built. If it fails, its message is passed on
      // with -1 and no XML is returned.
      String encryptPasswordResult = encryptPassword(v_szPassword, v_szPubKey);
      if (ResultUtils.isResultError(encryptPasswordResult)) {
        log.error("getUnblockXML: encryptPassword failed: " + ResultUtils.getErrorMessage(encryptPasswordResult));
        return buildResult(-1, ResultUtils.getErrorMessage(encryptPasswordResult));
      }
      String encryptedPassword = ResultUtils.getResultPart(encryptPasswordResult, 1);
      oPasswordNode.setTextContent(encryptedPassword);
      oXMLRootElement.appendChild(oPasswordNode);

      Writer oXMLWriter = new StringWriter();
      TransformerFactory oTransformerFactory = TransformerFactory.newInstance();
      Transformer oTransformer = oTransformerFactory.newTransformer();
      DOMSource oSource = new DOMSource(oXMLDoc);
      StreamResult stResult = new StreamResult(oXMLWriter);
      // An identity transform with default output properties writes the DOM into the string
      // writer.
      oTransformer.transform(oSource, stResult);

      String szOut = oXMLWriter.toString();
      return buildResult(0, szOut);
    } catch (Exception ex) {
      log.error("getUnblockXML exception: ", ex);
      ex.printStackTrace();
    }
    return buildResult(-1, bundle.getString("OpinApplet.results.getUnblockXML.error"));
  }

  /**
   * Decrypts the PUK with the password and unblocks the token identified by szSn, setting the new
   * PIN. Success returns "0|true".
   */
  public String unblockCard(String v_szNewPIN, String v_szPassword, String v_szEncryptedPUK, String szSn) {
    waitForm.show(bundle.getString("OpinApplet.unblockCard"));
    log.debug("unblockCard: with params New PIN: ******* Password ******* encrypted PUK *******");
    log.info("unblockCard: call");

    try {
      // Runs only when the PKCS#11 singleton reports it was not initialised; the path stored by
      // init is not passed here.
      if (!PKCS11Object.getInstance().getWasInitialize()) {
        PKCS11Helper.chooseIfPkcs11PathEmpty();
      }

      String decryptPUKResult = decryptPUK(v_szPassword, v_szEncryptedPUK);
      if (ResultUtils.isResultError(decryptPUKResult)) {
        log.error("unblockCard: decryptPUK failed: " + ResultUtils.getErrorMessage(decryptPUKResult));
        return buildResult(-1, ResultUtils.getErrorMessage(decryptPUKResult));
      }

      String szDecryptedPUK = ResultUtils.getResultPart(decryptPUKResult, 1);
      // Guards against getResultPart giving null for a success result that has no field after the
      // status code.
      if (szDecryptedPUK == null) {
        log.debug("unblockCard: decrypt PUK is empty");
        return buildResult(-1, bundle.getString("OpinApplet.results.unblockCard.emptyPUK"));
      }

      PKCS11Object.getInstance().unblockCard(v_szNewPIN, szDecryptedPUK, szSn);

      log.debug("unblockCard: card unblock result OK");
      return buildResult(0, "true");
    } catch (PKCS11OperationException ex) {
      // CKR_PIN_INCORRECT from the unblock is reported with the localised wrong-card text; any
      // other PKCS#11 message is passed through unchanged.
      if (ex.getMessage().contains("CKR_PIN_INCORRECT")) {
        return buildResult(-1, bundle.getString("OpinApplet.results.unblockCard.error.wrongCard"));
      } else {
        return buildResult(-1, ex.getMessage());
      }
    } catch (Exception ex) {
      // Only the message is logged here, without the stack trace.
      log.error("unblockCard: exception: " + ex.getMessage());
      return buildResult(-1, bundle.getString("OpinApplet.results.unblockCard.error"));
    } finally {
      waitForm.hide();
    }
  }

  /**
   * Parses the unsigned XML and shows the first description text in a confirmation dialog. When
   * the dialog returns 0, it signs the whole document as an enveloped XAdES signature with a card
   * certificate. It returns the signer's result unchanged on success, -1 on errors or when no
   * certificate is found, and 1 with a localised cancel text when the dialog or the signer reports
   * cancellation.
   */
  public String sign(String unsignedXmlSource, String signatureExtensions, String tsaAddress) {
    try {
      DocumentBuilderFactory oDocFactory = DocumentBuilderFactory.newInstance();
      // The document comes from outside; external entities and DTDs are not resolved
      oDocFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      oDocFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      oDocFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      oDocFactory.setExpandEntityReferences(false);
      DocumentBuilder oDocBuilder = oDocFactory.newDocumentBuilder();
      // The input string is handed to the parser as UTF-8 bytes.
      InputStream is = new ByteArrayInputStream(unsignedXmlSource.getBytes("UTF-8"));
      Document oDoc = oDocBuilder.parse(is);
      oDoc.getDocumentElement().normalize();

      // Only the first description element's first child is read. A document without a description
      // throws here and yields the -1 result.
      NodeList nodes = oDoc.getElementsByTagName("description").item(0).getChildNodes();
      String szDescription = nodes.item(0).getNodeValue();

      OpinSignatureInfo oDispozitionFrame = new OpinSignatureInfo();
      oDispozitionFrame.setSzDispoztionText(szDescription);
      oDispozitionFrame.setLocationRelativeTo(parentWindow);
      oDispozitionFrame.setAlwaysOnTop(true);
      oDispozitionFrame.setVisible(true);
      // Any dialog result other than 0 skips signing and falls through to the cancel result at the
      // end.
      if (oDispozitionFrame.getiResult() == 0) {
        waitForm.show(bundle.getString("OpinApplet.loadKeystor"));
        KeyManager.getInstance().reload();
        KeyManager.getInstance().setCertFilter();
        // The key store is loaded only after the key manager has been reloaded and filtered and
        // the configuration has been pointed at the library path from init.
        UserConfiguration.getInstance().forcePkcs11(pkcs11Path);
        KeyStore ks = KeyStore.getInstance("EnigmaKeyStore");
        ks.load(null, null);
        waitForm.show(bundle.getString("OpinApplet.loadingCert"));

        // Set before the lookup below, which reads the certificate under the fixed alias for the
        // selected signing certificate.
        UserConfiguration.getInstance().setCertSignAlias("", null, null, null, null);

        X509Certificate cert = (X509Certificate) ks.getCertificate("ENIGMA_SELECTED_CERT_SIGNATURE_ALIAS");
        if (cert == null) {
          log.error("No certificates found that can be used to sign.");
          JOptionPane.showMessageDialog(null, ComponentUtils.wrapTextToMainWindowWidth(bundle.getString("OpinApplet.NoCertificates.text")),
              bundle.getString("OpinApplet.NoCertificates.title"), JOptionPane.WARNING_MESSAGE);

          // Returns -1 after the warning, which is shown without a parent window.
          return buildResult(-1, bundle.getString("OpinApplet.NoCertificates.text"));
        }

        SecurityFactory oMsignApplet = new SecurityFactory(parentWindow);
        waitForm.show(bundle.getString("MsignApplet.sign.singing"));

        String szResult = oMsignApplet.sign(unsignedXmlSource, "", "XadES", signatureExtensions, "Enveloped", tsaAddress, false, "", null,
            false, false);
        // The "|" is quoted because split takes a regex. A signer status of 1 means cancellation
        // and is replaced with this class's cancel text.
        if (szResult.split(Pattern.quote("|"))[0].equals("1")) {
          return buildResult(1, bundle.getString("OpinApplet.results.sign.error.cancel"));
        }
        // Reached only on the non-cancelled path; a cancelled signing returns before the
        // configuration is reloaded.
        UserConfiguration.getInstance().load();

        return szResult;
      }

    } catch (Exception ex) {
      log.error("sign: exception: ", ex);
      return buildResult(-1, bundle.getString("OpinApplet.results.sign.error"));

    } finally {
      waitForm.hide();
    }
    // Reached only when the confirmation dialog returned a value other than 0.
    return buildResult(1, bundle.getString("OpinApplet.results.sign.error.cancel"));
  }

  /**
   * Always returns "0|OK", whatever the user does in the dialog.
   */
  public String showConfigDialog() {
    UserConfiguration.getInstance().showConfigDialog(null, false);
    return buildResult(0, "OK");
  }

  /**
   * Reads Implementation-Version from the package manifest. It is null when the manifest has no
   * such entry, and the init log then shows "null".
   */
  private String getVersion() {
    Package objPackage = getClass().getPackage();
    String version = objPackage.getImplementationVersion();
    return version;

  }

  // Result format: code followed by "|"-separated fields
  private String buildResult(int code, String... otherFields) {
    // For example, buildResult(-1, "msg") gives "-1|msg". With no fields only the code is written,
    // e.g. "0". Fields are appended as they are, with no escaping.
    StringBuilder result = new StringBuilder();
    result.append(code);

    for (String otherField : otherFields) {
      result.append("|").append(otherField);
    }
    return result.toString();
  }

}
