/*
 * Holds shared string constants for the formatters: XML-like namespace declaration fragments, each
 * pairing a prefix with a name, and the text forms of true, false and empty. Several info()
 * methods in this package carry the same namespace text inline rather than referencing these
 * fields.
 */
package belvomex.netsuite.formatters;

public class Core
{
  public static final String pathNamespace = "<ns prefix='Path'           name=http://www.belvomex.com/formatters/path />";
  public static final String dateNamespace = "<ns prefix='Date'           name=http://www.belvomex.com/formatters/date />";
  public static final String htmlNamespace = "<ns prefix=HTML             name=http://www.belvomex.com/formatters/html />";
  public static final String miscNamespace = "<ns prefix=Miscellaneous    name=http://www.belvomex.com/formatters/misc />";
  public static final String mathNamespace = "<ns prefix=Math             name=http://www.belvomex.com/formatters/math />";
  public static final String stringNamespace = "<ns prefix=String         name=http://www.belvomex.com/formatters/string />";
  /**
   * Carries exactly the same text as stringNamespace, so either field yields an identical
   * declaration.
   */
  public static final String stringNamespaceAlias = "<ns prefix=String         name=http://www.belvomex.com/formatters/string />";
  public static final String graphicsNamespace = "<ns prefix='Graphic'    name='http://www.belvomex.com/formatters/graphics' />";
  public static final String jsonNamespace = "<ns prefix='JSON'             name='http://www.belvomex.com/formatters/json' />";
  public static final String chartNamespace = "<ns prefix='Chart'          name='http://www.belvomex.com/ns?GChartFormatter/v1'/>";
  public static final String feedNamespace = "<ns prefix='Feed' name='http://www.belvomex.com/ns?FeedFormatter/v1'/>";

  /**
   * Plain text values for boolean and empty results; the and formatter returns the same literals
   * "true" and "false" directly.
   */
  public static final String trueText = "true";
  public static final String falseText = "false";
  public static final String emptyText = "";
}
