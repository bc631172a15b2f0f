package eu.europa.esig.dss.policy.crypto.xml.jaxb;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the eu.europa.esig.dss.policy.crypto.xml.jaxb package.
 * <p>An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java representation of XML content can consist of schema derived interfaces and classes representing the binding of schema type definitions, element declarations and model groups. Factory methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    private final static QName _SecuritySuitabilityPolicy_QNAME = new QName("urn:ietf:params:xml:ns:dssc", "SecuritySuitabilityPolicy");
    private final static QName _PolicyName_QNAME = new QName("urn:ietf:params:xml:ns:dssc", "PolicyName");
    private final static QName _Publisher_QNAME = new QName("urn:ietf:params:xml:ns:dssc", "Publisher");
    private final static QName _Name_QNAME = new QName("urn:ietf:params:xml:ns:dssc", "Name");
    private final static QName _ObjectIdentifier_QNAME = new QName("urn:ietf:params:xml:ns:dssc", "ObjectIdentifier");
    private final static QName _URI_QNAME = new QName("urn:ietf:params:xml:ns:dssc", "URI");
    private final static QName _Algorithm_QNAME = new QName("urn:ietf:params:xml:ns:dssc", "Algorithm");
    private final static QName _AlgorithmIdentifier_QNAME = new QName("urn:ietf:params:xml:ns:dssc", "AlgorithmIdentifier");
    private final static QName _Validity_QNAME = new QName("urn:ietf:params:xml:ns:dssc", "Validity");
    private final static QName _Information_QNAME = new QName("urn:ietf:params:xml:ns:dssc", "Information");
    private final static QName _Evaluation_QNAME = new QName("urn:ietf:params:xml:ns:dssc", "Evaluation");
    private final static QName _Parameter_QNAME = new QName("urn:ietf:params:xml:ns:dssc", "Parameter");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: eu.europa.esig.dss.policy.crypto.xml.jaxb
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link SecuritySuitabilityPolicyType }
     * 
     */
    public SecuritySuitabilityPolicyType createSecuritySuitabilityPolicyType() {
        // These factory methods only call the no-argument constructor. Nothing is pre-filled, list
        // fields stay null until their getters run, and defaulted attributes keep null fields.
        return new SecuritySuitabilityPolicyType();
    }

    /**
     * Create an instance of {@link PolicyNameType }
     * 
     */
    public PolicyNameType createPolicyNameType() {
        return new PolicyNameType();
    }

    /**
     * Create an instance of {@link PublisherType }
     * 
     */
    public PublisherType createPublisherType() {
        return new PublisherType();
    }

    /**
     * Create an instance of {@link AlgorithmType }
     * 
     */
    public AlgorithmType createAlgorithmType() {
        return new AlgorithmType();
    }

    /**
     * Create an instance of {@link AlgorithmIdentifierType }
     * 
     */
    public AlgorithmIdentifierType createAlgorithmIdentifierType() {
        return new AlgorithmIdentifierType();
    }

    /**
     * Create an instance of {@link ValidityType }
     * 
     */
    public ValidityType createValidityType() {
        return new ValidityType();
    }

    /**
     * Create an instance of {@link InformationType }
     * 
     */
    public InformationType createInformationType() {
        return new InformationType();
    }

    /**
     * Create an instance of {@link EvaluationType }
     * 
     */
    public EvaluationType createEvaluationType() {
        return new EvaluationType();
    }

    /**
     * Create an instance of {@link ParameterType }
     * 
     */
    public ParameterType createParameterType() {
        return new ParameterType();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link SecuritySuitabilityPolicyType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "urn:ietf:params:xml:ns:dssc", name = "SecuritySuitabilityPolicy")
    public JAXBElement<SecuritySuitabilityPolicyType> createSecuritySuitabilityPolicy(SecuritySuitabilityPolicyType value) {
        // SecuritySuitabilityPolicyType has no @XmlRootElement, so marshalling it as a document
        // root needs this wrapper. The null scope marks the element as global, not local to one
        // type.
        return new JAXBElement<SecuritySuitabilityPolicyType>(_SecuritySuitabilityPolicy_QNAME, SecuritySuitabilityPolicyType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link PolicyNameType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "urn:ietf:params:xml:ns:dssc", name = "PolicyName")
    public JAXBElement<PolicyNameType> createPolicyName(PolicyNameType value) {
        return new JAXBElement<PolicyNameType>(_PolicyName_QNAME, PolicyNameType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link PublisherType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "urn:ietf:params:xml:ns:dssc", name = "Publisher")
    public JAXBElement<PublisherType> createPublisher(PublisherType value) {
        return new JAXBElement<PublisherType>(_Publisher_QNAME, PublisherType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "urn:ietf:params:xml:ns:dssc", name = "Name")
    public JAXBElement<String> createName(String value) {
        // Name, ObjectIdentifier and URI are declared once as global String elements. Both
        // AlgorithmIdentifierType and PolicyNameType refer to them, with different cardinality.
        return new JAXBElement<String>(_Name_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "urn:ietf:params:xml:ns:dssc", name = "ObjectIdentifier")
    public JAXBElement<String> createObjectIdentifier(String value) {
        return new JAXBElement<String>(_ObjectIdentifier_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "urn:ietf:params:xml:ns:dssc", name = "URI")
    public JAXBElement<String> createURI(String value) {
        // The value is wrapped as an ordinary String, so it is not checked as a URI here.
        return new JAXBElement<String>(_URI_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link AlgorithmType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "urn:ietf:params:xml:ns:dssc", name = "Algorithm")
    public JAXBElement<AlgorithmType> createAlgorithm(AlgorithmType value) {
        // Because of @XmlRegistry, a JAXBContext built for this package reads these
        // @XmlElementDecl methods. Removing one means the matching element can no longer be
        // created or recognized as a global element.
        return new JAXBElement<AlgorithmType>(_Algorithm_QNAME, AlgorithmType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link AlgorithmIdentifierType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "urn:ietf:params:xml:ns:dssc", name = "AlgorithmIdentifier")
    public JAXBElement<AlgorithmIdentifierType> createAlgorithmIdentifier(AlgorithmIdentifierType value) {
        return new JAXBElement<AlgorithmIdentifierType>(_AlgorithmIdentifier_QNAME, AlgorithmIdentifierType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ValidityType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "urn:ietf:params:xml:ns:dssc", name = "Validity")
    public JAXBElement<ValidityType> createValidity(ValidityType value) {
        return new JAXBElement<ValidityType>(_Validity_QNAME, ValidityType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link InformationType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "urn:ietf:params:xml:ns:dssc", name = "Information")
    public JAXBElement<InformationType> createInformation(InformationType value) {
        return new JAXBElement<InformationType>(_Information_QNAME, InformationType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link EvaluationType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "urn:ietf:params:xml:ns:dssc", name = "Evaluation")
    public JAXBElement<EvaluationType> createEvaluation(EvaluationType value) {
        // The wrapper carries the element name. The same EvaluationType value could be marshalled
        // under another name if it were wrapped differently.
        return new JAXBElement<EvaluationType>(_Evaluation_QNAME, EvaluationType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ParameterType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "urn:ietf:params:xml:ns:dssc", name = "Parameter")
    public JAXBElement<ParameterType> createParameter(ParameterType value) {
        return new JAXBElement<ParameterType>(_Parameter_QNAME, ParameterType.class, null, value);
    }

}
