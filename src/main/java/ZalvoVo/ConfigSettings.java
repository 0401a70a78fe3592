package ZalvoVo;

import java.util.Properties;

/**
 * The driver's settings (config.properties), looked up by name in any case.
 */
public class ConfigSettings
{
	private Properties properties;

	ConfigSettings(Properties properties)
	{
		this.properties = properties;
	}

	/** The setting's value, or "" when it is not set. */
	public String getString(String name)
	{
		for (String key : properties.stringPropertyNames())
		{
			if (key.equalsIgnoreCase(name)) return properties.getProperty(key);
		}
		return "";
	}

	public boolean getBoolean(String name)
	{
		return Converter.toBoolean(getString(name), false);
	}

	public boolean isEnabled(String name)
	{
		return getBoolean(name);
	}
}
