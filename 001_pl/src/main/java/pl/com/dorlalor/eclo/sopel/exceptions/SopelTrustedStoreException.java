/*
 * Exception for a trusted store that cannot be read, always reported as GENERAL_ERROR. The
 * constructors that take the store's InputStream keep that stream for getStoreStream and start the
 * message with the fixed text from createMsg, while the String-only constructors use the caller's
 * message as it is.
 */
package pl.com.dorlalor.eclo.sopel.exceptions;

import java.io.InputStream;

import pl.com.dorlalor.eclo.sopel.types.SopelStatus;

public class SopelTrustedStoreException extends SopelEx {
    private static final long serialVersionUID = 1L;

    /**
     * Stays null when one of the two String-only constructors is used.
     */
    private InputStream storeStream;

    public SopelTrustedStoreException(InputStream storeStream) {
        super(createMsg(storeStream));
        this.storeStream = storeStream;
    }

    public SopelTrustedStoreException(InputStream storeStream, String message) {
        // The message is the fixed prefix, a colon and a space, then the caller's text: "bad
        // format" gives "Trusted store cannot be read: bad format".
        super(createMsg(storeStream) + ": " + message);
        this.storeStream = storeStream;
    }

    public SopelTrustedStoreException(InputStream storeStream, Throwable cause) {
        super(createMsg(storeStream), cause);
        this.storeStream = storeStream;
    }

    public SopelTrustedStoreException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public SopelTrustedStoreException(String msg) {
        super(msg);
    }

    @Override
    public SopelStatus getSopelStatus() {
        return SopelStatus.GENERAL_ERROR;
    }

    public SopelTrustedStoreException(InputStream storeStream, String message, Throwable cause) {
        super(createMsg(storeStream) + ": " + message, cause);
        this.storeStream = storeStream;
    }

    public InputStream getStoreStream() {
        return storeStream;
    }

    /**
     * Returns the fixed text that the stream-taking constructors use as the message or as its
     * prefix.
     */
    private static String createMsg(InputStream storeStream) {
        return "Trusted store cannot be read";
    }
}
