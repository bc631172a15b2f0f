package pl.com.dorlalor.secapp.utils;

/**
 * Results look like "code|message", for example "-1|Key not found" gives code -1 and message "Key
 * not found". Code 0 means success.
 */
public class ResultUtils {

    /**
     * Retrieves part of result returned as an error or positive value from the service. Results are separated with an '|' sign. Position starts
     * from 0.
     *
     * @param resultString - result string value
     * @param index - position of the string to be returned
     * @return result part string
     */
    public static String getResultPart(String resultString, int index) {
        if(resultString == null) {
            return null;
        }

        // split drops trailing empty parts, so "0|" yields only "0" and index 1 returns null. The
        // index must not be negative.
        String[] results = resultString.split("\\|");

        if(index >= results.length) {
            return null;
        }

        return results[index];
    }

    /**
     * Parses result string to obtain result code. Result code is the first part of the returned string.
     *
     * @param result - string returned from the server
     * @return result code
     */
    public static int getResultCode(String result) {
        String codeStr = getResultPart(result, 0);
        // Throws NumberFormatException for a null result or a non-numeric first part.
        int code = Integer.parseInt(codeStr);
        return code;
    }

    /**
     * Returns information if result represents an error (there is a different result code than zero).
     *
     * @param result - returned result
     * @return true if result represents an error
     */
    public static boolean isResultError(String result) {
        // Any non-zero code, such as -3, counts as an error.
        return !ResultUtils.isResultOk(result);
    }

    /**
     * Returns error part of the returned result.
     *
     * @param result - returned result
     * @return error message or null if result does not contain an error
     */
    public static String getErrorMessage(String result) {
        if(ResultUtils.isResultOk(result)) {
            return null;
        }

        // Null when the result carries no second part.
        String message = ResultUtils.getResultPart(result, 1);

        return message;
    }

    /**
     * Returns information if result represents success (if result code is equal to zero).
     *
     * @param result
     * @return true if result represents success
     */
    public static boolean isResultOk(String result) {
        int code = ResultUtils.getResultCode(result);
        return code == 0;
    }
}
