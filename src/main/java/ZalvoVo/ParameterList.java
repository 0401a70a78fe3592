package ZalvoVo;

import java.util.ArrayList;

/**
 * The list of values of an IN (...) condition.
 */
public class ParameterList extends Token
{
	public ArrayList<Token> items = new ArrayList<Token>();

	public ParameterList()
	{
		super("()", TokenType.UnquotedStr);
	}

	public void add(Token item)
	{
		items.add(item);
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder("(");
		for (int i = 0; i < items.size(); i++)
		{
			if (i > 0) sb.append(", ");
			sb.append(TokenStream.toLiteral(items.get(i), SqlDialect.DEFAULT));
		}
		return sb.append(")").toString();
	}
}
