/*
 * Ranks validity outcomes from VALID(0) to INVALID(3), where a higher number means a worse result.
 */
package pl.com.dorlalor.eclo.sopel.types;

public enum ValidityStatus {
    VALID(0), VALID_WITH_WARNINGS(1), INDETERMINATE(2), INVALID(3);

    private int value;

    ValidityStatus( int val ){
        this.value = val;
    }

    public boolean isWorseThan(ValidityStatus other) {
        // INVALID(3) against INDETERMINATE(2) gives true, and equal statuses give false.
        return value > other.value;
    }

    public int compare(ValidityStatus other){
        return Integer.compare( this.value, other.value );
    }
}
