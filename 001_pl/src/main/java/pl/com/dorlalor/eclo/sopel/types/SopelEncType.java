/*
 * AES variants whose keySize gives the key length in bits; for example, AES192 gives 192.
 */
package pl.com.dorlalor.eclo.sopel.types;

public enum SopelEncType {
  AES128, AES192, AES256;

  public int keySize() {
    switch (this) {
      case AES128:
        return 128;
      case AES192:
        return 192;
      case AES256:
        return 256;
    }
    throw new IllegalArgumentException("Unsupported EncType: " + this.toString());
  }
}
