package belvomex.netsuite.formatters;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class patindex extends function implements RSBFormatter{
  public String info(){
		StringBuffer sb = new StringBuffer();
		
		sb.append("<rsb:info title='PATINDEX(pattern ,expression)' desc='Returns the starting position of the first occurrence of a pattern in a specified expression, or zeros if the pattern is not found.'>");
		sb.append("<ns prefix=SqlString         name=http://www.belvomex.com/formatters/string />");
		
		sb.append("<input name='pattern' desc='A LIKE pattern: % matches any string, _ any character, [abc] and [^abc] a character in or not in the set.' req=true/>");
		sb.append("<input name='expression' desc='A character expression, typically a column to be searched.' req=true/>");
		
		sb.append("<output desc='The 1-based starting position if found. Otherwise, returns 0.' xs:type='int'/>");
		
		sb.append("</rsb:info>");
		
		return sb.toString();
  }
  public String format(String[] args) throws RSBException{
	if(args.length!=2) throw new RSBException("PATINDEX", "Formatter accepts 2 valued parameter.");
	if(args[0]==null || args[1]==null) return null;
	// the first match of the pattern after its leading %; without one, the pattern must match from the first character
	String like = args[0];
	String regex = like.startsWith("%") ? "" : "^";
	for(int i = 0; i < like.length(); i++){
		char c = like.charAt(i);
		if(c=='%') regex += i == 0 ? "" : ".*";
		else if(c=='_') regex += ".";
		else if(c=='[' && like.indexOf(']', i) > i){
			regex += like.substring(i, like.indexOf(']', i) + 1);
			i = like.indexOf(']', i);
		}
		else regex += Pattern.quote(""+c);
	}
	Matcher m = Pattern.compile(regex + "$", Pattern.DOTALL).matcher(args[1]);
	return ""+(m.find() ? m.start() + 1 : 0);
  }
}
