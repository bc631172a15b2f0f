/*
 * Hands the client a signing-process ID taken from the manager bound to its HTTP session, together
 * with that session's ID, as a JSON object.
 */
package com.solritec.dropnsign.agent.server;

import com.solritec.dropnsign.agent.manager.DropNSignManager;
import com.solritec.dropnsign.agent.progress.SigningProcessManager;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A servlet that manages the creation and obtention of a new signature process.
 *
 */
public class ServletStartProcess extends ServletJSON {

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getJSON(HttpServletRequest request, HttpServletResponse response)
            throws JSONException, ServletException, IOException {
        DropNSignManager.getDSLogger().info("ServletStartProcess");

        // request.getSession() creates a session when none exists. ServletSign looks the ID up
        // through the manager of its own request's session, so both requests need to share this
        // session.
        return new JSONObject()
                .put(
                        "idSigningProcess",
                        SigningProcessManager.getManager(request.getSession()).getSigningProcess().getIdSigningProcess()
                )
                .put(
                        "sessionId",
                        request.getSession().getId()
                )
                .toString();
    }
}
