/*
 * How a signature relates to its data: enveloped, enveloping or detached.
 */
package pl.com.dorlalor.eclo.sopel.types;

public enum SignatureType {
  ENVELOPED, ENVELOPING, DETACHED;
}
