/*
 * Wraps a token ID so it can be sent to the client as a JSON object with a single id key.
 */
package com.solritec.dropnsign.agent.server.serial;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A serializable token object.
 *
 */
public class Token {

    /**
     * ID of the token.
     */
    protected String id;

    public Token(String id) {
        this.id = id;
    }

    /**
     * @return A JSONObject representing the token.
     * @throws JSONException When an error occurs with the JSON Object creation (unlikely to happen).
     */
    public JSONObject toJSONObject() throws JSONException {
        // org.json drops a key whose value is null, so a token with a null ID serialises as an
        // empty object.
        JSONObject o = new JSONObject();
        o.put("id", id);
        return o;
    }

    /**
     * @return The ID of the token.
     */
    public String getId() {
        return id;
    }
}
