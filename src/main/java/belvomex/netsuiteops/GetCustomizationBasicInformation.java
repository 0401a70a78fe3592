/*
 * Performs only the first stage of GetAllCustomizations: a getCustomizationId request for
 * customizationtype, with inactive customizations included when includeinactives is true. Each
 * customizationRef in the reply is read straight into the output, so the result holds the
 * reference data, such as internal IDs, rather than full records.
 */
package belvomex.netsuiteops;

import ZalvoVo.CriteriaException;
import ZalvoVo.StringUtil;

import java.util.Vector;

import belvomex.netsuite.RSBContext;
import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBOperation;

public class GetCustomizationBasicInformation extends Core implements RSBOperation {
	
	public String info(){
		StringBuilder s = new StringBuilder();
		
		s.append("<rsb:info desc='Gets basic information such as internalids for customizations on NetSuite.'>");
		s.append("<ns prefix='netsuite' name='http://www.belvomex.com/ns?NetsuiteOps/v1/'/>");
		s.append(inputDefinitions);
		s.append("<input name='customizationtype' desc='The type of customization to get information about.' required='true' default='crmCustomField' values='crmCustomField,customList,customRecordType,entityCustomField,itemCustomField,itemNumberCustomField,itemOptionCustomField,otherCustomField,transactionBodyCustomField,transactionColumnCustomField'/>");
		s.append("<input name='includeinactives' desc='Boolean indicating if inactive customizations should be included in the response.' default='false'/>");
		s.append(inputsEnd);
		
		s.append("<output name='*' desc='Outputs will vary depending on the customizationtype selected.'/>");
		s.append(infoSuffix);
		
		s.append("</rsb:info>");
		
		return s.toString();
	}
	
	
	public void exec(RSBContext context)
																							throws RSBException
	{
		super.context = context;
		
		// Inputs are checked before SOAP setup, and a blank accountid stops the call before the
		// request is sent.
		this.checkInput("webservicesurl");
		this.checkInput("customizationtype");
		this.initializeSoap();
		
		super.soapRequest.setUrl(this.getWebServicesUrl());
		super.soapRequest.setMethod("getCustomizationId");
		super.soapRequest.setMethodUri(String.format("urn:messages_%1$s.platform.webservices.netsuite.com", super.context.getInput("version")));
		
		if(StringUtil.isNullOrEmpty(context.getInput("accountid"))) throw new CriteriaException("An account must be specified in order to login to NetSuite!");
		
		String body = "";
		
		body =		"    <platformMsgs:getCustomizationId>\r\n" +
					"      <platformMsgs:customizationType getCustomizationType=\"%1$s\" />\r\n" +
					"      <platformMsgs:includeInactives>%2$s</platformMsgs:includeInactives>\r\n" +
					"    </platformMsgs:getCustomizationId>\r\n";
		
		// customizationtype is XML-escaped into the getCustomizationType attribute;
		// includeinactives defaults to false and is written as true or false.
		body =		String.format(body, StringUtil.escapeXml(context.getInput("customizationtype")), StringUtil.toBoolean(context.getInput("includeinactives"), false));
		
		super.soapRequest.setSoapBody(body);
		
		// The posting URL replaces the one set from getWebServicesUrl before the call is made.
		super.soapRequest.setUrl(super.getSoapPostingUrl());
		
		String soap = super.soapRequest.executeSoapRequest();
		
		Vector xpaths = new Vector();
		// Matches each customizationRef under customizationRefList, with the response path written
		// in lower case.
		xpaths.add("/envelope/body/getcustomizationidresponse/getcustomizationidresult/customizationreflist/customizationref");
		
		ResultReader resultReader = new ResultReader(context);
		resultReader.readData(soap, xpaths);
		
	}
	
}
