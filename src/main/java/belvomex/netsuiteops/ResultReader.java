package belvomex.netsuiteops;

import ZalvoVo.XmlHandler;
import ZalvoVo.CriteriaException;
import ZalvoVo.Converter;
import ZalvoVo.XmlParser;
import ZalvoVo.XmlElement;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import belvomex.netsuite.RSBContext;
import belvomex.netsuite.RSBException;

/*
 Parses an xml response and collects the elements found at the given target xpaths
 (lower case, rooted at the document element, without prefixes). Each match becomes
 one output item; its child elements and attributes are pushed as multi-value outputs.
 An optional filter table restricts matches to elements whose attributes carry the
 given values.
*/
public class ResultReader extends Core implements XmlHandler
{
  XmlParser parser = new XmlParser();

  private Vector resultVector = null; //the object which is constantly pumped to by the handler 
  private Vector targetPaths = new Vector(); //xpaths to process
  private Vector exceptionPaths = new Vector(); //xpaths that may need to be dumped into an exception.
  private Hashtable filterValues = null;//filterNodeName, filterNodeValue

  private StringBuilder textbuffer = new StringBuilder();
  private StringBuilder currtextpath = new StringBuilder();
  private String currPathMatch = "";
  private String searchID = "";
  /**
   * This value must be lower case and end with "/", because fireEndElement appends a name and
   * compares the result to the lower-cased path.
   */
  private String xPathRoot = "/envelope/body/searchresponse/searchresult/";
  private Exception internalException = null;
  private boolean needsPushed = false;
  private boolean doOutput = false; //if false, just build the xmlElement Vector without output to the tables.
  private boolean foundRecord = false;
  private int totalrecords = 0;
  private int pagesize =0 ;
  private int totalpages = 0;
  private int pageindex = 0;
  /**
   * 0 means no limit.
   */
  private int limit = 0;

  /**
   * This constructor is used to gain access to all the context information throughout this reader.
   */
  public ResultReader(RSBContext ctx)throws RSBException 
  {
    context = ctx;
  }

  /**
   * Parses the xml and pushes the matched elements to the output.
   */  
  public void readData(String xmlStr, Vector targetVec) throws RSBException 
  {
    readData(xmlStr, targetVec, null, true);
  }

  /**
   * Parses the xml and pushes the matched elements that pass the filter to the output.
   */  
  public void readData(String xmlStr, Vector targetVec, Hashtable filterTable) throws RSBException 
  {
    readData(xmlStr, targetVec, filterTable, true);
  }


  /**
   * The default function. Parses the object to determine target objects then sets the parsed data to output tables accordingly.
   */
  public void readData(String xmlStr, Vector targetVec, Hashtable filterTable, boolean handleOutput) throws RSBException
  {
    // The per-parse state below is reset, while limit, exceptionPaths and xPathRoot keep their
    // values across calls.
    resultVector = new Vector();
    //reset stuff or we risk mismatching strings and paths and such.
    internalException = null;
    needsPushed = foundRecord = false;
    searchID = "";
    totalrecords = pagesize = totalpages = pageindex = 0;
    doOutput = handleOutput;
    targetPaths = targetVec;
    filterValues = filterTable;

    parser.setHandler(this);
    // The parser is not namespace aware, so names arrive with their prefixes, which removePrefix
    // strips.
    parser.setNamespaceAware(false);
    parser.setValidating(false);
    parser.parse(xmlStr);

    //________________________________________________________________
    //Check for pagination issues.
    if(needsPushed)
    {
      // Paging outputs are written only when all five paging values were read as non-zero or
      // non-empty.
      if(totalrecords != 0 && 
        pagesize != 0 && 
        totalpages != 0 && 
        pageindex != 0 && 
        !Converter.isEmpty(searchID))
      {
        //--------------------------------------------------------
        //no limit, or a limit of at least the total records: report the next
        //page while pages remain.
        if((limit == 0 || limit >= totalrecords) && totalpages > pageindex)
        {
          context.setOutput("searchId",searchID);
          context.setOutput("pageIndex","" + (pageindex+1));
        } 
        //a limit below the total records that has not been reached
        //by the pages read so far.
        else if(limit < totalrecords && limit > (pageindex * pagesize))
        {
          context.setOutput("searchId",searchID);
          context.setOutput("pageIndex","" + (pageindex+1));
        } 
      }
      pushElements((XmlElement)resultVector.lastElement());
    }
    //________________________________________________________________
    if (internalException != null)
    {
      if(internalException instanceof RSBException)
        throw (RSBException)internalException;
      throw new RSBException("500", Converter.exceptionMessage(internalException));
    }

  }

