/*
 * Derives output paths for signed files and their originals, maps signature-level strings to
 * SopelExtensionType, and detects a file's document type through DSSUtils.
 */
package pl.com.dorlalor.secapp.utils;

import java.io.File;
import java.util.ResourceBundle;

import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.com.dorlalor.eclo.sopel.types.SignatureType;
import pl.com.dorlalor.eclo.sopel.types.SopelExtensionType;
import pl.com.dorlalor.eclo.sopel.types.document.DocumentType;
import pl.com.dorlalor.eclo.sopel.types.document.FileDocument;
import pl.com.dorlalor.pki.dss.utils.DSSUtils;

public class SignerHelper {
    private static final Logger log = LoggerFactory.getLogger(SignerHelper.class);

    /**
     * Returns "" for null or empty input, and for enveloped or enveloping signatures on any type
     * other than XadES, CAdES or PAdEs. Detached signatures append "_" plus the upper-cased
     * localised word and a type-specific extension to the whole original path. Enveloped ones
     * insert the word and the lower-cased type name before the original extension. With W as that
     * word, "/d/a.xml" detached XadES becomes "/d/a.xml_W.xsig".
     */
    public static String getSignedFilePath(DocumentType docType, SignatureType sigType, String orgPath) {

        if (docType == null || sigType == null || orgPath == null || orgPath.isEmpty()) return "";

        ResourceBundle bundle = ResourceBundle.getBundle("serverstatusform");
        // The bundle is read on every call; the localised word is upper-cased before use.
        String ext = "_"+bundle.getString("Utils.signed").toUpperCase() +".";
        File resFile = null;

        switch (sigType) {
            case DETACHED:
                switch (docType) {
                    case XadES:
                        ext = ext + "xsig";
                        break;
                    case CAdES:
                        ext = ext + "csig";
                        break;
                    case PAdEs:
                        ext = ext + "psig";
                        break;
                    case ASiC_XadES:
                    case ASiC_CAdES:
                        ext = ext + "asics";
                        break;
                    case ASiC_E_XadES:
                    case ASiC_E_CAdES:
                        ext = ext + "asice";
                        break;
                    // Other document types leave the suffix ending in ".", with no extension after
                    // it.
                    default:
                        break;
                }
                resFile = new File(orgPath + ext);
                break;
            case ENVELOPED:
            case ENVELOPING:
                if (docType != DocumentType.XadES && docType != DocumentType.CAdES && docType != DocumentType.PAdEs)
                    return "";
                resFile = new File(FilenameUtils.getFullPath(orgPath)
                        + FilenameUtils.getBaseName(orgPath) + ext + docType.toString().toLowerCase()
                        + "." + FilenameUtils.getExtension(orgPath));
                break;
            default:
                break;
        }

        // Relative input paths are resolved against the working directory.
        return resFile.getAbsolutePath();
    }

    public static SopelExtensionType getSignatureLevel(String level) {
        // Matching ignores case; any other level gives null.
        switch (level.toLowerCase()) {
            case "base":
                return SopelExtensionType.BES;
            case "t":
                return SopelExtensionType.T;
            case "a":
                return SopelExtensionType.A;
            default:
                return null;
        }
    }
    
    public static DocumentType getSuggestedSignDocType(String filepath){
        DocumentType docType = null;
        FileDocument fileDoc = new FileDocument(filepath);
        // Detection failures of any kind are logged and give null instead of propagating.
        try {
            docType = DSSUtils.getDocumentType(fileDoc);
        } catch (Throwable t) {
            log.error("Error while detecting document type, file: " + fileDoc.getFilePath(), t);
        }
        return docType;
    }

    public static String getOrgFilePath(String signPath) {
        // The path must contain "_". Everything from the last "_" is cut off and the last
        // extension put back, so "/d/a_W.cades.pdf" gives "/d/a.pdf".
        String newPath = signPath.substring(0, signPath.lastIndexOf("_"));
        newPath = newPath + "." + FilenameUtils.getExtension(signPath);

        File resFile = new File(newPath);
        return resFile.getAbsolutePath();
    }

}
