/*
 * Replaces each tab in the attribute value with a fixed run of spaces, eight by default or the
 * count given as the first argument.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class expandtabs extends SingleValueNotNullFormatter implements RSBFormatter 
{	
	public String info() { 
		return "<rsb:info title='[rss:attr | extendtabs([width])]' " +
      		   "desc='Replaces all tab characters found in the attribute value, using spaces. If the tabsize specified by the parameter is not given, a default tab size of 8 characters is used.'>" +
      		   "<ns prefix=String         name=http://www.belvomex.com/formatters/string />" +
      		   "<input name='width' desc='The tab width, defaults to 8 if not specified.' default='8' />" +
      		   "<output desc='The original string value, but with tabs replaced by space characters.'/>" +
		       "</rsb:info>"; 
	} 
	
	@Override 
	public String format(String str, String[] args) 
			throws RSBException 
	{ 
		int spaceNum = 8; 
		String replacement = ""; 
		
		if(args!=null && args.length > 0) 
		{
			spaceNum = Converter.toInt(args[0], 8); 
		}
		
		// A count of zero or below leaves the replacement empty, so tabs are simply removed.
		for(int i = 0; i < spaceNum; i++){ replacement = replacement + " "; } 
		// Every tab gets the same width, with no alignment to tab stops: a, tab, b with width 4
		// becomes a, four spaces, b. The replacement holds only spaces, so replaceAll treats it
		// literally.
		return str.replaceAll("\t", replacement); 
	} 
}
