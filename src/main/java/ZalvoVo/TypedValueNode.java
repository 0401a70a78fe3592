/*
 * Builds an expression node from a parsed element by reading its type and value attributes,
 * matching names case-insensitively. When there is no value attribute, getValueText falls back to
 * text from the element's TextNode children.
 */
package ZalvoVo;

import java.util.Enumeration;

import belvomex.netsuite.RSBException;

public class TypedValueNode implements Expression {
  private String typeName = "";
  private String valueText = null;
  private int startPos = -1;
  private int endPos = -1;
  private ParsedElement element;

  public TypedValueNode(ParsedElement element) throws ParseException {
    this.element = element;
    startPos = this.element.start;
    endPos = this.element.end;
    int i = 0;
    ElementChecks.check(this.element.getTag());

    Enumeration attrs = element.attributes.elements();
    while (attrs.hasMoreElements()) {
      Attribute attr = (Attribute) attrs.nextElement();
      String name = attr.getName();
      String value = attr.getValue();

      // A repeated attribute overwrites the earlier one, so the last occurrence wins; typeName
      // stays empty if no type attribute is present.
      if (name.equalsIgnoreCase("type"))
        typeName = value;
      else if (name.equalsIgnoreCase("value")) {
        valueText = value;
      }
      ++i;
    }
  }

   public int getStart() {
    // Reports the position relative to the origin, for example start 120 with origin offset 100
    // gives 20.
    return this.element.start - this.element.origin.offset;
  }

   public int getEnd() {
    return this.element.end - this.element.origin.offset;
  }

  public String getText() {    
    return "";
  }

  public String getTypeName() {
    return typeName;
  }

   
  public String getValueText() {
    String strRet = "";
    if (valueText != null) {
      strRet = valueText;
    } else {
      // Each TextNode child replaces strRet, so the last one wins; the result is empty when there
      // is none.
      Enumeration ec = this.element.getChildren().elements();
      while (ec.hasMoreElements()) {
        ParsedElement elem = (ParsedElement) ec.nextElement();
        Expression expr = (Expression) elem.expression;
        if (expr != null) {
          if (expr instanceof TextNode) {
            strRet = ((TextNode) expr).getContent();            
          } 
        }
      }
    }       
    return strRet;
  }
  
  public void initialize(EvalContext evalContext) throws RSBException {
  }
}
