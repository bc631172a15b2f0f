/*
 * Reads os.name once at class load, lower-cased and empty when unset, and answers by substring
 * match; isMac is also exposed as a constant.
 */
package com.valromex.proxy.signer.misc;

public class Environment {

    private static final String OS = System.getProperty("os.name", "").toLowerCase();

    public static final boolean isMac = OS.contains("mac");

    public static boolean isMac() {
        return isMac;
    }

    public static boolean isLinux() {
        return OS.contains("linux");
    }
}
