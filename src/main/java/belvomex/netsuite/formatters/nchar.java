package belvomex.netsuite.formatters;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class nchar extends function implements RSBFormatter{
  public String info(){
		StringBuffer sb = new StringBuffer();
		
		sb.append("<rsb:info title='NCHAR(integer_expression)' desc='Returns the Unicode character with the specified integer code, as defined by the Unicode standard.'>");
		sb.append("<ns prefix=SqlString         name=http://www.belvomex.com/formatters/string />");
		
		sb.append("<input name='integer_expression' desc='An integer from 0 through 65535.' req=true />");
		
		sb.append("<output desc='The Unicode character. NULL is returned if the integer expression is not in this range.'/>");
		
		sb.append("</rsb:info>");
		
		return sb.toString();
  }
  public String format(String[] args) throws RSBException{
	if(args.length!=1) throw new RSBException("NCHAR", "Formatter accepts 1 valued parameter.");
    int c = -1;
    try{
    	c = Integer.parseInt(args[0]);
    }catch(Exception e){
    	
    }
    
    if(c<0 || c>65535) return null;
    
    return ""+(char)c;
  }
}
