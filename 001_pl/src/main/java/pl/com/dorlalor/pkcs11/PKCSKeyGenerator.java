/*
 * Drives the JDK's internal CertAndKeyGen class by reflection, producing key pairs, certificate
 * requests and self-signed certificates without naming that class at compile time. The constructor
 * picks the class by Java version and creates one instance from the key algorithm, signature
 * algorithm and provider. Every later call invokes a method on that same instance by name, so the
 * request, the certificate and the private key all come from the pair made by the last
 * generateNewKey call. Exceptions thrown inside the invoked method are unwrapped from
 * InvocationTargetException and rethrown under their own type when that type is in the method's
 * list.
 */
package pl.com.dorlalor.pkcs11;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.com.dorlalor.provider.exception.KeyGenerateException;
import pl.com.dorlalor.utils.LogUtils;
import pl.com.dorlalor.utils.OsUtils;

import sun.security.x509.X500Name;

public class PKCSKeyGenerator {

    private static final Logger log = LoggerFactory.getLogger(PKCSKeyGenerator.class);
    /**
     * The class chosen at construction; each method looks up its target on it by name on every
     * call.
     */
    private final Class<?> objClass;
    /**
     * The single generator instance. Each generate call replaces its key pair, and later calls
     * read that pair.
     */
    private final Object obj;

    /**
     * @param keyAlgo
     * @param signatureAlgo
     * @param provider
     * @throws ClassNotFoundException
     * @throws NoSuchMethodException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws InstantiationException
     */
    public PKCSKeyGenerator(String keyAlgo, String signatureAlgo, String provider) throws ClassNotFoundException,
            NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException {
        // Java 8 and later use the keytool package; Java 7 and older sun.security.x509.
        if (OsUtils.getJavaVersion() == OsUtils.JavaVersion.Java8) {
            log.debug("PKCSKeyGenerator constructor: CertAndKeyGen for Java8 (sun.security.tools.keytool.CertAndKeyGen)");
            objClass = Class.forName("sun.security.tools.keytool.CertAndKeyGen");
        } else {
            log.debug("PKCSKeyGenerator constructor: CertAndKeyGen for Java version < 8 (sun.security.x509.CertAndKeyGen)");
            objClass = Class.forName("sun.security.x509.CertAndKeyGen");
        }
        // Both candidate classes are used through a (String, String, String) constructor; a
        // missing class or constructor surfaces here as ClassNotFoundException or
        // NoSuchMethodException.
        Constructor<?> classConstructor = objClass.getConstructor(String.class, String.class, String.class);
        obj = classConstructor.newInstance(keyAlgo, signatureAlgo, provider);
    }

    /**
     * Generate keyPair
     * 
     * @param keyLength
     * @throws KeyGenerateException
     * @throws NoSuchMethodException
     * @throws InvocationTargetException
     * @throws IllegalAccessException
     * @throws InvalidKeyException
     *
     */
    public PrivateKey generateNewKey(int keyLength)
            throws KeyGenerateException, NoSuchMethodException, InvocationTargetException, IllegalAccessException,
            InvalidKeyException {
        log.debug("KeyManagerPkcs11.generateNewKey - start: keyLength=" + LogUtils.toString(keyLength));

        try {
            // generate(int) makes a new key pair of the given length on the instance, and the
            // private key is then read from that same pair.
            Method method = objClass.getMethod("generate", int.class);
            method.invoke(obj, keyLength);
            return getPrivateKey();
        } catch (InvocationTargetException ex) {
            log.error("KeyManagerPkcs11.generateNewKey exception", ex);
            Throwable targetEx = ex.getTargetException();
            // Only InvalidKeyException and unchecked causes are unwrapped; any other cause leaves
            // as the InvocationTargetException itself.
            if (targetEx instanceof InvalidKeyException) {
                throw (InvalidKeyException) targetEx;
            } else if (targetEx instanceof RuntimeException) {
                throw (RuntimeException) targetEx;
            } else {
                throw ex;
            }
        }
    }

