/*
 * Sends a getDeleted SOAP request whose body is the caller's filter wrapped in getDeleted tags,
 * and outputs each deletedRecord in the reply. Before the reader parses the response, the status
 * detail message path under getDeletedResult is registered with it as an exception path.
 */
package belvomex.netsuiteops;

import ZalvoVo.CriteriaException;
import ZalvoVo.StringUtil;

import java.util.Vector;

import belvomex.netsuite.RSBContext;
import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBOperation;

public class GetDeleted extends Core implements RSBOperation {
	
	public String info(){
		StringBuilder s = new StringBuilder();
		
		s.append("<rsb:info desc='A list of records that have been deleted from NetSuite.'>");
		s.append("<ns prefix='netsuite' name='http://www.belvomex.com/ns?NetsuiteOps/v1/'/>");
		s.append(inputDefinitions);
		s.append("<input name='filter' desc='The complete filter to use when seaching for deleted results. Do not include the getDeleted tags.'/>");
		s.append(inputsEnd);
		
		s.append("<output name='baseref_internalid' desc='The id of the deleted record.'/>");
		s.append("<output name='*' desc='Other outputs may also be returned.'/>");
		s.append(infoSuffix);
		
		s.append("</rsb:info>");
		
		return s.toString();
	}
	
	
	public void exec(RSBContext context)
																							throws RSBException
	{
		super.context = context;
		
		this.checkInput("webservicesurl");
		// filter and webservicesurl are checked before SOAP setup; a blank accountid stops the
		// call before anything is sent.
		this.checkInput("filter");
		this.initializeSoap();
		
		super.soapRequest.setUrl(this.getWebServicesUrl());
		super.soapRequest.setMethod("getDeleted");
		super.soapRequest.setMethodUri(String.format("urn:messages_%1$s.platform.webservices.netsuite.com", super.context.getInput("version")));
		
		if(StringUtil.isNullOrEmpty(context.getInput("accountid"))) throw new CriteriaException("An account must be specified in order to login to NetSuite!");
		
		StringBuilder body = new StringBuilder();
		
		String paramBody =		"    <getDeleted xmlns=\"urn:messages_%1$s.platform.webservices.netsuite.com\">\r\n";
		
		paramBody =		String.format(paramBody, super.context.getInput("version"));
		
		body.append(paramBody);
		
		// The filter is appended as-is, without escaping, so it must already be well-formed XML
		// and must not include the getDeleted tags.
		body.append(context.getInput("filter"));
		
		paramBody =		"    </getDeleted>\r\n";
		
		body.append(paramBody);
		
		super.soapRequest.setSoapBody(body.toString());
		
		// The posting URL replaces the one set from getWebServicesUrl before the request is sent.
		super.soapRequest.setUrl(super.getSoapPostingUrl());
		
		String soap = super.soapRequest.executeSoapRequest();
		
		ResultReader resultReader = new ResultReader(context);
		
		Vector xpaths = new Vector();
		xpaths.add("/envelope/body/getdeletedresponse/getdeletedresult/deletedrecordlist/deletedrecord");
		
		// The status message path is handed to the reader separately from the record path and must
		// be set before readData runs.
		Vector exceptionxpaths = new Vector();
		exceptionxpaths.add("/envelope/body/getdeletedresponse/getdeletedresult/status/statusdetail/message");
		resultReader.setExceptionXPaths(exceptionxpaths);
		
		resultReader.readData(soap, xpaths);
	}
	
}
