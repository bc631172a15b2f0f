package pl.com.dorlalor.eclo.sopel.types.document;

import java.io.IOException;
import java.io.InputStream;

/**
 * This interface abstracts various document types. It should be able to open input stream.
 *
 */
public interface Document {
    /**
     * Opens a document stream. Modifying input stream has no effect on underlying source. 
     */
    public InputStream openStream() throws IOException;
    /**
     * Removes any whitespaces and BOM characters preceding the first structural element (eg. XML tag), if any.
     */
    public void ltrimWhitespaceAndBOM();
}
