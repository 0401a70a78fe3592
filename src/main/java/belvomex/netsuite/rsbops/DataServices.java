/*
 * Serves OData-style requests by turning a request path, query options and posted body into SQL
 * text that is run through per-table scripts. exec reads the session and picks the response format
 * from the Accept header and any $format option. It takes the path from input or from the current
 * request, and copies $-prefixed query options into the session as odata:* properties. An empty or
 * root path lists the tables, a $metadata path lists column metadata, and any other path names a
 * table: its script is found, its column info fills the alias map, and the HTTP method chooses
 * doSelect, doInsert, doUpdate or doDelete. Those builders write the query and numbered parameters
 * into the shared properties, then doExecuteScript runs the table's script, so exec must fill the
 * fields first.
 */
package belvomex.netsuite.rsbops;

import ZalvoVo.HttpRequestInfo;
import ZalvoVo.DirectoryListing;
import ZalvoVo.ItemCallbackAdapter;
import ZalvoVo.EvalContext;
import ZalvoVo.ColumnNames;
import ZalvoVo.OperationEntry;
import ZalvoVo.ColumnInfo;
import ZalvoVo.RequestContext;
import ZalvoVo.Asn1Exception;
import ZalvoVo.Converter;
import ZalvoVo.TableInfo;
import ZalvoVo.RsbContextImpl;
import ZalvoVo.ResultCallback;
import ZalvoVo.StringUtils;
import ZalvoVo.ODataProperties;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import belvomex.netsuite.RSBCallback;
import belvomex.netsuite.RSBContext;
import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBItem;
import belvomex.netsuite.RSBOperation;

/**
 * One instance keeps per-call state in its fields: exec fills tableScripts, columnAliases,
 * entityInfo and useAliases, and the private builders only read them.
 */
public class DataServices implements RSBOperation {
	/**
	 * Taken from the running operation's source name, with a fixed default when blank; schemaName
	 * is derived from it.
	 */
	private String dbContainer = null;
	/**
	 * Replaced in exec by the running operation's path; getTableList resolves it as the directory
	 * to list when no ds:operation inputs are given.
	 */
	private String defaultPath = "db.rsd";
	private String schemaName  = null;
	
	/**
	 * Maps each exposed table name to a script path or script text. doExecuteScript refuses any
	 * table missing here, and getTableList may replace the whole map with a directory listing.
	 */
	private Hashtable tableScripts   = new Hashtable();
	/**
	 * Lower-cased column name to lower-cased alias, filled from entityInfo in exec. When aliases
	 * are off, the builders search its values to turn a client alias back into the real column
	 * name.
	 */
	private Hashtable columnAliases  = new Hashtable();
	
	/**
	 * Filled by rsbGetInfo for the requested table; supplies the declared table name, the key
	 * column and the column data types.
	 */
	private TableInfo entityInfo = new TableInfo();

	private RSBContext context;
	private EvalContext session;
	/**
	 * From ds:usealiases, default false. When true, aliases go into the SQL unchanged and the
	 * table is not renamed to its declared name.
	 */
	private boolean useAliases = false;
	/**
	 * The session's OData property set; carries every odata:* option and is handed to each
	 * executed script.
	 */
	private ODataProperties odataParams = null;
	
	/**
	 * Returns the operation's description as info markup. Inputs ending in # may repeat and are
	 * read by index in getTableList and getScriptPath.
	 */
	@Override
	public String info() {
		return "<rsb:info desc='Sets the data model for the entities as EDM enabling ADO.NET data services operations (ODATA).'>" +
				"<ns prefix='rsb' name='http://www.belvomex.com/ns?RsbOps/v2/'/>" +
				
				"<input name=odata:path desc='The request path info which is available from the BelvoMex engine automatically " +
					"when used within a web-server. e.g. db.rsd/Customers(&apos;John&apos;). It is used to interpret the operation requested.' default=''/>" +
				"<input name=odata:query desc='The request query info which is available from the BelvoMex engine when used within a web-server.' default=''/>" +
				"<input name=odata:postdata desc='The request postdata info which is available from the BelvoMex engine when used within a web-server.' default=''/>" +
				"<input name=odata:select desc='The OData select parameter.' />" +
				"<input name=odata:filter desc='The OData filter parameter.'/>" +
				"<input name=odata:top desc='The OData top parameter.' />" +
				"<input name=odata:skip desc='The OData skip parameter.' />" +
				"<input name=ds:cacheoptions desc='The cache options.' />" +

				"<input name=ds:operation# desc='The name of a script or operation that should be modelled as a table.  If no operations " +
				 	"are specified, all the scripts in the current folder will be exposed as tables.' default='' />" +
				"<input name=ds:name# desc='The name given to the table modelled by the operation specfified in operation. " +
					"The names are required if operation is specified.' default='' />" +
				
				"<input name=ds:connection desc='The connection string.'/>" +
				
				"<input name=ds:usealiases desc='Whether to use table alias and column alias to combine sql statement.' values='true,false'/>" +
				"<input name=ds:serverpagingsize desc='The number of results to return per page of data retrieved from OData server.' default='0'/>" +
			"</rsb:info>";
	}
	
