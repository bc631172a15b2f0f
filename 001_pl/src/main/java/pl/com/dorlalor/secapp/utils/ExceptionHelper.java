/*
 * Turns exceptions into log entries, optional error dialogs and pipe-separated status strings,
 * with all texts taken from the "serverstatusform" resource bundle. Each returnThrowable or
 * printThrowable call first prints the stack trace and logs the throwable, then shows a modal
 * error dialog only while the shared static showErrors flag is on (false until setShowErrors(true)
 * is called). getExceptionMessageWithCauseIfExists builds a separate multi-line message from a
 * throwable and its direct cause. It hands sign-service causes to private helpers that append
 * their error codes.
 */
package pl.com.dorlalor.secapp.utils;

import java.util.ResourceBundle;

import javax.swing.JOptionPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.SAXParseException;

import pl.com.dorlalor.eclo.sopel.exceptions.CertificateSignServiceException;
import pl.com.dorlalor.eclo.sopel.exceptions.SignServiceException;
import pl.com.dorlalor.eclo.sopel.types.ExceptionErrorCode;
import pl.com.dorlalor.pki.dss.sign.SignServiceConfigException;
import pl.com.dorlalor.utils.ComponentUtils;

public class ExceptionHelper {

    private static Log    log        = LogFactory.getLog(ExceptionHelper.class);
    /**
     * Loaded once when the class initialises, so a missing bundle makes the first use of the class
     * fail. The private helpers below take their own bundle parameter, which hides this field.
     */
    private static ResourceBundle bundle = ResourceBundle.getBundle("serverstatusform");

    private static boolean showErrors   = false;

    /**
     * Returns "nr|" plus the "exception" template filled with the deepest cause, not with e
     * itself. For example, a RuntimeException wrapping an IOException wrapping a SAXParseException
     * yields the SAXParseException's text.
     */
    public static String returnThrowable(Integer nr, Throwable e) {
        e.printStackTrace();
        log.error(e);

        if (isShowErrors()) {
            // Only e itself or its direct cause is checked for a parse error; a SAXParseException
            // nested deeper gets the generic message.
            SAXParseException spe = null;
            if (e instanceof SAXParseException)
                spe = (SAXParseException) e;
            else if (e.getCause() instanceof SAXParseException)
                spe = (SAXParseException) e.getCause();

            String msg = null;
            if (spe != null)
                msg = String.format(
                                    bundle.getString("ExceptionHelper.parsingError"),
                              new Object[] { Integer.valueOf(spe.getLineNumber()), Integer.valueOf(spe.getColumnNumber()), spe.getMessage() });
            else {
                msg = String.format(bundle.getString("ExceptionHelper.exception"), new Object[] { e.toString() });
            }
            // Message type 0 is JOptionPane.ERROR_MESSAGE; a null parent centres the dialog on
            // screen.
            JOptionPane.showMessageDialog( null, msg, "", 0);
        }
        Throwable result = e;
        Throwable cause = null;
        // Walks down the cause chain; the result != cause check ends the loop on a throwable that
        // names itself as its own cause.
        while ((null != (cause = result.getCause())) && (result != cause)) {
            result = cause;
        }
        return nr.toString() + "|" + String.format(bundle.getString("ExceptionHelper.exception"), new Object[] { result.toString() });
    }

    /**
     * Unlike the two-argument form, this returns three fields, "nr|description|details", and
     * details hold e itself rather than its root cause.
     */
    public static String returnThrowable(Integer nr, Throwable e, String text) {
        e.printStackTrace();
        log.error(e);

        if (isShowErrors()) {
            String msg = String.format(bundle.getString("ExceptionHelper.exceptionDescription"),
                                       new Object[] { text, e.toString() });

            JOptionPane.showMessageDialog( null, ComponentUtils.wrapTextToMainWindowWidth(msg), "", 0);
        }
        String description = String.format(bundle.getString("ExceptionHelper.errorMessage"), new Object[] { text });
        String details = String.format(bundle.getString("ExceptionHelper.exception"), new Object[] { e.toString() });

        return nr.toString() + "|" + description + "|" + details;
    }

    /**
     * Writes the status line to standard output instead of returning it. The caller's text is
     * joined straight onto the class name with no separator, so any spacing has to come from text.
     */
    public static void printThrowable(Integer nr, Throwable e, String text) {
        e.printStackTrace();
        log.error(e);

        if (isShowErrors()) {
            String msg = String.format(bundle.getString("ExceptionHelper.exceptionDescription"),
                                       new Object[] { text, e.toString() });

            JOptionPane.showMessageDialog( null, ComponentUtils.wrapTextToMainWindowWidth(msg), "", 0);
        }

        System.out.println(nr.toString() + "|Błąd z biblioteki: " + text + e.getClass().getName() + ": " + e);
    }

