/*
 * Carries out the desktop security operations: XML and binary signing, local and remote signature
 * verification, certificate lookup over LDAP, encryption to chosen recipients, decryption, and
 * file load and save. Most public methods return a pipe-separated result string: 0 for success, 1
 * mostly for a user cancel or negative outcome, and negative numbers for errors. Signing runs
 * signFile or sign → createSaveFilepath → doSign, which loads the keystore, signs through
 * DSSSignService and then either saves the result with saveBin or returns it as Base64. Each
 * operation shows the shared wait form with a status text and hides it in its finally block.
 * ldapInit must succeed before encryptFile can find recipients, and doSign resets the shared
 * xmlEncoding field at the start of every call.
 */
package pl.com.dorlalor.secapp.security;

import com.talronor.security.eclo.LdapSearcher;
import com.talronor.security.eclo.commons.ProxyUtils;
import com.talronor.security.eclo.commons.SwingUtils;
import com.talronor.security.eclo.ldap.LdapCertsSearchParams;
import com.talronor.security.eclo.ldap.filters.EncryptionOnlyCertsFilter;
import com.talronor.security.eclo.ws.wersigncrypt.ws.EnhancedVerificationResultWithCertInfo;
import com.talronor.security.eclo.ws.wersigncrypt.ws.ExtensionType;
import com.talronor.security.eclo.ws.wersigncrypt.ws.ReportData;
import com.talronor.security.eclo.ws.wersigncrypt.ws.VerificationResultWithCertInfo;
import com.talronor.security.eclo.ws.wersigncrypt.ws.VerifyParams;
import com.talronor.security.eclo.ws.wersigncrypt.ws.WerService;

import eu.europa.esig.dss.model.x509.CertificateToken;
import eu.europa.esig.dss.spi.x509.CommonTrustedCertificateSource;

import java.awt.Component;
import java.awt.HeadlessException;
import java.awt.Window;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.MalformedURLException;
import java.nio.charset.UnsupportedCharsetException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.Scanner;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.ByteOrderMark;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.io.input.BOMInputStream;
import org.apache.commons.lang3.StringUtils;
import org.apache.xml.security.Init;
import org.apache.xml.security.exceptions.Base64DecodingException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

import pl.com.dorlalor.eclo.sopel.exceptions.EncodingSopelEx;
import pl.com.dorlalor.eclo.sopel.exceptions.EncryptionSopelEx;
import pl.com.dorlalor.eclo.sopel.exceptions.SopelEx;
import pl.com.dorlalor.eclo.sopel.report.SopelSignatureReport;
import pl.com.dorlalor.eclo.sopel.report.SopelVerificationResult;
import pl.com.dorlalor.eclo.sopel.types.CipherMethod;
import pl.com.dorlalor.eclo.sopel.types.DigestType;
import pl.com.dorlalor.eclo.sopel.types.SignatureType;
import pl.com.dorlalor.eclo.sopel.types.SopelEncType;
import pl.com.dorlalor.eclo.sopel.types.SopelExtensionType;
import pl.com.dorlalor.eclo.sopel.types.SopelFile;
import pl.com.dorlalor.eclo.sopel.types.SopelSignParameters;
import pl.com.dorlalor.eclo.sopel.types.ValidityStatus;
import pl.com.dorlalor.eclo.sopel.types.document.DocumentType;
import pl.com.dorlalor.eclo.sopel.types.document.FileDocument;
import pl.com.dorlalor.eclo.sopel.types.document.MemoryDocument;
import pl.com.dorlalor.eclo.sopel.types.document.MimeType;
import pl.com.dorlalor.eclo.sopel.types.document.NamedDocument;
import pl.com.dorlalor.eclo.sopel.utils.SopelXmlFile;
import pl.com.dorlalor.pki.dss.encrypt.DSSCryptService;
import pl.com.dorlalor.pki.dss.sign.DSSSignService;
import pl.com.dorlalor.pki.dss.verify.DSSVerifyService;
import pl.com.dorlalor.provider.exception.InitEnigmaProviderException;
import pl.com.dorlalor.provider.impl.KeyManager;
import pl.com.dorlalor.secapp.autodiagnose.helpers.AutodiagnosisPathUtils;
import pl.com.dorlalor.secapp.gui.GuiCertsDialog;
import pl.com.dorlalor.secapp.gui.GuiShowXmlDialog;
import pl.com.dorlalor.secapp.types.SelectedCertBean;
import pl.com.dorlalor.secapp.types.VerificationReportType;
import pl.com.dorlalor.secapp.utils.CertUtils;
import pl.com.dorlalor.secapp.utils.CommonUtils;
import pl.com.dorlalor.secapp.utils.ExceptionHelper;
import pl.com.dorlalor.secapp.utils.KeyStoreHelperException;
import pl.com.dorlalor.secapp.utils.KeystoreHelper;
import pl.com.dorlalor.secapp.utils.ResultUtils;
import pl.com.dorlalor.secapp.utils.SignerHelper;
import pl.com.dorlalor.secapp.utils.XmlUtils;
import pl.com.dorlalor.secapp.utils.XmlUtilsException;
import pl.com.dorlalor.secapp.websocket.commandArgs.RunArguments;
import pl.com.dorlalor.utils.ChangeFontUtils;
import pl.com.dorlalor.utils.ComponentUtils;

import sun.security.pkcs11.wrapper.PKCS11Exception;

public class SecurityFactory implements SecurityService {
  private static final Logger log = LoggerFactory.getLogger(SecurityFactory.class);
  
  /**
   * Property keys used by the JDK's internal JAX-WS HTTPS transport to set an SSL socket factory;
   * the next constant is the key for a hostname verifier.
   */
  public static final String JAXWS_SSL_SOCKET_FACTORY = "com.sun.xml.internal.ws.transport.https.client.SSLSocketFactory";
  public static final String JAXWS_HOSTNAME_VERIFIER = "com.sun.xml.internal.ws.transport.https.client.hostname.verifier";
  
  /**
   * Size limit in bytes for files that loadXmlToString reads into memory; a file of 78,000,000
   * bytes or more is rejected before it is read.
   */
  public static final long MAX_FILE_SIZE = 78000000l;
  
  static {
    // Initialises the Apache XML Security library once per class load, before its Base64 helpers
    // and XML code are used by verifyFile, extVerifyFile, encryptFile and decryptFile.
    Init.init();
  }
  
  /**
   * Message bundle for every user-visible text and error part of the result strings, resolved once
   * for the default locale when the instance is created.
   */
  private ResourceBundle bundle = ResourceBundle.getBundle("serverstatusform");
  
  private StringBuilder unsignedData = null;
  
  /**
   * Zawartość załadowanego pliku
   */
  private String loadedData = null;
  
  /**
   * Kodowanie pliku XML
   */
  private String xmlEncoding = null; 

  /**
   * Owner window for dialogs, file choosers and keystore loading; it also roots the certificate
   * dialog in encryptFile.
   */
  private Window parentWindow = null;
  
  /**
   * Progress overlay shared by all operations: each method calls show with a new text at each
   * stage and hide in its finally block, so a return from any path clears it.
   */
  private WaitFormManager waitForm;
  
  //LDAP connections
  private LdapSearcher ldapSearcher;

  public SecurityFactory(Window parent) {
    this.parentWindow = parent;
    waitForm = new WaitFormManager(parentWindow, true);
  }

  /**
   * Signs a file from disk by passing a null in-memory source to sign, so doSign reads the file
   * and saves the result itself. The target directory is passed through signedFilePath and
   * autodiagnosis mode is off. Any result whose first part begins with "0" collapses to "0|save";
   * any other result is returned unchanged.
   */
  @Override
  public String signFile(String filePath, String signatureType, String signatureExtensions, String packaging, String tsaAddress,
      boolean showXML, String signedFilePath, DigestType hashType, boolean encodeXmlDocumentBase64) {
    
    String signResult = sign(null, filePath, signatureType, signatureExtensions, packaging, tsaAddress, showXML, signedFilePath, hashType, false, encodeXmlDocumentBase64);
    log.debug("Signing string result: " + signResult);
    // sign returns a string such as "0|C:\docs\a.xades|save" on success here, so its first part is
    // the code of saveBin.
    String resultCode = ResultUtils.getResultPart(signResult, 0);
    
    if (resultCode != null && resultCode.startsWith("0")) {
      return "0|save";
    }
    else
      return signResult;
  }
  
  /**
   * Builds the path the signed file is written to. In autodiagnosis mode the original file name
   * goes into the autodiagnosis results directory. Otherwise the name goes into the given
   * directory, or stays in its original location when the directory is empty.
   * SignerHelper.getSignedFilePath then adapts the name to the document and signature type. An
   * empty original path gives "", and saveBin then asks the user where to save.
   */
  public String createSaveFilepath(String originalFilepath, String directory, DocumentType docType, SignatureType sigType, boolean autodiagnosisMode) {
      if(autodiagnosisMode){
          // Create filepath for Autodiagnoza
          Path resultDirectoryPath = Paths.get(AutodiagnosisPathUtils.resultsDirectoryPath);
          Path originalFilename = Paths.get(originalFilepath).getFileName();         
          Path targetPathWithoutPostfix = resultDirectoryPath.resolve(originalFilename);
          return SignerHelper.getSignedFilePath(docType, sigType, targetPathWithoutPostfix.toString());
      }
      else {
          if (originalFilepath.isEmpty() ) {
              return "";
          }
          if (!directory.isEmpty()) {
              File file = new File(originalFilepath);
              File dir = new File(directory);
              return SignerHelper.getSignedFilePath(docType, sigType, dir.toPath().resolve(file.getName()).toString());
          } else {
              return SignerHelper.getSignedFilePath(docType, sigType, originalFilepath);
          }
      }
  }
  
