/*
 * Answers with a JSON array holding one Token object for each signature token the key store
 * factory returns; the simple class name of each token is its identifier.
 */
package com.solritec.dropnsign.agent.server;

import com.solritec.dropnsign.agent.keystores.KeyStoreFactory;
import com.solritec.dropnsign.agent.server.serial.Token;

import eu.europa.esig.dss.token.SignatureTokenConnection;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;

/**
 * Lists the key stores available for signing.
 */
public class ServletGetStores extends ServletJSON {

	@Override
	protected String getJSON(HttpServletRequest request, HttpServletResponse response) throws ServletException {
		// Any failure while listing stores or building JSON is wrapped in a ServletException, so
		// the caller gets an error instead of a partial array.
		try {
			JSONArray result = new JSONArray();
			for(SignatureTokenConnection token : KeyStoreFactory.getKeyStores())
				result.put(new Token(token.getClass().getSimpleName()).toJSONObject());
			return result.toString();
		} catch (Exception e) {
			throw new ServletException(e);
		}
	}

}
