package pl.com.dorlalor.pkiapplet.applet.utils;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import pl.com.dorlalor.pkiapplet.applet.PKIApplet;
import pl.com.dorlalor.provider.gui.impl.CertEntry;
import pl.com.dorlalor.provider.gui.impl.CertificateSelectDialog;
import pl.com.dorlalor.type.ReturnValue;

/**
 * Zestaw narzędzi używanych przy operacjach na certyfikatach
 *
 */
public class CertUtils {

	/**
	 * Metoda przygotowuje liste certyfikatow z danego keystora wczesniej prezentujac je uzytkownikowi celem wyboru
	 * @param ks Keystore zawierajacy certyfikaty do wyboru
	 * @return Lista zawierajaca wybrane przez uzytkownika certyfikaty z danego keystora
	 * @throws java.security.KeyStoreException Błędy użycia keystora
	 */
	public static List<CertEntry> selectCertificatesForRecert( KeyStore ks) throws KeyStoreException {
		Enumeration<String> aliases = ks.aliases();

		// Lista potrzebna na recertyfikat
		List<CertEntry> certEntriesForRecert = new ArrayList<>();
		List<CertEntry> certificatesToDisplay = new ArrayList<>();

		// Zbieramy certyfikaty (wraz z aliasami) z aktualnego keystora i tworzymy z nich listę potrzebna do pokazania
		// certyfikatow uzytkownikowi
		while (aliases.hasMoreElements()) {
			String alias = aliases.nextElement();
			// Only key entries are offered for selection, and a key entry whose certificate is
			// null is skipped too.
			boolean isKeyEntry = ks.isKeyEntry(alias);
			if(isKeyEntry){
				// The cast throws ClassCastException if the keystore holds a certificate that is
				// not X.509.
				X509Certificate crt = (X509Certificate) ks.getCertificate(alias);

				if(crt != null){
					certificatesToDisplay.add(new CertEntry(alias, crt));
				}
			}

		}

		// Returns null, not an empty list, when the keystore offers nothing, so callers must
		// handle null.
		if(certificatesToDisplay.size()==0) {
			return null;
		}

		// Wyswietla uzytkownikowi liste certyfikatow i czeka na jego wybor
		CertificateSelectDialog certDialog = new CertificateSelectDialog(PKIApplet.getParentWindow(),
				"Wybierz certyfikat/-y do odnowienia", certificatesToDisplay, false);
		certDialog.setAlwaysOnTop(true);

		// Cancelling also returns null, the same as an empty keystore.
		if(certDialog.showDialog()==ReturnValue.RET_CANCEL){
			// Uzytkownik zakonczyl dialog bez wybrania certyfikatow
			return null;
		}

		// Kopiuje do certEntriesForRecert certyfikaty, ktore wybral uzytkownik ze listy certificatesToDisplay
		for(CertEntry entry : certificatesToDisplay){
			// The selection flags are read from the entries that were passed to the dialog, once
			// it has closed.
			if(entry.getSelected()){
				certEntriesForRecert.add(new CertEntry(entry.getAlias(), entry.getCert()));
			}
		}

		// This can be an empty list if the dialog was confirmed with nothing selected.
		return certEntriesForRecert;
	}
}
