/*
 * Wraps an in-memory document's bytes, name and MIME type together with a list of attachments,
 * which callers can read back alongside the document.
 */
package pl.com.dorlalor.pki.dss.document;

import eu.europa.esig.dss.model.InMemoryDocument;
import eu.europa.esig.dss.model.MimeType;

import java.util.List;

import pl.com.dorlalor.eclo.sopel.types.document.Attachment;

/**
 * Extends InMemoryDocument with attachments 
 *
 */
public class DSSMemoryDocumentWithAttachments extends InMemoryDocument {
	private List<Attachment> attachments;

	public DSSMemoryDocumentWithAttachments(byte[] bytes, String name, MimeType mimeType, 
			List<Attachment> attachments) {
		super(bytes, name, mimeType);
		// Stores the list reference as passed, so a null list stays null for callers.
		this.attachments = attachments;
	}
	
	public List<Attachment> getAttachments() {
		return attachments;
	}	
	
}
