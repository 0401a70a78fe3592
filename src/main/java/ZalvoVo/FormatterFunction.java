package ZalvoVo;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

/**
 * A formatter called as a SQL function: the first argument is the value, the rest its parameters.
 */
public class FormatterFunction implements SqlFunction
{
	public String name;
	private RSBFormatter formatter;

	public FormatterFunction(String name, RSBFormatter formatter)
	{
		this.name = name;
		this.formatter = formatter;
	}

	public String evaluate(String[] args) throws RSBException
	{
		String[] values = args.length > 0 ? new String[] { args[0] } : new String[0];
		String[] params = new String[Math.max(0, args.length - 1)];
		System.arraycopy(args, values.length, params, 0, params.length);
		return formatter.format(values, params);
	}
}
