/*
 * Turns an XML List of Trusted Entities into a LoTEParsingResult with JAXB. get unmarshals the
 * document, recording schema problems as structure messages instead of failing. It then copies the
 * scheme information and, for each trusted entity the source's predicate accepts, the X.509
 * certificates of that entity's services. The result is always marked as existing, with the
 * current time as its state transition time.
 */
package eu.europa.esig.dss.lote.xml.parsing;

import eu.europa.esig.dss.lote.parsing.LoTEParsingResult;
import eu.europa.esig.dss.lote.source.LoTESource;
import eu.europa.esig.dss.model.DSSDocument;
import eu.europa.esig.dss.model.DSSException;
import eu.europa.esig.dss.model.x509.CertificateToken;
import eu.europa.esig.dss.spi.DSSUtils;
import eu.europa.esig.dss.validation.job.parsing.ParsingTask;
import eu.europa.esig.lote.jaxb.DigitalIdentityType;
import eu.europa.esig.lote.jaxb.ListOfTrustedEntitiesType;
import eu.europa.esig.lote.jaxb.LoTEListAndSchemeInformationType;
import eu.europa.esig.lote.jaxb.ObjectFactory;
import eu.europa.esig.lote.jaxb.TEType;
import eu.europa.esig.lote.jaxb.TrustedEntityServiceType;
import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Unmarshaller;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.transform.stream.StreamSource;

/**
 * Parses an XML List of Trusted Entities into its scheme information and the certificates of the
 * services of its trusted entities
 */
public class XmlLoTEParsingTask implements ParsingTask<LoTEParsingResult> {

    private final DSSDocument loteDocument;

    private final LoTESource loteSource;

    public XmlLoTEParsingTask(DSSDocument loteDocument, LoTESource loteSource) {
        this.loteDocument = loteDocument;
        this.loteSource = loteSource;
    }

    @Override
    public LoTEParsingResult get() {
        // Filled by the unmarshaller's event handler while the document is read.
        List<String> messages = new ArrayList<>();
        ListOfTrustedEntitiesType lote = unmarshal(messages);

        LoTEParsingResult result = new LoTEParsingResult();
        result.setStructureValidationMessages(messages);
        // Without scheme information the four scheme fields stay null.
        LoTEListAndSchemeInformationType information = lote.getListAndSchemeInformation();
        if (information != null) {
            result.setSequenceNumber(information.getLoTESequenceNumber());
            result.setTerritory(information.getSchemeTerritory());
            result.setIssueDate(toDate(information.getListIssueDateTime()));
            // NextUpdate is optional and its date time may be absent too; both cases give null.
            result.setNextUpdateDate(information.getNextUpdate() == null ? null : toDate(information.getNextUpdate().getDateTime()));
        }
        // LinkedHashMap keeps the entities in document order for callers that iterate.
        Map<String, List<CertificateToken>> trustedEntities = new LinkedHashMap<>();
        if (lote.getTrustedEntitiesList() != null) {
            for (TEType trustedEntity : lote.getTrustedEntitiesList().getTrustedEntity()) {
                // A null predicate keeps every entity; otherwise only accepted entities are read
                // further, so the certificates of rejected ones are never decoded.
                if (loteSource.getTrustedEntityPredicate() == null || loteSource.getTrustedEntityPredicate().test(trustedEntity)) {
                    // The key is the value of the entity's first name, whatever its language; two
                    // entities sharing it leave only the later one's certificates.
                    trustedEntities.put(trustedEntity.getTrustedEntityInformation().getTEName().getName().get(0).getValue(),
                            certificates(trustedEntity));
                }
            }
        }
        result.setTrustedEntities(trustedEntities);
        // Set even when structure messages were recorded, since the list was still read.
        result.setResultExist(true);
        result.setLastStateTransitionTime(new Date());
        return result;
    }

    private ListOfTrustedEntitiesType unmarshal(List<String> messages) {
        try (InputStream is = loteDocument.openStream()) {
            // A new JAXB context is built on every call.
            Unmarshaller unmarshaller = JAXBContext.newInstance(ObjectFactory.class).createUnmarshaller();
            // unexpected content is recorded as a structure message, and the parsing goes on
            unmarshaller.setEventHandler(event -> messages.add(event.getMessage()));
            // Unmarshalling to the declared type does not need the root element to be mapped to a
            // class.
            return unmarshaller.unmarshal(new StreamSource(is), ListOfTrustedEntitiesType.class).getValue();
        } catch (JAXBException | java.io.IOException e) {
            throw new DSSException(String.format("Unable to parse the LoTE : %s", e.getMessage()), e);
        }
    }

    /**
     * Collects the certificates of all services of one entity, in order. It skips services without
     * service information or digital identity and identities that carry no certificate, so an
     * entity without any gives an empty list.
     */
    private static List<CertificateToken> certificates(TEType trustedEntity) {
        List<CertificateToken> certificates = new ArrayList<>();
        if (trustedEntity.getTrustedEntityServices() != null) {
            for (TrustedEntityServiceType service : trustedEntity.getTrustedEntityServices().getTrustedEntityService()) {
                if (service.getServiceInformation() != null && service.getServiceInformation().getServiceDigitalIdentity() != null) {
                    for (DigitalIdentityType identity : service.getServiceInformation().getServiceDigitalIdentity().getDigitalId()) {
                        if (identity.getX509Certificate() != null) {
                            certificates.add(DSSUtils.loadCertificate(identity.getX509Certificate()));
                        }
                    }
                }
            }
        }
        return certificates;
    }

    private static Date toDate(XMLGregorianCalendar calendar) {
        // Goes through GregorianCalendar, which keeps the XML value's offset so the same instant
        // results; null stays null.
        return calendar == null ? null : calendar.toGregorianCalendar().getTime();
    }

}
