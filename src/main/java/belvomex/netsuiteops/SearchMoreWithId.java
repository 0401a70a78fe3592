package belvomex.netsuiteops;

import ZalvoVo.CriteriaException;
import ZalvoVo.Converter;

import java.util.Vector;

import belvomex.netsuite.RSBContext;
import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBOperation;

/**
 * Operation class that retrieves more NetSuite search results and returns the results
 */
public class SearchMoreWithId
    extends Core
    implements RSBOperation
{
    public String info()
    {
        StringBuilder sb = new StringBuilder();

        sb.append("<rsb:info desc='Gets more results from NetSuite given a search id and the page index to start searching on.'>");
        sb.append("<ns prefix='netsuite' name='http://www.vendor.example/ns?NetsuiteOps/v1/'/>");
        sb.append(this.inputDefinitions);
        sb.append("<input name='limit' desc='The maximum number of results to retrieve from NetSuite.'/>");
        sb.append("<input name='pagesize' desc='The pagesize for each result set.' default='1000'/>");
        sb.append(
            "<input name='searchid' desc='The id of the search to continue returning results from.' required='true' />");
        sb.append(
            "<input name='pageindex' desc='The index of the page to return results from.' required='true'/>");

        sb.append(this.inputsEnd);

        sb.append("<output name='*' desc='Outputs will vary depending on the query.'/>");

        sb.append(this.infoSuffix);

        sb.append("</rsb:info>");

        return sb.toString();
    }

    /**
     * Exec method that runs when the operation is called. Processes the supplied inputs, connects to
     * NetSuite by sending the appropriate SOAP message, and processes the results.
     */
    public void exec(RSBContext _context)
        throws RSBException
    {
        context = _context;

        //check for anything that is required
        checkInput("webservicesurl");

        //set up the soap message and add the login headers
        initializeSoap();

        //grab the soap header
        String header = soapRequest.getSoapHeader();

        //search preferences
        //get the limit
        int limit = 0;
        // The limit stays 0 when it is missing or not numeric.
        if (!Converter.isNullOrEmpty(context.getInput("limit")) && Converter.isNumeric(context.getInput("limit")))
        {
            limit = Converter.toInt(context.getInput("limit"));
        }

        //check the pagesize
        int pagesize = 1000;

        if (!Converter.isNullOrEmpty(context.getInput("pagesize")) && Converter.isNumeric(context.getInput("pagesize")))
        {
            pagesize = Converter.toInt(context.getInput("pagesize"));

            // Values outside 10 to 1000 are rejected, not clamped.
            if (pagesize < 10 || pagesize > 1000)
            {
                throw new CriteriaException(
                    "The pagesize for searches must be at least 10 and can be no greater than 1000.");
            }

            //automatically decrease the pagesize if the limit is smaller
            if (limit < pagesize && limit > 10)
            {
                pagesize = limit;
            }
        }

        StringBuilder searchPreferences = new StringBuilder();

        searchPreferences.append("    <platformMsgs:searchPreferences>\r\n");
        searchPreferences.append("      <platformMsgs:pageSize>" + pagesize + "</platformMsgs:pageSize>\r\n");
        searchPreferences.append("    </platformMsgs:searchPreferences>\r\n");

        //add the search preferences to the header
        header += searchPreferences.toString();

        soapRequest.setSoapHeader(header);

        //set up the soap object to send the request
        soapRequest.setUrl(this.getWebServicesUrl());
        soapRequest.setMethod("searchMoreWithId");
        soapRequest.setMethodUri(String.format("urn:messages_%1$s.platform.webservices.netsuite.com",
                context.getInput("version")));

        //set the body
        String body = String.format("    <searchMoreWithId>\r\n" + "      <searchId>%1$s</searchId>\r\n"
                + "      <pageIndex>%2$s</pageIndex>\r\n" + "    </searchMoreWithId>\r\n",
                escapeXml(context.getInput("searchId")), escapeXml(context.getInput("pageIndex"))
        );

        soapRequest.setSoapBody(body);

        //perform the post
        soapRequest.setUrl(this.getSoapPostingUrl());

        String input = soapRequest.executeSoapRequest();

        //create the vectors to specify the xpaths to read when parsing the data.
        Vector recordXPaths = new Vector();
        // Both the search-row form and the record-list form of results are read, whichever the
        // response carries.
        recordXPaths.add("/envelope/body/searchmorewithidresponse/searchresult/searchrowlist/searchrow/basic");
        recordXPaths.add("/envelope/body/searchmorewithidresponse/searchresult/recordlist/record");

        //add a single xpath where to look for exceptions
        Vector exceptionXPaths = new Vector();
        exceptionXPaths.add("/envelope/body/searchmorewithidresponse/searchresult/status/statusdetail/message");

        //parsed results
        ResultReader reader = new ResultReader(context);
        reader.setExceptionXPaths(exceptionXPaths);
        reader.setLimit(limit);
        reader.setBaseXPath("/envelope/body/searchmorewithidresponse/searchresult/");
        reader.readData(input, recordXPaths, null, true);
    }

    //escape the characters that would break the xml of the soap body
    private static String escapeXml(String value)
    {
        if (value == null)
        {
            return null;
        }
        // The ampersand is replaced first, so the "&" in "&lt;" and "&gt;" is not escaped a second
        // time. Quotes are left alone because the value is only placed in element content.
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
