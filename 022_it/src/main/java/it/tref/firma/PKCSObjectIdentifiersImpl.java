package it.tref.firma;

import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;

/**
 * The PKCS object identifiers (data, signedData ...) as the signing code names them.
 */
public class PKCSObjectIdentifiersImpl implements PKCSObjectIdentifiers {
}
