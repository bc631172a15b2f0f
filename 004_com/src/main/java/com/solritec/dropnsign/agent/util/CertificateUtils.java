/*
 * Looks up one attribute, such as a common name, in the subject or issuer distinguished name of a
 * certificate. The certificate is given directly or taken from a DSS private key entry.
 */
package com.solritec.dropnsign.agent.util;

import eu.europa.esig.dss.token.DSSPrivateKeyEntry;

import java.security.cert.X509Certificate;

public class CertificateUtils
{
  public static String getSubjectInfo (DSSPrivateKeyEntry certificate, String parameterName)
  {
    return getSubjectInfo (certificate.getCertificate ().getCertificate (), parameterName);
  }

  public static String getIssuerInfo (DSSPrivateKeyEntry certificate, String parameterName)
  {
    return getIssuerInfo (certificate.getCertificate ().getCertificate (), parameterName);
  }

  public static String getSubjectInfo (X509Certificate certificate, String parameterName)
  {
    return getInfo (certificate.getSubjectDN ().getName (), parameterName);
  }

  public static String getIssuerInfo (X509Certificate certificate, String parameterName)
  {
    return getInfo (certificate.getIssuerDN ().getName (), parameterName);
  }

  /**
   * Splits the name at commas and each pair at '=', then returns the trimmed value of the first
   * matching key; "CN=Test, O=Example" with "O" gives "Example". No match, or a matching key
   * without a value, gives null.
   */
  protected static String getInfo (String name, String parameterName)
  {
    String[] parameters = name.split (",");

    try
    {
      for (String parameter : parameters)
      {
        String[] param = parameter.split ("=");
        if (param[0].trim ().equals (parameterName))
        {
          return param[1].trim ();
        }
      }

      return null;
    } catch (Exception ex)
    {
      return null;
    }
  }
}
