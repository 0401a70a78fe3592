/*
 * Exposes the inherited table-column listing operation and adds no behavior of its own.
 */
package belvomex.netsuiteadoops;

import ZalvoVo.BaseTableColumnsOperation;

public class GetTableColumns extends BaseTableColumnsOperation {
  
}
