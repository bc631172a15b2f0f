/*
 * Checked exception for autodiagnosis helpers, carrying a message and optionally the underlying
 * cause.
 */
package pl.com.dorlalor.secapp.autodiagnose.helpers;

public class AutodiagnosisException extends Exception {

    public AutodiagnosisException(String msg) {
        super(msg);
    }

    public AutodiagnosisException(String msg, Throwable throwable) { super(msg, throwable); }
}
