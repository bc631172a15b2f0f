/*
 * JAXB binding for the header of a List of Trusted Entities: version and sequence numbers, type,
 * operator, scheme details, territory, policy, history period, pointers to other lists, issue and
 * next-update times, distribution points and extensions. propOrder fixes the element order on
 * marshal, and every field is optional in the binding, so null fields are simply omitted. Field
 * access lets JAXB fill the fields directly, and the accessors only store and return references
 * without checks or copies.
 */
package eu.europa.esig.lote.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigInteger;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for LoTEListAndSchemeInformationType complex type: the list and scheme information of a List of Trusted Entities.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LoTEListAndSchemeInformationType", propOrder = {
    "loTEVersionIdentifier",
    "loTESequenceNumber",
    "loTEType",
    "schemeOperatorName",
    "schemeOperatorAddress",
    "schemeName",
    "schemeInformationURI",
    "statusDeterminationApproach",
    "schemeTypeCommunityRules",
    "schemeTerritory",
    "policyOrLegalNotice",
    "historicalInformationPeriod",
    "pointersToOtherLoTE",
    "listIssueDateTime",
    "nextUpdate",
    "distributionPoints",
    "schemeExtensions"
})
public class LoTEListAndSchemeInformationType {

    // Integer elements are bound to BigInteger, so any size the XML holds is kept without
    // overflow.
    @XmlElement(name = "LoTEVersionIdentifier")
    protected BigInteger loTEVersionIdentifier;
    // Also a BigInteger; nothing here compares it with earlier lists or requires it to grow.
    @XmlElement(name = "LoTESequenceNumber")
    protected BigInteger loTESequenceNumber;
    // URI-typed values here and in StatusDeterminationApproach are kept as strings; JAXB does not
    // check their form.
    @XmlElement(name = "LoTEType")
    @XmlSchemaType(name = "anyURI")
    protected String loTEType;
    // The operator name and the scheme name share the multilingual names type, each a list of
    // language-tagged names.
    @XmlElement(name = "SchemeOperatorName")
    protected InternationalNamesType schemeOperatorName;
    // Optional postal and electronic address of the operator; null means no element is written.
    @XmlElement(name = "SchemeOperatorAddress")
    protected AddressType schemeOperatorAddress;
    @XmlElement(name = "SchemeName")
    protected InternationalNamesType schemeName;
    // The scheme information URIs and the community rules share the multilingual URI list type.
    @XmlElement(name = "SchemeInformationURI")
    protected NonEmptyMultiLangURIListType schemeInformationURI;
    @XmlElement(name = "StatusDeterminationApproach")
    @XmlSchemaType(name = "anyURI")
    protected String statusDeterminationApproach;
    @XmlElement(name = "SchemeTypeCommunityRules")
    protected NonEmptyMultiLangURIListType schemeTypeCommunityRules;
    // Stored as plain text; no territory code format is checked here.
    @XmlElement(name = "SchemeTerritory")
    protected String schemeTerritory;
    @XmlElement(name = "PolicyOrLegalNotice")
    protected PolicyOrLegalnoticeType policyOrLegalNotice;
    // Kept as given; this class applies no unit or range to it.
    @XmlElement(name = "HistoricalInformationPeriod")
    protected BigInteger historicalInformationPeriod;
    @XmlElement(name = "PointersToOtherLoTE")
    protected OtherLoTEPointersType pointersToOtherLoTE;
    // dateTime values use XMLGregorianCalendar, which keeps the timezone or its absence as written
    // in the XML.
    @XmlElement(name = "ListIssueDateTime")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar listIssueDateTime;
    // Wrapped in its own type so that a next-update element can be present with no date, which the
    // separate dateTime field distinguishes from a missing element.
    @XmlElement(name = "NextUpdate")
    protected NextUpdateType nextUpdate;
    // A plain URI list type, unlike the multilingual lists above.
    @XmlElement(name = "DistributionPoints")
    protected NonEmptyURIListType distributionPoints;
    // Optional extensions, each carrying its own critical flag.
    @XmlElement(name = "SchemeExtensions")
    protected ExtensionsListType schemeExtensions;

