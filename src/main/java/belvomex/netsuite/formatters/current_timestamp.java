/*
 * Returns the current timestamp by calling a shared date formatter with an empty value and no
 * parameters. Whatever that formatter produces for those inputs is the result.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class current_timestamp extends function implements RSBFormatter{
  private static final date dateFormatter = new date();
  public String info(){
		StringBuffer sb = new StringBuffer();
		
		sb.append("<rsb:info title='CURRENT_TIMESTAMP()' desc='Returns the current database system timestamp as a datetime value. It is equal to GETDATE and SYSDATETIME.'>");
		sb.append("<ns prefix=SqlDate         name=http://www.formatlib.example/formatters/string />");
		
		sb.append("<output desc='Returns current system timestamp.' xs:type='datetime'/>");
		
		sb.append("</rsb:info>");
		
		return sb.toString();
  }
  public String format(String[] args) throws RSBException{
	// Any argument at all is rejected, so the call must be made with an empty argument list.
	if(args.length>0) throw new RSBException(Converter.getClassName(this), "Formatter has no arguments.");
	return dateFormatter.format("", new String[]{});
  }
}
