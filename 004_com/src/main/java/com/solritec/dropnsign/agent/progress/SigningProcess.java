/*
 * Holds one signing run: a random identifier fixed at construction and the latest Progress
 * snapshot, which setProgress replaces as a whole.
 */
package com.solritec.dropnsign.agent.progress;

import java.math.BigInteger;
import java.security.SecureRandom;

public class SigningProcess {

	protected static final SecureRandom random = new SecureRandom();

	protected String idSigningProcess;
	protected Progress progress;
	
	public SigningProcess(){
		// 130 random bits written in base 32 (digits 0-9 and a-v), so the id has at most 26
		// characters.
		idSigningProcess = new BigInteger(130, random).toString(32);
		progress = new Progress(idSigningProcess, 0, Progress.Phase.idle, 0);
	}
	
	public String getIdSigningProcess() {
		return idSigningProcess;
	}
	
	public Progress getProgress() {
		return progress;
	}
	
	/**
	 * Builds a fresh Progress instead of editing the old one, so a reader holding the previous
	 * object still sees consistent values; returns this for chaining.
	 */
	public SigningProcess setProgress(float globalPercentage, Progress.Phase phase, float itemPercentage) {
		synchronized (progress) {
			progress = new Progress(idSigningProcess, globalPercentage, phase, itemPercentage);
		}
		return this;
	}
	
}
