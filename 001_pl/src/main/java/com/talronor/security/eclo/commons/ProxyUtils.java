/*
 * Sets the proxy for every HTTP and HTTPS connection in the JVM through the standard proxyHost and
 * proxyPort system properties. When a user name is given, it also installs a process-wide default
 * authenticator that answers proxy challenges only.
 */
package com.talronor.security.eclo.commons;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * The HTTP(S) proxy of the whole program: host and port as system properties, the user and password
 * (when given) as the default authenticator for the proxy.
 */
public class ProxyUtils {

	public static void setHttpProxy(String host, String port, String username, String password) {
		for (String scheme : new String[] { "http", "https" }) {
			System.setProperty(scheme + ".proxyHost", host);
			System.setProperty(scheme + ".proxyPort", port);
		}
		// A null or empty user name leaves any existing default authenticator as it is.
		if (username != null && !username.isEmpty()) {
			Authenticator.setDefault(new Authenticator() {
				@Override
				protected PasswordAuthentication getPasswordAuthentication() {
					// Server challenges get null, so the credentials are offered only to the
					// proxy. A null password is sent as an empty one.
					return getRequestorType() == RequestorType.PROXY
							? new PasswordAuthentication(username, password == null ? new char[0] : password.toCharArray()) : null;
				}
			});
		}
	}
}
