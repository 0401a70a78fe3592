/*
 * Turns one numeric argument into the single character with that code, for codes 0 to 255, and
 * returns null for anything else.
 */
package belvomex.netsuite.formatters;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class char2 extends function implements RSBFormatter{
  public String info(){
		StringBuffer sb = new StringBuffer();
		
		sb.append("<rsb:info title='CHAR(integer_expression)' desc='Converts an int ASCII code to a character.'>");
		sb.append("<ns prefix=SqlString         name=http://www.formatlib.example/formatters/string />");
		
		sb.append("<input name='integer_expression' desc='An integer from 0 through 255.' req=true />");
		
		sb.append("<output desc='A character from 0 through 255. NULL is returned if the integer expression is not in this range.'/>");
		
		sb.append("</rsb:info>");
		
		return sb.toString();
  }
  public String format(String[] args) throws RSBException{
	if(args.length!=1) throw new RSBException("CHAR", "Formatter accepts 1 valued parameter.");
    // A null argument yields the character with code 0 rather than null.
    if(args[0]==null) return ""+(char)0;
    int c = -1;
    // Unparseable text leaves c at -1, so it reaches the null return below; "65" gives "A", while
    // "abc" and "300" both give null.
    try{
    	c = Integer.parseInt(args[0]);
    }catch(Exception e){
    	
    }
    
    if(c<0 || c>255) return null;
    
    return ""+(char)c;
  }
}
