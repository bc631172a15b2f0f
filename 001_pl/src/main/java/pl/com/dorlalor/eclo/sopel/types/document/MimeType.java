package pl.com.dorlalor.eclo.sopel.types.document;

/**
 * Generic MIME types used in SOPEL.
 *
 */
public enum MimeType {
	/**
	 * Coarse categories only; no MIME type strings are attached.
	 */
	BINARY,
	XML,
	PDF
}
