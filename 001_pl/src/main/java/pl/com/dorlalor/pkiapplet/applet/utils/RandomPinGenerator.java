/*
 * Builds a PIN of length decimal digits, each drawn from a new SecureRandom; a length of zero or
 * less gives an empty array.
 */
package pl.com.dorlalor.pkiapplet.applet.utils;

import java.security.SecureRandom;

public class RandomPinGenerator {
	private int length;
	
	public void setLength(int length) {
		this.length = length;
	}
	
	public char[] generate() {
		String randomPin = "";
		
		SecureRandom secureRandom = new SecureRandom();
		
		for(int iRand = 0; iRand < length; iRand++) {
			// Cyfra z zakresu 0-9
			randomPin += secureRandom.nextInt(10);
		}
		
		return randomPin.toCharArray();
	}	
}
