/*
 * process runs on the main thread and returns only once the user has answered the dialogs shown on
 * the JavaFX thread.
 */
package kz.gov.quaberex.osgi.layer.bundle.basics;

import javafx.application.Platform;

/**
 * Does the layer host's part for the basics module: starts JavaFX, creates the module, sends it one
 * request (the first argument, else an XML signing request) and prints the answer. The storage and
 * key dialogs open for the user.
 */
public class HostExample {

    public static void main(String[] args) {
        Platform.startup(() -> { });
        // Implicit exit is off so that closing a dialog does not end the JavaFX runtime mid-call;
        // Platform.exit shuts it down after the answer is printed.
        Platform.setImplicitExit(false);
        String request = args.length > 0 ? args[0]
                : "{\"method\":\"sign\",\"args\":{\"allowedStorages\":[\"PKCS12\"],\"format\":\"xml\",\"data\":\"<doc>example</doc>\","
                        + "\"signingParams\":{},\"signerParams\":{\"extKeyUsageOids\":[]},\"locale\":\"en\"}}";
        System.out.println(new BasicsModuleService().process(request, "{\"origin\":\"http://localhost\"}"));
        Platform.exit();
    }
}
