package belvomex.netsuite.formatters;

/***
*Returns a second parameter(if(is)alphabetic) if all characters in the attribute value are alphabetic and there is at least one character.
*Otherwise returns a third parameter(if(is)notalphabetic).
*<br><b>info template</b>
* <pre>
* <code>
* &lt;rsb:info title='[rss:attr | isalphabetic([ifalpha][, ifnotalpha])]' desc='Returns true(or ifalpha) if all characters in the attribute value are alphabetic and there is at least one character, false(or ifnotalpha) otherwise.'&gt;
*   &lt;ns prefix=String /&gt;
*   &lt;input name='ifalpha' desc='The value returned if attribute value is alphabetic.' default= 'true' /&gt;
*   &lt;input name='ifnotalpha' desc='The value returned if attribute value is not alphabetic.' default= 'false' /&gt;
*   &lt;output desc='The string true/false or ifalpha/ifnotalpha as described.'/&gt;
* &lt;/rsb:info&gt;
* </code>
* </pre>	
*/	
public class isalphabetic extends isalpha {
}
