/*
 * Immutable holder of a signer's extended key usages and certificate chain.
 */
package kz.gov.quaberex.knca.basics.data;

import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Set;

import lombok.Value;

@Value
public class SignerParams {
    Set<String> extKeyUsages;
    List<X509Certificate> chain;
}
