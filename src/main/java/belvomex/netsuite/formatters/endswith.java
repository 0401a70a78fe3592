/*
 * Tests whether the attribute value ends with the first argument. It returns "true" or "false", or
 * the caller's replacement string for each outcome.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class endswith extends SingleValueNotNullFormatter  implements RSBFormatter {

    public String info() {
        return "<rsb:info title='[rss:attr | endswith(substring[, iftrue][, iffalse])]' " +
               "desc='Determines whether the attribute values starts with the specified parameter.'>" +
               "<ns prefix=String         name=http://www.belvomex.com/formatters/string />" +
               "<input name='substring' desc='The string expected at the end.' required='true' />" +
               "<input name='iftrue' desc='The value returned the attribute value ends with the parameter value.' default= 'true' />" +
               "<input name='iffalse' desc='The value returned the attribute value does not ends with the parameter value.' default= 'false' />" +
               "<output desc='The string true/false or iftrue/iffalse as described.'/>" +
               "</rsb:info>";
    }

    @Override
    public String format(String target, String[] args) throws RSBException {
      // The suffix is mandatory; the two result strings are optional and are read by position.
      if (args.length<1)
        throw new RSBException(Converter.className(this), "Formatter accepts single valued parameter."); 
      String ifTrue = "true";
      String ifFalse = "false";
      if (args!=null && args.length>1) {
        ifTrue = args[1];
      }
      if (args!=null && args.length>2) {
          ifFalse = args[2];
        }
      // String.endsWith is exact and case-sensitive, so "report.CSV" does not end with ".csv"; an
      // empty suffix always matches.
      return target.endsWith(args[0])?ifTrue:ifFalse;
    }

}
