/*
 * Sends the user's email and password to the NetSuite REST roles endpoint and emits one output
 * item per account/role entry in the returned JSON array. exec checks the inputs, configures the
 * inherited httpClient with an NLAuth header, parses the reply into a JsonDocument and walks it by
 * index, reading each field through getJsonText. If the fetch fails, it tries to pull a message
 * from the error body and raises a CriteriaException that carries both messages.
 */
package belvomex.netsuiteops;

import ZalvoVo.JsonDocument;
import ZalvoVo.CriteriaException;
import ZalvoVo.Converter;

import java.util.Hashtable;

import belvomex.netsuite.RSBContext;
import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBOperation;

public class GetRoles extends Core implements RSBOperation{

  public String info() {
    return "<rsb:info desc=" + "'" + "Gets the user roles and associated accounts and web service urls for a given user and password." + "'" + ">"
      + "<ns prefix='netsuite'"
      + " name='http://www.vendor.example/ns?NetsuiteOps/v1/'/>" 
      + inputDefinitions
      + "<output name='account_internalid'   desc='The internal id of the account.'/>"
      + "<output name='account_name'         desc='The NetSuite name of the account.'/>"
      + "<output name='role_internalid'      desc='The internal id of the role.'/>"
      + "<output name='role_name'            desc='The NetSuite name for the role.'/>"
      + "<output name='restdomain'           desc='The rest domain on NetSuite.'/>"
      + "<output name='systemdomain'         desc='The system domain on NetSuite.'/>"
      + "<output name='webservicesdomain'    desc='The web services domain on NetSuite.'/>"
      + "</rsb:info>";
  }

  public void exec(RSBContext execCtx) throws RSBException 
  {
    context = execCtx;

    //required inputs.
    checkInput("user");
    checkInput("password");
    checkInput("resturl");

    //----------------------------------------------------------
    setupHttp();
    // Authentication is carried by the NLAuth header built below rather than by the client's own
    // mode.
    httpClient.setAuthMode("NONE");
    JsonDocument jDoc = new JsonDocument();

    String dataStr = "";
    String user = context.getInput("user");
    String password = context.getInput("password");

    //if we're still here -  lets do the request!
    Hashtable headers = new Hashtable();
    headers.put("Authorization", "NLAuth nlauth_email=" + user + ", nlauth_signature=" +  password);
    httpClient.setHeaders(headers);

    try
    {
      dataStr = "";
      dataStr = httpClient.fetch(context.getInput("resturl") + "/rest/roles");
      jDoc.parse(dataStr);
    }
    catch (Exception ex) {
      String innerErrorStr = ""; 

      try { 
        // The error body is parsed only when it is non-empty, and the surrounding try discards a
        // failed parse so the original exception is still reported.
        if(!Converter.isEmpty(httpClient.getErrorResponse())) {
          jDoc.parse(httpClient.getErrorResponse());
          innerErrorStr = getJsonText(jDoc, "/json/error/message"); 
        }
      }
      catch(Exception eex) { /* the error response could not be read; report the original exception only. */  }
      // With no inner message, only the original exception text is reported.
      if(Converter.isEmpty(innerErrorStr))
        throw new CriteriaException(Converter.exceptionMessage(ex));
      
      throw new CriteriaException(Converter.exceptionMessage(ex) + "\r\n Inner Exception: " + innerErrorStr);
    }

    jDoc.select("/json");
    // Counts the entries under /json, so an empty array gives a count of zero and pushes no items.
    int jCount = jDoc.count();
    for(int i=0; i<jCount;i++)
    {
      // Array paths here are 1-based, so i=0 reads /json/[1]/account/internalId.
      context.setOutput("account_internalId"        ,getJsonText(jDoc, "/json/[" + (i+1) + "]/account/internalId")         );
      context.setOutput("account_name"              ,getJsonText(jDoc, "/json/[" + (i+1) + "]/account/name")               );
      context.setOutput("role_internalId"           ,getJsonText(jDoc, "/json/[" + (i+1) + "]/role/internalId")            );
      context.setOutput("role_name"                 ,getJsonText(jDoc, "/json/[" + (i+1) + "]/role/name")                  );
      context.setOutput("restDomain"                ,getJsonText(jDoc, "/json/[" + (i+1) + "]/dataCenterURLs/restDomain")  );
      context.setOutput("systemDomain"              ,getJsonText(jDoc, "/json/[" + (i+1) + "]/dataCenterURLs/systemDomain") );
      context.setOutput("webservicesDomain"         ,getJsonText(jDoc, "/json/[" + (i+1) + "]/dataCenterURLs/webservicesDomain")  );
      
      // Each entry's seven outputs are closed off as one item before the next entry is read.
      context.pushItem();
    }


  }
  //----------------------------------------------------------
  private String getJsonText(JsonDocument jDoc, String searchStr)
  {
    // Any failure in select or getText leaves s empty, so a missing field gives "" instead of an
    // error.
    String s = "";
    try
    {
      jDoc.select(searchStr);
      s = jDoc.getText();
      // Strips the outer quotes only when the text both starts and ends with one, so "\"Admin\""
      // becomes Admin; empty text fails the first test, so charAt is never reached.
      if(s.indexOf("\"")==0 && s.charAt(s.length()-1)=='\"')
        s = s.substring(1,s.length() - 1);
      s = Converter.unescapeJson(s);
    }
    catch(Exception ex) { }

    return s;

  }
}
