/*
 * Shows a write-then-read round trip for three SAML fragments. Each value is wrapped under an
 * explicit element name, marshalled to a string, printed, and unmarshalled back as the requested
 * class. One JAXBContext built in main serves all three trips through roundTrip. The third trip
 * shows a subclass instance surviving under its abstract base type.
 */
package eu.europa.esig.saml.example;

import eu.europa.esig.saml.jaxb.assertion.ConditionAbstractType;
import eu.europa.esig.saml.jaxb.assertion.OneTimeUseType;
import eu.europa.esig.saml.jaxb.authn.context.KeyStorageType;
import eu.europa.esig.saml.jaxb.authn.context.MediumType;
import eu.europa.esig.saml.jaxb.authn.context.RestrictedLengthType;
import eu.europa.esig.saml.jaxb.authn.context.RestrictedPasswordType;
import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.Marshaller;

import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigInteger;

import javax.xml.namespace.QName;
import javax.xml.transform.stream.StreamSource;

/**
 * Example: writes an authentication-context fragment (key storage, restricted password) and a
 * condition (one time use) and reads each back.
 */
public class SamlExample {

    public static final String AC = "urn:oasis:names:tc:SAML:2.0:ac";
    public static final String ASSERTION = "urn:oasis:names:tc:SAML:2.0:assertion";

    public static void main(String[] args) throws Exception {
        // The context is built once and reused, because each roundTrip call creates its own
        // marshaller and unmarshaller from it.
        JAXBContext context = JAXBContext.newInstance(KeyStorageType.class, RestrictedPasswordType.class,
                ConditionAbstractType.class);

        KeyStorageType keyStorage = new KeyStorageType();
        keyStorage.setMedium(MediumType.SMARTCARD);
        KeyStorageType storage = roundTrip(context, new QName(AC, "KeyStorage"), KeyStorageType.class, keyStorage);
        System.out.println("read back: key storage medium " + storage.getMedium().value());

        RestrictedLengthType length = new RestrictedLengthType();
        length.setMin(BigInteger.valueOf(8));
        RestrictedPasswordType password = new RestrictedPasswordType();
        password.setLength(length);
        RestrictedPasswordType readPassword = roundTrip(context, new QName(AC, "RestrictedPassword"),
                RestrictedPasswordType.class, password);
        System.out.println("read back: password of at least " + readPassword.getLength().getMin() + " characters");

        // The element is declared with the base type, so the marshaller writes an xsi:type naming
        // the concrete class, and the unmarshaller uses it to rebuild a OneTimeUseType. The
        // printed simple name shows which class came back.
        ConditionAbstractType condition = roundTrip(context, new QName(ASSERTION, "Condition"),
                ConditionAbstractType.class, new OneTimeUseType());
        System.out.println("read back: condition " + condition.getClass().getSimpleName());
    }

    private static <T> T roundTrip(JAXBContext context, QName name, Class<T> type, T value) throws Exception {
        Marshaller marshaller = context.createMarshaller();
        // Fragment mode leaves out the XML declaration, so the printed output is only the element.
        marshaller.setProperty(Marshaller.JAXB_FRAGMENT, true);
        StringWriter xml = new StringWriter();
        // The JAXBElement supplies both the element name and the declared type, so the write does
        // not depend on any root annotation on the class.
        marshaller.marshal(new JAXBElement<>(name, type, value), xml);
        System.out.println(xml);
        // Passing an explicit type binds the root as that type whatever its element name, and
        // getValue unwraps the JAXBElement.
        return context.createUnmarshaller().unmarshal(new StreamSource(new StringReader(xml.toString())), type).getValue();
    }
}