	/**
	 * Order matters: the format is chosen, then the path and query options are gathered, and only
	 * then is a table resolved and a builder called. The builders depend on tableScripts,
	 * entityInfo and columnAliases being filled here.
	 */
	public void exec(RSBContext ctx) throws RSBException {
		// The cast requires the runtime context implementation; any other RSBContext fails here
		// with a ClassCastException.
		this.session = ((RsbContextImpl)ctx).getSession();
		
		// A fresh property set is registered under _odata; the same props object later receives
		// the connection, table, query and parameter entries from the builders.
		ODataProperties props = this.session.newProperties();
		this.session.putProperties("_odata", props);
		
		boolean isJson = false;
		HttpRequestInfo request = null;
		
		// Obtain Accept header and see if we need to override the response format.
		if (RequestContext.current() != null) {
			request = RequestContext.current().request();
			String accept = request.header("accept");
			// JSON is chosen only when an Accept header exists and contains application/json;
			// otherwise the format stays as the session had it.
			isJson = accept == null ? false : accept.contains("application/json");
		}
		
		if (isJson) this.session.getState().format = "odata_json";
		
		this.odataParams = this.session.getProperties();
		this.context = ctx;
		
		// peek reads the running operation's entry without removing it from the stack.
		OperationEntry entry = (OperationEntry) this.session.options.operationStack.peek();
		
		this.dbContainer = entry.getSource().name;
		this.defaultPath = entry.getPath();
		
		if (this.dbContainer == null || this.dbContainer.equals("")) {
    		this.dbContainer = "BelvoMexDB";
    	}
		
		// For example, a container "Sales" gives the schema "SalesSchema".
		this.schemaName = this.dbContainer + "Schema";
		
		// Obtain any specified format to see if we need to override the format after.
		String format = this.odataParams.property("odata:format", true);
		
		// An explicit $format overrides the Accept-header choice and is matched
		// case-insensitively, so "JSON" selects json; any value other than atom or json fails the
		// request.
		if (!StringUtils.isEmpty(format)) {
			format = format.toLowerCase();
			
			if (format.equals("atom")) {
				this.session.getState().format = "odata";
			} else if (format.equals("json")) {
				isJson = true;
				this.session.getState().format = "odata_json";
			} else {
				throw new RSBException("dataservices", "Invalid $format query option - the only acceptable values are \"json\" and \"atom\".");
			}
		}
		
		this.odataParams.property("odata:container", this.dbContainer);
		this.odataParams.property("odata:schema", this.schemaName);
		
		
		// An explicit odata:path input takes precedence over a path already in the session.
		if (!StringUtils.isEmpty(ctx.getInput("odata:path"))) {
			this.odataParams.property("odata:path", ctx.getInput("odata:path"));
		}
		
		// We ask the session for the path first in case it was inlined in an operation.
		String path = this.odataParams.property("odata:path", true);
		
		// Fall back to the path of the current request.
		if (StringUtils.isEmpty(path) && request!=null)
		{
			path = request.path();
		}
		
		// Extract and set the query string properties.
		if (!StringUtils.isEmpty(ctx.getInput("odata:query"))) {
			String query = ctx.getInput("odata:query");
			
			// First split into key=value pieces.
			String[] pairs = ColumnNames.split(query, "&", true, false);
			
			// For example, "$top=5&name=x&$filter=a eq 1" sets odata:top to 5 and odata:filter to
			// the decoded "a eq 1"; "name=x" is ignored because only keys starting with $ are
			// copied, and a piece without "=" is skipped.
			for (int ii = 0; ii < pairs.length; ii++) {
				String[] kv = ColumnNames.split(pairs[ii], "=", true, true);
				
				if (kv == null || kv.length < 2) {
					// Invalid pair: Skip this entry.
					continue;
				}
				
				String key = kv[0];
				String val = kv[1];
				
				if (key.charAt(0) == '$') {
					// This is a system query option. Prepend with "odata:"
					this.odataParams.property("odata:"+key.substring(1), StringUtils.decode(val));
				}
			}
			
			// The raw query is kept so the emptiness check below sees it and leaves the request
			// query alone.
			this.odataParams.property("odata:query", query);
		}
		
		// Without an odata:query, clear the query of the current request.
		if (StringUtils.isEmpty(this.odataParams.property("odata:query", true)) && request!=null)
		{
			request.clearQuery();
		}
		
    	// Parse POST data if it came in internally.
		if (!StringUtils.isEmpty(ctx.getInput("odata:postdata"))) {
			// Posted data given as input is parsed into the _postdata properties, which doInsert
			// and doUpdate later read column by column.
			ODataProperties params = this.session.findProperties("_postdata");
			String body = ctx.getInput("odata:postdata");
			
			StringUtils.parseBody(this.session, params, body, false);
		}
		
		// An empty or "/" path asks for the service document: the table list is gathered and
		// written as the container.
		if (path == null || path.length() <= 0 || path.equals("/")) {
			getTableList(ctx);
			
			listContainer(isJson);
		} else {
			// Only the first path segment, without any key in parentheses, names the table.
			String name = getTablePath(path);
			
			// Any path containing $metadata, in any case, ends here. For example, "$metadata"
			// alone describes every table, while "Customers/$metadata" describes only Customers.
			if (path.toLowerCase().indexOf("$metadata") > -1) {
				// This is exactly a $metadata request.
				if (name.equals("$metadata")) {
					getTableList(ctx);
				} else {
					this.tableScripts.put(name, getScriptPath(ctx, name));
				}
				
				listDBMetaData();
				
				return;
			}
			
			// Read before the table lookup because it decides below whether the table is renamed.
			this.useAliases = Converter.toBoolean(ctx.getInput("ds:usealiases"), false);
			
			String tableName  = name;
			String scriptPath = getScriptPath(ctx, name);
			
			this.odataParams.property("odata:title", name);
			
			RSBItem item = ctx.createItem();
			
			// The script must exist before any SQL is built; otherwise the entity is reported as
			// undefined.
			if (Converter.exists(ctx.mapPath(scriptPath))) {
				this.tableScripts.put(name, scriptPath);
			} else {
				throw new RSBException("Entity was not defined.","The entity to be executed is not defined.");
			}
			
			// Lookup the actual table name because the script may not be the same as the table name.
			item.setAttr("name", scriptPath);
			// rsbGetInfo fills entityInfo with the script's declared table name and columns.
			ctx.call("rsbGetInfo", item, this.entityInfo, ctx.createItem());
			
			// When the script declares another table name and aliases are off, the map entry moves
			// to that name so doExecuteScript still finds the script. For example, path
			// "Customers" whose script declares "tblCust" is queried as [tblCust].
			if(!Converter.isBlank(this.entityInfo.tableName) && !tableName.equals(this.entityInfo.tableName) && !this.useAliases)
			{
				tableName = this.entityInfo.tableName;
				this.tableScripts.put(tableName, this.tableScripts.get(name));
				this.tableScripts.remove(name);
			}
			
			// Handle one special case of a 2-segment path - /$count.
			if(path.toLowerCase().endsWith("/$count"))
			{
				// The filter comes from the session first and falls back to the odata:filter
				// input, as in doSelect.
				String filter = this.odataParams.property("odata:filter", true);
				if (filter == null || filter.length() == 0) {
					filter = ctx.getInput("odata:filter");
				}
				
				// A $count request skips key and method handling; getCount writes the bare number
				// straight to the response.
				getCount(tableName, buildWHERE(props, filter).toString(), props, true);
			}
			else
			{
				String keyName = "";
				
				// We need to store the key name to use in auto-generated operations that have not
				// had the appropriate key selected.
				for (int ii = 0; ii < this.entityInfo.columns.size(); ii++) {
					ColumnInfo info = (ColumnInfo) this.entityInfo.columns.elementAt(ii);
					this.columnAliases.put(info.name.toLowerCase(), info.alias.toLowerCase());
					
					if (info.key.toLowerCase().equals("true")) {
						// use alias if defined
						if(this.useAliases && !Converter.isBlank(info.alias))
						{
							this.odataParams.put("odata:key", info.alias);
							keyName = info.alias;
						}
						else
						{
							this.odataParams.put("odata:key", info.name);
							keyName = info.name;
						}
					}
				}
				
				// Pass the connection to the metadata item.
				props.put("connection", ctx.getInput("ds:connection"));
				props.put("table", tableName);
				
				// Handle the HTTP method.
				String httpMethod = this.odataParams.get("odata:httpmethod");
				String method = httpMethod != null ? httpMethod.toLowerCase() : "";
				
				if (method.equals("get")) {
					// The paging size is stored only for GET; the cache branch calls doSelect with
					// whatever size is already in the session.
					this.odataParams.property("odata:serverpagingsize", ctx.getInput("ds:serverpagingsize"));
					
					doSelect(tableName, props, keyName, path);
				} else if (method.equals("post")) {
					doInsert(tableName, props);
				} else if (method.equals("put") || method.equals("merge")) {
					doUpdate(tableName, props, keyName, getId(path, keyName));
				} else if (method.equals("delete")) {
					doDelete(tableName, props, keyName, getId(path, keyName));
				} else if (method.equals("cache")) {
					doSelect(tableName, props, keyName, path);
				} else {
					throw new RSBException("dataservices", "This http method is not supported or allowed.");
				}
		}
		}
	}
	