  /**
   * Validates the signing parameters, works out the save path and runs doSign. It turns the
   * two-element result into one pipe-separated string. An unknown packaging name makes
   * SignatureType.valueOf throw IllegalArgumentException out of this method. A bad
   * signatureExtensions value returns "-1|…" before anything else is checked.
   */
  @Override
  public String sign(String unsignedXmlSource,
                     String fileName,
                     String signType,
                     String signatureExtensions,
                     String packaging,
                     String tsaAddress,
                     boolean showXML, 
                     String directory,
                     DigestType hashType, 
                     boolean autodiagnoseMode, 
                     boolean encodeXmlDocumentBase64) {
    
    DocumentType docType = DocumentType.getDocumentTypeFromString(signType);
    SignatureType signatureType = SignatureType.valueOf(packaging.toUpperCase());
    
    // Nieprawidłowa lub brakująca wartość signatureExtensions zwraca błąd parametrów
    SopelExtensionType extensionType = null;
    try {
        extensionType = CommonUtils.getSopelExtensionTypeFromString(signatureExtensions);
    } catch (Exception e) {
        log.error(e.getMessage());
        return "-1|" + bundle.getString("SecurityFactory.invalid.signatureExtensions");
    }

    if (docType == null) {
        logError("docType is null");
        return "-1|" + bundle.getString("SecurityFactory.invalid.documentType");
    } else if (signatureType == null) {
      logError("signatureType is null");
      return "-1|" + bundle.getString("SecurityFactory.invalid.signatureType");
    }
    String saveFilePath = createSaveFilepath(fileName, directory, docType, signatureType, autodiagnoseMode);
    String[] signResult = doSign(docType, unsignedXmlSource, fileName, extensionType, signatureType, tsaAddress, showXML, saveFilePath, hashType, autodiagnoseMode, encodeXmlDocumentBase64);
    
    String result;
    // A successful file-based signing yields doSign's second element, which is saveBin's own
    // "code|path" string, plus "|save". In-memory signing yields "0|<Base64 of signed document>".
    // Failures yield "code|message".
    if (signResult[0].startsWith("0") && (unsignedXmlSource == null || unsignedXmlSource.isEmpty())) {
      result = signResult[1] + "|" + "save"; 
    } else {
      result = StringUtils.join(new String[] { signResult[0], "|", signResult[1]});
    }
    return result;
  }

    /**
     * Maps the algorithm name of the keystore's private key to the cipher method that signing
     * needs: "RSA" maps to RSA and "EC" maps to ECDSA, ignoring case. Any other algorithm throws
     * NoSuchAlgorithmException, which doSign reports with code -3.
     */
    private CipherMethod getCipherMethodFromPrivateKey(KeystoreHelper ks) throws Exception{
      final CipherMethod cipherMethod;
        switch (ks.privateKey.getAlgorithm().toUpperCase()) {
            case "RSA":
                cipherMethod = CipherMethod.RSA;
                break;
            case "EC":
                cipherMethod = CipherMethod.ECDSA;
                break;
            default:
                throw new NoSuchAlgorithmException("Unrecognized private key algorithm: " + ks.privateKey.getAlgorithm());
        }
        return cipherMethod;
    }
  
    /**
     * 
     * @param filePath
     * @return null if error occurred
     * @throws Exception
     */
  private String loadXmlToString(String filePath) throws Exception {    
    String unsignedXmlSource = null;
    
    File file = new File(filePath);
    
    if (!file.exists()) {
      log.error("Chosen file does not exist.");
      throw new Exception(MessageFormat.format(bundle.getString("MsignApplet.sign.fileNonexistentError"), filePath, file.getCanonicalPath()));
    }
    log.debug("Size of the chosen file: " + file.length());
    if (file.length() >= MAX_FILE_SIZE) {
      throw new Exception(MessageFormat.format(bundle.getString("MsignApplet.sign.fileTooLarge"), filePath));
    }
    FileInputStream fIStream = new FileInputStream(filePath);
    BOMInputStream bomIS = new BOMInputStream(fIStream, ByteOrderMark.UTF_8, ByteOrderMark.UTF_16BE, ByteOrderMark.UTF_16LE);

    ByteOrderMark bom = bomIS.getBOM();
    String charset = bom == null ? "UTF-8" : bom.getCharsetName();

    // The try-with-resources closes the Scanner, which also closes the BOM and file streams under
    // it.
    try (Scanner scanner = new Scanner(bomIS, charset)) {
      // The "\Z" delimiter makes next() return everything up to the end of input in one token. An
      // empty file makes next() throw, which the catch only logs, so the method then returns null.
      unsignedXmlSource = scanner.useDelimiter("\\Z").next();
    } catch (Exception e) {
      log.error(e.toString());
    }
    return unsignedXmlSource;
  }
  
  /**
   * Iterates through unsignedXmlSource and searches for Signature tags
   * @param unsignedXmlSource
   * @return JOptionPane result, or 0, if file is unsigned
   * @throws XmlParseException
   * @throws XmlUtilsException
   */
  private int parseFileAsXMLAndCheckIfSigned(String unsignedXmlSource) throws XmlParseException, XmlUtilsException {
    Document doc = parseXml(unsignedXmlSource);
    if (XmlUtils.checkIfFileIsSigned(doc)){
      return JOptionPane.showConfirmDialog(null,
                                           ComponentUtils.wrapTextToMainWindowWidth(bundle.getString("ServerStatusForm.xmlUtils.fileAlreadySignedEnvelopingNotRecommended")),
                                           "",
                                           JOptionPane.OK_CANCEL_OPTION);
    } else return 0;
  }

