/*
 * Opens key stores through a named JCA provider for both file storages and token storages. It
 * turns password and PIN failures into ProviderUtilException, carrying a retry count when the
 * token reports one. getKeyStore delegates loading to loadKeyStore, which chooses among a token
 * stream, a file path and an empty store; getKeyStoreEntries builds on getKeyStore.
 * getPublicPartInfo reads data from an ID-card token through the token dispatcher.
 * getDefaultCACerts downloads the CA keystore and caches its certificates in a static field shared
 * by all callers.
 */
package org.soltador.osgi.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.KeyStore;
import java.security.Provider;
import java.security.UnrecoverableKeyException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kz.gov.quaberex.kalkan.Storage;
import kz.gov.quaberex.kalkan.exception.KalkanException;
import kz.gov.quaberex.kalkan.exception.PCSCCode;
import kz.gov.quaberex.kalkan.pcsc.TokenDispatcher;
import kz.gov.quaberex.kalkan.pcsc.tokens.AKToken;
import kz.gov.quaberex.kalkan.util.io.Streams;
import kz.gov.quaberex.provider.exception.ProviderUtilException;
import kz.gov.quaberex.provider.exception.ProviderUtilExceptionCode;
import kz.gov.quaberex.reference.KeyStoreEntry;
import kz.gov.quaberex.reference.PublicPartInfo;

import org.apache.commons.io.FileUtils;

public class MyKeyStoreUtil {
	private static final String CA_CERTS_STORE = "/cacerts.jks";
	private static final String KZTKN_PREFIX = "DigiFlow LLP. KAZTOKEN";
	private static final String P12_EXTENSION = "p12";
	private static final String JKS_EXTENSION = "jks";
	private static final String DOT = ".";
	
	/**
	 * Stays null until a fetch succeeds, then holds an unmodifiable list that every later call
	 * returns.
	 */
	private static List<X509Certificate> defaultCACerts;

  public static String getPublicPartInfo(Storage storage, String tName, PublicPartInfo info)
      throws ProviderUtilException, KalkanException {
    // Only ID-card storage is accepted, and any other storage is rejected before a token is
    // created.
    if (!storage.equals(Storage.KZIDCARD)) {
      throw new ProviderUtilException(ProviderUtilExceptionCode.UNKNOWN_STORAGE_FOR_THE_CURRENT_OPERATION);
    }
    // The token is registered with the dispatcher for this read only and removed right after it.
    AKToken token = TokenDispatcher.INSTANCE.instantiateToken(Storage.KZIDCARD.getName(), tName, (String) null);
    String result = token.getPublicPartInfo(info.name());
    TokenDispatcher.INSTANCE.removeToken(token);
    return result;
  }

  public static KeyStore getKeyStore(Storage storage, String container, char[] password, Provider provider) throws Exception {
    // The storage name doubles as the KeyStore type. An unregistered provider name fails here,
    // outside the try, so that error is not translated.
    KeyStore store =  KeyStore.getInstance(storage.getName(), provider.getName());
    try {
      loadKeyStore(storage, container, store, password);
      return store;
    } catch (Exception ex) {
      String msg = "Неверный пароль.";
      // Any load error whose message mentions "password" is reported as a wrong password, with a
      // retry count of -1 because the count is unknown.
      if (ex.getMessage() != null && ex.getMessage().contains("password"))
        throw new ProviderUtilException(ProviderUtilExceptionCode.WRONG_KEYSTORE_PASSWORD, -1, msg, ex);
      else if (ex.getCause() instanceof KalkanException) {
        KalkanException ke = (KalkanException)ex.getCause();
        if ((ke.getErrorCode().equals(PCSCCode.WRONG_PIN)) ||
          (ke.getErrorCode().equals(PCSCCode.INVALID_PIN_VALUE))) {
          // The status word, when present, is appended to the message, giving "Неверный пароль.
          // Код: <sw>".
          Object sw = ke.get("SW");
          if (sw != null)
            msg = msg + " Код: " + sw;
          Object o = ke.get("RetryCount");
          if (o != null) {
            // A reported retry count, for example 2, is passed on as the number of attempts left;
            // the value must be an Integer.
            Integer retryCount = (Integer)ke.get("RetryCount");
            throw new ProviderUtilException(ProviderUtilExceptionCode.WRONG_KEYSTORE_PASSWORD, retryCount.intValue(), msg, ke);
          }
          throw new ProviderUtilException(ProviderUtilExceptionCode.WRONG_KEYSTORE_PASSWORD, -1, msg, ke);
        }
        // A blocked PIN gets its own code, while other Kalkan error codes fall through to the
        // rethrow.
        if (ke.getErrorCode().equals(PCSCCode.BLOCKED_PIN))
          throw new ProviderUtilException(ProviderUtilExceptionCode.BLOCKED_KEYSTORE_PASSWORD, "Пароль заблокирован.", ke);
      }
      // Every unmatched failure is rethrown unchanged.
      throw ex;
    }
  }

