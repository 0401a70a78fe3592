package belvomex.netsuite.formatters;

/**
* Returns a second parameter(ifdigit) if the value is a valid numeric value; otherwise, a third one(ifnotdigit).
* <br><b>info template</b>
* <pre>
* <code>
* &lt;rsb:info title='[rss:attr | isdigit([ifdigit][, ifnotdigit])]' desc='If the value is invalid or empty, returns the second parameter, otherwise the third.'&gt;
*   &lt;ns prefix= Math /&gt;
*   &lt;input name='ifdigit' desc='The value returned if attribute value is numeric' default='true' /&gt;
*   &lt;input name='ifnotdigit' desc='The value returned if attribute value is not numeric.' default='false' /&gt;
*   &lt;output desc='The boolean true/false or ifdigit/ifnotdigit as described.'/&gt;
* &lt;/rsb:info&gt;
* </code>
* </pre>
*/
public class isdigit extends isnumeric {
}
