/*
 * Builds a SOAP login request whose passport carries the email, password, account and an optional
 * role, posts it, and returns the session cookies from the response as one output item. The
 * namespace URNs are built from the version input, and the posting URL comes from
 * getSoapPostingUrl. An empty accountid stops the call with a CriteriaException before the body is
 * built.
 */
package belvomex.netsuiteops;

import ZalvoVo.CriteriaException;
import ZalvoVo.Converter;

import java.util.Vector;

import belvomex.netsuite.RSBContext;
import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBOperation;

public class Login extends Core implements RSBOperation{

  public String info() {
    return "<rsb:info desc=" + "'" + "Login to NetSuite." + "'" + ">"
      + "<ns prefix='netsuite'"
      + " name='http://www.vendor.example/ns?NetsuiteOps/v1/'/>" 
      + inputDefinitions
      + inputsEnd
      + "<output name='cookies#' desc='The cookies associated witht the NetSuite session.' />"
      + infoSuffix
      + "</rsb:info>";
  }

  public void exec(RSBContext execCtx) throws RSBException {

    context = execCtx;

    checkInput("user");
    checkInput("password");
    checkInput("webservicesurl");

    soapRequest = new SoapRequest(execCtx);
    soapRequest.reset();

    soapRequest.setMethod("login");
    // A version input of A gives urn:messages_A.platform.webservices.netsuite.com; the same value
    // fills the core namespace below.
    soapRequest.setMethodUri(String.format("urn:messages_%1$s.platform.webservices.netsuite.com",execCtx.getInput("version")));
    soapRequest.addNamespace("platformMsgs", String.format("urn:messages_%1$s.platform.webservices.netsuite.com",execCtx.getInput("version")));
    soapRequest.addNamespace("platformCore", String.format("urn:core_%1$s.platform.webservices.netsuite.com",execCtx.getInput("version")));


    //an account id is required; the role is optional.
    if(Converter.isEmpty(context.getInput("accountid"))) throw new CriteriaException("An accountid must be specified in order to login to NetSuite!");
    
    // %1$s to %3$s take the escaped email, password and account; %4$s takes the role element or an
    // empty string.
    String s = 
      "    <login>\r\n"
      + "      <platformMsgs:passport>\r\n"
      + "        <platformCore:email>%1$s</platformCore:email>\r\n"
      + "        <platformCore:password>%2$s</platformCore:password>\r\n"
      + "        <platformCore:account>%3$s</platformCore:account>\r\n"
      + "        %4$s\r\n"
      + "      </platformMsgs:passport>\r\n"
      + "    </login>\r\n";

    // A roleid of 3 yields <platformCore:role internalId="3"  />; an empty roleid leaves a blank
    // line in the passport.
    String roleStr = Converter.isEmpty(context.getInput("roleid")) ? "" : "<platformCore:role internalId=" + "\"" + Converter.escapeXml(context.getInput("roleid")) + "\"" + "  />";

    // Email, password and account are XML-escaped so characters such as & or < cannot break the
    // body; roleStr is already escaped and goes in as is.
    soapRequest.setSoapBody(
      String.format(s,
      Converter.escapeXml(context.getInput("user"))
      , Converter.escapeXml(context.getInput("password"))
      , Converter.escapeXml(context.getInput("accountid"))
      , roleStr)
      );


    soapRequest.setUrl(getSoapPostingUrl());

    //--------------------------------------------------------------
    //execute the soap request.
    soapRequest.executeSoapRequest();
    Vector cookies = soapRequest.getResponseCookies(); 
    // Each cookie is written to the same repeated output "cookies#", so all of them land in a
    // single item.
    for(int i=0;i<cookies.size();i++)
      context.setOutput("cookies#", (String)cookies.elementAt(i));
    // One item is pushed even when the response carried no cookies.
    context.pushItem();

  }


}