    /**
     * @param name
     * @return
     * @throws KeyGenerateException
     * @throws NoSuchMethodException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws SignatureException
     * @throws InvalidKeyException
     * @throws ClassNotFoundException
     */
    public CertificateRequest prepareCertRequest(X500Name name) throws KeyGenerateException, NoSuchMethodException,
            IllegalAccessException, InvocationTargetException, SignatureException, InvalidKeyException,
            ClassNotFoundException {
        log.debug("KeyManagerPkcs11.generateNewKey - start: X500Name=" + LogUtils.toString(name));

        try {
            Object result;
            try {
                Method method = objClass.getMethod("getCertRequest", X500Name.class);
                result = method.invoke(obj, name);
            } catch (NoSuchMethodException notInThisJava) {
                // Java 10 and later have no getCertRequest: the request is made for the generated
                // public key, which is all that is read from it.
                try {
                    // getPublicKeyAnyway is looked up outside any catch for NoSuchMethodException,
                    // so if it is missing the error leaves this method unchanged.
                    result = Class.forName("sun.security.pkcs10.PKCS10").getConstructor(PublicKey.class)
                            .newInstance(objClass.getMethod("getPublicKeyAnyway").invoke(obj));
                } catch (InstantiationException e) {
                    // InstantiationException is the only reflective failure of this fallback that
                    // is turned into KeyGenerateException.
                    throw new KeyGenerateException(e.getMessage(), e);
                }
            }
            // Both paths hand an untyped object to CertificateRequest: the result of
            // getCertRequest or the PKCS10 built for the public key.
            return new CertificateRequest(result);
        } catch (InvocationTargetException ex) {
            log.error("KeyManagerPkcs11.prepareCertRequest exception", ex);
            Throwable targetEx = ex.getTargetException();
            if (targetEx instanceof InvalidKeyException) {
                throw (InvalidKeyException) targetEx;
            } else if (targetEx instanceof SignatureException) {
                throw (SignatureException) targetEx;
            } else if (targetEx instanceof RuntimeException) {
                throw (RuntimeException) targetEx;
            } else {
                throw ex;
            }
        }

    }

    /**
     * @param dn
     * @param date
     * @param validity
     * @return
     * @throws KeyGenerateException
     * @throws CertificateException
     * @throws InvalidKeyException
     * @throws SignatureException
     * @throws NoSuchAlgorithmException
     * @throws NoSuchProviderException
     * @throws NoSuchMethodException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     */
    public X509Certificate getSelfCertificate(X500Name dn, Date date, long validity)
            throws KeyGenerateException, NoSuchMethodException, IllegalAccessException, CertificateException,
            InvalidKeyException, SignatureException, NoSuchAlgorithmException, NoSuchProviderException,
            InvocationTargetException {
        log.debug("KeyManagerPkcs11.getSelfCertificate - start: dn=" + LogUtils.toString(dn) + ", date="
                + LogUtils.toString(date) + ", validity=" + LogUtils.toString(validity));
        try {
            // dn, date and validity are passed through unchanged to the internal method with the
            // signature (X500Name, Date, long).
            Method method = objClass.getMethod("getSelfCertificate", X500Name.class, Date.class, long.class);
            Object result = method.invoke(obj, dn, date, validity);
            return (X509Certificate) result;
        } catch (InvocationTargetException ex) {
            log.error("KeyManagerPkcs11.getSelfCertificate exception", ex);
            Throwable targetEx = ex.getTargetException();
            // Five checked exception types and unchecked causes are unwrapped in this order; any
            // other cause stays wrapped.
            if (targetEx instanceof CertificateException) {
                throw (CertificateException) targetEx;
            } else if (targetEx instanceof InvalidKeyException) {
                throw (InvalidKeyException) targetEx;
            } else if (targetEx instanceof SignatureException) {
                throw (SignatureException) targetEx;
            } else if (targetEx instanceof NoSuchAlgorithmException) {
                throw (NoSuchAlgorithmException) targetEx;
            } else if (targetEx instanceof NoSuchProviderException) {
                throw (NoSuchProviderException) targetEx;
            } else if (targetEx instanceof RuntimeException) {
                throw (RuntimeException) targetEx;
            } else {
                throw ex;
            }
        }

    }

    /**
     * @return
     * @throws NoSuchMethodException
     * @throws InvocationTargetException
     * @throws IllegalAccessException
     */
    public PrivateKey getPrivateKey() throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        log.debug("KeyManagerPkcs11.getPrivateKey - start");
        // Returns the private key of the last generated pair. Nothing is unwrapped here, so
        // failures arrive as InvocationTargetException.
        Method method = objClass.getMethod("getPrivateKey");
        return (PrivateKey) method.invoke(obj);
    }

}
