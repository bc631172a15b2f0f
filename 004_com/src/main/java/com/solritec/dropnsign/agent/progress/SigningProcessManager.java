/*
 * Keeps the signing processes of one HTTP session. getManager stores a single manager as a session
 * attribute on first use. The no-argument getSigningProcess creates and registers a new process,
 * which the id-based overload can find later.
 */
package com.solritec.dropnsign.agent.progress;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;

public class SigningProcessManager {

	protected Map<String, SigningProcess> processes;
	
	protected SigningProcessManager(){
		processes = new HashMap<String, SigningProcess>();
	}
	
	protected static final String paramSession = "SigningProcessManager";
	
	public static SigningProcessManager getManager(HttpSession session){
		// The attribute key is always paramSession, so every call within the same session returns
		// the same manager.
		SigningProcessManager manager = (SigningProcessManager)session.getAttribute(paramSession);
		if(manager == null){
			manager = new SigningProcessManager();
			session.setAttribute(paramSession, manager);
		}
		return manager;
	}
	
	/**
	 * Returns null for an id that was never registered in this session's manager.
	 */
	public SigningProcess getSigningProcess(String idSigningProcess){
		return processes.get(idSigningProcess);
	}
	
	public SigningProcess getSigningProcess(){
		SigningProcess signingProcess = new SigningProcess();
		processes.put(signingProcess.getIdSigningProcess(), signingProcess);
		return signingProcess;
	}
	
}
