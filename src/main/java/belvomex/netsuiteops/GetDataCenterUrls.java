/*
 * Asks NetSuite for the data center domains of the account in accountid through a
 * getDataCenterUrls SOAP call and outputs the returned dataCenterUrls node. Unlike the other
 * operations here, it checks no webservicesurl input. Both URLs it sets are built from the
 * webservices service host for the sandbox or production setting.
 */
package belvomex.netsuiteops;

import ZalvoVo.CriteriaException;
import ZalvoVo.StringUtil;

import java.util.Vector;

import belvomex.netsuite.RSBContext;
import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBOperation;

public class GetDataCenterUrls extends Core implements RSBOperation {
	
	public String info(){
		StringBuilder s = new StringBuilder();
		
		s.append("<rsb:info desc='Returns the data center urls associated specified user, password, and account.'>");
		s.append("<ns prefix='netsuite' name='http://www.belvomex.com/ns?NetsuiteOps/v1/'/>");
		s.append(inputDefinitions);
		
		s.append(inputsEnd);
		
		s.append("<output name='restdomain' desc='URL used by external client applications to access NetSuite through a RESTlet.'/>");
		s.append("<output name='webservicesdomain' desc='URL used by external client applications to access NetSuite through Web services.'/>");
		s.append("<output name='systemdomain' desc='URL to the NetSuite system domain associated with the given account.'/>");
		s.append(infoSuffix);
		
		s.append("</rsb:info>");
		
		return s.toString();
	}
	
	
	public void exec(RSBContext context)
																							throws RSBException
	{
		super.context = context;
		
		this.initializeSoap();
		
		String url = "https://";
		
		// usesandbox, defaulting to false, picks which host is used.
		url += super.getServiceUrl("webservices", StringUtil.toBoolean(context.getInput("usesandbox"), false));
		
		super.soapRequest.setUrl(url);
		
		super.soapRequest.setMethod("getDataCenterUrls");
		super.soapRequest.setMethodUri(String.format("urn:messages_%1$s.platform.webservices.netsuite.com", super.context.getInput("version")));
		
		// The account is required because it is the only value in the request body.
		if(StringUtil.isNullOrEmpty(context.getInput("accountid"))) throw new CriteriaException("An account must be specified in order to login to NetSuite!");
		
		String body =		"    <getDataCenterUrls xmlns=\"urn:messages_%1$s.platform.webservices.netsuite.com\">\r\n" +
							"      <account>%2$s</account>\r\n" +
							"    </getDataCenterUrls>\r\n";
		
		body =		String.format(body, super.context.getInput("version"), StringUtil.escapeXml(context.getInput("accountid")));
		
		super.soapRequest.setSoapBody(body);
		
		url = "https://";
		
		url += super.getServiceUrl("webservices", StringUtil.toBoolean(context.getInput("usesandbox"), false));
		
		url += "/services/NetSuitePort_" + this.context.getInput("version");
		
		super.soapRequest.setUrl(url);
		
		String soap = super.soapRequest.executeSoapRequest();
		
		ResultReader resultReader = new ResultReader(context);
		
		Vector xpaths = new Vector();
		// A single path is read, so each dataCenterUrls node in the reply becomes one result.
		xpaths.add("/envelope/body/getdatacenterurlsresponse/getdatacenterurlsresult/datacenterurls");
		
		resultReader.readData(soap, xpaths);
	}
	
}
