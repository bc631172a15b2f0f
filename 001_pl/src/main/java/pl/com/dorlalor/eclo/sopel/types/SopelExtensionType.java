package pl.com.dorlalor.eclo.sopel.types;

/** Mapping ExtensionType zwiazany z formatem podpisu */
public enum SopelExtensionType {
  UNKNOWN(0), XML_DSIG(1), BES(2), C(3), T(4), L_T(5), X(6), X_L(7), A(8);

  private int value;

  SopelExtensionType(int val) {
    this.value = val;
  }

  /**
   * True for T, L_T, X, X_L and A. C, with value 3, lies below T's 4.
   */
  public boolean hasTLevel() {
    return value >= T.value;
  }

  /** mozna uzyc porownywac poziomy ze soba 'wczesniej'/'pozniej' */
  public boolean greater(SopelExtensionType et) {
    return value > et.value;
  }

  public boolean greaterEquals(SopelExtensionType ext) {
    return value >= ext.value;
  }
}
