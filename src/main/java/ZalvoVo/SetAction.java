/*
 * Parses the attributes of an rsb:set element and, when run, sets an attribute, a namespace or
 * copied contents on a target item in the evaluation context. The constructor turns each
 * recognised attribute into a ValueExpr and rejects unknown names and invalid combinations.
 * execute chooses the target item and builds the attribute value from either the value parameter
 * or the captured output of the child elements. It then applies the namespace and copyfrom steps
 * in that order.
 */
package ZalvoVo;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import belvomex.netsuite.RSBException;

/**
 * The element action used to implement the set element action.
 */
public class SetAction implements Expression {

  private ValueExpr attrParam;
  String attrName;
  ItemAttributes attrTarget = null;
  private ValueExpr copyFromParam;
  private ValueExpr itemParam;
  ItemAttributes targetItem = null;
  private ActionElement element;
  private ValueExpr nsParam;
  private ValueExpr valueParam;

  public SetAction(ActionElement element) throws ParseException {
    this.element = element;
    int count = 0;
    Enumeration<Attribute> attributes = this.element.attributes.elements();
    Attribute next;
    String name;
    String value;
    while (attributes.hasMoreElements()) {
      next = attributes.nextElement();
      name = next.getName();
      value = next.getValue();
      if (name.equals("item")) {
        itemParam = new ValueExpr(value, this.element);
      } else if (name.equals("attr")) {
        attrParam = new ValueExpr(value, this.element);
      } else if (name.equals("value")) {
        valueParam = new ValueExpr(value, this.element);
      } else if (name.equals("ns")) {
        nsParam = new ValueExpr(value, this.element);
      } else if (name.equals("copyfrom")) {
        copyFromParam = new ValueExpr(value, this.element);
      } else {
        throw new ParseException("rsb:set", "Unknown attribute \"" + name + "\".", this.element);
      }
      count++;
    }
    // An element with only ns or copyfrom, and neither attr nor item, fails here when it is
    // parsed.
    if (attrParam == null && itemParam == null) {
      throw new ParseException("rsb:set", "The 'attr' or the 'item' parameter  must be specified.", this.element);
    }
    if (copyFromParam != null && attrParam != null) {
      throw new ParseException("rsb:set", "You cannot copy an item into an attribute.", element);
    }
  }

  @Override
  public void execute(EvalContext context) throws RSBException {
    context.reset();
    context.setTarget(element.name);
    //Take the incoming item param
    if (itemParam != null) {
      targetItem = context.getItem(itemParam.evaluate(context));
    } else {
      // With no item parameter the context's output item is the target, so ns and copyfrom also
      // act on it.
      targetItem = context.getOutputItem();
    }
    if (attrParam != null) {
      attrName = attrParam.evaluate(context);
    }

    if (attrName != null) {
      String attrVal = "";
      if (valueParam == null) {
        // Without a value parameter, the output of the child elements becomes the value
        OutputStream oldOut = null;
        try {
          ByteArrayOutputStream result = new ByteArrayOutputStream();
          // The context output is redirected to a byte buffer, so each child's output is collected
          // instead of emitted. The finally block restores the previous stream even when a child
          // throws.
          oldOut = context.getOutput();
          context.setOutput(result);
          ActionElement child;
          Expression exp;
          Enumeration<ActionElement> childerenEnum = element.children().elements();
          while (childerenEnum.hasMoreElements()) {
            child = childerenEnum.nextElement();
            exp = (Expression) child.child;
            if (exp != null) {
              exp.execute(context);
            }
          }
          attrVal = ColumnNames.encode(result.toByteArray());
        } finally {
          context.setOutput(oldOut);
        }
      } else {
        attrVal = valueParam.evaluate(context);
      }

      // A dot splits the name into item and attribute, and only the first dot counts:
      // "order.total" sets attribute "total" on item "order", while "a.b.c" sets "b.c" on item
      // "a".
      int offset = attrName.indexOf(".");
      // The dotted form conflicts with an explicit item parameter, so using both fails at run
      // time.
      if (itemParam != null && offset != -1) {
        throw new ParseException( "rsb:set", "You can either specify an item name using the item parameter or as part of the attr not both. Item parameter specified is "
                + itemParam.evaluate(context) + " and attr parameter specified is " + attrName + ".", element);
      }
      if (offset != -1) {
        context.getItem(attrName.substring(0, offset)).setAttribute(attrName.substring(offset+1), attrVal);
      } else {
        targetItem.setAttribute(attrName, attrVal);
      }
    }
    if (nsParam != null) {
      // The evaluated ns string is handed to NamespaceRegistry, and its prefix and uri are then
      // set on the target item.
      NamespaceRegistry ns = new NamespaceRegistry(nsParam.evaluate(context));
      if (ns != null) {
        targetItem.setNamespace(ns.prefix, ns.uri);
      } else {
        throw new ParseException("rsb:set", "Invalid namespace: " + nsParam.evaluate(context), element);
      }
    }
    if (copyFromParam != null) {
      // The source item is looked up with findItem and copied into the target with true as the
      // second argument. A missing source fails with a ParseException that names it.
      ItemAttributes copy = context.findItem(copyFromParam.evaluate(context));
      if (copy != null) {
        targetItem.copyFrom(copy, true);
      } else {
        throw new ParseException("rsb:set", "The item " + copyFromParam.evaluate(context) + " does not exist.", element);
      }
    }
  }

  @Override
  public String describe() {
    return "";
  }
}
