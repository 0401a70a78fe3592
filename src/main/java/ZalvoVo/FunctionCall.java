package ZalvoVo;

import java.util.ArrayList;

/**
 * A function call in a column list or a condition. Its arguments are ColumnMappings
 * (columns and nested calls) and Tokens (literals; for CAST the type, length
 * and scale; for EXPR the raw tokens).
 */
public class FunctionCall extends ColumnMapping
{
	public ArrayList<Object> args = new ArrayList<Object>();

	public FunctionCall(String name)
	{
		super(name);
		this.kind = ItemKind.Formula;
	}

	public static String defaultAlias(FunctionCall function)
	{
		return function.name;
	}

	@Override
	public ColumnMapping copy()
	{
		FunctionCall clone = new FunctionCall(name);
		clone.alias = alias;
		clone.table = table;
		clone.args.addAll(args);
		return clone;
	}

	public String render()
	{
		return render(null);
	}

	// The call as SQL: with a dialect, column arguments are written as its quoted names.
	public String render(SqlDialect dialect)
	{
		StringBuilder sb = new StringBuilder(name).append("(");
		boolean cast = name.equalsIgnoreCase("CAST") && args.size() == 4;
		boolean expr = name.equalsIgnoreCase("EXPR");
		for (int i = 0; i < (cast ? 1 : args.size()); i++)
		{
			if (i > 0) sb.append(expr ? " " : ", ");
			sb.append(renderArg(args.get(i), dialect));
		}
		if (cast)
		{
			sb.append(" AS ").append(args.get(1));
			String len = args.get(2).toString(), scale = args.get(3).toString();
			if (!len.equals("-1")) sb.append("(").append(len).append(scale.equals("-1") ? "" : "," + scale).append(")");
		}
		return sb.append(")").toString();
	}

	private static String renderArg(Object arg, SqlDialect dialect)
	{
		if (arg instanceof FunctionCall) return ((FunctionCall)arg).render(dialect);
		if (arg instanceof ColumnMapping)
		{
			ColumnMapping column = (ColumnMapping)arg;
			if (column.kind == ItemKind.Constant) return TokenStream.toLiteral(column.value, SqlDialect.DEFAULT);
			return (dialect == null || column.name.equals("*")) ? column.name : dialect.quote(column.name);
		}
		return TokenStream.toLiteral((Token)arg, SqlDialect.DEFAULT);
	}
}
