/*
 * Stand-in for tr.gov.turkiye.esignui.data.UserData (closed, not served): the static user data
 * that 007_proxy's login signing fills in.
 */
package tr.gov.turkiye.esignui.data;

public class UserData {

    public static String transId;
    public static String kimlikNo;
    public static String imzalanacakVeri;
    public static String islemTipi;
    public static String userAgreement;
}
