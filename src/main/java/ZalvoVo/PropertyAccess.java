package ZalvoVo;

/***********************************************************************************************
 * One read or write of a component property by name.
 */
public class PropertyAccess
{
	private String name;

	private String value;

	/*******************************************************************************************
	 * @param  name   Property name.
	 * @param  value  Value to set, or null to read the property.
	 */
	public PropertyAccess(String name, String value)
	{
		this.name = name;
		this.value = value;
	}

	public boolean is(String propertyName)
	{
		return name.equalsIgnoreCase(propertyName);
	}

	public boolean isGet()
	{
		return value == null;
	}

	public boolean getBool()
	{
		return Boolean.parseBoolean(value);
	}

	public int getInt() throws ComponentException
	{
		try
		{
			return Integer.parseInt(value.trim());
		}
		catch (NumberFormatException e)
		{
			throw new ComponentException(203, "Invalid value for property " + name + ".");
		}
	}
}//</class: PropertyAccess>
