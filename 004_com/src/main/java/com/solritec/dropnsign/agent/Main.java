package com.solritec.dropnsign.agent;

import com.solritec.dropnsign.agent.manager.DropNSignManager;

/**
 * Entry point of the agent: starts the server and waits until it stops.
 */
public class Main {

  public static void main(String[] args) throws Exception {
    runServer();
  }

  /**
   * Blocks the calling thread until the server's join returns, that is, until the server stops.
   */
  public static void runServer() throws Exception {
    // wait forever
    DropNSignManager.getManager().getServer().join();    
  }


}
