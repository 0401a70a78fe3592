package ZalvoVo;

import java.util.Hashtable;

/*
 * A node of a parsed response, with its attributes by name.
 */
public class ResultNode
{
	public Hashtable attributes = new Hashtable();
}
