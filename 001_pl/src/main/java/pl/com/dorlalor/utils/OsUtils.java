/*
 * Detects the operating system, Java version and JVM architecture from system properties, and
 * resolves file paths, including the Windows short form of a path obtained through cmd. The OS
 * type is computed once and cached in m_osType for later calls. getMSDOSName builds its command
 * from the canonical path that getAbsolutePath produces.
 */
package pl.com.dorlalor.utils;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/* Utility class for Operating System and Java  */
public final class OsUtils {

  private static final Logger log = LoggerFactory.getLogger(OsUtils.class);

  protected static OSType m_osType;
  protected static JavaVersion m_javaVersion;

  public static enum OSType {
    Windows,
    Linux,
    MacOs,
    Other
  }

  public static enum JavaVersion {
    Java8,
    Java7,  
    JavaOlder
  }

  public static enum JavaArch {
    x86,
    x64
  }

  private OsUtils() {
    m_javaVersion = null;
    m_osType = null;
  }
  
  /** Detect OS. */
  
  public static OSType getOperatingSystmeType() {
    if(m_osType == null) {
      // Lower-casing with Locale.ENGLISH keeps matching independent of the default locale. A
      // missing os.name becomes "generic", which falls through to Other, and the checks run in
      // order with the first substring match winning.
      String os = System.getProperty("os.name", "generic").toLowerCase(Locale.ENGLISH);
      if ((os.indexOf("win") >= 0)) {
        m_osType = OSType.Windows;
      } else if (os.indexOf("nux") >= 0) {
        m_osType = OSType.Linux;
      } else if ((os.indexOf("mac") >= 0) || (os.indexOf("darwin") >= 0)) {
        m_osType = OSType.MacOs;
      } else {
        m_osType = OSType.Other;
      }
    }
    return m_osType;
  }
  /** Returns Major minor java version in form of enum JavaVersion */
  public static JavaVersion getJavaVersion() {
    if(m_javaVersion != null) {
      return m_javaVersion;
    }
    String version = System.getProperty("java.version");
    log.debug("java.version: " + version);
    // Splits on dots: "1.7.0_80" gives major 1 and minor 7, hence Java7, while "1.8.0_292" gives
    // minor 8 and Java8.
    String[] tmpTxt = version.split("\\.");
    int majorVersion = Integer.parseInt(tmpTxt[0]);
    if(majorVersion == 1) {
      int minorVersion = Integer.parseInt(tmpTxt[1]);
      if(minorVersion == 7) {
        return JavaVersion.Java7;
      }
      else {
        return JavaVersion.Java8;
      }
    }
    else {
      // Java 9 and later ("17.0.2", "21") keep the Java 8 places of the JDK internals.
      return JavaVersion.Java8;
    }
  }

  public static JavaArch getJavaArchitecture() {
    String os = System.getProperty("os.arch").toLowerCase(Locale.ENGLISH);
    log.debug("os.arch: " + os);
    // Only exact matches of these three names count as 64-bit; every other os.arch value is
    // reported as x86.
    if((os.compareTo("x64") == 0) || (os.compareTo("x86_64") == 0) || (os.compareTo("amd64") == 0)) {
      return JavaArch.x64;
    }
    else{
      return JavaArch.x86;
    }
  }

  /** Get directory DOS name - (short name). */
  public static String getMSDOSName(String fileName) throws IOException, InterruptedException {
    String path = getAbsolutePath(fileName);
    // The for loop's %~fsI expansion prints the full path in short 8.3 form, and the quotes around
    // the path keep spaces from splitting it.
    Process process = Runtime.getRuntime().exec("cmd /c for %I in (\"" + path + "\") do @echo %~fsI");

    process.waitFor();
    byte[] data = new byte [65536];
    // A single read returns at most 65536 bytes; if nothing is read the method returns null,
    // otherwise the CRLF that echo adds is removed.
    int size = process.getInputStream().read(data);

    if (size <= 0) return null;
    return new String(data, 0, size).replaceAll("\\r\\n", "");
  }

  public static String getAbsolutePath(String fileName) throws IOException {
    File file = new File(fileName);
    String path = file.getAbsolutePath();
    if (!file.exists()) {
      file = new File(path);
    }
    path = file.getCanonicalPath();
    // Directories get a trailing separator, so "." run from /home/u becomes "/home/u/", while
    // files keep their canonical path unchanged.
    if ((file.isDirectory()) && (!path.endsWith(File.separator))) {
      path += File.separator;
    }
    return path;
  }
}
