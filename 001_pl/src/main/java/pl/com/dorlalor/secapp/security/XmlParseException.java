package pl.com.dorlalor.secapp.security;

/**
 * The type Xml parse exception.
 */
class XmlParseException extends Exception {

    /**
     * The class is package-private, so only code in this package can name it. The version id is
     * fixed because Throwable is Serializable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Instantiates a new Xml parse exception.
     */
    XmlParseException() {
        super();
    }
    
    /**
     * Instantiates a new Xml parse exception.
     *
     * @param msg the msg
     */
    XmlParseException(String msg) {
        super(msg);        
    }

    /**
     * Instantiates a new Xml parse exception.
     *
     * @param cause the cause
     */
    XmlParseException(Throwable cause) {
        super(cause);        
    }
    
    /**
     * Instantiates a new Xml parse exception.
     *
     * @param msg the msg
     * @param cause the cause
     */
    XmlParseException(String msg, Throwable cause) {
        super(msg,cause);        
    }
}
