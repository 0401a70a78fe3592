package ZalvoVo;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBItem;

/**
 * A function call of the SELECT list, computed on each row from the row's values.
 */
public class ComputedColumn
{
	private FunctionCall call;
	private SqlFunction function;
	private FunctionRegistry registry;

	public static ComputedColumn of(FunctionCall call, FunctionRegistry registry) throws RSBException
	{
		ComputedColumn column = new ComputedColumn();
		column.call = call;
		column.registry = registry;
		column.function = registry.resolve(call);
		if (column.function == null)
			throw new RSBException("rsb:function", "Unknown function " + call.name);
		return column;
	}

	public String evaluate(RSBItem item) throws RSBException
	{
		String[] values = new String[call.args.size()];
		for (int i = 0; i < values.length; i++)
		{
			Object arg = call.args.get(i);
			if (arg instanceof FunctionCall)
				values[i] = of((FunctionCall)arg, registry).evaluate(item);
			else if (arg instanceof ColumnMapping)
			{
				ColumnMapping column = (ColumnMapping)arg;
				values[i] = column.kind == ItemKind.Constant ? column.value.text : item.getAttr(column.name);
			}
			else values[i] = ((Token)arg).type == TokenType.Null ? null : ((Token)arg).text;
		}
		return function.evaluate(values);
	}
}
