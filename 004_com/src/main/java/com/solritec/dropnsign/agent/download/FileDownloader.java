package com.solritec.dropnsign.agent.download;

import com.solritec.dropnsign.agent.server.ServletSign;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Download a file from the web server (using a I/O stream) and provide callback
 * to the application.
 */
public class FileDownloader {

  protected URL downloadURL;
  protected ServletSign.ProgressionObserver observer;
  protected int splitSize;

  public FileDownloader(URL downloadURL, ServletSign.ProgressionObserver observer, int splitSize) {
    this.downloadURL = downloadURL;
    this.observer = observer;
    this.splitSize = splitSize;
  }

  public FileDownloader(URL downloadURL, ServletSign.ProgressionObserver observer) {
    // Uses a 2048-byte read buffer.
    this(downloadURL, observer, 2048);
  }

  /**
   * Only http and https URLs are accepted. The content is streamed into a new temporary file that
   * the caller owns.
   */
  public File download() throws IOException {

    // 1. create a connection
    String protocol = downloadURL.getProtocol();
    if (!"http".equalsIgnoreCase(protocol) && !"https".equalsIgnoreCase(protocol)) {
      throw new IOException("Unsupported protocol for download: " + protocol);
    }
    URLConnection conn = downloadURL.openConnection();
    // getContentLength gives -1 when the size is unknown; then only onStart and onEnd are
    // reported, with no progress.
    long length = conn.getContentLength();

    // 2. prepare the input stream and the file
    try (InputStream in = conn.getInputStream()) {
      // A null suffix makes the file end in ".tmp".
      File file = File.createTempFile("dsa", null);

      try (FileOutputStream fos = new FileOutputStream(file);
           OutputStream out = new BufferedOutputStream(fos)) {

        // 3. create small buffer (avoid out of memory for big files)
        byte[] buffer = new byte[splitSize];
        int numRead;
        long numWritten = 0;
        if (observer != null) {
          observer.onStart();
        }
        // 4. read until there is no bytes available
        while ((numRead = in.read(buffer)) != -1) {
          out.write(buffer, 0, numRead);
          numWritten += numRead;
          // 5. notify the observers
          if (observer != null && length > 0) {
            // Fraction of bytes received so far, for example 1024 of 4096 bytes gives 0.25.
            float completion = ((float) numWritten) / ((float) length);
            observer.onProgress(completion);
          }
        }
        // onEnd is reached only when the whole stream was read without an exception.
        if (observer != null) {
          observer.onEnd();
        }

        return file;
      }
    }

  }
}
