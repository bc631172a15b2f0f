/*
 * Answers every request with a fixed HTML page, written in French, telling the user that the
 * signing agent is set up and that electronic signing can now be used. The page is built with
 * j2html's tag builders and rendered straight into the response writer. The request is never read,
 * so every call yields the same output.
 */
package com.solritec.dropnsign.agent.server;

import static j2html.TagCreator.*;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet for a server availability test.
 */
public class ServletOk extends ServletGeneric {

    /**
     * {@inheritDoc}
     */
    @Override
    protected void doProcess(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {

        // The content type and charset are set before the writer is obtained because the servlet
        // API fixes the writer's encoding at that moment; setting it later could garble the
        // accented French text.
        response.setContentType("text/html; charset=UTF-8");
        html(
                head(
                        meta().withCharset("utf-8"),
                        title("Agent de signature DropNSign"),
                        style(""
                                + "body { text-align: center; padding: 150px; }\n"
                                + "h1 { font-size: 40px; }\n"
                                + "body { font: 20px Helvetica, sans-serif; color: #333; }\n"
                                + "article { display: block; text-align: left; width: 650px; margin: 0 auto; }\n"
                                + "a { color: #dc8100; text-decoration: none; }\n"
                                + "a:hover { color: #333; text-decoration: none; }")
                ),
                body(
                        article(
                                h1("Votre agent de signature est correctement configuré !"),
                                div(
                                        p("Vous pouvez à présent utiliser la signature électronique")
                                )
                        )
                )
        ).render(response.getWriter());
    }
}
