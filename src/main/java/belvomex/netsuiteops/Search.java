package belvomex.netsuiteops;

import ZalvoVo.CriteriaException;
import ZalvoVo.Converter;

import java.util.Vector;

import belvomex.netsuite.RSBContext;
import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBOperation;

/**
 * Operation class that performs a NetSuite search and returns the results
 */
public class Search
    extends Core
    implements RSBOperation
{
    public String info()
    {
        StringBuilder sb = new StringBuilder();

        sb.append("<rsb:info desc='Performs a search on NetSuite.'>");
        sb.append("<ns prefix='netsuite' name='http://www.vendor.example/ns?NetsuiteOps/v1/'/>");
        sb.append(this.inputDefinitions);

        sb.append("<input name='query' desc='The complete search query to submit to NetSuite. Do not include the soap Body tags.' ");
        sb.append("required='true'/>");
        sb.append("<input name='limit' desc='The maximum number of results to retrieve from NetSuite.'/>");
        sb.append("<input name='pagesize' desc='The pagesize for each result set.' default='1000'/>");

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

        int pagesize = 1000;

        // The page size is adjusted to the limit only when a pagesize input is given. Otherwise it
        // stays 1000, whatever the limit is.
        if (!Converter.isNullOrEmpty(context.getInput("pagesize")) && Converter.isNumeric(context.getInput("pagesize")))
        {
            pagesize = Converter.toInt(context.getInput("pagesize"));

            // Values outside 10 to 1000 are rejected, not clamped.
            if (pagesize < 10 || pagesize > 1000)
            {
                throw new CriteriaException("The pagesize for searches must be at least 10 and can be no greater than 1000.");
            }

            //automatically decrease the pagesize if the limit is smaller
            if (limit < pagesize && limit > 10)
            {
                // With pagesize 1000, a limit of 250 gives a page size of 250, and a limit of 5
                // gives 10, the smallest allowed size.
                pagesize = limit;
            }
            else if (limit > 0 && limit < pagesize && limit <= 10)
            {
                pagesize = 10;
            }
        }


        StringBuilder searchPreferences = new StringBuilder();

        searchPreferences.append("    <platformMsgs:searchPreferences>\r\n");
        searchPreferences.append("      <platformMsgs:pageSize>" + pagesize + "</platformMsgs:pageSize>\r\n");
        searchPreferences.append("    </platformMsgs:searchPreferences>\r\n");

        //add the search preferences to the header
        header += searchPreferences.toString();
        //set the soap header to add the changes made to the value
        soapRequest.setSoapHeader(header);

        soapRequest.setUrl(this.getWebServicesUrl());
        soapRequest.setMethod("search");
        // For a version input "X", the URI becomes
        // "urn:messages_X.platform.webservices.netsuite.com".
        soapRequest.setMethodUri(String.format("urn:messages_%1$s.platform.webservices.netsuite.com", context.getInput("version")));

        //set the body
        soapRequest.setSoapBody(context.getInput("query"));

        //perform the post
        soapRequest.setUrl(this.getSoapPostingUrl());
        String input = soapRequest.executeSoapRequest();


        //create the vectors to specify the xpaths to read when parsing the data.
        Vector records = new Vector();
        // Both the search-row form and the record-list form of results are read, whichever the
        // response carries.
        records.add("/envelope/body/searchresponse/searchresult/searchrowlist/searchrow/basic");
        records.add("/envelope/body/searchresponse/searchresult/recordlist/record");

        //add a single xpath where to look for exceptions
        Vector exceptionPaths = new Vector();
        exceptionPaths.add("/envelope/body/searchresponse/searchresult/status/statusdetail/message");


        //parsed results
        ResultReader reader = new ResultReader(context);
        reader.setExceptionXPaths(exceptionPaths);
        reader.setLimit(limit);
        reader.setBaseXPath("/envelope/body/searchresponse/searchresult/");
        reader.readData(input, records, null, true);
    }
}
