/*
 * Covers the SHA-1, SHA-2 and SHA-3 families plus RIPEMD160, MD2 and MD5.
 */
package pl.com.dorlalor.eclo.sopel.types;

/**
 * Algorytmy skrotu wiadomosci.
 */
public enum DigestType {
  SHA1, SHA224, SHA256, SHA384, SHA512, SHA3_224, SHA3_256, SHA3_384, SHA3_512, RIPEMD160, MD2, MD5;
}