  /**
   * Core signing routine, returning {code, message}. It chooses between a file path and an
   * in-memory string, builds a NamedDocument and asks the user for confirmations. It then loads
   * the signing key, signs with DSSSignService and either returns Base64 or saves the file. Codes:
   * 0 success, 1 cancel or unexpected failure, -1 parameter, keystore or format error, -2 encoding
   * problem or data that is not Base64, -3 key or algorithm problem, -4 I/O failure.
   */
  private String[] doSign(DocumentType docType, String unsignedXmlSource, String filePath, SopelExtensionType extensionType, SignatureType signatureType, String tsaAddress,
      boolean showXML, String signedFilePath, DigestType hashType, boolean autodiagnoseMode, boolean encodeXmlDocumentBase64) {
    logDebug("doSign() start");
    
    // Reset so that the encoding found in a previous call does not carry into this one.
    xmlEncoding = null;
    StringBuilder resultString = new StringBuilder();
    boolean readfile = false;
    boolean xmlWindowThrew = false;
    boolean xmlShownAndConfirmed = false;
    
    // With no in-memory data the document is read from filePath, and the later steps then save to
    // disk instead of returning Base64.
    if (unsignedXmlSource == null || unsignedXmlSource.equals("")) {
      readfile = true;
      logDebug("doSign() -unsignedXmlSource is null or empty, checking filePath...");
      if(filePath == null || filePath.length() == 0 ) {
        logDebug("doSign() -unsignedData is null or empty, returning error");
        return new String[] { "-1", bundle.getString("MsignApplet.invalid.unsignedXmlSource") };
      }
    }

    // Extension type T needs a timestamp server, so a missing TSA address is rejected before any
    // file is read or dialog is shown.
    if ((extensionType == SopelExtensionType.T) && (tsaAddress == null || tsaAddress.equals(""))) {
      logError("doSign() - " + bundle.getString("MsignApplet.invalid.tsaAddress"));
      return new String[] { "-1", bundle.getString("MsignApplet.invalid.tsaAddress") };
    }
  
    this.waitForm.show(bundle.getString("MsignApplet.sign.loadingXML"));
    
    try {
      String fileName;
      // filePath can be empty only when in-memory data was given, because the check above already
      // returned for empty data with an empty path.
      if (!filePath.isEmpty()) {
          fileName = FilenameUtils.getName(filePath);
      } else {
          fileName = "";
      }
      NamedDocument document;
      // Only XAdES-family documents whose packaging is neither DETACHED nor ENVELOPING take the
      // XML path. That path reads the XML, warns about existing signatures and can preview it.
      // Every other combination is treated as opaque content.
      if ((signatureType != SignatureType.DETACHED) && (signatureType != SignatureType.ENVELOPING) && 
          ((docType == DocumentType.XadES) || (docType == DocumentType.ASiC_XadES) || (docType == DocumentType.ASiC_E_XadES))) {

        if (readfile) {
          try {
            // A file that reads as null or empty is only logged here; the parsing below then fails
            // or falls back to the non-XML handling.
            unsignedXmlSource = loadXmlToString(filePath);
            if (unsignedXmlSource == null || unsignedXmlSource.isEmpty()) {
              log.error("The file has not been loaded or it is empty.");
            }
          } catch (Exception e) {
            logError(e.getMessage());
            return new String[] { "-4", e.getMessage() };
          }
        }
        try {
          // In-memory XML may arrive as Base64. Plain XML text holds '<' and so never passes this
          // test, and only decoded text goes through the encoding detection below.
          if (org.apache.commons.codec.binary.Base64.isBase64(unsignedXmlSource)) {
            final byte[] fileBuff = org.apache.commons.codec.binary.Base64.decodeBase64(unsignedXmlSource);
            // The first decode uses UTF-8 and is also used to read the XML declaration. When the
            // declaration names a charset other than UTF-8, the bytes are decoded again with that
            // charset.
            unsignedXmlSource = new String(fileBuff, "UTF-8");
            
            try {
              // Parsing here serves only to read the encoding named in the XML declaration. When
              // parsing fails the encoding stays null and falls back to UTF-8.
              xmlEncoding = parseXml(unsignedXmlSource).getXmlEncoding();
            } catch (XmlParseException xmlParseException) {
              log.debug("Unable to get XML encoding from file. Exception: " + xmlParseException.getMessage() 
                  + "; " + xmlParseException.getCause().getMessage());
            }
            
            if (xmlEncoding == null) {
              xmlEncoding = "UTF-8";
            }
            
            // Example: a declaration of ISO-8859-2 makes the same bytes be decoded again with
            // ISO-8859-2, so non-ASCII characters come out right in the preview and later
            // encoding.
            if(!xmlEncoding.equals("UTF-8")) {
              unsignedXmlSource = new String(fileBuff, xmlEncoding);
            }
          }

          
          
          Document doc;
          // A file is parsed through FileReader, which uses the platform default charset rather
          // than the declaration. In-memory data is parsed from the string decoded above.
          if (readfile) {
            Reader fileReader = new FileReader(filePath);
            doc = parseXml(fileReader);
          } else {
            doc = parseXml(unsignedXmlSource);
          }
          xmlEncoding = doc.getXmlEncoding();
          
          // Komunikat do użytkownika, jeśli podany dokument jest już podpisany
          if (XmlUtils.checkIfFileIsSigned(doc)) {
            // An existing enveloping signature and a signature without the transformation XmlUtils
            // expects each get an OK/Cancel warning. Cancel or closing the dialog ends signing
            // with code 1.
            if (XmlUtils.checkIfSignatureIsEnveloping(doc)) {
              int confirmationStatus = JOptionPane.showConfirmDialog(null,
                  ComponentUtils.wrapTextToMainWindowWidth(bundle.getString("ServerStatusForm.xmlUtils.fileAlreadySignedWithEnveloping")), "",
                  JOptionPane.OK_CANCEL_OPTION);
              if (confirmationStatus == JOptionPane.CANCEL_OPTION || confirmationStatus == JOptionPane.CLOSED_OPTION) {
                return new String[] { "1", bundle.getString("MsignApplet.sign.operationCanceled") };
              }
            } else if (!XmlUtils.checkIfSignatureHasProperTransformation(doc)) {
              int confirmationStatus2 = JOptionPane.showConfirmDialog(null, ComponentUtils
                  .wrapTextToMainWindowWidth(bundle.getString("ServerStatusForm.xmlUtils.incorrectTransformation")), "", JOptionPane.OK_CANCEL_OPTION);
              if (confirmationStatus2 == JOptionPane.CANCEL_OPTION || confirmationStatus2 == JOptionPane.CLOSED_OPTION) {
                return new String[] { "1", bundle.getString("MsignApplet.sign.operationCanceled") };
              }
            }
            
          }
          // The parsed declaration may name no encoding; UTF-8 is then used for the preview and
          // for turning the string into bytes below.
          if (xmlEncoding == null) {
            xmlEncoding = "UTF-8";
          }
          String prettyString = "";
          // A preview of under 10,000,000 characters is pretty-printed. A longer one shows only
          // the first 10,000,000 raw characters, to keep the dialog usable. A pretty-print failure
          // throws a plain Exception, which the outer catch turns into code 1.
          if (showXML && unsignedXmlSource.length() < 10_000_000) {
            prettyString = prettyPrint(doc, xmlEncoding);
          } else if (showXML) {
            prettyString = unsignedXmlSource.substring(0, 10_000_000);
          }
          if (showXML) {
            GuiShowXmlDialog guiShowXml = new GuiShowXmlDialog(this.parentWindow, prettyString); 
            guiShowXml.setAlwaysOnTop(true);
            // The wait form is hidden before the modal preview opens, so it does not cover the
            // dialog.
            this.waitForm.hide();
            ChangeFontUtils.scaleWindowFontsToSpecificSize(guiShowXml, true, true);
            guiShowXml.setVisible(true);
            // Rejecting the preview cancels with code 1. Confirming it sets xmlShownAndConfirmed,
            // which later skips the separate signing confirmation.
            if (!guiShowXml.isConfirmXMl()) {
                return new String[] { "1", bundle.getString("MsignApplet.sign.operationCanceled") };
            } else {
              xmlShownAndConfirmed = true;
            }
          }
        } catch (XmlParseException e) {
          // Data that does not parse as XML is still signed as binary content; only the preview
          // and signature checks are skipped.
          logDebug("Not XML file");
          xmlWindowThrew = true; // If shown, user might've never saw the pretty print, so we need to show it again.
          if (xmlEncoding == null) {
            xmlEncoding = "UTF-8";
          }
        }

        // A file is handed over by path. In-memory data is signed as the decoded Base64 bytes, or
        // as the string encoded with the detected charset. An unknown charset name throws
        // UnsupportedEncodingException, which is reported as -1.
        if (readfile) {
          document = new FileDocument(filePath, MimeType.BINARY);
        } else {
          if(org.apache.commons.codec.binary.Base64.isBase64(unsignedXmlSource)) {
            document = new MemoryDocument(org.apache.commons.codec.binary.Base64.decodeBase64(unsignedXmlSource), fileName.isEmpty() ? "" : fileName, MimeType.BINARY);
          } else {
            document = new MemoryDocument(unsignedXmlSource.getBytes(xmlEncoding), fileName.isEmpty() ? "" : fileName, MimeType.BINARY);
          }
        }

      } else { // file is not XAdES or the signature is detached/enveloping
          // Non-XAdES or detached/enveloping documents are always signed as BINARY from a file.
          // For non-detached packaging the file is still read as text so that an existing
          // signature triggers the warning. Any read or parse failure there is only logged and
          // signing goes on.
          if (readfile) {
            document = new FileDocument(filePath, MimeType.BINARY);
            try {
              if (signatureType != SignatureType.DETACHED){
                unsignedXmlSource = loadXmlToString(filePath);
                int confirmationStatus = parseFileAsXMLAndCheckIfSigned(unsignedXmlSource);
                if (confirmationStatus == JOptionPane.CANCEL_OPTION || confirmationStatus == JOptionPane.CLOSED_OPTION) {
                  return new String[] { "1", bundle.getString("MsignApplet.sign.operationCanceled") };
                }
              }
            } catch (Exception e){
              logDebug("Can't parse file as XML. " + e.getMessage());
            }
          } else {
              // In-memory data on this path must be Base64, because it may be binary; anything
              // else ends with code -2 before the keystore is touched.
              if (!org.apache.commons.codec.binary.Base64.isBase64(unsignedXmlSource)) {
                return new String[] { "-2", bundle.getString("ServerStatusForm.sign.dataNotEncoded")};
              }
              byte[] rawContent = org.apache.commons.codec.binary.Base64.decodeBase64(unsignedXmlSource);
              try {
                if (signatureType != SignatureType.DETACHED) {
                  // Non-detached data is decoded as UTF-8 and checked for signatures. Data that
                  // parses gets the XML MIME type; data that does not parse falls to the catch and
                  // is signed as BINARY.
                  int confirmationStatus = parseFileAsXMLAndCheckIfSigned(new String(rawContent, "UTF-8"));
                  if (confirmationStatus == JOptionPane.CANCEL_OPTION || confirmationStatus == JOptionPane.CLOSED_OPTION) {
                    return new String[] { "1", bundle.getString("MsignApplet.sign.operationCanceled") };
                  } else {
                    document = new MemoryDocument(rawContent, fileName, MimeType.XML);
                  }
                } else {
                  document = new MemoryDocument(rawContent, fileName, MimeType.BINARY);
                }
              } catch (Exception e) {
                logDebug("Can't parse file as XML. " + e.getMessage());
                document = new MemoryDocument(rawContent, fileName, MimeType.BINARY);
              }
          }
      }

      
      // The key is loaded only after the document is prepared, so cancelling a preview or warning
      // never prompts for the token or PIN.
      waitForm.show(bundle.getString("MsignApplet.sign.loadingCertificates"));
      KeystoreHelper ks = new KeystoreHelper();
      // A PKCS#11 error while loading the keystore is logged and stops signing with code -1.
      try {
          ks.loadKeystoreEnigmaProvider(this.parentWindow, KeystoreHelper.CrtType.SIGNING);
      } catch (PKCS11Exception e) {
          log.error("Incorrect PIN. Enter the right one.");
          return new String[] { "-1", e.getMessage() };
      }
      waitForm.show(bundle.getString("MsignApplet.sign.singing"));
      
      // The final confirmation is shown unless autodiagnosis runs without a user, or the user
      // already confirmed a preview that parsed. Example: showXML=true and the preview was
      // confirmed gives no dialog. showXML=false, or data that failed XML parsing, gives a dialog
      // naming document.getFilePath().
      if (!autodiagnoseMode && (!showXML || !xmlShownAndConfirmed || xmlWindowThrew)) {
        int dialogButton = JOptionPane.YES_NO_OPTION;
        int dialogResult = JOptionPane.showConfirmDialog(null, ComponentUtils
                .wrapTextToMainWindowWidth(MessageFormat.format(bundle.getString("SecurityFactory.signatureConfirmation.text"), document.getFilePath())), 
                          bundle.getString("SecurityFactory.signatureConfirmation.header"), 
                          dialogButton);
        if (dialogResult == JOptionPane.NO_OPTION || dialogResult == JOptionPane.CLOSED_OPTION) {
          return new String[] { "1", bundle.getString("MsignApplet.sign.operationCanceled") };
        }
      }
      DSSSignService dssSignService = new DSSSignService();
      // The timestamp URL is set only when given, so signatures without a timestamp never contact
      // a TSA.
      if(tsaAddress != null && !tsaAddress.isEmpty()) {
        dssSignService.setTspUrl(tsaAddress);
      }
      byte[] signedDocument;
      try {
          // An explicit hashType wins; otherwise the digest comes from the run arguments.
          SopelSignParameters sopelSignParameters = new SopelSignParameters(docType, hashType != null ? hashType : RunArguments.getInstance().getDigestTypeEnum(), Optional.empty(),
                  getCipherMethodFromPrivateKey(ks), signatureType, extensionType, encodeXmlDocumentBase64,
                  Optional.empty(), ks.hsmCertificate, ks.privateKey);
         signedDocument = dssSignService.signDocument(document, sopelSignParameters);
      } catch (Exception e) {
          // When the token cannot start the requested hash, an interactive user is asked whether
          // to retry with SHA-256; declining rethrows. In autodiagnosis mode, and for any other
          // failure, the original exception goes to the catch blocks below.
          if (e.getMessage().contains("Could not initialise hash operation") && !autodiagnoseMode) {
              int dialogButton = JOptionPane.YES_NO_OPTION;
              int dialogResult = JOptionPane.showConfirmDialog(null, 
                      ComponentUtils.wrapTextToMainWindowWidth(bundle.getString("SecurityFactory.unsupportedSignAlgo")), 
                      bundle.getString("OpinApplet.error"), 
                      dialogButton);
              // przed zmianą algorytmu zapytaj użytkownika
              if (dialogResult == JOptionPane.YES_OPTION) {
                  SopelSignParameters sopelSignParameters = new SopelSignParameters(docType, DigestType.SHA256, Optional.empty(),
                          getCipherMethodFromPrivateKey(ks), signatureType, extensionType, encodeXmlDocumentBase64,
                          Optional.empty(), ks.hsmCertificate, ks.privateKey);
                  signedDocument = dssSignService.signDocument(document, sopelSignParameters);
              } else {
                  throw e;
              }
          } else {
              throw e;
          }
      }
      log.debug("sign() executed successfully");
      String saveResult="";
      
      logDebug("fileName value ="+fileName);
      
      // In-memory requests get the signed bytes back as Base64. File requests are written through
      // saveBin, and saveBin's whole "code|path" string becomes the second element.
      if (!readfile) {
        return new String[] { "0", org.apache.commons.codec.binary.Base64.encodeBase64String(signedDocument)};
      } else {
        log.info("Saving file: " + signedFilePath);
        // The extension from the document type is used only when saveBin must show a chooser,
        // because signedFilePath is empty.
        saveResult = saveBin(signedDocument, FilenameUtils.removeExtension(fileName), CommonUtils.getFileExt(docType), signedFilePath);
      }
      
      return new String[] { "0", saveResult };
    } catch (KeyStoreHelperException ksEx) {
      // Keystore errors are mapped to localised messages; a user cancel of certificate selection
      // is code 1 and not an error.
      switch (ksEx.getErrCode()) {
        case CRT_NOT_FOUND:
          return new String[] { "-1", bundle.getString("MsignApplet.sign.noCertificateSelected") };
  
        case KEY_NOT_FOUND:
          return new String[] { "-1", bundle.getString("KeystoreHelper.privateKeyNotFound") };
  
        case CANCELED_BY_USER:
          return new String[] { "1", bundle.getString("MsignApplet.sign.operationCanceled") };
  
        case ERR_LOAD_PROVIDER:
          return new String[] { "-1", bundle.getString("KeystoreHelper.providerNotSelected") };
          
        default:
          return new String[] { "-1", ksEx.getMessage() };
      }
    } catch (java.nio.charset.UnsupportedCharsetException e) {
      String errorMessage = buildErrorMessage(e);
      logError("doSign() - failed : " + errorMessage);
      CommonUtils.logStackTrace(e);
      // UnsupportedCharsetException extends IllegalArgumentException, so it needs its own catch to
      // get code -2 rather than the generic Throwable handler.
      return new String[] { "-2", String.format(bundle.getString("MsignApplet.unsupportedCharset"), e.getCharsetName()) };
    } catch (java.io.UnsupportedEncodingException | SopelEx | Base64DecodingException | CertificateException e) {
      //at this stage document could result in some SopelEx exceptions
      String errorMessage = buildErrorMessage(e);
      logError("doSign() - failed : " + errorMessage);
      // UnsupportedEncodingException is a subclass of IOException, so it is reported here as -1
      // instead of in the IOException catch as -4. The split on "|" yields more than two elements
      // when the message holds a pipe, and sign reads only the first two.
      resultString.append("-1");
      resultString.append("|");
      resultString.append(e.getMessage());
      return resultString.toString().split(Pattern.quote("|"));
    }  catch (NoSuchAlgorithmException | KeyStoreException | UnrecoverableKeyException | InvalidKeyException e) {
        // handle not found data related to certificate, key or provider
        String errorMessage = buildErrorMessage(e);
        logError("doSign() - failed : " + errorMessage);
        resultString.append("-3");
        resultString.append("|");
        resultString.append(e.getMessage());
        return resultString.toString().split(Pattern.quote("|"));
          
    } catch (IOException e) {
      String errorMessage = buildErrorMessage(e);
      logError("doSign() - failed : " + errorMessage);
      resultString.append("-4");
      resultString.append("|");
      resultString.append(e.getMessage());
      return resultString.toString().split(Pattern.quote("|"));
    } catch (Throwable t) {
      // After an unexpected failure the key manager is reloaded, so the next attempt starts from
      // freshly read key state. The failure is reported with code 1.
      KeyManager.getInstance().reload();
      String errorMessage = buildErrorMessage(t);
      logError("doSign() - failed : " + errorMessage );
      resultString.append("1");
      resultString.append("|");
      resultString.append(errorMessage);
      return resultString.toString().split(Pattern.quote("|"));
    } finally {
      this.waitForm.hide();
    }
  }
  
