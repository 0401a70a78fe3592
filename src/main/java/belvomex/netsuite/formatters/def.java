/*
 * Picks a value based only on whether the attribute is null. A null attribute yields the first
 * argument; any other attribute yields the second argument, or the attribute itself if there is
 * none.
 */
package belvomex.netsuite.formatters;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class def extends SingleValueFormatter implements RSBFormatter { 
	public String info() {
		  return "<rsb:info title='[rss:attr | def([notexists][, exists])]' " +
			     "desc='Checks for the existence of an attribute, and returns the specified parameter value if it does not.'>" +
			     "<ns prefix=String         name=http://www.belvomex.com/formatters/string />" +
			     "<input name='notexists'    desc='The value to return if the attribute value does not exist.' default=''/>" +
			     "<input name='exists' desc='The value to return if the original attribute exists. If not specified, the original value of the attribute is returned.'/>" + 
			     "<output desc='The first parameter if the attribute does not exist, the second parameter if it does.'/>" +
			     "</rsb:info>";
	
	}

	@Override
	public String format(String str, String[] args) throws RSBException {
  	  // Only null counts as missing; an empty string takes the exists branch and comes back
  	  // unchanged when no second argument is given.
  	  if(str == null) {
	      // With no arguments at all, a missing attribute becomes the empty string.
	      if(args.length < 1) return "";
	      else return args[0];
	  }else {
	      String exists = args.length < 2 ? str : args[1];
	      return exists;
	  }
	}

}
