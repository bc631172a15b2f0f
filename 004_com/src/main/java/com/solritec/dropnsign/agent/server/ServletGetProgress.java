/*
 * Returns the current Progress of one signing process, looked up by the idSigningProcess parameter
 * in the caller's session.
 */
package com.solritec.dropnsign.agent.server;

import com.solritec.dropnsign.agent.manager.DropNSignManager;
import com.solritec.dropnsign.agent.progress.SigningProcessManager;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;

public class ServletGetProgress extends ServletJSON {

	@Override
	protected String getJSON(HttpServletRequest request,
			HttpServletResponse response) throws JSONException, ServletException, IOException {
		String idSigningProcess = request.getParameter("idSigningProcess");
		try{
			// The lookup is first done for logging inside its own try, so a failure there is only
			// logged.
			DropNSignManager.getDSLogger().info("ServletGetProgress | " + SigningProcessManager.getManager(request.getSession()).getSigningProcess(idSigningProcess).getProgress().toJSONObject().toString());
		}
		catch(Exception e){
			DropNSignManager.getDSLogger().error("ServletGetProgress", e);
		}
		// Repeats the lookup for the response body. Here an exception, such as one for an id not
		// registered in this session, propagates to ServletJSON.doProcess, which logs it and
		// throws a ServletException.
		return SigningProcessManager.getManager(request.getSession()).getSigningProcess(idSigningProcess).getProgress().toJSONObject().toString();
	}

}
