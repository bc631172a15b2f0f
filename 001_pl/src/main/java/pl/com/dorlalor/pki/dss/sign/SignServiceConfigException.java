/*
 * Marks configuration errors in the signing service as a SignServiceException subtype with no
 * added state.
 */
package pl.com.dorlalor.pki.dss.sign;

import pl.com.dorlalor.eclo.sopel.exceptions.SignServiceException;

public class SignServiceConfigException extends SignServiceException {
    public SignServiceConfigException() {
    }

    public SignServiceConfigException(String message) {
        super(message);
    }

    public SignServiceConfigException(String message, Throwable cause) {
        super(message, cause);
    }
}
