/*
 * Turns an XML string into result items by acting as the event handler of XmlParser.
 * parseWithOptions runs initialize, startParsing and finish in that order: start and end element
 * callbacks keep two current paths, one with sibling repeat indices and one without, and set
 * attributes on a root item or a child item. The names come from the name map, the value map or
 * names built from the path. Closing the root element adds the item, or one merged copy per queued
 * child item, to items, which finish then pushes to the context's output. Exceptions inside
 * callbacks are stored in error, later callbacks then return early, and checkError rethrows the
 * stored exception.
 */
package ZalvoVo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import belvomex.netsuite.RSBContext;
import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBItem;

public class RsbXmlHandler implements EventHandler {

  protected Exception error;
  protected Hashtable nameMap;
  /**
   * Values of mapped elements or attributes met outside the root; pushItems sets each of them on
   * every pushed item.
   */
  protected Hashtable outputAttrs = new Hashtable();
  protected Hashtable valueMap = new Hashtable();

  protected ArrayList<RSBItem> items = new ArrayList<RSBItem>();
  protected ArrayList<RSBItem> repeatItems = new ArrayList<RSBItem>();

  /**
   * One table per nesting depth, mapping a sibling's local name to the last repeat index given to
   * it.
   */
  protected ArrayList<Hashtable> elementCounts = new ArrayList();

  protected int depth = 0;
  protected RSBItem item;
  protected RSBItem childItem;
  /**
   * Path with repeat suffixes: the second <b> under <a> is "/a/b[1]", while plainPath holds
   * "/a/b".
   */
  protected String path = "";
  protected String plainPath = "";
  /**
   * parse passes "/", which normalizePath turns into "", so the first element opened becomes the
   * root.
   */
  protected String rootPath;
  /**
   * plainPath of a repeating child element; its values go to childItem, and each closed one is
   * queued in repeatItems.
   */
  protected String itemPath;
  protected String prefix = "";
  protected int attrCount = 0;
  protected int repeatIndex = 0;

  protected boolean inRoot = false;
  protected boolean inItem = false;

  protected RSBContext context;
  protected String encoding = "utf-8";
  protected StringBuffer text = new StringBuffer();
  public boolean generateNames = true;
  protected boolean useNamespace = false;
  protected String namespace = null;
  /**
   * When false, depth is left alone and no repeat suffixes are added to path.
   */
  protected boolean trackDepth = true;

  XmlParser parser = new XmlParser();
  protected ItemHandler handler;

  public RsbXmlHandler() {
  }

  public RsbXmlHandler(RSBContext context) throws RSBException {
    this.context = context;
    item = context.createItem();
    childItem = context.createItem();
  }

  public void parse(String xml) throws RSBException {
    parseWithOptions(xml, null, "/", true);
  }

  public void parseWithOptions(String xml, Hashtable nameMap, String rootPath, boolean genNameBasedOnPath) throws RSBException {
    initialize(nameMap, rootPath, genNameBasedOnPath);
    startParsing(xml);
    finish();
  }

  /**
   * Map keys are normalized so that lookups match the paths built by the callbacks.
   */
  public void initialize(Hashtable nameMap, String rootPath, boolean genNameBasedOnPath) throws RSBException {
    parser.setNamespaces(false);
    parser.setHandler(this);
    generateNames = genNameBasedOnPath;
    this.nameMap = mapKeys(nameMap);
    if (Converter.isEmpty(rootPath)) {
      this.rootPath = "/";
    } else {
      this.rootPath = normalizePath(rootPath);
    }
  }

  /**
   * Surfaces an error left over from an earlier run before parsing again.
   */
  public void startParsing(String xml) throws RSBException {
    checkError();

    parser.parse(xml);
  }

  /**
   * Errors from callbacks during parse surface here, and items are pushed only if there were none.
   */
  public void finish() throws RSBException {
    checkError();
    pushItems();
  }

