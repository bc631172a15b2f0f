/*
 * Static helpers shared across the program: localized text lookup from resource bundles,
 * whole-file reading and writing, checks for digit-only and blank strings, and a two-way
 * conversion between accented Vietnamese letters and parenthesized ASCII keystroke codes. getText
 * picks its bundle from the language held by Manager's configuration object on every call, while
 * the English and Vietnamese variants use fixed bundles. All three return the key itself when the
 * key lookup fails. isNullOrEmpty is the common guard used by isNumber, readAllFile and
 * writeContentFromFile. The only shared state is the logger, and no method needs another to be
 * called first.
 */
package eu.europa.esig.dss.token.utils;

import eu.europa.esig.dss.token.connection.Manager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

public class StringUtil {
    /**
     * Shared by every method here; a failed key lookup is logged through it and not thrown.
     */
    private static final Logger logger = Logger.getLogger(StringUtil.class.getName());

    /**
     * Get language string
     *
     * @param key
     * @return
     */
    public static String getText(String key) {
        // The bundle base name is built from the configured language, so a language value of vi_VN
        // reads Language/language_vi_VN. getBundle runs outside the try, so a missing bundle file
        // is not caught here and its runtime exception reaches the caller. Locale.US only adds
        // suffixes to the names searched after this base name.
        ResourceBundle languageBundle = ResourceBundle.getBundle("Language/language_" + Manager.getConfigObject().getLanguage(), Locale.US);
        // Defaulting to the key means a missing entry shows the key instead of failing. For
        // example, getText("title") returns "title" when the bundle has no such entry.
        String result = key;
        try {
            // getString throws for an unknown key and for a null key. Both cases land in the catch
            // below, which logs and keeps the key as the result.
            result = languageBundle.getString(key);
        } catch (Exception e) {
            logger.error("Have error: ", e);
        }
        return result;
    }

    /**
     * Get language english
     *
     * @param key
     * @return
     */
    public static String getEnglishText(String key) {
        // Same lookup as getText but fixed to the English bundle, so it does not read the
        // configuration at all.
        ResourceBundle languageBundle = ResourceBundle.getBundle("Language/language_en_US", Locale.US);
        String result = key;
        try {
            result = languageBundle.getString(key);
        } catch (Exception e) {
            logger.error("Have error: ", e);
        }
        return result;
    }

    /**
     * Get language vietnamese
     *
     * @param key
     * @return
     */
    public static String getVietnameseText(String key) {
        // Same lookup pattern, fixed to the Vietnamese bundle. A missing key is logged and
        // returned unchanged.
        ResourceBundle languageBundle = ResourceBundle.getBundle("Language/language_vi_VN", Locale.US);
        String result = key;
        try {
            result = languageBundle.getString(key);
        } catch (Exception e) {
            logger.error("Have error: ", e);
        }
        return result;
    }

    /**
     * Write value to file
     *
     * @param value
     * @param outputFilePath
     * @throws Exception
     */
    public static void writeValue(String value, String outputFilePath) throws Exception {
        // FileWriter without an append flag creates the file or truncates an existing one. It
        // encodes with the platform's default charset, not the explicit UTF-8 used by
        // writeContentFromFile and readAllFile.
        BufferedWriter out = new BufferedWriter(new FileWriter(outputFilePath));
        out.write(value);
        // Closing flushes the buffered text. Until this line runs, the written value may not be on
        // disk.
        out.close();
    }

    /**
     * Check number
     *
     * @param number
     * @return
     */
    public static boolean isNumber(String number) {
        // Null, empty and whitespace-only input are rejected before the regex, so matches never
        // receives null.
        if (StringUtil.isNullOrEmpty(number)) {
            return false;
        }
        // Accepts one or more ASCII digits with no sign, decimal point or spaces, and with no
        // length limit. "007" passes, while "-1" and "1.5" fail. " 12" also fails, because the
        // blank check trims but matches does not. A passing value can still be too large for
        // Integer.parseInt.
        String pattern = "^[0-9]+$";
        return number.matches(pattern);
    }

