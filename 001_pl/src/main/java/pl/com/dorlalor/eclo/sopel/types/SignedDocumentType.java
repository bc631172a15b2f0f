/*
 * Pairs a document type with a signature type. Lombok @Data generates the accessors, equals,
 * hashCode and toString.
 */
package pl.com.dorlalor.eclo.sopel.types;

import lombok.Data;
import pl.com.dorlalor.eclo.sopel.types.document.DocumentType;

@Data
public class SignedDocumentType {

  private DocumentType documentType;

  private SignatureType signatureType;

}