  public void setUseNamespace(boolean useNamespace) {
    this.useNamespace = useNamespace;
  }

  public void setTrackDepth(boolean trackDepth) {
    this.trackDepth = trackDepth;
  }

  public void setNamespace(String namespace) {
    this.namespace = namespace;
  }

  public void setItemPath(String itemPath) {
    this.itemPath = itemPath;
  }

  public void setValueMap(Hashtable valueMap) {
    this.valueMap = mapKeys(valueMap);
  }

  /**
   * Example: "\ns:a\ns:b[0]\" becomes "/ns:a/ns:b[0]", then "/ns:a/ns:b", then "/a/b", since "[0]"
   * and any prefix up to the colon are dropped. Both "" and "/" give "".
   */
  public String normalizePath(String path) {
    if (path.length() <= 0) {
      return "";
    }
    path = path.replaceAll("\\\\", "/");
    if (!path.startsWith("/")) {
      path = "/" + path;
    }
    if (path.endsWith("/")) {
      path = path.substring(0, (path.length() - 1));
    }
    String[] comps = Converter.split(path.replaceAll("\\[0\\]", ""), "/");
    String result = "";
    int start;
    for (int i = 0; i < comps.length; i++) {
      if (Converter.isEmpty(comps[i])) {
        continue;
      }
      // drop any namespace prefix of the component
      start = comps[i].indexOf(':');
      result = result + "/";
      result = result + comps[i].substring(start + 1);
    }
    return result;
  }

  /**
   * A null map gives an empty table; values are kept as they are.
   */
  public Hashtable mapKeys(Hashtable map) {
    Hashtable results = new Hashtable();
    if (map == null) {
      return results;
    }
    Enumeration nameEnum = map.keys();
    String p;
    String attr;
    while (nameEnum.hasMoreElements()) {
      p = (String) nameEnum.nextElement();
      attr = (String) map.get(p);
      results.put(normalizePath(p), attr);
    }
    return results;
  }

  /**
   * A stored RSBException is rethrown as it is; any other exception is wrapped with its message.
   */
  private void checkError() throws RSBException {
    if (error != null) {
      if (error instanceof RSBException) {
        throw (RSBException) error;
      } else {
        throw new RSBException("XML parsing error.", Converter.toMessage(error));
      }
    }
  }

  /**
   * The context's output item is reused for each entry, so it is cleared before the copy, and then
   * every outputAttrs value is added to it.
   */
  private void pushItems() throws RSBException {
    RSBItem item;
    for (int i = 0; i < items.size(); i++) {
      item = context.getOutputItem();
      item.clearAttrs("*");
      item.copyFrom(items.get(i));

      Enumeration attrEnum = outputAttrs.keys();

      String outputAttrName;
      while (attrEnum.hasMoreElements()) {
        outputAttrName = (String) attrEnum.nextElement();
        String outputAttrValue = (String) outputAttrs.get(outputAttrName);
        if (context != null) {
          item.setAttr(outputAttrName + "#", outputAttrValue);
        }
      }
      if (context != null) {
        if (handler == null) {
          context.pushItem();
        } else {
          handler.handle(context);
        }
      }
    }
  }

  /**
   * Relative to the root: rootPath "/a" and path "/a/b[1]/c" give "b[1]/c", then "b_1_c", because
   * '/' and '[' become '_' and ']' and '.' are dropped. At the root itself the argument "/" gives
   * "_".
   */
  private String buildName(String path) {
    if (inItem) {
      if (itemPath.length() < plainPath.length()) {
        path = plainPath.substring(rootPath.length() + 1);
      }
    } else {
      if (inRoot && (rootPath.length() < this.path.length())) {
        path = this.path.substring(rootPath.length() + 1);
      }
    }

    StringBuilder name = new StringBuilder();
    char ch;
    for (int i = 0; i < path.length(); i++) {
      ch = path.charAt(i);
      if (ch == '/' || ch == '[') {
        name.append("_");
      } else if (ch == '.' || ch == ']') {
        continue;
      } else {
        name.append(ch);
      }
    }
    return name.toString();
  }

