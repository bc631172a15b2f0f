/*
 * Base for endpoints that answer with JSON. Subclasses only build the text in getJSON, and
 * doProcess writes it as an application/json response with status 200.
 */
package com.solritec.dropnsign.agent.server;

import com.solritec.dropnsign.agent.manager.DropNSignManager;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;

public abstract class ServletJSON extends ServletGeneric {

	/**
	 * To produce JSON response.
	 * @param request
	 * @param response
	 * @throws JSONException
	 * @throws ServletException 
	 * @throws IOException 
	 */
	protected abstract String getJSON(HttpServletRequest request, HttpServletResponse response) throws JSONException, ServletException, IOException;

	@Override
	protected void doProcess(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		try{
			// The content type and status are set before getWriter, so the writer picks up the
			// content type.
			response.setContentType("application/json");
			response.setStatus(HttpServletResponse.SC_OK);
			PrintWriter out = response.getWriter();
			// println appends a line separator after the JSON text.
			out.println(getJSON(request, response));
		}
		catch(Exception e){
			// Exceptions from getJSON are logged and wrapped once more, including
			// ServletExceptions that subclasses have already wrapped.
			DropNSignManager.getDSLogger().error(e.getMessage(), e);
			throw new ServletException(e);
		}
	}

}