  /**
   * Builds the user-facing error text. The message "Exception while signing document: " on its own
   * gets a localised lead-in, and ExceptionHelper then appends the message and, when present, its
   * cause.
   */
  String buildErrorMessage(Throwable t) {
    String errorMessage = "";
    if ("Exception while signing document: ".equals(t.getMessage())) {
      errorMessage += bundle.getString("ServerStatusForm.exceptionOccurred");
    }
    errorMessage += ExceptionHelper.getExceptionMessageWithCauseIfExists(t, bundle);
    return errorMessage;
  }

  /**
   * Verifies a Base64-encoded signature locally with the DSS validator and returns "0|VALID" or
   * "1|INVALID" from the summary status. Validation uses the bundled conf/policyFile.xml policy at
   * the BASIC_SIGNATURES level. The only trusted certificate is the one from the user's signing
   * keystore. A missing signature gives -1, encoding or library errors give -2, and any other
   * failure gives -1.
   */
  public String simpleVerify(String signatureFilename, String signatureFile, String originalFileName, String originalFile) {

    logDebug("simpleVerify() start");
    
    if (signatureFile == null || signatureFile.equals("")) {
      logError("verify() - " + bundle.getString("MsignApplet.invalid.signatureFile"));
      return "-1|" + bundle.getString("MsignApplet.invalid.signatureFile");
    }
    
    try {   
      waitForm.show(bundle.getString("MsignApplet.verify.verifying"));

      DSSVerifyService dssVerifyService = new DSSVerifyService(DSSVerifyService.VParams.builder().build());

      InputStream policyIS = this.getClass().getClassLoader().getResourceAsStream("conf/policyFile.xml");
      dssVerifyService.setValidationPolicy(policyIS);
      dssVerifyService.setValidationLevel("BASIC_SIGNATURES");
      dssVerifyService.setTrustedCertSources(Collections.singletonList(createTrustedCertStoreForSignVerification()));
      
      MemoryDocument signatureSopelFile = new MemoryDocument(org.apache.commons.codec.binary.Base64.decodeBase64(signatureFile.getBytes()), signatureFilename, MimeType.BINARY);
      
      SopelVerificationResult report = dssVerifyService.verifySignature(signatureSopelFile);

      // A document with no signatures at all is reported as an error and not as invalid.
      if (report.getSignatureResults().size() == 0) {
        logError("verify() - " + bundle.getString("MsignApplet.verify.emptySignatureList"));
        return "-1|" + bundle.getString("MsignApplet.verify.emptySignatureList");
      }
      
      List<SopelSignatureReport> signInfoList = report.getSignatureResults();
      for (SopelSignatureReport signInfo : signInfoList) {
        if (signInfo != null && signInfo.getSignatureStatus() != ValidityStatus.VALID) {
            break;
        }
      }
      if (report.getSummaryStatus() == ValidityStatus.VALID) {
        return "0|VALID";
      } else {
        return "1|INVALID";
      }
    } catch (java.nio.charset.UnsupportedCharsetException e) {
      log.error("verify() failed : " + bundle.getString("MsignApplet.unsupportedCharset"), e);
      e.printStackTrace();
      return "-2|" + bundle.getString("MsignApplet.unsupportedCharset") + " " + e.getMessage();
    } catch (pl.com.dorlalor.eclo.sopel.exceptions.EncodingSopelEx e) {
      log.error("verify() failed : " + bundle.getString("MsignApplet.encodingError"), e);
      e.printStackTrace();
      return "-2|" + bundle.getString("MsignApplet.encodingError") + " " + e.getMessage();
    } catch (SopelEx e) {
      log.error("verify() failed : " + bundle.getString("MsignApplet.verify.sopelEx"), e);
      e.printStackTrace();
      return "-2|" + bundle.getString("MsignApplet.verify.sopelEx") + " " + e.getMessage();
    } catch (Throwable e) {
      log.error("verify() failed : " + bundle.getString("MsignApplet.exception"), e);
      e.printStackTrace();
      return "-1|" + bundle.getString("MsignApplet.exception") + " " + e.getMessage();
    } finally {
      waitForm.hide();
    }
  }
  
