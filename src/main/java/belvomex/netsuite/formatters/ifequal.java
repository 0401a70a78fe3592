package belvomex.netsuite.formatters;

/**
* If attribute value is equal to the parameter value, returns a second parameter, otherwise a third.
* <br><b>info template</b>
* <pre>
* <code>
* &lt;rsb:info title='[rss:attr | ifequal(value[, ifequal][, ifnotequal])]' desc='If attribute value is equal to the parameter value, returns a second parameter, otherwise a third.'&gt;
*   &lt;ns prefix= String /&gt;
*   &lt;input name='value' desc='The value to compare with the attribute value.' required='true'/&gt;
*   &lt;input name='ifequal' desc='Value returned if the attribute value is equal the parameter value.' default='true' /&gt;
*   &lt;input name='ifnotequal' desc='Value returned if the attribute value is not equal the parameter value.' default='false' /&gt;
*   &lt;output desc='The result of the equal.'/&gt;
* &lt;/rsb:info&gt;
* </code>
* </pre>
*/
public class ifequal extends equals {
}
