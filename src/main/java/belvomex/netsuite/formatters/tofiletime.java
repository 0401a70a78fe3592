/*
 * Converts a date value to the file output format: format takes an optional input format from the
 * first argument, parses value with Converter.parseDate alongside DateValue.current(), and always
 * formats with the fixed specifier file. Parse or format failures surface as an RSBException.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;
import ZalvoVo.DateValue;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class tofiletime extends SingleValueNotNullFormatter implements RSBFormatter{

    public tofiletime(){
    }

    /**
     * Provides the information for documentation
     */
    public String info() {
        return
            "<rsb:info title='[rss:attr | tofiletime([inputformat])]' desc='Converts a valid DateTime to a valid FileTime value.'>" +
                "<ns prefix='Date'           name=http://www.belvomex.com/formatters/date />" +
                "<input name='inputformat' desc='The input format specifier. Default is auto detected.'>" +
                "<output desc='The DateTime string converted to a valid FileTime string.'/>" +
            "</rsb:info>";
    }

    /**
     * Main method to invoke the formatter.
     * Takes in a string array as an argument and returns a reformatted string.
     */
    @Override
    public String format(String value, String[] args) throws RSBException
    {
	try
	    {
                String inputFormat = null;
                // Null or empty args leave inputFormat null; arguments after the first are
                // ignored.
                if(args != null && args.length > 0)
                {
                    inputFormat = args[0];
                }
                // The output specifier is fixed, so unlike todate the caller cannot choose the
                // output format.
                return Converter.parseDate(value, DateValue.current(), inputFormat).format("file");
	    }
	catch(Exception e)
	    {
		throw new RSBException(Converter.formatterName(this), Converter.errorMessage(e));
	    }
	}



}
