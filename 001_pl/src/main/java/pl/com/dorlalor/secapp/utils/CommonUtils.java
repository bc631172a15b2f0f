/*
 * Static helpers for a Swing desktop app. They read files as Base64 or as a hex digest, write and
 * delete files, and map strings and document types to library enums. They also build the
 * plain-text or HTML self-test report and open file choosers and confirmation dialogs. The methods
 * share no mutable state, and the only static field is the logger. For the report,
 * getAllTestsResults calls prepareTestsResultsString once per result list, and that calls
 * getTestResultWithOrWithoutHtmlFormat for each entry; all three read their texts from the bundle
 * passed in. Several methods catch errors and log them or return null instead of throwing.
 */
package pl.com.dorlalor.secapp.utils;

import java.awt.Component;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.NoSuchAlgorithmException;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.util.Pair;

import javax.swing.DefaultListModel;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.com.dorlalor.eclo.sopel.types.DigestType;
import pl.com.dorlalor.eclo.sopel.types.SopelExtensionType;
import pl.com.dorlalor.eclo.sopel.types.document.DocumentType;
import pl.com.dorlalor.eclo.sopel.types.document.FileDocument;
import pl.com.dorlalor.eclo.sopel.types.document.MemoryDocument;
import pl.com.dorlalor.eclo.sopel.types.document.MimeType;
import pl.com.dorlalor.pki.dss.utils.DSSUtils;
import pl.com.dorlalor.provider.gui.impl.ChangeFontSizeButton;
import pl.com.dorlalor.utils.ChangeFontUtils;
import pl.com.dorlalor.utils.ComponentUtils;

public class CommonUtils {
    private static final Logger log = LoggerFactory.getLogger(CommonUtils.class);

    /**
     * Returns the absolute parent directory, resolving a relative path against the working
     * directory. A null path gives an empty string, while a filesystem root has no parent and
     * gives null from getParent.
     */
    public static String getDirectory(String pathToFile) {
        if (pathToFile == null) {
            return "";
        }

        File f = new File(pathToFile);
        return f.getAbsoluteFile().getParent();
    }

    /**
     * Reads the whole file and returns its bytes Base64-encoded as an ASCII string. A missing or
     * unreadable file makes openInputStream throw, and try-with-resources closes the stream either
     * way.
     */
    public static String getFileContentB64(String fileName) throws Exception {
        File file = new File(fileName);
        byte[] encoded = null;

        try (InputStream in = FileUtils.openInputStream(file)) {
            // Exactly file.length() bytes are read into one buffer before encoding; for example, a
            // 3-byte file yields 4 Base64 characters.
            encoded = Base64.encodeBase64(IOUtils.toByteArray(in, file.length()));
        }
        if (encoded == null) {
            throw new Exception("File " + fileName + " could not be readed.");
        }

        return new String(encoded, StandardCharsets.US_ASCII);
    }