  /**
   * Builds the DSS trust source for simpleVerify from the single certificate the keystore loader
   * selects. PIN and provider start-up failures are only logged, and the code then goes on to use
   * ks.hsmCertificate.
   */
  private CommonTrustedCertificateSource createTrustedCertStoreForSignVerification() throws KeyStoreHelperException{
    KeystoreHelper ks = new KeystoreHelper();
    try {
      ks.loadKeystoreEnigmaProvider(this.parentWindow, KeystoreHelper.CrtType.SIGNING);
    } catch (PKCS11Exception e) {
      log.error("Incorrect PIN. Enter the right one.");
    } catch (InitEnigmaProviderException e) {
      log.error(e.getMessage());
    }
    
    CommonTrustedCertificateSource signCertificateStore = new CommonTrustedCertificateSource();
    signCertificateStore.addCertificate(new CertificateToken(ks.hsmCertificate));

    return signCertificateStore;
  }


  /**
   * Verifies a signature through the remote SOAP verifier named by wsdlURL. It sends the decoded
   * signature and, when present, the original file, with null verify parameters. A success
   * flattens the result into seven pipe-separated fields: "0", sopel status, verification status,
   * certificate-path status, grace period, 1 or 0 for TSL origin, and error text. Missing fields
   * become empty strings.
   */
  @Override
  public String verifyFile(String signatureFilename, String signatureFile, String originalFilename, String originalFile, String wsdlURL) {
    try {
      SopelFile signatureSopelFile = null;
      SopelFile originalSopelFile = null;
       
      // The wait form is shown before validation, so even the early parameter errors below pass
      // through the finally that hides it.
      waitForm.show(bundle.getString("MsignApplet.verify.verifying"));

      if (signatureFile == null || signatureFile.equals("")) {
        return "-1|" + bundle.getString("SecurityFactory.invalid.signatureFile");
      }
      // Base64 is decoded before the WSDL URL is checked, so a malformed signature is reported
      // even when the URL is also missing.
      signatureSopelFile = new SopelFile(signatureFilename, org.apache.xml.security.utils.Base64.decode(signatureFile));

      if ((originalFile != null) && (!originalFile.equalsIgnoreCase(""))) {
        originalSopelFile = new SopelFile(originalFilename, org.apache.xml.security.utils.Base64.decode(originalFile));
      }

      if (wsdlURL == null || wsdlURL.equals("")) {
        return "-1|" + bundle.getString("SecurityFactory.invalid.wsdlUrl");
      }
      
      com.talronor.security.eclo.ws.wersigncrypt.ws.SopelFile signatureWsdlSopelFile = new com.talronor.security.eclo.ws.wersigncrypt.ws.SopelFile();
      signatureWsdlSopelFile.setContent(signatureSopelFile.getContent());
      signatureWsdlSopelFile.setName(signatureSopelFile.getName());
      
      com.talronor.security.eclo.ws.wersigncrypt.ws.SopelFile originalWsdlSopelFile = null;
      if (originalSopelFile != null) {
        originalWsdlSopelFile = new com.talronor.security.eclo.ws.wersigncrypt.ws.SopelFile();
        originalWsdlSopelFile.setContent(originalSopelFile.getContent());
        originalWsdlSopelFile.setName(originalSopelFile.getName());
      }
      
      VerifyParams verifyParams = null;
      
      
      
      WerService werService = SOAPServiceFactory.getVerifierService(wsdlURL);
      if(werService == null) {
        log.error("Error created WerService (SOAPServiceFactory.getVerifierService return null)");
        return "-1|Error created WerService object";
      }
      
      VerificationResultWithCertInfo verificationResult = werService.verifySignatureExtended(signatureWsdlSopelFile, originalWsdlSopelFile, verifyParams);
      
      String sopelStatus = (verificationResult.getSopelStatus() == null) ? "" : verificationResult.getSopelStatus().name();
      String verificationStatus = (verificationResult.getVerificationStatus() == null) ? "" : verificationResult.getVerificationStatus().name();
      String certPathVerificationStatus =
          (verificationResult.getCertPathVerificationStatus() == null) ? "" : verificationResult.getCertPathVerificationStatus().name();
      String gracePeriod = (verificationResult.getGracePeriod() == null) ? "" : verificationResult.getGracePeriod();
      String fromTsl = (verificationResult.isFromTSL() == true) ? "1" : "0";
      String errorText = (verificationResult.getErrorText() == null) ? "" : verificationResult.getErrorText();
      // Pipes in the service's error text become spaces, so the result always splits into exactly
      // seven fields.
      errorText = errorText.replace("|", " ");
      
      return "0|" + sopelStatus + "|" + verificationStatus + "|" + certPathVerificationStatus + "|" + gracePeriod + "|" + fromTsl + "|" + errorText;
    } catch ( java.nio.charset.UnsupportedCharsetException e) {
      return ExceptionHelper.returnThrowable(-1, e, String.format(bundle.getString("SecurityFactory.unsupportedCharset"), e.getCharsetName()));
    } catch (Throwable t) {
      return ExceptionHelper.returnThrowable(-1, t);
    } finally {
      waitForm.hide();
    }
  }

  /**
   * Works like verifyFile, but returns the service's full extended result object and reports
   * problems as exceptions instead of a coded string. The extension type is sent as a verify
   * parameter when given. The wait form appears only after the inputs pass validation.
   */
  public EnhancedVerificationResultWithCertInfo extVerifyFile(String signatureExtensions, String signatureFilename, String signatureFile, String originalFilename, String originalFile,
      String wsdlURL) throws SecurityFactoryException,Base64DecodingException, MalformedURLException {
    
    try {
      if (signatureExtensions == null) {
        logDebug("EnhancedVerificationResultWithCertInfo() : signatureExtensions == NULL");
      } else {
        logDebug("EnhancedVerificationResultWithCertInfo() : signatureExtensions ==" + signatureExtensions);
      }
      SopelFile signatureSopelFile = null;
      SopelFile originalSopelFile = null;
      
      if (signatureFile == null || signatureFile.equals("")) {
        throw new SecurityFactoryException(bundle.getString("SecurityFactory.invalid.signatureFile"));
      }
      
      signatureSopelFile = new SopelFile(signatureFilename, org.apache.xml.security.utils.Base64.decode(signatureFile));
       
      if ((originalFile != null) && (!originalFile.equalsIgnoreCase(""))) {
        originalSopelFile = new SopelFile(originalFilename, org.apache.xml.security.utils.Base64.decode(originalFile));
      }

      if (wsdlURL == null || wsdlURL.equals("")) {
        throw new SecurityFactoryException( bundle.getString("SecurityFactory.invalid.wsdlUrl"));
      }
      
      waitForm.show(bundle.getString("MsignApplet.verify.verifying"));
      
      com.talronor.security.eclo.ws.wersigncrypt.ws.SopelFile signatureWsdlSopelFile = new com.talronor.security.eclo.ws.wersigncrypt.ws.SopelFile();
      signatureWsdlSopelFile.setContent(signatureSopelFile.getContent());
      signatureWsdlSopelFile.setName(signatureSopelFile.getName());
      
      com.talronor.security.eclo.ws.wersigncrypt.ws.SopelFile originalWsdlSopelFile = null;
      if (originalSopelFile != null) {
        originalWsdlSopelFile = new com.talronor.security.eclo.ws.wersigncrypt.ws.SopelFile();
        originalWsdlSopelFile.setContent(originalSopelFile.getContent());
        originalWsdlSopelFile.setName(originalSopelFile.getName());
      }
     
      VerifyParams verifyParams = new VerifyParams();
      verifyParams.setDocumentType(null);
      if (signatureExtensions != null) {
        // ExtensionType.fromValue converts the caller's text into the service's enumeration; an
        // unmatched value throws out of this method.
        verifyParams.setExtensionType(ExtensionType.fromValue(signatureExtensions));
      }

      WerService werService = SOAPServiceFactory.getVerifierService(wsdlURL);

      EnhancedVerificationResultWithCertInfo verificationResult = werService.extVerifySignatureExtended(signatureWsdlSopelFile, originalWsdlSopelFile, verifyParams);

      return verificationResult;
    } catch (java.nio.charset.UnsupportedCharsetException e) {
      throw new SecurityFactoryException( String.format(bundle.getString("SecurityFactory.unsupportedCharset"), e.getCharsetName()), e);
    } finally {
      waitForm.hide();
    }
  }

