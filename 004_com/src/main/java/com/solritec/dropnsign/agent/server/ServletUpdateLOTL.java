/*
 * Replaces the agent's trusted-certificate list with one uploaded as the multipart part
 * LOTLCertificates, which holds a JSON array. Certificate objects built afterwards check their
 * LOTL flag against this list. Success and failure are both answered as a JSON status rather than
 * an error response.
 */
package com.solritec.dropnsign.agent.server;

import com.solritec.dropnsign.agent.io.MultipartRequest;
import com.solritec.dropnsign.agent.lotl.LOTLCertificateList;
import com.solritec.dropnsign.agent.manager.DropNSignManager;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Servlet for updating the trusted certificates list (LOTL).
 */
public class ServletUpdateLOTL extends ServletJSON {

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getJSON(HttpServletRequest request, HttpServletResponse response) throws JSONException, ServletException, IOException {

        try {
            MultipartRequest multipartRequest = new MultipartRequest(request);
            // The bytes are decoded with the platform's default charset and then parsed; invalid
            // JSON throws and lands in the catch, which leaves the previous list in place.
            JSONArray rawCertificateList = new JSONArray(new String(multipartRequest.getFileItem("LOTLCertificates").get()));
            LOTLCertificateList updatedLOTL = new LOTLCertificateList(rawCertificateList);
            DropNSignManager.getManager().setLOTLCertificateList(updatedLOTL);
            DropNSignManager.getDSLogger().info("The LOTL has been updated.");
            // org.json accepts the unquoted key and value, so the answer serialises as
            // {"status":"ok"}.
            return new JSONObject("{status: ok}").toString();
        }
        catch (Exception e) {
            DropNSignManager.getDSLogger().error("LOTL recovery failure.", e);
            e.printStackTrace();
            return new JSONObject("{status: error}").toString();
        }
    }
}
