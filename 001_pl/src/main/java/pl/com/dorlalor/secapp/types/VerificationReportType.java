package pl.com.dorlalor.secapp.types;

/**
 * The enum Verification report type.
 */
public enum VerificationReportType {
    /**
     * Html verification report type.
     */
    HTML, /**
     * Pdf verification report type.
     */
    PDF
};
