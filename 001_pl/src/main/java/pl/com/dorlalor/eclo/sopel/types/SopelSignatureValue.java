/*
 * Pairs an algorithm name with raw signature bytes.
 */
package pl.com.dorlalor.eclo.sopel.types;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class SopelSignatureValue {
    private String signatureAlgorithm;
    private byte[] value;
}
