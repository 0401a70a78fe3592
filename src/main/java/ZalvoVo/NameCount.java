package ZalvoVo;

/***********************************************************************************************
 * Dedicated class to hold name/count pair.
 */
public class NameCount extends CloneableItem
{
	private String name;
	private int count;
	
	public NameCount()
	{
		this("", 0);
	}
	
	public NameCount(String name)
	{
		this(name, 0);
	}
	
	public NameCount(String name, int count)
	{
		this.name = name;
		this.count = count;
	}
	
	public String getName()
	{
		return name;
	}

	public int getCount()
	{
		return count;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setCount(int count)
	{
		this.count = count;
	}

	/*******************************************************************************************
	 * Default cloning functionality (public)
	 */	
	@Override
	public Object clone()throws CloneNotSupportedException
	{
		return super.clone();
	}
	
}
