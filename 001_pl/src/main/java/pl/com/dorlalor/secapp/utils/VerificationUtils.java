/*
 * Turns a SopelStatus from a verification call into a message for the user: the literal "OK" for
 * success, a localised text from "serverstatusform" for each known failure, and a generic unknown
 * text otherwise.
 */
package pl.com.dorlalor.secapp.utils;

import com.talronor.security.eclo.ws.wersigncrypt.ws.SopelStatus;

import java.util.ResourceBundle;

public class VerificationUtils {
    /**
     * Loaded once when the class is initialised; a missing key throws MissingResourceException
     * only when that status is looked up.
     */
    private static ResourceBundle bundle = ResourceBundle.getBundle("serverstatusform");
    /**
     * A null status throws NullPointerException at the switch, as Java does for a switch on a null
     * enum.
     */
    public static String getVerificationOperationErrorMsg(SopelStatus sopelStatus) {
        switch (sopelStatus) {
            case OPERATION_SUCCESS: {
                // The only result not taken from the bundle, so it is the same in every locale.
                return "OK";
            }
            case UNSUPPORTED_SIGNATURE_FORMAT: {
                return bundle.getString("VerificationError.UnsupportedSignatureFormat");
            }
            case UNSUPPORTED_SIGNATURE_DOCUMENT_TYPE: {
                return bundle.getString("VerificationError.UnsupportedSignatureDocumentType");
            }
            case UNSUPPORTED_SIGNATURE_EXTENSION: {
                return bundle.getString("VerificationError.UnsupportedSignatureExtension");
            }
            case ENCRYPTION_ERROR: {
                return bundle.getString("VerificationError.EncryptionError");
            }
            case DATA_ENCODING_ERROR: {
                return bundle.getString("VerificationError.DataEncodingError");
            }
            case CERTIFICATE_ERROR: {
                return bundle.getString("VerificationError.CertificateError");
            }
            case CRL_ERROR: {
                return bundle.getString("VerificationError.CrlError");
            }
            case ENCRYPTION_ALGORITHM_ERROR: {
                return bundle.getString("VerificationError.EncryptionAlgorithmError");
            }
            case ERROR_DURING_VERIFICATION_PROCESS: {
                return bundle.getString("VerificationError.ErrorDuringVerificationProccess");
            }
            case ORIGINAL_FILE_MISSING: {
                return bundle.getString("VerificationError.OriginalFileMissing");
            }
            case INVALID_FILE: {
                return bundle.getString("VerificationError.InvalidFile");
            }
            case GENERAL_ERROR: {
                return bundle.getString("VerificationError.GeneralError");
            }
            case NO_PERMISSION_FOR_KEY: {
                return bundle.getString("VerificationError.NoPermissionForKey");
            }
            // Any status not listed above, including values added to the enum later, falls back to
            // the generic unknown message.
            default: {
                return bundle.getString("VerificationError.Unknown");
            }
        }
    }
}
