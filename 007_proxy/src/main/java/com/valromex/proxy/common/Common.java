/*
 * Shared helpers: writing a signed UDF archive and reading a whole text resource from a URL.
 */
package com.valromex.proxy.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Common {

    /**
     * Packs a signed UDF: the signed content as content.xml and its detached signature as sign.sgn.
     */
    public static void zipUDF(File signature, File content, String udfPath) throws IOException {
        // Creates or overwrites the file at udfPath. Each putNextEntry closes the entry before it,
        // and closing the stream finishes the archive.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(udfPath))) {
            zip.putNextEntry(new ZipEntry("content.xml"));
            zip.write(Files.readAllBytes(content.toPath()));
            zip.putNextEntry(new ZipEntry("sign.sgn"));
            zip.write(Files.readAllBytes(signature.toPath()));
            zip.closeEntry();
        }
    }

    /**
     * Reads the text (UTF-8) at the URL: the desktop configuration or a security token.
     */
    public static String readConfiguration(String url) throws IOException {
        // Any scheme that URL can open works, and the whole resource is read into memory.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
