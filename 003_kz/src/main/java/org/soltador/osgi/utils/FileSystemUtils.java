/*
 * Provides file and URL I/O helpers, formats certificate subject fields, and prepares a downloaded
 * document for signing. prepareFileForSign downloads the document, optionally sending a session
 * cookie, and logs its SHA-1 hash and size. It then checks the first line. A file that already
 * starts with a UTF-8 XML declaration is returned as it is. Any other file is Base64-encoded and
 * placed into a downloaded XML template, which is written to a new temp file. The logger is a
 * static field set by the constructor and shared by every instance. getSubjectDN builds a
 * pipe-separated record by calling getProperty once per subject attribute.
 */
package org.soltador.osgi.utils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.IOUtils;
import org.apache.xml.security.utils.Base64;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.Version;
import org.osgi.service.log.LogService;

public class FileSystemUtils {

	/**
	 * Each constructor call replaces this field, so all instances log through the most recently
	 * supplied service.
	 */
	private static LogService LOGGER;

	public FileSystemUtils(LogService logService) {
		LOGGER = logService;
	}

	public static byte[] readFileToByteArray(File srcFile) throws IOException {
		// The whole file is buffered in memory, and both streams are closed even if the copy
		// throws.
		try (FileInputStream fis = new FileInputStream(srcFile); ByteArrayOutputStream bos = new ByteArrayOutputStream();) {
			IOUtils.copy(fis, bos);
			return bos.toByteArray();
		}
	}

	public static String readFileToString(File srcFile, String encoding) throws IOException {
		// An unknown charset name raises UnsupportedEncodingException, which is an IOException.
		return new String(readFileToByteArray(srcFile), encoding);
	}

	public static void write(File dstFile, String srcStr, String encoding) throws IOException {
		// Opening the stream truncates any existing file before the new bytes are written.
		try (FileOutputStream fos = new FileOutputStream(dstFile)) {
			fos.write(srcStr.getBytes(encoding));
		}
	}

	public static String copyURLToFile(URL url, String sessionId, File toSave) throws Exception {
		URLConnection request = url.openConnection();
		// A null session id sends the request without a cookie.
		if (sessionId != null)
			request.setRequestProperty("Cookie", "JSESSIONID=" + sessionId);

		// The output file is created before the response is requested, so a failed request leaves
		// an empty or partial file at toSave.
		try (FileOutputStream out = new FileOutputStream(toSave); InputStream in = request.getInputStream()) {
			IOUtils.copy(in, out);
		}

		return toSave.getAbsolutePath();
	}

	public static String copyURLToFile(URL url, File toSave) throws Exception {
		return copyURLToFile(url, null, toSave);
	}

	public String getSubjectDN(SkfKeyStoreSignToken keyStoreToken, String signRights) throws Exception {
		X509Certificate x509cert = keyStoreToken.getCertificate();

		Date fromDate = x509cert.getNotBefore();
		Date toDate = x509cert.getNotAfter();
		String alias = keyStoreToken.getAlias();

		// The record has fourteen fields in this order: signature algorithm, full name, serial
		// number in hex (255 becomes "ff"), alias, IIN, email, sign rights, validity start and end
		// as dd.MM.yyyy, BIN, organization, region, location and country. A missing attribute
		// leaves an empty field between its pipes.
		String subjectDn = x509cert.getSigAlgName() + "|" + getProperty(x509cert, SubjectProperties.FIO) + "|" + x509cert.getSerialNumber().toString(16) + "|" + alias + "|"
				+ getProperty(x509cert, SubjectProperties.IIN) + "|" + getProperty(x509cert, SubjectProperties.EMAIL) + "|" + signRights + "|"
				+ new SimpleDateFormat("dd.MM.yyyy").format(fromDate) + "|" + new SimpleDateFormat("dd.MM.yyyy").format(toDate) + "|" + getProperty(x509cert, SubjectProperties.BIN)
				+ "|" + getProperty(x509cert, SubjectProperties.ORGANIZATION) + "|" + getProperty(x509cert, SubjectProperties.REGION) + "|"
				+ getProperty(x509cert, SubjectProperties.LOCATION) + "|" + getProperty(x509cert, SubjectProperties.COUNTRY);

		return subjectDn;
	}

