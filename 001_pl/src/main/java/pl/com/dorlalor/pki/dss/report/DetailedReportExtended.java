/*
 * Extracts error codes for one signature from a DSS detailed report. getErrorCodesInt gathers
 * message tags from the signature's qualification, basic, timestamp, long-term and archival
 * conclusions. It follows constraint ids into basic building blocks through the two
 * collectErrorCodes overloads, which call each other. getErrorCodes then either returns the full
 * set or, when showDetailedMessages is off, keeps only the tags isSimpleMessage accepts and can
 * drop two chain tags. The message, signature-error and missing-document queries all read the
 * result of getErrorCodes, so the flag given at construction shapes all of them.
 */
package pl.com.dorlalor.pki.dss.report;

import eu.europa.esig.dss.detailedreport.DetailedReport;
import eu.europa.esig.dss.detailedreport.jaxb.XmlBasicBuildingBlocks;
import eu.europa.esig.dss.detailedreport.jaxb.XmlConstraint;
import eu.europa.esig.dss.detailedreport.jaxb.XmlConstraintsConclusion;
import eu.europa.esig.dss.detailedreport.jaxb.XmlName;
import eu.europa.esig.dss.detailedreport.jaxb.XmlSignature;
import eu.europa.esig.dss.detailedreport.jaxb.XmlSubXCV;
import eu.europa.esig.dss.detailedreport.jaxb.XmlValidationCertificateQualification;
import eu.europa.esig.dss.detailedreport.jaxb.XmlValidationProcessTimestamps;
import eu.europa.esig.dss.detailedreport.jaxb.XmlValidationSignatureQualification;
import eu.europa.esig.dss.detailedreport.jaxb.XmlXCV;
import eu.europa.esig.dss.utils.Utils;
import eu.europa.esig.dss.validation.process.MessageTag;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import pl.com.dorlalor.pki.dss.utils.DSSTranslator;

/**
 *     Dodatkowe metody do DetailedReport
 */
public class DetailedReportExtended extends DetailedReport {

    /**
     * Set once in the constructor. When true, getErrorCodes skips both the simple-message filter
     * and the removal of chain tags.
     */
    private boolean showDetailedMessages;

    public DetailedReportExtended(DetailedReport detailedReport, boolean showDetailedMessages)
    {
        // Reuses the other report's JAXB model, so both objects read the same validation result.
        super(detailedReport.getJAXBModel());

        this.showDetailedMessages = showDetailedMessages;
    }

    /**
     * Works by exclusion. The tags listed below return false and are dropped in non-detailed mode,
     * while any tag not named here passes.
     */
    public static boolean isSimpleMessage(MessageTag messageTag)
    {
        switch (messageTag)
        {
            case ADEST_ITVPC_ANS_2:
            case ADEST_ROBVPIIC_ANS:
            case ADEST_ROTVPIIC_ANS:
            case ADEST_RORPIIC_ANS:
            case ADEST_IRTPTBST_ANS:
            case LTV_ABSV_ANS:
            case ARCH_LTVV_ANS:

            case BBB_XCV_SUB_ANS:
            case BBB_XCV_RFC_ANS:
            case BBB_ACCEPT_ANS:

            case BBB_CV_ISMEC_ANS:
            case BBB_SAV_ISQPMDOSPP_ANS:
            case PCV_IVTSC_ANS:
            case PSV_IPCVA_ANS:

            case PSV_IPCVC_ANS:
            case PSV_IPSVC_ANS:

            case XCV_TSL_ESP_SIG_ANS:
            case XCV_TSL_ESP_TSP_ANS:
            case XCV_TSL_ESP_REV_ANS:

            case XCV_TSL_ETIP_ANS:
            case XCV_TSL_ETIP_SIG_ANS:
            case XCV_TSL_ETIP_TSP_ANS:
            case XCV_TSL_ETIP_REV_ANS:

            case QUAL_TRUSTED_CERT_PATH_ANS:
            case QUAL_HAS_CONSISTENT_ANS:
            case QUAL_HAS_CERT_TYPE_COVERAGE_ANS:
            case QUAL_HAS_ONLY_ONE_ANS:
            case QUAL_TL_SERV_CONS_ANS0:
            case QUAL_TL_SERV_CONS_ANS1:
            case QUAL_TL_SERV_CONS_ANS2:
            case QUAL_TL_SERV_CONS_ANS3:
            case QUAL_TL_SERV_CONS_ANS3A:
            case QUAL_TL_SERV_CONS_ANS4:
            case QUAL_TL_SERV_CONS_ANS5:
            case QUAL_TL_SERV_CONS_ANS6:

                return false;


            default:
                return true;
        }

    }

    public Set<String> getErrorMessages(String signatureId)
    {
        return getErrorMessages(signatureId, false);
    }

    public Set<String> getErrorMessages(String signatureId, boolean removeCertPathErrors)
    {
        // Translation runs after filtering. Results are collected into an unordered set, so two
        // codes that translate to the same text appear only once.
        return getErrorCodes(signatureId, removeCertPathErrors).stream().map(c -> translateErrorCode(c)).collect(Collectors.toSet());
    }


