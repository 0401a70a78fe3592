package belvomex.netsuite.formatters;

/***
*Returns a second parameter(if(is)alphanumeric) if all characters in the attribute value are alphanumeric and there is at least one character.
*Otherwise returns a third parameter(if(is)notalphanumeric).
*<br><b>info template</b>
* <pre>
* <code>
* &lt;rsb:info title='[rss:attr | isalphanumeric([ifalphanum][, ifnotalphanum]) ]' desc='Returns true(or ifalphanum) if all characters in the attribute value are alphanumeric and there is at least one character, false(or ifnotalphanum) otherwise.'&gt;
*   &lt;ns prefix=String /&gt;
*   &lt;input name='ifalphanum' desc='The value returned if attribute value is alphabetic or numeric.' default= 'true' /&gt;
*   &lt;input name='ifnotalphanum' desc='The value returned if attribute value is not alphabetic or numeric.' default= 'false' /&gt;
*   &lt;output desc='The string true/false or ifalphanum/ifnotalphanum as described.'/&gt;
* &lt;/rsb:info&gt;
* </code>
* </pre>	
*/	
public class isalphanumeric extends isalphanum {
}
