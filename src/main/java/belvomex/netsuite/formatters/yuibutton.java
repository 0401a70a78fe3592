/*
 * Emits HTML that renders a YUI button. The format method reads id, label, callback and href from
 * params by position and prepends stylesheet and script includes from yuicore. It then writes an
 * inline script that builds the button on DOM ready inside a holder div named after the id. The
 * helpers jsString and htmlAttr escape each parameter before it goes into script or attribute
 * text.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class yuibutton
  implements RSBFormatter
{
  public String info()
  {
    return "<rsb:info title='[rss:attr | yuibutton(id[, label][, callback][, href])]' desc='Creates a button UI element.'>" + 
      "<ns prefix=HTML             name=http://www.belvomex.com/formatters/html />" + 
      "<input name='id' desc='Unique id for the button element.' required='true' default=''/>" + 
      "<input name='label' desc='If specified, sets the label of the button.' default=''/>" + 
      "<input name='callback' desc='Name of a javascript function to call upon click.' default=''/>" + 
      "<input name='href' desc='If specified, assigns destination of the button click event. If not specified a submit button is created.' default=''/>" + 
      "<output desc='YUI button element.'/>" + 
      "</rsb:info>";
  }

  public String format(String[] args, String[] params)
    throws RSBException
  {
    String hdoc = "";

    String label = "";
    String id = "";
    String btnType = "submit";
    String href = "";
    String callback = "";

    // An empty params array is rejected because the id names the button, its form value and its
    // holder div.
    if (params.length < 1) {
      throw new RSBException(Converter.formatterName(this), "YuiSplitButton Formatter requires an id parameter.");
    }

    if (params.length > 0) {
      id = params[0];
    }
    if (params.length > 1) {
      label = params[1];
    }
    // Only a fourth parameter turns the button into a link, so an href must come after a callback
    // slot, for example params {"go", "Go", "", "/next"}. Otherwise the button stays a submit
    // button.
    if (params.length > 3) {
      btnType = "link";
      href = params[3];
    }
    if (params.length > 2) {
      callback = params[2];
    }

    // The includes are placed ahead of the inline script that calls YAHOO.widget.Button.
    hdoc = hdoc + yuicore.getScripts("/build/menu/assets/skins/sam/menu.css,/build/button/assets/skins/sam/button.css", "css");
    hdoc = hdoc + yuicore.getScripts("/build/yahoo-dom-event/yahoo-dom-event.js,/build/container/container_core-min.js,/build/menu/menu-min.js,/build/element/element-min.js,/build/button/button-min.js", "javascript");
    hdoc = hdoc + yuicore.getScripts("clearBody", "clearBody");

    StringBuffer hBuilder = new StringBuffer();
    hBuilder.append("</div>\r\n");

    hBuilder.append("<script>\r\n");
    hBuilder.append("    YAHOO.util.Event.onDOMReady(function(){\r\n");
    hBuilder.append("        var button = new YAHOO.widget.Button({\r\n");
    hBuilder.append("            type: '" + jsString(btnType) + "',\r\n");
    hBuilder.append("            label: '" + jsString(label) + "',\r\n");
    hBuilder.append("            id: '" + jsString(id) + "',\r\n");
    hBuilder.append("            name: '" + jsString(id) + "',\r\n");
    if (btnType.toLowerCase().equals("link"))
      hBuilder.append(" href: '" + jsString(href) + "',\r\n");
    else {
      // A submit button gets the id plus "value", so id save gives value savevalue and container
      // saveHolder.
      hBuilder.append(" value: '" + jsString(id + "value") + "',\r\n");
    }
    hBuilder.append("container: '" + jsString(id + "Holder") + "'\r\n");

    hBuilder.append("});\r\n");
    if (!Converter.isEmpty(callback)) {
      // The callback is looked up by name on window, so it has to be a global function. An empty
      // callback adds no click handler.
      hBuilder.append("button.on('click', window['" + jsString(callback) + "']);\r\n");
    }
    hBuilder.append("});\r\n");

    hBuilder.append("</script>\r\n");
    // This div carries the same id-plus-Holder name that the script passes as container.
    hBuilder.append("<div id='" + htmlAttr(id + "Holder") + "'></div>\r\n");

    return hdoc + hBuilder.toString();
  }

  private static String jsString(String s)
  {
    if (s == null) {
      return "";
    }
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&' || c < 0x20 || c == '\u2028' || c == '\u2029') {
        sb.append(String.format("\\u%04x", (int) c));
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Entity-encodes the five HTML-special characters for use inside a quoted attribute. A null
   * input yields an empty string.
   */
  private static String htmlAttr(String s)
  {
    if (s == null) {
      return "";
    }
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '\'': sb.append("&#39;"); break;
        case '"': sb.append("&quot;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }
}
