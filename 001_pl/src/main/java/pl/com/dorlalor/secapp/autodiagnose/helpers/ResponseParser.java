/*
 * Turns a JSON text reply from the server into the payload string the tests use, and returns an
 * empty string for anything that is not a usable result. parseResponse first requires the type
 * field to be result, then dispatches on the function field to one of the finalize methods. Each
 * finalize method extracts the message field. The sign variants also reject an empty message and
 * log the signed content.
 */
package pl.com.dorlalor.secapp.autodiagnose.helpers;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResponseParser {

    private static final Logger log = LoggerFactory.getLogger(ResponseParser.class);

    public String parseResponse(String message) {

        // The text must parse to a JSON object; malformed text or a non-object makes Gson throw
        // instead of returning an empty string.
        JsonObject jsonResponse = new JsonParser().parse(message).getAsJsonObject();

        if(!jsonResponse.has("type")) {
            log.error("Response does not include the type \"type\"");
            return "";
        }

        // Type values are compared ignoring case, so RESULT and Result both pass; error replies
        // log their message field, and any other type is rejected as not belonging to this
        // request.
        if(!jsonResponse.get("type").getAsString().equalsIgnoreCase("result")) {
            if(jsonResponse.get("type").getAsString().equalsIgnoreCase("error")) {
                log.error("Server responded with an error: "+jsonResponse.get("message").toString());
            }
            else {
                log.error("Response is not a response for our request (field \"type\" is not of a value \"result\")");
            }
            log.error("Json:\n"+jsonResponse.toString());
            return "";
        }


        // Lowercased before the switch, so SignMultiple matches signmultiple; a reply without a
        // function field fails here with a NullPointerException, because get returns null.
        String responseType = jsonResponse.get("function").getAsString().toLowerCase();

        switch (responseType) {
            case "sign":
                return finalizeSignTest(jsonResponse);
            // Both verify variants share one finalizer and return the same message field.
            case "verifysimple":
                return finalizeVerifyTest(jsonResponse);
            case "verifyfull":
                return finalizeVerifyTest(jsonResponse);
            case "signmultiple":
                return finalizeSignMultiple(jsonResponse);
            default:
                log.error("Unknown response type");
                return "";
        }
    }

    private String finalizeSignTest(JsonObject jsonResponse) {
        if (!jsonResponse.has("message")) {
            log.error("Message does not contain field \"message\".");
            return "";
        } else {
            String signedFile = jsonResponse.get("message").getAsString();

            if (signedFile.isEmpty()) {
                log.error("Signatures response is empty.");
                return "";
            } else {
                log.info("Signature has been done correctly. Signed texts content:\n" + signedFile);
                return signedFile;
            }
        }
    }

    /**
     * Unlike the sign finalizers, an empty message is returned as is, so an empty verify result
     * and a missing field both reach the caller as an empty string.
     */
    private String finalizeVerifyTest(JsonObject jsonResponse) {
        if (!jsonResponse.has("message")) {
            log.error("Message does not contain field \"message\".");
            return "";
        } else {
            return jsonResponse.get("message").getAsString();
        }
    }

    private String finalizeSignMultiple(JsonObject jsonResponse) {
        if (!jsonResponse.has("message")) {
            log.error("Message does not contain field \"message\".");
            return "";
        } else {
            String signedFiles = jsonResponse.get("message").getAsString();

            if (signedFiles.isEmpty()) {
                log.error("Message is empty");
                return "";
            } else {
                log.info("Signatures have been done correctly. Signed files:\n" + signedFiles);
                return signedFiles;
            }
        }
    }
}
