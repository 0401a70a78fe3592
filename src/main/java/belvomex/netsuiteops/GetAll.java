/*
 * Runs a getAll SOAP call for the record type named in recordtype and returns each record in the
 * reply as output through ResultReader. exec checks the inputs and builds the message with the
 * version-specific namespace. It then posts to the SOAP posting URL and reads the records out of
 * the response.
 */
package belvomex.netsuiteops;

import ZalvoVo.CriteriaException;
import ZalvoVo.StringUtil;

import java.util.Vector;

import belvomex.netsuite.RSBContext;
import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBOperation;

public class GetAll extends Core implements RSBOperation {
	
	public String info(){
		StringBuilder s = new StringBuilder();
		
		s.append("<rsb:info desc='Performs a GetAll request against NetSuite to get all records in a type of list that cannot be searched.'>");
		s.append("<ns prefix='netsuite' name='http://www.belvomex.com/ns?NetsuiteOps/v1/'/>");
		s.append(inputDefinitions);
		s.append("<input name='recordtype' desc='The type of record to return all results from.'/>");
		
		s.append(inputsEnd);
		
		s.append("<output name='*' desc='Outputs will vary depending on the record being returned.'/>");
		s.append(infoSuffix);
		
		s.append("</rsb:info>");
		
		return s.toString();
	}
	
	
	public void exec(RSBContext context)
																							throws RSBException
	{
		super.context = context;
		
		// webservicesurl and recordtype are checked before any SOAP setup, and a blank accountid
		// stops the call before anything is sent.
		this.checkInput("webservicesurl");
		this.checkInput("recordtype");
		this.initializeSoap();
		
		super.soapRequest.setUrl(this.getWebServicesUrl());
		super.soapRequest.setMethod("getAll");
		super.soapRequest.setMethodUri(String.format("urn:messages_%1$s.platform.webservices.netsuite.com", super.context.getInput("version")));
		
		if(StringUtil.isNullOrEmpty(context.getInput("accountid"))) throw new CriteriaException("An account must be specified in order to login to NetSuite!");
		
		String body = "";
		
		
		body =		"    <getAll xmlns=\"urn:messages_%1$s.platform.webservices.netsuite.com\">\r\n" +
					"      <record recordType=\"%2$s\"/>\r\n" +
					"    </getAll>\r\n";
		
		// %1$s takes the version for the namespace and %2$s takes the XML-escaped recordtype in
		// the record attribute.
		body =		String.format(body, super.context.getInput("version"), StringUtil.escapeXml(context.getInput("recordtype")));
		
		super.soapRequest.setSoapBody(body);
		
		// Replaces the URL set from getWebServicesUrl; the request is posted here.
		super.soapRequest.setUrl(super.getSoapPostingUrl());
		
		String soap = super.soapRequest.executeSoapRequest();
		
		ResultReader resultReader = new ResultReader(context);
		
		Vector xpaths = new Vector();
		// Each record under recordList becomes one result; the path is written in lower case, as
		// in the other operations.
		xpaths.add("/envelope/body/getallresponse/getallresult/recordlist/record");
		
		resultReader.readData(soap, xpaths);
		
	}
	
}
