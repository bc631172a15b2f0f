package pl.com.dorlalor.provider.exception;

/**
 * Klasa wyjątku zgłaszanego gdy osoba użytkująca systemu przerwie żądaną operacje (np. wpisywanie hasła dostępu do docelowego urządzenia).
 */
public class UserAbortPasswordOperation extends Exception {

    public UserAbortPasswordOperation(String message) {
        super(message);
    }

    /**
     * Leaves the message null, so getMessage() returns null for this exception.
     */
    public UserAbortPasswordOperation() {
    }
}
