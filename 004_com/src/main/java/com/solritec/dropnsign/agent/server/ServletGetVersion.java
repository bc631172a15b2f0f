/*
 * Reports the agent version as a JSON object with a single version field.
 */
package com.solritec.dropnsign.agent.server;

import com.solritec.dropnsign.agent.manager.DropNSignManager;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class ServletGetVersion extends ServletJSON {

	@Override
	protected String getJSON(HttpServletRequest request, HttpServletResponse response) throws ServletException {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("version", DropNSignManager.getVersion());
			return jsonObject.toString();
		} catch (Exception e) {
			// Any failure while building the object is wrapped, so ServletJSON logs it and
			// rethrows it.
			throw new ServletException(e);
		}	
	}

}
