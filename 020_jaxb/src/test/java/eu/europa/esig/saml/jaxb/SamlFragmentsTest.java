/*
 * Checks two reading rules of the SAML bindings. An attribute string must become the matching
 * MediumType constant, and the class built for a Condition element must be picked by its xsi:type.
 * Both tests go through read, which unmarshals a literal XML string as a given type.
 */
package eu.europa.esig.saml.jaxb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import eu.europa.esig.saml.jaxb.assertion.AudienceRestrictionType;
import eu.europa.esig.saml.jaxb.assertion.ConditionAbstractType;
import eu.europa.esig.saml.jaxb.authn.context.KeyStorageType;
import eu.europa.esig.saml.jaxb.authn.context.MediumType;
import jakarta.xml.bind.JAXBContext;

import java.io.StringReader;

import javax.xml.transform.stream.StreamSource;

import org.junit.jupiter.api.Test;

class SamlFragmentsTest {

    /**
     * Builds a fresh context on every call from two root classes. Unmarshalling with an explicit
     * type works whatever the root element's name is.
     */
    private static <T> T read(String xml, Class<T> type) throws Exception {
        return JAXBContext.newInstance(KeyStorageType.class, ConditionAbstractType.class).createUnmarshaller()
                .unmarshal(new StreamSource(new StringReader(xml)), type).getValue();
    }

    @Test
    void keyStorageMediumIsReadAsItsEnum() throws Exception {
        KeyStorageType storage = read("<KeyStorage xmlns='urn:oasis:names:tc:SAML:2.0:ac' medium='MobileDevice'/>",
                KeyStorageType.class);

        assertEquals(MediumType.MOBILE_DEVICE, storage.getMedium());
        // An unknown medium string must be rejected by fromValue rather than mapped to null.
        assertThrows(IllegalArgumentException.class, () -> MediumType.fromValue("floppy"));
    }

    @Test
    void conditionTypeIsChosenByXsiType() throws Exception {
        ConditionAbstractType condition = read("<Condition xmlns='urn:oasis:names:tc:SAML:2.0:assertion'"
                + " xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xsi:type='AudienceRestrictionType'>"
                + "<Audience>https://sp.example</Audience></Condition>", ConditionAbstractType.class);

        // Exact class equality confirms that the subclass was built, not just some
        // ConditionAbstractType.
        assertEquals(AudienceRestrictionType.class, condition.getClass());
        assertEquals("https://sp.example", ((AudienceRestrictionType) condition).getAudience().get(0));
    }
}
