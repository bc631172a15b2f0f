/*
 * Writes a signer's certificate from an invoice into a folder, for the invoice viewer to open.
 */
package com.jalrolix.einvoice.verify;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

/**
 * Files for the invoice viewer.
 */
public class SearchInvoiceService {

    /**
     * Writes an invoice signer's certificate (Base64 DER, as in the invoice's X509Certificate) into the
     * folder as seller.cer or buyer.cer and returns the file's path.
     */
    public String createSecurityCertificateFile(String x509Certificate, String directory, boolean isSeller) throws Exception {
        File file = new File(directory, isSeller ? "seller.cer" : "buyer.cer");
        // The MIME decoder accepts line breaks inside the Base64. An existing seller.cer or
        // buyer.cer in the folder is overwritten.
        Files.write(file.toPath(), Base64.getMimeDecoder().decode(x509Certificate));
        return file.getAbsolutePath();
    }
}
