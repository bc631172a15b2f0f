/*
 * Checks that the policy classes are loaded from the 012_jaxb build output. It also checks that
 * they unmarshal the suite resource on the classpath into a policy with a SHA256 algorithm that
 * has evaluations and object identifiers.
 */
package eu.europa.esig.dss.policy.crypto.xml.jaxb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBElement;

import java.io.InputStream;

import org.junit.jupiter.api.Test;

class SecuritySuitabilityPolicyTypeTest {

    @Test
    void readsDssCryptoSuiteThroughTheFolderClasses() throws Exception {
        // This fails when the class is loaded from a classpath location whose path lacks the
        // module folder.
        assertTrue(SecuritySuitabilityPolicyType.class.getProtectionDomain().getCodeSource().getLocation()
                .getPath().contains("012_jaxb"));
        try (InputStream in = getClass().getResourceAsStream("/suite/dss-crypto-suite.xml")) {
            @SuppressWarnings("unchecked")
            SecuritySuitabilityPolicyType policy = ((JAXBElement<SecuritySuitabilityPolicyType>) JAXBContext
                    .newInstance(ObjectFactory.class).createUnmarshaller().unmarshal(in)).getValue();

            assertEquals("ETSI ESI Cryptographic Suites", policy.getPolicyName().getName());
            AlgorithmType sha256 = policy.getAlgorithm().stream()
                    .filter(a -> "SHA256".equals(a.getAlgorithmIdentifier().getName())).findFirst().orElseThrow();
            assertFalse(sha256.getEvaluation().isEmpty());
            assertFalse(sha256.getAlgorithmIdentifier().getObjectIdentifier().isEmpty());
        }
    }
}