    public Set<MessageTag> getErrorCodes(String signatureId)
    {
        return getErrorCodes(signatureId, false);
    }


    public Set<MessageTag> getErrorCodes(String signatureId, boolean removeCertPathErrors)
    {
        // Codes arrive in first-seen order from a LinkedHashSet. That order survives only on the
        // detailed path, because the filter below collects into a plain set.
        Set<MessageTag> codes = getErrorCodesInt(signatureId);

        if ( showDetailedMessages )
        {
            return codes;
        }

        // The stream builds a new set, so the removeIf below never touches the set returned by
        // getErrorCodesInt.
        codes = codes.stream().filter(DetailedReportExtended::isSimpleMessage).collect(Collectors.toSet());

        // The flag only has an effect in non-detailed mode, because the detailed branch has
        // already returned.
        if (removeCertPathErrors )
        {
            Set<MessageTag> prohibitedCodes = new HashSet<>(Arrays.asList(
                    MessageTag.BBB_XCV_CCCBB_ANS,
                    MessageTag.BBB_XCV_CCCBB_SIG_ANS
            ));
            codes.removeIf(ec -> prohibitedCodes.contains(ec));
        }

        return codes;
    }

    public String translateErrorCode(MessageTag errorCode)
    {
        return DSSTranslator.translate(errorCode);
    }

    public boolean hasSignatureError(String signatureId)
    {
        // Iterates the filtered codes. A tag that isSimpleMessage rejects is therefore only
        // checked here when detailed messages are on.
        for (MessageTag messageTag: getErrorCodes(signatureId))
        {
            if ( isSignatureError(messageTag) )
            {
                return true;
            }
        }

        return false;
    }

    public boolean hasMissingDocumentError(String signatureId)
    {
        Set<MessageTag> errors = getErrorCodes(signatureId);
        // Also reads the filtered set. BBB_CV_IRDOF_ANS passes isSimpleMessage, so it is found in
        // both modes.
        return errors.contains(MessageTag.BBB_CV_IRDOF_ANS);
    }

    /**
     * Only the tags listed return true, and hasSignatureError relies on this. Every other tag,
     * including the chain tags removable in getErrorCodes, returns false.
     */
    public static boolean isSignatureError(MessageTag messageTag)
    {
        switch (messageTag)
        {
            case BBB_ACCEPT_ANS:

            case BBB_FC_IEFF_ANS:

            case BBB_FC_ICFD_ANS:
            case BBB_FC_IECTF_ANS:
            case BBB_FC_ITZCP_ANS:
            case BBB_FC_ITEZCF_ANS:
            case BBB_FC_ITMFP_ANS:
            case BBB_FC_IEMCF_ANS:
            case BBB_FC_IMFP_ASICE_ANS:
            case BBB_FC_IMFP_ASICS_ANS:

            case BBB_CV_IRDOF_ANS:
            case BBB_CV_IRDOI_ANS:
            case BBB_CV_ISI_ANS:
            case BBB_CV_IAFS_ANS:

            case ASCCM_ANS_1:
            case ASCCM_ANS_2:
            case ASCCM_ANS_3:
            case ASCCM_ANS_4:
            case ASCCM_ANS_5:

            case BBB_SAV_ISSV_ANS:
            case BBB_SAV_ISQPCTP_ANS:
            case BBB_SAV_ISQPCHP_ANS:
            case BBB_SAV_ISQPCIP_ANS:
            case BBB_SAV_ISQPCTSIP_ANS:
            case BBB_SAV_ISQPSLP_ANS:
            case BBB_SAV_ISQPSTP_ANS:
            case BBB_SAV_ISQPXTIP_ANS:

            case BBB_VCI_ISPK_ANS_1:
            case BBB_VCI_ISPA_ANS:
            case BBB_VCI_ISPM_ANS:


            case ADEST_ISTPTDABST:
            case TSV_WACRABST:

            case QUAL_IS_ADES_IND:
            case QUAL_IS_ADES_INV:

                return true;

            default:
                return false;
        }

    }


    private void collectErrorCodes(Set<MessageTag> result, XmlConstraintsConclusion constraintsConclusion)
    {
        // A null conclusion or an empty constraint list adds nothing, so sections missing from a
        // block are harmless.
        if ( constraintsConclusion != null && Utils.isCollectionNotEmpty(constraintsConclusion.getConstraint()) )
        {
            for (XmlConstraint constraint: constraintsConclusion.getConstraint() )
            {
                XmlName message = constraint.getError();

                if ( message != null )
                {
                    // MessageTag.valueOf throws IllegalArgumentException when the name id is not a
                    // constant of the enum, and that exception ends the whole collection.
                    MessageTag messageTag = MessageTag.valueOf( message.getNameId() );
                    result.add(messageTag);
                }

                // A constraint id names a basic building block. Because the lookup returns
                // XmlBasicBuildingBlocks, this call goes to the block overload, which walks that
                // block's sections back through this method. A tag reached twice is kept once by
                // the set.
                if ( Utils.isStringNotBlank( constraint.getId() ) )
                {
                    collectErrorCodes(result, getBasicBuildingBlockById( constraint.getId() ) );
                }
            }
        }
    }

