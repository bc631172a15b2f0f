/*
 * Integer codes that PdfTimestampExtractor stores in its result to tell an unsigned PDF from a
 * signed one, with or without timestamps.
 */
package com.cz.cgm.tsman.erepository.timestamp;

public class FileSignatureState {
    public static final int FILESIGNATURESTATE_UNKNOWN                = -1;
    public static final int FILESIGNATURESTATE_NOTSIGNED              = 0;
    public static final int FILESIGNATURESTATE_SIGNEDWITHOUTTIMESTAMP = 1;
    public static final int FILESIGNATURESTATE_SIGNEDWITHTIMESTAMP    = 2;
}
