/*
 * Describes one slice of a file by byte offset and length, with its part number counted from 1,
 * and reads that slice back as Base64 text for sending.
 */
package com.solritec.dropnsign.agent.upload;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.apache.commons.codec.binary.Base64;

public class FilePart
{
  protected File source;
  protected long offset;
  protected int length;
  protected int number;

 protected FilePart (File source, long offset, int length, int number)
  {
    this.source = source;
    this.offset = offset;
    this.length = length;
    this.number = number;
  }

  public File getSource ()
  {
    return source;
  }

  public long getOffset ()
  {
    return offset;
  }

  public int getLength ()
  {
    return length;
  }

  public int getNumber ()
  {
    return number;
  }

  public String toBase64 () throws IOException
  {
    RandomAccessFile raf = new RandomAccessFile (source, "r");
    try
    {
      raf.seek (offset);
      byte[] bytes = new byte[length];
      raf.read (bytes);
      // Any line breaks or spaces the encoder inserts are removed, so each part is one unbroken
      // string.
      return Base64.encodeBase64String (bytes).replaceAll ("\\s", "");
    } finally
    {
      raf.close ();
    }
  }
}
