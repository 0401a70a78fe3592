/*
 * Lists the record tables defined in NetSuite XSD schemas, with their fields, as one output item
 * per table. exec first loads the schemas and feeds each one to a SchemaReader. When any local
 * files match, it reads .xsd files from a sandbox or production subfolder of schemafilelocation.
 * Otherwise it downloads the schema imports named in the service WSDL, saving copies when a folder
 * is given. It then takes all defined types from a new SchemaReader, sorts the Record-based
 * complex types by name and pairs each with its SearchBasic and SearchRowBasic types. pushChildren
 * recursively writes every attribute and element, and pushItem closes each table's item.
 */
package belvomex.netsuiteops;

import ZalvoVo.CriteriaException;
import ZalvoVo.SchemaComplexType;
import ZalvoVo.SchemaElement;
import ZalvoVo.SchemaEnumType;
import ZalvoVo.StringUtil;
import ZalvoVo.ResultNode;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import belvomex.netsuite.RSBContext;
import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBOperation;

public class DescribeNativeLists extends Core implements RSBOperation{
	
	/**
	 * Builds the operation description in a fixed order: the shared inputDefinitions block, the
	 * four inputs specific to this operation, inputsEnd, the wildcard output and the shared
	 * suffix.
	 */
	public String info(){
		StringBuilder s = new StringBuilder();
		
		s.append("<rsb:info desc='Describes the native lists in NetSuite. This will only return default table names and columns defined in the xsd schema files.'>");
		s.append("<ns prefix='netsuite' name='http://www.belvomex.com/ns?NetsuiteOps/v1/'/>");
		s.append(inputDefinitions);
		s.append("<input name='matchschemafile'  desc='The specific schema file to use. For example, sales.xsd or accounting.xsd.' />");
		s.append("<input name='tablename'        desc='Specifies the table to return results for.' />");
		s.append("<input name='searchname'       desc='The name of the search to use instead of the name of the entity."
				+ " Only specify if you are specifying the tablename."
				+ " For instance, Transaction could be specified to match on TransactionBasicSearch instead of say InvoiceBasicSearch.' />");
		s.append("<input name='schemafilelocation'    desc='A directory where the schema files (xsd) files are located. If no files are found in the directory, they will be downloaded and saved here.' />");
		
		s.append(inputsEnd);
		
		s.append("<output name='*' desc='Outputs may vary depending on the returned entity.' />");
		s.append(infoSuffix);
		
		s.append("</rsb:info>");
		
		return s.toString();
	}
	
	
	public void exec(RSBContext context)
																							throws RSBException
	{
		// Hands the context to the superclass field before any inherited helper such as setupHttp
		// or getServiceUrl is called.
		super.context = context;
		
		
		String schemaLocation	= context.getInput("schemafilelocation");
		// Guarantees a trailing backslash so a subfolder can be appended; for example C:\schemas
		// becomes C:\schemas\ and then C:\schemas\production\.
		if(!schemaLocation.endsWith("\\")){
			schemaLocation += "\\";
		}
		
		String schemaDirectory;
		// Sandbox and production schemas live in separate subfolders, chosen by usesandbox, which
		// defaults to false.
		boolean useSandbox		= StringUtil.toBoolean(context.getInput("usesandbox"), false);
		if(useSandbox){
			schemaDirectory		= schemaLocation + "sandbox\\";
		}else{
			schemaDirectory		= schemaLocation + "production\\";
		}
		
		// Creates the subfolder on first use so the listing below and any later file writes have a
		// directory to work in.
		if(!StringUtil.directoryExists(schemaDirectory)){
			StringUtil.createDirectories(StringUtil.normalizePath(schemaDirectory));
		}
		
		// Stays empty when schemafilelocation is blank, which sends control to the download branch
		// further down.
		String[] schemaFiles	= new String[0];
		
		String fileMatch		= "";
		if(!StringUtil.isNullOrEmpty(context.getInput("matchschemafile"))) fileMatch = context.getInput("matchschemafile");
		
		if(!StringUtil.isNullOrEmpty(context.getInput("schemafilelocation"))){
			try{
				if(StringUtil.isNullOrEmpty(fileMatch)){
					// With no matchschemafile every .xsd file in the folder is read; otherwise the
					// given name is used as the listing pattern.
					schemaFiles			= StringUtil.listFiles(schemaDirectory, "*.xsd");
				}else{
					schemaFiles			= StringUtil.listFiles(schemaDirectory, fileMatch);
				}
			}catch(Exception e){
				throw new CriteriaException(StringUtil.exceptionMessage(e));
			}
		}
		
		
		// If the listing found even one local file, the network is not used at all.
		if(schemaFiles.length > 0){
			
			for(int i=0; i<schemaFiles.length; i++){
				String filePath		= schemaFiles[i];
				// Each file gets its own SchemaReader, yet the types are read back later through a
				// fresh reader, so the code relies on readData leaving them where getDefinedTypes
				// can find them.
				String schemaData	= StringUtil.readFile(filePath);
				
				SchemaReader schemaReader = new SchemaReader(context);
				
				schemaReader.readData(schemaData, filePath);
			}
			
			
		}else{
			// Without local files the WSDL is fetched from the webservices host of the chosen
			// environment, with no proxy.
			setupHttp();
			super.httpClient.setProxyType("NONE");
			
			String webservicesUrl = "";
			webservicesUrl = "https://" + getServiceUrl("webservices", StringUtil.toBoolean(context.getInput("usesandbox"), false));
			// The version input fills %1$s, so version X gives /wsdl/vX_0/netsuite.wsdl on that
			// host.
			webservicesUrl += "/wsdl/v%1$s_0/netsuite.wsdl";
			
			String wsdlUrl = String.format(webservicesUrl, context.getInput("version"));
			
			Vector foundSchemas = new Vector();
			
			try{
				String wsdl				= httpClient.download(wsdlUrl);
				ResultReader schemaListReader	= new ResultReader(context);
				
				Vector xpaths = new Vector();
				// Each schema import in the WSDL becomes one result node whose schemaLocation
				// attribute holds a schema URL.
				xpaths.add("/definitions/types/schema/import");
				
				schemaListReader.readData(wsdl, xpaths, null, false);
				Vector results = schemaListReader.getResultVector();
				for(int i=0; i<results.size(); i++){
					ResultNode resultNode = (ResultNode)results.elementAt(i);
					
					String filterUrl = (String)resultNode.attributes.get("schemaLocation");
					
					// Keeps only URLs ending in matchschemafile; when that input is empty,
					// endsWith("") is true, so every import is kept.
					if(filterUrl.endsWith(fileMatch)){
						foundSchemas.add(resultNode.attributes.get("schemaLocation"));
					}
				}
			}catch(Exception e){
				throw new CriteriaException(StringUtil.exceptionMessage(e));
			}
			
			setupHttp();
			super.httpClient.setProxyType("NONE");
			
			Hashtable schemaLookups = new Hashtable();
			schemaLookups.put("base", "platformCore:Record");
			
			for(int i=0; i<foundSchemas.size(); i++){
				
				try{
					String schemaFile		= (String)foundSchemas.elementAt(i);
					
					// A URL that does not end in .xsd aborts the whole operation, including
					// schemas already read.
					if(!schemaFile.endsWith(".xsd")) throw new CriteriaException("Unable to understand the url " + schemaFile + ". Please make sure the url ends with a \".xsd\".");
					
					String schemaData		= httpClient.download(schemaFile);
					
					if(!StringUtil.isNullOrEmpty(context.getInput("schemafilelocation"))){
						
						String fileUrl = "http://" + getServiceUrl("webservices", StringUtil.toBoolean(context.getInput("usesandbox"), false));
						// The part of the URL after the host prefix becomes the file name, with
						// slashes turned into underscores, so a path a/b.xsd is saved as a_b.xsd.
						String fileLocation = schemaFile.substring(fileUrl.length() + 6);
						
						String fileName = fileLocation.replace("/", "_");
						
						String directory		= StringUtil.normalizePath(schemaDirectory);
						if(!directory.endsWith("\\")) directory += "\\";
						
						// An existing file of that name is never overwritten.
						String[] files = StringUtil.listFiles(directory, fileName);
						if(files.length == 0){
							StringUtil.writeFile(schemaData, directory + fileName);
						}
						
						
					}
					
					SchemaReader schemaReader = new SchemaReader(context);
					schemaReader.readData(schemaData, schemaFile);
					
					
				}catch(Exception e){
					// Any failure in a download, save or parse is rethrown as a CriteriaException
					// with the original message, which stops the loop.
					throw new CriteriaException(StringUtil.exceptionMessage(e));
				}
				
				
				
			}
			
		}
		
		// Send the results.
		
		String requestedTable = "";
		requestedTable = context.getInput("tablename");
		
		Vector listElements = new Vector();
		
		// This reader parses nothing itself; it only returns the map of types gathered by the
		// readers above.
		SchemaReader schemaReader = new SchemaReader(context);
		Hashtable globalTypes = schemaReader.getDefinedTypes();
		
		Hashtable searchRecordElements = new Hashtable();
		
		Enumeration complexTypes = globalTypes.keys();
		while(complexTypes.hasMoreElements()){
			String key					= (String)complexTypes.nextElement();
			SchemaElement typeElement	= (SchemaElement)globalTypes.get(key);
			
			// An unresolved reference is looked up in the same map and cached on the element; a
			// reference to an unknown type aborts with an error naming the type and the element.
			if(typeElement.resolvedType == null && !typeElement.typeReference.equals("")){
				if(!globalTypes.containsKey(typeElement.typeReference)) throw new CriteriaException("Unable to understand the type " + typeElement.typeReference + " while reading element " + typeElement.name);
				typeElement.resolvedType = (SchemaElement)globalTypes.get(typeElement.typeReference);
			}
				
			// A type counts as a table only when its resolved base is named Record and it is a
			// complex type; tablename, if given, narrows this to one name compared
			// case-insensitively.
			if(typeElement.resolvedType != null && typeElement.resolvedType.name.equals("Record")){ // Fields for all native lists
				
					if(typeElement instanceof SchemaComplexType){
						if(StringUtil.isNullOrEmpty(requestedTable) || requestedTable.equalsIgnoreCase(typeElement.name)){
							insertInAlphabeticalOrder(listElements, typeElement);
						}
					}
				
			}else if(typeElement.resolvedType != null && typeElement.resolvedType.name.equals("SearchRecord")){
				
				// Types based on SearchRecord are indexed by their name so each table can find its
				// search types below.
				searchRecordElements.put(typeElement.name, typeElement);
				
			}
			
			
		}
		
		
		// Tables are emitted in the order built by insertInAlphabeticalOrder, with one pushItem
		// per table.
		for(int i=0; i<listElements.size(); i++){
			SchemaComplexType complexType = (SchemaComplexType)listElements.elementAt(i);
			
			// Per-table maps from lowercase field name to the matching SearchBasic and
			// SearchRowBasic elements; pushChildren uses them to fill criteriatype and
			// searchcolumn.
			Hashtable lookups		= new Hashtable();
			Hashtable searchLookups	= new Hashtable();
				
			
			context.setOutput("tablename", complexType.name);
			context.setOutput("namespaceuri", complexType.namespaceUri);
			context.setOutput("schemafile", complexType.schemaFile);
			context.setOutput("namespaceprefix", complexType.namespacePrefix);
			
			String searchString = "";
			// searchname applies only when tablename is also set; otherwise the table's own name
			// is used, so Invoice looks for InvoiceSearchBasic and InvoiceSearchAdvanced.
			if(!StringUtil.isNullOrEmpty(context.getInput("tablename")) && !StringUtil.isNullOrEmpty(context.getInput("searchname"))){
				searchString = context.getInput("searchname");
			}
			if(searchString.equals("")) searchString = complexType.name;
			
			boolean canBasicSearch		= searchRecordElements.containsKey(searchString + "SearchBasic");
			context.setOutput("canbasicsearch", "" + canBasicSearch);
			context.setOutput("canadvancedsearch", searchRecordElements.containsKey(searchString + "SearchAdvanced") ? "true" : "false");
			
			if(canBasicSearch){
				SchemaComplexType searchBasic				= (SchemaComplexType)searchRecordElements.get(searchString + "SearchBasic");
				for(int b=0; b<searchBasic.elements.size(); b++){
					SchemaElement searchElement				= (SchemaElement)searchBasic.elements.elementAt(b);
					
					lookups.put(searchElement.name.toLowerCase(), searchElement);
				}
				// Row fields are read only when the SearchBasic type exists and a SearchRowBasic
				// type with the same prefix is also defined.
				if(globalTypes.containsKey(searchString + "SearchRowBasic")){
					SchemaComplexType searchRowBasic			= (SchemaComplexType)globalTypes.get(searchString + "SearchRowBasic");
					for(int b=0; b<searchRowBasic.elements.size(); b++){
						SchemaElement searchElement				= (SchemaElement)searchRowBasic.elements.elementAt(b);
						searchLookups.put(searchElement.name.toLowerCase(), searchElement);
					}
				}
			}
			
			// Attributes are written before elements, and both fill the table's current output
			// item, which pushItem then emits.
			pushChildren(complexType.attributes, "attribute", "", false, lookups, searchLookups, "", "");
			
			pushChildren(complexType.elements, "element", "", false, lookups, searchLookups, "", "");
			
			context.pushItem();
		}
		
	}
	
