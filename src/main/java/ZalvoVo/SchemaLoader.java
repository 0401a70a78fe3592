package ZalvoVo;

import java.io.File;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;

/**
 * The scripts a schema ships with the driver (resources ZalvoVo/schema/&lt;schema&gt;/): the sys_* scripts
 * and the scripts of its tables; a script in the Location folder takes the place of the one of the same name.
 */
public class SchemaLoader {
	private String folder;

	private SchemaLoader(String schema) {
		this.folder = "schema/" + schema.toLowerCase() + "/";
	}

	public static SchemaLoader forSchema(String schema) {
		return new SchemaLoader(schema);
	}

	public boolean exists(String name) {
		return SchemaLoader.class.getResource(folder + name.toLowerCase()) != null;
	}

	/** The text of the script of that name, or null. */
	public String lookupObject(String name) throws Exception {
		try (InputStream in = SchemaLoader.class.getResourceAsStream(folder + name.toLowerCase())) {
			return in == null ? null : new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The file names (in upper case) of the schema's table and procedure scripts: all but the sys_ scripts. */
	public String[] getTableNames() throws Exception {
		List<String> names = new ArrayList<String>();
		URL url = SchemaLoader.class.getResource(folder);
		if (url != null && url.getProtocol().equals("jar")) {
			String prefix = ((JarURLConnection) url.openConnection()).getEntryName().replaceFirst("/?$", "/");
			for (Enumeration<JarEntry> en = ((JarURLConnection) url.openConnection()).getJarFile().entries(); en.hasMoreElements();) {
				String entry = en.nextElement().getName();
				if (entry.startsWith(prefix) && entry.length() > prefix.length())
					names.add(entry.substring(prefix.length()));
			}
		} else if (url != null) {
			for (String file : new File(url.toURI()).list())
				names.add(file);
		}
		List<String> tables = new ArrayList<String>();
		for (String name : names) {
			if (!name.toLowerCase().startsWith("sys_"))
				tables.add(name.toUpperCase());
		}
		return tables.toArray(new String[0]);
	}
}
