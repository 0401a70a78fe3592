package ZalvoVo;

import java.nio.file.Paths;
import java.util.Hashtable;

import belvomex.netsuite.RSBCallback;
import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBItem;

/**
 * Keeps the table scripts (.rsd) of a folder that fileListDir lists, each under its name without the extension,
 * except the script at path (the one that lists them).
 */
public class DirectoryListing implements RSBCallback {
	public String path = null;
	public Hashtable results = new Hashtable();

	public void fireItem(RSBItem item) throws RSBException {
		String name = item.getAttr("file:name");
		String file = item.getAttr("file:fullpath");
		if (name.toLowerCase().endsWith(".rsd") && (path == null || !Paths.get(file).toAbsolutePath().normalize().equals(Paths.get(path).toAbsolutePath().normalize())))
			results.put(name.substring(0, name.length() - 4), file);
	}
}
