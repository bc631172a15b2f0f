/*
 * Signs an uploaded file with XAdES and streams the result back. Unlike the CAdES and PAdES
 * servlets, it first writes the uploaded bytes to a temporary file built from the name field,
 * because FileSignerXades is given a File rather than a byte array.
 */
package com.solritec.dropnsign.agent.server;

import com.solritec.dropnsign.agent.io.MultipartRequest;
import com.solritec.dropnsign.agent.manager.DropNSignManager;
import com.solritec.dropnsign.agent.sign.FileSigner;
import com.solritec.dropnsign.agent.sign.FileSignerXades;
import com.solritec.dropnsign.agent.sign.ValidatedCertificate;

import eu.europa.esig.dss.DSSDocument;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.io.IOUtils;

public class ServletIsolatedSignXades extends ServletGeneric {

	@Override
	protected void doProcess(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		try{
			MultipartRequest multipartRequest = new MultipartRequest(request);
			FileItem fileItem = multipartRequest.getFileItem("file");
			String idCertificate = multipartRequest.getParameter("idCertificate");
			// The multipart fields file, idCertificate and name are all read before the
			// certificate is resolved.
			String name = multipartRequest.getParameter("name");
			// Signature
			ValidatedCertificate validatedCertificate = DropNSignManager.getManager().getValidatedCertificate(idCertificate);
			// FileSigner.createTempFile receives the name and the uploaded bytes, and the file it
			// returns is what FileSignerXades signs.
			File fileToSign = FileSigner.createTempFile(name, fileItem.get());
			DSSDocument signedDocument = new FileSignerXades(fileToSign, validatedCertificate).sign();
			
			// The content type follows the signed document's MIME type and is set before any bytes
			// are copied.
			response.setContentType(signedDocument.getMimeType().getMimeTypeString());
			try(InputStream is = signedDocument.openStream()){
				try(OutputStream out = response.getOutputStream()){
					IOUtils.copy(is, out);
		}
			}			
		}
		catch(Exception e){
			// Any failure in reading the fields, creating the file, signing or streaming is logged
			// and rethrown as ServletException.
			DropNSignManager.getDSLogger().error(e.getMessage(), e);
			throw new ServletException(e);
		}

	}

}
