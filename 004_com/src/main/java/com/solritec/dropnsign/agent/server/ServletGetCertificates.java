/*
 * Lists the certificates that DropNSignManager reports as a JSON array, with one object per key
 * entry built through the serial Certificate wrapper.
 */
package com.solritec.dropnsign.agent.server;

import com.solritec.dropnsign.agent.manager.DropNSignManager;
import com.solritec.dropnsign.agent.server.serial.Certificate;

import eu.europa.esig.dss.token.DSSPrivateKeyEntry;

import java.util.LinkedList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;

public class ServletGetCertificates extends ServletJSON {

	@Override
	protected String getJSON(HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		try {
			// All wrappers are built before any JSON is produced, so a failure on any entry yields
			// no partial array; with no entries the response is [].
			List<Certificate> certificates = new LinkedList<>();
			for(DSSPrivateKeyEntry entry : DropNSignManager.getManager().getCertificates())
				certificates.add(new Certificate(entry));
			JSONArray result = new JSONArray();
			for(Certificate certificate : certificates)
				result.put(certificate.toJSONObject());
			return result.toString();
		} catch (Exception e) {
			// Every failure is logged and rethrown as ServletException, which ServletJSON logs
			// again and wraps once more.
			DropNSignManager.getDSLogger().error("Certificates recovery failure", e);
			throw new ServletException(e);
		}
	}

}