	/**
	 * Either fills the map from paired ds:name/ds:operation inputs or replaces it with a listing
	 * of the operation's directory. For example, two operations with one name fail, while zero
	 * operations list the directory.
	 */
	private void getTableList(RSBContext context) throws RSBException {
		int operations = context.getInputCount("ds:operation");
		int names = context.getInputCount("ds:name");
    	
    	if (operations != 0 && operations != names) {
    		throw new RSBException("rsb:dataservice", "If you choose to select operations to be modelled as tables, you must also provide names for them.");
    	}
    	
    	if (operations != 0) {
	    	for (int ii=0;ii<operations;ii++) {
	    		// The entries are added to whatever the map already holds; the listing branch
	    		// below replaces the map instead.
	    		this.tableScripts.put(context.getInput("ds:name", ii), context.getInput("ds:operation", ii));
	    	}
    	} else {
    		DirectoryListing dir = new DirectoryListing();
    		
    		dir.path = StringUtils.resolvePath(this.defaultPath);
    		
    		// fileListDir fills dir.results, which is taken over directly as the table-to-script
    		// map.
    		context.call("fileListDir", context.createItem(), dir, context.createItem(), context.createItem());
    		this.tableScripts = dir.results;
    	}
	}
    
    /**
     * For example, "Customers('John')/Orders" keeps the first segment "Customers('John')", cuts it
     * at "(" to "Customers", and URL-decodes the result.
     */
    private String getTablePath(String path) throws RSBException {
    	String[] pieces =  ColumnNames.split(path, "/", true, false);
    	int st, 
    		ed;
    	
    	if (pieces.length > 0) {
    		path = pieces[0];
    	}
    	
    	st = path.indexOf('(');
    	ed = path.indexOf(')');
    	
    	// The name is cut only when both parentheses are present.
    	if (st >= 0 && ed >= 0) {
    		path = path.substring(0, st);
    	}
    	
    	return StringUtils.decode(path);
    }
    
    /**
     * Wraps the trimmed name in brackets unless it already starts or ends with one; such a name is
     * returned trimmed but otherwise unchanged.
     */
    private String getEscapedTableName(String table){
    	table = table.trim();
    	if(!table.startsWith("[") && !table.endsWith("]"))
    		table = "[" + table + "]";
    	return table;
    }
    
    /**
     * A closing bracket inside the name is doubled, so "a]b" becomes "[a]]b]".
     */
    private static String getEscapedName(String name){
    	return "[" + name.trim().replace("]", "]]") + "]";
    }
    
