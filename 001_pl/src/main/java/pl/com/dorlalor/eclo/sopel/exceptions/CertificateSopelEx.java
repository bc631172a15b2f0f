/*
 * Certificate-problem member of the SopelEx family: its four constructors only forward to the base
 * class, and getSopelStatus always reports CERTIFICATE_ERROR, whatever message or cause was given.
 */
package pl.com.dorlalor.eclo.sopel.exceptions;

import pl.com.dorlalor.eclo.sopel.types.SopelStatus;

/**
 * Signals problem related to certificate.
 * 
 */
public class CertificateSopelEx extends SopelEx {
    private static final long serialVersionUID = 1L;

    public CertificateSopelEx() {
        super();
    }

    public CertificateSopelEx(String message) {
        super(message);
    }

    public CertificateSopelEx(Throwable cause) {
        super(cause);
    }

    public CertificateSopelEx(String message, Throwable cause) {
        super(message, cause);
    }

    @Override
    public SopelStatus getSopelStatus() {
        return SopelStatus.CERTIFICATE_ERROR;
    }
}
