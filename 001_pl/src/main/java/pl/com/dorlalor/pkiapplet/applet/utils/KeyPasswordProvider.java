/*
 * Holds one password and returns it for any keystore and alias; it is null until setPassword is
 * called.
 */
package pl.com.dorlalor.pkiapplet.applet.utils;

import java.security.KeyStore;

public class KeyPasswordProvider {
	private String password;
	
	public void setPassword(String password){
		this.password = password;
	}
	
	public String getPassword(KeyStore srcKeyStore, String selectedAlias) {
		return password;
	}
}
