/*
 * Holds an ordered list of download entries, each with a name, source URL, document id and an
 * optional user name and signature position. Entries come either from a JSON array, optionally
 * passed through ShellValue.decodeToJSONArray first, or from chained add calls. toJSONArray turns
 * them back into the same JSON shape.
 */
package com.solritec.dropnsign.agent.download;

import com.solritec.dropnsign.agent.sign.SignaturePosition;
import com.solritec.dropnsign.agent.util.ShellValue;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * List of files that are expected for download.
 *
 */
public class FileList {

  /**
   * Item is an inner, non-static class, so each instance belongs to an enclosing FileList; its
   * constructors are protected, and entries are created through FileList.
   */
  public class Item {

    protected String name;
    protected URL url;
    protected long idGedDocument;
    protected String userName;
    protected SignaturePosition signaturePosition;

    protected Item(String name, URL url, long idGedDocument) {
      this.name = name;
      this.url = url;
      this.idGedDocument = idGedDocument;
    }

    protected Item(String name, URL url, long idGedDocument, String userName) {
      this.name = name;
      this.url = url;
      this.idGedDocument = idGedDocument;
      this.userName = userName;
    }

    /**
     * name, url and idGedDocument are required, and a missing one throws JSONException, while a
     * url that is not a valid URL throws MalformedURLException; userName and signaturePosition
     * stay null when absent.
     */
    protected Item(JSONObject jsonObject) throws JSONException, MalformedURLException {
      name = jsonObject.getString("name");
      url = new URL(jsonObject.getString("url"));
      idGedDocument = jsonObject.getLong("idGedDocument");
      if (jsonObject.has("userName")) {
        userName= jsonObject.getString("userName");
      }
      if (jsonObject.has("signaturePosition")) {
        signaturePosition = new SignaturePosition(jsonObject.getJSONObject("signaturePosition"));
      }
    }

    public String getName() {
      return name;
    }

    public URL getURL() {
      return url;
    }

    public long getIdGedDocument() {
      return idGedDocument;
    }

    public String getUserName() {
      return userName;
    }

    public SignaturePosition getSignaturePosition() {
      return signaturePosition;
    }

    public JSONObject toJSONObject() throws JSONException {
      // org.json drops a key whose value is null, so a null userName or signaturePosition is left
      // out rather than written, which matches the has() checks in the JSON constructor.
      return new JSONObject().put("name", name).put("url", url).put("idGedDocument", idGedDocument).put("userName", userName).put("signaturePosition", signaturePosition == null ? null : signaturePosition.toJSONObject());
    }
  }

  protected List<Item> items;

  /**
   * Returns the list field itself, so changes made by the caller show up in later toJSONArray
   * output.
   */
  public List<Item> getItems() {
    return items;
  }

  public FileList(String encodedFileList) throws MalformedURLException, JSONException {
    this(encodedFileList, true);
  }

  public FileList(String encodedFileList, boolean encoded) throws MalformedURLException, JSONException {
    // With encoded false the string must already be JSON array text; the one-argument constructor
    // always takes the decoding path.
    JSONArray jsonArray = encoded ? ShellValue.decodeToJSONArray(encodedFileList) : new JSONArray(encodedFileList);
    items = new LinkedList<>();
    // Items keep the array order; one bad element aborts the whole constructor, so no partial list
    // is built.
    for (int i = 0; i < jsonArray.length(); i++) {
      items.add(new Item(jsonArray.getJSONObject(i)));
    }
  }

  public FileList() {
    this.items = new LinkedList<>();
  }

  public FileList add(String name, URL url, long idGedDocument) {
    items.add(new Item(name, url, idGedDocument));
    return this;
  }

  public FileList add(String name, URL url, long idGedDocument, String userName) {
    items.add(new Item(name, url, idGedDocument, userName));
    return this;
  }

  public JSONArray toJSONArray() throws JSONException {
    JSONArray jsonArray = new JSONArray();
    for (Item item : items) {
      jsonArray.put(item.toJSONObject());
    }
    return jsonArray;
  }
}
