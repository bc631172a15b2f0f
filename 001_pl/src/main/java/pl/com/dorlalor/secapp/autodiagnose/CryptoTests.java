/*
 * Sends sign and verify requests over a WebSocket connection in autodiagnosis mode and reports
 * labelled pass/fail results. positiveTests and negativeTests store the chosen language and
 * prepare one save directory. They then run a fixed sequence of testSign and testSignMultiple
 * calls, each building a flat JSON request through TestConnectionManager and sending it to the
 * secure port. testSign can chain into testVerify, optionally after damaging the signed file with
 * addCommaInTheMiddleOfFile, and tries to delete its output afterwards. The three test helpers
 * check the SwingWorker for cancellation first, so a run cancelled between tests ends with
 * CancellationException instead of a result list.
 */
package pl.com.dorlalor.secapp.autodiagnose;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javafx.util.Pair;

import javax.swing.SwingWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.com.dorlalor.eclo.sopel.types.ValidityStatus;
import pl.com.dorlalor.provider.impl.UserConfiguration;
import pl.com.dorlalor.secapp.autodiagnose.helpers.AutodiagnosisException;
import pl.com.dorlalor.secapp.autodiagnose.helpers.AutodiagnosisPathUtils;
import pl.com.dorlalor.secapp.autodiagnose.helpers.TestConnectionManager;
import pl.com.dorlalor.secapp.utils.CommonUtils;
import pl.com.dorlalor.secapp.utils.ConfigurationUtils;

/**
 * Wszystko, co ma kontakt z SOPEL-em
 *
 */
public class CryptoTests {

    private final static Logger log =
            LoggerFactory.getLogger(CryptoTests.class);

    /**
     * Stored with a leading slash added; every TestConnectionManager created by the test helpers
     * receives this path.
     */
    private String servletPath;
    private int plainPort;
    private int securePort;
    /**
     * Set at the start of positiveTests or negativeTests; getProperString throws while it is null,
     * so labels can only be built after one of those calls.
     */
    private UserConfiguration.Language language;

    /**
     * W konstruktorze nie starajmy się odpalić żadnych przygotowań do SOPEL-a
     *
     *
     * @param servletPath
     * @param plainPort
     * @param securePort
     */
    public CryptoTests(String servletPath, int plainPort, int securePort) {
        this.servletPath = "/" + servletPath;
        this.plainPort = plainPort;
        this.securePort = securePort;
    }

    /**
     * Picks the label for the stored language; a null language or any value other than PL and EN
     * raises AutodiagnosisException, which aborts the result list being built.
     */
    private String getProperString(String polishString, String englishString) throws AutodiagnosisException {
        if (language == null) throw new AutodiagnosisException("CryptoTests::getProperString(): language == null, language has not been chosen.");
        else if (language.equals(UserConfiguration.Language.PL)) return polishString;
        else if (language.equals(UserConfiguration.Language.EN)) return englishString;
        throw new AutodiagnosisException("CryptoTests::getProperString(): Unknown language");
    }

    /**
     * Chooses what testSign does after signing: VERIFY checks the new signature, VERIFY_BROKE
     * first overwrites one byte of the signed file so verification is expected to fail,
     * DONT_VERIFY only checks that a non-empty reply came back.
     */
    private enum AfterSign {
        VERIFY,
        VERIFY_BROKE,
        DONT_VERIFY
    }

    /**
     * Dodaje przecinek w środku pliku
     *
     * @param path
     * @throws IOException
     */
    private void addCommaInTheMiddleOfFile(String path) throws IOException {
        File file = new File(path);
        // A missing or empty file is left untouched and the method returns quietly, so a later
        // verification sees the unmodified file.
        if (!file.exists()) {
            log.debug("File: " + path + " does not exist.");
            return;
        }
        else if (file.length() == 0) { // file is empty
            log.debug("File: " + path + " is empty.");
            return;
        }
        try (RandomAccessFile stream = new RandomAccessFile(path, "rw")) { //open the file for writing without truncating it
            String comma = ",";
            // Seeking to half the length and writing one byte overwrites rather than inserts: a
            // 10-byte file gets the comma at offset 5 and keeps its length of 10.
            stream.seek(file.length() / 2);
            stream.write(comma.getBytes(), 0, comma.length()); //write the comma at the middle position
        }
    }

    //region Negative tests

