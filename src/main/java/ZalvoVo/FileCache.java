package ZalvoVo;

/**
 * The cache of a connector, kept beside its library folder.
 */
public class FileCache extends CacheStore {
	private String folder;
	private CacheManager manager;

	public FileCache(String folder, CacheManager manager) {
		this.folder = folder;
		this.manager = manager;
	}
}
