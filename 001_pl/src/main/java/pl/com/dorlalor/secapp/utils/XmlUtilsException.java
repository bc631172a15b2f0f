package pl.com.dorlalor.secapp.utils;

/**
 * An exception class that is thrown when there is a problem with XmlUtils class.
 */
public class XmlUtilsException extends Exception {
    /**
     * Package-private, so only classes in this package can create it.
     */
    XmlUtilsException(String message) {
        super(message);
    }
    XmlUtilsException(String message, Throwable cause) {
        super(message, cause);
    }
}
