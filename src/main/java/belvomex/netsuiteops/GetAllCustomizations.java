/*
 * Fetches full customization definitions in two stages. First, a getCustomizationId call lists the
 * references for customizationtype, including inactive ones when includeinactives is true. The
 * references are read with the extended readData arguments and collected through getResultVector.
 * They are then sent back in getList requests of at most 25 references each, and every record in
 * each reply is read through a fresh ResultReader. The soapRequest and the xpaths vector are
 * reused across both stages, so the method, body, URL and path are reset before each request.
 */
package belvomex.netsuiteops;

import ZalvoVo.CriteriaException;
import ZalvoVo.ResultNode;
import ZalvoVo.StringUtil;

import java.util.Vector;

import belvomex.netsuite.RSBContext;
import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBOperation;

public class GetAllCustomizations extends Core implements RSBOperation {
	
	public String info(){
		StringBuilder s = new StringBuilder();
		
		s.append("<rsb:info desc='Gets information about the customizations specified from NetSuite.'>");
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
		
		this.checkInput("webservicesurl");
		// Inputs are checked before SOAP setup, and a blank accountid stops the operation before
		// the first request.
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
		
		// customizationtype is XML-escaped into the attribute; includeinactives defaults to false
		// and is written as true or false.
		body =		String.format(body, StringUtil.escapeXml(context.getInput("customizationtype")), StringUtil.toBoolean(context.getInput("includeinactives"), false));
		
		super.soapRequest.setSoapBody(body);
		
		super.soapRequest.setUrl(super.getSoapPostingUrl());
		
		String soap = super.soapRequest.executeSoapRequest();
		
		Vector xpaths = new Vector();
		xpaths.add("/envelope/body/getcustomizationidresponse/getcustomizationidresult/customizationreflist/customizationref");
		
		ResultReader resultReader = new ResultReader(context);
		// These references are gathered for the batches below and read back through
		// getResultVector.
		resultReader.readData(soap, xpaths, null, false);
		
		StringBuilder internalBody = new StringBuilder();
		
		Vector customizations = resultReader.getResultVector();
		// Each pass removes up to 25 references from the front of the vector; with 60 references
		// the loop sends three getList calls of 25, 25 and 10. When there are no references, no
		// getList call is made.
		while(customizations.size() > 0){
			
			// Request the full records in batches of up to 25.
			for(int i=0; i<25; i++){
				
				ResultNode customization = (ResultNode)customizations.elementAt(0);
				
				// Each reference keeps its internalId and scriptId and is tagged with the
				// requested customization type.
				internalBody.append(String.format("      <platformMsgs:baseRef xsi:type=\"platformCore:CustomizationRef\" internalId=\"%1$s\" scriptId=\"%2$s\" type=\"%3$s\"/>\r\n", customization.attributes.get("internalId"), customization.attributes.get("scriptId"), context.getInput("customizationtype")));
				
				customizations.removeElementAt(0);
				
				// Setting i to 25 ends the batch as soon as the vector is empty, so elementAt(0)
				// is never reached on an empty vector.
				if(customizations.size() == 0) i = 25;
			}
			
			super.soapRequest.setMethod("getList");
			
			body = 		"    <platformMsgs:getList>\r\n" +
			internalBody.toString() +
			"    </platformMsgs:getList>";

			super.soapRequest.setSoapBody(body);
			
			super.soapRequest.setUrl(super.getSoapPostingUrl());
			
			soap = super.soapRequest.executeSoapRequest();
			
			// Swaps the single path for the getList record path; removing first keeps the vector
			// at one entry on every pass.
			xpaths.remove(0);
			xpaths.add("/envelope/body/getlistresponse/readresponselist/readresponse/record");
			
			ResultReader refResultReader = new ResultReader(context);
			refResultReader.readData(soap, xpaths);
			
			// Clears the batch buffer so the next getList carries only its own references.
			internalBody.delete(0, internalBody.length());
		}
		
		
		
	}
	
}