    /**
     * Wywołanie wszystkich negatywnych testów
     *
     * @param language
     * @param autodiagnoseThread
     * @return Lista wyników
     * @throws AutodiagnosisException
     * @throws CancellationException
     */
    public List<Pair<String, Boolean>> negativeTests(UserConfiguration.Language language, SwingWorker<Void, Void> autodiagnoseThread) throws AutodiagnosisException, CancellationException {
        // The language must be stored before getProperString is called for the first label in the
        // argument list below.
        this.language = language;

        // Prepared once and passed as saveDirectory to every request in this run.
        String saveDirectory = AutodiagnosisPathUtils.preparePathToTests();

        // Arguments are evaluated left to right, so the tests run in the listed order. Each result
        // is negated because a failed sign or failed verification is the expected outcome here:
        // testSign returning false for the nonexistent file becomes a passing true.
        return CommonUtils.createTestsResultsList(
                CommonUtils.createPair(getProperString("podpisywania nieistniejącego pliku",
                        "Signing nonexistent file"), !testSign(autodiagnoseThread, "", AutodiagnosisPathUtils.concatWithDir("5.pdf"),
                        "", false, saveDirectory, AfterSign.DONT_VERIFY, true, securePort)),
                CommonUtils.createPair(getProperString("wywołania funkcji podpisu jednokrotnego z pustymi parametrami",
                        "Signing with empty strings passed as arguments"), !testSign(autodiagnoseThread, "", "",
                        "", false, saveDirectory, AfterSign.DONT_VERIFY, true, securePort)),
                CommonUtils.createPair(getProperString("wywołania funkcji podpisu wielokrotnego z pustymi parametrami",
                        "Multiple signing with empty strings passed as arguments"), !testSignMultiple(autodiagnoseThread, "", "", "",
                        false, saveDirectory, true, securePort)),
                CommonUtils.createPair(getProperString("podpisu wielokrotnego dwóch nieistniejących plików",
                        "Multiple signing of two nonexistent files"), !testSignMultiple(autodiagnoseThread, "",
                        AutodiagnosisPathUtils.concatWithDir("5.pdf") + " | " + AutodiagnosisPathUtils.concatWithDir("6.xml"),
                        "", false, saveDirectory, true, securePort)),
                CommonUtils.createPair(getProperString("podpisu pliku PDF, a następnie weryfikacji podpisanego pliku po drobnej modyfikacji",
                        "Signing of PDF file and its signature verification after minor modification"), !testSign(autodiagnoseThread, "",
                        AutodiagnosisPathUtils.concatWithDir("1.pdf"), "", false, saveDirectory, AfterSign.VERIFY_BROKE, true, securePort))
        );
    }
    //endregion Negative tests

    //region Positive tests

    /**
     * Wywołanie wszystkich pozytywnych testów.
     *
     * @param language
     * @param autodiagnoseThread
     * @return Lista wyników
     * @throws AutodiagnosisException
     * @throws CancellationException
     */
    public List<Pair<String, Boolean>> positiveTests(UserConfiguration.Language language, SwingWorker<Void, Void> autodiagnoseThread) throws AutodiagnosisException, CancellationException {
        this.language = language;

        // One directory for every signing request below, as in negativeTests.
        String saveDirectory = AutodiagnosisPathUtils.preparePathToTests();

        // Results are taken as returned, so true here means the sign succeeded, or for the last
        // entry that the freshly signed PDF also verified.
        return CommonUtils.createTestsResultsList(
                CommonUtils.createPair(getProperString("podpisu pliku PDF",
                        "Signing of PDF file"), testSign(autodiagnoseThread, "", AutodiagnosisPathUtils.concatWithDir("1.pdf"),
                        "", false, saveDirectory, AfterSign.DONT_VERIFY, true, securePort)),
                CommonUtils.createPair(getProperString("podpisu krótkiego tekstu",
                        "Signing of short document"), testSign(autodiagnoseThread, "aaaaaaaaaaaaa", "",
                        "", false, saveDirectory, AfterSign.DONT_VERIFY, true, securePort)),
                CommonUtils.createPair(getProperString("podpisu innego pliku PDF",
                        "Signing of PDF file"), testSignMultiple(autodiagnoseThread, "", AutodiagnosisPathUtils.concatWithDir("2.pdf"),
                        "", false, saveDirectory, true, securePort)),
                CommonUtils.createPair(getProperString("podpisu wielokrotnego dwóch plików (PDF i XML)",
                        "Signing of two files (PDF and XML)"), testSignMultiple(autodiagnoseThread, "",
                        AutodiagnosisPathUtils.concatWithDir("3.pdf") + " | " + AutodiagnosisPathUtils.concatWithDir("4.xml"),
                        "", false, saveDirectory, true, securePort)),
                CommonUtils.createPair(getProperString("podpisu pliku PDF, a następnie weryfikacji podpisanego pliku",
                        "Signing of PDF file and its signature verification"), testSign(autodiagnoseThread, "",
                        AutodiagnosisPathUtils.concatWithDir("1.pdf"), "", false, saveDirectory, AfterSign.VERIFY, true, securePort))
        );
    }
    //endregion Positive tests

    //region Positives helper functions

