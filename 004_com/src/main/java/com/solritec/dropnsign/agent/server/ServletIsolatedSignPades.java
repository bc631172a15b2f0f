/*
 * Signs an uploaded PDF with PAdES at a position chosen by the caller and streams the signed
 * document back. The multipart fields file, signaturePosition and idCertificate supply the bytes,
 * a JSON description of where the visible signature goes, and the certificate id that
 * DropNSignManager resolves.
 */
package com.solritec.dropnsign.agent.server;

import com.solritec.dropnsign.agent.io.MultipartRequest;
import com.solritec.dropnsign.agent.manager.DropNSignManager;
import com.solritec.dropnsign.agent.sign.FileSignerPades;
import com.solritec.dropnsign.agent.sign.SignaturePosition;
import com.solritec.dropnsign.agent.sign.ValidatedCertificate;

import eu.europa.esig.dss.DSSDocument;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

public class ServletIsolatedSignPades extends ServletGeneric {

	@Override
	protected void doProcess(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		try{
			MultipartRequest multipartRequest = new MultipartRequest(request);
			FileItem fileItem = multipartRequest.getFileItem("file");
			// signaturePosition arrives as a JSON string; if it is not valid JSON, parsing throws
			// and the catch below turns it into a ServletException before any signing starts.
			SignaturePosition signaturePosition = new SignaturePosition(new JSONObject(multipartRequest.getParameter("signaturePosition")));
			String idCertificate = multipartRequest.getParameter("idCertificate");
			ValidatedCertificate validatedCertificate = DropNSignManager.getManager().getValidatedCertificate(idCertificate);
			//Sign
			DSSDocument signedDocument = new FileSignerPades(fileItem.get(), validatedCertificate, signaturePosition).sign();

			// The MIME type comes from the signed document and is set before copying begins.
			response.setContentType(signedDocument.getMimeType().getMimeTypeString());
				try(InputStream is = signedDocument.openStream()){
					// Try-with-resources closes the response stream and then the document stream
					// once the copy ends or fails.
					try(OutputStream out = response.getOutputStream()){
						IOUtils.copy(is, out);
		}
			}			
		}
		catch(Exception e){
			// Unlike the CAdES servlet, this one only logs failures, without printing them, before
			// wrapping them.
			DropNSignManager.getDSLogger().error(e.getMessage(), e);
			throw new ServletException(e);
		}

	}

}
