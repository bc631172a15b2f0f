package pl.com.dorlalor.eclo.sopel.report;

/**
 * Status weryfikacji certyfikatu podpisu.
 */
public enum CertVerificationResult {
    /**
     * Names differ from CertificateDetailedStatus (REVOKE vs REVOKED, BAD_OR_UNKNOW_CERT vs
     * BAD_OR_UNKNOWN_CERT), so converting between the two by name with valueOf fails for these.
     */
    VALID, // poprawny certyfikat
    REVOKE, // podpis zawiera certyfikat, który uległ unieważnieniu
    HOLD, // podpis zawiera certyfikat, który jest zawieszony
    EXPIRED, // podpis zawiera certyfikat, który wygasł
    NOT_YET_VALID, // podpis zawiera certyfikat, którego data ważności nie rozpoczęła się
    NO_CERTIFICATE_CHAIN, // podpis zawiera certyfikat, dla którego wystąpił problem z budowaniem ścieżki zaufania certyfikatów
    NO_SIGN_CERT_FOUND, // nie znaleziono certyfikatu podpisu
    BAD_OR_UNKNOW_CERT, // błędny lub nieznany certyfikat
    REVOKE_CA, // unieważniony certyfikat wystawcy
    INDETERMINATE // nie można ustalić statusu certyfikatu
    
}