    /**
     * Returns the key value inside the first segment's parentheses. For example,
     * "Customers('John')" gives "John", "Customers(CustomerID='7')" with key CustomerID gives "7",
     * and "Customers" gives "".
     */
    private String getId(String path, String keyName) {
    	String[] pieces = ColumnNames.split(path, "/", true, false);
    	
    	if (pieces.length > 0) {
    		path = pieces[0];
    	}
    	
    	int st = path.indexOf('(') + 1;
    	int ed = path.lastIndexOf(')');
    	
    	// ed > st requires at least one character between the parentheses.
    	if (st >= 0 && ed >= 0 && ed > st) {
    		String arg = path.substring(st, ed);
    		int    pos = arg.indexOf("=");
    		
    		// A "name=" prefix is dropped only when the name equals the key name, ignoring case;
    		// pos > 0 requires a non-empty name.
    		if (pos > 0 && arg.substring(0,pos).trim().equalsIgnoreCase(keyName)) {
    			arg = arg.substring(pos+1);
    		}
    		
    		// Quotes are stripped only when the value is longer than two characters, so "''" is
    		// returned as it is.
    		if (arg.length() > 2) {
    			if (( arg.startsWith("'") && arg.endsWith("'") )|| ( arg.startsWith("\"") && arg.endsWith("\"") )){
    				arg = arg.substring(1, arg.length()-1);
    			}
    		}
    		
    		return arg.trim();
    	}
    	
    	return "";
   	}
    
    /**
     * Switches to metadata output and pushes one item per table with its container, table name and
     * the repeating column outputs. Each column is listed by its alias when one is set.
     */
    private void listDBMetaData() throws RSBException {
    	this.session.getState().format = "dsmetadata";
		
    	Enumeration elements = this.tableScripts.keys();
    	RSBItem item;
    	
    	while (elements.hasMoreElements()) {
    		String name = (String) elements.nextElement();
    		String script = (String) this.tableScripts.get(name);
    		
    		item = this.context.createItem();
    		
    		item.setAttr("name", script);
			
    		TableInfo info = new TableInfo();
    		this.context.call("rsbGetInfo", item, info, this.context.createItem());

    		// The container attribute is set on the meta item again for every table.
    		this.context.getMetaItem().setAttr("odata:container", this.dbContainer);
    		this.context.setOutput("odata:table", name);
    		
    		for (int ii = 0; ii < info.columns.size(); ii++) {
    			ColumnInfo col = (ColumnInfo) info.columns.elementAt(ii);

    			this.context.setOutput("odata:cname#", Converter.isBlank(col.alias) ? col.name : col.alias);
    			this.context.setOutput("odata:cdescription#", col.description);
    			this.context.setOutput("odata:cdatatype#", col.dataType);
    			this.context.setOutput("odata:iskey#", col.key);
    		}
    		
    		this.context.pushItem();
    	}
    }
    
    /**
     * Runs the table's script without collecting any result.
     */
    private void doExecuteScript(String table) throws RSBException {
    	doExecuteScript(table, null);
    }
    
	/**
	 * Looks the table up in tableScripts. Values ending in .rsb or .rsd are read from disk as
	 * script text, and other values are passed to executeScript as they are.
	 */
	private void doExecuteScript(String table, RSBCallback callback) throws RSBException {
		String scriptPath = table;
		
		if (this.tableScripts.containsKey(table)) {
			scriptPath = (String) this.tableScripts.get(table);
			
			if (scriptPath.endsWith(".rsb") || scriptPath.endsWith(".rsd")) {
				scriptPath = StringUtils.readScript(this.session, scriptPath);
			}
		} else {
			throw new RSBException("Entity was not defined.", "The entity to be executed is not defined.");
		}
		
		// The callback is wrapped only when given, so result rows reach it as items.
		ItemCallbackAdapter adapter = callback != null ? new ItemCallbackAdapter(callback) : null;
		
		this.session.executeScript(scriptPath, null, adapter, null, this.odataParams);
	}
	
	private String getCount(String table, String filter, ODataProperties params, boolean outputResult) throws RSBException {
		String query = "SELECT COUNT(*) AS [RowCount] FROM "+ getEscapedTableName(table);
		
		if (!StringUtils.isEmpty(filter)) {
			query += " WHERE " + filter;
		}
		
		// These entries are changed only for the count call; select is restored and buildquery
		// cleared afterwards, so a later select in the same request does not see them.
		params.put("select", "COUNT(*) AS [RowCount]");
		params.put("query", query);
		params.put("buildquery", "false");
		params.put("connection",context.getInput("ds:connection"));
		
		ResultCallback cb = new ResultCallback();
		
		doExecuteScript(table, cb);
		
		// Restoring from odata:select matters because doSelect calls getCount for $inlinecount
		// before running its own query.
		params.put("select", odataParams.property("odata:select", true));
		params.put("buildquery", (String) null);
		
		String result = cb.value;
		
		if (outputResult) {
			// The "null" format stops the normal formatter so only the raw number reaches the
			// response.
			this.session.getState().format = "null";
			
			try {
				if (this.session.responseWriter != null && !StringUtils.isEmpty(result)) {
					this.session.responseWriter.write(ColumnNames.toBytes(result));
					this.session.responseWriter.flush();
				}
			} catch (Exception e) {
				throw new RSBException("rsb:dataservices", "Failed to write to the response because of the following error: " + Asn1Exception.describe(e));
			}
		}
		
		return result;
	}

