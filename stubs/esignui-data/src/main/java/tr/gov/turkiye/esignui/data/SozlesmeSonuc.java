/*
 * Stand-in for tr.gov.turkiye.esignui.data.SozlesmeSonuc (closed, not served): the agreement result
 * that 007_proxy's login signing reads (data to sign in Base64, operation type, agreement text).
 */
package tr.gov.turkiye.esignui.data;

public class SozlesmeSonuc {

    private final String fileInput;
    private final String islemTip;
    private final String sozlesme;

    public SozlesmeSonuc(String fileInput, String islemTip, String sozlesme) {
        this.fileInput = fileInput;
        this.islemTip = islemTip;
        this.sozlesme = sozlesme;
    }

    public String getFileInput() {
        return fileInput;
    }

    public String getIslemTip() {
        return islemTip;
    }

    public String getSozlesme() {
        return sozlesme;
    }
}