  //do nothing for the default case.
  public void fireComment(String text){ }

  public void fireEndPrefixMapping(String prefix){}

  @Override
  public void fireError(int severity, String error){}

  public void fireEvalEntity(String name, String[] value){ }

  public void fireIgnorableWhitespace(String text) {}

  public void fireMeta(String content){}

  public void firePI(String content) {}

  public void fireSpecialSection(String type, String data){}

  public void fireStartPrefixMapping(String prefix, String uri){}

  public void fireStartElement(String nameSpace, String localname, String elementqname, boolean isEmptyElement) 
  {
    // A record whose end was flagged is output at the next start element. The last record is
    // output after parsing, in readData.
    if(needsPushed) {
      pushElements((XmlElement)resultVector.lastElement());
      needsPushed = false;
    }

    XmlElement xmlEl = null;
    boolean bFound = false;
    //append to current path and check for targetxpath.
    currtextpath.append("/" + removePrefix(elementqname));
    // foundRecord stops a target path nested inside a record from starting a new record.
    if(!foundRecord && targetPaths.contains(currtextpath.toString().toLowerCase()))
    {
      //we found the xpath - need to flag its new. and then try to see
      //if the filter node applies.
      bFound = true;
      //does the optional attribute to filter against - match?
      if(filterValues!=null)
      {
        //there's at least one filter to apply...
        Enumeration e = filterValues.keys();//attr name
        // Every filter must match. Attribute names are compared ignoring case and values exactly,
        // and a missing attribute fails. An empty filter table leaves bFound true.
        while(e.hasMoreElements())
        {
          String filterAttr = (String)e.nextElement();
          String filterValue = (String)filterValues.get(filterAttr);
          bFound = false;
          //if we don't find the name, then we by default can't match.
          for(int i=0; i< parser.attributeCount(); i++)
          {
            if(!filterAttr.equalsIgnoreCase(parser.attributeName(i)))
              continue;
            //matched the name -  determine value
            if(filterValue.equals(parser.attributeValue(i)))
              bFound = true;
            // Only the first attribute with the filter's name is checked.
            break;
          }
          //at least 1 filter value did not match
          if(!bFound)
            break;
        }
      }

      //  after all the filtering - its still a match.
      if(bFound)
      {
        //need to store this match as a new element in the vector.
        foundRecord = true;
        currPathMatch = currtextpath.toString();
        xmlEl = new XmlElement();
        xmlEl.name = removePrefix(elementqname);
        resultVector.add(xmlEl);

      }
    }

    //inside a matched record - store the new element.
    if(foundRecord)
    {
      //NOT A NEW NODE - so we need to get the last node in the collection
      if(xmlEl == null)
      {
        XmlElement parent = null;
        String sParentPath = currtextpath.toString();
        // This drops "/" plus the element name, so "/a/b/c" ending in c gives the parent path
        // "/a/b".
        sParentPath = sParentPath.substring(0, sParentPath.length() -  (removePrefix(elementqname).length()) - 1);
        parent = getCurrXmlElement(sParentPath);
        xmlEl = new XmlElement();
        xmlEl.name = removePrefix(elementqname);
        parent.children.add(xmlEl);
      }

      //check for attributes
      if(parser.attributeCount()>0)
      {
        for(int i=0; i< parser.attributeCount(); i++)
        {
          xmlEl.attributes.put(parser.attributeName(i), parser.attributeValue(i));
        }
      }
    }

  }

