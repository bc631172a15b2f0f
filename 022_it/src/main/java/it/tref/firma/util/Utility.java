/*
 * Reads os.name once and lowercases it; when the property is missing, both checks answer false.
 */
package it.tref.firma.util;

public class Utility {

	private static final String OS = System.getProperty("os.name", "").toLowerCase();

	public static boolean isMac() {
		return OS.contains("mac");
	}

	public static boolean isLinux() {
		return OS.contains("linux");
	}
}