  /**
   * A name that already has a colon keeps its own prefix.
   */
  private String qualify(String name) {
    String qualifiedName = name;
    if (namespace != null && name.indexOf(":") == -1) {
      qualifiedName = namespace + ":" + name;
    }
    return qualifiedName;
  }

  // ----------------------- XML PARSER EVENT HANDLERS --------------------------
  @Override
  public void fireCharacters(byte[] data) {
    if (error != null) {
      return;
    }
    try {
      // Text may arrive in several chunks, so it is appended until the element ends.
      text.append(Converter.normalize(Converter.decode(data, encoding)));
    } catch (CriteriaException e) {
      error = e;
    }
  }

  @Override
  public void fireComment(String text) {
  }

  @Override
  public void fireEndPrefixMapping(String prefix) {
  }

  @Override
  public void fireEndElement(String namespaceURI, String localName, String rawName, boolean empty) {
    if (error != null) {
      return;
    }
    if (trackDepth) {
      depth--;
    }
    RSBItem i = item;
    if (inItem) {
      i = childItem;
    }
    try {
      String name = null;
      // Lookup order: nameMap by indexed path, valueMap by plain path, nameMap by plain path
      // inside the item, then a generated name.
      if (nameMap.get(this.path) != null) {
        name = (String) nameMap.get(path);
        if (!inRoot) {
          outputAttrs.put(name, text.toString());
          name = null;
        }
      } else if (valueMap.get(this.plainPath) != null) {
        name = (String) valueMap.get(plainPath);
        if (!inRoot) {
          outputAttrs.put(name, text.toString());
          name = null;
        }
      } else if (inItem && nameMap.get(this.plainPath) != null) {
        name = (String) nameMap.get(plainPath);
      } else if (generateNames && inRoot) {
        name = buildName("/");
        // With text, a trailing repeat suffix is removed: name "b_1" with repeatIndex 1 becomes
        // "b", so repeated siblings share one name.
        if (text.length() > 0) {
          String tempString = "_" + Converter.intToString(repeatIndex);
          if (repeatIndex > 0 && name.endsWith(Converter.escape(tempString))) {
            name = name.substring(0, name.length() - Converter.escape(tempString).length());
          }
        }
        if (useNamespace && !Converter.isEmpty(prefix)) {
          name = prefix + ":" + name;
        }
      }
      if (name != null && context != null) {
        i.setAttr(qualify(name) + "#", text.toString());
        // Holds the name of the element closed last for this item.
        i.setAttr("xml:repeatElementOrder#", name);
      }
      // Closing the root makes one item per queued child, copying the root's values and then the
      // child's, or adds the root item alone if no child was queued.
      if (path.equals(rootPath)) {
        inRoot = false;

        if (repeatItems.size() > 0) {
          RSBItem newItem;
          for (RSBItem r : repeatItems) {
            newItem = context.createItem();
            Converter.copyItem(item, newItem, false);
            Converter.copyItem(r, newItem, false);
            items.add(newItem);
          }
          repeatItems = new ArrayList();
        } else {
          items.add(item);
        }
        // A fresh item collects the next root occurrence.
        item = context.createItem();
      }
      if (plainPath.equals(itemPath)) {
        inItem = false;
        repeatItems.add(childItem);
        childItem = context.createItem();

      }
    } catch (Exception e) {
      error = e;
    }

    // lastIndexOf finds where the segment starts, so a repeat suffix is cut too: "/a/b[1]" closing
    // b gives "/a".
    int pos = path.lastIndexOf("/" + localName);
    if (pos >= 0) {
      path = path.substring(0, pos);
    } else {
      error = new RSBException("RSBXmlBaseFireEndElement", "Unexpected close tag: " + localName);
    }
    int pos2 = plainPath.lastIndexOf("/" + localName);
    if (pos2 >= 0) {
      plainPath = plainPath.substring(0, pos2);
    }
    // Clearing text means the parent's value holds only the text that follows this child.
    prefix = "";
    text.setLength(0);
  }