    // Returns the BigInteger as stored; it is null when the element was absent.
    public BigInteger getLoTEVersionIdentifier() {
        return loTEVersionIdentifier;
    }

    public void setLoTEVersionIdentifier(BigInteger value) {
        this.loTEVersionIdentifier = value;
    }

    public BigInteger getLoTESequenceNumber() {
        return loTESequenceNumber;
    }

    public void setLoTESequenceNumber(BigInteger value) {
        this.loTESequenceNumber = value;
    }

    public String getLoTEType() {
        return loTEType;
    }

    public void setLoTEType(String value) {
        this.loTEType = value;
    }

    public InternationalNamesType getSchemeOperatorName() {
        return schemeOperatorName;
    }

    public void setSchemeOperatorName(InternationalNamesType value) {
        this.schemeOperatorName = value;
    }

    public AddressType getSchemeOperatorAddress() {
        return schemeOperatorAddress;
    }

    public void setSchemeOperatorAddress(AddressType value) {
        this.schemeOperatorAddress = value;
    }

    public InternationalNamesType getSchemeName() {
        return schemeName;
    }

    public void setSchemeName(InternationalNamesType value) {
        this.schemeName = value;
    }

    public NonEmptyMultiLangURIListType getSchemeInformationURI() {
        return schemeInformationURI;
    }

    public void setSchemeInformationURI(NonEmptyMultiLangURIListType value) {
        this.schemeInformationURI = value;
    }

    public String getStatusDeterminationApproach() {
        return statusDeterminationApproach;
    }

    public void setStatusDeterminationApproach(String value) {
        this.statusDeterminationApproach = value;
    }

    public NonEmptyMultiLangURIListType getSchemeTypeCommunityRules() {
        return schemeTypeCommunityRules;
    }

    public void setSchemeTypeCommunityRules(NonEmptyMultiLangURIListType value) {
        this.schemeTypeCommunityRules = value;
    }

    public String getSchemeTerritory() {
        return schemeTerritory;
    }

    public void setSchemeTerritory(String value) {
        this.schemeTerritory = value;
    }

    public PolicyOrLegalnoticeType getPolicyOrLegalNotice() {
        return policyOrLegalNotice;
    }

    public void setPolicyOrLegalNotice(PolicyOrLegalnoticeType value) {
        this.policyOrLegalNotice = value;
    }

    public BigInteger getHistoricalInformationPeriod() {
        return historicalInformationPeriod;
    }

    public void setHistoricalInformationPeriod(BigInteger value) {
        this.historicalInformationPeriod = value;
    }

    public OtherLoTEPointersType getPointersToOtherLoTE() {
        return pointersToOtherLoTE;
    }

    public void setPointersToOtherLoTE(OtherLoTEPointersType value) {
        this.pointersToOtherLoTE = value;
    }

    public XMLGregorianCalendar getListIssueDateTime() {
        return listIssueDateTime;
    }

    public void setListIssueDateTime(XMLGregorianCalendar value) {
        this.listIssueDateTime = value;
    }

    // Returns the wrapper, not the date; callers must check both it and its dateTime for null.
    public NextUpdateType getNextUpdate() {
        return nextUpdate;
    }

    public void setNextUpdate(NextUpdateType value) {
        this.nextUpdate = value;
    }

    public NonEmptyURIListType getDistributionPoints() {
        return distributionPoints;
    }

    public void setDistributionPoints(NonEmptyURIListType value) {
        this.distributionPoints = value;
    }

    public ExtensionsListType getSchemeExtensions() {
        return schemeExtensions;
    }

    public void setSchemeExtensions(ExtensionsListType value) {
        this.schemeExtensions = value;
    }

}
