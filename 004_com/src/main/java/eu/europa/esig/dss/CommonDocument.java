/*
 * Provides the shared behaviour of a document whose bytes come from openStream, which each
 * subclass supplies: saving to a path, copying to a stream, computing digests and describing
 * itself. Name, MIME type and absolute path are plain settable fields. Digests are cached per
 * algorithm, so the content is read only once for each algorithm.
 */
package eu.europa.esig.dss;

import eu.europa.esig.dss.utils.Utils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * DSSDocument abstract implementation.
 */
@SuppressWarnings("serial")
public abstract class CommonDocument implements DSSDocument
{

  protected Map<DigestAlgorithm, String> base64EncodeDigestMap = new HashMap<DigestAlgorithm, String>();
  protected MimeType mimeType;
  protected String name;
  protected String absolutePath;

  @Override
  public void save (final String path) throws IOException
  {

    try (FileOutputStream fos = new FileOutputStream (path))
    {
      writeTo (fos);
    }
  }

  @Override
  public void writeTo (final OutputStream outputStream) throws IOException
  {

    final byte buffer[] = new byte[1024];
    int count = -1;
    // A fresh stream is opened and closed for each copy, while the caller's output stream is left
    // open.
    try (InputStream inputStream = openStream ())
    {
      while ((count = inputStream.read (buffer)) > 0)
        outputStream.write (buffer, 0, count);
    }
  }

  @Override
  public MimeType getMimeType ()
  {

    return mimeType;
  }

  @Override
  public void setMimeType (final MimeType mimeType)
  {

    this.mimeType = mimeType;
  }

  @Override
  public String getName ()
  {

    return name;
  }

  @Override
  public void setName (final String name)
  {

    this.name = name;
  }

  @Override
  public String getAbsolutePath ()
  {

    return absolutePath;
  }

  public void setAbsolutePath (final String absolutePath)
  {

    this.absolutePath = absolutePath;
  }

  @Override
  public String getDigest (final DigestAlgorithm digestAlgorithm)
  {

    String base64EncodeDigest = base64EncodeDigestMap.get (digestAlgorithm);
    // Only a missing entry causes the content to be read. A failure is wrapped in a DSSException
    // and nothing is cached, so a later call tries again.
    if (null == base64EncodeDigest)
    {
      try (InputStream inputStream = openStream ())
      {
        final byte[] digestBytes = DSSUtils.digest (digestAlgorithm, inputStream);
        base64EncodeDigest = Utils.toBase64 (digestBytes);
        base64EncodeDigestMap.put (digestAlgorithm, base64EncodeDigest);
      } catch (final Exception e)
      {
        throw new DSSException ("Unable to compute digest", e);
      }
    }
    return base64EncodeDigest;
  }

  @Override
  public String toString ()
  {

    final StringWriter stringWriter = new StringWriter ();
    // Gives a result such as "Name: a.pdf / application/pdf / path". An unset MIME type shows as
    // empty text, and an unset name or path shows as null.
    stringWriter.append ("Name: " + getName ()).append (" / ")
        .append (mimeType == null ? "" : mimeType.getMimeTypeString ()).append (" / ").append (getAbsolutePath ());

    final String result = stringWriter.toString ();
    return result;
  }

}
