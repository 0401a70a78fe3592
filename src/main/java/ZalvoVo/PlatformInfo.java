package ZalvoVo;

import java.io.File;

/**
 * <p>Useful information about the platform.</p>
 *
 */
public class PlatformInfo {

  /**
   * Routine to retrieve the tag for this platform.
   *
   * @return The platform information, always "Java".
   */
  public static String platformName() {
    return "Java";
  }

  /**
   * Platform-independent routine to get the platform's line separator.
   */
  public static String lineSeparator() {
    // Falls back to CRLF when the property is absent. LINE_SEPARATOR and its bytes are computed
    // from this once, at class load.
    return System.getProperty("line.separator", "\r\n");
  }

  /**
   * Platform-independent routine to get the platform's Java version.
   *
   * @return "JDK" followed by the Java version, without the "1." of a version such as 1.8.
   */
  public static String javaVersionTag() {
    // When the property is missing, the "1.1" default yields "JDK1".
    String version = System.getProperty("java.version", "1.1");
    // For example, "1.8.0" gives "JDK8.0", while "17.0.2" has no "1." prefix and gives
    // "JDK17.0.2".
    return "JDK" + (version.startsWith("1.") ? version.substring(2) : version);
  }

  /**
   * Empty byte array.
   */
  public static final byte[] EMPTY_BYTES = new byte[0];

  /**
   * Empty char array.
   */
  public static final char[] EMPTY_CHARS = new char[0];

  /**
   * Carriage return byte.
   */
  public static final byte[] CR = {(byte) 13};

  /**
   * Linefeed byte.
   */
  public static final byte[] LF = {(byte) 10};

  /**
   * Space byte.
   */
  public static final byte[] SPACE = {(byte) 32};

  /**
   * Tab byte.
   */
  public static final byte[] TAB = {(byte) 9};

  /**
   * CRLF bytes.
   */
  public static final byte[] CRLF = {(byte) 13, (byte) 10};

  /**
   * Two CRLFs in a row.
   */
  public static final byte[] DOUBLE_CRLF = {(byte) 13, (byte) 10, (byte) 13, (byte) 10};

  /**
   * The file separator.  (e.g. "/", "\")
   */
  public static final String FILE_SEPARATOR = File.separator;

  /**
   * The platform line separator.
   */
  public static final String LINE_SEPARATOR = PlatformInfo.lineSeparator();

  /**
   * The platform line separator in bytes.
   */
  public static final byte[] LINE_SEPARATOR_BYTES = ColumnNames.toBytes(LINE_SEPARATOR);

  /**
   * The Java version of the platform.
   */
  public static final String JAVA_VERSION_TAG = PlatformInfo.javaVersionTag();
}
