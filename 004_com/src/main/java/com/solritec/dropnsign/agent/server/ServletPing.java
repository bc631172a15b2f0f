/*
 * Answers a liveness probe with the plain-text body pong and logs the same word, so a caller can
 * check that the agent's server is reachable.
 */
package com.solritec.dropnsign.agent.server;

import com.solritec.dropnsign.agent.manager.DropNSignManager;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet for a server availability test.
 *
 */
public class ServletPing extends ServletGeneric {

    @Override
    protected void doProcess(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        response.setContentType("text/plain; charset=UTF-8");
        // Try-with-resources closes the writer after the body and the log entry, which commits the
        // response, so nothing can be written after this block.
        try (PrintWriter out = response.getWriter()) {
            out.write("pong");
            out.flush();
            DropNSignManager.getDSLogger().info("pong");
        }
    }
}
