/*
 * Thin wrapper over java.util.Base64. decode uses the MIME decoder, which skips line breaks and
 * other characters outside the alphabet; encode writes one padded line.
 */
package com.valromex.uylogin;

/**
 * Base64 (RFC 4648, standard alphabet) of the login data and signatures.
 */
public class Base64 {

    public static byte[] decode(String text) {
        return java.util.Base64.getMimeDecoder().decode(text);
    }

    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }
}