    /**
     * Walks the constraints exactly as collectErrorCodes does: it reads each constraint's error
     * entry and recurses through the block overload of this same method.
     */
    private void collectWarnCodes(Set<MessageTag> result, XmlConstraintsConclusion constraintsConclusion)
    {
        if ( constraintsConclusion != null && Utils.isCollectionNotEmpty(constraintsConclusion.getConstraint()) )
        {
            for (XmlConstraint constraint: constraintsConclusion.getConstraint() )
            {
                XmlName message = constraint.getError();

                if ( message != null )
                {
                    MessageTag messageTag = MessageTag.valueOf( message.getNameId() );
                    result.add(messageTag);
                }

                if ( Utils.isStringNotBlank( constraint.getId() ) )
                {
                    collectWarnCodes(result, getBasicBuildingBlockById( constraint.getId() ) );
                }
            }
        }
    }


    /**
     * Visits the block's sections in a fixed order: FC, ISC, CV, SAV, XCV with each of its sub-XCV
     * entries, then VCI. The order only affects the insertion order of the result set.
     */
    private void collectErrorCodes(Set<MessageTag> result, XmlBasicBuildingBlocks bbb)
    {
        if ( bbb != null )
        {
            collectErrorCodes(result, bbb.getFC());
            collectErrorCodes(result, bbb.getISC());
            collectErrorCodes(result, bbb.getCV());
            collectErrorCodes(result, bbb.getSAV());

            XmlXCV xcv = bbb.getXCV();

            if ( xcv != null )
            {
                collectErrorCodes(result, xcv);

                // Sub-XCV entries are conclusions of their own and are not reached by visiting the
                // XCV itself, so each one is walked separately.
                List<XmlSubXCV> subXCV = xcv.getSubXCV();

                if ( Utils.isCollectionNotEmpty(subXCV))
                {
                    for (XmlSubXCV xmlSubXCV : subXCV)
                    {
                        collectErrorCodes(result, xmlSubXCV);
                    }
                }
            }

            collectErrorCodes(result, bbb.getVCI());
        }
    }

    private void collectWarnCodes(Set<MessageTag> result, XmlBasicBuildingBlocks bbb)
    {
        if ( bbb != null )
        {
            collectWarnCodes(result, bbb.getFC());
            collectWarnCodes(result, bbb.getISC());
            collectWarnCodes(result, bbb.getCV());
            collectWarnCodes(result, bbb.getSAV());

            XmlXCV xcv = bbb.getXCV();

            if ( xcv != null )
            {
                collectWarnCodes(result, xcv);

                List<XmlSubXCV> subXCV = xcv.getSubXCV();

                if ( Utils.isCollectionNotEmpty(subXCV))
                {
                    for (XmlSubXCV xmlSubXCV : subXCV)
                    {
                        collectWarnCodes(result, xmlSubXCV);
                    }
                }
            }

            collectWarnCodes(result, bbb.getVCI());
        }
    }

    /**
     * Each timestamp's validation process is itself a constraints conclusion, so the same walk
     * applies to it, including building-block lookups.
     */
    private void collectTimestampErrorCodes(Set<MessageTag> result, XmlSignature signatureById)
    {
        List<XmlValidationProcessTimestamps> validationProcessTimestamps = signatureById.getValidationProcessTimestamps();

        for (XmlValidationProcessTimestamps xmlValidationProcessTimestamp : validationProcessTimestamps)
        {
            collectErrorCodes(result, xmlValidationProcessTimestamp);
        }
    }


    private Set<MessageTag> getErrorCodesInt(String signatureId)
    {
        // A LinkedHashSet keeps first-seen order and drops repeated tags.
        Set<MessageTag> result = new LinkedHashSet<>();

        XmlSignature signatureById = getXmlSignatureById(signatureId);

        // Qualification data is optional. When present, each certificate qualification is
        // collected before the signature qualification itself.
        XmlValidationSignatureQualification validationSignatureQualification = signatureById.getValidationSignatureQualification();

        if ( validationSignatureQualification != null )
        {
            List<XmlValidationCertificateQualification> validationCertificateQualifications = validationSignatureQualification.getValidationCertificateQualification();

            for (XmlValidationCertificateQualification validationCertificateQualification : validationCertificateQualifications )
            {
                collectErrorCodes(result, validationCertificateQualification);
            }

            collectErrorCodes(result, validationSignatureQualification);
        }

        // After qualification, the order is basic signature validation, then timestamps, then
        // long-term data, then archival data.
        collectErrorCodes(result, signatureById.getValidationProcessBasicSignatures());
        collectTimestampErrorCodes(result, signatureById);

        collectErrorCodes(result, signatureById.getValidationProcessLongTermData());
        collectErrorCodes(result, signatureById.getValidationProcessArchivalData());

        return result;
    }
}
