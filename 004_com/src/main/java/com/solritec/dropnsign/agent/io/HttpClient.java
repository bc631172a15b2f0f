/*
 * Collects form fields and posts them in one request. add appends URL-encoded name=value pairs to
 * a shared buffer, setProxyConfiguration can replace the direct route with an HTTP proxy, and call
 * opens the connection, writes the buffer and reads the reply as UTF-8. Both setters return this
 * so calls can be chained. The buffer is never cleared, so a second call sends the same fields
 * again.
 */
package com.solritec.dropnsign.agent.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.io.IOUtils;

/**
 * Posts form parameters to a web server URL and returns the response body.
 */
public class HttpClient
{
  protected URL url;
  protected StringBuilder form = new StringBuilder ();
  /**
   * Direct connection until a proxy configuration is set.
   */
  protected Proxy proxy = Proxy.NO_PROXY;

  public HttpClient (String url) throws IOException
  {
    // Only parses the address and connects to nothing until call; a malformed URL throws
    // MalformedURLException, which is an IOException.
    this.url = new URL (url);
  }

  /**
   * A null configuration keeps the direct connection.
   */
  public HttpClient setProxyConfiguration (ProxyConfiguration proxyConfiguration)
      throws KeyManagementException, NoSuchAlgorithmException, KeyStoreException
  {
    if (proxyConfiguration != null)
      proxy = new Proxy (Proxy.Type.HTTP, new InetSocketAddress (proxyConfiguration.getHost (), proxyConfiguration.getPort ()));
    return this;
  }

  public HttpClient add (String name, String value)
  {
    // The separator goes before every pair except the first; add("a","1") then add("b","x y")
    // gives a=1&b=x+y.
    if (form.length () > 0)
      form.append ('&');
    form.append (URLEncoder.encode (name, StandardCharsets.UTF_8)).append ('=')
        .append (URLEncoder.encode (value, StandardCharsets.UTF_8));
    return this;
  }

  /**
   * Sends the parameters as an url-encoded POST form.
   *
   * @return The response body.
   * @throws IOException When the server cannot be reached or answers with an error status.
   */
  public String call () throws IOException
  {
    HttpURLConnection connection = (HttpURLConnection) url.openConnection (proxy);
    connection.setRequestMethod ("POST");
    connection.setDoOutput (true);
    connection.setRequestProperty ("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
    try (OutputStream out = connection.getOutputStream ())
    {
      out.write (form.toString ().getBytes (StandardCharsets.UTF_8));
    }
    // The status is checked first because getInputStream throws on error statuses; this way the
    // message carries the code and URL, while codes below 400 fall through to reading the body.
    if (connection.getResponseCode () >= 400)
      throw new IOException ("HTTP " + connection.getResponseCode () + " from " + url);
    try (InputStream in = connection.getInputStream ())
    {
      return IOUtils.toString (in, StandardCharsets.UTF_8);
    }
  }
}
