/*
 * Base servlet that answers GET and POST the same way: it adds cross-origin headers to the
 * response and then hands the request to the subclass's doProcess.
 */
package com.solritec.dropnsign.agent.server;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class ServletGeneric extends HttpServlet {
	
	protected abstract void doProcess(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException;

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// Headers are added before doProcess so that they are in place before the subclass writes
		// and commits the body.
		addHeaders(response);
		doProcess(request, response);
	}
	
	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		addHeaders(resp);
		doProcess(req, resp);
	}
	
	protected void addHeaders(HttpServletResponse response){
		for(String header : new String[]{
				"Access-Control-Allow-Origin: *",
				"Access-Control-Expose-Headers: Content-Length, X-JSON"
		}){
			// Splits on every colon and keeps the first two parts, so
			// "Access-Control-Allow-Origin: *" becomes the name Access-Control-Allow-Origin and
			// the value *.
			String[] pair = header.split(":");
			response.addHeader(pair[0].trim(), pair[1].trim());
		}
	}
}