	/**
	 * Builds a SELECT from $select, the key in the path or $filter, $orderby and $top/$skip,
	 * stores the text in params under query, and runs the table script. The key column is always
	 * added to a column list that lacks it.
	 */
	private void doSelect(String table, ODataProperties params, String keyName, String path) throws RSBException {
		StringBuffer query = new StringBuffer();
		
		query.append("SELECT ");
		
		String colNames =  this.odataParams.property("odata:select", true);
		if (colNames == null || colNames.length() == 0) {
			colNames = context.getInput("odata:select");
		}
		
		params.put("select", colNames);
		// The state machine checks the list: a column is expected at the start and after each
		// comma. For example, "Name,,Id" fails with "Syntax error ',' at position 5", because the
		// second comma arrives while a column is expected.
		if (colNames != null && colNames.length() > 0 && !colNames.trim().equals("*")) {
			int state, 
				STATE_IDLE = 0, 
				STATE_EXPECTCOLUMN = 1;
			
			state = STATE_EXPECTCOLUMN;
			
			// Check format of the column list.
			for (int ii = 0; ii < colNames.length(); ii++) {
				char ch = colNames.charAt(ii);
				
				// A quoted name may contain doubled quotes; the scan skips them and stops at the
				// single closing quote.
				if (ch == '\''
						&& state == STATE_EXPECTCOLUMN) {
					for (int jj = ii+1; jj < colNames.length(); jj++) {
						if (colNames.charAt(jj) == '\'') {
							char nx = ' ';
							
							if (jj < colNames.length() - 1) {
								nx = colNames.charAt(jj + 1);
							}
							
							if (nx != '\'') {
								ii = jj;
								break;
							}
		
							jj++;
						} else if (jj == colNames.length() - 1) {
							throw new RSBException("rsb:dataservices", "Unbalanced quotes at the index " + ii);
						}
					}
					
					state = STATE_IDLE;
				} else if (ch != ' ' 
						&& ch != ',' 
						&& state == STATE_EXPECTCOLUMN) {
					for (int jj = ii+1; jj < colNames.length(); jj++) {
						char chx = colNames.charAt(jj);
						
						if (chx == ',' || chx == '\'') {
							break;
						}
						
						ii = jj;
					}
					
					state = STATE_IDLE;
				} else if (ch == ',' 
						&& state == STATE_IDLE) {
					state = STATE_EXPECTCOLUMN;
				} else if (ch != ' ') {
					throw new RSBException("rsb:dataservices", "Syntax error '" + ch + "' at position " + ii + ".");
				}
			}

			boolean matched = false;
	        // The list is lower-cased before splitting, so the generated names and the key match
	        // are in lower case.
	        String[] selects = Converter.split(colNames.toLowerCase(), true, ",");
			
			for (int ii = 0; ii < selects.length; ii++) {
				if (ii != 0) query.append(",");
				
				// A known alias becomes "realname AS alias"; any other name is bracket-escaped.
				if(!this.useAliases && columnAliases.containsValue(selects[ii].toLowerCase())){
					Enumeration cnames = columnAliases.keys();
					while(cnames.hasMoreElements()){
						String actualname = (String)cnames.nextElement();
						String aliasname = (String)columnAliases.get(actualname);
						if(selects[ii].toLowerCase().equals(aliasname)){
							query.append(actualname).append(" AS ").append(aliasname);
							break;
						}
					}
				}
				else
					query.append(getEscapedName(selects[ii]));
					
				// isMatchKey compares the last word of the entry, so "x as customerid" counts as
				// the key customerid.
				if (isMatchKey(keyName.toLowerCase(), selects[ii])) {
					matched = true;
				}
			}
			
			// We must inject the key column if it was not specified.
			if (!matched) query.append(",").append(keyName);
		} else {

			// With no list or "*", every mapped column is selected in the Hashtable's enumeration
			// order, not the script's column order. odata:select is removed so getCount later
			// restores no select.
			odataParams.remove("odata:select");
			Enumeration cnames = columnAliases.keys();
			while(cnames.hasMoreElements()){
				String actualname = (String)cnames.nextElement();
				String aliasname = (String)columnAliases.get(actualname);
				
				if (!Converter.isBlank(aliasname)){
						if(useAliases) 
							query.append(aliasname);
						else
							query.append(actualname).append(" AS ").append(aliasname);
				}
				else
					query.append(actualname);
				if(cnames.hasMoreElements()) query.append(",");
			}	
		}
		
		query.append(" FROM " + getEscapedTableName(table));
		
		String id = getId(path, keyName);
		if (id.length() > 0) {
			// For example, id "John" with key CustomerID stores the filter "CustomerID eq 'John'"
			// and appends "WHERE CustomerID=@id", with the value bound as the string parameter id.
			params.put("filter", keyName + " eq '" + id + "'");
			params.put("paramname#", "id");
			params.put("paramvalue#", id);
			params.put("paramtype#", "string");
			
			query.append(" WHERE " + keyName + "=" + getParameterName("id"));
		} else {
			String filter = this.odataParams.property("odata:filter", true);
			
			if (filter == null || filter.length() == 0) {
				filter = context.getInput("odata:filter");
			}
			
			params.put("filter", filter);
			
			// buildWHERE appends @p0, @p1 and so on as parameters to params while it builds the
			// clause.
			StringBuffer where = buildWHERE(params, filter);
			
			if (where.length() > 0) {
				query.append(" WHERE " + where.toString());
			}
			
			// "allpages" counts the rows that match the same WHERE and stores the number as
			// odata:count, "none" does nothing, and any other value fails.
			String inlineCount = this.odataParams.property("odata:inlinecount", true);
			
			params.put("inlinecount", inlineCount);
			
			if (inlineCount != null) {
				if (inlineCount.equals("allpages")) {
					String count = getCount(table, where.toString(), params, false);
					
					this.odataParams.property("odata:count", count);
				} else if (!inlineCount.equals("none")) {
					throw new RSBException("rsb:dataservices", "Unknown $inlinecount option, only \"allpages\" and \"none\" are supported");
				}
			}
			
			String orderby = this.odataParams.property("odata:orderby", true);
			if (StringUtils.isEmpty(orderby)) {
				orderby = context.getInput("odata:orderby");
			}
			// With aliases on and no $orderby, rows are ordered by the key.
			if (StringUtils.isEmpty(orderby) && this.useAliases) {
				orderby = keyName;
			}
			
			params.put("orderby", orderby);
			
			// For example, "name desc,id" becomes " ORDER BY [name] desc,[id]"; an entry that is
			// an alias becomes its real column name.
			String[] keys = StringUtils.isEmpty(orderby) ? new String[0] : Converter.split(orderby.toLowerCase(), true, ",");
			for (int kk = 0; kk < keys.length; kk++) {
				String[] parts = Converter.split(keys[kk], true, " ");
				String colName = parts[0];
				
				// A name is quoted as a name; after it only a direction may follow.
				if (parts.length > 2 || (parts.length == 2 && !parts[1].equals("asc") && !parts[1].equals("desc"))) {
					throw new RSBException("rsb:dataservices", "Invalid $orderby option: " + keys[kk]);
				}
				query.append(kk == 0 ? " ORDER BY " : ",");
				
				if(!this.useAliases && columnAliases.containsValue(colName.toLowerCase())){
					Enumeration cnames = columnAliases.keys();
					while(cnames.hasMoreElements()){
						String actualname = (String)cnames.nextElement();
						String aliasname = (String)columnAliases.get(actualname);
						if(colName.toLowerCase().equals(aliasname)){
							query.append(actualname);
							break;
						}
					}
				}
				else
					query.append(getEscapedName(colName));
				if (parts.length == 2) query.append(" ").append(parts[1]);
			}			
			
			String top = this.odataParams.property("odata:top", true);
			if (top == null || top.length() == 0) {
				top = context.getInput("odata:top");
			}
			
			params.put("top", top);
			
			String skip = this.odataParams.property("odata:skip", true);
			if (skip == null || skip.length() == 0) {
				skip = context.getInput("odata:skip");
			}
			
			params.put("skip", skip);
			
			// With top 10 and skip 20 the text is " LIMIT 20, 10", and with top only it is " LIMIT
			// 10". Non-numeric values throw NumberFormatException from Integer.parseInt.
			if (top != null && top.length() > 0) {
				int iTop = Integer.parseInt(top);
				
				if (skip != null && skip.length() > 0) {
					int iSkip = Integer.parseInt(skip);
					
					query.append(" LIMIT " + iSkip + ", " + iTop);
				} else {
					query.append(" LIMIT " + iTop);
				}
			} else if (skip != null && skip.length() > 0) {
				// Skip without top uses the paging size as the row count. For example, skip 20 and
				// size 50 give " LIMIT 20, 50"; without a size, an unfiltered count of 100 gives "
				// LIMIT 20, 80".
				int serverpagingSize = Converter.toInt(this.odataParams.property("odata:serverpagingsize", true), 0);
				
				if (serverpagingSize > 0) {
					int iSkip = Integer.parseInt(skip);
					
					query.append(" LIMIT " + iSkip + ", " + serverpagingSize);
				} else {
					String count = getCount(table, null, params, false);
					
					if (!StringUtils.isEmpty(count)) {
						int iSkip = Integer.parseInt(skip);
						int iCount = Integer.parseInt(count) - iSkip;
						
						query.append(" LIMIT " + iSkip + ", " + iCount);
					}
				}
			}
		}
		
		// Set only for GET requests in exec, so other callers may pass nothing here.
		String paginSize= this.odataParams.property("odata:serverpagingsize", true);
		
		if(paginSize != null)
			params.put("serverpagingsize", paginSize);
		
		params.put("cacheoptions", context.getInput("ds:cacheoptions"));
		params.put("query", query.toString());
		
		doExecuteScript(table);
	}

