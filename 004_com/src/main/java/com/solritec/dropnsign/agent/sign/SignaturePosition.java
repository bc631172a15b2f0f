/*
 * Holds a seal placement read from JSON, with any missing key defaulting to zero, and writes it
 * back under the same five keys. isValid decides whether a seal is drawn: it needs a page of at
 * least 1 and a positive width and height. For example, {"pageNumber":1,"width":100} fails because
 * height is 0.
 */
package com.solritec.dropnsign.agent.sign;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Where the seal goes: x and y as percentages of the page, width and height as percentages of the
 * default seal size, on a 1-based page. An empty JSON object gives a position that is not valid,
 * so no seal is drawn.
 */
public class SignaturePosition {

    protected int pageNumber;
    protected float x;
    protected float y;
    protected float width;
    protected float height;

    public SignaturePosition(JSONObject jsonObject) throws JSONException {
        // optInt and optDouble return the default when a key is absent or not numeric, so the
        // constructor does not throw on missing keys.
        pageNumber = jsonObject.optInt("pageNumber", 0);
        x = (float) jsonObject.optDouble("x", 0);
        y = (float) jsonObject.optDouble("y", 0);
        width = (float) jsonObject.optDouble("width", 0);
        height = (float) jsonObject.optDouble("height", 0);
    }

    public boolean isValid() {
        // x and y are not checked, so a seal placed at 0,0 still counts as valid.
        return pageNumber >= 1 && width > 0 && height > 0;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public JSONObject toJSONObject() throws JSONException {
        return new JSONObject().put("pageNumber", pageNumber).put("x", x).put("y", y).put("width", width).put("height", height);
    }
}
