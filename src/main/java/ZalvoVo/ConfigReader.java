package ZalvoVo;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import belvomex.netsuite.RSBException;

/**
 * The settings of a work folder, read from its rsb.properties (none when the file is missing).
 */
public class ConfigReader {
	private Properties settings = new Properties();

	public ConfigReader(String workDir) throws RSBException {
		File file = new File(workDir, "rsb.properties");
		if (!file.isFile())
			return;
		try (InputStream in = new FileInputStream(file)) {
			settings.load(in);
		} catch (Exception e) {
			throw new RSBException("rsb:config", "Unable to read the settings " + file + ": " + ErrorMessages.messageOf(e));
		}
	}

	public String getValue(String name) {
		return settings.getProperty(name);
	}
}