  public void fireEndElement(String nameSpace, String localname, String elementqname, boolean isEmptyElement) 
  {
    String sCompare = currtextpath.toString().toLowerCase();
    // Paging values are read anywhere in the document, inside or outside a record.
    if(sCompare.equals(xPathRoot + "searchid"))
    {
      searchID = textbuffer.toString();
    }
    else if(sCompare.equals(xPathRoot + "totalrecords"))
    {
      totalrecords = Integer.parseInt(textbuffer.toString());
    }
    else if(sCompare.equals(xPathRoot + "pagesize"))
    {
      pagesize = Integer.parseInt(textbuffer.toString());
    }
    else if(sCompare.equals(xPathRoot + "totalpages"))
    {
      totalpages = Integer.parseInt(textbuffer.toString());
    }
    else if(sCompare.equals(xPathRoot + "pageindex"))
    {
      pageindex = Integer.parseInt(textbuffer.toString());
    }

    if (foundRecord) 
    {
      //in a record tree - so append to existing record
      if(textbuffer!=null && textbuffer.length()> 0)
      {
        XmlElement curXmlElEndTag = getCurrXmlElement(currtextpath.toString());
        curXmlElEndTag.text = textbuffer.toString();
      }
    } 
    else
    {
      //not in a record tree - text at an exception path becomes the error.
      if (exceptionPaths.contains(currtextpath.toString().toLowerCase())) 
      {
        if (textbuffer.length() > 0 && internalException == null)
          internalException = new CriteriaException(Converter.unescapeXml(textbuffer.toString()));
      }
    }


    //RESET THE TEXTBUFFER
    textbuffer.delete ( 0, textbuffer.length() ) ;
    //NOW, PULL OUT THE END.
    this.currtextpath.delete(this.currtextpath.toString().lastIndexOf("/"), this.currtextpath.length());

    //check if we're in a matched record but we're no longer contained by its xpath
    if (foundRecord && !currtextpath.toString().toLowerCase().startsWith(currPathMatch.toLowerCase()))
    {
      currPathMatch = "";
      needsPushed = true;
      foundRecord = false;
    }
  }  

  public void fireCharacters(byte[] fullTextbuffer) 
  {
    try
    {
      // After an error, further text is dropped.
      if(internalException==null)
      {
        if(textbuffer!=null)
          textbuffer.append(Converter.decodeBytes(fullTextbuffer));
      }
    } 
    catch(Exception ex){ 
      textbuffer.delete (0, textbuffer.length()) ;
      internalException = ex; 
    }

  }

  //------------------------------------------------------------------  
  //------------------------------------------------------------------  
  //------------------------------------------------------------------  
  private String removePrefix(String s)
  {
    // Everything up to and including the first colon is removed.
    if(s.indexOf(":") != -1)  
      s = s.substring(s.indexOf(":")+1);
    return s;
  }

  //------------------------------------------------------------------
  private XmlElement getCurrXmlElement(String currtextpath)
  {
    //in a record tree - find the element for the given path, starting at the
    //last matched record.
    //----------------------------------------------------
    //GET THE PATH RELATIVE TO THE MATCHED TARGET XPATH
    String[] relativePath = new String[0];
    for(int i=0; i<targetPaths.size(); i++)
    {
      String matchXPath = (String)targetPaths.elementAt(i);
      // This gives the path relative to the target: target "/a/r" and path "/a/r/x/y" give [x, y].
      // If several targets match, the last one wins.
      if (currtextpath.toLowerCase().startsWith(matchXPath) && matchXPath.length() < currtextpath.length())
      {
        relativePath = Converter.split(currtextpath.substring(matchXPath.length()+1), "/");
      }
    }

    //----------------------------------------------------
    XmlElement curXmlEl = null;
    if(resultVector.size()>0)
    {
      //not a root level element because the baseXPath has been replaced by this point.
      curXmlEl = (XmlElement)resultVector.lastElement();
    }

    //walk down the last children while their names follow the relative path.
    for(int i=0; i<relativePath.length && curXmlEl.children.size()>0; i++)
    {
      XmlElement lastChild = (XmlElement)curXmlEl.children.lastElement();
      if(!lastChild.name.equals(relativePath[i]))
        break;
      curXmlEl = lastChild;
    }

    return curXmlEl;
  }

  //------------------------------------------------------------------
  public Vector getResultVector(){ return this.resultVector; }
  public void setExceptionXPaths(Vector v) { this.exceptionPaths = v; }
  public void setLimit(int lim) {this.limit = lim;}
  public void setBaseXPath(String s){ 
    this.xPathRoot = s; 
  }
  //------------------------------------------------------------------
  private void pushElements(XmlElement root) 
  {
    if(doOutput)
    {
      // LOOP THROUGH THE ROOT ELEMENT AND SEND THE OUTPUT. WE SHOULD ONLY PASS HERE
      // IF WE FOUND AN ITEM THAT IS FLAGGED
      try 
      {
        //skip output once an error has been recorded.
        if(internalException==null)
        {
          Enumeration e = root.attributes.keys();
          String attName;
          while (e.hasMoreElements()) 
          {
            String attKey = (String)e.nextElement();
            attName = removePrefix(attKey);
            String attVal = (String)root.attributes.get(attKey);
            // Root attributes are output as rootname_attr, e.g. record_internalId. Unlike child
            // outputs, they are not lower-cased and get no index.
            context.setOutput(removePrefix(root.name) + "_" + attName, attVal);
          }

          //now loop through all children...
          //idxTab tracks the '#' index of each multi-value element.
          Hashtable idxTab = new Hashtable();
          for (int i = 0; i < root.children.size(); i++) 
            pushChildElements((XmlElement)root.children.elementAt(i),new Hashtable(), "", idxTab);

          context.pushItem();
        }
      } 
      catch(Exception ex)
      { 
        internalException = ex ; 
      }

    }
  }

