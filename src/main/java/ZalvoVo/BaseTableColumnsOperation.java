package ZalvoVo;

import belvomex.netsuite.RSBContext;
import belvomex.netsuite.RSBException;

/**
 * The columns of a table (netsuiteadoGetTableColumns): the rows of netsuiteadoListColumns for the
 * input query:table (or tablename), kept per connection and table as BaseTablesOperation keeps tables.
 */
public class BaseTableColumnsOperation extends BaseTablesOperation {

	public void exec(RSBContext context) throws RSBException {
		String table = context.getInput("query:table");
		if (Converter.isNullOrEmpty(table))
			table = context.getInput("tablename");
		push(context, rowsOf(context, "netsuiteadoListColumns", table), null);
	}
}