  /**
   * Asks the remote verifier to generate a report for an earlier extended verification result,
   * with the given file names, hashes and language. A null result or report type, and any failure
   * of the service call, become a SecurityFactoryException with a localised message.
   */
  public ReportData getVerificationReport(EnhancedVerificationResultWithCertInfo result, VerificationReportType reportType,
      String signatureFileName, String signatureFileHash, String originalFileName, String originalFilehash, String language, String wsdlURL) throws SecurityFactoryException  {
    try {
      if ((result == null) || (reportType == null)) {
        throw new SecurityFactoryException( bundle.getString("SecurityFactory.getReport.badParameters"));
      }
      waitForm.show(bundle.getString("SecurityFactory.getReport.waitText"));
      WerService werService = SOAPServiceFactory.getVerifierService(wsdlURL);
      
      ReportData report = werService.generateVerificationReport(result, reportType.toString(), "", signatureFileName, signatureFileHash,originalFileName, originalFilehash, language);
      
      return report;
    } catch (Exception e) {
      throw new SecurityFactoryException( String.format(bundle.getString("SecurityFactory.getReport.exception"), e.getMessage()), e);
    } finally {
      waitForm.hide();
    }
  }
  

  /**
   * Opens a new LDAP connection for later certificate searches and replaces any earlier one. The
   * host and base DN are required; an empty login or password is passed on as null. The connection
   * uses SSL only when ldapSecuredConn is exactly 1. A success returns "0|połączono".
   */
  @Override
  public String ldapInit(String ldapHost, int ldapSSLPort, String ldapLoginDN, String ldapPass, String ldapBaseDN, int ldapSecuredConn) {
    try {
      if (ldapHost == null || ldapHost.equals(""))
        return "-1|" + bundle.getString("SecurityFactory.invalid.ldapHost");
      
       String login;
       if (ldapLoginDN != null && !ldapLoginDN.equals(""))
         login = ldapLoginDN;
       else
         login = null;
      
      String pass;
      if (ldapPass != null && !ldapPass.equals(""))
        pass = ldapPass;
      else
        pass = null;

      if (ldapBaseDN == null || ldapBaseDN.equals(""))
        return "-1|" + bundle.getString("SecurityFactory.invalid.ldapBaseDn");

      // The old connection is closed first, so repeated calls do not leave earlier connections
      // open.
      if (ldapSearcher != null && ldapSearcher.isConnected())
        ldapSearcher.disconnect();
      ldapSearcher = new LdapSearcher();
      boolean isSSL = false;
      if(ldapSecuredConn == 1) {
        isSSL = true;
      }
      ldapSearcher.init(ldapHost, ldapSSLPort, login, pass, ldapBaseDN, isSSL);
      
      if (ldapSearcher.isConnected())
        return "0|połączono";
      else
        return "-1|"+ bundle.getString("SecurityFactory.ldap.noConnection");

    } catch (Exception e) {
      // LDAP failures return their raw message, with an extra hint on a new line when the message
      // contains "(91)". Other exceptions go through ExceptionHelper.
      if(e.getMessage().startsWith( "LDAPException")) {
          String error  = e.getMessage();
          if(error.contains("(91)")) {
              error += "\n" + bundle.getString("EncryptForm.ldapServerUnreachable");
          }
          return "-1|" + error;
      }
      return ExceptionHelper.returnThrowable(-1, e);
    } finally {
      waitForm.hide();
    }
  }

  /**
   * Interface form of encryption: no limit on search results and output in the compact XML form
   * instead of the full format.
   */
  @Override
  public String encryptFile(String userID, String userSN, String userCN, String userL, String userGN, String userMail, String encType, String fileName, String contentFile) {
    return encryptFile(userID, userSN, userCN, userL, userGN, userMail, null, encType, fileName, contentFile,false);
  }
  
  /**
   * Encrypts Base64 file content for recipients the user picks from LDAP search results. It needs
   * a connected searcher from ldapInit. It searches with the given identity attributes and keeps
   * only certificates suitable for encryption. It shows the selection dialog, encrypts with
   * DSSCryptService and returns "0|<Base64 of the resulting XML>". No matches, a dismissed dialog
   * or an empty selection return code 1.
   */
  public String encryptFile(String userID, String userSN, String userCN, String userL, String userGN, String userMail, Integer resultLimit, String encType, String fileName, String contentFile, boolean saveInSopelFormat) {
    try {
      // An unknown or null encType throws before any check. The IllegalArgumentException or
      // NullPointerException is then returned as -1 by the catches below.
      SopelEncType encEnumType = SopelEncType.valueOf(encType.toUpperCase());
      if (fileName == null || fileName.equals(""))
        return "-1|" + bundle.getString("SecurityFactory.invalid.fileName");
      if (contentFile == null || contentFile.equals(""))
        return "-1|" + bundle.getString("SecurityFactory.invalid.contentFile"); 
      //check if LDAP connected
      if (this.ldapSearcher == null || !this.ldapSearcher.isConnected())
        return "-1|" + bundle.getString("SecurityFactory.ldap.noConnection"); 

      waitForm.show(bundle.getString("SecurityFactory.encrypt.encrypting"));

      LdapCertsSearchParams ldapParams = new LdapCertsSearchParams();
      ldapParams.setUserID(userID);  
      ldapParams.setUserSN(userSN);
      ldapParams.setUserCN(userCN);
      ldapParams.setUserGN(userGN);
      ldapParams.setUserL(userL);
      ldapParams.setUserMail(userMail);
      ldapParams.setResultLimit(resultLimit);

      List<X509Certificate> list = ldapSearcher.listUserCerts(ldapParams, EncryptionOnlyCertsFilter.INSTANCE );

      // display matching certs in the dialog
      if (list.size() == 0) {
        return "1|" + bundle.getString("SecurityFactory.encryptFile.noCertificatesFound"); 
      }
      // The dialog owner is the root of parentWindow cast to JFrame; a root of any other type
      // throws ClassCastException, which is reported as -1.
      GuiCertsDialog guiCertsDialog = new GuiCertsDialog((JFrame) (SwingUtilities.getRoot(parentWindow)), resultLimit, bundle.getString("SecurityFactory.encryptFile.selectCertDialogTitle"));
      guiCertsDialog.initTableDate(list);
      guiCertsDialog.setVisible(true);
  
      if (!guiCertsDialog.isConfirmDialog())
        return "1|" + bundle.getString("SecurityFactory.encryptFile.notConfirmed"); 
  
      ArrayList<SelectedCertBean> selectedCertList = guiCertsDialog.getSelectedCert();

      if (selectedCertList.size() == 0)
        return "1|" + bundle.getString("SecurityFactory.encryptFile.noCertificatesSelected"); 
      List<X509Certificate> certList = selectedCertList.stream().map(SelectedCertBean::getCert).collect(Collectors.toList());
        
      DSSCryptService dssCryptService = new DSSCryptService();
      SopelFile fileDoc = new SopelFile(fileName, contentFile);
      
      SopelXmlFile result =  dssCryptService.encrypt(fileDoc, encEnumType, certList);
      
      // saveInSopelFormat picks the full serialization of the encrypted container over
      // getXmlContent(true).
      String encodedFileResult = saveInSopelFormat ? result.toXmlString()
              : result.getXmlContent(true);
      
       // getBytes() uses the platform default charset before Base64 encoding.
       return "0|" + org.apache.xml.security.utils.Base64.encode(encodedFileResult.getBytes());
    } catch (IllegalArgumentException e) {
      return ExceptionHelper.returnThrowable(-1, e);  
    } catch (IOException e) {
      return ExceptionHelper.returnThrowable(-2, e);  
    } catch (java.security.cert.CertificateException e) {
      return ExceptionHelper.returnThrowable(-3, e);  
    } catch (java.security.NoSuchAlgorithmException e) {
      return ExceptionHelper.returnThrowable(-3, e);  
    } catch (EncodingSopelEx e) {
      return ExceptionHelper.returnThrowable(-3, e, String.format(bundle.getString("SecurityFactory.encryptFile.encodingError"), e.getCause()));  
    } catch (SopelEx e) {
      return ExceptionHelper.returnThrowable(-4, e);  
    } catch (Exception e) {
      return ExceptionHelper.returnThrowable(-1, e); 
    } finally {
      waitForm.hide();
    }
  }

