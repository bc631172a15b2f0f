package pl.com.dorlalor.pkcs11;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.PublicKey;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.com.dorlalor.utils.OsUtils;

public class CertificateRequest {

	private final static Logger log = LoggerFactory.getLogger(CertificateRequest.class);

	private final Class<?> objClass;

	private final Object obj;

	/**
	 * The PKCS10 class name depends on the Java version: Java 8 and later use sun.security.pkcs10,
	 * older versions sun.security.pkcs. Class.forName throws if the class is missing.
	 */
	public CertificateRequest(Object obj) throws ClassNotFoundException {

		// Java 8 opakowana klasa
		// sun.security.pkcs10.PKCS10
		if (OsUtils.getJavaVersion() == OsUtils.JavaVersion.Java8) {
			log.debug("CertificateRequest constructor: PKCS10 for Java8 (sun.security.pkcs10.PKCS10)");
			this.objClass = Class.forName("sun.security.pkcs10.PKCS10");
		} else {
			log.debug("CertificateRequest constructor: PKCS10 for Java version < 8 (sun.security.pkcs.PKCS10)");
			this.objClass = Class.forName("sun.security.pkcs.PKCS10");
		}
		this.obj = obj;

	}

	/**
	 * Calls getSubjectPublicKeyInfo by reflection, and obj must be an instance of objClass, or
	 * invoke throws.
	 */
	public PublicKey getPublicKey() throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
		Method classMethod = this.objClass.getMethod("getSubjectPublicKeyInfo", new Class[0]);
		return (PublicKey) classMethod.invoke(this.obj);
	}

}
