/*
 * Holds the proxy host and port that HttpClient turns into an HTTP proxy address; the port is
 * checked only then, when a value outside 0 to 65535 is rejected.
 */
package com.solritec.dropnsign.agent.io;

/**
 * HTTP proxy through which the agent reaches the web server.
 */
public class ProxyConfiguration
{
  protected String host;
  protected int port;

  public ProxyConfiguration (String host, int port)
  {
    this.host = host;
    this.port = port;
  }

  public String getHost ()
  {
    return host;
  }

  public int getPort ()
  {
    return port;
  }
}
