package belvomex.netsuite.formatters;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class pi extends function implements RSBFormatter{
  public String info(){
		StringBuffer sb = new StringBuffer();
		
		sb.append("<rsb:info title='PI()' desc='Returns the constant value of PI.'>");
		sb.append("<ns prefix=SqlMath        name=http://www.belvomex.com/formatters/string />");
		
		sb.append("<output desc='The constant value of PI.' xs:type='double'/>");
		
		sb.append("</rsb:info>");
		
		return sb.toString();
  }
  public String format(String[] args) throws RSBException{
	if(args.length>0) throw new RSBException("PI", "Formatter has no arguments.");
	return ""+Math.PI;
  }
}
