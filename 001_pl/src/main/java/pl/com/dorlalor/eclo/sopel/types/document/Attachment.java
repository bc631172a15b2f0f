/*
 * Immutable pair of a name and byte content. The array is stored and returned as given, without
 * copying, so every holder shares the same bytes.
 */
package pl.com.dorlalor.eclo.sopel.types.document;

/**
 * A file attached to a document: its name and content.
 */
public class Attachment {

	private final String name;
	private final byte[] content;

	public Attachment(String name, byte[] content) {
		this.name = name;
		this.content = content;
	}

	public String getName() {
		return name;
	}

	public byte[] getContent() {
		return content;
	}
}
