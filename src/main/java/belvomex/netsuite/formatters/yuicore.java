/*
 * Builds HTML head markup from a comma-separated resource list: one script or stylesheet tag per
 * entry for the javascript and css types, and fixed snippets for clearbody and jquery.
 */
package belvomex.netsuite.formatters;

public class yuicore
{
  public static String getScripts(String resourceList, String resourceType)
  {
    String yui = "http://yui.yahooapis.com/";
    String googleJQ = "http://ajax.googleapis.com/ajax/libs/jquery/1.4/jquery.min.js";
    // split(",") keeps spaces, so "a, b" gives the entry " b", and each entry is appended directly
    // after the base and version with no separator; a null list throws NullPointerException.
    String[] arr = resourceList.split(",");
    String hdoc = "";
    String yuiver = "2.8.0r4";
    int idx = -1;
    for (int i = 0; i < arr.length; i++) {
      String r = arr[i];
      if (idx < 0) {
        // The type is matched case-insensitively, and an unrecognised type appends nothing, giving
        // an empty result; the clearbody and jquery snippets are repeated once per list entry.
        resourceType = resourceType.toLowerCase();
        if (resourceType.equals("javascript"))
          hdoc = hdoc + "<script type='text/javascript' src='" + yui + yuiver + r + "'></script>\r\n";
        else if (resourceType.equals("css"))
          hdoc = hdoc + "<link rel='stylesheet' type='text/css' href='" + yui + yuiver + r + "'/>\r\n";
        else if (resourceType.equals("clearbody"))
          hdoc = hdoc + "<script>YAHOO.util.Event.onDOMReady(function(){  document.body.className = 'yui-skin-sam';});</script><style type='text/css'>   body {    margin:0;    padding:0;  }  .yui-dt table { width:100%;}</style>";
        else if (resourceType.equals("jquery"))
          hdoc = hdoc + "<script type='text/javascript' src='" + googleJQ + "'></script>";
      }
    }
    return hdoc;
  }
}
