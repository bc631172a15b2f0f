/*
 * Parses a JSON array of objects, each with a "name" string and a Base64 "bytes" string, into an
 * in-memory list of named certificate byte arrays, which ValidatedCertificate compares byte for
 * byte against a signing key's chain.
 */
package com.solritec.dropnsign.agent.sign;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EUTrustedList {

    public static class Certificate {

        protected String name;
        protected byte[] bytes;

        protected Certificate(String name, byte[] bytes) {
            this.name = name;
            this.bytes = bytes;
        }

        protected Certificate(JSONObject jsonObject) throws JSONException, IOException {
            name = jsonObject.getString("name");
            // The bytes are stored decoded so they can be compared directly with a chain
            // certificate's encoded form; toJSONObject re-encodes them to Base64.
            bytes = Base64.decodeBase64(jsonObject.getString("bytes"));
        }

        public String getName() {
            return name;
        }

        public byte[] getBytes() {
            return bytes;
        }

        public JSONObject toJSONObject() throws JSONException {
            return new JSONObject()
                    .put("name", name)
                    .put("bytes", Base64.encodeBase64String(bytes))
                    ;
        }
    }
    /**
     * The constructor fills this list once, in array order; getCertificateList returns this same
     * list, so any change a caller makes to it is seen here.
     */
    protected List<Certificate> certificates = new LinkedList<>();

    public EUTrustedList(String jsonArrayCertificates) throws JSONException, IOException {
        JSONArray array = new JSONArray(jsonArrayCertificates);
        for (int i = 0; i < array.length(); i++) {
            certificates.add(new Certificate(array.getJSONObject(i)));
        }
    }

    public List<Certificate> getCertificateList() {
        return certificates;
    }
}
