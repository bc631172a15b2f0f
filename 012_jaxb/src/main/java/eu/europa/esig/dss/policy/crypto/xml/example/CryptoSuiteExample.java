/*
 * Builds a security suitability policy through the JAXB ObjectFactory and marshals it to indented
 * XML. It then unmarshals that text with the same JAXBContext and prints one line per algorithm
 * evaluation. main fills the policy header and adds two algorithms made by the algorithm helper.
 * Each algorithm holds one name, one object identifier and a single evaluation with an end of
 * validity and an optional minimum modulus length. The root is marshalled wrapped in the factory's
 * JAXBElement, so unmarshalling returns a JAXBElement whose value is the policy.
 */
package eu.europa.esig.dss.policy.crypto.xml.example;

import eu.europa.esig.dss.policy.crypto.xml.jaxb.AlgorithmIdentifierType;
import eu.europa.esig.dss.policy.crypto.xml.jaxb.AlgorithmType;
import eu.europa.esig.dss.policy.crypto.xml.jaxb.EvaluationType;
import eu.europa.esig.dss.policy.crypto.xml.jaxb.ObjectFactory;
import eu.europa.esig.dss.policy.crypto.xml.jaxb.ParameterType;
import eu.europa.esig.dss.policy.crypto.xml.jaxb.PolicyNameType;
import eu.europa.esig.dss.policy.crypto.xml.jaxb.SecuritySuitabilityPolicyType;
import eu.europa.esig.dss.policy.crypto.xml.jaxb.ValidityType;
import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.Marshaller;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.datatype.DatatypeFactory;

/**
 * Example: writes a cryptographic suite policy with two algorithms, reads it back and prints each
 * algorithm's evaluations.
 */
public class CryptoSuiteExample {

    public static void main(String[] args) throws Exception {
        ObjectFactory factory = new ObjectFactory();
        SecuritySuitabilityPolicyType policy = factory.createSecuritySuitabilityPolicyType();
        PolicyNameType name = factory.createPolicyNameType();
        name.setName("Example suite");
        policy.setPolicyName(name);
        policy.setVersion("1");
        policy.setPolicyIssueDate(DatatypeFactory.newInstance().newXMLGregorianCalendar("2026-01-01T00:00:00Z"));
        // A null key length adds no parameter, so this algorithm prints without a ">=" part.
        policy.getAlgorithm().add(algorithm(factory, "SHA-256", "2.16.840.1.101.3.4.2.1", null, "2030-12-31"));
        // This adds a moduluslength parameter with minimum 2048, printed as "RSA moduluslength >=
        // 2048 valid until" followed by the end value.
        policy.getAlgorithm().add(algorithm(factory, "RSA", "1.2.840.113549.1.1.1", 2048, "2029-12-31"));

        // A context created from ObjectFactory covers every type that factory creates, which is
        // enough for both marshalling and unmarshalling.
        JAXBContext context = JAXBContext.newInstance(ObjectFactory.class);
        Marshaller marshaller = context.createMarshaller();
        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
        StringWriter xml = new StringWriter();
        marshaller.marshal(factory.createSecuritySuitabilityPolicy(policy), xml);
        System.out.println(xml);

        // unmarshal returns Object, so the result is cast to the JAXBElement the marshaller wrote.
        @SuppressWarnings("unchecked")
        SecuritySuitabilityPolicyType read = ((JAXBElement<SecuritySuitabilityPolicyType>) context.createUnmarshaller()
                .unmarshal(new StringReader(xml.toString()))).getValue();
        System.out.println("read back: " + read.getPolicyName().getName());
        for (AlgorithmType algorithm : read.getAlgorithm()) {
            for (EvaluationType evaluation : algorithm.getEvaluation()) {
                // Only the first parameter is shown; an evaluation with no parameters prints
                // nothing extra.
                String parameters = evaluation.getParameter().isEmpty() ? ""
                        : " " + evaluation.getParameter().get(0).getName() + " >= " + evaluation.getParameter().get(0).getMin();
                System.out.println("  " + algorithm.getAlgorithmIdentifier().getName() + parameters
                        + " valid until " + evaluation.getValidity().getEnd());
            }
        }
    }

    /**
     * end must be a lexical XML date or dateTime, since newXMLGregorianCalendar rejects anything
     * else with an IllegalArgumentException.
     */
    private static AlgorithmType algorithm(ObjectFactory factory, String name, String oid, Integer minKeyLength,
            String end) throws Exception {
        AlgorithmIdentifierType identifier = factory.createAlgorithmIdentifierType();
        identifier.setName(name);
        identifier.getObjectIdentifier().add(oid);
        EvaluationType evaluation = factory.createEvaluationType();
        // The parameter list stays empty when no key length is given, which is what the printing
        // loop tests for.
        if (minKeyLength != null) {
            ParameterType parameter = factory.createParameterType();
            parameter.setName("moduluslength");
            parameter.setMin(minKeyLength);
            evaluation.getParameter().add(parameter);
        }
        ValidityType validity = factory.createValidityType();
        validity.setEnd(DatatypeFactory.newInstance().newXMLGregorianCalendar(end));
        evaluation.setValidity(validity);
        AlgorithmType algorithm = factory.createAlgorithmType();
        algorithm.setAlgorithmIdentifier(identifier);
        algorithm.getEvaluation().add(evaluation);
        return algorithm;
    }
}
