/*
 * Checked exception for logging helpers; its constructors are package-private.
 */
package pl.com.dorlalor.secapp.utils;

public class LoggerException extends Exception {
    LoggerException(String message){
        super(message);
    }
    LoggerException(String message, Throwable cause){
        super(message, cause);
    }
}
