package belvomex.netsuiteops;

import ZalvoVo.SchemaEnumType;
import ZalvoVo.SchemaElement;
import ZalvoVo.CriteriaException;
import ZalvoVo.Converter;
import ZalvoVo.XmlElement;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import belvomex.netsuite.RSBContext;
import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBOperation;

public class ListSimpleTypeValues extends Core implements RSBOperation{

  public String info() {
    return "<rsb:info desc=" 
      + "'" 
      + "Describes the native lists in NetSuite. This will only return default table names and columns defined in the xsd schema files."
      + "'" 
      + ">"
      + "<ns prefix='netsuite'"
      + " name='http://www.vendor.example/ns?NetsuiteOps/v1/'/>" 
      + inputDefinitions
      + "<input name='matchschemafile'  desc='The specific schema file to use. For example, schedulingTypes.xsd or coreTypes.xsd.' required='true'/>" 
      + "<input name='type'             desc='Specifies the type to return results for.' required='true' />" 
      + "<input name='schemafilelocation'    desc='A directory where the schema files (xsd) files are located. If no files are found in the directory, they will be downloaded and saved here.' />" 
      + inputsEnd
      + "<output name='value'           desc='The value in the enumeration for the simple type.' />" 
      + infoSuffix
      + "</rsb:info>";
  }

