package pl.com.dorlalor.eclo.sopel.types.document;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.com.dorlalor.eclo.sopel.utils.XmlUtils;

/**
 * Document kept in file.
 *
 */
public class FileDocument extends NamedDocument {
	private static final Logger log = LoggerFactory.getLogger(FileDocument.class);
	
	/**
	 * Bytes to skip in stream; constant across opened streams.
	 */
	private int bytesToSkip = 0;
	
	public FileDocument(String filePath) {
		super(filePath);
	}

	public FileDocument(String filePath, MimeType mimeType) {
		super(filePath, mimeType);
	}

	@Override
	public InputStream openStream() throws IOException {
		// Each call opens a fresh file stream and skips the offset found by ltrimWhitespaceAndBOM.
		InputStream is = new FileInputStream(filePath);
		if (bytesToSkip>0)
			is.skip(bytesToSkip);
		return is;
	}

	
	@Override
	public void ltrimWhitespaceAndBOM() {
		// Only counts leading bytes to skip later; the file itself is never modified.
		int whitespaces=0; // whitespaces, including BOM
		int bomIndex=0;
		try (InputStream is = new FileInputStream(filePath)) {
			while (is.available()>0) {
				int c=is.read();
				if (Character.isWhitespace(c)) {
					whitespaces++;
				} else if (whitespaces==0 && bomIndex<XmlUtils.UTF8_BOM_PREAMBLE.length && 
						c==XmlUtils.UTF8_BOM_PREAMBLE[bomIndex]) {
					// BOM preamble is recognized only before any whitespace
					bomIndex++;
				} else {
					break;
				}
			}
			if (bomIndex>0) {
				if (bomIndex==XmlUtils.UTF8_BOM_PREAMBLE.length) {
					// add BOM length to whitespaces length if whole BOM found
					whitespaces+=bomIndex;
				} else {
					// A partial BOM match keeps the previous skip count, so nothing is trimmed.
					return;  // bytes scanning reached not a BOM
				}
			}
			
			// The count covers the whole BOM plus any whitespace read after it.
			if (whitespaces>0)
				bytesToSkip=whitespaces;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
}
