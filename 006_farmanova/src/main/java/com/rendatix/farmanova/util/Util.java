/*
 * Walks the cause chain of an exception down to its end, for use in error messages.
 */
package com.rendatix.farmanova.util;

public class Util {

    /**
     * The innermost cause of an exception, or the exception itself when it has no cause.
     */
    public static Throwable getRootCause(Throwable throwable) {
        Throwable cause = throwable;
        // Stops at a cause that names itself. For A caused by B caused by C it returns C. The
        // throwable must not be null.
        while (cause.getCause() != null && cause.getCause() != cause) {
            cause = cause.getCause();
        }
        return cause;
    }
}
