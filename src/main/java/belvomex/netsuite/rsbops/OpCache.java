package belvomex.netsuite.rsbops;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import ZalvoVo.EvalContext;
import ZalvoVo.ItemAttributes;
import ZalvoVo.StringUtils;

/**
 * Writes the feeds that rsb:call saved in a context (cache, save) to files of a folder, one per feed.
 */
public class OpCache {
	private String storePath;
	private EvalContext context;
	private Hashtable feeds = new Hashtable();

	public OpCache(String storePath, EvalContext context) {
		this.storePath = storePath;
		this.context = context;
	}

	/** Takes the saved feeds; returns the number of items in them. */
	public int generateCache() {
		int count = 0;
		feeds.putAll(context.feedCache);
		for (Enumeration en = feeds.elements(); en.hasMoreElements();)
			count += ((Vector) en.nextElement()).size();
		return count;
	}

	public void cacheToFile() throws IOException {
		for (Enumeration en = feeds.keys(); en.hasMoreElements();) {
			String key = (String) en.nextElement();
			Vector items = (Vector) feeds.get(key);
			File file = new File(storePath, StringUtils.hashKey(key) + ".cache");
			try (Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
				out.write(key + "\n");
				for (int i = 0; i < items.size(); i++)
					out.write(StringUtils.toQueryString((ItemAttributes) items.get(i)) + "\n");
			}
		}
	}
}
