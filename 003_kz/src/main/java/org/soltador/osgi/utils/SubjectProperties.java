/*
 * Maps readable subject fields to the short distinguished-name attribute keys, which getName
 * returns.
 */
package org.soltador.osgi.utils;

public enum SubjectProperties {

    GIVENNAME("G"),
    BIN("OU"),
    ORGANIZATION("O"),
    REGION("S"),
    LOCATION("L"),
    COUNTRY("C"),
    IIN("SERIALNUMBER"),
    SURNAME("SURNAME"),
    FNAME_LNAME("CN"),
    FIO("FIO"),
    EMAIL("E");

    private final String name;

    private SubjectProperties(String s) {
        name = s;
    }

    public String getName() {
        return name;
    }
}
