package eu.europa.esig.lote.jaxb;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated in the eu.europa.esig.lote.jaxb package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java representation of XML content can consist of schema derived interfaces and classes representing the binding of schema type definitions, element declarations and model groups. Factory methods for each of these are provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory {
	
	/** Name of the root-element */
    private static final QName _PostalAddresses_QNAME = new QName("http://uri.etsi.org/019602/v1#", "PostalAddresses");
    
	/** Name of the root-element */
    private static final QName _PostalAddress_QNAME = new QName("http://uri.etsi.org/019602/v1#", "PostalAddress");
    
	/** Name of the root-element */
    private static final QName _ElectronicAddress_QNAME = new QName("http://uri.etsi.org/019602/v1#", "ElectronicAddress");
    
	/** Name of the root-element */
    private static final QName _Extension_QNAME = new QName("http://uri.etsi.org/019602/v1#", "Extension");
    
	/** Name of the root-element */
    private static final QName _ListOfTrustedEntities_QNAME = new QName("http://uri.etsi.org/019602/v1#", "ListOfTrustedEntities");
    
	/** Name of the root-element */
    private static final QName _TrustedEntitiesList_QNAME = new QName("http://uri.etsi.org/019602/v1#", "TrustedEntitiesList");
    
	/** Name of the root-element */
    private static final QName _ListAndSchemeInformation_QNAME = new QName("http://uri.etsi.org/019602/v1#", "ListAndSchemeInformation");
    
	/** Name of the root-element */
    private static final QName _LoTEType_QNAME = new QName("http://uri.etsi.org/019602/v1#", "LoTEType");
    
	/** Name of the root-element */
    private static final QName _SchemeOperatorName_QNAME = new QName("http://uri.etsi.org/019602/v1#", "SchemeOperatorName");
    
	/** Name of the root-element */
    private static final QName _SchemeName_QNAME = new QName("http://uri.etsi.org/019602/v1#", "SchemeName");
    
	/** Name of the root-element */
    private static final QName _SchemeInformationURI_QNAME = new QName("http://uri.etsi.org/019602/v1#", "SchemeInformationURI");
    
	/** Name of the root-element */
    private static final QName _SchemeTypeCommunityRules_QNAME = new QName("http://uri.etsi.org/019602/v1#", "SchemeTypeCommunityRules");
    
	/** Name of the root-element */
    private static final QName _SchemeTerritory_QNAME = new QName("http://uri.etsi.org/019602/v1#", "SchemeTerritory");
    
	/** Name of the root-element */
    private static final QName _PolicyOrLegalNotice_QNAME = new QName("http://uri.etsi.org/019602/v1#", "PolicyOrLegalNotice");
    
	/** Name of the root-element */
    private static final QName _NextUpdate_QNAME = new QName("http://uri.etsi.org/019602/v1#", "NextUpdate");
    
	/** Name of the root-element */
    private static final QName _PointersToOtherLoTE_QNAME = new QName("http://uri.etsi.org/019602/v1#", "PointersToOtherLoTE");
    
	/** Name of the root-element */
    private static final QName _OtherLoTEPointer_QNAME = new QName("http://uri.etsi.org/019602/v1#", "OtherLoTEPointer");
    
	/** Name of the root-element */
    private static final QName _ServiceDigitalIdentities_QNAME = new QName("http://uri.etsi.org/019602/v1#", "ServiceDigitalIdentities");
    
	/** Name of the root-element */
    private static final QName _AdditionalInformation_QNAME = new QName("http://uri.etsi.org/019602/v1#", "AdditionalInformation");
    
	/** Name of the root-element */
    private static final QName _DistributionPoints_QNAME = new QName("http://uri.etsi.org/019602/v1#", "DistributionPoints");
    
	/** Name of the root-element */
    private static final QName _TrustedEntity_QNAME = new QName("http://uri.etsi.org/019602/v1#", "TrustedEntity");
    
	/** Name of the root-element */
    private static final QName _TrustedEntityInformation_QNAME = new QName("http://uri.etsi.org/019602/v1#", "TrustedEntityInformation");
    
	/** Name of the root-element */
    private static final QName _TrustedEntityServices_QNAME = new QName("http://uri.etsi.org/019602/v1#", "TrustedEntityServices");
    
	/** Name of the root-element */
    private static final QName _TrustedEntityService_QNAME = new QName("http://uri.etsi.org/019602/v1#", "TrustedEntityService");
    
	/** Name of the root-element */
    private static final QName _ServiceInformation_QNAME = new QName("http://uri.etsi.org/019602/v1#", "ServiceInformation");
    
	/** Name of the root-element */
    private static final QName _ServiceStatus_QNAME = new QName("http://uri.etsi.org/019602/v1#", "ServiceStatus");
    
	/** Name of the root-element */
    private static final QName _ServiceSupplyPoints_QNAME = new QName("http://uri.etsi.org/019602/v1#", "ServiceSupplyPoints");
    
	/** Name of the root-element */
    private static final QName _ServiceTypeIdentifier_QNAME = new QName("http://uri.etsi.org/019602/v1#", "ServiceTypeIdentifier");
    
	/** Name of the root-element */
    private static final QName _ServiceDigitalIdentity_QNAME = new QName("http://uri.etsi.org/019602/v1#", "ServiceDigitalIdentity");
    
	/** Name of the root-element */
    private static final QName _ServiceHistory_QNAME = new QName("http://uri.etsi.org/019602/v1#", "ServiceHistory");
    
	/** Name of the root-element */
    private static final QName _ServiceHistoryInstance_QNAME = new QName("http://uri.etsi.org/019602/v1#", "ServiceHistoryInstance");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: eu.europa.esig.lote.jaxb
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link PostalAddressListType }<br>
     *
     */
    public PostalAddressListType createPostalAddressListType() {
        // Returns a new PostalAddressListType whose postalAddress list is still null; its getter
        // creates the list on first call, so entries are added through that getter.
        return new PostalAddressListType();
    }

    /**
     * Create an instance of {@link PostalAddressType }<br>
     *
     */
    public PostalAddressType createPostalAddressType() {
        // Returns a fresh PostalAddressType with nothing set; no create method in this factory
        // fills any field of the instance it returns.
        return new PostalAddressType();
    }

    /**
     * Create an instance of {@link ElectronicAddressType }<br>
     *
     */
    public ElectronicAddressType createElectronicAddressType() {
        // Returns a new ElectronicAddressType; the factory keeps no reference to it, so every call
        // yields an independent object.
        return new ElectronicAddressType();
    }

    /**
     * Create an instance of {@link ExtensionType }<br>
     *
     */
    public ExtensionType createExtensionType() {
        // Returns a new ExtensionType; nothing is cached, so two calls never return the same
        // instance.
        return new ExtensionType();
    }

    /**
     * Create an instance of {@link ListOfTrustedEntitiesType }<br>
     *
     */
    public ListOfTrustedEntitiesType createListOfTrustedEntitiesType() {
        // Returns a new ListOfTrustedEntitiesType; wrap it with createListOfTrustedEntities to
        // write it as a named top-level element.
        return new ListOfTrustedEntitiesType();
    }

    /**
     * Create an instance of {@link TrustedEntitiesListType }<br>
     *
     */
    public TrustedEntitiesListType createTrustedEntitiesListType() {
        // Returns a new TrustedEntitiesListType; createTrustedEntitiesList is the matching element
        // wrapper.
        return new TrustedEntitiesListType();
    }

    /**
     * Create an instance of {@link LoTEListAndSchemeInformationType }<br>
     *
     */
    public LoTEListAndSchemeInformationType createLoTEListAndSchemeInformationType() {
        // The class is LoTEListAndSchemeInformationType, but the element that wraps it is named
        // ListAndSchemeInformation; see createListAndSchemeInformation.
        return new LoTEListAndSchemeInformationType();
    }

    /**
     * Create an instance of {@link InternationalNamesType }<br>
     *
     */
    public InternationalNamesType createInternationalNamesType() {
        // InternationalNamesType backs both SchemeOperatorName and SchemeName, so an instance
        // alone does not decide which element it becomes.
        return new InternationalNamesType();
    }

    /**
     * Create an instance of {@link NonEmptyMultiLangURIListType }<br>
     *
     */
    public NonEmptyMultiLangURIListType createNonEmptyMultiLangURIListType() {
        // NonEmptyMultiLangURIListType backs both SchemeInformationURI and
        // SchemeTypeCommunityRules; only the wrapper method chosen fixes the element name.
        return new NonEmptyMultiLangURIListType();
    }

    /**
     * Create an instance of {@link PolicyOrLegalnoticeType }<br>
     *
     */
    public PolicyOrLegalnoticeType createPolicyOrLegalnoticeType() {
        // Returns a PolicyOrLegalnoticeType with both lists unset; its getters create them lazily
        // and never return null.
        return new PolicyOrLegalnoticeType();
    }

    /**
     * Create an instance of {@link NextUpdateType }<br>
     *
     */
    public NextUpdateType createNextUpdateType() {
        // Returns a new NextUpdateType with no fields set.
        return new NextUpdateType();
    }

    /**
     * Create an instance of {@link OtherLoTEPointersType }<br>
     *
     */
    public OtherLoTEPointersType createOtherLoTEPointersType() {
        // Returns an OtherLoTEPointersType holding no pointers; its list is created on the first
        // getOtherLoTEPointer call.
        return new OtherLoTEPointersType();
    }

    /**
     * Create an instance of {@link OtherLoTEPointerType }<br>
     *
     */
    public OtherLoTEPointerType createOtherLoTEPointerType() {
        // Returns an OtherLoTEPointerType with all three fields null, including LoTELocation,
        // which is marked required; the caller has to set it.
        return new OtherLoTEPointerType();
    }

    /**
     * Create an instance of {@link ServiceDigitalIdentityListType }<br>
     *
     */
    public ServiceDigitalIdentityListType createServiceDigitalIdentityListType() {
        // Returns a ServiceDigitalIdentityListType whose list is built lazily; each entry is
        // itself a DigitalIdentityListType.
        return new ServiceDigitalIdentityListType();
    }

    /**
     * Create an instance of {@link AdditionalInformationType }<br>
     *
     */
    public AdditionalInformationType createAdditionalInformationType() {
        // Returns a new AdditionalInformationType with nothing set.
        return new AdditionalInformationType();
    }

    /**
     * Create an instance of {@link NonEmptyURIListType }<br>
     *
     */
    public NonEmptyURIListType createNonEmptyURIListType() {
        // NonEmptyURIListType is the value type of DistributionPoints; the non-empty rule in its
        // name is not checked when the instance is created.
        return new NonEmptyURIListType();
    }

    /**
     * Create an instance of {@link TEType }<br>
     *
     */
    public TEType createTEType() {
        // TEType is the class behind the TrustedEntity element; the names differ, so the matching
        // wrapper is createTrustedEntity.
        return new TEType();
    }

    /**
     * Create an instance of {@link TrustedEntityInformationType }<br>
     *
     */
    public TrustedEntityInformationType createTrustedEntityInformationType() {
        // Returns a new TrustedEntityInformationType; createTrustedEntityInformation wraps it
        // under the element of the same base name.
        return new TrustedEntityInformationType();
    }

    /**
     * Create an instance of {@link TrustedEntityServicesListType }<br>
     *
     */
    public TrustedEntityServicesListType createTrustedEntityServicesListType() {
        // TrustedEntityServicesListType is the value of the TrustedEntityServices element.
        return new TrustedEntityServicesListType();
    }

    /**
     * Create an instance of {@link TrustedEntityServiceType }<br>
     *
     */
    public TrustedEntityServiceType createTrustedEntityServiceType() {
        // Returns a new TrustedEntityServiceType; createTrustedEntityService is its element
        // wrapper.
        return new TrustedEntityServiceType();
    }

    /**
     * Create an instance of {@link TEServiceInformationType }<br>
     *
     */
    public TEServiceInformationType createTEServiceInformationType() {
        // TEServiceInformationType is the value of the ServiceInformation element, not an element
        // with its own class name.
        return new TEServiceInformationType();
    }

    /**
     * Create an instance of {@link ServiceSupplyPointsType }<br>
     *
     */
    public ServiceSupplyPointsType createServiceSupplyPointsType() {
        // Returns a new ServiceSupplyPointsType; the element of the same base name is created by
        // createServiceSupplyPoints.
        return new ServiceSupplyPointsType();
    }

    /**
     * Create an instance of {@link DigitalIdentityListType }<br>
     *
     */
    public DigitalIdentityListType createDigitalIdentityListType() {
        // DigitalIdentityListType is the value of the singular ServiceDigitalIdentity element and
        // also the entry type of ServiceDigitalIdentityListType.
        return new DigitalIdentityListType();
    }

    /**
     * Create an instance of {@link ServiceHistoryType }<br>
     *
     */
    public ServiceHistoryType createServiceHistoryType() {
        // Returns a new ServiceHistoryType; createServiceHistory gives it the ServiceHistory
        // element name.
        return new ServiceHistoryType();
    }

    /**
     * Create an instance of {@link ServiceHistoryInstanceType }<br>
     *
     */
    public ServiceHistoryInstanceType createServiceHistoryInstanceType() {
        // Returns a new ServiceHistoryInstanceType; createServiceHistoryInstance is its element
        // wrapper.
        return new ServiceHistoryInstanceType();
    }

    /**
     * Create an instance of {@link MultiLangNormStringType }<br>
     *
     */
    public MultiLangNormStringType createMultiLangNormStringType() {
        // MultiLangNormStringType has no element wrapper in this factory; it is only created as a
        // value nested in other types.
        return new MultiLangNormStringType();
    }

    /**
     * Create an instance of {@link MultiLangStringType }<br>
     *
     */
    public MultiLangStringType createMultiLangStringType() {
        // MultiLangStringType is the entry type of PolicyOrLegalnoticeType's LoTELegalNotice list
        // and has no element wrapper of its own.
        return new MultiLangStringType();
    }

    /**
     * Create an instance of {@link AddressType }<br>
     *
     */
    public AddressType createAddressType() {
        // AddressType has no element wrapper here; it appears only nested inside other types.
        return new AddressType();
    }

    /**
     * Create an instance of {@link AnyType }<br>
     *
     */
    public AnyType createAnyType() {
        // Returns a new AnyType; like the other nested-only types, it gets no JAXBElement factory
        // method.
        return new AnyType();
    }

    /**
     * Create an instance of {@link ExtensionsListType }<br>
     *
     */
    public ExtensionsListType createExtensionsListType() {
        // Returns a new ExtensionsListType; only its entries have a wrapper, createExtension.
        return new ExtensionsListType();
    }

    /**
     * Create an instance of {@link AttributedNonEmptyURIType }<br>
     *
     */
    public AttributedNonEmptyURIType createAttributedNonEmptyURIType() {
        // Returns a new AttributedNonEmptyURIType; the non-empty rule is not checked when the
        // instance is created.
        return new AttributedNonEmptyURIType();
    }

    /**
     * Create an instance of {@link NonEmptyMultiLangURIType }<br>
     *
     */
    public NonEmptyMultiLangURIType createNonEmptyMultiLangURIType() {
        // NonEmptyMultiLangURIType is the entry type of PolicyOrLegalnoticeType's LoTEPolicy list.
        return new NonEmptyMultiLangURIType();
    }

    /**
     * Create an instance of {@link DigitalIdentityType }<br>
     *
     */
    public DigitalIdentityType createDigitalIdentityType() {
        // Returns a new DigitalIdentityType with no fields set.
        return new DigitalIdentityType();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link PostalAddressListType }{@code >}}<br>
     *
     * @param value Java instance representing xml element's value.
     * @return the new instance of {@link JAXBElement }{@code <}{@link PostalAddressListType }{@code >}}<br>
     */
    @XmlElementDecl(namespace = "http://uri.etsi.org/019602/v1#", name = "PostalAddresses")
    public JAXBElement<PostalAddressListType> createPostalAddresses(PostalAddressListType value) {
        // The QName must stay equal to the namespace and name in the @XmlElementDecl above; if
        // they diverge, the written element no longer matches the declaration used when reading. A
        // null scope marks a global declaration.
        return new JAXBElement<PostalAddressListType>(_PostalAddresses_QNAME, PostalAddressListType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link PostalAddressType }{@code >}}<br>
     *
     * @param value Java instance representing xml element's value.
     * @return the new instance of {@link JAXBElement }{@code <}{@link PostalAddressType }{@code >}}<br>
     */
    @XmlElementDecl(namespace = "http://uri.etsi.org/019602/v1#", name = "PostalAddress")
    public JAXBElement<PostalAddressType> createPostalAddress(PostalAddressType value) {
        // A null value is accepted here; the returned JAXBElement then reports isNil() as true.
        return new JAXBElement<PostalAddressType>(_PostalAddress_QNAME, PostalAddressType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ElectronicAddressType }{@code >}}<br>
     *
     * @param value Java instance representing xml element's value.
     * @return the new instance of {@link JAXBElement }{@code <}{@link ElectronicAddressType }{@code >}}<br>
     */
    @XmlElementDecl(namespace = "http://uri.etsi.org/019602/v1#", name = "ElectronicAddress")
    public JAXBElement<ElectronicAddressType> createElectronicAddress(ElectronicAddressType value) {
        // Same pattern: the QName constant, the declared class and the generic type must all name
        // ElectronicAddressType and ElectronicAddress together.
        return new JAXBElement<ElectronicAddressType>(_ElectronicAddress_QNAME, ElectronicAddressType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ExtensionType }{@code >}}<br>
     *
     * @param value Java instance representing xml element's value.
     * @return the new instance of {@link JAXBElement }{@code <}{@link ExtensionType }{@code >}}<br>
     */
    @XmlElementDecl(namespace = "http://uri.etsi.org/019602/v1#", name = "Extension")
    public JAXBElement<ExtensionType> createExtension(ExtensionType value) {
        // Wraps a single ExtensionType; a list of them is held by ExtensionsListType.
        return new JAXBElement<ExtensionType>(_Extension_QNAME, ExtensionType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ListOfTrustedEntitiesType }{@code >}}<br>
     *
     * @param value Java instance representing xml element's value.
     * @return the new instance of {@link JAXBElement }{@code <}{@link ListOfTrustedEntitiesType }{@code >}}<br>
     */
    @XmlElementDecl(namespace = "http://uri.etsi.org/019602/v1#", name = "ListOfTrustedEntities")
    public JAXBElement<ListOfTrustedEntitiesType> createListOfTrustedEntities(ListOfTrustedEntitiesType value) {
        // The declared type passed here is the class used when this element is read back, so it
        // must match the parameter type.
        return new JAXBElement<ListOfTrustedEntitiesType>(_ListOfTrustedEntities_QNAME, ListOfTrustedEntitiesType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link TrustedEntitiesListType }{@code >}}<br>
     *
     * @param value Java instance representing xml element's value.
     * @return the new instance of {@link JAXBElement }{@code <}{@link TrustedEntitiesListType }{@code >}}<br>
     */
    @XmlElementDecl(namespace = "http://uri.etsi.org/019602/v1#", name = "TrustedEntitiesList")
    public JAXBElement<TrustedEntitiesListType> createTrustedEntitiesList(TrustedEntitiesListType value) {
        // Wraps TrustedEntitiesListType under TrustedEntitiesList, a different element from
        // ListOfTrustedEntities above.
        return new JAXBElement<TrustedEntitiesListType>(_TrustedEntitiesList_QNAME, TrustedEntitiesListType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link LoTEListAndSchemeInformationType }{@code >}}<br>
     *
     * @param value Java instance representing xml element's value.
     * @return the new instance of {@link JAXBElement }{@code <}{@link LoTEListAndSchemeInformationType }{@code >}}<br>
     */
    @XmlElementDecl(namespace = "http://uri.etsi.org/019602/v1#", name = "ListAndSchemeInformation")
    public JAXBElement<LoTEListAndSchemeInformationType> createListAndSchemeInformation(LoTEListAndSchemeInformationType value) {
        // The element name ListAndSchemeInformation is shorter than the class name
        // LoTEListAndSchemeInformationType; both must stay as written.
        return new JAXBElement<LoTEListAndSchemeInformationType>(_ListAndSchemeInformation_QNAME, LoTEListAndSchemeInformationType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}<br>
     *
     * @param value Java instance representing xml element's value.
     * @return the new instance of {@link JAXBElement }{@code <}{@link String }{@code >}}<br>
     */
    @XmlElementDecl(namespace = "http://uri.etsi.org/019602/v1#", name = "LoTEType")
    public JAXBElement<String> createLoTEType(String value) {
        // LoTEType is carried as a plain String; nothing here checks its content.
        return new JAXBElement<String>(_LoTEType_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link InternationalNamesType }{@code >}}<br>
     *
     * @param value Java instance representing xml element's value.
     * @return the new instance of {@link JAXBElement }{@code <}{@link InternationalNamesType }{@code >}}<br>
     */
    @XmlElementDecl(namespace = "http://uri.etsi.org/019602/v1#", name = "SchemeOperatorName")
    public JAXBElement<InternationalNamesType> createSchemeOperatorName(InternationalNamesType value) {
        // Same value type as createSchemeName; only the QName makes this SchemeOperatorName, so
        // the two wrappers must not be swapped.
        return new JAXBElement<InternationalNamesType>(_SchemeOperatorName_QNAME, InternationalNamesType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link InternationalNamesType }{@code >}}<br>
     *
     * @param value Java instance representing xml element's value.
     * @return the new instance of {@link JAXBElement }{@code <}{@link InternationalNamesType }{@code >}}<br>
     */
    @XmlElementDecl(namespace = "http://uri.etsi.org/019602/v1#", name = "SchemeName")
    public JAXBElement<InternationalNamesType> createSchemeName(InternationalNamesType value) {
        // Same value type as createSchemeOperatorName; only the QName makes this SchemeName.
        return new JAXBElement<InternationalNamesType>(_SchemeName_QNAME, InternationalNamesType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link NonEmptyMultiLangURIListType }{@code >}}<br>
     *
     * @param value Java instance representing xml element's value.
     * @return the new instance of {@link JAXBElement }{@code <}{@link NonEmptyMultiLangURIListType }{@code >}}<br>
     */
    @XmlElementDecl(namespace = "http://uri.etsi.org/019602/v1#", name = "SchemeInformationURI")
    public JAXBElement<NonEmptyMultiLangURIListType> createSchemeInformationURI(NonEmptyMultiLangURIListType value) {
        // Shares its value type with createSchemeTypeCommunityRules; the QName alone chooses
        // SchemeInformationURI.
        return new JAXBElement<NonEmptyMultiLangURIListType>(_SchemeInformationURI_QNAME, NonEmptyMultiLangURIListType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link NonEmptyMultiLangURIListType }{@code >}}<br>
     *
     * @param value Java instance representing xml element's value.
     * @return the new instance of {@link JAXBElement }{@code <}{@link NonEmptyMultiLangURIListType }{@code >}}<br>
     */
    @XmlElementDecl(namespace = "http://uri.etsi.org/019602/v1#", name = "SchemeTypeCommunityRules")
    public JAXBElement<NonEmptyMultiLangURIListType> createSchemeTypeCommunityRules(NonEmptyMultiLangURIListType value) {
        // Shares its value type with createSchemeInformationURI; the QName alone chooses
        // SchemeTypeCommunityRules.
        return new JAXBElement<NonEmptyMultiLangURIListType>(_SchemeTypeCommunityRules_QNAME, NonEmptyMultiLangURIListType.class, null, value);
    }


	/**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}<br>
     *
     * @param value Java instance representing xml element's value.
     * @return the new instance of {@link JAXBElement }{@code <}{@link String }{@code >}}<br>
     */
    @XmlElementDecl(namespace = "http://uri.etsi.org/019602/v1#", name = "SchemeTerritory")
    public JAXBElement<String> createSchemeTerritory(String value) {
        // SchemeTerritory is a plain String; no format check happens here.
        return new JAXBElement<String>(_SchemeTerritory_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link PolicyOrLegalnoticeType }{@code >}}<br>
     *
     * @param value Java instance representing xml element's value.
     * @return the new instance of {@link JAXBElement }{@code <}{@link PolicyOrLegalnoticeType }{@code >}}<br>
     */
    @XmlElementDecl(namespace = "http://uri.etsi.org/019602/v1#", name = "PolicyOrLegalNotice")
    public JAXBElement<PolicyOrLegalnoticeType> createPolicyOrLegalNotice(PolicyOrLegalnoticeType value) {
        // The element name spells Notice with a capital N, the class PolicyOrLegalnoticeType with
        // lower case; both spellings must stay as written.
        return new JAXBElement<PolicyOrLegalnoticeType>(_PolicyOrLegalNotice_QNAME, PolicyOrLegalnoticeType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link NextUpdateType }{@code >}}<br>
     *
     * @param value Java instance representing xml element's value.
     * @return the new instance of {@link JAXBElement }{@code <}{@link NextUpdateType }{@code >}}<br>
     */
    @XmlElementDecl(namespace = "http://uri.etsi.org/019602/v1#", name = "NextUpdate")
    public JAXBElement<NextUpdateType> createNextUpdate(NextUpdateType value) {
        return new JAXBElement<NextUpdateType>(_NextUpdate_QNAME, NextUpdateType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link OtherLoTEPointersType }{@code >}}<br>
     *
     * @param value Java instance representing xml element's value.
     * @return the new instance of {@link JAXBElement }{@code <}{@link OtherLoTEPointersType }{@code >}}<br>
     */
    @XmlElementDecl(namespace = "http://uri.etsi.org/019602/v1#", name = "PointersToOtherLoTE")
    public JAXBElement<OtherLoTEPointersType> createPointersToOtherLoTE(OtherLoTEPointersType value) {
        // PointersToOtherLoTE holds the list type; createOtherLoTEPointer below wraps a single
        // pointer.
        return new JAXBElement<OtherLoTEPointersType>(_PointersToOtherLoTE_QNAME, OtherLoTEPointersType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link OtherLoTEPointerType }{@code >}}<br>
     *
     * @param value Java instance representing xml element's value.
     * @return the new instance of {@link JAXBElement }{@code <}{@link OtherLoTEPointerType }{@code >}}<br>
     */
    @XmlElementDecl(namespace = "http://uri.etsi.org/019602/v1#", name = "OtherLoTEPointer")
    public JAXBElement<OtherLoTEPointerType> createOtherLoTEPointer(OtherLoTEPointerType value) {
        return new JAXBElement<OtherLoTEPointerType>(_OtherLoTEPointer_QNAME, OtherLoTEPointerType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ServiceDigitalIdentityListType }{@code >}}<br>
     *
     * @param value Java instance representing xml element's value.
     * @return the new instance of {@link JAXBElement }{@code <}{@link ServiceDigitalIdentityListType }{@code >}}<br>
     */
    @XmlElementDecl(namespace = "http://uri.etsi.org/019602/v1#", name = "ServiceDigitalIdentities")
    public JAXBElement<ServiceDigitalIdentityListType> createServiceDigitalIdentities(ServiceDigitalIdentityListType value) {
        // Plural ServiceDigitalIdentities takes ServiceDigitalIdentityListType; do not confuse it
        // with the singular ServiceDigitalIdentity at createServiceDigitalIdentity.
        return new JAXBElement<ServiceDigitalIdentityListType>(_ServiceDigitalIdentities_QNAME, ServiceDigitalIdentityListType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link AdditionalInformationType }{@code >}}<br>
     *
     * @param value Java instance representing xml element's value.
     * @return the new instance of {@link JAXBElement }{@code <}{@link AdditionalInformationType }{@code >}}<br>
     */
    @XmlElementDecl(namespace = "http://uri.etsi.org/019602/v1#", name = "AdditionalInformation")
    public JAXBElement<AdditionalInformationType> createAdditionalInformation(AdditionalInformationType value) {
        return new JAXBElement<AdditionalInformationType>(_AdditionalInformation_QNAME, AdditionalInformationType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link NonEmptyURIListType }{@code >}}<br>
     *
     * @param value Java instance representing xml element's value.
     * @return the new instance of {@link JAXBElement }{@code <}{@link NonEmptyURIListType }{@code >}}<br>
     */
    @XmlElementDecl(namespace = "http://uri.etsi.org/019602/v1#", name = "DistributionPoints")
    public JAXBElement<NonEmptyURIListType> createDistributionPoints(NonEmptyURIListType value) {
        return new JAXBElement<NonEmptyURIListType>(_DistributionPoints_QNAME, NonEmptyURIListType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link TEType }{@code >}}<br>
     *
     * @param value Java instance representing xml element's value.
     * @return the new instance of {@link JAXBElement }{@code <}{@link TEType }{@code >}}<br>
     */
    @XmlElementDecl(namespace = "http://uri.etsi.org/019602/v1#", name = "TrustedEntity")
    public JAXBElement<TEType> createTrustedEntity(TEType value) {
        // The element TrustedEntity wraps TEType; the class name does not follow the element name.
        return new JAXBElement<TEType>(_TrustedEntity_QNAME, TEType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link TrustedEntityInformationType }{@code >}}<br>
     *
     * @param value Java instance representing xml element's value.
     * @return the new instance of {@link JAXBElement }{@code <}{@link TrustedEntityInformationType }{@code >}}<br>
     */
    @XmlElementDecl(namespace = "http://uri.etsi.org/019602/v1#", name = "TrustedEntityInformation")
    public JAXBElement<TrustedEntityInformationType> createTrustedEntityInformation(TrustedEntityInformationType value) {
        return new JAXBElement<TrustedEntityInformationType>(_TrustedEntityInformation_QNAME, TrustedEntityInformationType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link TrustedEntityServicesListType }{@code >}}<br>
     *
     * @param value Java instance representing xml element's value.
     * @return the new instance of {@link JAXBElement }{@code <}{@link TrustedEntityServicesListType }{@code >}}<br>
     */
    @XmlElementDecl(namespace = "http://uri.etsi.org/019602/v1#", name = "TrustedEntityServices")
    public JAXBElement<TrustedEntityServicesListType> createTrustedEntityServices(TrustedEntityServicesListType value) {
        return new JAXBElement<TrustedEntityServicesListType>(_TrustedEntityServices_QNAME, TrustedEntityServicesListType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link TrustedEntityServiceType }{@code >}}<br>
     *
     * @param value Java instance representing xml element's value.
     * @return the new instance of {@link JAXBElement }{@code <}{@link TrustedEntityServiceType }{@code >}}<br>
     */
    @XmlElementDecl(namespace = "http://uri.etsi.org/019602/v1#", name = "TrustedEntityService")
    public JAXBElement<TrustedEntityServiceType> createTrustedEntityService(TrustedEntityServiceType value) {
        return new JAXBElement<TrustedEntityServiceType>(_TrustedEntityService_QNAME, TrustedEntityServiceType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link TEServiceInformationType }{@code >}}<br>
     *
     * @param value Java instance representing xml element's value.
     * @return the new instance of {@link JAXBElement }{@code <}{@link TEServiceInformationType }{@code >}}<br>
     */
    @XmlElementDecl(namespace = "http://uri.etsi.org/019602/v1#", name = "ServiceInformation")
    public JAXBElement<TEServiceInformationType> createServiceInformation(TEServiceInformationType value) {
        // The element ServiceInformation wraps TEServiceInformationType.
        return new JAXBElement<TEServiceInformationType>(_ServiceInformation_QNAME, TEServiceInformationType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}<br>
     *
     * @param value Java instance representing xml element's value.
     * @return the new instance of {@link JAXBElement }{@code <}{@link String }{@code >}}<br>
     */
    @XmlElementDecl(namespace = "http://uri.etsi.org/019602/v1#", name = "ServiceStatus")
    public JAXBElement<String> createServiceStatus(String value) {
        // ServiceStatus is carried as a plain String; no check on its value happens here.
        return new JAXBElement<String>(_ServiceStatus_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ServiceSupplyPointsType }{@code >}}<br>
     *
     * @param value Java instance representing xml element's value.
     * @return the new instance of {@link JAXBElement }{@code <}{@link ServiceSupplyPointsType }{@code >}}<br>
     */
    @XmlElementDecl(namespace = "http://uri.etsi.org/019602/v1#", name = "ServiceSupplyPoints")
    public JAXBElement<ServiceSupplyPointsType> createServiceSupplyPoints(ServiceSupplyPointsType value) {
        return new JAXBElement<ServiceSupplyPointsType>(_ServiceSupplyPoints_QNAME, ServiceSupplyPointsType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}<br>
     *
     * @param value Java instance representing xml element's value.
     * @return the new instance of {@link JAXBElement }{@code <}{@link String }{@code >}}<br>
     */
    @XmlElementDecl(namespace = "http://uri.etsi.org/019602/v1#", name = "ServiceTypeIdentifier")
    public JAXBElement<String> createServiceTypeIdentifier(String value) {
        // ServiceTypeIdentifier is a plain String; no check on its content happens here.
        return new JAXBElement<String>(_ServiceTypeIdentifier_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link DigitalIdentityListType }{@code >}}<br>
     *
     * @param value Java instance representing xml element's value.
     * @return the new instance of {@link JAXBElement }{@code <}{@link DigitalIdentityListType }{@code >}}<br>
     */
    @XmlElementDecl(namespace = "http://uri.etsi.org/019602/v1#", name = "ServiceDigitalIdentity")
    public JAXBElement<DigitalIdentityListType> createServiceDigitalIdentity(DigitalIdentityListType value) {
        // The singular ServiceDigitalIdentity element still takes a list type,
        // DigitalIdentityListType.
        return new JAXBElement<DigitalIdentityListType>(_ServiceDigitalIdentity_QNAME, DigitalIdentityListType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ServiceHistoryType }{@code >}}<br>
     *
     * @param value Java instance representing xml element's value.
     * @return the new instance of {@link JAXBElement }{@code <}{@link ServiceHistoryType }{@code >}}<br>
     */
    @XmlElementDecl(namespace = "http://uri.etsi.org/019602/v1#", name = "ServiceHistory")
    public JAXBElement<ServiceHistoryType> createServiceHistory(ServiceHistoryType value) {
        return new JAXBElement<ServiceHistoryType>(_ServiceHistory_QNAME, ServiceHistoryType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ServiceHistoryInstanceType }{@code >}}<br>
     *
     * @param value Java instance representing xml element's value.
     * @return the new instance of {@link JAXBElement }{@code <}{@link ServiceHistoryInstanceType }{@code >}}<br>
     */
    @XmlElementDecl(namespace = "http://uri.etsi.org/019602/v1#", name = "ServiceHistoryInstance")
    public JAXBElement<ServiceHistoryInstanceType> createServiceHistoryInstance(ServiceHistoryInstanceType value) {
        return new JAXBElement<ServiceHistoryInstanceType>(_ServiceHistoryInstance_QNAME, ServiceHistoryInstanceType.class, null, value);
    }

}