	public String getProperty(X509Certificate certificate, SubjectProperties properties) throws InvalidNameException {

		// The DN string is parsed as an LDAP name, and a DN that cannot be parsed throws
		// InvalidNameException.
		String dn = certificate.getSubjectDN().getName();
		LdapName ldapDN = new LdapName(dn);

		for (Rdn rdn : ldapDN.getRdns()) {
			if (rdn != null && rdn.getType() != null && rdn.getValue() != null) {
				// FIO matches the first usable RDN whatever its type, because its value is built
				// from two other lookups rather than read from one attribute.
				if (rdn.getType().equals(properties.getName()) || properties.equals(SubjectProperties.FIO)) {
					switch (properties) {
					case BIN:
						// Every occurrence of the "BIN" marker is removed, so "BIN123" becomes
						// "123"; the IIN case works the same way.
						return ((String) rdn.getValue()).replace("BIN", "");
					case IIN:
						return ((String) rdn.getValue()).replace("IIN", "");
					case FIO:
						// full name is built from the surname/name and given name attributes
						String flName = getProperty(certificate, SubjectProperties.FNAME_LNAME);
						String givenName = getProperty(certificate, SubjectProperties.GIVENNAME);
						return flName + (givenName != null ? " " + givenName : "");
					default:
						return (String) rdn.getValue();
					}
				}
			}
		}
		// When no attribute qualifies, the result is an empty string, never null.
		return "";
	}
	
	public File prepareFileForSign(String docNumber, String mimeType, String urlForDownload, String sessionID) throws Exception {
		// The document number becomes the temp file prefix, and createTempFile rejects prefixes
		// shorter than three characters with IllegalArgumentException.
		File tmpFile = File.createTempFile(docNumber, ".pdf");
		File tmpTemplateFile = File.createTempFile("template", ".xml");
		File tmpUnSignedFile = File.createTempFile("unsigned", ".xml");
		try {
			copyURLToFile(new URL(urlForDownload), sessionID, tmpFile);
			
			try (FileInputStream hashIn = new FileInputStream(tmpFile)) {
				LOGGER.log(LogService.LOG_INFO, "Hash: " + DigestUtils.sha1Hex(hashIn));
			}
			LOGGER.log(LogService.LOG_INFO, "Checking is signed///; FileSize: " + tmpFile.length());
			
			// Only the first line is read, using the platform default charset; an empty file
			// yields null here.
			String strTmpFileContent = getFirstLine(tmpFile);
			
			LOGGER.log(LogService.LOG_INFO, strTmpFileContent);
			
			// A first line that holds the UTF-8 XML declaration marks the file as already wrapped;
			// anything else, such as a file starting with "%PDF", is wrapped below.
			boolean alreadySigned = strTmpFileContent.contains("<?xml version=\"1.0\" encoding=\"UTF-8\"");
			if (alreadySigned) {
				LOGGER.log(LogService.LOG_INFO, "Already signed");
				// Reusing the downloaded file here also makes the finally block keep it instead of
				// deleting it.
				tmpUnSignedFile = tmpFile;
			} else {
				LOGGER.log(LogService.LOG_INFO, "not signed yet");
				String base64String = Base64.encode(readFileToByteArray(tmpFile));
				copyURLToFile(new URL("https://portal.example/pub/template.xml"), tmpTemplateFile);
		
				String templateString = readFileToString(tmpTemplateFile, "UTF-8");
				// FrameworkUtil.getBundle returns null when the class was not loaded by an OSGi
				// bundle, so this step needs an OSGi runtime.
				org.osgi.framework.Version version = FrameworkUtil.getBundle(this.getClass()).getVersion();
				LOGGER.log(LogService.LOG_INFO, "Bundle version: " + version);
				// Each replace swaps every literal occurrence of its placeholder, applied in the
				// order shown.
				templateString = templateString.replace("[BUNDLE_VERSION]", version.toString()).replace("[DOC_NUMBER]", docNumber).replace("[BASE64_CONTENT]", base64String).replace("[MIMETYPE]", mimeType);
				write(tmpUnSignedFile, templateString, "UTF-8");
			}
		} finally {
			// keep the downloaded file when it is the one being returned
			if (tmpUnSignedFile != tmpFile)
				tmpFile.delete();
			// The template is only needed while building the output, so it is deleted on success
			// and on failure.
			tmpTemplateFile.delete();
		}
		// The returned file is left on disk for the caller.
		return tmpUnSignedFile;
	}
	
	 private String getFirstLine(File file) throws IOException {
		 try (BufferedReader br = new BufferedReader(new FileReader(file))) {
			 // Returns the line without its terminator, or null when the file is empty.
			 return br.readLine();
		 } 
	 }
}
