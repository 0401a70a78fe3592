/*
 * Sends caller-supplied record XML fragments in one updateList SOAP call and reads the write
 * results. exec checks the inputs, prepares the soapRequest from Core through initializeSoap,
 * writes the body by hand, posts it, then passes the response text to a ResultReader. info returns
 * the operation's descriptor XML, built from Core's shared definition fragments.
 */
package belvomex.netsuiteops;

import ZalvoVo.CriteriaException;
import ZalvoVo.StringUtil;

import java.util.Vector;

import belvomex.netsuite.RSBContext;
import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBOperation;

public class UpdateList extends Core implements RSBOperation {

    public String info() {
        StringBuilder sb = new StringBuilder();
        sb.append("<rsb:info desc='Inserts a list of records.'>");
        sb.append("<ns prefix='netsuite' name='http://www.lumatek.example/ns?NetsuiteOps/v1/'/>");
        sb.append(inputDefinitions);
        sb.append("<input name='record#' desc='The complete xml entry for a single record.'/>");
        sb.append(outputDefinitions);
        sb.append("<output name='baseref_internalid' desc='The id of the deleted record.'/>");
        sb.append("<output name='*' desc='Other outputs may also be returned.'/>");
        sb.append(infoSuffix);
        sb.append("</rsb:info>");
		return sb.toString();
    }

	public void exec(RSBContext ctx) throws RSBException { 
        context = ctx;
        // Both inputs are required, and at least record 0 must exist.
        checkInput("webservicesurl");
        checkInput("record",0);

        // Has to run before soapRequest is used.
        initializeSoap();
        soapRequest.setUrl(getWebServicesUrl());
        soapRequest.setMethod("updateList");
        // The version input becomes part of the message namespace: version V gives
        // urn:messages_V.platform.webservices.netsuite.com.
        soapRequest.setMethodUri(String.format("urn:messages_%1$s.platform.webservices.netsuite.com",
                context.getInput("version")));

        if(StringUtil.isNullOrEmpty(context.getInput("accountid")))
            throw new CriteriaException("An account must be specified in order to login to NetSuite!");

        // The body includes the updateList element itself, because a set body skips the method
        // element that executeSoapRequest would otherwise build.
        StringBuilder sb = new StringBuilder();
        sb.append(String.format("    <updateList xmlns=\"urn:messages_%1$s.platform.webservices.netsuite.com\">\r\n",
                context.getInput("version")));
        // Each record input is appended as raw XML, in input order.
        for(int i=0;i<context.getInputCount("record");i++)
            sb.append(context.getInput("record",i));
        sb.append("    </updateList>\r\n");

        soapRequest.setSoapBody(sb.toString());

        // This replaces the URL set earlier, so the post goes to the posting URL.
        soapRequest.setUrl(getSoapPostingUrl());
        String ret =soapRequest.executeSoapRequest();

        // Each writeresponse baseref becomes an output record, and each status detail message is
        // read as an exception; the paths are lowercase and have no prefixes.
        ResultReader reader = new ResultReader(context);
        Vector recordXPaths = new Vector();
        recordXPaths.add("/envelope/body/updatelistresponse/writeresponselist/writeresponse/baseref");
        Vector exceptionXPaths = new Vector();
        exceptionXPaths.add("/envelope/body/updatelistresponse/writeresponselist/writeresponse/status/statusdetail/message");
        reader.setExceptionXPaths(exceptionXPaths);

        reader.readData(ret, recordXPaths);
	}
}
