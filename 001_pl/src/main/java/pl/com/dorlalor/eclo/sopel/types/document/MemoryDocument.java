/*
 * Holds a document as a byte array and gives a fresh stream over it on each openStream call. The
 * constructors keep the caller's array itself, and getBytes returns that same array. Trimming
 * swaps in a shorter copy, so later streams and getBytes see the trimmed bytes.
 */
package pl.com.dorlalor.eclo.sopel.types.document;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Arrays;

import pl.com.dorlalor.eclo.sopel.utils.SCollectionUtils;
import pl.com.dorlalor.eclo.sopel.utils.XmlUtils;

/**
 * In-memory document.
 *
 */
public class MemoryDocument extends NamedDocument {
	private byte[] bytes;
	
	public MemoryDocument(byte[] documentBytes) {
		bytes = documentBytes;
	}

	public MemoryDocument(byte[] documentBytes, MimeType mimeType) {
		super(mimeType);
		bytes = documentBytes;
	}

	public MemoryDocument(byte[] documentBytes, String fileName, MimeType mimeType) {
		super(fileName, mimeType);
		bytes = documentBytes;
	}
	
	public byte[] getBytes()
	{
		return bytes;
	}
	
	@Override
	public InputStream openStream() {
		return new ByteArrayInputStream(bytes);
	}
	
	/**
	 * Removes any whitespaces and BOM characters preceding the first structural element (eg. XML tag), if any.
	 */
	@Override
	public void ltrimWhitespaceAndBOM() {
		int startIndex=0;
		int whitespaces=0; // whitespaces, including BOM
		// A BOM counts only at the very start; it is skipped and added to the bytes to drop.
		if (SCollectionUtils.isPrefixOf(XmlUtils.UTF8_BOM_PREAMBLE, bytes)) {
			startIndex=XmlUtils.UTF8_BOM_PREAMBLE.length;
			whitespaces=startIndex;
		}
		for (int i=startIndex; i<bytes.length; i++) {
			// Example: bytes space, newline, '<' give 2, and the copy starts at '<'.
			if (Character.isWhitespace(bytes[i])) {
				whitespaces++;
			} else {
				break;
			}
		}
		if (whitespaces>0) {
			bytes = Arrays.copyOfRange(bytes, whitespaces, bytes.length);
		}
	}
}
