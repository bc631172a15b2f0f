package pl.com.dorlalor.utils;

/**
 * Holds only static helpers.
 */
public final class LogUtils {

  /**
   * Safely return object toString, returns 'null' if object is null.
   * @param obj Object to be analyzed.
   * @return Object toString method if object is not null else 'null' string.
   */
  public static String toString(Object obj) {
    return obj == null ? "null" : obj.toString();
  }
}