  /**
   * Trims an encrypted XML document to the EncryptedKey entries the given certificate can use. It
   * looks only inside the first xmlenc EncryptedData element. A key is removed when its Recipient
   * attribute parses as a certificate with a different public key. Keys without a Recipient, or
   * whose Recipient cannot be parsed, are kept.
   */
  private void filterOutEncryptedKeys(SopelXmlFile sopelXmlFile, X509Certificate cert){
      Element encryptedDataElement = 
          (Element) sopelXmlFile.getDocument().getElementsByTagNameNS("http://www.w3.org/2001/04/xmlenc#", "EncryptedData").item(0);
      if(encryptedDataElement == null){
        return;
      }
      NodeList encryptedKeysElement = encryptedDataElement.getElementsByTagNameNS("http://www.w3.org/2001/04/xmlenc#", "EncryptedKey");
      if(encryptedKeysElement == null || encryptedKeysElement.getLength() == 0) {
        return;
      }
      // Removes EncryptedKey elements addressed to other recipients; the live NodeList shrinks, so the scan restarts after each removal
      int i=0; 
      // Example: keys A, own, C. Removing A restarts with [own, C]; own is kept at index 0, and at
      // index 1 C is removed; the restart then keeps own and ends with one key.
      int length=encryptedKeysElement.getLength(); 
      log.info("filterOutEncryptedKeys() EncryptedKeys count: "+length);
      while(i<length){
        if (encryptedKeysElement.item(i).getNodeType() != Node.ELEMENT_NODE) {
          i++;
          continue;
        }
        Element encryptedKeyElement = (Element) encryptedKeysElement.item(i);        
        String recipient = encryptedKeyElement.getAttribute("Recipient");
        if(recipient == null || recipient.isEmpty()) {
          i++;
          continue;
        }
        X509Certificate encCert = null;
        try {
            encCert = CertUtils.getCertificateFromString(recipient);
        } catch (Exception e) {
          i++;
          continue;
        }
        if(encCert != null) {
            
          if (!encCert.getPublicKey().equals(cert.getPublicKey())) {
              encryptedKeyElement.getParentNode().removeChild(encryptedKeyElement);
              i=0;
              length=encryptedKeysElement.getLength();
              continue;
          }
        }
        i++;
      }
      log.info("filterOutEncryptedKeys() EncryptedKeys after filter count: "+encryptedKeysElement.getLength());
  }
  
  /**
   * Decrypts an encrypted file from disk with the private key of the encryption keystore and
   * returns "0|<Base64 of plaintext>". First it drops EncryptedKey entries addressed to other
   * certificates, so decryption sees only the user's own key. Keystore errors map as in doSign,
   * and a cancel there gives code 1.
   */
  @Override
  public String decryptFile(String pathToFile) {
    try {
      
      //TODO: dać walidację pliku głębszą.
      if (pathToFile == null || pathToFile.equals("")){
        return "-1|" + bundle.getString("SecurityFactory.invalid.pathToFile"); 
      }
      waitForm.show(bundle.getString("SecurityFactory.decrypt.decrypting"));
      DSSCryptService dssCryptService = new DSSCryptService();
      KeystoreHelper ks = new KeystoreHelper();
      ks.loadKeystoreEnigmaProvider(this.parentWindow, KeystoreHelper.CrtType.ENCRYPT);


      SopelFile sopelFile = new SopelFile(new File(pathToFile));
      SopelXmlFile sopelXmlFile = new SopelXmlFile(sopelFile);
      if(ks.hsmCertificate != null) {
        filterOutEncryptedKeys(sopelXmlFile, ks.hsmCertificate);
        // After filtering, the document is serialized again as UTF-8 bytes, and that copy, not the
        // original file, is decrypted.
        sopelFile = new SopelFile(sopelFile.getName(), sopelXmlFile.toXmlString().getBytes("UTF-8"));
      } else {
        log.info("decryptFile() did not run filter, user certificate is null");
      }
      
      byte[] result = dssCryptService.decrypt(sopelFile, ks.privateKey);
      
      return "0|" + org.apache.xml.security.utils.Base64.encode(result);
    } catch (IOException e) {
      return ExceptionHelper.returnThrowable(-2, e);
    } catch (EncodingSopelEx e) {
      return ExceptionHelper.returnThrowable(-3, e, String.format(bundle.getString("SecurityFactory.decryptFile.encodingError"), e.getCause()));
    } catch (SAXParseException e) {
      return ExceptionHelper.returnThrowable(-4, e, bundle.getString("SecurityFactory.decryptFile.decodingError"));
    } catch (EncryptionSopelEx e) {
      return ExceptionHelper.returnThrowable(-3, e);
    } catch (KeyStoreHelperException ksEx) {
        switch (ksEx.getErrCode()) {
          case CRT_NOT_FOUND:
            return "-1|" + bundle.getString("KeystoreHelper.decryptCertNotFound");

          case KEY_NOT_FOUND:
            return "-1|" + bundle.getString("KeystoreHelper.privateKeyNotFound");

          case CANCELED_BY_USER:
            return "1|" + bundle.getString("MsignApplet.sign.operationCanceled");

          case ERR_LOAD_PROVIDER:
            return "-1|" + bundle.getString("KeystoreHelper.providerNotSelected");
          default:
            return "-1|" + ksEx.getMessage();
        }
      } catch (Exception e) {
      return ExceptionHelper.returnThrowable(-1, e);
    } finally {
      waitForm.hide();
    }
  }

  /**
   * Parses an XML string into a DOM. External general and parameter entities and external DTD
   * loading are switched off. Any parser set-up or parse failure is logged and rethrown as
   * XmlParseException.
   */
  private Document parseXml(String xmlString) throws XmlParseException {
    try {
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      // no external entities or external DTDs
      dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
      dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      DocumentBuilder db = dbf.newDocumentBuilder();
      InputSource is = new InputSource(new StringReader(xmlString));
      Document doc = db.parse(is);
      return doc;
    } catch (Exception e) {
      logError("parseXml() failed: " + e.getMessage());
      throw new XmlParseException(e);
    }
  }
  
  /**
   * Same parser set-up as the string form, reading from the Reader. The caller keeps ownership of
   * the reader; it is not closed here.
   */
  private Document parseXml(Reader reader) throws XmlParseException {
    try {
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      // no external entities or external DTDs
      dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
      dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      DocumentBuilder db = dbf.newDocumentBuilder();
      InputSource is = new InputSource(reader);
      Document doc = db.parse(is);
      return doc;
    } catch (Exception e) {
      logError("parseXml() failed: " + e.getMessage());
      throw new XmlParseException(e);
    }
  }

  @Override
  public String load() {
    String[] loadResult = doLoad();
    return StringUtils.join(loadResult, "|");
  }
  
  /**
   * Lets the user pick a file and reads all of it as text, with the charset taken from a UTF-8 or
   * UTF-16 byte-order mark, or UTF-8 by default. The text is kept in loadedData and returned with
   * its path. Cancel gives code 1, read errors -2 and anything else -1. The file stream is closed
   * in finally on every path.
   */
  private String[] doLoad() {
    File selectedFile = null;
    FileInputStream fIStream = null;
    
    logDebug("load():");
    
    try {
      // The chooser's dialog is made modal and always on top, so it is not hidden behind the main
      // window.
      JFileChooser fc = new JFileChooser() {
        @Override
        protected JDialog createDialog(Component parent) throws HeadlessException {
          JDialog dialog = super.createDialog(parent);
          dialog.setModal(true);
          dialog.setAlwaysOnTop(true);
          return dialog;
        }
      };

      SwingUtils.setFileChooserTexts(fc);
      int selectRes = fc.showOpenDialog(this.parentWindow);
      
      if (selectRes == JFileChooser.CANCEL_OPTION) {
        return new String[] { "1", bundle.getString("MsignApplet.load.operationCanceled") };
      }
      selectedFile = fc.getSelectedFile();
      fIStream = new FileInputStream(selectedFile);

      BOMInputStream bomIS = new BOMInputStream(fIStream, ByteOrderMark.UTF_8, ByteOrderMark.UTF_16BE, ByteOrderMark.UTF_16LE);
 
      ByteOrderMark bom = bomIS.getBOM();

      String charset = bom == null ? "UTF-8" : bom.getCharsetName();

      InputStreamReader reader = new InputStreamReader(new BufferedInputStream(bomIS), charset);
      this.loadedData = IOUtils.toString(reader);
      return new String[] { "0", selectedFile.getAbsolutePath(), this.loadedData };
    } catch (IOException e) {
      logError("load() failed : " + String.format(bundle.getString("MsignApplet.load.readError"), selectedFile.getAbsolutePath(), e.toString()));
      e.printStackTrace();
      return new String[] { "-2",
                            String.format(bundle.getString("MsignApplet.load.readError"), selectedFile.getAbsolutePath(), e.toString()) };
    } catch (Throwable e) {
      logError("load() failed : " + String.format(bundle.getString("MsignApplet.load.unexpectedError"), e.toString()));
      e.printStackTrace();
      return new String[] { "-1", String.format(bundle.getString("MsignApplet.load.unexpectedError"), e.toString()) };
    } finally {
      if(fIStream != null) {
        try {
          fIStream.close();
        } catch (IOException e) {
          logError("load() failed : " + e.getMessage());
        }
      }
    }
  }
  