  @Deprecated
  public static Map<String, KeyStoreEntry> getKeyStoreEntries(Storage storage, String container, char[] password, Provider provider) throws Exception {
    KeyStore keyStore = getKeyStore(storage, container, password, provider);
    Map<String, KeyStoreEntry> result = new HashMap<>();
    // Certificate entries take the public key's algorithm. Key-only entries load the private key
    // with the store password to read its algorithm.
    for (Enumeration<String> aliases = keyStore.aliases(); aliases.hasMoreElements(); ) {
      String alias = aliases.nextElement();
      X509Certificate cert = (X509Certificate)keyStore.getCertificate(alias);
      if (cert != null) result.put(alias, new KeyStoreEntry(alias, cert.getPublicKey().getAlgorithm(), cert));
      else {
        try {
          result.put(alias,
            new KeyStoreEntry(alias, keyStore.getKey(alias, password).getAlgorithm(), (X509Certificate) null));
        } catch (UnrecoverableKeyException unrecoverable) {
          // Only keys whose error message names INVALID_PRIVKEY are tolerated and recorded with
          // algorithm "UNKNOWN"; any other unrecoverable key aborts the listing.
          if (!unrecoverable.getMessage().contains(PCSCCode.INVALID_PRIVKEY.toString()))
            throw unrecoverable;
          result.put(alias,
            new KeyStoreEntry(alias, "UNKNOWN", (X509Certificate) null));
        }
      }
    }
    return result;
  }

  private static void loadKeyStore(Storage storage, String container, KeyStore keyStore, char[] password) throws Exception {
    // For token storages the container string is converted to the load stream; for other storages
    // it is a file path, and null loads an empty store without a password.
    if (storage.isToken())
      try (InputStream inputStream = Streams.fromString(container)) {
        keyStore.load(inputStream, password);
      }
    else if (container == null)
      keyStore.load(null);
    else
      try (FileInputStream inputStream = new FileInputStream(container)) {
        keyStore.load(inputStream, password);
      }
  }

  private static void store(String container, KeyStore keyStore, char[] password) throws Exception {
    // PKCS12 and JKS stores are written to the container path; every other type is stored with a
    // null stream and a null password.
    if (keyStore.getType().equals(Storage.PKCS12.getName()) || keyStore.getType().equals(Storage.JKS.getName()))
      try (FileOutputStream outputStream = new FileOutputStream(container)) {
        keyStore.store(outputStream, password);
      }
    else
      keyStore.store((OutputStream) null, (char[]) null);
  }
  
  /**
   * Fetched once and cached as an unmodifiable list. On any failure the error is printed and an
   * empty list is returned; the field stays null, so the next call tries again.
   */
  public static List<X509Certificate> getDefaultCACerts() {
  	if(defaultCACerts == null) {
  		try {
  			List<X509Certificate> caCerts = new ArrayList<>();
	  		// If the KALKAN provider is not registered this throws, and the catch below returns an
	  		// empty list.
	  		KeyStore keyStore = KeyStore.getInstance("JKS", "KALKAN");
	  		File cacertFile = File.createTempFile("cacert_", ".crt");
	  		System.out.println("CACERT_FILE: " + cacertFile.getAbsolutePath());
	  		
	  		// This is the same keystore, opened with the same password, that
	  		// CommonUtils.getTrustAnchors loads.
	  		FileUtils.copyURLToFile(new URL("https://portal.example/pub/cacerts_v2"), cacertFile);
	  		
	  		
	  		try {
		  		try (FileInputStream fis = new FileInputStream(cacertFile)) {
		  			keyStore.load(fis, "changeit".toCharArray());
		  			for(Enumeration<String> enumeration = keyStore.aliases(); enumeration.hasMoreElements(); ) {
		  				caCerts.add((X509Certificate) keyStore.getCertificate(enumeration.nextElement()));
		  			}
		  		}
	  		} finally {
		  		// The temp copy is removed whether or not loading succeeds.
		  		cacertFile.delete();
	  		}
	  		
	  		// The cache is set only after every alias has been read, so a failure partway through
	  		// leaves it null.
	  		defaultCACerts = Collections.unmodifiableList(caCerts);
  		} catch (Exception e) {
  			e.printStackTrace();
  			System.err.println("Could not fetch CA certificates!");
  		}
  	}
  	return defaultCACerts != null ? defaultCACerts : Collections.emptyList();
  }
}
