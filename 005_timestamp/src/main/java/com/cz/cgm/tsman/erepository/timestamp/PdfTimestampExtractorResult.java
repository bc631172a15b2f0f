/*
 * Holds one extraction result: the FileSignatureState code, the cutoff date chosen by
 * PdfTimestampExtractor (null when none was found), and the SignatureList built from the same
 * diagnostic data. All are set once in the constructor.
 */
package com.cz.cgm.tsman.erepository.timestamp;

import com.cz.cgm.tsman.erepository.timestamp.medicus.SignatureList;

import java.util.Date;

public class PdfTimestampExtractorResult {
    private final int                fileSignatureState;
    private final Date               lastTimestampDate;
    private final SignatureList      medicusSignatureList;

    public PdfTimestampExtractorResult(final int fileSignatureState, final Date lastTimestampDate, final SignatureList medicusSignatureList) {
        super();
        this.fileSignatureState = fileSignatureState;
        this.lastTimestampDate = lastTimestampDate;
        this.medicusSignatureList = medicusSignatureList;
    }

    public SignatureList getMedicusSignatureList() {
        return this.medicusSignatureList;
    }

    @Override
    public String toString() {
        // Leaves out the signature list and prints only the state code and date.
        return "PdfTimestampExtractorResult{" +
               "fileSignatureState=" + this.fileSignatureState +
               ", lastTimestampDate=" + this.lastTimestampDate +
               '}';
    }

    public int getFileSignatureState() {
        return this.fileSignatureState;
    }

    public Date getLastTimestampDate() {
        return this.lastTimestampDate;
    }

}
