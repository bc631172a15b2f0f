/*
 * Abstract base for documents that carry naming data. Each subclass picks a constructor that sets
 * the path, the type, both or neither, and the remaining parts are filled through the setters.
 */
package pl.com.dorlalor.eclo.sopel.types.document;

import java.io.File;

/**
 * A document with a path (or file name), the file name the signature refers to, a display name and a
 * coarse type.
 */
public abstract class NamedDocument implements Document {

	/**
	 * Protected, so subclasses can set the path directly. Doing so does not update fileName.
	 */
	protected String filePath;
	private String fileName;
	private String name;
	private MimeType mimeType;

	protected NamedDocument() {
	}

	/** The path's last part becomes the file name. */
	protected NamedDocument(String filePath) {
		this.filePath = filePath;
		// For "/tmp/a/report.xml" the file name becomes "report.xml". A null path leaves both
		// fields null.
		this.fileName = filePath == null ? null : new File(filePath).getName();
	}

	protected NamedDocument(MimeType mimeType) {
		this.mimeType = mimeType;
	}

	protected NamedDocument(String filePath, MimeType mimeType) {
		// Chains to the path constructor so the file name is derived in the same way before the
		// type is set.
		this(filePath);
		this.mimeType = mimeType;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public MimeType getMimeType() {
		return mimeType;
	}

	public void setMimeType(MimeType mimeType) {
		this.mimeType = mimeType;
	}
}