    /**
     * Read all file
     *
     * @param filePath
     * @return
     * @throws Exception
     */
    public static String readAllFile(String filePath) throws Exception {
        // A null or blank path is refused with a checked Exception before the file system is
        // touched.
        if (StringUtil.isNullOrEmpty(filePath)) {
            throw new Exception("Input for readAllFile invalid");
        }

        String data = "";

        // Read buffer reader
        try (BufferedReader br = Files.newBufferedReader((new File(filePath)).toPath(), StandardCharsets.UTF_8)) {
            // The reader decodes as UTF-8 and is closed by try-with-resources even if reading
            // throws. Bytes that are not valid UTF-8 make readLine throw.
            String str;
            while ((str = br.readLine()) != null) {
                // readLine strips any line terminator, so each line gets a single \n back. A file
                // holding "a\r\nb" returns "a\nb\n", a final newline is added even when the file
                // had none, and an empty file returns "".
                data += str + "\n";
            }
        }

        return data;
    }

    /**
     * Write content to file path
     *
     * @param content
     * @param filePath
     * @throws java.lang.Exception
     */
    public static void writeContentFromFile(String content, String filePath) throws Exception {
        // Blank content is refused as well as a blank path, so whitespace-only text such as "   "
        // can never be written here. Past the check, Files.write with no options creates the file
        // or truncates an existing one, then writes the UTF-8 bytes.
        if (StringUtil.isNullOrEmpty(filePath) || StringUtil.isNullOrEmpty(content)) {
            throw new Exception("Input for readAllFile invalid");
        }

        // Save content to file
        Files.write((new File(filePath)).toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Check value is null or empty
     *
     * @param object
     * @return
     */
    public static Boolean isNullOrEmpty(Object object) {
        // Starts false and flips to true only when one of the three checks below holds.
        Boolean result = false;

        // Works on any object through toString. It reports blank for null, "", "  \t" or an empty
        // StringBuilder, and not blank for 0 or "x". The second check covers a toString that
        // returns null, and trim drops leading and trailing characters up to U+0020.
        if (object == null || object.toString() == null || object.toString().trim().isEmpty()) {
            result = true;
        }

        // Returns a boxed Boolean, which the callers in this class use directly in if conditions
        // through unboxing.
        return result;
    }

    /**
     * Rename keyboard type to language vietnamese
     *
     * @param file
     * @return
     */
    public static String renameKeyboardTypeToVietnamese(String file) {
        // Turns parenthesized keystroke codes into accented Vietnamese letters; for example,
        // "Vi(eej)t" becomes "Việt". Each code carries its own closing parenthesis, so a shorter
        // code such as "(aw)" is not a substring of "(awf)" and cannot swallow it. Input text that
        // already contains such a code is converted too, since nothing marks where a code came
        // from.
        file = file.replace("(af)", "à");
        file = file.replace("(as)", "á");
        file = file.replace("(ar)", "ả");
        file = file.replace("(ax)", "ã");
        file = file.replace("(aj)", "ạ");
        file = file.replace("(aw)", "ă");
        file = file.replace("(awf)", "ằ");
        file = file.replace("(aws)", "ắ");
        file = file.replace("(awr)", "ẳ");
        file = file.replace("(awx)", "ẵ");
        file = file.replace("(awj)", "ặ");
        file = file.replace("(aa)", "â");
        file = file.replace("(aaf)", "ầ");
        file = file.replace("(aas)", "ấ");
        file = file.replace("(aar)", "ẩ");
        file = file.replace("(aax)", "ẫ");
        file = file.replace("(aaj)", "ậ");

        // Uppercase codes start with a capital letter and keep the remaining keystrokes lowercase,
        // as in "(Aaf)" for "Ầ".
        file = file.replace("(Af)", "À");
        file = file.replace("(As)", "Á");
        file = file.replace("(Ar)", "Ả");
        file = file.replace("(Ax)", "Ã");
        file = file.replace("(Aj)", "Ạ");
        file = file.replace("(Aw)", "Ă");
        file = file.replace("(Awf)", "Ằ");
        file = file.replace("(Aws)", "Ắ");
        file = file.replace("(Awr)", "Ẳ");
        file = file.replace("(Awx)", "Ẵ");
        file = file.replace("(Awj)", "Ặ");
        file = file.replace("(Aa)", "Â");
        file = file.replace("(Aaf)", "Ầ");
        file = file.replace("(Aas)", "Ấ");
        file = file.replace("(Aar)", "Ẩ");
        file = file.replace("(Aax)", "Ẫ");
        file = file.replace("(Aaj)", "Ậ");

        // The stroked d is written with a doubled d, as "(dd)" and "(Dd)".
        file = file.replace("(dd)", "đ");
        file = file.replace("(Dd)", "Đ");

        file = file.replace("(ef)", "è");
        file = file.replace("(es)", "é");
        file = file.replace("(er)", "ẻ");
        file = file.replace("(ex)", "ẽ");
        file = file.replace("(ej)", "ẹ");
        file = file.replace("(ee)", "ê");
        file = file.replace("(eef)", "ề");
        file = file.replace("(ees)", "ế");
        file = file.replace("(eer)", "ể");
        file = file.replace("(eex)", "ễ");
        file = file.replace("(eej)", "ệ");

        file = file.replace("(Ef)", "È");
        file = file.replace("(Es)", "É");
        file = file.replace("(Er)", "Ẻ");
        file = file.replace("(Ex)", "Ẽ");
        file = file.replace("(Ej)", "Ẹ");
        file = file.replace("(Ee)", "Ê");
        file = file.replace("(Eef)", "Ề");
        file = file.replace("(Ees)", "Ế");
        file = file.replace("(Eer)", "Ể");
        file = file.replace("(Eex)", "Ễ");
        file = file.replace("(Eej)", "Ệ");

        file = file.replace("(if)", "ì");
        file = file.replace("(is)", "í");
        file = file.replace("(ir)", "ỉ");
        file = file.replace("(ix)", "ĩ");
        file = file.replace("(ij)", "ị");

        file = file.replace("(If)", "Ì");
        file = file.replace("(Is)", "Í");
        file = file.replace("(Ir)", "Ỉ");
        file = file.replace("(Ix)", "Ĩ");
        file = file.replace("(Ij)", "Ị");

        file = file.replace("(of)", "ò");
        file = file.replace("(os)", "ó");
        file = file.replace("(or)", "ỏ");
        file = file.replace("(ox)", "õ");
        file = file.replace("(oj)", "ọ");
        file = file.replace("(oo)", "ô");
        file = file.replace("(oof)", "ồ");
        file = file.replace("(oos)", "ố");
        file = file.replace("(oor)", "ổ");
        file = file.replace("(oox)", "ỗ");
        file = file.replace("(ooj)", "ộ");
        file = file.replace("(ow)", "ơ");
        file = file.replace("(owf)", "ờ");
        file = file.replace("(ows)", "ớ");
        file = file.replace("(owr)", "ở");
        file = file.replace("(owx)", "ỡ");
        file = file.replace("(owj)", "ợ");

        file = file.replace("(Of)", "Ò");
        file = file.replace("(Os)", "Ó");
        file = file.replace("(Or)", "Ỏ");
        file = file.replace("(Ox)", "Õ");
        file = file.replace("(Oj)", "Ọ");
        file = file.replace("(Oo)", "Ô");
        file = file.replace("(Oof)", "Ồ");
        file = file.replace("(Oos)", "Ố");
        file = file.replace("(Oor)", "Ổ");
        file = file.replace("(Oox)", "Ỗ");
        file = file.replace("(Ooj)", "Ộ");
        file = file.replace("(Ow)", "Ơ");
        file = file.replace("(Owf)", "Ờ");
        file = file.replace("(Ows)", "Ớ");
        file = file.replace("(Owr)", "Ở");
        file = file.replace("(Owx)", "Ỡ");
        file = file.replace("(Owj)", "Ợ");

        file = file.replace("(uf)", "ù");
        file = file.replace("(us)", "ú");
        file = file.replace("(ur)", "ủ");
        file = file.replace("(ux)", "ũ");
        file = file.replace("(uj)", "ụ");
        file = file.replace("(uw)", "ư");
        file = file.replace("(uwf)", "ừ");
        file = file.replace("(uws)", "ứ");
        file = file.replace("(uwr)", "ử");
        file = file.replace("(uwx)", "ữ");
        file = file.replace("(uwj)", "ự");

        // Tone-marked capital U uses a doubled U, as in "(Uuf)" for "Ù", while the horned forms
        // use a single U, as in "(Uw)". renameVietnameseToKeyboardType writes the same spellings,
        // so the two methods stay consistent.
        file = file.replace("(Uuf)", "Ù");
        file = file.replace("(Uus)", "Ú");
        file = file.replace("(Uur)", "Ủ");
        file = file.replace("(Uux)", "Ũ");
        file = file.replace("(Uuj)", "Ụ");
        file = file.replace("(Uw)", "Ư");
        file = file.replace("(Uwf)", "Ừ");
        file = file.replace("(Uws)", "Ứ");
        file = file.replace("(Uwr)", "Ử");
        file = file.replace("(Uwx)", "Ữ");
        file = file.replace("(Uwj)", "Ự");

        file = file.replace("(yf)", "ỳ");
        file = file.replace("(ys)", "ý");
        file = file.replace("(yr)", "ỷ");
        file = file.replace("(yx)", "ỹ");
        file = file.replace("(yj)", "ỵ");

        // A bare "(Y)" turns back into plain "Y". The reverse method wraps every plain capital Y
        // in this code, and this line undoes that.
        file = file.replace("(Y)", "Y");
        file = file.replace("(Yf)", "Ỳ");
        file = file.replace("(Ys)", "Ý");
        file = file.replace("(Yr)", "Ỷ");
        file = file.replace("(Yx)", "Ỹ");
        file = file.replace("(Yj)", "Ỵ");

        // Returns a new string and leaves the caller's string untouched, because Strings are
        // immutable. A null argument throws at the first replace.
        return file;
    }

    /**
     * Rename language vietnamese to keyboard type
     *
     * @param file
     * @return
     */
    public static String renameVietnameseToKeyboardType(String file) {
        // Maps each accented letter back to its code, the reverse of
        // renameKeyboardTypeToVietnamese; for example, "Việt" becomes "Vi(eej)t". No inserted code
        // contains a character that any later line searches for, so a code written by one line is
        // never rewritten by another.
        file = file.replace("à", "(af)");
        file = file.replace("á", "(as)");
        file = file.replace("ả", "(ar)");
        file = file.replace("ã", "(ax)");
        file = file.replace("ạ", "(aj)");
        file = file.replace("ă", "(aw)");
        file = file.replace("ằ", "(awf)");
        file = file.replace("ắ", "(aws)");
        file = file.replace("ẳ", "(awr)");
        file = file.replace("ẵ", "(awx)");
        file = file.replace("ặ", "(awj)");
        file = file.replace("â", "(aa)");
        file = file.replace("ầ", "(aaf)");
        file = file.replace("ấ", "(aas)");
        file = file.replace("ẩ", "(aar)");
        file = file.replace("ẫ", "(aax)");
        file = file.replace("ậ", "(aaj)");

        file = file.replace("À", "(Af)");
        file = file.replace("Á", "(As)");
        file = file.replace("Ả", "(Ar)");
        file = file.replace("Ã", "(Ax)");
        file = file.replace("Ạ", "(Aj)");
        file = file.replace("Ă", "(Aw)");
        file = file.replace("Ằ", "(Awf)");
        file = file.replace("Ắ", "(Aws)");
        file = file.replace("Ẳ", "(Awr)");
        file = file.replace("Ẵ", "(Awx)");
        file = file.replace("Ặ", "(Awj)");
        file = file.replace("Â", "(Aa)");
        file = file.replace("Ầ", "(Aaf)");
        file = file.replace("Ấ", "(Aas)");
        file = file.replace("Ẩ", "(Aar)");
        file = file.replace("Ẫ", "(Aax)");
        file = file.replace("Ậ", "(Aaj)");

        // The stroked d in both cases becomes the doubled-d codes that the forward method reads.
        file = file.replace("đ", "(dd)");
        file = file.replace("Đ", "(Dd)");

        file = file.replace("è", "(ef)");
        file = file.replace("é", "(es)");
        file = file.replace("ẻ", "(er)");
        file = file.replace("ẽ", "(ex)");
        file = file.replace("ẹ", "(ej)");
        file = file.replace("ê", "(ee)");
        file = file.replace("ề", "(eef)");
        file = file.replace("ế", "(ees)");
        file = file.replace("ể", "(eer)");
        file = file.replace("ễ", "(eex)");
        file = file.replace("ệ", "(eej)");

        file = file.replace("È", "(Ef)");
        file = file.replace("É", "(Es)");
        file = file.replace("Ẻ", "(Er)");
        file = file.replace("Ẽ", "(Ex)");
        file = file.replace("Ẹ", "(Ej)");
        file = file.replace("Ê", "(Ee)");
        file = file.replace("Ề", "(Eef)");
        file = file.replace("Ế", "(Ees)");
        file = file.replace("Ể", "(Eer)");
        file = file.replace("Ễ", "(Eex)");
        file = file.replace("Ệ", "(Eej)");

        file = file.replace("ì", "(if)");
        file = file.replace("í", "(is)");
        file = file.replace("ỉ", "(ir)");
        file = file.replace("ĩ", "(ix)");
        file = file.replace("ị", "(ij)");

        file = file.replace("Ì", "(If)");
        file = file.replace("Í", "(Is)");
        file = file.replace("Ỉ", "(Ir)");
        file = file.replace("Ĩ", "(Ix)");
        file = file.replace("Ị", "(Ij)");

        file = file.replace("ò", "(of)");
        file = file.replace("ó", "(os)");
        file = file.replace("ỏ", "(or)");
        file = file.replace("õ", "(ox)");
        file = file.replace("ọ", "(oj)");
        file = file.replace("ô", "(oo)");
        file = file.replace("ồ", "(oof)");
        file = file.replace("ố", "(oos)");
        file = file.replace("ổ", "(oor)");
        file = file.replace("ỗ", "(oox)");
        file = file.replace("ộ", "(ooj)");
        file = file.replace("ơ", "(ow)");
        file = file.replace("ờ", "(owf)");
        file = file.replace("ớ", "(ows)");
        file = file.replace("ở", "(owr)");
        file = file.replace("ỡ", "(owx)");
        file = file.replace("ợ", "(owj)");

        file = file.replace("Ò", "(Of)");
        file = file.replace("Ó", "(Os)");
        file = file.replace("Ỏ", "(Or)");
        file = file.replace("Õ", "(Ox)");
        file = file.replace("Ọ", "(Oj)");
        file = file.replace("Ô", "(Oo)");
        file = file.replace("Ồ", "(Oof)");
        file = file.replace("Ố", "(Oos)");
        file = file.replace("Ổ", "(Oor)");
        file = file.replace("Ỗ", "(Oox)");
        file = file.replace("Ộ", "(Ooj)");
        file = file.replace("Ơ", "(Ow)");
        file = file.replace("Ờ", "(Owf)");
        file = file.replace("Ớ", "(Ows)");
        file = file.replace("Ở", "(Owr)");
        file = file.replace("Ỡ", "(Owx)");
        file = file.replace("Ợ", "(Owj)");

        file = file.replace("ù", "(uf)");
        file = file.replace("ú", "(us)");
        file = file.replace("ủ", "(ur)");
        file = file.replace("ũ", "(ux)");
        file = file.replace("ụ", "(uj)");
        file = file.replace("ư", "(uw)");
        file = file.replace("ừ", "(uwf)");
        file = file.replace("ứ", "(uws)");
        file = file.replace("ử", "(uwr)");
        file = file.replace("ữ", "(uwx)");
        file = file.replace("ự", "(uwj)");

        // Tone-marked capital U gets the doubled "(Uu..)" form, matching what the forward method
        // expects.
        file = file.replace("Ù", "(Uuf)");
        file = file.replace("Ú", "(Uus)");
        file = file.replace("Ủ", "(Uur)");
        file = file.replace("Ũ", "(Uux)");
        file = file.replace("Ụ", "(Uuj)");
        file = file.replace("Ư", "(Uw)");
        file = file.replace("Ừ", "(Uwf)");
        file = file.replace("Ứ", "(Uws)");
        file = file.replace("Ử", "(Uwr)");
        file = file.replace("Ữ", "(Uwx)");
        file = file.replace("Ự", "(Uwj)");

        file = file.replace("ỳ", "(yf)");
        file = file.replace("ý", "(ys)");
        file = file.replace("ỷ", "(yr)");
        file = file.replace("ỹ", "(yx)");
        file = file.replace("ỵ", "(yj)");

        // Every plain capital Y is wrapped as "(Y)", even in words with no accents, so "YES"
        // becomes "(Y)ES". This runs before the accented Y lines; if it ran after them, the Y
        // inside codes such as "(Yf)" would be wrapped a second time.
        file = file.replace("Y", "(Y)");
        file = file.replace("Ỳ", "(Yf)");
        file = file.replace("Ý", "(Ys)");
        file = file.replace("Ỷ", "(Yr)");
        file = file.replace("Ỹ", "(Yx)");
        file = file.replace("Ỵ", "(Yj)");

        // Unaccented letters other than capital Y, including a plain lowercase y, pass through
        // unchanged.
        return file;
    }

    /**
     * Entry point that only prints a greeting. It calls none of the helpers above.
     */
    public static void main(String[] args) throws Exception {
        try {
            System.out.println("Hello world");
        } catch (Exception ex) {
            logger.error("Have error: ", ex);
        }
    }
}
