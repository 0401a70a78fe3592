/*
 * Compares the attribute value with the first argument and returns "true" or "false", or the
 * caller's strings for a match and a mismatch.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class equals extends SingleValueNotNullFormatter implements RSBFormatter 
{
	  public String info() 
	  {
	    return "<rsb:info title='[rss:attr | "+Converter.className(this)+"(value[, ifequals][, ifnotequals])]' " +
	      "desc='Compares the attribute value with the first parameter value and returns true (or ifequals) if it they are equal and false (or ifnotequals) if they are not.'>" +
	      "<ns prefix=String         name=http://www.belvomex.com/formatters/string />" + 
	      "<input name='value' desc='The string to compare with the attribute value.' required='true' />" + 
	      "<input name='ifequals' desc='The value returned if attribute value equals the value represented by the first parameter.' default= 'true' />" + 
	      "<input name='ifnotequals' desc='The value returned if attribute value does not equal the value represented by the first parameter.' default= 'false' />" + 
	      "<output desc='The string true/false or equals/notequals as described.'/>" +
	      "</rsb:info>";
	  }
	  
	  @Override
	  public String format(String source, String[] args) throws RSBException 
	  { 
	    String ifTrue = "true";
	  String ifFalse = "false";
	   // Only the comparison value is required; the defaults are kept when fewer arguments arrive.
	   if(args.length < 1)
	    {
	      throw new RSBException(Converter.className(this), "Formatter accepts single valued parameter at least."); 
	    }
	    
	   if(args.length > 1)
	    {
	    	ifTrue = args[1];
	    }
	    
	   if(args.length > 2)
	    {
	        ifFalse = args[2];
	    }
	    
	    // String.equals is exact and case-sensitive, so "Yes" against "yes" returns ifFalse. There
	    // is no trimming, so a trailing space also breaks a match, and arguments past the third
	    // are ignored.
	    return source.equals(args[0])?ifTrue:ifFalse;
	  }
	}