  @Override
  public void fireError(int severity, String error) {
  }

  @Override
  public void fireEvalEntity(String name, String[] value) {
  }

  @Override
  public void fireIgnorableWhitespace(String text) {
  }

  @Override
  public void fireMeta(String content) {
  }

  @Override
  public void firePI(String content) {
  }

  @Override
  public void fireSpecialSection(String type, String data) {
  }

  @Override
  public void fireStartElement(String namespaceURI, String localName, String rawName, boolean empty) {
    if (error != null) {
      return;
    }
    // Setting prefix only when useNamespace is on keeps it empty otherwise.
    text.setLength(0); // the text before a child is not the child's value
    if (useNamespace) {
      if (rawName.indexOf(":") > 0) {
        prefix = rawName.substring(0, rawName.indexOf(":"));
      }
    }
    RSBItem i = item;
    try {
      attrCount = parser.attrCount();
      path += "/" + localName;
      plainPath += "/" + localName;
      // Sets the root before enterElement runs, so the root gets no repeat suffix.
      if (rootPath.length() == 0) {
        rootPath = path;
      }
      if (trackDepth) {
        enterElement(localName);
      }
      if (path.equals(rootPath)) {
        inRoot = true;
      }
      if (plainPath.equals(itemPath)) {
        inItem = true;
      }
      if (inItem) {
        i = childItem;
      }

      // Attribute keys are the element path plus "@" and the attribute name, checked in the same
      // order as for element text.
      for (int j = 0; j < attrCount; j++) {
        String name = null;
        if (nameMap.get(path + "@" + parser.attrName(j)) != null) {
          name = (String) nameMap.get(path + "@" + parser.attrName(j));
          if (!inRoot) {
            outputAttrs.put(name, parser.attrValue(j));
            name = null;
          }
        } else if (inItem && nameMap.get(this.plainPath + "@" + parser.attrName(j)) != null) {
          name = (String) nameMap.get(plainPath + "@" + parser.attrName(j));
        } else if (generateNames && inRoot) {
          name = buildName("/");
          name = name + "@" + parser.attrName(j);
          if (useNamespace && !Converter.isEmpty(prefix)) {
            name = prefix + ":" + name;
          }
        }
        if (name != null && context != null) {
          i.setAttr(qualify(name) + "#", Converter.normalize(parser.attrValue(j)));
        }
      }
    } catch (Exception e) {
      error = e;
    }
  }

  @Override
  public void fireStartPrefixMapping(String prefix, String uri) {
  }

  @Override
  public void setEncoding(String encoding) {
    this.encoding = encoding;
  }

  // Counts repeated sibling elements per depth and appends the repeat index to the path.
  private void enterElement(String localName) {
    depth++;
    if (useNamespace) {
      localName = prefix + ":" + localName;
    }
    if (elementCounts.size() < depth) {
      elementCounts.add(new Hashtable());
    } else if (depth < elementCounts.size()) {
      for (int i = depth; i < elementCounts.size(); i++) {
        elementCounts.get(i).clear();
      }
    }
    if (path.equals(rootPath)) {
      repeatIndex = 0;
    } else {
      int index = 0;
      if (elementCounts.get(depth - 1).containsKey(localName)) {
        index = (Integer) elementCounts.get(depth - 1).get(localName);
        index++;
        elementCounts.get(depth - 1).put(localName, index);
      } else {
        elementCounts.get(depth - 1).put(localName, index);
      }
      repeatIndex = index;
      if (repeatIndex >= 1) {
        path += "[" + repeatIndex + "]";
      }
    }
  }

  public void setHandler(ItemHandler handler) {
    this.handler = handler;
  }
}
