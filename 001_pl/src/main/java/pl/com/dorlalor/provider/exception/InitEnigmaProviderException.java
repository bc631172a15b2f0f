package pl.com.dorlalor.provider.exception;

/**
 * Klasa wyjątku zgłaszanego w przypadku błędów podczas inicjalizacji providera.
 */
public class InitEnigmaProviderException extends Exception {

    public InitEnigmaProviderException() {
    }

    /**
     * Keeps the underlying failure as the cause, so its stack trace stays visible.
     */
    public InitEnigmaProviderException(String message) {
        super(message);
    }

    public InitEnigmaProviderException(String message, Throwable cause) {
        super(message, cause);
    }
}
