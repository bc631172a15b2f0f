package pl.com.dorlalor.pkiapplet.applet.exceptions;

/**
 * Klasa dziedziczy po Exception i służy do obsługi wyjątków zwiazanych z nieprawidlową konfiguracją providera
 *
 */
public class ProviderNoConfigException extends Exception{
    private static final long serialVersionUID = 1L;

    /**
     * The no-argument form leaves both message and cause null; the other constructors pass their
     * arguments straight to Exception.
     */
    public ProviderNoConfigException(){

    }

    public ProviderNoConfigException(String msg) {
        super(msg);
    }

    public ProviderNoConfigException(Throwable th) {
        super(th);
    }

    public ProviderNoConfigException(String msg, Throwable th) {
        super(msg, th);
    }
}
