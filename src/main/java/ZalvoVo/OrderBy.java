package ZalvoVo;

/**
 * An ORDER BY item.
 */
public class OrderBy
{
	public String name;
	public boolean descending;

	public OrderBy(String name, boolean descending)
	{
		this.name = name;
		this.descending = descending;
	}
}
