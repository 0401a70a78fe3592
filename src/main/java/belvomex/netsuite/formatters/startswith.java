/*
 * Tests whether the incoming attribute value starts with the first argument and returns one of two
 * texts accordingly. With no argument an RSBException is raised, and info() describes the inputs
 * as XML.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class startswith extends SingleValueNotNullFormatter  implements RSBFormatter
{
	public String info()
	{
		return "<rsb:info title='[rss:attr | startswith(substring[, iftrue][, iffalse])]' " + 
		"desc='Determines whether the attribute values starts with the specified parameter .'>" + 
		"<ns prefix=String         name=http://www.vendor.example/formatters/string />" + 
		"<input name='substring' desc='The string expected at the begining.' required='true' />" + 
		"<input name='iftrue' desc='The value returned the attribute value starts with the parameter value.' default= 'true' />" +
		"<input name='iffalse' desc='The value returned the attribute value does not starts with the parameter value.' default= 'false' />" +
		"<output desc='The string true/false or iftrue/iffalse as described.'/>" + 
		"</rsb:info>"; 
	}
	 
	@Override
	public String format(String value, String[] args) throws RSBException
	{
		if (args.length < 1)
			throw new RSBException(Converter.functionName(this),"Formatter accepts single valued parameter.");
		// Optional second and third arguments replace the default results "true" and "false";
		// value "invoice-12" with arguments "inv" and "yes" returns "yes".
		String ifTrue = (args==null||args.length<=1)?"true":args[1];
		String ifFalse = (args==null||args.length<=2)?"false":args[2];
		// The comparison is case-sensitive, and an empty substring matches every value.
		return (value.startsWith(args[0])?ifTrue:ifFalse);
	}
}
