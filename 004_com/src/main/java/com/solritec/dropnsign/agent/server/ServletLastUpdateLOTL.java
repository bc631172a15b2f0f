/*
 * Tells clients whether a LOTL certificate list has been loaded and, if so, when it was last
 * updated.
 */
package com.solritec.dropnsign.agent.server;

import com.solritec.dropnsign.agent.lotl.LOTLCertificateList;
import com.solritec.dropnsign.agent.manager.DropNSignManager;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class ServletLastUpdateLOTL extends ServletJSON {

	@Override
	protected String getJSON(HttpServletRequest request, HttpServletResponse response) throws ServletException {
		try {
			LOTLCertificateList LOTLList = DropNSignManager.getManager().getLOTLCertificateList();
			// A null list means none is loaded yet, and the response is then just
			// {"hasLOTL":false}.
			if(LOTLList != null) {
				return new JSONObject()
						.put("hasLOTL", true)
						.put("lastUpdate", LOTLList.getLastUpdate().getTime())
						.toString();
			}
			return new JSONObject().put("hasLOTL", false).toString();
		} catch (Exception e) {
			throw new ServletException(e);
		}	
	}

}
