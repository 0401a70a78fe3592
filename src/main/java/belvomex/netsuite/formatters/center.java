/*
 * Centers the attribute value within a requested width by padding both sides with a fill
 * character. Values already at or beyond that width come back unchanged. The width comes from the
 * first parameter. The fill character is the first character of the optional second parameter, or
 * a space when that parameter is absent or empty.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class center extends SingleValueNotNullFormatter implements RSBFormatter{

    public String info() {
        StringBuffer sb = new StringBuffer();
        sb.append("<rsb:info title='[rss:attr | ").append("center").append("(width[, character])]' ");
        sb.append("desc='Returns the attribute value centered in a string of width specified ");
        sb.append("by the first parameter. Padding is done using the fillchar specified by the second parameter (default is a space).'>");
        sb.append("<ns prefix=String         name=http://www.formatlib.example/formatters/string />");
        
        sb.append("<input name='width'     desc='The total width of the output string.' required='true'/>");
        sb.append("<input name='character' desc='The character used for padding, if not specified this defaults to a space.' default=' ' />");
        
        sb.append("<output desc='The centered string.'/>");
        sb.append("</rsb:info>");
        return sb.toString();
    }

	public String format(String value, String[] param) throws RSBException {
		
		// The width parameter is mandatory; the fill character is optional.
		if(param.length<1) throw new RSBException(Converter.getClassName(this), "Formatter accepts single valued parameter.");
		
		char fillChar = ' ';
		
		if(param.length>1 && !Converter.isEmpty(param[1])) fillChar = param[1].charAt(0);
		
		long width = Converter.toInt(param[0],0);
		
		if(value.length()<width){
			String add = "";
			
			// Total padding to split between the sides; e.g. value "abc" with width 7 gives 4, so
			// two fill characters go on each side and the result is 7 long.
			long left = width - value.length();
			
			for(int i=0;i<left/2;i++) add += fillChar;
			
			// an odd amount of padding puts the extra fill character on the left
			value = add + (left-(left/2) == (left/2) ? "" : fillChar+"") + value + add;
		}
		
		return value;
	}
	
}
