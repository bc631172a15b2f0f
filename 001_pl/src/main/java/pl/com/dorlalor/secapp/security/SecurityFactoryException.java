/*
 * Checked exception holding a message and, optionally, the cause of the failure.
 */
package pl.com.dorlalor.secapp.security;

public class SecurityFactoryException extends Exception {

    public SecurityFactoryException(String message) {
        super(message);
    }

    public SecurityFactoryException(String message, Throwable cause) {
        super(message, cause);
    }

}
