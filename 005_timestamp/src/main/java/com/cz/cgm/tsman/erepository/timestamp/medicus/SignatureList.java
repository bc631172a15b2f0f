/*
 * Serves as the root "signaturelist" element, summarising DSS DiagnosticData as two attributes
 * plus one Signature per signature id. The DiagnosticData constructor sets certification to "True"
 * and numbers the signatures. The no-argument constructor gives a "False", zero-revision list with
 * no signatures. toXml hands the object to XmlUtil for JAXB marshalling.
 */
package com.cz.cgm.tsman.erepository.timestamp.medicus;

import eu.europa.esig.dss.diagnostic.DiagnosticData;
import eu.europa.esig.dss.diagnostic.SignatureWrapper;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;

@XmlSeeAlso({ Timestamp.class, CertificateInfo.class, Signature.class, Subject.class })
@XmlRootElement(name = "signaturelist")
public class SignatureList {
	
	private final String certification;
	private final int totalRevisions;

    private final List<Signature> signatures;

    public SignatureList() {
    	this.certification = "False";
    	this.totalRevisions = 0;
        this.signatures = new LinkedList<>();    	
    }
    
    public SignatureList(DiagnosticData diagnosticData) {
    	this.certification = "True";

    	this.signatures = new LinkedList<>();
    	
    	final List<String> signatureIdList = diagnosticData.getSignatureIdList();
    	Set<SignatureWrapper> allSignatures = diagnosticData.getAllSignatures();
    	// totalRevisions counts the set from getAllSignatures, not the id list walked below.
    	this.totalRevisions = allSignatures.size();
    	
    	// The pre-increment starts numbering at 1 and follows the id list order, so three ids give
    	// revisions 1, 2 and 3.
    	int revision = 0;
    	for (String signatureId : signatureIdList) {
    		SignatureWrapper signature = diagnosticData.getSignatureById(signatureId);
    		signatures.add(new Signature(signature, ++revision));
    	}
    }
    
    // The result is an XML fragment without a declaration, because XmlUtil sets the fragment
    // property.
    public String toXml() {
    	String result = XmlUtil.convertToXml(this);
    	return result;    	
    }
        
    @XmlAnyElement
    public List<Signature> getSignatures() {
        return signatures;
    }

    @XmlAttribute
	public int getTotalRevisions() {
		return totalRevisions;
	}    

    @XmlAttribute
	public String getCertification() {
		return certification;
	}    
    
}