	private void doInsert(String table, ODataProperties params) throws RSBException {
		ODataProperties postData = this.session.getProperties("_postdata");
		
		StringBuffer columns = new StringBuffer();
		StringBuffer values = new StringBuffer();
		
		Vector names = postData.names("*");
		
		for (int ii = 0; ii < names.size(); ii++) {
			String name = (String) names.get(ii);
			String dataType = "string";
			
			if (name.toLowerCase().indexOf("atom:") < 0 && name.toLowerCase().indexOf("@") < 0) {
				if (columns.length() > 0) columns.append(",");
				
				String colName = name;
				if(!this.useAliases && columnAliases.containsValue(name.toLowerCase())){
					Enumeration cnames = columnAliases.keys();
					while(cnames.hasMoreElements()){
						String actualname = (String)cnames.nextElement();
						String aliasname = (String)columnAliases.get(actualname);
						if(name.toLowerCase().equals(aliasname)){
							columns.append(actualname);
							colName = actualname;
							break;
						}
					}
				}
				else
					columns.append(getEscapedName(name));
				
				// The type comes from the entity column whose real name matches, default string;
				// when several match, the last one wins.
				for(int i=0; i<this.entityInfo.columns.size();i++){
					ColumnInfo info = (ColumnInfo)this.entityInfo.columns.get(i);
					if(info.name.toLowerCase().equals(colName.toLowerCase())){
						dataType = info.dataType;
					}
				}
				
				if (values.length() > 0) values.append(",");
				
				// Uses index ii, the same number as the "p"+ii parameter name below, so
				// placeholder and value stay paired.
				values.append(getParameterName(ii));
				
				String value = postData.get(name);
				
				params.put("paramname#", "p" + ii);
				params.put("paramvalue#", value);
				params.put("paramtype#", dataType);
			}
		}
		
		params.put("query", "INSERT INTO " + getEscapedTableName(table) + " (" + columns.toString() + ") VALUES (" + values.toString() + ")");
		
		doExecuteScript(table);
	}
	
