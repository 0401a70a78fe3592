package ZalvoVo;

import java.io.InputStream;
import java.util.Properties;

/**
 * The driver's settings, read from the resource ZalvoVo/config.properties.
 */
public class Config
{
	private static final Properties properties = load();

	// The settings by name; both names are the same settings.
	public static ConfigSettings instance = new ConfigSettings(properties);
	public static ConfigSettings settings = instance;

	// The aggregates every connection knows.
	public static String[] functionNames = properties.getProperty("functionNames", "").split(",");

	private static Properties load()
	{
		Properties p = new Properties();
		try (InputStream in = Config.class.getResourceAsStream("config.properties"))
		{
			if (in != null) p.load(in);
		}
		catch (Exception e)
		{
		}
		return p;
	}
}