  //------------------------------------------------------------------
  //PUSHES AN ELEMENT OF A MATCHED RECORD AND ITS CHILDREN TO THE OUTPUT.
  //------------------------------------------------------------------
  private void pushChildElements(XmlElement currEl, Hashtable parentAttributeTable, String namePath, Hashtable idxTab) throws RSBException
  {
    String sTag = removePrefix(currEl.name).toLowerCase();
    int iOutputIndex = getOutputNumber(idxTab, namePath, sTag);
    namePath = namePath + sTag;
    //CHECK FOR ATTRIBUTES - add them to the running attribute table
    //so its passed on its children. if no children, then you can
    //pass the atributes to the output.
    Hashtable h = (Hashtable)parentAttributeTable.clone();
    Enumeration e = currEl.attributes.keys();
    String attName;
    while (e.hasMoreElements()) 
    {
      attName = (String)e.nextElement();
      String attVal = (String)currEl.attributes.get(attName);
      h.put(namePath + "_" + removePrefix(attName), attVal);
    }

    //write out all attributes -  it should be only at the end levels.
    if(currEl.children.size()==0)
    {
      setOutput(namePath, currEl.text, iOutputIndex);
      //now set each attribute.
      e = h.keys();
      while (e.hasMoreElements()) 
      {
        attName = (String)e.nextElement();
        String attVal = (String)h.get(attName);
        setOutput(attName, attVal, iOutputIndex);
      }
    }
    else
    {
      //loop through all children
      for (int i = 0; i < currEl.children.size(); i++) 
      {
        XmlElement child = (XmlElement)currEl.children.elementAt(i);
        pushChildElements(child , h, namePath + "_", idxTab);
      }
    }

  }

  //------------------------------------------------------------------
  //USED TO HANDLE THE NUMBER OF ELEMENTS THAT HAVE BEEN PUSHED TO THE OUTPUT
  //AS A MULTIPLE DIMENSIONING USING THE '#' SPECIFIER.  WHILE RECURSING
  //THROUGH EACH NODE - THIS WILL KEEP TRACK OF WHICH INDEX THE ITEM IS SUPPOSED
  //TO BE PUSHED TO.
  //------------------------------------------------------------------
  private int getOutputNumber(Hashtable idxHash, String path, String idxName)
  {
    //first see if the last token has cycled up to some value starting at 1
    //since multidimensioning starts at 1.
    int idx = 1;
    //remove the trailing "_"
    if(path.endsWith("_"))
      path = path.substring(0,path.length()-1);
    // The parent's index is a floor, so a child is never numbered below its parent.
    if(idxHash.containsKey(path))
      idx = ((Integer)idxHash.get(path)).intValue();

    //now see if an existing index exists with this last token
    if(idxHash.containsKey(path + "_" + idxName))
    {
      // This is one above the last index used for this name under the same parent path. Example:
      // two <field><value>x</value></field> children give field_value#1 and field_value#2.
      int tempVal = ((Integer)idxHash.get(path + "_" + idxName)).intValue() + 1;
      if(tempVal > idx)
        idx = tempVal;
    }

    //now store it - its used!
    if(!path.equals(""))
      idxHash.put(path + "_" + idxName, Integer.valueOf(idx));
    else
      idxHash.put(idxName, Integer.valueOf(idx));

    return idx;
  }

  //------------------------------------------------------------------
  private void setOutput(String name, String val, int idx)
  {
    if(doOutput)
    {
      try
      {
        //if we failed earlier - dont do anything here.
        if(internalException==null && val!=null)
        {
          val = Converter.unescapeXml(val);
          // Output names are lower case with "#" and the index appended, e.g. field_value#2.
          name = removePrefix(name).toLowerCase();
          context.setOutput( name + "#" + idx, val);
        }
      }
      catch(Exception ex)
      {
        internalException = ex;
      }
    }
  }
}
