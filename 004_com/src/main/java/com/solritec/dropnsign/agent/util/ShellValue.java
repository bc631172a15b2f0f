/*
 * Converts JSON objects and arrays to and from Base64 text; encoding drops the '=' padding and
 * decoding restores it.
 */
package com.solritec.dropnsign.agent.util;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShellValue
{
  public static byte[] decode (String value)
  {
    // Base64 input must be a multiple of four characters long, so a 7-character value gets one '='
    // appended.
    while ((value.length () % 4) != 0)
      value += "=";
    return Base64.decodeBase64 (value);
  }

  public static JSONObject decodeToJSONObject (String value) throws JSONException
  {
    return new JSONObject (new String (decode (value)));
  }

  public static JSONArray decodeToJSONArray (String value) throws JSONException
  {
    return new JSONArray (new String (decode (value)));
  }

  public static String encode (JSONObject value)
  {
    // Text bytes use the platform default charset, as does the String built when decoding.
    String encoded = Base64.encodeBase64String (value.toString ().getBytes ()).replace ("=", "");
    return encoded.substring (0, encoded.length ());
  }

  public static String encode (JSONArray value)
  {
    String encoded = Base64.encodeBase64String (value.toString ().getBytes ()).replace ("=", "");
    return encoded.substring (0, encoded.length ());
  }
}
