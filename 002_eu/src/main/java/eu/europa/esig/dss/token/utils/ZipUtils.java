/*
 * Extracts a zip archive into a folder it first wipes and recreates, and returns that folder's
 * path, so repeated calls never mix old and new files.
 */
package eu.europa.esig.dss.token.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    /**
     * Unzips the file into the folder dirName beside it, or at dirName when that is absolute
     * (replacing what was there), and returns that folder's path. Entries that would land outside
     * the folder are refused.
     */
    public static String unzipFileIntoDirectory(String zipFilePath, String dirName) throws IOException {
        // resolveSibling puts a relative dirName next to the zip file: a.zip under /tmp with
        // dirName out gives /tmp/out. An absolute dirName is used unchanged.
        Path dir = new File(zipFilePath).getAbsoluteFile().toPath().resolveSibling(dirName);
        if (Files.exists(dir)) {
            try (var walk = Files.walk(dir)) {
                // Reverse order deletes files before the folders that hold them, since a folder
                // must be empty to be deleted.
                walk.sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
        Files.createDirectories(dir);
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipFilePath))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                // An entry named ../x resolves outside dir, fails startsWith and stops the
                // extraction with an IOException; entries already written stay on disk.
                Path target = dir.resolve(entry.getName()).normalize();
                if (!target.startsWith(dir)) {
                    throw new IOException("Bad zip entry: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    Files.createDirectories(target);
                } else {
                    Files.createDirectories(target.getParent());
                    // Copies only the current entry, because a ZipInputStream reads to the end of
                    // that entry; an existing file is overwritten.
                    Files.copy(zip, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        return dir.toString();
    }
}