  public void exec(RSBContext execCtx) throws RSBException 
  {
    context = execCtx;

    //CHECK INPUTS
    //schema files are cached under 'schemafilelocation', in a sandbox or production subfolder.
    String schemaDirectory = context.getInput("schemafilelocation");
    // Paths use backslash separators. The sandbox or production subfolder keeps the schemas of the
    // two environments apart.
    if(!schemaDirectory.endsWith("\\"))
      schemaDirectory += "\\";
    if(Converter.getBoolean(this.context.getInput("usesandbox"), false))
      schemaDirectory += "sandbox\\";
    else
      schemaDirectory += "production\\";
    // The folder is created before listing, so the later writes have a target.
    if(!Converter.fileExists(schemaDirectory))
      Converter.createDirectories(Converter.toDirectoryPath(schemaDirectory));

    //----------------------------------------------------------------
    //get the list of files we need (if specified.)
    String[] fileList = new String[0];
    String fileNameMatch = "";
    if(!Converter.isEmpty(context.getInput("matchschemafile")))
      fileNameMatch = context.getInput("matchschemafile");

    if(!Converter.isEmpty(context.getInput("schemafilelocation")))
    {
      try
      {
        //will return all files if matchschemafile is not sent.
        if(Converter.isEmpty(fileNameMatch))
          fileList = Converter.listFiles(schemaDirectory, "*.xsd");
        //now - filtered by matchschemafile.
        else
          fileList = Converter.listFiles(schemaDirectory, fileNameMatch);

      }
      catch(Exception ex)
      {
        throw new CriteriaException(Converter.exceptionMessage(ex));
      }
    }


    //----------------------------------------------------------------
    //IF WE GOT FILES - PARSE THEM AND SKIP THE HTTP REQUEST
    //----------------------------------------------------------------
    if(fileList.length>0)
    {
      for(int i=0;i<fileList.length;i++)
      {
        String s = Converter.readFile(fileList[i]);
        new SchemaReader(context).readData(s, fileList[i]);
      }
    }
    //----------------------------------------------------------------
    //FILES ARE NOT YET CACHED IN THE SCHEMA DIRECTORY
    //----------------------------------------------------------------
    else
    {
      setupHttp();
      httpClient.setAuthMode("NONE");

      //-----------------------------------
      //Read the wsdl to get the list of imported schema files
      //that match the requested file name.
      //-----------------------------------
      String uri = String.format(
        "https://" 
        + getServiceUrl("webservices", Converter.getBoolean(this.context.getInput("usesandbox"), false)) 
        + "/wsdl/v" 
        + "%1$s" 
        + "_0/netsuite.wsdl"
        ,context.getInput("version")
        );
      String data = "";
      Vector importFiles = new Vector();
      XmlElement xmlEl;
      ResultReader rr;

      try
      {
        data = httpClient.fetch(uri);
        rr = new ResultReader(context);
        Vector targetPaths = new Vector();
        targetPaths.add("/definitions/types/schema/import");
        // handleOutput is false, so the import elements are only collected into the result vector
        // and nothing is pushed.
        rr.readData(data, targetPaths, null, false);
        Vector resultVector = rr.getResultVector();

        //NOW - ARE THERE SCHEMA FILES MATCHED?
        for(int i=0;i<resultVector.size();i++)
        {
          xmlEl = (XmlElement)resultVector.elementAt(i);
          // endsWith("") is always true, so with no matchschemafile every imported schema is
          // fetched. An import without schemaLocation throws inside the try and comes back as a
          // CriteriaException.
          if(((String)xmlEl.attributes.get("schemaLocation")).endsWith(fileNameMatch))
            importFiles.add(xmlEl.attributes.get("schemaLocation"));
        }

      }
      catch (Exception ex) 
      {
        throw new CriteriaException(Converter.exceptionMessage(ex));
      }

      //---------------------------------------------------------------------
      // FETCH EACH SCHEMA FILE, CACHE IT IN THE SCHEMA DIRECTORY AND PARSE IT.
      //---------------------------------------------------------------------
      setupHttp();
      httpClient.setAuthMode("NONE");
      Hashtable typeTable = new Hashtable();
      typeTable.put("base", "platformCore:Record");

      for(int i=0;i<importFiles.size();i++)
      {
        try
        {
          String uriVal = (String)importFiles.elementAt(i);
          if(!uriVal.endsWith(".xsd"))
            throw new CriteriaException("Unable to understand the url " + uriVal + ". Please make sure the url ends with a \".xsd\".");

          String fileData = httpClient.fetch(uriVal);
          if(!Converter.isEmpty(context.getInput("schemafilelocation"))) 
          {
            String fName = uriVal.substring(("http://" + getServiceUrl("webservices", Converter.getBoolean(this.context.getInput("usesandbox"), false))).length()+6);
            fName = fName.replace("/","_");

            String dPath = Converter.toDirectoryPath(schemaDirectory);
            if(!dPath.endsWith("\\")) dPath += "\\";

            // An existing cached file is never overwritten.
            if(Converter.listFiles(dPath,fName).length==0)
              Converter.writeFile(fileData, dPath + fName);
          }
          new SchemaReader(context).readData(fileData, uriVal);
        }
        catch (Exception ex) 
        {
          // A failure on any one file stops the whole run.
          throw new CriteriaException(Converter.exceptionMessage(ex));
        }  
      }
      //----------------------------------------------------------------
      //END OF GETTING SCHEMA FILES ONLY IF FILES NOT AVAILABLE ON BOX
      //----------------------------------------------------------------
    }

    //----------------------------------------------------------------
    //PROCESS WHICHEVER PATH WE TOOK - WE SHOULD NOW HAVE ALL THE 
    //SCHEMA PARSED INTO MEMORY.
    //----------------------------------------------------------------

    //NOW WE NEED TO WALK THROUGH THE COLLECTION AND GET A LIST OF THIS TYPE:
    Hashtable h = new SchemaReader(context).getDefinedTypes();
    Enumeration e = h.keys();
    while(e.hasMoreElements())
    {
      SchemaElement st = (SchemaElement)h.get(e.nextElement());

      //skip types other than the requested one.
      if(!st.name.toLowerCase().equals(context.getInput("type").toLowerCase()))
        continue;

      // A type whose name matches but which is not a SchemaEnumType throws ClassCastException
      // here.
      SchemaEnumType std = (SchemaEnumType)st;
      for(int i=0; i<std.enumValues.size(); i++)
      {
        context.setOutput("value", (String)std.enumValues.elementAt(i));
        context.pushItem();
      }
      // Only the first type with a matching name is output, one item per enumeration value. If
      // several names match, Hashtable order decides which one is used.
      break;

    }

  }
}