    /**
     * Reads the file fully into memory, wraps it in a MemoryDocument and digests its bytes,
     * returning lowercase hex. Read errors propagate as IOException. Any failure in the digest
     * step is swallowed and yields null, including a digestAlgo that does not exactly match a
     * DigestType constant name, where valueOf throws.
     */
    public static String getFileHash(String fileName, String digestAlgo) throws IOException, NoSuchAlgorithmException {
        File file = new File(fileName);
        byte[] encoded = FileUtils.readFileToByteArray(file);
        MemoryDocument memoryDocument = new MemoryDocument(encoded, fileName, MimeType.BINARY);

        try {
            try (InputStream inputStream = new ByteArrayInputStream(memoryDocument.getBytes())) {
                return Hex.encodeHexString(DSSUtils.digest(DigestType.valueOf(digestAlgo), inputStream));
            }
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Returns only the last path element: "/tmp/a/doc.pdf" gives "doc.pdf". Null or empty input
     * gives null.
     */
    public static String getFileName(String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }

        Path p = Paths.get(path);
        return p.getFileName().toString();
    }

    /**
     * Decodes the Base64 text and hands the bytes to the byte[] overload.
     */
    public static void writeToFile(String signedFilePath, String contentB64) throws IOException {
        writeToFile(signedFilePath, Base64.decodeBase64(contentB64));
    }

    /**
     * Creates the file, or truncates an existing one, and writes all bytes.
     */
    public static void writeToFile(String signedFilePath, byte[] data) throws IOException {
        FileOutputStream fos = new FileOutputStream(signedFilePath);
        fos.write(data);
        fos.close();
    }

    /**
     * Deletes the file if it exists. A failed delete is only logged through logStackTrace, so the
     * caller gets no signal that the file remains.
     */
    public static void tryToRemoveFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            try {
                log.debug("Removing file: " + file.getCanonicalPath());
                Files.delete(file.toPath());
            } catch (IOException e) {
                CommonUtils.logStackTrace(e);
            }
        } else {
            log.debug("File: " + path + " does not exist.");
        }
    }

    /**
     * Logs the exception class at error level, then the full stack trace at debug level. Socket
     * timeouts, and a CloseException whose cause is a TimeoutException, are matched by simple
     * class name and logged with just their message, without the trace.
     */
    public static void logStackTrace(Throwable cause) {
        log.error("An error occurred: " + cause.getClass());

        if (cause.getClass().getSimpleName().equals("SocketTimeoutException") ||
                (cause.getClass().getSimpleName().equals("CloseException") &&
                        cause.getCause().getClass().getSimpleName().equals("TimeoutException"))) {
            log.error(cause.getMessage());
            return;
        }
        try {
            // Printing into a StringWriter turns the trace into one string, so it goes out as a
            // single log entry.
            StringWriter error = new StringWriter();
            cause.printStackTrace(new PrintWriter(error));
            log.debug("Stack trace: \n" + error.toString());
        } catch (Exception e) {
            log.error("Error while logging the stack trace: " + e.getMessage());
        }
    }

    /**
     * Maps a name, case-insensitively, to the SopelExtensionType constant with the same spelling,
     * so "l_t" becomes L_T. Null or any unlisted name throws.
     */
    public static SopelExtensionType getSopelExtensionTypeFromString(String extensionType) throws Exception {
        if (extensionType == null) {
            throw new Exception("extensionType is null");
        }
        switch (extensionType.toUpperCase()) {
            case "UNKNOWN":
                return SopelExtensionType.UNKNOWN;
            case "XML_DSIG":
                return SopelExtensionType.XML_DSIG;
            case "BES":
                return SopelExtensionType.BES;
            case "C":
                return SopelExtensionType.C;
            case "T":
                return SopelExtensionType.T;
            case "L_T":
                return SopelExtensionType.L_T;
            case "X":
                return SopelExtensionType.X;
            case "X_L":
                return SopelExtensionType.X_L;
            case "A":
                return SopelExtensionType.A;
        }
        throw new Exception("Unknown ExtensionType: " + extensionType + ". Could not convert to SopelExtensionType.");
    }

    @SafeVarargs
    public static List<Pair<String, Boolean>> createTestsResultsList(Pair<String, Boolean>... pairs) {
        // Returns a fixed-size list backed by the argument array: entries can be replaced but not
        // added or removed.
        return Arrays.asList(pairs);
    }

    public static Pair<String, Boolean> createPair(String string, Boolean bool) {
        return new Pair<>(string, bool);
    }

    /**
     * Fills each "<>" placeholder in text, left to right, with the parameters in order; "File <>
     * in <>" with ("a", "b") gives "File a in b". Empty text, a placeholder count that differs
     * from the number of parameters, or an empty result all throw.
     */
    public static String setTextBundleParameters(String text, String... params) throws Exception {
        if (text.isEmpty()) {
            throw new Exception("Text to be filled is empty.");
        }
        String pattern = "<>";
        StringBuilder outputText = new StringBuilder(text);

        // limit -1 keeps trailing empty parts so a placeholder at the end is counted
        if (text.split(pattern, -1).length - 1 != params.length) {
            throw new Exception("Parameters count in text does not match the parameters count passed in function arguments.");
        }
        Arrays.stream(params).forEachOrdered(s -> {
            int index = outputText.indexOf(pattern);
            if (index == -1) {
                outputText.delete(0, outputText.length());
            } else {
                outputText.replace(index, index + pattern.length(), s);
            }
        });
        String outputString = outputText.toString();

        // An empty result occurs when nothing remains after filling, for example text "<>" filled
        // with a single empty parameter.
        if (outputString.isEmpty()) {
            throw new Exception("An error occurred while filling the text parameter with one of arguments.");
        }
        return outputString;
    }

    /**
     * Looks up the localized pass or fail label. For HTML it wraps the label in a font tag, green
     * for a pass and a red shade for a fail.
     */
    private static String getTestResultWithOrWithoutHtmlFormat(boolean positive, boolean htmlFormat, ResourceBundle bundle) {
        String result = bundle.getString(positive ? "ServerStatusForm.autodiagnose.positive" : "ServerStatusForm.autodiagnose.negative");

        if (htmlFormat) {
            return "<font color=\"" + (positive ? "green" : "#CB0000") + "\">" + result + "</font>";
        } else {
            return result;
        }
    }

    /**
     * Renders one titled group of results, either as an HTML header plus bulleted list or as a
     * title line plus tab-indented lines. Each entry goes through the bundle's testResult pattern,
     * with the test name as {0} and the pass/fail label as {1}. The shared flag is only ever set
     * to false, so the caller must start it at true.
     */
    private static String prepareTestsResultsString(String testsName, List<Pair<String, Boolean>> testsResultsList,
                                                    AtomicBoolean isEveryTestPassedCorrectly, boolean htmlCssFormat, ResourceBundle bundle) {
        // The header level rises as the chosen font size grows: ordinal 0 gives h3, 1 gives h2 and
        // 2 gives h1.
        String headerTag = "h" + (3 - ChangeFontSizeButton.getCurrentlyChosenFontSize().ordinal()); // h3, h2, h1
        // List text size is a base of 10 scaled by the current font-size level, then truncated to
        // whole pixels.
        String fontSizeStyleProperty = "font-size:" +
                (int) ChangeFontUtils.calculateNewSizeBasedOnCurrentSizeLevel(10) + "px;";
        StringBuilder testsResults;

        if (htmlCssFormat) {
            testsResults = new StringBuilder("<")
                    .append(headerTag)
                    .append(" style=\"padding-bottom: 0; margin-bottom: 0;\">")
                    .append(testsName)
                    .append("</")
                    .append(headerTag)
                    .append(">");
        } else {
            testsResults = new StringBuilder(testsName)
                    .append('\n');
        }

        if (htmlCssFormat) {
            testsResults.append("<ul style=\"margin-top: 4px; padding-top: 0; ").append(fontSizeStyleProperty).append("\">");
        }
        testsResultsList.forEach(p -> {
            testsResults.append(htmlCssFormat ? "<li>" : '\t')
                    .append(MessageFormat.format(bundle.getString("ServerStatusForm.autodiagnose.testResult"), p.getKey(),
                            getTestResultWithOrWithoutHtmlFormat(p.getValue(), htmlCssFormat, bundle)))
                    .append(htmlCssFormat ? "</li>" : '\n');
            // Only a failure writes the flag, so a later pass cannot turn an earlier failure back
            // to true.
            if (!p.getValue()) {
                isEveryTestPassedCorrectly.set(p.getValue());
            }
        });
        if (htmlCssFormat) {
            testsResults.append("</ul>");
        }
        return testsResults.toString();
    }

    /**
     * Builds the full report from three groups in fixed order: connection tests, then negative
     * crypto tests, then positive crypto tests. In HTML mode the groups sit inside one html body
     * in Arial; in text mode the report starts with a newline. The same flag goes to every group,
     * so it ends true only if all entries in all three lists passed.
     */
    public static String getAllTestsResults(List<Pair<String, Boolean>> connectionPositiveResults,
                                            List<Pair<String, Boolean>> cryptoNegativeResults,
                                            List<Pair<String, Boolean>> cryptoPositiveResults,
                                            AtomicBoolean isEveryTestPassedSuccessfully,
                                            boolean htmlFormatting,
                                            ResourceBundle bundle) {
        String resultsString = (htmlFormatting ? "<html><body style=\"font-family:Arial;\">" : '\n') +
                prepareTestsResultsString(bundle.getString("ServerStatusForm.autodiagnose.portsTestsHeaderPositive"),
                        connectionPositiveResults, isEveryTestPassedSuccessfully, htmlFormatting, bundle) +
                prepareTestsResultsString(bundle.getString("ServerStatusForm.autodiagnose.cryptoTestsHeaderNegative"),
                        cryptoNegativeResults, isEveryTestPassedSuccessfully, htmlFormatting, bundle) +
                prepareTestsResultsString(bundle.getString("ServerStatusForm.autodiagnose.cryptoTestsHeaderPositive"),
                        cryptoPositiveResults, isEveryTestPassedSuccessfully, htmlFormatting, bundle) +
                (htmlFormatting ? "</body></html>" : "");

        return resultsString;
    }

    /**
     * Asks the signature library to detect the document type. Any Throwable, errors included, is
     * logged with the file path and turns into a null result, which callers must handle.
     */
    public static DocumentType getSuggestedVerifyDocType(FileDocument fileDocument) {
        DocumentType docType = null;
        try {
            docType = DSSUtils.getDocumentType(fileDocument);
        } catch (Throwable t1) {
            log.error("Error while detecting document type, file: " + fileDocument.getFilePath(), t1);
        }

        return docType;
    }

    /**
     * Opens an open-file dialog at filePath, adding any extra filters. Returns the chosen file's
     * path, or null when the user cancels or the dialog reports an error.
     */
    public static String existingFileChoose(Component parent, String filePath, FileFilter[] filters) {
        JFileChooser fc = new ExistingFileChooser(filePath);
        if (filters != null) {
            for (FileFilter filter : filters) {
                fc.addChoosableFileFilter(filter);
            }
        }
        int returnVal = fc.showOpenDialog(parent);

        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File file = fc.getSelectedFile();
            return file.getPath();
        }

        return null;
    }

    /**
     * Lets the user pick several files and appends each path not already in the list model, in
     * selection order. It returns the dialog's last directory in canonical form, even after a
     * cancel, and a caller can pass it back as currentDirectoryPath. The result is null only if
     * canonicalizing fails.
     */
    public static String existingMultipleFilesChoose(Component parent, DefaultListModel<String> filelistModel,
                                                     FileFilter[] filters, String currentDirectoryPath) {
        JFileChooser fc = currentDirectoryPath == null ? new ExistingFileChooser() : new ExistingFileChooser(currentDirectoryPath);
        if (filters != null) {
            for (FileFilter filter : filters) {
                fc.addChoosableFileFilter(filter);
            }
        }
        fc.setMultiSelectionEnabled(true);
        ChangeFontUtils.scaleWindowFontsToSpecificSize(fc, true, true);
        int returnVal = fc.showOpenDialog(parent);

        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File[] files = fc.getSelectedFiles();

            Arrays.stream(files).map(f -> f.toString()).forEachOrdered(f -> {
                if (!filelistModel.contains(f)) {
                    filelistModel.addElement(f);
                }
            });
        }

        String filePath = null;
        try {
            filePath = fc.getCurrentDirectory().getCanonicalPath();
        } catch (IOException ioException) {
            logStackTrace(ioException);
        }
        return filePath;
    }

    /**
     * Opens a save dialog in the given JFileChooser selection mode and returns the chosen target's
     * absolute path, or null on cancel. A null start path becomes an empty string before the
     * chooser is built.
     */
    public static String overwriteFileChooser(Component parent, String filePath, Boolean checkExistsFile, int jFileChooserMode) {
        OverwriteFileChooser fc = new OverwriteFileChooser(filePath == null ? "" : filePath);
        fc.setFileSelectionMode(jFileChooserMode);
        fc.setCheckExistsFile(checkExistsFile);

        int state = fc.showSaveDialog(parent);

        if (state == JFileChooser.APPROVE_OPTION) {
            File file = fc.getSelectedFile();
            return file.getAbsolutePath();
        }

        return null;
    }

    /**
     * Derives the decryption output path: a trailing ".enc" is dropped, then ".decrypted" is
     * placed before the remaining extension and the result is made absolute. For example,
     * "doc.pdf.enc" gives "doc.decrypted.pdf" and "notes" gives "notes.decrypted".
     */
    public static String getDecFilePath(String oldPath) {
        String path = oldPath;
        if (path.endsWith(".enc")) {
            path = path.substring(0, path.lastIndexOf('.'));
        }
        String name = path;
        String ext = "";
        // The > 0 test keeps a bare name whose only dot comes first, such as ".bashrc", whole as
        // the name, with no extension.
        if (path.lastIndexOf('.') > 0) {
            name = path.substring(0, path.lastIndexOf('.'));
            ext = '.' + path.substring(path.lastIndexOf('.') + 1, path.length());
        }

        File resFile = new File(name + ".decrypted" + ext);

        return resFile.getAbsolutePath();
    }

    /**
     * Maps a document type to a file extension without the dot. Both ASiC variants share "asic",
     * PAdEs maps to "pdf", and any type not listed gives an empty string.
     */
    public static String getFileExt(DocumentType docType) {
        switch (docType) {
            case XadES:
                return "xades";
            case CAdES:
                return "cades";
            case PAdEs:
                return "pdf";
            case XML_DSig:
                return "xmlDSig";
            case ASiC_XadES:
                return "asic";
            case ASiC_CAdES:
                return "asic";
        }

        return "";
    }

    /**
     * Takes the implementation version from the package's jar manifest. If that is missing, it
     * loads the first META-INF/MANIFEST.MF visible to the object's class loader as a properties
     * file, and falls back to "unknown".
     */
    public static String getVersion(Object obj) {
        String version = obj.getClass().getPackage().getImplementationVersion();
        if (version == null) {
            Properties prop = new Properties();
            try {
                prop.load(obj.getClass().getClassLoader().getResourceAsStream("META-INF/MANIFEST.MF"));

                version = prop.getProperty("Implementation-Version");
            } catch (IOException e) {
                log.error(e.toString());
            }
            if (version == null) {
                version = "unknown";
            }
        }
        return version;
    }

    /**
     * Asks for confirmation only when the file already exists, showing the localized message with
     * %s replaced by the path. Returns false for No or a closed dialog, and true for Yes or when
     * the file does not exist.
     */
    public static Boolean checkOverwriteFile(Component parent, String filePath, ResourceBundle bundle) {
        File file = new File(filePath);
        if (file.exists()) {
            String tmp = bundle.getString("CommonUtils.checkOverwriteFile.message").replace("%s", filePath);
            int option = JOptionPane.showConfirmDialog(parent, tmp,
                    ComponentUtils.wrapTextToMainWindowWidth(bundle.getString("CommonUtils.checkOverwriteFile.title")),
                    JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
            if (option == JOptionPane.NO_OPTION || option == JOptionPane.CLOSED_OPTION) {
                return false;
            }
        }
        return true;
    }

    /**
     * Combines two flag sets bit by bit; 4 and 1 give 5.
     */
    public static int bitwiseOr(int a, int b) {
        return a | b;
    }

    /**
     * Checks a file chosen for verification. Over 10,000,000 bytes, it shows a Yes/No warning and
     * returns whether Yes was chosen. A missing file shows an error and returns false. Otherwise
     * it returns true.
     */
    public static Boolean checkFileToVerifySize(Component parent, String filePath, ResourceBundle bundle) {
        File file = new File(filePath);
        if (file.exists()) {

            if (FileUtils.sizeOf(file) > 10_000_000) {
                return JOptionPane.showConfirmDialog(parent,
                        ComponentUtils.wrapTextToMainWindowWidth(bundle.getString("VerifyForm.fileSize.tooBig")),
                        "", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION;
            }
            return true;
        }
        // With DEFAULT_OPTION the confirm dialog acts as a plain one-button error message, and its
        // answer is ignored.
        JOptionPane.showConfirmDialog(parent,
                ComponentUtils.wrapTextToMainWindowWidth(bundle.getString("VerifyForm.fileSize.nonexistent")),
                "", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
        return false;
    }
}
