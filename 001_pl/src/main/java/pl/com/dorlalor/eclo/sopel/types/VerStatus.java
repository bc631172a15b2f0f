/*
 * Ranks verification outcomes by number from UNKNOWN(0) to INVALID(6), where a larger number
 * counts as worse.
 */
package pl.com.dorlalor.eclo.sopel.types;

public enum VerStatus {
    UNKNOWN(0),
    INFORMATION(1),
    VALID(2),
    VALID_WITH_WARNINGS(3),
    UNDETERMINED(4),
    REVOKED(5),
    INVALID(6);

    private int number;

    VerStatus( int number ){
        this.number = number;
    }

    public int compare(VerStatus other){
        return Integer.compare( this.number, other.number);
    }

    public boolean isWorse(VerStatus other){
        // REVOKED(5) against VALID(2) makes compare return 1, so this is true. An equal or lower
        // status gives false.
        return (this.compare( other ) == 1);
    }
}