    public Boolean testSign(SwingWorker<Void, Void> autodiagnoseThread, String document, String filepath,
                            String tsaAddress, Boolean showXML, String saveDirectory, AfterSign afterSign, Boolean sslEnabled,
                            int port) throws CancellationException {
        // Cancellation is checked before the try block so that this CancellationException reaches
        // the caller instead of being turned into false by the catch below.
        if (autodiagnoseThread.isCancelled()) throw new CancellationException("CryptoTests::testSign: thread cancelled.");

        if (!document.isEmpty()) log.info("Signing document: " + document);
        else log.info("Signing file under the path: " + filepath);

        // Declared outside the try so the finally block can try to delete whatever path the
        // service reported, even if a later step threw.
        String filepathSigned = "";
        try {
            // Inline text is sent Base64-encoded using the platform default charset; a file path
            // is sent unchanged in the file field, and the document field then stays empty.
            if (!document.isEmpty()) document = Base64.getEncoder().encodeToString(document.getBytes());

            TestConnectionManager testConnectionManager = new TestConnectionManager(servletPath);

            // Every value is added as a string, including the boolean showXML; type selects the
            // operation and the remaining signature options are fixed.
            JsonObject jsonObject = testConnectionManager.addJsonProperty("type", "sign", new JsonObject());
            testConnectionManager.addJsonProperty("document", document, jsonObject);
            testConnectionManager.addJsonProperty("file", filepath, jsonObject);
            testConnectionManager.addJsonProperty("signType", "XadES", jsonObject);
            testConnectionManager.addJsonProperty("signExtensions", "BES", jsonObject);
            testConnectionManager.addJsonProperty("packaging", "Enveloping", jsonObject);
            testConnectionManager.addJsonProperty("tsaAddress", tsaAddress, jsonObject);
            testConnectionManager.addJsonProperty("showXML", Boolean.toString(showXML), jsonObject);
            testConnectionManager.addJsonProperty("saveDirectory", saveDirectory, jsonObject);
            testConnectionManager.addJsonProperty("autodiagnoseMode", "true", jsonObject);
            testConnectionManager.addJsonProperty("encodeB64XadesEnveloping", "true", jsonObject);

            // The reply text is treated as the path of the signed output; an empty reply counts as
            // a failed sign in the DONT_VERIFY case.
            String response = testConnectionManager.sendJsonMessage(jsonObject.toString(), sslEnabled, port);
            filepathSigned = response;
            if (afterSign == AfterSign.VERIFY || afterSign == AfterSign.VERIFY_BROKE) {
                File signedFile = new File(response);

                // check if verification is possible
                if (filepath.isEmpty() || !signedFile.exists())
                    throw new AutodiagnosisException("Verification cannot be finished, beacuse file was not signed or saved.");

                // The canonical path replaces the raw reply so the same file is modified, read,
                // verified and finally deleted.
                filepathSigned = signedFile.getCanonicalPath();

                if (afterSign == AfterSign.VERIFY_BROKE) addCommaInTheMiddleOfFile(filepathSigned);

                // Both files are read as Base64 and verified in simple mode against the configured
                // verification address; a CancellationException raised inside testVerify lands in
                // the catch below like any other exception and yields false.
                return testVerify(autodiagnoseThread, CommonUtils.getFileContentB64(filepathSigned), filepathSigned,
                        CommonUtils.getFileContentB64(filepath), filepath, true, ConfigurationUtils.getWSWERAddress(),
                        sslEnabled, port);
            }
            return !response.isEmpty();
        } catch (Exception e) {
            log.error(e.getMessage());
        } finally {
            // Runs on every exit path, including the early return of the verification result, so
            // each call tries to remove the signed output.
            CommonUtils.tryToRemoveFile(filepathSigned);
        }
        return false;
    }

