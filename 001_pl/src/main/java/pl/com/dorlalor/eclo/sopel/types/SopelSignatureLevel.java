/*
 * Pairs a signature form with an extension level and renders them as "form-extension", with a
 * missing part printed as empty.
 */
package pl.com.dorlalor.eclo.sopel.types;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public class SopelSignatureLevel {

    public enum Form {
        XAdES, CAdES, PAdES, PKCS7;
    }

    @Getter
    private Form signatureForm;
    @Getter
    private SopelExtensionType signatureExtension;

    @Override
    public String toString(){
        String formPart = "";
        String extPart = "";
        // A null form gives "-" plus the extension, so a null extension with XAdES yields
        // "XAdES-".
        if( signatureForm != null ) formPart = signatureForm.name();
        if( signatureExtension != null ) extPart = signatureExtension.name();
        return formPart +"-"+ extPart;
    }
}
