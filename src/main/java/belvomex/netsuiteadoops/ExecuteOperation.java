/*
 * Runs a named operation through the context and republishes each row it returns as an output
 * item. exec prepares the context, then calls the operation with this object as the callback so
 * that fireItem buffers every returned row. pushStoredProc then emits the buffered rows.
 */
package belvomex.netsuiteadoops;

import ZalvoVo.AttributeItem;
import ZalvoVo.ItemAttributes;

import java.util.Vector;

import belvomex.netsuite.RSBCallback;
import belvomex.netsuite.RSBContext;
import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBItem;
import belvomex.netsuite.RSBOperation;

/**
 * Execute executes stored procedures on the server.
 */

public class ExecuteOperation extends Core implements RSBCallback, RSBOperation {

  private String opName = "";

  public void fireItem(RSBItem item) throws RSBException {
    ItemAttributes row = ((AttributeItem)item).getStore();
    columns.add(row);
  }

  public void exec(RSBContext context) throws RSBException {
    commonSetup(context);
    opName = context.getInput("operationname");
    // Cleared before the call so that rows buffered by a previous exec are not pushed again.
    columns.clear();
    // Passing this as the callback routes each returned row to fireItem, which appends that row's
    // store to columns.
    context.call(opName, item, this);
    pushStoredProc();
  }
  public void pushStoredProc() throws RSBException {
    for (int i = 0; i < columns.size(); i++) {
      ItemAttributes row = (ItemAttributes)columns.get(i);
      // The "*" pattern yields every column name of the row, and each name becomes an output
      // holding that row's value.
      Vector all = row.getValues("*");
      for (int colNum = 0; colNum < all.size(); ++colNum) {
        String colName = (String)all.elementAt(colNum);
        context.setOutput(colName, row.getValue((String) all.elementAt(colNum)));
      }
      // One item is pushed per buffered row, and only after all of its columns are set as outputs.
      context.pushItem();
    }
  }
  public String info() {
    StringBuffer sb = new StringBuffer();
    sb.append("<rsb:info                     desc='Executes a stored procedure.'>");
    sb.append("<input name='operationname'   desc='The name of the operation being executed.' required='true' />");
    sb.append("<input name='*'               desc='Inputs may vary for various operations.' />");
    sb.append("<output name='*'              desc='Outputs may be returned with many values.' />");
    sb.append("</rsb:info>");
    return sb.toString();
  }
}