	/**
	 * Writes one set of outputs per member, named from type (attribute or element) with a #
	 * suffix, then recurses into any complex type the member is or resolves to. parentPath
	 * accumulates the member path. isList, basicSearch and criteriaTypeMatch come from the parent
	 * and are written when this member has no entry of its own. Lookups use the lowercase full
	 * path, so a nested member matches only if a search element's name equals that path.
	 */
	private void pushChildren(Vector elements, String type, String parentPath, boolean isList, Hashtable fieldSearchListings, Hashtable searchFieldListings, String basicSearch, String criteriaTypeMatch) throws RSBException{
		
		boolean childIsList = isList;
		
		for(int i=0; i<elements.size(); i++){
			String childBasicSearch = "";
			String criteriaType	= "";
			SchemaElement element = (SchemaElement)elements.elementAt(i);
				
				context.setOutput(type+"#", parentPath+element.name);
				// The type is written as prefix:name, or as the bare name when the prefix is
				// empty.
				context.setOutput(type+"type#", ((element.typePrefix.equals("")) ? "" : element.typePrefix + ":") + element.typeName);
				context.setOutput(type+"minoccurs#", element.minOccurs);
				context.setOutput(type+"maxoccurs#", element.maxOccurs);
				
				// A member found in the SearchBasic map writes that element's type name as its
				// criteria type; otherwise the parent's value is written. Children receive only
				// this member's own match, which is empty when there is none, so an inherited
				// value reaches one level only.
				if(fieldSearchListings.containsKey((parentPath+element.name).toLowerCase())){
					criteriaType = ((SchemaElement)fieldSearchListings.get((parentPath+element.name).toLowerCase())).typeName;
					context.setOutput(type+"criteriatype#", criteriaType);
				}else{
					context.setOutput(type+"criteriatype#", criteriaTypeMatch);
				}
				
				// The search column follows the same rule, using the SearchRowBasic element's
				// name.
				if(searchFieldListings.containsKey((parentPath+element.name).toLowerCase())){
					childBasicSearch = ((SchemaElement)searchFieldListings.get((parentPath+element.name).toLowerCase())).name;
					context.setOutput(type+"searchcolumn#", childBasicSearch);
				}else{
					context.setOutput(type+"searchcolumn#", basicSearch);
				}
				
				
				
				
				
				// Determine if listing.
				childIsList = isList;
				// Any maxOccurs other than empty or 1, such as unbounded, marks this member and
				// everything under it as on a list; a parent already on a list keeps the flag
				// true.
				if(!StringUtil.isNullOrEmpty(element.maxOccurs) && !element.maxOccurs.equals("1")){
					childIsList = true;
				}
				context.setOutput(type+"onlist#", "" + childIsList);
				
				String possibleValues		= "";
				// Enum values from the member itself and from its resolved type are joined with ",
				// " into one string, such as A, B, C; the string stays empty when neither is an
				// enum.
				if(element instanceof SchemaEnumType){
					SchemaEnumType enumType = (SchemaEnumType)element;
					for(int d=0; d<enumType.enumValues.size(); d++){
						if(possibleValues.equals("")){
							possibleValues += enumType.enumValues.elementAt(d);
						}else{
							possibleValues += ", " + enumType.enumValues.elementAt(d);
						}
					}
				}
				if(element.resolvedType != null && element.resolvedType instanceof SchemaEnumType){
					SchemaEnumType enumType = (SchemaEnumType)element.resolvedType;
					for(int d=0; d<enumType.enumValues.size(); d++){
						if(possibleValues.equals("")){
							possibleValues += enumType.enumValues.elementAt(d);
						}else{
							possibleValues += ", " + enumType.enumValues.elementAt(d);
						}
					}
				}
				
				context.setOutput(type+"values#", possibleValues);
				
				// Walk the chain of resolved complex types.
				boolean runLoop = true;
				// Follows resolvedType links for as long as they lead to complex types, writing
				// each one's members under this member's path, with a . separator for attributes
				// and a , separator for elements. The walk ends at the first null or non-complex
				// link, and a type whose maxOccurs is not 1 turns childIsList on for itself and
				// later links.
				SchemaElement childElement = element;
				while(runLoop){
					if(childElement.resolvedType != null && childElement.resolvedType instanceof SchemaComplexType){
						SchemaComplexType complexType = (SchemaComplexType)childElement.resolvedType;
						if(!StringUtil.isNullOrEmpty(complexType.maxOccurs) && !complexType.maxOccurs.equals("1")){
							childIsList = true;
						}
						pushChildren(complexType.attributes, type, parentPath + element.name + ".", childIsList, fieldSearchListings, searchFieldListings, childBasicSearch, criteriaType);
						pushChildren(complexType.elements, type, parentPath + element.name + ",", childIsList, fieldSearchListings, searchFieldListings, childBasicSearch, criteriaType);
						
						childElement = complexType;
					}else{
						runLoop = false;
					}
				}
				
				
				// A member that is itself a complex type also has its own attributes and elements
				// written, under its own name.
				if(element instanceof SchemaComplexType){
					SchemaComplexType complexType = (SchemaComplexType)element;
					pushChildren(complexType.attributes, type, parentPath + complexType.name + ".", childIsList, fieldSearchListings, searchFieldListings, childBasicSearch, criteriaType);
					pushChildren(complexType.elements, type, parentPath + complexType.name + ",", childIsList, fieldSearchListings, searchFieldListings, childBasicSearch, criteriaType);
				}
				
		}
		
	}

	
	/**
	 * Inserts before the first entry whose lowercased name sorts after the new one, so equal names
	 * go after existing ones. For example, with account and Item listed, Customer is compared as
	 * customer: it sorts after account and before item, so it lands at index 1. On an empty list,
	 * or for a name that sorts last, the element is appended.
	 */
	private void insertInAlphabeticalOrder(Vector fields, SchemaElement element){
		boolean wasInserted = false;
		
		for(int i=0; i<fields.size(); i++){
			SchemaElement thisElement		= (SchemaElement)fields.elementAt(i);
			
			int before = element.name.toLowerCase().compareTo(thisElement.name.toLowerCase());
			
			if(before < 0){
				fields.insertElementAt(element, i);
				wasInserted					= true;
				break;
			}
		}
		if(!wasInserted)fields.add(element);
	}

}
