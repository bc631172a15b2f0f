/*
 * Turns the report model into XML text. convertToXml builds a JAXB context over all five report
 * classes and marshals a SignatureList into a fragment string, and SignatureList.toXml calls it.
 * indentXml separately re-parses an XML string with a JAXP Transformer and returns it
 * pretty-printed as bytes, without an XML declaration.
 */
package com.cz.cgm.tsman.erepository.timestamp.medicus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

public class XmlUtil {
		
	/**
	 * The input is encoded as UTF-8 bytes and parsed again, so it must be well-formed XML or
	 * transform throws TransformerException.
	 */
	public static byte[] indentXml(String xml) throws TransformerException {
	    TransformerFactory transformerFactory = TransformerFactory.newInstance();
	    // block resolution of external DTDs and stylesheets
	    transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
	    transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");
	    Transformer transformer = transformerFactory.newTransformer();
	    transformer.setOutputProperty(OutputKeys.INDENT, "yes");
	    transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
	    // The standard INDENT flag sets no width, so this vendor output property asks for two
	    // spaces per nesting level.
	    transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
		ByteArrayOutputStream resultStream = new ByteArrayOutputStream();
		try {
			Result xresult = new StreamResult(resultStream);
 	        Source xsource = new StreamSource(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	        transformer.transform(xsource, xresult);
	        return resultStream.toByteArray();
	    }
		finally {
			try {
				resultStream.close();					    
	   		 } catch (IOException e) {
				e.printStackTrace();
			} 
		}
	}
	
	
	public static String convertToXml(SignatureList medicusSignatureList) {
		// Listing every model class lets the JAXB context handle each type the marshaller can
		// reach from a SignatureList.
		String xml = convertToXml(medicusSignatureList, Subject.class, CertificateInfo.class, Timestamp.class, Signature.class, SignatureList.class);
		return xml;
	}	
			
	private static String convertToXml(Object source, Class... type){
		StringWriter sw = new StringWriter();
		try {
			// A new JAXBContext is created on every call, so each conversion pays the full context
			// setup cost.
			JAXBContext carContext = JAXBContext.newInstance(type);
			Marshaller marshaller = carContext.createMarshaller();
			// The jaxb.fragment property makes the marshaller leave out the XML declaration at the
			// start of the output.
			marshaller.setProperty("jaxb.fragment", Boolean.TRUE);
			marshaller.marshal(source, sw);
			String result = sw.toString();
			return result;
		} catch (JAXBException e) {
			// JAXBException is wrapped in an unchecked exception, which lets toXml and
			// convertToXml declare no checked exceptions.
			throw new RuntimeException(e);
		}
	}

}
