/*
 * Implements a CHARINDEX-style call by reordering its arguments and handing them to a shared lfind
 * formatter. The expression to search becomes lfind's value. The expression to find and the
 * optional start location become its parameters, in that order, so the result is whatever lfind
 * returns for them.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class charindex extends function implements RSBFormatter{
  /**
   * One lfind instance is created for the class and reused by every call.
   */
  private static final lfind finder = new lfind();
  public String info(){
		StringBuffer sb = new StringBuffer();
		
		sb.append("<rsb:info title='CHARINDEX(expressionToFind ,expressionToSearch [,start_location ])' desc='Returns the starting position of the specified expression in a character string.'>");
		sb.append("<ns prefix=SqlString         name=http://www.formatlib.example/formatters/string />");
		
		sb.append("<input name='expressionToFind' desc='A character expression that contains the sequence to be found.' req=true/>");
		sb.append("<input name='expressionToSearch' desc='A character expression, typically a column to be searched.' req=true/>");
		sb.append("<input name='start_location' desc='Optional character position to start searching for expressionToFind in expressionToSearch.'/>");
		
		sb.append("<output desc='The starting position if found. Otherwise, returns -1.' xs:type='int'/>");
		
		sb.append("</rsb:info>");
		
		return sb.toString();
  }
  public String format(String[] args) throws RSBException{
	if(args.length<2) throw new RSBException(Converter.getClassName(this), "Formatter accepts at least 2 valued parameter.");
	if(args.length>3) throw new RSBException(Converter.getClassName(this), "Formatter accepts at most 3 valued parameter.");
    
	// With two arguments lfind receives no start location; e.g. ("b","abc") calls lfind with value
	// "abc" and parameters {"b"}.
	if(args.length==2) return finder.format(args[1], new String[]{args[0]});
	else return finder.format(args[1], new String[]{args[0], args[2]});
  }
}
