package ZalvoVo;

import java.util.ArrayList;
import java.util.List;

import belvomex.netsuite.RSBException;

/**
 * The attributes of the _query item that any query has (its row limit); subclasses add their own.
 */
public class BaseAttrProvider
{
	private static String limitAttr = "limit";

	public List<String> listAttrs()
	{
		List<String> attrs = new ArrayList<String>();
		attrs.add(limitAttr);
		return attrs;
	}

	public String getAttr(String attr, QueryContext context) throws RSBException
	{
		if (attr.equalsIgnoreCase(limitAttr) && context.query != null && context.query.sql.limit >= 0)
			return "" + context.query.sql.limit;
		return null;
	}
}
