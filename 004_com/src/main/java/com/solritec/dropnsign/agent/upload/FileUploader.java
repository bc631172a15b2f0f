/*
 * Sends a file to an upload URL in three phases over separate HTTP calls. A start call announces
 * the file name, its attributes as JSON and the part count. Then one call per fixed-size part
 * carries the part number and its Base64 content, and an end call closes the upload. Every call
 * carries the file name, which ties the phases together. An optional observer is told when the
 * start call returns, after each part with a percentage, and at the end.
 */
package com.solritec.dropnsign.agent.upload;

import com.solritec.dropnsign.agent.io.HttpClient;
import com.solritec.dropnsign.agent.io.ProxyConfiguration;
import com.solritec.dropnsign.agent.server.ServletSign;

import java.io.File;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class FileUploader
{
  protected JSONObject attributes;
  protected File file;
  protected int splitSize;
  protected String uploadURL;
  protected ProxyConfiguration proxyConfiguration;
  protected ServletSign.ProgressionObserver observer;

  enum Action
  {
    start, upload, end
  }

  public FileUploader (File file, JSONObject attributes, int splitSize, String uploadURL,
      ProxyConfiguration proxyConfiguration, ServletSign.ProgressionObserver observer) throws IOException
  {
    this.attributes = attributes;
    this.file = file;
    this.splitSize = splitSize;
    this.uploadURL = uploadURL;
    this.proxyConfiguration = proxyConfiguration;
    this.observer = observer;
  }

  public File getFile ()
  {
    return file;
  }

  public JSONObject getAttributes ()
  {
    return attributes;
  }

  public void upload () throws IOException, KeyManagementException, NoSuchAlgorithmException, KeyStoreException, JSONException
  {
    start ();

    long length = file.length ();
    int number = 1;
    // Parts are cut at multiples of splitSize, and the last one is shorter; 2500 bytes with a
    // splitSize of 1000 give parts 1 to 3 of 1000, 1000 and 500 bytes. An empty file sends no
    // part, only the start and end calls.
    for (long offset = 0; offset < length; offset += splitSize)
    {
      FilePart filePart = new FilePart (file, offset, (int) ((offset + splitSize) < length ? splitSize : (length - offset)),
          number++);
      upload (filePart);
    }

    end ();
  }

  protected void start () throws IOException, KeyManagementException, NoSuchAlgorithmException, KeyStoreException, JSONException
  {
    new HttpClient (uploadURL).setProxyConfiguration (proxyConfiguration).add ("action", Action.start.toString ())
        .add ("fileName", file.getName ()).add ("attributes", attributes.toString ())
        .add ("partCount", String.valueOf (getPartCount ())).call ();

    if (observer != null)
      observer.onStart ();
  }

  protected long getPartCount ()
  {
    // Rounds up so that a short last part is counted: 2500 / 1000 gives 3.
    return (long) Math.ceil ((double) file.length () / splitSize);
  }

  protected void upload (FilePart filePart) throws IOException, KeyManagementException, NoSuchAlgorithmException,
      KeyStoreException
  {
    new HttpClient (uploadURL).setProxyConfiguration (proxyConfiguration).add ("action", Action.upload.toString ())
        .add ("fileName", file.getName ()).add ("number", String.valueOf (filePart.getNumber ()))
        .add ("base64Part", filePart.toBase64 ()).call ();

    // Percentage of parts sent, such as 33.3, 66.7 and 100 for three parts.
    if (observer != null)
      observer.onProgress ((float) filePart.getNumber () / getPartCount () * 100f);
  }

  protected void end () throws IOException, KeyManagementException, NoSuchAlgorithmException, KeyStoreException, JSONException
  {
    new HttpClient (uploadURL).setProxyConfiguration (proxyConfiguration).add ("action", Action.end.toString ())
        .add ("fileName", file.getName ()).call ();

    if (observer != null)
      observer.onEnd ();
  }
}
