/*
 * Runs a NetSuite getList SOAP call and turns the reply into output items. exec checks the inputs
 * and builds one baseRef element for each type input, taking the basereftype, internalid and
 * scriptid values at the same index. It wraps these elements in a getList body, posts the request
 * and passes the response XML to ResultReader. ResultReader pushes each record it finds under the
 * read response list as an output item. info describes the accepted inputs and outputs.
 */
package belvomex.netsuiteops;

import ZalvoVo.CriteriaException;
import ZalvoVo.Converter;

import java.util.Vector;

import belvomex.netsuite.RSBContext;
import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBOperation;

public class GetList extends Core implements RSBOperation{

  public String info() {
    return "<rsb:info desc=" + "'" + "Executes a GetList operation on NetSuite. Used to get information about various types of records such as custom fields." + "'" + ">"
      + "<ns prefix='netsuite'"
      + " name='http://www.vendor.example/ns?NetsuiteOps/v1/'/>" 
      + inputDefinitions
      + "<input name='basereftype#' desc='The type of base reference being used which the Type is a part of."
      + " This value must be extended from BaseRef. For instance, RecordRef or CustomizationRef.'/>" 
      + "<input name='type#' desc='The type of data to get a list of information about.'/>" 
      + "<input name='internalid#' desc='The internalid for the given element we are listing information about.'/>" 
      + "<input name='scriptid#' desc='The scriptid for the element we are listing information about.'/>" 
      + inputsEnd
      + "<output name='*' desc='Outputs may vary depending on the specified internalid and basereftype.'/>" 
      + infoSuffix
      + "</rsb:info>";
  }

  public void exec(RSBContext execCtx) throws RSBException {
    context = execCtx;
    
    //CHECK INPUTS
    checkInput("webservicesurl");
    checkInput("type", 0);
    checkInput("basereftype", 0);
    checkInput("internalid", 0);

    // scriptid is left out of this count check, so it may have fewer values than type. For
    // example, two type values with one basereftype value throw here before any request is built.
    if(context.getInputCount("basereftype") != context.getInputCount("type") || context.getInputCount("basereftype") != context.getInputCount("internalid"))
      throw new CriteriaException("The number of inputs for type, baseref, and internalid must all match in order to perform a GetList call.");

    //input counts match - build the list of base references.
    StringBuilder listBuilder = new StringBuilder();
    for(int i=0;i<context.getInputCount("type"); i++) {

      String internalidTag = ""; 
      if(context.getInputCount("internalid")>i) 
        internalidTag = "internalId=\"" + Converter.escapeXml(context.getInput("internalid", i)) + "\"";

      String scriptidTag = ""; 
      // When no scriptid exists at index i, scriptidTag stays empty and the formatted element just
      // carries an extra space in its place.
      if(context.getInputCount("scriptid")>i) 
        scriptidTag = "scriptId=\"" + Converter.escapeXml(context.getInput("scriptid", i)) + "\"";

      // Every value is XML-escaped before it goes into the format string, so quotes or angle
      // brackets in an input cannot break the baseRef element.
      listBuilder.append(
          String.format(
            "      <platformMsgs:baseRef xsi:type=\"platformCore:%1$s\" %2$s %3$s type=\"%4$s\"/>\r\n", 
            Converter.escapeXml(context.getInput("basereftype", i))
            ,internalidTag
            ,scriptidTag
            ,Converter.escapeXml(context.getInput("type", i))
            )
          );
    }

    initializeSoap(); 

    //build the soap request.
    soapRequest.setUrl(getWebServicesUrl());
    soapRequest.setMethod("getList");
    // The version input fills %1$s, so the messages namespace follows the requested API version.
    soapRequest.setMethodUri(String.format("urn:messages_%1$s.platform.webservices.netsuite.com",context.getInput("version")));

    String soapBodyStr = 
      "    <platformMsgs:getList>\r\n"
      + listBuilder.toString()
      + "    </platformMsgs:getList>";

    soapRequest.setSoapBody(soapBodyStr);
    // This second setUrl call replaces the web services URL set above, so the request is posted to
    // the SOAP posting URL.
    soapRequest.setUrl(getSoapPostingUrl());

    //--------------------------------------------------------------
    //execute the soap.
    String responseXml = soapRequest.executeSoapRequest();

    //Now transfer the output to a resultReader to do the work
    Vector targetPaths = new Vector();
    // The path is lower case and has no namespace prefixes because ResultReader lowercases the
    // path and strips prefixes before comparing it with the target paths.
    targetPaths.add("/envelope/body/getlistresponse/readresponselist/readresponse/record");    
    new ResultReader(execCtx).readData(responseXml, targetPaths);

  }
}
