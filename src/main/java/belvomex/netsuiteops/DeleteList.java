/*
 * Deletes several NetSuite records in one SOAP deleteList request. It follows the same steps as
 * the insert operation: it checks inputs, prepares authentication through initializeSoap, wraps
 * each record# input in the deleteList element and posts to the versioned port. ResultReader then
 * reads the returned base references, or status messages as errors.
 */
package belvomex.netsuiteops;

import ZalvoVo.CriteriaException;
import ZalvoVo.StringUtil;

import java.util.Vector;

import belvomex.netsuite.RSBContext;
import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBOperation;

public class DeleteList extends Core implements RSBOperation {
	/*
	 * Describes the operation, its inputs and outputs.
	 */
	public String info() {
		// Besides the shared inputs, it declares baseref_internalid and a wildcard for any other
		// values read from the response.
		return(
				"<rsb:info desc='"
				+ "A list of records to delete from NetSuite."
				+ "'>"
				+ namespaceInfo
				+ inputDefinitions
				+ "<input name='record#'" 
				+ " desc='" 
				+ "The complete xml entry to delete a single record." 
				+ "'/>"
				+ sslCertInput
				+ "<output name='baseref_internalid'" 
				+ " desc='" 
				+ "The id of the deleted record." 
				+ "'/>"
				+ "<output name='*'" 
				+ " desc='" 
				+ "Other outputs may also be returned." 
				+ "'/>"
				+ infoSuffix + "</rsb:info>");
	}

	public void exec(RSBContext context) throws RSBException {
		this.context = context;

		// Context is stored first because these checks and initializeSoap read it; at least one
		// record must be given.
		checkInput("webservicesurl");
		checkInput("record", 0);
		this.initializeSoap();

		soapRequest.setUrl(this.getWebServicesUrl());
		soapRequest.setMethod("deleteList");
		soapRequest.setMethodUri(String.format(
				"urn:messages_%1$s.platform.webservices.netsuite.com",
				context.getInput("version")));

		// Reached only when cookies were used, since the credential path already requires the
		// account id.
		if (StringUtil.isEmptyOrNull(context.getInput("accountid"))) {

			throw new CriteriaException(
					"An account must be specified in order to login to NetSuite!");

		}

		StringBuilder request = new StringBuilder();
		request
				.append(String
						.format(
								"    <deleteList xmlns=\"urn:messages_%1$s.platform.webservices.netsuite.com\">\r\n",
								context.getInput("version")));

		// Each record is appended as given, so it must already be a complete delete entry in XML.
		for (int i = 0; i < context.getInputCount("record"); i++) {
			request.append(context.getInput("record", i));
		}

		request.append("    </deleteList>\r\n");

		soapRequest.setSoapBody(request.toString());
		// Replaces the root URL with the versioned service port URL just before posting.
		soapRequest.setUrl(this.getSoapPostingUrl());
		String result = soapRequest.executeSoapRequest();

		ResultReader rr = new ResultReader(context);
		Vector xpaths = new Vector();
		
		// Each base reference under a write response becomes a result item.
		xpaths.add("/envelope/body/deletelistresponse/writeresponselist/writeresponse/baseref");
		
		Vector exceptionXPaths = new Vector();
		// Status detail messages at this path are read as errors by ResultReader.
		exceptionXPaths.add("/envelope/body/deletelistresponse/writeresponselist/writeresponse/status/statusdetail/message");
		rr.setExceptionXPaths(exceptionXPaths);

		rr.readData(result, xpaths);
		
	}
}
