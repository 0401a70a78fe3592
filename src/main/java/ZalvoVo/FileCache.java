package ZalvoVo;

/**
 * The cache of a connector, kept beside its library folder.
 */
public class FileCache extends CacheStore {
	private String folder;
	private ConnectorLog log;

	public FileCache(String folder, ConnectorLog log) {
		this.folder = folder;
		this.log = log;
	}
}
