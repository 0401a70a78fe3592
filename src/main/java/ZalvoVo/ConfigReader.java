package ZalvoVo;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * The settings of a work folder, read from its rsb.properties (none when the file is missing).
 */
public class ConfigReader {
	private Properties settings = new Properties();

	public ConfigReader(String workDir) {
		File file = new File(workDir, "rsb.properties");
		if (!file.isFile())
			return;
		try (InputStream in = new FileInputStream(file)) {
			settings.load(in);
		} catch (Exception e) {
		}
	}

	public String getValue(String name) {
		return settings.getProperty(name);
	}
}