	private void doUpdate(String table, ODataProperties params, String keyName, String keyValue) throws RSBException {
		ODataProperties postData = this.session.getProperties("_postdata");		
		StringBuffer columns = new StringBuffer();
		Vector names = postData.names("*");
		
		for (int ii = 0; ii < names.size(); ii++) {			
			String name = (String) names.get(ii);
			String value = "" ;
			String dataType = "string";
			// The key column goes into the WHERE clause, not the SET list.
			if (name.toLowerCase().indexOf("atom:") < 0 && name.toLowerCase().indexOf("@") < 0 && !name.toLowerCase().equals(keyName.toLowerCase())) {
				if (columns.length() > 0) columns.append(",");
				
				// check the colnames against the alias names
				if(!this.useAliases && columnAliases.containsValue(name.toLowerCase())){
					Enumeration cnames = columnAliases.keys();
					while(cnames.hasMoreElements()){
						String actualname = (String)cnames.nextElement();
						String aliasname = (String)columnAliases.get(actualname);
						if(name.toLowerCase().equals(aliasname.toLowerCase())){
							columns.append(actualname+ "=" + getParameterName(ii));
							break;
						}
					}
				}
				else
					columns.append(getEscapedName(name) + "=" + getParameterName(ii));
				// use the datatypes of the columns
				for(int i=0; i<this.entityInfo.columns.size();i++){
					ColumnInfo info = (ColumnInfo)this.entityInfo.columns.get(i);
					if(info.name.toLowerCase().equals(name.toLowerCase())){
						dataType = info.dataType;
					}
				}				
				
				value = postData.get(name);
				params.put("paramname#", "p" + ii);
				params.put("paramvalue#", value);	
				params.put("paramtype#", dataType);
			}
		}
		
		// The id parameter is added after the column parameters, and the WHERE clause refers to it
		// by name.
		params.put("paramname#", "id");
		params.put("paramvalue#", keyValue);		
		params.put("paramtype#", "string");
		
		params.put("query", "UPDATE " + getEscapedTableName(table) + " SET " + columns.toString() + " WHERE " + keyName + "=" + getParameterName("id"));	
		doExecuteScript(table);
	}
	
	private void doDelete(String table, ODataProperties params, String keyName, String keyValue) throws RSBException {
		params.put("paramname#", "id");
		params.put("paramvalue#", keyValue);
		params.put("paramtype#", "string");
		
		params.put("query", "DELETE FROM " + getEscapedTableName(table) + " WHERE " + keyName + "=" + getParameterName("id"));
		
		doExecuteScript(table);
	}
	
	/**
	 * In rss format each table's script is read and run in the current context. Otherwise one
	 * name/script item is pushed per table under the dsdefault or dsdefault_json format.
	 */
	private void listContainer(boolean isJson) throws RSBException {
		if (this.session.getState().format != null && this.session.getState().format.equals("rss")) {
			Enumeration elements = this.tableScripts.keys();
			
			while (elements.hasMoreElements()) {
				String name = (String) elements.nextElement();
				String script = (String) this.tableScripts.get(name);
				
				// Grab the script from the filesystem so that we can execute it in the current context.
				script = StringUtils.readScript(this.session, script);
				
				StringUtils.runScript(script, this.context, true);
			}
		} else {
			// Make a server container
			this.session.getState().format = isJson ? "dsdefault_json" : "dsdefault";
			
			Enumeration elements = this.tableScripts.keys();
			
			while (elements.hasMoreElements()) {
				String name = (String) elements.nextElement();
				String script = (String) this.tableScripts.get(name);
				
	    		try {
					this.context.pushItem(name, script);
				} catch (RSBException ex) {
					// A push failure is rethrown under this operation's error code with the same
					// message.
					throw new RSBException("rsb:dataservices", ex.getMessage());
				}
			}
		}
	}
	
