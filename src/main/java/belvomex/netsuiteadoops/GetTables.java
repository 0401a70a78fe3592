/*
 * Exposes the inherited table listing operation and adds no behavior of its own.
 */
package belvomex.netsuiteadoops;

import ZalvoVo.BaseTablesOperation;

public class GetTables extends BaseTablesOperation {
}
