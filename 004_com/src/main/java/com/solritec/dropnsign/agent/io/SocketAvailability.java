/*
 * Probes a local TCP port by trying to connect within 500 ms. A connection means a server is
 * listening. Any IOException, whether refused or timed out, counts as free.
 */
package com.solritec.dropnsign.agent.io;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Tells whether a local port is already taken by a listening server.
 */
public class SocketAvailability
{
  public static boolean isListening (int port)
  {
    try (Socket socket = new Socket ())
    {
      socket.connect (new InetSocketAddress ("localhost", port), 500);
      return true;
    }
    catch (IOException e)
    {
      return false;
    }
  }
}
