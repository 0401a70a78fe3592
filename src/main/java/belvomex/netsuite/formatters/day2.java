/*
 * Implements DAY as a standalone function. format checks that exactly one argument came in and
 * hands it to a shared day formatter, which does the date work.
 */
package belvomex.netsuite.formatters;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class day2 extends function implements RSBFormatter { 
	/**
	 * One day instance serves every day2 object, because the field is static.
	 */
	private static final day dayFormatter = new day(); 

	public String info() { 
		return "<rsb:info title='DAY(date)' desc='Returns an integer that represents the day of the specified date.'>" +
	      "<ns prefix=SqlDate         name=http://www.belvomex.com/formatters/string />" +
	      "<input name='date' desc='A datetime string.' req=true/>" +
	      "<output desc='An integer that represents the day of the specified date.' xs:type='int'/>" +
	      "</rsb:info>"; 
	} 
	@Override
	public String format(String[] args) throws RSBException 
	{ 
		if(args.length != 1) { throw new RSBException("DAY", "Formatter accepts 1 valued parameter."); } 
		// An empty argument array is passed, so day runs without any options of its own.
		return dayFormatter.format(args[0], new String[0]); 
	} 
}
