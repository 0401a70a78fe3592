/*
 * Holds shared byte, char and string constants for line breaks, spaces, tabs and colons, plus
 * platform values read once when the class loads.
 */
package ZalvoVo;

import java.io.File;

public class TextConstants {
   public static final byte[] EMPTY_BYTES = new byte[0];

   public static final char[] EMPTY_CHARS = new char[0];

   public static final String EMPTY_STRING = "";

   public static final char CR_CHAR = '\r';

   public static final char LF_CHAR = '\n';

   public static final char SPACE_CHAR = ' ';

   public static final char TAB_CHAR = '\t';

   public static final char COLON_CHAR = ':';

   /**
    * Casting these ASCII characters to byte keeps their values, e.g. CR_BYTE is 13 and LF_BYTE is
    * 10.
    */
   public static final byte CR_BYTE = (byte) CR_CHAR;

   public static final byte LF_BYTE = (byte) LF_CHAR;

   public static final byte SPACE_BYTE = (byte) SPACE_CHAR;

   public static final byte TAB_BYTE = (byte) TAB_CHAR;

   public static final byte COLON_BYTE = (byte) COLON_CHAR;

   public static final String CR_STRING = "\r";

   public static final String LF_STRING = "\n";

   public static final String COLON_STRING = ":";

   public static final String CRLF_STRING = "\r\n";

   public static final byte[] CR_ARRAY = { CR_BYTE };

   public static final byte[] LF_ARRAY = { LF_BYTE };

   public static final byte[] SPACE_ARRAY = { SPACE_BYTE };

   public static final byte[] TAB_ARRAY = { TAB_BYTE };

   public static final byte[] CRLF_ARRAY = { CR_BYTE, LF_BYTE };

   public static final byte[] DOUBLE_CRLF_ARRAY = { CR_BYTE, LF_BYTE, CR_BYTE, LF_BYTE };

   public static final String FILE_SEPARATOR = File.separator;

   /**
    * Read from the system property, falling back to CRLF when line.separator is unset. It must
    * stay declared above LINE_SEPARATOR_BYTES, which reads it during static initialisation.
    */
   public static final String LINE_SEPARATOR = lineSeparator();

   public static final byte[] LINE_SEPARATOR_BYTES = ColumnNames.toBytes(
       LINE_SEPARATOR);

   /**
    * Computed once at class load, while jdkVersionLabel asks PlatformInfo again on each call.
    */
   public static final String JDK_VERSION = jdkVersionLabel();

   public static String lineSeparator() {
    return System.getProperty("line.separator", CRLF_STRING);
  }

   public static String jdkVersionLabel() {
    return PlatformInfo.javaVersionTag();
  }

   public static String platformName() {
    return "Java";
  }
}
