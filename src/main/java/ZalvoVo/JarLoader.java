package ZalvoVo;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * Loads the classes of jar files found in a library folder.
 */
public class JarLoader {
	private URLClassLoader loader = new URLClassLoader(new URL[0], JarLoader.class.getClassLoader());

	public void load(String path, String name, String extra) throws Exception {
		loader = new URLClassLoader(new URL[] { new File(path).toURI().toURL() }, loader);
	}
}
