/*
 * Collects application log messages in one process-wide instance. Each message is forwarded to
 * SLF4J and also appended, with a timestamp, to an in-memory buffer that is never cleared.
 * Timestamps use a fixed zone, so each buffered line reads "dd-MM-yyyy HH:mm:ss LEVEL: message".
 * The buffer can be read back with getLogs or written to a file under Documents/Farmanova in the
 * user's home, whose path comes from getLogFilePath.
 */
package com.rendatix.farmanova.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Logs {

    private static final Logger logger = LoggerFactory.getLogger(Logs.class);
    /**
     * Grows with every logged line for the life of the process; getLogs and saveLogsToFile read it
     * whole.
     */
    private final StringBuilder logStorage;
    private static Logs instance;
    private static final ZoneId TIMEZONE = ZoneId.of("America/Costa_Rica");
    private static final DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss");
    /**
     * Off by default; while false, the debug methods neither forward nor buffer anything. Because
     * it is a field of the singleton, one setDebug call affects every caller.
     */
    private boolean DEBUG = false;

    private Logs() {
        logStorage = new StringBuilder();
    }

    public static synchronized Logs getInstance() {
        if (instance == null) {
            instance = new Logs();
        }
        return instance;
    }

    public void setDebug(boolean debug) {
        this.DEBUG = debug;
    }

    private String getCurrentTime() {
        return ZonedDateTime.now(TIMEZONE).format(formatter);
    }

    public void info(String message) {
        logger.info(message);
        String logMessage = getCurrentTime() + " INFO: " + message;
        logStorage.append(logMessage).append("\n");
    }

    /**
     * Buffered with a DEBUG tag but forwarded to SLF4J at info level.
     */
    public void debug(String message) {
        if (DEBUG) {
            logger.info(message);
            String logMessage = getCurrentTime() + " DEBUG: " + message;
            logStorage.append(logMessage).append("\n");
        }
    }

    public void debug(String message, Throwable t) {
        if (DEBUG) {
            logger.info(message, t);
            String logMessage = getCurrentTime() + " DEBUG: " + message;
            logStorage.append(logMessage).append("\n");
        }
    }

    public void warning(String message) {
        logger.warn(message);
        String logMessage = getCurrentTime() + " WARNING: " + message;
        logStorage.append(logMessage).append("\n");
    }

    public void warning(String message, Throwable t) {
        logger.warn(message, t);
        String logMessage = getCurrentTime() + " WARNING: " + message;
        logStorage.append(logMessage).append("\n");
    }

    public void severe(String message) {
        logger.error(message);
        String logMessage = getCurrentTime() + " SEVERE: " + message;
        logStorage.append(logMessage).append("\n");
    }

    public void severe(String message, Throwable t) {
        logger.error(message, t);
        String logMessage = getCurrentTime() + " SEVERE: " + message;
        logStorage.append(logMessage).append("\n");
    }

    /**
     * Uses the throwable's message as the text; if it has none, string concatenation buffers the
     * word null.
     */
    public void severe(Throwable t) {
        logger.error(t.getMessage(), t);
        String logMessage = getCurrentTime() + " SEVERE: " + t.getMessage();
        logStorage.append(logMessage).append("\n");
    }

    public String getLogs() {
        return logStorage.toString();
    }

    /**
     * Two-digit day, month, hour, minute and second plus a four-digit year, so two saves within
     * the same second get the same name.
     */
    public String makeFilename(){
        String timestamp = ZonedDateTime.now(TIMEZONE).format(
                DateTimeFormatter.ofPattern("ddMMyyyy_HHmmss")
        );

        return "logs_" + timestamp + ".txt";
    }

    public Path getLogFilePath() throws IOException {
        var fileName = makeFilename();
        String userHome = System.getProperty("user.home");
        Path documentsDir = Paths.get(userHome, "Documents", "Farmanova");
        // Does nothing when the folder already exists; a failure is buffered and rethrown, so the
        // caller gets no path.
        try {
            Files.createDirectories(documentsDir);
        } catch (IOException e) {
            severe("Error al crear el directorio Farmanova en Documents", e);
            throw e;
        }
        return documentsDir.resolve(fileName);
    }

    public void saveLogsToFile(Path path) {
        try {
            // The buffer is read when the thread runs, not when this method is called. The
            // confirmation line is buffered after the write, so it never appears in the file it
            // refers to. The method returns before the file is written.
            Thread task = new Thread(() -> {
                File fileToSave = path.toFile();

                String logs = getLogs();

                try (FileWriter fileWriter = new FileWriter(fileToSave)) {
                    fileWriter.write(logs);
                    info("Logs guardados en la ubicación: " + fileToSave.getAbsolutePath());
                } catch (IOException e) {
                    severe("Error al guardar los logs...", e);
                }
            });
            task.start();
        } catch (Exception e) {
            severe("Error al guardar los logs en un archivo...", e);
        }
    }

}
