/*
 * Two overloads take a verification result, a report id, a signature file, an optional message
 * file, an output stream and a locale. The string overload packs the names and contents into
 * SopelFile objects and hands them to the SopelFile overload.
 */
package pl.com.dorlalor.secapp.reports;

import com.talronor.security.eclo.ws.wersigncrypt.ws.EnhancedVerificationResult;
import com.talronor.security.eclo.ws.wersigncrypt.ws.SopelFile;

import java.io.IOException;
import java.io.OutputStream;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Locale;

import org.apache.xml.security.exceptions.Base64DecodingException;

public class ReportsFactory {

    public static void genReportDataToHtml(EnhancedVerificationResult rsp, String reportId,  SopelFile sig, SopelFile msgFile, OutputStream os, Locale locale) throws Base64DecodingException, CertificateException, NoSuchAlgorithmException, IOException{
    }

    public static void genReportDataToHtml(EnhancedVerificationResult rsp, String reportId,
                                           String sigFileName, String sigFileBytes, String msgFileName, String msgFileBytes,
                                           OutputStream os, Locale locale) throws Base64DecodingException, CertificateException, NoSuchAlgorithmException, IOException{
        SopelFile msgFile = null;
        SopelFile sigFile = new SopelFile();
        sigFile.setName(sigFileName);
        sigFile.setContent(sigFileBytes);
        // The message file is optional: when its content is null, no object is built and null is
        // passed on, so msgFileName is ignored; the signature file is always built, even from null
        // values.
        if (msgFileBytes != null) {
            msgFile = new SopelFile();
            msgFile.setName(msgFileName);
            msgFile.setContent(msgFileBytes);
        }
        genReportDataToHtml(rsp, reportId, sigFile, msgFile, os, locale);
    }


}
