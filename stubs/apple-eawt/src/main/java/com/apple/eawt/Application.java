/*
 * Stand-in for the macOS application API (com.apple.eawt), which exists only in Apple's JDKs on
 * macOS. Off macOS there is no dock: getApplication() refuses, as callers expect.
 */
package com.apple.eawt;

import java.awt.Image;

public class Application {

	private Application() {
	}

	public static Application getApplication() {
		throw new UnsupportedOperationException("com.apple.eawt is only available on macOS");
	}

	public void setDockIconImage(Image image) {
		throw new UnsupportedOperationException("com.apple.eawt is only available on macOS");
	}
}
