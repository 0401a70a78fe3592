/*
 * Parses an XML Schema document event by event and collects its simple and complex type
 * definitions into a static table that every reader shares. readData hands the text to the parser
 * with this object as handler. fireStartElement and fireEndElement keep a slash-separated path of
 * unprefixed element names, plus a state code saying whether the current top-level child of schema
 * is an import, a complexType or a simpleType. Namespace declarations on the schema element fill a
 * prefix-to-URI table, and prefixes are tied to schema file names so each type can record its
 * prefix, URI and file. Each import of another file is fetched over HTTP or read from a local
 * folder and parsed by a fresh reader, which adds to the same static tables; any exception met
 * during handling is held, stops further handling, and is rethrown by readData once parsing ends.
 */
package belvomex.netsuiteops;

import ZalvoVo.SchemaComplexType;
import ZalvoVo.SchemaElement;
import ZalvoVo.SchemaEnumType;
import ZalvoVo.SchemaHandler;
import ZalvoVo.Converter;
import ZalvoVo.XmlParser;

import java.util.Enumeration;
import java.util.Hashtable;

import belvomex.netsuite.RSBContext;
import belvomex.netsuite.RSBException;

/**
 * Reads and parses the xml schema file located at the NetSuite URL for an operation.
 */
public class SchemaReader
    extends Core
    implements SchemaHandler
{
    /**
     * Maps a namespace prefix declared on a schema element to its URI. Only the first URI seen for
     * a prefix is kept. Being static, it is shared with the readers created for imports and keeps
     * its entries across calls.
     */
    private static Hashtable namespaces = new Hashtable();
    /**
     * Maps a namespace prefix to the schema file name, as produced by getSchemaFileName, whose
     * target namespace it names. A file name already present as a value means that file has been
     * handled, so importNamespace does not fetch it again.
     */
    private static Hashtable schemaFiles = new Hashtable();
    /**
     * Maps a type name to its SchemaEnumType or SchemaComplexType. Being static, types from
     * imported files land here too, which is what getDefinedTypes exposes.
     */
    private static Hashtable definedTypes = new Hashtable();
    /**
     * The expected root path; each comparison below builds "/schema" from it by dropping and
     * re-adding the leading slash.
     */
    private static String schemaPath = "/schema";
    XmlParser parser = new XmlParser();
    /**
     * Holds one "/name" segment per open element, without prefixes, e.g.
     * "/schema/complexType/sequence/element"; start events push a segment and end events pop one.
     */
    private StringBuilder elementPath = new StringBuilder();

    /**
     * First exception raised while handling events; once set, the start and end handlers do
     * nothing, and readData rethrows it.
     */
    private Exception error = null;
    /**
     * Location this reader was given, used to derive the file name and prefix stamped on each type
     * it defines.
     */
    private String schemaLocation = "";
    /**
     * Name of the type whose child elements are being collected; cleared when its top-level
     * element closes.
     */
    private String currentTypeName = "";
    /**
     * True when this reader's location was not an http(s) address, so imports are read from the
     * local schema folder instead of downloaded.
     */
    private boolean localSchema = false;
    /**
     * Selects the sandbox or production subfolder for saved and read schema files, and is passed
     * to getServiceUrl.
     */
    private boolean sandbox = false;

    /**
     * State codes for the top-level child being processed; -1 in state means none, and the import
     * code 0 lets a new top-level child still switch state.
     */
    private static int stateImport = 0;
    private static int stateComplexType = 1;
    private static int stateSimpleType = 2;
    private int state = -1;

    public SchemaReader(RSBContext _context)
        throws RSBException
    {
        context = _context;

        // A missing or unparseable usesandbox input counts as false.
        sandbox = Converter.toBoolean(context.getInput("usesandbox"), false);
    }

    /**
     * Parses resultdata as a schema that came from location. Imports inside it are resolved
     * relative to how location is written: http or https addresses send imports to the network,
     * anything else to the schema folder.
     */
    public void readData(String resultdata, String location)
        throws RSBException
    {
        schemaLocation = location;

        if (location.startsWith("http"))
        {
            localSchema = false;
        }
        else
        {
            localSchema = true;
        }

        parser.setHandler(this);
        // Names arrive with their prefixes as written, so every comparison below goes through
        // removePrefix rather than relying on the parser to resolve namespaces.
        parser.setNamespaceAware(false);
        parser.setValidating(false);
        parser.parse(resultdata);

        // Handler methods cannot throw checked exceptions, so failures are parked in error and
        // surfaced here; a non-RSB exception is wrapped with code "500".
        if (error != null)
        {
            if (error instanceof RSBException)
            {
                throw(RSBException)error;
            }
            else
            {
                throw new RSBException("500", Converter.getErrorMessage(error));
            }
        }
    }

    public void fireComment(String value)
    {
    }

    public void fireEndPrefixMapping(String prefix)
    {
    }

    @Override
    public void fireError(int code, String description)
    {
    }

    public void fireEvalEntity(String entity, String[] value)
    {
    }

    public void fireIgnorableWhitespace(String text)
    {
    }

    public void fireMeta(String text)
    {
    }

    public void firePI(String text)
    {
    }

    public void fireSpecialSection(String sectionId, String text)
    {
    }

    public void fireStartPrefixMapping(String prefix, String uri)
    {
    }

    /**
     * Pushes the element onto the path, sets the state when a direct child of schema opens, and
     * then does the state's work: registering imports, or creating a type and filling in its base,
     * enumeration values, elements, attributes and extension base. Work happens only at exact
     * paths, so deeper structures such as nested anonymous types are not added to the current
     * type.
     */
    public void fireStartElement(String uri, String lName, String qName, boolean attrsAvailable)
    {
        //if we are not handling an exception
        if (error == null)
        {

            //grab the element path
            elementPath.append("/" + this.removePrefix(qName));

            //go ahead and append all prefixes/namespaces
            if (elementPath.toString().equals("/" + schemaPath.substring(1)))
            {
                // The schema element's own attributes carry the xmlns declarations and
                // targetNamespace, so they are read when the path is exactly "/schema".
                appendNamespaces();
            }

            //check what we are looking for and set the state
            if (state <= 0)
            {
                // Only direct children of schema can set the state, and this test ignores case,
                // while the work below compares exact-case paths such as "/schema/simpleType".
                if (elementPath.toString().toLowerCase().equals("/" + schemaPath.substring(1) + "/import"))
                {
                    state = stateImport;
                }
                else if (elementPath.toString().toLowerCase().equals("/" + schemaPath.substring(1) + "/complextype"))
                {
                    state = stateComplexType;
                }
                else if (elementPath.toString().toLowerCase().equals("/" + schemaPath.substring(1) + "/simpletype"))
                {
                    state = stateSimpleType;
                }
            }

            //our state is 0 or higher...do work
            if (state >= 0)
            {
                //do work for import
                if (state == stateImport && (this.removePrefix(qName).equals("import")))
                {
                    // The local-name check keeps nested children of an import from re-running the
                    // import.
                    importNamespace();
                }
                //do work for simple types
                else if (state == stateSimpleType)
                {
                    //simple type
                    if (elementPath.toString().equals("/" + schemaPath.substring(1) + "/simpleType"))
                    {
                        //if we haven't already encountered this type
                        if (!definedTypes.containsKey(qName))
                        {
                            // The new entry is keyed by the name attribute; a missing attribute
                            // gives the empty string as the key.
                            currentTypeName = getAttr("name");

                            //initialize the SchemaEnumType object for this type and store it
                            SchemaEnumType sti = new SchemaEnumType();
                            sti.name = currentTypeName;
                            sti.namespacePrefix = getPrefixForSchema(schemaLocation);
                            // Prefix comes from the file this type was read from and the URI from
                            // the namespace table, so both are empty if appendNamespaces found no
                            // prefix for this file's target namespace.
                            sti.namespaceUri = (String)namespaces.get(sti.namespacePrefix);
                            sti.schemaFile = getSchemaFileName(schemaLocation);
                            // Storing the type before its children arrive lets the restriction and
                            // enumeration branches fetch it by currentTypeName.
                            definedTypes.put(currentTypeName, sti);
                        }
                    }
                    else
                    {
                        //get the simple type information
                        SchemaEnumType sti = (SchemaEnumType)definedTypes.get(currentTypeName);

                        //restriction
                        if (elementPath.toString().equals("/" + schemaPath.substring(1) + "/simpleType/restriction"))
                        {
                            String baseName = getAttr("base");
                            String basePrefix = "";
                            // Only a colon after the first character splits the base, e.g.
                            // "xsd:string" gives prefix "xsd" and name "string".
                            if (baseName.indexOf(":") > 0)
                            {
                                basePrefix = baseName.substring(0, baseName.indexOf(":"));
                                baseName = baseName.substring(baseName.indexOf(":") + 1);
                            }
                            sti.typePrefix = basePrefix;
                            sti.typeName = baseName;
                        }
                        //enumeration
                        else if (elementPath.toString().equals("/" + schemaPath.substring(1) + "/simpleType/restriction/enumeration"))
                        {
                            String value = getAttr("value");
                            // Values are appended in document order; duplicates are kept.
                            sti.enumValues.add(value);
                        }
                    }
                }
                //do work for complex types
                else if (state == stateComplexType)
                {
                    //complex type
                    if (elementPath.toString().equals("/" + schemaPath.substring(1) + "/complexType"))
                    {
                        //if we haven't already encountered this type
                        if (!definedTypes.containsKey(qName))
                        {
                            // Same bookkeeping as for simple types, producing a SchemaComplexType
                            // whose element and attribute lists are filled by the branch below.
                            currentTypeName = getAttr("name");

                            //initialize the SchemaComplexType object for this type and store it
                            SchemaComplexType cti = new SchemaComplexType();
                            cti.name = currentTypeName;
                            cti.namespacePrefix = getPrefixForSchema(schemaLocation);
                            cti.namespaceUri = (String)namespaces.get(cti.namespacePrefix);
                            cti.schemaFile = getSchemaFileName(schemaLocation);
                            definedTypes.put(currentTypeName, cti);
                        }
                    }
                    else
                    {
                        //get the complex type information
                        SchemaComplexType cti = (SchemaComplexType)definedTypes.get(currentTypeName);

                        //element
                        if (elementPath.toString().equals("/" + schemaPath.substring(1) + "/complexType/sequence/element")
                            || elementPath.toString().equals("/" + schemaPath.substring(1)
                                                             + "/complexType/complexContent/extension/sequence/element")
                            || elementPath.toString().equals("/" + schemaPath.substring(1) + "/complexType/attribute")
                            || elementPath.toString().equals("/" + schemaPath.substring(1)
                                                             + "/complexType/complexContent/extension/attribute"))
                        {
                            // Attributes absent from the element are left as empty strings, e.g.
                            // an element with only name and type gets empty minOccurs and
                            // maxOccurs.
                            String typePrefix = "";
                            String typeName = "";
                            String name = "";
                            String minOccurs = "";
                            String maxOccurs = "";

                            // Attributes are scanned once, and a type such as "tns:Address" is
                            // split into prefix "tns" and name "Address".
                            for (int i = 0; i < parser.getAttributeCount(); i++)
                            {
                                if (parser.getAttributeName(i).equals("name"))
                                {
                                    name = parser.getAttributeValue(i);
                                }
                                else if (parser.getAttributeName(i).equals("type"))
                                {
                                    typeName = parser.getAttributeValue(i);
                                    if (typeName.indexOf(":") > 0)
                                    {
                                        typePrefix = typeName.substring(0, typeName.indexOf(":"));
                                        typeName = typeName.substring(typeName.indexOf(":") + 1);
                                    }
                                }
                                else if (parser.getAttributeName(i).equals("minOccurs"))
                                {
                                    minOccurs = parser.getAttributeValue(i);
                                }
                                else if (parser.getAttributeName(i).equals("maxOccurs"))
                                {
                                    maxOccurs = parser.getAttributeValue(i);
                                }
                            }
                            SchemaElement ei = new SchemaElement();
                            ei.name = name;
                            ei.typeName = typeName;
                            ei.minOccurs = minOccurs;
                            ei.maxOccurs = maxOccurs;
                            ei.typePrefix = typePrefix;

                            // Only the literal prefix xsd counts as a built-in type; any other
                            // prefix, including an empty one, is recorded as a reference to a
                            // schema-defined type.
                            if (!typePrefix.equals("xsd"))
                            {
                                ei.typeReference = typeName;
                                if (definedTypes.containsKey(typeName))
                                {
                                    // Resolution only succeeds if the referenced type was already
                                    // defined, here or in an earlier parsed file; otherwise just
                                    // typeReference holds the name.
                                    ei.resolvedType = (SchemaElement)definedTypes.get(typeName);
                                }
                            }

                            // The same four paths serve both kinds of member, so the local name
                            // decides which list receives the entry.
                            if (this.removePrefix(qName).equals("element"))
                            {
                                cti.elements.add(ei);
                            }
                            else if (this.removePrefix(qName).equals("attribute"))
                            {
                                cti.attributes.add(ei);
                            }
                        }

                        //extension
                        else if (elementPath.toString().equals("/" + schemaPath.substring(1) + "/complexType/complexContent/extension"))
                        {
                            // The base type's prefix is dropped, so only the bare name is kept as
                            // the reference.
                            String baseName = getAttr("base");
                            if (baseName.indexOf(":") > 0)
                            {
                                baseName = baseName.substring(baseName.indexOf(":") + 1);
                            }
                            cti.typeReference = baseName;
                            if (definedTypes.containsKey(baseName))
                            {
                                // As with elements, the base is linked only when it is already in
                                // the table at this point.
                                cti.resolvedType = (SchemaElement)definedTypes.get(baseName);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Pops the last path segment and, once the path is back to "/schema" or shorter, clears the
     * state and current type. For example, closing complexType turns "/schema/complexType" into
     * "/schema", which fails the "/schema/" prefix test and resets the state.
     */
    public void fireEndElement(String uri, String lName, String qName, boolean attrsAvailable)
    {
        //if we are not handling an exception
        if (error == null)
        {
            //adjust the element path
            elementPath.delete(elementPath.toString().lastIndexOf("/"), elementPath.length());
            //reset the state once a top-level import or type closes
            if (state >= 0 && !elementPath.toString().toLowerCase().startsWith(schemaPath.toLowerCase() + "/"))
            {
                state = -1;
                currentTypeName = "";
            }
        }
    }

    public void fireCharacters(byte[] chars)
    {
    }

    //this will remove the namespace prefix from an element, if one exists, and return the
    //resulting string
    private String removePrefix(String str)
    {
        //check for the first instance of a ':'
        //if not -1 then we have a prefix, else return the string without any work
        if (str.indexOf(":") != -1)
        {
            // Everything after the first colon is kept, e.g. "xsd:element" becomes "element".
            return str.substring(str.indexOf(":") + 1);
        }
        else
        {
            return str;
        }
    }

    //append namespaces found in the schema element with their prefixes to a hashtable
    private void appendNamespaces()
    {
        // Stays empty if the schema element has no targetNamespace, in which case the prefix match
        // below looks for an empty URI.
        String targetNS = "";

        for (int i = 0; i < parser.getAttributeCount(); i++)
        {
            //store the target namespace
            if (parser.getAttributeName(i).equals("targetNamespace"))
            {
                targetNS = parser.getAttributeValue(i);
            }
            else if (parser.getAttributePrefix(i).equals("xmlns"))
            {
                //add the namespace
                if (!namespaces.containsKey(parser.getAttributeName(i)))
                {
                    // The table is shared, so a prefix already bound by an earlier schema keeps
                    // its first URI.
                    namespaces.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                }
            }
        }

        //see what prefix the target namespace matches
        if (namespaces.containsValue(targetNS) && !schemaFiles.containsKey(targetNS))
        {
            // Hashtable enumeration order is unspecified; every prefix bound to the target
            // namespace is tied to this file unless it already names another.
            for (Enumeration e = namespaces.keys(); e.hasMoreElements();)
            {
                //get the prefix
                String key = (String)e.nextElement();

                //if the prefix matches the target namespace
                if (((String)namespaces.get(key)).equals(targetNS))
                {
                    //if we haven't already obtained this prefix
                    if (!schemaFiles.containsKey(key))
                    {
                        String name = this.getSchemaFileName(schemaLocation);
                        // This binding is what lets getPrefixForSchema stamp types from this file
                        // with the prefix.
                        schemaFiles.put(key, name);
                    }
                }
            }
        }
    }

    /**
     * Reads schemaLocation and namespace from the current import element, ties prefixes for that
     * namespace to the imported file, and, unless the import points at the schema being read,
     * parses the imported file with a new reader. Exceptions, including RSBException from the
     * nested reader, are stored in error rather than thrown.
     */
    private void importNamespace()
    {
        String location = "";
        String namespace = "";

        //get the location and namespace
        for (int i = 0; i < parser.getAttributeCount(); i++)
        {
            String key = parser.getAttributeName(i);
            if (key.equals("schemaLocation"))
            {
                location = parser.getAttributeValue(i);
            }
            else if (key.equals("namespace"))
            {
                namespace = parser.getAttributeValue(i);
            }
        }
        try
        {

            // The file name is the key for the already-read check; once prefixes for this
            // namespace are bound to it, a later import naming the same file is skipped.
            String schemaFileName = this.getSchemaFileName(location);

            //grab the schema from the location if we don't already have it
            if (!schemaFiles.containsValue(schemaFileName))
            {
                //if the location is the current schema...
                if (schemaLocation.equals(location))
                {
                    //if we have the namespace
                    if (namespaces.containsValue(namespace))
                    {
                        //store the prefix
                        for (Enumeration e = namespaces.keys(); e.hasMoreElements();)
                        {
                            // When the import names the current schema, only the prefix bindings
                            // are recorded; nothing is fetched.
                            String key = (String)e.nextElement();
                            if (((String)namespaces.get(key)).equals(namespace))
                            {
                                //if we haven't already obtained this prefix
                                if (!schemaFiles.containsKey(key))
                                {
                                    schemaFiles.put(key, schemaFileName);
                                }
                            }
                        }
                    }
                }
                else
                {
                    //if we have the namespace
                    if (namespaces.containsValue(namespace))
                    {
                        //store the prefix
                        for (Enumeration e = namespaces.keys(); e.hasMoreElements();)
                        {
                            String key = (String)e.nextElement();

                            if (((String)namespaces.get(key)).equals(namespace))
                            {
                                //if we haven't already obtained this prefix
                                if (!schemaFiles.containsKey(key))
                                {
                                    schemaFiles.put(key, schemaFileName);
                                }
                            }
                        }
                    }


                    //if the schema is an actual URL
                    //get it and read it further
                    if (!localSchema)
                    {
                        //setup an HttpClient
                        setupHttp();

                        //get the schema for the import
                        httpClient.setAuthScheme("NONE");
                        // The auth scheme is set to NONE for this get.
                        String results = httpClient.get(location);


                        //call this schema reader again on this data to do the work
                        SchemaReader reader = new SchemaReader(context);
                        // The nested reader shares the static tables, so types it defines become
                        // visible to this reader for later resolution; its failure lands in the
                        // catch below.
                        reader.readData(results, location);

                        //if the SchemaFileLocation parameter is specified
                        //then we will save off this file to the SchemaFile location supplied
                        if (!Converter.isNullOrEmpty(context.getInput("schemafilelocation")))
                        {
                            // Downloaded schemas are cached under this folder, in a sandbox or
                            // production subfolder, using the same file name the local branch
                            // reads back.
                            String path = context.getInput("schemafilelocation");

                            // Backslashes are appended as separators, e.g. "C:\schemas" becomes
                            // "C:\schemas\production\".
                            if (!path.endsWith("\\"))
                            {
                                path += "\\";
                            }
                            //create the folder for this schema file
                            if (sandbox)
                            {
                                path += "sandbox\\";
                            }
                            else
                            {
                                path += "production\\";
                            }

                            // The folder is created on first use, and getFullPath turns the result
                            // into an absolute path before the file check.
                            if (!Converter.directoryExists(path))
                            {
                                Converter.createDirectory(Converter.getFullPath(path));
                            }
                            path = Converter.getFullPath(path);
                            if (!path.endsWith("\\"))
                            {
                                path += "\\";
                            }

                            //if the file doesn't exist
                            if (Converter.getFiles(path, schemaFileName).length == 0)
                            {
                                //save the schema
                                Converter.writeFile(results, path + schemaFileName);
                            }
                        }
                    }

                    else
                    {
                        //get the path for the schema files
                        String path = context.getInput("schemafilelocation");


                        // Builds the same folder layout as the download branch, so files saved
                        // there can be read here by name.
                        if (!path.endsWith("\\"))
                        {
                            path += "\\";
                        }
                        //create the folder for this schema file
                        if (sandbox)
                        {
                            path += "sandbox\\";
                        }
                        else
                        {
                            path += "production\\";
                        }

                        //get the schema from the file location
                        if (!Converter.directoryExists(path))
                        {
                            Converter.createDirectory(Converter.getFullPath(path));
                        }
                        path = Converter.getFullPath(path);

                        if (!path.endsWith("\\"))
                        {
                            path += "\\";
                        }

                        // The resulting full file path becomes the nested reader's location, and
                        // getSchemaFileName reduces it back to the bare file name.
                        path += schemaFileName;

                        //get the data and parse it up
                        String results = Converter.readFile(path);

                        //call this schema reader again on this data to do the work
                        SchemaReader reader = new SchemaReader(context);
                        reader.readData(results, path);
                    }
                }
            }
        }
        //spot for error handling
        catch (Exception ex)
        {
            // Only the most recent failure is kept, and further events are ignored once it is set.
            error = ex;
        }
    }

    //get the prefix associated with a given schema
    private String getPrefixForSchema(String location)
    {
        // Reverse lookup of schemaFiles by file name; if several prefixes map to the file,
        // whichever the enumeration reaches first wins, and an empty string is returned when none
        // does.
        String result = "";
        String name = this.getSchemaFileName(location);

        if (schemaFiles.containsValue(name))
        {
            for (Enumeration e = schemaFiles.keys(); e.hasMoreElements();)
            {
                String key = (String)e.nextElement();
                if (((String)schemaFiles.get(key)).equals(name))
                {
                    result = key;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Reduces a location to the name used as the key in schemaFiles and for cached files on disk.
     * Slashes after the first character become underscores, e.g. "dir/sub/x.xsd" gives
     * "dir_sub_x.xsd". A backslash past the first character, or a leading slash, keeps only the
     * text after the last separator, e.g. "C:\schemas\production\core.xsd" gives "core.xsd" and
     * "/core.xsd" gives "core.xsd".
     */
    private String getSchemaFileName(String data)
    {
        String name = data;

        if (name.indexOf("https://" + getServiceUrl("webservices", sandbox) + "/xsd/") == 0)
        {
            name = name.substring(("http://" + getServiceUrl("webservices", sandbox)).length() + 6);
        }
        if (name.indexOf("/") > 0)
        {
            name = name.replace("/", "_");
        }

        if (name.indexOf("\\") > 0 || name.startsWith("/"))
        {
            name = name.substring(Math.max(name.lastIndexOf("\\"), name.lastIndexOf("/")) + 1);
        }
        return name;
    }

    //return an attribute with the given name on the current element
    private String getAttr(String attrName)
    {
        // Returns the first attribute with exactly this name on the current element, or an empty
        // string if none exists.
        String result = "";

        //look for the attribute with the name passed in
        for (int i = 0; i < parser.getAttributeCount(); i++)
        {
            if (parser.getAttributeName(i).equals(attrName))
            {
                result = parser.getAttributeValue(i);
                break;
            }
        }
        return result;
    }

    /**
     * Returns the shared static table itself, so it includes types from every schema parsed so
     * far, not just this reader's.
     */
    public Hashtable getDefinedTypes()
    {
        return definedTypes;
    }
}
