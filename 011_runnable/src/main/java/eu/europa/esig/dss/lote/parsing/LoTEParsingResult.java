/*
 * Holds what the parsing of a List of Trusted Entities yields, as a cached parsing result: the
 * scheme's sequence number, territory, issue and next update dates, and the certificates of each
 * kept trusted entity keyed by name. It is a plain bean that XmlLoTEParsingTask fills; the scheme
 * fields stay null when the list carries no scheme information.
 */
package eu.europa.esig.dss.lote.parsing;

import eu.europa.esig.dss.model.x509.CertificateToken;
import eu.europa.esig.dss.validation.job.dto.AbstractParsingCacheDTO;

import java.math.BigInteger;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * What the parsing of a List of Trusted Entities gives: its scheme information and, for each kept
 * trusted entity (by name), the certificates of its services
 */
public class LoTEParsingResult extends AbstractParsingCacheDTO {

    private static final long serialVersionUID = 2318471093853219071L;

    private BigInteger sequenceNumber;

    private String territory;

    private Date issueDate;

    private Date nextUpdateDate;

    /**
     * Keyed by the first name of each trusted entity; the parser puts entities in document order,
     * and an entity whose name was already seen replaces the earlier one's certificates.
     */
    private Map<String, List<CertificateToken>> trustedEntities;

    public BigInteger getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(BigInteger sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public String getTerritory() {
        return territory;
    }

    public void setTerritory(String territory) {
        this.territory = territory;
    }

    public Date getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(Date issueDate) {
        this.issueDate = issueDate;
    }

    public Date getNextUpdateDate() {
        return nextUpdateDate;
    }

    public void setNextUpdateDate(Date nextUpdateDate) {
        this.nextUpdateDate = nextUpdateDate;
    }

    public Map<String, List<CertificateToken>> getTrustedEntities() {
        return trustedEntities;
    }

    public void setTrustedEntities(Map<String, List<CertificateToken>> trustedEntities) {
        this.trustedEntities = trustedEntities;
    }

}