    public static boolean isShowErrors() {
        return showErrors;
    }

    public static void setShowErrors(boolean showErrors) {
        ExceptionHelper.showErrors = showErrors;
    }
    
    /**
     * Only reached for a CertificateSignServiceException with a non-empty message, which the
     * caller checks. The signing prefix is stripped, and a key-size hint is added only when the
     * key error code is E_ERROR_SIGNING_WITH_PRIVATE_KEY and the message mentions
     * CKR_KEY_SIZE_RANGE.
     */
    private static String getCertificateSignServiceException(Throwable cause, ResourceBundle bundle) {
        CertificateSignServiceException.KeyErrorCode keyErrorCode = ((CertificateSignServiceException) cause).getKeyErrorCode();
        String errorMessage = cause.getMessage().replaceAll("Exception while signing document: ", "");
        String additionalInfo = "";
        if (keyErrorCode == CertificateSignServiceException.KeyErrorCode.E_ERROR_SIGNING_WITH_PRIVATE_KEY && errorMessage.contains("CKR_KEY_SIZE_RANGE"))
            additionalInfo = '\n' + bundle.getString("ErrorForm.keySizeException");
        return  errorMessage + '\n' + bundle.getString("ServerStatusForm.errorCode") + keyErrorCode.toString() + additionalInfo; 
    }
    
    private static String getOtherSignServiceException(Throwable cause, ResourceBundle bundle) {
        String errorMessage = "";
        ExceptionErrorCode errCode;
        // SignServiceConfigException is tested first; any other cause must be a
        // SignServiceException for the cast to succeed.
        if(cause instanceof SignServiceConfigException) {
        	errCode = ((SignServiceConfigException)cause).getErrorCode();
        } else {
        	errCode = ((SignServiceException) cause).getErrorCode();
        }
        
        if (errCode != null) {
            // Only INVALID_INPUT_DOCUMENT gets a localized description; the listed codes fall
            // through with an empty description, so the result starts at the exception header. Any
            // code not listed is logged at debug level and produces an empty string.
            switch (errCode) {
                case INVALID_INPUT_DOCUMENT:
                    errorMessage = bundle.getString("SopelSignError.invalidInputDocument");
                    break;
                case INPUT_DOCUMENT_NOT_SIGNED:
                case GENERAL_ERROR:
                case INVALID_ARGUMENTS:
                case REVOCATION_MISSING:
                case TIMESTAMPING_ERROR:
                case INVALID_SIGNATURE_FORMAT:
                    break;

                default:
                    log.debug("Unknown SignServiceException errorCode: " + errCode.toString());
                    return "";
            }
            return errorMessage + (errorMessage.isEmpty() ? "" : "\n")
                            + bundle.getString("ServerStatusForm.exception")
                            + cause + '\n' + bundle.getString("ServerStatusForm.errorCode")
                            + errCode.toString();
        } else {
            // With no error code, the cause's own message is followed by the deepest throwable in
            // its chain.
            errorMessage = cause.getMessage();
            while(cause.getCause() != null) {
                cause = cause.getCause();
            }
            return errorMessage + (errorMessage.isEmpty() ? "" : "\n")
                    + bundle.getString("ServerStatusForm.exception") + cause;
        }
    }
    
    /**
     * Routes certificate errors to the key-error-code formatter and all other sign-service errors
     * to the generic code formatter.
     */
    private static String getSignServiceExceptionErrorCode(Throwable cause, ResourceBundle bundle) {
        if (cause instanceof CertificateSignServiceException)
            return getCertificateSignServiceException(cause, bundle);
        else
            return getOtherSignServiceException(cause, bundle);
    }
    
    /**
     * Returns "" for a null t. If t has a cause whose message is null or empty, the result ends
     * with the cause header followed by a space and no cause text.
     */
    public static String getExceptionMessageWithCauseIfExists(Throwable t, ResourceBundle bundle) {
        String errorMessage = "";
        if (t != null) {
        	//Pomijamy nagłówek dla samego komunikatu błędu podpisywania
            if (!"Exception while signing document: ".equals(t.getMessage()))
                errorMessage = bundle.getString("ErrorForm.exceptionMessageHeader") + " "
                                + t.getMessage();
            if (t.getCause() != null) {
                errorMessage += '\n' + bundle.getString("ErrorForm.exceptionCauseHeader") + ' ';
                Throwable cause = t.getCause();
                if((cause != null) && cause.getMessage() != null && !cause.getMessage().isEmpty()) {
                    if (cause instanceof SignServiceException)
                        return errorMessage + getSignServiceExceptionErrorCode(cause, bundle);
                    else
                        return errorMessage + cause.getMessage();
                }
            }
        }
        return errorMessage;
    }
}
