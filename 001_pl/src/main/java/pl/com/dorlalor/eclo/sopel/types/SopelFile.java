/*
 * Holds a file name and its bytes. An instance can be built empty, from a disk file, from Base64
 * text or from raw bytes. Content is always stored as bytes and converted to or from Base64 only
 * in the accessors.
 */
package pl.com.dorlalor.eclo.sopel.types;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.FileUtils;

public class SopelFile {
	private String name;
	private byte[] content;

	public SopelFile() {
		super();
		this.name = new String();
		this.content = new byte[0];
	}

	public SopelFile(File file) throws IOException {
		// Stores the absolute path as the name. getName then returns the full path, while
		// getFileName returns only the last segment; for example, /tmp/a/sig.xml gives sig.xml.
		this.name = file.getAbsolutePath();
		this.content = FileUtils.readFileToByteArray(file);
	}
	
	public SopelFile(String name, String base64Content) {
		this.name = name;
		this.content = Base64.decodeBase64(base64Content);
	}
	
	public SopelFile(String name, byte[] content) {
		this.name = name;
		this.content = content;
	}
	
	public String getFileName () {
	  if (this.name == null)
	    return null;
	  Path p = Paths.get(this.name);
		return p.getFileName().toString();
	}
	
	public String getContent() {
		return Base64.encodeBase64String(this.content);
	}
	
	public String getContentString() {
		// Decodes the bytes with the platform default charset.
		return new String(this.content);
	}
	
	public byte[] getBinaryContent() {
		return this.content;
	}
	
	public void setContent(String content) {
		this.content = Base64.decodeBase64(content);
	}

	public void setContent(byte[] content) {
	  this.content = content;
  }

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
	
}
