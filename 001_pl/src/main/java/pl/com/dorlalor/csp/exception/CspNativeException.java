/*
 * Checked exception that carries a text description and an integer error code, both set once in
 * the constructor and read back through two getters.
 */
package pl.com.dorlalor.csp.exception;

public class CspNativeException extends Exception {
    
    private String description;
    
    private int error;
    
    /**
     * The description is stored only in its own field and is not passed to Exception, so
     * getMessage() returns null; read it with getDescription().
     */
    public CspNativeException(String desc, int error) {
        
        this.description = desc;
        this.error = error;
    }
    
    public String getDescription() {
        
        return this.description;
    }

    public int getError() {
        
        return this.error;
    }
}
