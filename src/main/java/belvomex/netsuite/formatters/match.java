/*
 * Runs a regular expression search over the value and returns a single matched substring. The
 * format method takes a required pattern, an optional zero-based occurrence index and an optional
 * option list. The options are translated into java.util.regex flags before compiling. With no
 * index only the first match is returned, and a missing match gives an empty string.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

/**
 * This class performs a regular expression match.  
 *  
 */
public class match extends SingleValueNotNullFormatter implements RSBFormatter 
{ 
	public String info()
	{
		return "<rsb:info title='[rss:attr | "
		+ Converter.nameOf(this)
		+ "(pattern[, index][, option])]' desc='Searches the string represented by the "
		+ "attribute value for an occurence of the regular expression supplied in the "
		+ "pattern parameter.'>"
			+ "<ns prefix=String         name=http://www.vendor.example/formatters/string />"
			+ "<input name='pattern' desc='The regular expression pattern to match.' required='true' />"
			+ "<input name='index'   desc='The numbered index of the match to return.' default='0'/>"
			+ "<input name='option'   desc='Comma separated list of regular expression options. "
				+ "Some of the options commonly used are: IgnoreCase, Multiline, Singleline, "
				+ "IgnorePatternWhitespace.' default='' />"
			+ "<output                     desc='The result of the regular expression match.'/>"
			+ "</rsb:info>";
	}
	
  @Override
  public String format(String value, String[] args) throws RSBException
  {
    String pattern = null;
    
    Pattern p = null;
    
    // The pattern argument is mandatory, so an empty argument array fails before the value is
    // examined.
    if (args.length < 1)
    {
      throw new RSBException(Converter.nameOf(this), "This formatter requires the pattern to be specified.");
    }
    
    // An empty value is returned unchanged instead of being searched.
    if (Converter.isEmpty(value))
    {
      return value; 
    }

    // An empty pattern yields an empty result instead of compiling.
    if (Converter.isEmpty(args[0]))
    {
    	return "";
    }
    
    pattern = args[0];
    Matcher m = null;
    // The value -1 marks that no index was given, which selects the first match below.
    int occurence = -1;
    
    if (args.length > 1)
    {
      occurence = Converter.toInt(args[1],0);
    }
    
    // If there is a regex option, parse it
    int opt = 0;
    
    if (args.length > 2)
    {
      // Options are found by case-insensitive substring search, so any separator works, and
      // "IgnoreCase,Multiline" sets both CASE_INSENSITIVE and MULTILINE.
      String regexOpt = args[2].toLowerCase();
      
      if (regexOpt.indexOf("singleline") >= 0)
      {
        opt |= Pattern.DOTALL;
      }
      if (regexOpt.indexOf("multiline") >= 0)
      {
        opt |= Pattern.MULTILINE;
      }
      if (regexOpt.indexOf("ignorecase") >= 0)
      {
        opt |= Pattern.CASE_INSENSITIVE;
      }
      if (regexOpt.indexOf("ignorepatternwhitespace") >= 0)
      {
        opt |= Pattern.COMMENTS;
      }
    }
    
    if (opt == 0)
    {
      p = Pattern.compile(pattern);
    }
    else
    {
      p = Pattern.compile(pattern, opt);
    }
    
    m = p.matcher(value);
    
    // A negative index, including the -1 default, returns the first match.
    if(occurence < 0)
    {
      return (m.find())
        ? m.group()
        : "";
    }
    else
    {
      // Counts matches from zero, so pattern "\d+" on "a1b22c333" with index 2 returns "333", and
      // index 3 runs out of matches and returns "".
      int currOccurence = 0;
      
      while(m.find())
      {
        if (currOccurence == occurence)
        {
          return m.group();
        }
        
        currOccurence++;
      }
      
      return "";
    }
    
  }
}
