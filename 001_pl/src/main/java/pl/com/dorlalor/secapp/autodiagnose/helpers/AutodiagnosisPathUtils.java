/*
 * Finds the folder that holds the AutodiagnosticFiles directory, starting from where the code that
 * loaded CryptoTests lives. The files and Results paths are built from that folder once, when the
 * class loads, and every later use reads those constants. preparePathToTests checks the Results
 * directory and returns its canonical path. It returns an empty string when the directory is
 * missing or is not a directory, so callers fall back to the original files' directory.
 */
package pl.com.dorlalor.secapp.autodiagnose.helpers;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.com.dorlalor.secapp.autodiagnose.CryptoTests;

public class AutodiagnosisPathUtils {

    private static final Logger log = LoggerFactory.getLogger(AutodiagnosisPathUtils.class);

    /**
     * Computed once at class initialization; if neither search level matches, this becomes
     * ./AutodiagnosticFiles relative to the working directory.
     */
    public static final String filesDirectoryPath = getInstallDirectoryPath() + "/AutodiagnosticFiles";
    public static final String resultsDirectoryPath = filesDirectoryPath + "/Results";

    public static String concatWithDir(String fileName) {
        return filesDirectoryPath + "/" + fileName;
    }

    public static String getInstallDirectoryPath() {
        try {
            // Path of the jar or classes directory that contains CryptoTests; its parent is the
            // first directory checked.
            File file = new File(CryptoTests.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath());
            File dir = new File(file.getParent());
            // Search at most 2 directory levels up for the install directory
            for(int i = 0; i < 2; ++i) {
                File next;
                log.debug("Checking path: " + dir.getPath());
                // Matches only when exactly one immediate subdirectory is named
                // AutodiagnosticFiles. For example, with code at /opt/app/lib/app.jar,
                // /opt/app/lib is checked first, then /opt/app, and a third level is never tried.
                // If listFiles returns null, requireNonNull throws NullPointerException, which the
                // catch below does not handle.
                if((next = Arrays.stream(Objects.requireNonNull(new File(dir.getPath()).listFiles(File::isDirectory)))
                        .filter(f -> f.getName().equals("AutodiagnosticFiles"))
                        .count() == 1 ? dir : null) != null) {
                    log.debug("Installation directory path has been found: " + next.getPath());
                    return next.getPath();
                }
                else {
                    dir = new File(dir.getParent());
                }
            }
            // Falls back to the working directory when neither level holds the folder.
            return ".";
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return ".";
        }
    }

    public static String preparePathToTests() throws AutodiagnosisException {

        // Only logs; the checks below still run and alone decide the returned path.
        if(!new File(resultsDirectoryPath).canWrite()) {
            log.error("You cannot write to directory: " + resultsDirectoryPath);
        }

        File dir = new File(resultsDirectoryPath);
        // Stays empty unless the directory exists and is a directory, and the empty value is the
        // signal to save beside the original files.
        String saveDirectory = "";

        //If we cannot access Result directory the files will be saved in directory of the original files
        if(!dir.exists()) {
            log.error(dir.getPath() + " does not exist. Signed files are going to be saved in original files' directory.");
        }
        else if(!dir.isDirectory()) {
            log.error(dir.getPath() + " does not point to the Result directory. Signed files are going to be saved in original files' directory.");
        }
        else {
            try {
                saveDirectory = dir.getCanonicalPath();
            } catch (IOException ioException) {
                throw new AutodiagnosisException("Error while getting canonical path", ioException);
            }
        }

        return saveDirectory;
    }
}
