/*
 * Builds a seal whose background is a logo read from the classpath and whose text has four lines:
 * a three-colour title, the signing date and time, the signer from the certificate subject, and
 * the certificate's issuer or trusted-list entry. getText builds the whole Text before the Seal
 * constructor runs, so every value is fixed at construction. Font scaling and drawing happen
 * later, in Seal.getImage.
 */
package com.solritec.dropnsign.agent.graphics;

import com.solritec.dropnsign.agent.text.Concatenator;
import com.solritec.dropnsign.agent.util.CertificateUtils;

import eu.europa.esig.dss.token.DSSPrivateKeyEntry;

import java.awt.Color;
import java.awt.Font;
import java.io.IOException;
import java.security.KeyStoreException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.imageio.ImageIO;

public class CustomSeal extends Seal
{
	public CustomSeal(final Length width, final Length height, final DSSPrivateKeyEntry certificate, final X509Certificate certificateEUTrustedList) throws KeyStoreException, IOException
	{
		// getText is static because it has to run before super(). The logo is read once, here, and
		// a read error comes out as IOException.
		super(width, height, ImageIO.read(CustomSeal.class.getResource("/resources/logo.png")), getText(certificate, certificateEUTrustedList));
	}

	protected static Text getText(final DSSPrivateKeyEntry certificate, final X509Certificate certificateEUTrustedList) throws KeyStoreException
	{
		// With a trusted-list certificate, the line shows that certificate's subject DN plus the
		// approval note. Otherwise it shows only the issuer CN of the signing certificate.
		final String certificateText = certificateEUTrustedList != null ? certificateEUTrustedList.getSubjectDN() + " – Approved (belongs to EU Trusted Lists)" : CertificateUtils.getIssuerInfo(certificate, "CN");
		final String signer = new Concatenator().concat(" ", CertificateUtils.getSubjectInfo(certificate, "DN")).concat(" - ", CertificateUtils.getSubjectInfo(certificate, "CN")).concat(" - ", CertificateUtils.getSubjectInfo(certificate, "EMAILADDRESS")).toString();
		
		final Font fontValue = new Font("helvetica", Font.PLAIN, 12);
		final Font fontTitle = new Font("helvetica", Font.BOLD, 12);
		
		final Text text = new Text()
				.add(new Text.Line()
						.add(new Text.Block("Drop", fontTitle, Color.RED))
						.add(new Text.Block("N", fontTitle, Color.GRAY))
						.add(new Text.Block("Sign", fontTitle, Color.BLACK))
						)
				.add(new Text.Line()
						.add(new Text.Block("Signé le ", fontTitle, Color.BLACK))
						.add(new Text.Block(new SimpleDateFormat("dd/MM/yyyy à HH:mm").format(Calendar.getInstance().getTime()), fontValue, Color.BLACK))
						)
				.add(new Text.Line()
						.add(new Text.Block("Par ", fontTitle, Color.BLACK))
						.add(new Text.Block(signer, fontValue, Color.BLACK))
						)
				.add(new Text.Line()
						.add(new Text.Block("Certificat ", fontTitle, Color.BLACK))
						.add(new Text.Block(certificateText, fontValue, Color.BLACK))
						);
		return text;
	}
}
