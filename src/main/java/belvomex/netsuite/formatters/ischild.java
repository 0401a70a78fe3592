package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import java.io.File;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

/**
* Returns true(or ifchild) if the attribute path is a child (on any level) of the parameter path, false (or ifnotchild) otherwise.
* <br><b>info template</b>
* <pre>
* <code>
* &lt;rsb:info title='[rss:attr | ischild(path[, ifchild][, ifnotchild])]' desc='Returns true(or ifchild) if the parameter value is a child of the attribute path, false(or ifnotchild) otherwise.'&gt;
*   &lt;ns prefix='Path' /&gt;
*   &lt;input name='path' desc='The numeric value to compare with the attribute value.' required='true' /&gt;
*   &lt;input name='ifchild'    desc='Value returned if the parameter value is a child of the attribute path.' default='true'  /&gt;
*   &lt;input name='ifnotchild' desc='Value returned if the parameter value is not a child of the attribute path.' default='false' /&gt;
*   &lt;output desc='The string true/false or ifchild/ifnotchild as described.'/&gt;
* &lt;/rsb:info&gt;
* </code>
* </pre>
*/
public class ischild extends SingleValueNotNullFormatter implements RSBFormatter {

  public String info() {
    return "<rsb:info title='[rss:attr | "+Converter.formatterName(this)+"(path[, ifchild][, ifnotchild])]' desc='Returns true(or ifchild) if the parameter value is a child of the attribute path, false(or ifnotchild) otherwise.'>" +
           "<ns prefix='Path'           name=http://www.vendor.example/formatters/path />" +
           "<input name='path' desc='The numeric value to compare with the attribute value.' required='true' />" +
           "<input name='ifchild'    desc='Value returned if the parameter value is a child of the attribute path.' default='true'  />" +
           "<input name='ifnotchild' desc='Value returned if the parameter value is not a child of the attribute path.' default='false' />" +
           "<output desc='The string true/false or ifchild/ifnotchild as described.'/>" + 
           "</rsb:info>";
  }

  @Override
  public String format(String value, String[] possibleParams) throws RSBException {
    if (possibleParams.length < 1) {
      throw new RSBException(Converter.formatterName(this), "Formatter accepts single valued parameter.");
    }
    
    // Relative paths are resolved against the process working directory during canonicalisation.
    File file1         = new java.io.File(value);
    File file2         = new java.io.File(possibleParams[0]);
    boolean isChild;
    // Canonical paths resolve "..", "." and links first, so "/a/b/../c" becomes "/a/c" and counts
    // as a child of "/a". A path is also a child of itself: "/a/b" with parameter "/a/b" gives
    // ifchild.
    try {
      // compare whole path elements so that "/a/bc" is not taken as a child of "/a/b"
      isChild = file1.getCanonicalFile().toPath().startsWith(file2.getCanonicalFile().toPath());
    } catch (Exception e) {
      // Any failure, such as an I/O error while resolving or a path string the platform rejects,
      // yields ifnotchild rather than an exception.
      isChild = false;
    }
    // The first parameter is the path, so the optional results sit at indexes 1 and 2 and default
    // to "true" and "false".
    String IfChild = (possibleParams != null && possibleParams.length > 1)?possibleParams[1]:"true";
    String IfNotChild = (possibleParams != null && possibleParams.length > 2)?possibleParams[2]:"false";
    
    return (isChild == true)? IfChild : IfNotChild;
  }
}
