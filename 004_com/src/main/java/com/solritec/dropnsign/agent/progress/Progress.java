/*
 * Immutable snapshot of how far a signing process has got, tagged with the process id and
 * convertible to JSON for the progress endpoint.
 */
package com.solritec.dropnsign.agent.progress;

import org.json.JSONException;
import org.json.JSONObject;

public class Progress{
	
	/**
	 * Phases a process moves through; toJSONObject sends the constant's name, so renaming a
	 * constant changes what clients receive.
	 */
	public static enum Phase{
		idle,
		download,
		signature,
		upload,
		finished
	}

	protected String idSigningProcess;
	protected float globalPercentage;
	protected Phase phase;
	protected float itemPercentage;
	
	public Progress(String idSigningProcess, float globalPercentage, Phase phase, float itemPercentage) {
		super();
		this.idSigningProcess = idSigningProcess;
		this.globalPercentage = globalPercentage;
		this.phase = phase;
		this.itemPercentage = itemPercentage;
	}
	
	public String getIdSigningProcess() {
		return idSigningProcess;
	}

	public float getGlobalPercentage() {
		return globalPercentage;
	}

	public Phase getPhase() {
		return phase;
	}

	public float getItemPercentage() {
		return itemPercentage;
	}
	
	public JSONObject toJSONObject() throws JSONException{
		JSONObject result = new JSONObject();
		result.put("idSigningProcess", idSigningProcess);
		result.put("globalPercentage", globalPercentage);
		// phase must be non-null here, because name() is called on it.
		result.put("phase", phase.name());
		result.put("itemPercentage", itemPercentage);
		return result;
	}
	
}
