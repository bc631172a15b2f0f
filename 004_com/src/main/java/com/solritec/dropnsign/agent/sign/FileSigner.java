/*
 * Holds the file to sign and the signer's validated certificate for concrete signers such as the
 * PAdES one. Static helpers write bytes, or a DSS document's stream, to a temporary file that is
 * marked for deletion when the JVM exits.
 */
package com.solritec.dropnsign.agent.sign;

import eu.europa.esig.dss.DSSDocument;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStoreException;

import org.apache.commons.io.IOUtils;

public abstract class FileSigner {

    protected File file;
    protected ValidatedCertificate validatedCertificate;

    public FileSigner(File file, ValidatedCertificate validatedCertificate) {
        this.file = file;
        this.validatedCertificate = validatedCertificate;
    }

    public abstract DSSDocument sign() throws IOException, KeyStoreException;

    public static File createTempFile(byte[] bytes) throws IOException {
        File file = File.createTempFile("dropnsign_", ".tmp");
        file.deleteOnExit();
        try (OutputStream os = new FileOutputStream(file)) {
            IOUtils.write(bytes, os);
        }
        return file;
    }

    /**
     * Unlike the other overloads, this writes to the caller's exact name in the system temp
     * directory, so an existing file of that name is overwritten and two calls with the same name
     * share one file.
     */
    public static File createTempFile(String fileName, byte[] bytes) throws IOException {
        File tempDirectory = new File(System.getProperty("java.io.tmpdir"));
        File file = new File(tempDirectory, fileName);
        file.deleteOnExit();
        try (OutputStream os = new FileOutputStream(file)) {
            IOUtils.write(bytes, os);
        }
        return file;
    }

    public static File createTempFile(DSSDocument document) throws IOException {
        File file = File.createTempFile("dropnsign_", ".tmp");
        file.deleteOnExit();
        // Try-with-resources closes both streams even if the copy fails part way.
        try (InputStream is = document.openStream(); OutputStream os = new FileOutputStream(file)) {
            IOUtils.copy(is, os);
        }
        return file;
    }
}
