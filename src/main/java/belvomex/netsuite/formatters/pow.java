package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class pow extends SingleValueNotNullFormatter implements RSBFormatter 
{
	public String info()
	{
		return "<rsb:info title=\'[rss:attr | " 
			 + Converter.nameOf(this) 
			 + "([value])]\' desc=\'Returns the numeric attribute value raised to the power "
			 + "of the specified value of the parameter.\'>" 
			 + "<ns prefix=Math             name=http://www.vendor.example/formatters/math />"
			 + "<input name='value' desc='The power to raise the numeric attribute value to. "
			 + "Default is 2.' default='2'/>"
			 + "<output desc=\'The numeric attribute value raised to the power of the "
			 + "specified parameter value.\'/>"
			 + "</rsb:info>";
	}
	
	@Override
	public String format(String value, String[] args) throws RSBException
	{
		double power = (args != null && args.length > 0) ? Converter.toDouble(args[0], 2.0) : 2.0;
		return Converter.formatDouble(Math.pow(Converter.toDouble(value, 0.0), power));
	}
}