  /**
   * Writes signed bytes to signedFilePath, or asks the user for a location when that path is
   * empty. Returns "0|<path>", "1|…" on cancel or "-1|<message>" on a write failure. The suggested
   * name is unsignedName + "_SignedFile." + ext in the chooser's current directory; for example
   * "invoice" and "xades" give "invoice_SignedFile.xades".
   */
  public String saveBin(byte[] signedDocument, String unsignedName, String ext, String signedFilePath) {
    File selectedFile = null;
    String signExt = ext;
    log.debug("ext:  " + ext);
    log.debug("unsignedName:  " + unsignedName);
    try { 
        log.debug("1");
        if(signedFilePath != null && !signedFilePath.isEmpty()) {
            log.debug("signedFilePath:  " + signedFilePath);
        } else {
            JFileChooser fc = new JFileChooser() {
                @Override
                protected JDialog createDialog(Component parent) throws HeadlessException {
                  JDialog dialog = super.createDialog(parent);
                  dialog.setModal(true);
                  dialog.setAlwaysOnTop(true);
                  return dialog;
                }
              };
            String defaultSaveName = unsignedName + "_SignedFile." + signExt;
            String begpath = fc.getCurrentDirectory().getAbsolutePath()+"/"+defaultSaveName;
            log.debug("saveBin: path = " + begpath);
            fc.setSelectedFile(new File(begpath));
            SwingUtils.setFileChooserTexts(fc);
            int selectRes = fc.showSaveDialog(null);
            if (selectRes == JFileChooser.CANCEL_OPTION) {
              return StringUtils.join(new String[] { "1", bundle.getString("MsignApplet.save.operationCanceled") }, "|");
            }
            selectedFile = fc.getSelectedFile();
            // A chosen name without an extension gets the signature extension appended, so
            // "report" becomes "report.xades" when ext is "xades".
            if (FilenameUtils.getExtension(selectedFile.getName()).isEmpty()) {
              selectedFile = new File(selectedFile.toString() + "." + signExt);
            }
            signedFilePath = selectedFile.getAbsolutePath();
        }
        // Commons IO creates missing parent directories and overwrites an existing file.
        FileUtils.writeByteArrayToFile(new File(signedFilePath), signedDocument);
    
    } catch (FileNotFoundException e) {
      return "-1|" + e.getMessage();
    } catch (IOException e) {
      return "-1|" + e.getMessage();
    }
    return "0|" + signedFilePath;
  }

  /**
   * Saves an XML string through a chooser that suggests unsignedName + "_SignedFile.xades". It
   * writes the text in the encoding named by its XML declaration, or in UTF-8. The XML is parsed
   * only after a file is chosen, so a parse error is reported after the user has picked a
   * location.
   */
  private String[] doSave(String xmlString, String unsignedName) {
    String xmlEncoding = null;
    File selectedFile = null;
    String signExt= "xades";
    
    try {
      JFileChooser fc = new JFileChooser() {
        @Override
        protected JDialog createDialog(Component parent) throws HeadlessException {
          JDialog dialog = super.createDialog(parent);
          dialog.setModal(true);
          dialog.setAlwaysOnTop(true);
          return dialog;
        }
      };
      String defaultSaveName = unsignedName + "_SignedFile." + signExt;
      fc.setSelectedFile(new File(fc.getCurrentDirectory().getAbsolutePath() + "/" + defaultSaveName));
      SwingUtils.setFileChooserTexts(fc);
      int selectRes = fc.showSaveDialog(null);
      
      if (selectRes == JFileChooser.CANCEL_OPTION) {
        return new String[] { "1", bundle.getString("MsignApplet.save.operationCanceled") };
      }
      selectedFile = fc.getSelectedFile();
      Document doc = parseXml(xmlString);
      xmlEncoding = doc.getXmlEncoding();
      if (xmlEncoding == null) {
        xmlEncoding = "UTF-8";
      }
      if (FilenameUtils.getExtension(selectedFile.getName()).isEmpty()) {
        selectedFile = new File(selectedFile.toString() + "." + signExt);
      }
      FileUtils.write(selectedFile, xmlString, xmlEncoding);
      log.info("Signed document was saved to: " + selectedFile);
      return new String[] { "0", selectedFile.getAbsolutePath() };
    } catch (java.nio.charset.UnsupportedCharsetException e) {
      logError("save() failed : " + String.format(bundle.getString("MsignApplet.unsupportedCharset"), e.getCharsetName()));
      return new String[] { "-1", String.format(bundle.getString("MsignApplet.unsupportedCharset"), e.getCharsetName()) };
    } catch (XmlParseException e) {
      logError("save() failed : " + String.format(bundle.getString("MsignApplet.parsingError"), e.getCause()));
      return new String[] { "-1", String.format(bundle.getString("MsignApplet.parsingError"), e.getCause()) };
    } catch (IOException e) {
      logError("save() failed : " + String.format(bundle.getString("MsignApplet.save.writeError"), selectedFile.getAbsolutePath(), e.toString()));
      return new String[] { "-2",
                            String.format(bundle.getString("MsignApplet.save.writeError"), selectedFile.getAbsolutePath(), e.toString()) };

    } catch (Throwable e) {
      logError("save() failed : " + String.format(bundle.getString("MsignApplet.save.unexpectedError"), e.toString()));
      return new String[] { "-1", String.format(bundle.getString("MsignApplet.save.unexpectedError"), e.toString()) };
    } 
  }
  
  /**
   * Returns "0|OK" for any input; the language value is only written to the debug log.
   */
  @Override
  public String setLanguage(String language) {
    logDebug("setLanguage():");

    try {
      
      logDebug("setLanguage() : Successfully changed language to: " + language);
      return "0|OK";
    } catch (Throwable e) {
      logError("setLanguage() : " + String.format(bundle.getString("MsignApplet.setLanguage.error"), e.toString()));
      e.printStackTrace();
      return "-1|" + String.format(bundle.getString("MsignApplet.setLanguage.error"), e.toString());
    }
  }
  
  /**
   * Applies the HTTP proxy settings through ProxyUtils; any failure, including a runtime error,
   * becomes "-1|<localised message>".
   */
  @Override
  public String setProxy(String host, String port, String username, String password) {  
    logDebug("setProxy():");

    try {
      ProxyUtils.setHttpProxy(host, port, username, password);
      return "0|OK";
    } catch (Throwable e) {
      logError("setProxy() :" + String.format(bundle.getString("MsignApplet.setProxy.error"), e.toString()));
      e.printStackTrace();
      return "-1|" + String.format(bundle.getString("MsignApplet.setProxy.error"), e.toString());
    }
  }


  private void logDebug(String message) {
    log.debug(message);
  }
  
  private void logError(String message) {
    log.error(message);
  }
  
  /**
   * Serializes a DOM with indentation for the XML preview. The encoding only sets the declaration
   * in the output, because the result goes to a character writer.
   */
  private static final String prettyPrint(Document xml, String encoding) throws Exception {
    Transformer tf = TransformerFactory.newInstance().newTransformer();
    tf.setOutputProperty(OutputKeys.INDENT, "yes");

    if (encoding != null) {
      tf.setOutputProperty(OutputKeys.ENCODING, encoding);
    }

    Writer out = new StringWriter();
    tf.transform(new DOMSource(xml), new StreamResult(out));
    return out.toString();
  }
  
  
  /**
   * Reads the Implementation-Version of this class's package, which comes from the jar manifest,
   * and returns "unknown" when no version is recorded.
   */
  public static String getImplementationVersion() {
    Package objPackage = SecurityFactory.class.getPackage();
    String version = objPackage.getImplementationVersion();
    if(version == null) {
      version = "unknown";
    } 
    
    return version;
  }
  
  
  /**
   * Opens a modal, always-on-top chooser filtered to .xml and .pdf files. It returns the absolute
   * path of the approved file, or "" for a cancel or any other outcome.
   */
  public String getLoadPath() {
    JFileChooser fileChooser = new JFileChooser() {
      @Override
      protected JDialog createDialog(Component parent) throws HeadlessException {
        JDialog dialog = super.createDialog(parent);
        dialog.setModal(true);
        dialog.setAlwaysOnTop(true);
        return dialog;
      }
    };
    
    FileNameExtensionFilter filter = new FileNameExtensionFilter("files to sign (*.xml,*.pdf)", "xml", "pdf");
    fileChooser.setFileFilter(filter);
    SwingUtils.setFileChooserTexts(fileChooser);
    int result = fileChooser.showOpenDialog(parentWindow);
    if (result == JFileChooser.APPROVE_OPTION) {
      return fileChooser.getSelectedFile().getAbsolutePath();
    } else {
      return "";
    }
  }
}
