/*
 * Names the signature and container formats a document can have, with a case-insensitive lookup by
 * name.
 */
package pl.com.dorlalor.eclo.sopel.types.document;

public enum DocumentType {
	XadES,
	CAdES,
	PAdEs,
    XML_DSig,
	ASiC_XadES,
	ASiC_CAdES,
	ASiC_E_XadES,
	ASiC_E_CAdES;
	
	public static DocumentType getDocumentTypeFromString(String documentType)
	{
		for (DocumentType type: DocumentType.values())
		{
			if (type.name().equalsIgnoreCase(documentType))
				return type;
		}
		// Null when no constant name matches, including for null input.
		return null;
	}
}