    public Boolean testSignMultiple(SwingWorker<Void, Void> autodiagnoseThread, String documents, String filepaths,
                                   String tsaAddress, Boolean showXML, String saveDirectory, Boolean sslEnabled,
                                   int port) throws CancellationException {
        if (autodiagnoseThread.isCancelled()) throw new CancellationException("CryptoTests::testSignMultiple: thread cancelled");

        log.info("Objects to be signed, separated by semicolon: \nDocuments: " + (documents.isEmpty() ? "" : documents) +
                "\nFiles: " + (filepaths.isEmpty() ? "" : filepaths));

        // Declared outside the try so the finally block can parse it; it stays empty if sending
        // fails, which leaves nothing to delete.
        String result = "";
        try {
            // Each inline document between " | " separators is Base64-encoded separately and
            // rejoined with the same separator, and Pattern.quote keeps the pipe from being read
            // as regex alternation. For example, "a | b" becomes two encoded parts, while ""
            // splits into one empty string and encodes back to "".
            String encodedDocuments = Arrays.stream(documents.split(Pattern.quote(" | "))) // delimiter between documents
                    .map(s -> Base64.getEncoder().encodeToString(s.getBytes())).collect(Collectors.joining( " | "));


            TestConnectionManager testConnectionManager = new TestConnectionManager(servletPath);

            JsonObject jsonObject = testConnectionManager.addJsonProperty("type", "signmultiple", new JsonObject());
            testConnectionManager.addJsonProperty("documents", encodedDocuments, jsonObject);
            testConnectionManager.addJsonProperty("files", filepaths, jsonObject);
            testConnectionManager.addJsonProperty("signType", "XadES", jsonObject);
            testConnectionManager.addJsonProperty("signExtensions", "BES", jsonObject);
            testConnectionManager.addJsonProperty("packaging", "Enveloping", jsonObject);
            testConnectionManager.addJsonProperty("tsaAddress", tsaAddress, jsonObject);
            testConnectionManager.addJsonProperty("showXML", Boolean.toString(showXML), jsonObject);
            testConnectionManager.addJsonProperty("saveDirectory", saveDirectory, jsonObject);
            testConnectionManager.addJsonProperty("autodiagnoseMode", "true", jsonObject);
            testConnectionManager.addJsonProperty("encodeB64XadesEnveloping", "true", jsonObject);

            // Only whether the reply is empty decides the result; its per-file lines are parsed
            // just for cleanup in finally.
            result = testConnectionManager.sendJsonMessage(jsonObject.toString(), sslEnabled, port);

            boolean res = !result.isEmpty();
            if (res) log.info("Every file has been signed.");
            else log.error("Not every file has been saved.");

            return res;
        } catch (Exception e) {
            log.error(e.getMessage());
        } finally {
            // The reply is read as newline-separated records of the form status|path, and for each
            // record whose first field is "0" the second field is deleted, e.g. "0|out.xml"
            // removes out.xml. An empty reply gives a single empty record, which does not match,
            // so nothing is deleted.
            Arrays.stream(result.split(Pattern.quote("\n"))).map(s -> s.split(Pattern.quote("|")))
                    .filter(s -> s[0].equals("0")).forEachOrdered(s -> CommonUtils.tryToRemoveFile(s[1]));
        }
        return false;
    }

    public Boolean testVerify(SwingWorker<Void, Void> autodiagnoseThread, String signFile, String signFilename,
                              String originalFile, String originalFilename, boolean simple, String wsdlURL,
                              Boolean sslEnabled, int port) throws CancellationException {
        if (autodiagnoseThread.isCancelled()) throw new CancellationException("CryptoTests::testVerify: thread cancelled");

        try {
            TestConnectionManager testConnectionManager = new TestConnectionManager(servletPath);

            // simple selects the verifySimple or verifyFull request type; the reply comes from
            // testVerifyInDesktopMode rather than from the port-based send used for signing.
            JsonObject jsonObject = testConnectionManager.addJsonProperty("type", (simple ? "verifySimple" : "verifyFull"), new JsonObject());
            testConnectionManager.addJsonProperty("signFile", signFile, jsonObject);
            testConnectionManager.addJsonProperty("signFilename", signFilename, jsonObject);
            testConnectionManager.addJsonProperty("originalFile", originalFile, jsonObject);
            testConnectionManager.addJsonProperty("originalFilename", originalFilename, jsonObject);
            testConnectionManager.addJsonProperty("wsdlURL", wsdlURL, jsonObject);

            String response = testConnectionManager.testVerifyInDesktopMode(jsonObject);
            log.info("Verification result: " + response);

            // The "message" field must hold the name of a ValidityStatus constant; an unknown name
            // makes valueOf throw, and the catch turns that into false.
            String result = extractFieldFromJSON(response, "message");
            log.info("Extracted value from verification test: " + result);

            // Only VALID and VALID_WITH_WARNINGS count as success; every other status falls
            // through to false.
            if (ValidityStatus.valueOf(result) == ValidityStatus.VALID || ValidityStatus.valueOf(result) == ValidityStatus.VALID_WITH_WARNINGS)
                return true;
        } catch (Exception e) {
            log.error(e.getMessage());
        }

        return false;
    }
    //endregion Positives helper functions

    //region Helper functions

    /**
     * Pobiera pole "field" ze sformatowanego jsona.
     *
     * @param json
     * @param field
     * @return Wynik.
     */
    public String extractFieldFromJSON(String json, String field) {
        // Parses the text as a JSON object and reads one member. A JSON null yields a fixed
        // message, which in testVerify is not a ValidityStatus name and so ends as a failed
        // verification.
        JsonElement jsonElement = new JsonParser().parse(json);
        JsonElement result = jsonElement.getAsJsonObject().get(field);
        if (result.isJsonNull()) {
            return "Could not extract the field from json.";
        } else {
            return result.getAsString();
        }
    }
    //endregion Helper functions
}