	private StringBuffer buildWHERE(ODataProperties params, String filter) throws RSBException {
		StringBuffer output = new StringBuffer();
		
		if (filter != null && filter.length() > 0) {
			Vector tresults = new Vector();
			
			for (int ii = 0; ii < filter.length(); ii++) {
				char ch = filter.charAt(ii);
				
				if (ch == '(') {
					tresults.add("(");
				} else if (ch == ')') {
					tresults.add(")");
				} else if (ch == ',') {
					tresults.add(",");
				} else if (ch == '\'') {
					// A quoted literal runs to the first single quote that is not doubled, keeping
					// the quotes and any doubled pairs in the token.
					StringBuffer token = new StringBuffer();
					
					token.append(ch);
					
					for (int jj = ii+1; jj < filter.length(); jj++) {
						char ch2 = filter.charAt(jj);
						
						token.append(ch2);
						
						if (ch2 == '\'') {
							char nx = ' ';
							
							if (jj < filter.length() - 1) {
								nx = filter.charAt(jj + 1);
							}
							
							if (nx != '\'') {
								tresults.add(token.toString());
								
								ii = jj;
								break;
							}
							
							token.append(nx);
							jj++;
						} else if (jj == filter.length() - 1) {
							throw new RSBException("rsb:dataservices", "Unbalanced quotes at the index " + ii);
						}
					}
				} else if (ch != ' ') {
					StringBuffer token = new StringBuffer();
					
					for (int jj = ii; jj < filter.length(); jj++) {
						char ch2 = filter.charAt(jj);
						
						if (ch2 == ' ' || ch2 == '(' || ch2 == ')' || ch2 == ',' || ch2 == '\'') {
							tresults.add(token.toString());
							
							// Stepping back one position lets the outer loop handle the delimiter
							// that ended the word.
							ii = jj-1;
							
							break;
						}
						
						token.append(ch2);
		
						if (jj == filter.length()-1) {
							tresults.add(token.toString());
							
							ii = jj;
							
							break;
						}
					}
				}
			}
			
			int index = 0,
				STATE_IDLE = 0,
				STATE_EXPECTCOLUMN = 1,
				STATE_EXPECTOPERAND = 2;
			// States: a column is expected at the start and after and/or, an operator after a
			// column or value, and a value after an operator.
			int state = STATE_EXPECTCOLUMN;
			
			for (int ii = 0; ii < tresults.size(); ii++) {
				String token = (String) tresults.get(ii);
				
				if (token.equals("(") || token.equals(")") || token.equals(",")) {
					output.append(token);
					
					if (token.equals("(") || token.equals(",")) {
						// After a value or ")" the state is idle, so "(" or "," starts function
						// arguments and expects a value. In any other state it opens a group and
						// expects a column.
						if (state == STATE_IDLE) {
							state = STATE_EXPECTOPERAND;
						} else {
							state = STATE_EXPECTCOLUMN;
						}
					} else if (token.equals(")")) {
						state = STATE_IDLE;
					}
				} else {
					if (state == STATE_IDLE) {
						String nx = token.toLowerCase();
		
						if (nx.equals("eq")) {
							nx = ii < tresults.size() - 1 ? ((String) tresults.get(ii+1)).toLowerCase() : "";
		
							// "eq null" and "ne null" become IS NULL and IS NOT NULL, and the null
							// token is skipped.
							if (nx.equals("null")) {
								output.append(" IS NULL");
								
								ii++;
							} else {
								output.append(" = ");
								
								state = STATE_EXPECTOPERAND;
							}
						} else if (nx.equals("ne")) {
							nx = ii < tresults.size() - 1 ? ((String) tresults.get(ii+1)).toLowerCase() : "";
		
							if (nx.equals("null")) {
								output.append(" IS NOT NULL");
								
								ii++;
							} else {
								output.append(" <> ");
								
								state = STATE_EXPECTOPERAND;
							}
						} else if (nx.equals("gt")) {
							output.append(" > ");
							
							state = STATE_EXPECTOPERAND;
						} else if (nx.equals("ge")) {
							output.append(" >= ");
							
							state = STATE_EXPECTOPERAND;
						} else if (nx.equals("lt")) {
							output.append(" < ");
							
							state = STATE_EXPECTOPERAND;
						} else if (nx.equals("le")) {
							output.append(" <= ");
							
							state = STATE_EXPECTOPERAND;
						} else if (nx.equals("and")) {
							output.append(" AND ");
							
							state = STATE_EXPECTCOLUMN;
						} else if (nx.equals("or")) {
							output.append(" OR ");
							
							state = STATE_EXPECTCOLUMN;
						} else {
							throw new RSBException("rsb:dataservices", "Unsupported operator: " + token);
						}
					} else if (state == STATE_EXPECTCOLUMN) {
						// check the colnames against the alias names
						if(!this.useAliases && columnAliases.containsValue(token.toLowerCase())){
							Enumeration cnames = columnAliases.keys();
							while(cnames.hasMoreElements()){
								String actualname = (String)cnames.nextElement();
								String aliasname = (String)columnAliases.get(actualname);
								if(token.toLowerCase().equals(aliasname)){
									output.append(actualname);
									break;
								}
							}
						}
						else
							output.append(getEscapedName(token));
						
						state = STATE_IDLE;
					} else if (state == STATE_EXPECTOPERAND) {
						String nx = ii < tresults.size()-1 ? (String) tresults.get(ii+1) : "";
		
						// An unquoted word followed by "(" is treated as a function name and
						// written bracket-escaped instead of as a parameter.
						if (!token.startsWith("'") && !token.endsWith("'") && nx.equals("(")) {
							output.append(getEscapedName(token));
						} else {
							if (token.startsWith("'") && token.endsWith("'")) {
								// Remove leading and trailing single-quotes.
								token = token.substring(1, token.length()-1);
								
								// Now replace all pairs of single-quotes by a single-quote (single quotes could be escaped by doubling them).
								token = token.replace("''", "'");
							}
							
							// Each literal becomes @pN with a matching "p"+N parameter; numbering
							// starts at 0 on every call.
							output.append(getParameterName(index));
		
							params.put("paramname#", "p" + index);
							params.put("paramvalue#", token);
							params.put("paramtype#", "string");
							
							index++;
						}
						
						state = STATE_IDLE;
					}
				}
			}
		}
		
		return output;
	}

	private static final String getParameterName(int index) {
		return "@p" + index;
	}
	
	private static final String getParameterName(String name) {
		return "@" + name;
	}
	
	/**
	 * Returns the operation paired with a ds:name that matches ignoring case; otherwise the
	 * sanitized name plus ".rsd". A blank name gives "".
	 */
	private static final String getScriptPath(RSBContext context, String name) throws RSBException {
		String path = "";
		
		if (Converter.isBlank(name)) return path;
		
		int operations = context.getInputCount("ds:operation");
    	
    	for (int ii = 0; ii < operations; ii++) {
    		String table = context.getInput("ds:name", ii);
			
    		if (!Converter.isBlank(table) && name.equalsIgnoreCase(table)) {
    			return context.getInput("ds:operation", ii);
    		}
    	}
    	
    	return Converter.sanitize(name)+".rsd";
	}
	
	/**
	 * Brackets are removed and only the last space-separated word is compared, exactly, with the
	 * key name; callers pass both in lower case.
	 */
	private static final boolean isMatchKey( String keyName, String column) {
    	column = column.trim().replace("[","").replace("]","");
    	
    	int pos = column.lastIndexOf(' ');
    	
    	if (pos > 0 && pos < column.length()) {
    		column = column.substring(pos).trim();
    	}
    	
    	return column.equals(keyName);
    }
}
