/*
 * Pairs in-memory document bytes and a MIME type with a list of attachments. The list is stored
 * and returned as the same reference, so changes made by callers show here.
 */
package pl.com.dorlalor.eclo.sopel.types.document;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * In-memory document with attached files.
 *
 */
public class MemoryDocumentWithAttachments extends MemoryDocument {
	private static final Logger log = LoggerFactory.getLogger(MemoryDocumentWithAttachments.class);
	
	private List<Attachment> attachments;
	
	public MemoryDocumentWithAttachments(byte[] data, MimeType mimeType, List<Attachment> attachments) {
		super(data, mimeType);
		this.attachments=attachments;
	}

	public List<Attachment> getAttachments() {
		return attachments;
	}
}
